/*
 * Displays one vitals record and its member's profile from Intent extras, and hands the same
 * record to AddorEditVitalsActivity for editing. onCreate first copies the vital values into
 * shared preferences under "my_*" keys, and onResume then redraws every vital field from those
 * keys. Whatever is stored under those keys when the screen resumes is therefore what it shows,
 * including after returning from the editor. The edit control is visible only for records whose
 * creator equals the stored userId. Tapping it disables it, and onResume enables it again.
 */
package com.aldenia.app.my_vitals;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

public class MyVitalsHistoryActivity extends AppCompatActivity  {

    public Dialog dialog;
    public Dialog internetFailureDialog;
    /**
     * vitalsId starts as "0" and stays that way only when there are no extras; with extras it
     * takes whatever getString returns for "vitalsId".
     */
    private String bp, sugar,pulse,temperature,bmi,weight,height,smoking,alcohol,date,time,notes,createdBy,vitalsId = "0",memberId,memberName,memberGender,memberRelation,memberDob,memberBloodGroup,memberImageUrl;
    private LinearLayout addedByLL,editVitalsLL;
    Toolbar toolbar;
    private TextView bpTV,sugarTV,pulseTV,bmiTV,temperatureTV,smokingTV,alcoholTV,weightTV,heightTV,dateTV,notesTV,timeTV,memberNameTV,yourProfileTV,memberAgeTV,recordAddedByTV;
    private ImageView memberImageIV;
    private TextView memberIdTV,memberRelationTV,memberDobTV,memberGenderTV,memberBloodGroupTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_vitals);

        toolbar = findViewById(R.id.toolbar);

        bpTV = findViewById(R.id.bpTV);
        sugarTV = findViewById(R.id.sugarTV);
        pulseTV = findViewById(R.id.pulseTV);
        bmiTV = findViewById(R.id.bmiTV);
        temperatureTV = findViewById(R.id.temperatureTV);
        smokingTV = findViewById(R.id.smokerTV);
        alcoholTV = findViewById(R.id.alcoholicTV);
        weightTV = findViewById(R.id.weightTV);
        heightTV = findViewById(R.id.heightTV);
        dateTV = findViewById(R.id.dateTV);
        notesTV = findViewById(R.id.notesTV);
        addedByLL = findViewById(R.id.addedByLL);
        editVitalsLL = findViewById(R.id.editVitalsLL);
        memberImageIV = findViewById(R.id.memberImageIV);
        memberNameTV = findViewById(R.id.memberNameTV);
        yourProfileTV = findViewById(R.id.yourProfileTV);
        memberAgeTV = findViewById(R.id.memberAgeTV);
        recordAddedByTV = findViewById(R.id.recordAddedByTV);

        toolbar.setTitle("Vitals History");

        setSupportActionBar(toolbar);

        Drawable drawable;
        // The back-arrow drawable is tinted white with an SRC_ATOP colour filter before it is set
        // as the toolbar's up indicator.
        drawable = this.getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //initialize all dialogs
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        //hide edit options
        editVitalsLL.setVisibility(View.GONE);

        //get user id
        String userId = AldeNiaSharedPreferenceManager.getKey(MyVitalsHistoryActivity.this, "userId",null);

        Bundle bundle = getIntent().getExtras();

        // With no extras every field stays null, and only onResume's preference values fill the
        // vital views.
        if (bundle != null) {
            // One try block covers all binding. If an extra is missing, its field is null, the
            // first equalsIgnoreCase on it throws, and the exception is logged. The views after
            // that point are left as they were.
            try {
                bp = bundle.getString("bp");
                sugar = bundle.getString("sugar");
                pulse = bundle.getString("pulse");
                bmi = bundle.getString("bmi");
                temperature = bundle.getString("temperature");
                smoking = bundle.getString("smoking");
                alcohol = bundle.getString("alcohol");
                weight = bundle.getString("weight");
                height = bundle.getString("height");
                date = bundle.getString("date");
                time = bundle.getString("time");
                notes = bundle.getString("notes");
                createdBy = bundle.getString("createdBy");
                vitalsId = bundle.getString("vitalsId");
                memberId = bundle.getString("memberId");
                memberName = bundle.getString("memberName");
                memberGender = bundle.getString("memberGender");
                memberRelation = bundle.getString("memberRelation");
                memberDob = bundle.getString("memberDob");
                memberBloodGroup = bundle.getString("memberBloodGroup");
                memberImageUrl = bundle.getString("memberImageUrl");

                //put them in shared preferences
                AldeNiaSharedPreferenceManager.setKey(this, "my_height",height);
                AldeNiaSharedPreferenceManager.setKey(this, "my_weight",weight);
                AldeNiaSharedPreferenceManager.setKey(this, "my_bmi",bmi);
                AldeNiaSharedPreferenceManager.setKey(this, "my_tempertature",temperature);
                AldeNiaSharedPreferenceManager.setKey(this, "my_bp",bp);
                AldeNiaSharedPreferenceManager.setKey(this, "my_pulse",pulse);
                AldeNiaSharedPreferenceManager.setKey(this, "my_sugar",sugar);
                AldeNiaSharedPreferenceManager.setKey(this, "my_smoker",smoking);
                AldeNiaSharedPreferenceManager.setKey(this, "my_alcoholic",alcohol);
                AldeNiaSharedPreferenceManager.setKey(this, "my_notes",notes);

                //check for addedBy
                if(!createdBy.equalsIgnoreCase("0") && !createdBy.equalsIgnoreCase("")) {
                    if(createdBy.equalsIgnoreCase(userId)){
                        recordAddedByTV.setText("Added by You");
                        editVitalsLL.setVisibility(View.VISIBLE);
                    }else{
                        recordAddedByTV.setText("Added by Clinic");
                        editVitalsLL.setVisibility(View.GONE);
                    }
                }else{
                    addedByLL.setVisibility(View.GONE);
                }

                // An empty value shows "n/a". onResume repeats this same rule using the stored
                // preference values, which are identical at this point.
                if(bp.equalsIgnoreCase("")){
                    bpTV.setText("n/a");
                }else{
                    bpTV.setText(bp);
                }

                if(sugar.equalsIgnoreCase("")){
                    sugarTV.setText("n/a");
                }else{
                    sugarTV.setText(sugar);
                }

                if(pulse.equalsIgnoreCase("")){
                    pulseTV.setText("n/a");
                }else{
                    pulseTV.setText(pulse);
                }

                if(bmi.equalsIgnoreCase("")){
                    bmiTV.setText("n/a");
                }else{
                    bmiTV.setText(bmi);
                }

                if(temperature.equalsIgnoreCase("")){
                    temperatureTV.setText("n/a");
                }else{
                    temperatureTV.setText(temperature);
                }

                if(smoking.equalsIgnoreCase("")){
                    smokingTV.setText("n/a");
                }else{
                    smokingTV.setText(smoking);
                }

                if(alcohol.equalsIgnoreCase("")){
                    alcoholTV.setText("n/a");
                }else{
                    alcoholTV.setText(alcohol);
                }

                if(weight.equalsIgnoreCase("")){
                    weightTV.setText("n/a");
                }else{
                    weightTV.setText(weight);
                }

                if(height.equalsIgnoreCase("")){
                    heightTV.setText("n/a");
                }else{
                    heightTV.setText(height);
                }

                // Empty notes show the uppercase form "N/A" in bold, unlike the plain "n/a" used
                // for the vitals.
                if(notes.equalsIgnoreCase("")){
                    notesTV.setText("n/a".toUpperCase());
                    notesTV.setTypeface(null, Typeface.BOLD);
                }else{
                    notesTV.setText(notes);
                }

                //set data to this activity
                memberNameTV.setText(memberName);

                // The literal string "null" is treated like an empty relation and shows nothing.
                if(memberRelation.equalsIgnoreCase("null") || memberRelation.equalsIgnoreCase("")){
                    yourProfileTV.setText("");
                }else{
                    yourProfileTV.setText(memberRelation);
                }

                // A present date of birth is wrapped in parentheses; the value X is shown as
                // "(X)".
                if(memberDob.equalsIgnoreCase("null") || memberDob.equalsIgnoreCase("")){
                    memberAgeTV.setText("");
                }else{
                    memberAgeTV.setText("("+memberDob+")");
                }

                //set date
                if (!"null".equals(date) && !"0000-00-00".equals(DateUtility.reverseDate(date)) && !"".equals(date)) {
                    dateTV.setText(DateUtility.getDayOfWeek(DateUtility.reverseDate(date)));
                }

                //set image
                ImageViewUtility.loadDoctorImagePicassoPatient(this, memberImageUrl, memberGender, memberImageIV);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        editVitalsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so a quick second tap cannot start the editor twice; onResume
                // enables it again when this screen returns.
                editVitalsLL.setClickable(false);
                //edit logic
                Intent intent = new Intent(MyVitalsHistoryActivity.this,AddorEditVitalsActivity.class);
                intent.putExtra("bp",bp);
                intent.putExtra("sugar",sugar);
                intent.putExtra("pulse",pulse);
                intent.putExtra("bmi",bmi);
                intent.putExtra("temperature",temperature);
                // Smoking and alcohol are read from the TextViews, not the fields. An empty value
                // is therefore sent as "n/a", and the text reflects what onResume last loaded from
                // preferences.
                intent.putExtra("smoking",smokingTV.getText().toString().trim());
                intent.putExtra("alcohol",alcoholTV.getText().toString().trim());
                intent.putExtra("weight",weight);
                intent.putExtra("height",height);
                intent.putExtra("date",date);
                intent.putExtra("time",time);
                intent.putExtra("notes",notes);
                intent.putExtra("createdBy",createdBy);
                intent.putExtra("vitalsId",vitalsId);
                intent.putExtra("memberId",memberId);
                intent.putExtra("memberName",memberName);
                intent.putExtra("memberGender",memberGender);
                intent.putExtra("memberRelation",memberRelation);
                // Sends the displayed text, not memberDob: either the value wrapped in parentheses
                // or an empty string.
                intent.putExtra("memberDob",memberAgeTV.getText().toString().trim());
                intent.putExtra("memberBloodGroup",memberBloodGroup);
                intent.putExtra("memberImageUrl",memberImageUrl);
                // Tells the editor it was opened to edit an existing record.
                intent.putExtra("amFrom","edit");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // Re-enables the edit control that its click handler disabled before launching the editor.
        editVitalsLL.setClickable(true);
        //set data from shared preferences
        String myHeight = AldeNiaSharedPreferenceManager.getKey(this, "my_height","");
        String myWeight = AldeNiaSharedPreferenceManager.getKey(this, "my_weight","");
        String myBMI = AldeNiaSharedPreferenceManager.getKey(this, "my_bmi","");
        String myTemperature = AldeNiaSharedPreferenceManager.getKey(this, "my_tempertature","");
        String myBP = AldeNiaSharedPreferenceManager.getKey(this, "my_bp", "");
        String myPulse = AldeNiaSharedPreferenceManager.getKey(this, "my_pulse","");
        String mySugar = AldeNiaSharedPreferenceManager.getKey(this, "my_sugar","");
        String mySmoker = AldeNiaSharedPreferenceManager.getKey(this, "my_smoker","");
        String myAlcoholic = AldeNiaSharedPreferenceManager.getKey(this, "my_alcoholic","");
        String myNotes = AldeNiaSharedPreferenceManager.getKey(this, "my_notes","");

        // These ten checks use the same empty-to-"n/a" rule as onCreate, applied to the stored
        // values so that updates written under the "my_*" keys appear on return.
        if (myBP.equalsIgnoreCase("")) {
            bpTV.setText("n/a");
        } else {
            bpTV.setText(myBP);
        }

        if (mySugar.equalsIgnoreCase("")) {
            sugarTV.setText("n/a");
        } else {
            sugarTV.setText(mySugar);
        }

        if (myPulse.equalsIgnoreCase("")) {
            pulseTV.setText("n/a");
        } else {
            pulseTV.setText(myPulse);
        }

        if (myBMI.equalsIgnoreCase("")) {
            bmiTV.setText("n/a");
        } else {
            bmiTV.setText(myBMI);
        }

        if (myTemperature.equalsIgnoreCase("")) {
            temperatureTV.setText("n/a");
        } else {
            temperatureTV.setText(myTemperature);
        }

        if (mySmoker.equalsIgnoreCase("")) {
            smokingTV.setText("n/a");
        } else {
            smokingTV.setText(mySmoker);
        }

        if (myAlcoholic.equalsIgnoreCase("")) {
            alcoholTV.setText("n/a");
        } else {
            alcoholTV.setText(myAlcoholic);
        }

        if (myWeight.equalsIgnoreCase("")) {
            weightTV.setText("n/a");
        } else {
            weightTV.setText(myWeight);
        }

        if (myHeight.equalsIgnoreCase("")) {
            heightTV.setText("n/a");
        } else {
            heightTV.setText(myHeight);
        }

        if (myNotes.equalsIgnoreCase("")) {
            notesTV.setText("n/a".toUpperCase());
            notesTV.setTypeface(null, Typeface.BOLD);
        } else {
            notesTV.setText(myNotes);
        }

        super.onResume();
    }
}
