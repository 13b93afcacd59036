/*
 * Shows the vitals records of one family member as a list, with a line chart of that member's BMI
 * readings above it. onCreate wires the views and starts UserListofFamilymembers, which makes the
 * first returned member current and starts VitalsListofFamilymember. That task fills
 * userVitalsList and the chart, then updateList rebuilds the RecyclerView. onResume and a
 * successful delete start the same fetch again, and picking another member through
 * MemberSelectionActivity resets the member fields before fetching again. The adapter reports taps
 * back through the MyVitalsInterface methods, which read userVitalsList by position. All of these
 * paths share the member fields, the static patientId and familyMemberId, and the static loading
 * dialog.
 */
package com.aldenia.app.my_vitals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.fab.FloatingActionButton;
import com.aldenia.app.medical_records.HealthRecordModel;
import com.aldenia.app.medical_records.MemberSelectionActivity;
import com.aldenia.app.medical_records.PatientHealthRecordsAdapter;
import com.aldenia.app.repositories.FamilymembersList;
import com.aldenia.app.repositories.VitalsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.MyMarkerView;
import com.aldenia.app.utils.MyVitalsInterface;
import com.aldenia.app.utils.StickyDateAxisValueFormatter;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header views and as the MyVitalsInterface callback target
 * that MyVitalsAdapter is built with in updateList.
 */
public class MyVitalsActivity extends AppCompatActivity implements View.OnClickListener, MyVitalsInterface {
    private TextView memberNameTV, yourProfileTV, memberAgeTV;
    private ImageView memberImageIV;
    private String patientName;
    Toolbar toolbar;
    private LinearLayout changeMember;
    PatientHealthRecordsAdapter healthRecordsAdapter;
    ArrayList<HealthRecordModel> userRecordsList;
    FamilymembersList familymembersList;
    HealthRecordModel recordsList;
    MyVitalsAdapter myVitalsAdapter;
    ArrayList<VitalsList> userVitalsList;
    VitalsList vitalsList;
    RecyclerView vitalsListRV;
    RelativeLayout addVitalsFAB;
    ScrollView noVitalsSV;
    CardView addVitals;
    LinearLayout addVitalsLL;
    FloatingActionButton addRecord;
    ArrayList<FamilymembersList> userFamilymembersList;
    /**
     * Set from the length of the family member list once UserListofFamilymembers finishes; it
     * stays 0 until then, so a tap on the member row before that only shows the toast.
     */
    private int familiyMemberCount = 0;
    /**
     * Both are static, so they are shared by every instance of this activity. They are rewritten
     * whenever a member becomes current, either in UserListofFamilymembers or in onActivityResult.
     */
    public static String patientId = "0", familyMemberId = "";
    /**
     * Loading dialog that every fetch task shows and dismisses; each onCreate replaces it with a
     * dialog bound to the new activity.
     */
    public static Dialog dialog;
    public static Dialog internetFailureDialog;
    private String memberId = "", memberName = "", memberGender = "",
            memberRelation = "", memberDob = "",
            memberBloodGroup = "", memberImageUrl = "";
    public static String vitalId = "0";

    TextView sticky;
    LineChart chart;
    /**
     * Parallel lists filled for each BMI point: index i of yValues is plotted at x = i, and index
     * i of xValues is its axis label.
     */
    public ArrayList<Float> yValues;
    public ArrayList <String> xValues;
    RelativeLayout myVitalsRootViewRL;
    @Override
    public void onBackPressed() {
        // Back always goes to the dashboard instead of the previous screen: CLEAR_TOP removes
        // activities above an existing dashboard, NO_HISTORY keeps the dashboard out of the back
        // stack once left, and finish closes this screen.
        Intent intent = new Intent(MyVitalsActivity.this, DashBordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitals_history);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        memberNameTV = findViewById(R.id.memberNameTV);
        yourProfileTV = findViewById(R.id.yourProfileTV);
        memberAgeTV = findViewById(R.id.memberAgeTV);
        memberImageIV = findViewById(R.id.memberImageIV);
        changeMember = findViewById(R.id.changeMemberLL);
        addRecord = (FloatingActionButton) findViewById(R.id.createRecordsFAB);
        addVitals = findViewById(R.id.addVitalsCV);
        vitalsListRV = findViewById(R.id.vitalsListRV);
        addVitalsFAB = findViewById(R.id.addVitalsFAB);
        noVitalsSV = findViewById(R.id.noVitalsSV);
        addVitalsLL = findViewById(R.id.addVitalsLL);
        myVitalsRootViewRL = findViewById(R.id.myVitalsRootViewRL);
        chart = findViewById(R.id.test_chart);
        sticky = findViewById(R.id.sticky_label);
        // The marker view draws the popup for a tapped chart point; passing the chart lets it keep
        // the popup inside the chart bounds.
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);
        // Every empty-state and list container starts hidden; updateList or the 204 branch decides
        // which of them to show once data arrives.
        addVitalsFAB.setVisibility(View.GONE);
        noVitalsSV.setVisibility(View.GONE);
        addVitalsLL.setVisibility(View.GONE);

        changeMember.setOnClickListener(this);
        addVitals.setOnClickListener(this);
        addRecord.setOnClickListener(this);
        toolbar.setTitle("Vitals");
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow white; SRC_ATOP keeps the arrow's shape and replaces its colour.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both dialogs must exist before the first task runs, because each task's onPreExecute
        // calls dialog.show().
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        // Loads the family members; the first member it returns becomes the one whose vitals are
        // shown.
        new UserListofFamilymembers().execute();
    }

    @Override
    protected void onResume() {

        // Re-enables the three views that onClick disables, so each one can launch its screen
        // again once the user comes back.
        addRecord.setClickable(true);
        addVitals.setClickable(true);
        changeMember.setClickable(true);
        // Fetches the vitals again each time the screen comes to the front, so a record added or
        // edited in AddorEditVitalsActivity appears in the list. On first launch this fetch runs
        // alongside the one started by UserListofFamilymembers.
        new VitalsListofFamilymember().execute();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.changeMemberLL: {
                // Clicks are disabled to block double launches and are enabled again in onResume.
                // When the toast path runs, the row is enabled again right away.
                changeMember.setClickable(false);
                // Choosing another member needs at least two members; the count comes from the
                // last family member fetch.
                if (familiyMemberCount > 1) {
                    Intent intent1 = new Intent(MyVitalsActivity.this, MemberSelectionActivity.class);
                    // Request code 8 is the value onActivityResult checks for before it reads the
                    // chosen member.
                    startActivityForResult(intent1, 8);
                } else {
                    Toast.makeText(this, "You Added One Family Member only", Toast.LENGTH_SHORT).show();
                    changeMember.setClickable(true);
                }
            }
            break;
            case R.id.addVitalsCV: {
                // Blocks a second tap from opening the add screen twice; onResume makes the card
                // clickable again.
                addVitals.setClickable(false);
                Intent i = new Intent(this, AddorEditVitalsActivity.class);
                i.putExtra("memberId", memberId);
                i.putExtra("memberName", memberName);
                i.putExtra("memberGender", memberGender);
                i.putExtra("memberRelation", memberRelation);
                // The memberDob extra carries the text shown in memberAgeTV, for example "Age: 34
                // Years", not the stored memberDob string.
                i.putExtra("memberDob", memberAgeTV.getText().toString().trim());
                i.putExtra("memberBloodGroup", memberBloodGroup);
                i.putExtra("memberImageUrl", memberImageUrl);

                // amFrom tells AddorEditVitalsActivity whether to create a record ("new") or
                // change one ("edit", sent from onEdit).
                i.putExtra("amFrom", "new");
                startActivity(i);
            }
            break;
            case R.id.createRecordsFAB: {
                addRecord.setClickable(false);
                Intent i = new Intent(this, AddorEditVitalsActivity.class);
                i.putExtra("memberId", memberId);
                i.putExtra("memberName", memberName);
                i.putExtra("memberGender", memberGender);
                i.putExtra("memberRelation", memberRelation);
                i.putExtra("memberDob", memberAgeTV.getText().toString().trim());
                i.putExtra("memberBloodGroup", memberBloodGroup);
                i.putExtra("memberImageUrl", memberImageUrl);

                i.putExtra("amFrom", "new");
                startActivity(i);
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the member picker are handled; a null data intent, as when the picker
        // is closed without a result, leaves the current member as it is.
        if (requestCode == 8 && data != null) {
            try {
                // All member fields are blanked first, so if reading the extras throws, the old
                // member's values are not left behind.
                memberId = "";
                memberName = "";
                memberGender = "";
                memberRelation = "";
                memberDob = "";
                memberBloodGroup = "";
                memberImageUrl = "";
                patientName = data.getStringExtra("familyMemberName");
                familyMemberId = data.getStringExtra("familyMemberId");
                String dob = data.getStringExtra("familyMemberDoB");
                final String gender = data.getStringExtra("familyMemberGender");
                final String bldgrp = data.getStringExtra("familyMemberBloodGroup");
                final String relation = data.getStringExtra("familyMemberRelationship");
                final String image = data.getStringExtra("image");

                String ageString = dob.trim();
                // patientId, familyMemberId and memberId all take the chosen member's id before
                // the vitals fetch below starts.
                patientId = familyMemberId;
                memberId = familyMemberId;
                memberName = patientName;
                memberGender = gender;
                memberRelation = relation;
                memberDob = dob;
                memberBloodGroup = bldgrp;
                memberImageUrl = image;
                userVitalsList = new ArrayList<>();
                // The task runs its onPostExecute after this method returns, so the header fields
                // set below are already in place when the new list is shown.
                new VitalsListofFamilymember().execute();
                // The relation arrives as the literal text "null" when it is missing; that case
                // leaves the label empty.
                if (!relation.trim().equalsIgnoreCase("null")) {
                    yourProfileTV.setText(relation);
                } else {
                    yourProfileTV.setText("");
                }
                // A date of birth of "null" or "0000-00-00" counts as unknown and blanks the age.
                // Any other value must be in year-month-day form for age to parse it.
                if (ageString.trim().equalsIgnoreCase("null") || ageString.trim().equalsIgnoreCase("0000-00-00")) {
                    memberAgeTV.setText("");

                } else {
                    age(ageString);
                }
                memberNameTV.setText(patientName);
                ImageViewUtility.loadDoctorImagePicassoPatient(MyVitalsActivity.this, image, gender, memberImageIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Deletes one vitals record on the server and reloads the list when the server confirms.
     */
    public class UserDeleteVitals extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }

        @Override
        protected JSONObject doInBackground(String... vals) {
            try {

                // vals[0] is the record id that onDelete passes; it may be null if the list entry
                // had no id.
                String vitalId = vals[0];
                return WebServiceClass.deleteMyVitalsService(MyVitalsActivity.this.getApplicationContext(), vitalId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // A null result, for example after a failed request, goes to the failure toast
                // because of the null check.
                if (result != null && result.getInt("responseCode") == 200) {
                    Toast.makeText(MyVitalsActivity.this.getApplicationContext(),
                            "Vitals Deleted Successfully", Toast.LENGTH_LONG).show();
                    // Reloading from the server, not removing the row locally, keeps the list and
                    // the BMI chart in step with the server.
                    new VitalsListofFamilymember().execute();
                } else {
                    Toast.makeText(MyVitalsActivity.this.getApplicationContext(),
                            "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the current member's vitals records and BMI graph points, then refreshes the list
     * views. No member id is passed to the request from here.
     */
    public class VitalsListofFamilymember extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.getVitalsOfFamilyMember(MyVitalsActivity.this);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // Code 200 means records were returned; 204 means the member has none. Any other
                // code only dismisses the dialog and rebuilds the list from whatever
                // userVitalsList already holds.
                if (result.getInt("responseCode") == 200) {
                    userVitalsList = new ArrayList<>();
                    userVitalsList.clear();
                    dialog.dismiss();
                    // Each element of details becomes one VitalsList row in server order.
                    // getString throws if any of the keys read below is missing; the outer catch
                    // then ends the parse, and the finally block shows only the rows added so far.
                    JSONArray vitalsArray = result.optJSONArray("details");
                    if (vitalsArray.length() == 0) {
                    } else {
                        for (int i = 0; i < vitalsArray.length(); i++) {
                            JSONObject vitalsObject = vitalsArray.getJSONObject(i);
                            String vitalsId = vitalsObject.getString("id");
                            String patientName = vitalsObject.getString("patientName");
                            String recordDate = vitalsObject.getString("date");
                            String recordTime = vitalsObject.getString("time");
                            String height = vitalsObject.getString("height");
                            String weight = vitalsObject.getString("weight");
                            String temperature = vitalsObject.getString("temparature");
                            String bp = vitalsObject.getString("bp");
                            String bmi = vitalsObject.getString("bmi");
                            String notes = vitalsObject.getString("notes");
                            String pulse = vitalsObject.getString("pulse");
                            String blood_sugar = vitalsObject.getString("blood_sugar");
                            String smoker = vitalsObject.getString("smoker");
                            String alcoholic = vitalsObject.getString("alcoholic");
                            String addedby = vitalsObject.getString("createdby");
                            // Dates are turned into display form only when they are not blank, so
                            // an empty date is stored as it is.
                            if(recordDate != null && recordDate.trim().length()>0) {//conversion of date would be at client side
                                recordDate = DateUtility.reverseDateToRegular(recordDate);
                            }

                            // The server spells the temperature key "temparature" and the creator
                            // key "createdby"; these names must match the response exactly.
                            vitalsList = new VitalsList(vitalsId, patientName, recordDate, recordTime, height, weight, temperature, bp, bmi, notes, pulse, blood_sugar, smoker, alcoholic, addedby);
                            userVitalsList.add(vitalsList);
                        }
                    }
                    // The graph object holds arrays of points, each with a "lable" and a "value";
                    // only the bmi array is drawn.
                    JSONObject jsonObject = result.optJSONObject("graph");

                    xValues = new ArrayList<>();
                    yValues = new ArrayList<>();
                    xValues.clear();
                    yValues.clear();
                    // The chart is cleared before any point is added, so a member with no usable
                    // BMI values gets an empty chart instead of the previous member's line.
                    chart.invalidate();
                    chart.clear();

                    // Graph errors are caught here, so a bad point loses only the chart; the
                    // parsed list above is kept and still shown by the finally block.
                    try {
                        if (jsonObject.length() == 0) {
                        } else {
                            JSONArray jsonArray=jsonObject.optJSONArray("bmi");
                            if(jsonArray.length() == 0) {

                            }else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject tem_obj=jsonArray.getJSONObject(i);
                                    String label=tem_obj.getString("lable");
                                    String value=tem_obj.getString("value");
                                    // Points whose value is empty, "0" or "null" are dropped along
                                    // with their label. Values "22.5", "0", "23.1" with labels A,
                                    // B, C give xValues [A, C] and yValues [22.5, 23.1], plotted
                                    // at x = 0 and 1.
                                    if(!value.equalsIgnoreCase("") && !value.equalsIgnoreCase("0") && !value.equalsIgnoreCase("null")) {
                                        xValues.add(label);
                                        // Float.valueOf throws NumberFormatException for
                                        // non-numeric text; the inner catch below stops adding
                                        // points, and prepareLineData is not reached.
                                        yValues.add(Float.valueOf(value));
                                    }
                                }
                                // The chart is built only when at least one point survived the
                                // filter.
                                if(yValues.size()>0){
                                    prepareLineData();
                                }
                            }
                            JSONArray jsonArray1=jsonObject.optJSONArray("bloodSugar");
                            if(jsonArray1.length() == 0){

                            }else{
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject tem_obj=jsonArray1.getJSONObject(i);
                                    tem_obj.getString("lable");
                                    tem_obj.getString("value");
                                }
                            }
                        }
                    }catch(JSONException ex){
                        ex.printStackTrace();
                    }catch (NumberFormatException ex){
                        ex.printStackTrace();
                    }

                } else if (result.getInt("responseCode") == 204) {
                    // With no records, only the add prompt is shown and the list is replaced with
                    // an empty one before the view is rebuilt.
                    addVitalsFAB.setVisibility(View.GONE);
                    noVitalsSV.setVisibility(View.GONE);
                    addVitalsLL.setVisibility(View.VISIBLE);
                    chart.clear();
                    userVitalsList = new ArrayList<>();
                    userVitalsList .clear();
                    updateList();
                }
                // The dialog is dismissed on every path, including the catch and finally blocks;
                // the repeated calls guarantee the spinner closes even after an exception.
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    // updateList runs after every response, success or failure, so the shown list
                    // always matches userVitalsList.
                    updateList();
                    dialog.dismiss();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    Utility.addExceptionDetails(e1, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Switches between the empty prompt and the list, then builds a new adapter over
     * userVitalsList. Every call replaces the adapter, so the list always shows the latest list
     * object, not one kept from an earlier call.
     */
    private void updateList() {
        // An empty list shows only the add-vitals prompt; a non-empty one shows the list, the
        // floating add button and its container.
        if (userVitalsList.size() == 0) {
            vitalsListRV.setVisibility(View.GONE);
            addVitalsFAB.setVisibility(View.GONE);
            noVitalsSV.setVisibility(View.GONE);
            addVitalsLL.setVisibility(View.VISIBLE);
        }
        else {
            addVitalsFAB.setVisibility(View.VISIBLE);
            noVitalsSV.setVisibility(View.VISIBLE);
            addVitalsLL.setVisibility(View.GONE);
            vitalsListRV.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        vitalsListRV.setLayoutManager(llm);
        // Passing this activity as the interface means row taps arrive in onDelete, onView and
        // onEdit with positions into this same list.
        myVitalsAdapter = new MyVitalsAdapter(MyVitalsActivity.this, userVitalsList, this);
        vitalsListRV.setAdapter(myVitalsAdapter);
        myVitalsAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the account's family members, records how many there are, and makes the first one
     * current before loading its vitals.
     */
    public class UserListofFamilymembers extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // The member list is reset before the request, on the background thread.
            userFamilymembersList = new ArrayList<FamilymembersList>();
            userFamilymembersList.clear();
            try {
                return WebServiceClass.getFamilymembersDetails(MyVitalsActivity.this.getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (result.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    JSONArray itemArray = result.optJSONArray("details");
                    if (itemArray.length() == 0) {
                        // The member count is set in both branches; an empty list leaves the count
                        // at 0 and starts no vitals fetch.
                        familiyMemberCount = itemArray.length();
                    } else {
                        familiyMemberCount = itemArray.length();
                        // only the first member is shown initially
                        int length = 1;
                        for (int i = 0; i < length; i++) {
                            // Reads index 0 only. Its id becomes familyMemberId, memberId and,
                            // further down, patientId.
                            JSONObject jsonObject = itemArray.getJSONObject(i);
                            familyMemberId = jsonObject.getString("id");
                            final String name = jsonObject.getString("name");
                            final String gender = jsonObject.getString("gender");
                            final String relation = jsonObject.getString("relationship");
                            final String dob = jsonObject.getString("dob");
                            final String bldgrp = jsonObject.getString("bloodgroup");
                            final String image = jsonObject.getString("image");
                            memberId = familyMemberId;
                            memberName = name;
                            memberGender = gender;
                            memberRelation = relation;
                            memberDob = dob;
                            memberBloodGroup = bldgrp;
                            memberImageUrl = image;
                            memberNameTV.setText(name);
                            String ageString = dob.trim();
                            if (!relation.trim().equalsIgnoreCase("null")) {
                                yourProfileTV.setText(relation);
                            } else {
                                yourProfileTV.setText("");
                            }
                            // The same "null" and "0000-00-00" rules as in onActivityResult decide
                            // whether the age can be computed.
                            if (ageString.trim().equalsIgnoreCase("null") || ageString.trim().equalsIgnoreCase("0000-00-00")) {
                                memberAgeTV.setText("");
                            } else {
                                age(ageString);
                            }
                            patientId = familyMemberId;
                            ImageViewUtility.loadDoctorImagePicassoPatient(MyVitalsActivity.this, image, gender, memberImageIV);
                            // This vitals fetch is started only once a member is known; onResume
                            // may already have started another one with the earlier patientId.
                            new VitalsListofFamilymember().execute();
                        }

                    }
                }
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e1) {
                    e1.printStackTrace();
                    Utility.addExceptionDetails(e1, "", "", "Main Activity", "list of appointments on post executive");
                }
            }

        }
    }


    @Override
    public void onDelete(int i) {
        // Positions past the end of the list, which can come from a stale adapter after a reload,
        // return without doing anything.
        if (userVitalsList.isEmpty() || (i > userVitalsList.size() - 1))
            return;

        String myVitalId = null;
        if (userVitalsList != null) {
            myVitalId = userVitalsList.get(i).getId();
        }
        // The record id goes to UserDeleteVitals as its only parameter; that task refreshes the
        // list on success.
        String[] params = new String[]{myVitalId};
        new MyVitalsActivity.UserDeleteVitals().execute(params);
    }

    @Override
    public void onView(int i) {
        if (userVitalsList.isEmpty() || (i > userVitalsList.size() - 1))
            return;
        if (userVitalsList != null) {
            // The record's fields are read by position from userVitalsList, the same list the
            // adapter was built with in updateList.
            String bp = userVitalsList.get(i).getBp();
            String sugar = userVitalsList.get(i).getBlood_sugar();
            String pulse = userVitalsList.get(i).getPulse();
            String bmi = userVitalsList.get(i).getBmi();
            String temperature = userVitalsList.get(i).getTemperature();
            String smoking = userVitalsList.get(i).getSmoking();
            String alcohol = userVitalsList.get(i).getAlcohol();
            String weight = userVitalsList.get(i).getWeight();
            String height = userVitalsList.get(i).getHeight();
            String date = userVitalsList.get(i).getDate();
            String time = userVitalsList.get(i).getTime();
            String notes = userVitalsList.get(i).getNotes();
            String createdBy = userVitalsList.get(i).getCreatedby();
            String vitalsId = userVitalsList.get(i).getId();

            // The extra keys are the names the history screen reads the values back by, so
            // renaming one here breaks that link.
            Intent intent = new Intent(this, MyVitalsHistoryActivity.class);
            intent.putExtra("bp", bp);
            intent.putExtra("sugar", sugar);
            intent.putExtra("pulse", pulse);
            intent.putExtra("bmi", bmi);
            intent.putExtra("temperature", temperature);
            intent.putExtra("smoking", smoking);
            intent.putExtra("alcohol", alcohol);
            intent.putExtra("weight", weight);
            intent.putExtra("height", height);
            intent.putExtra("date", date);
            intent.putExtra("time", time);
            intent.putExtra("notes", notes);
            intent.putExtra("createdBy", createdBy);
            intent.putExtra("vitalsId", vitalsId);

            intent.putExtra("memberId", memberId);
            intent.putExtra("memberName", memberName);
            intent.putExtra("memberGender", memberGender);
            intent.putExtra("memberRelation", memberRelation);
            // As in onClick, the displayed age text is sent under the memberDob key.
            intent.putExtra("memberDob", memberAgeTV.getText().toString().trim());
            intent.putExtra("memberBloodGroup", memberBloodGroup);
            intent.putExtra("memberImageUrl", memberImageUrl);

            startActivity(intent);
        }
    }

    @Override
    public void onEdit(int i) {
        if (userVitalsList.isEmpty() || (i > userVitalsList.size() - 1))
            return;
        if (userVitalsList != null) {
            String bp = userVitalsList.get(i).getBp();
            String sugar = userVitalsList.get(i).getBlood_sugar();
            String pulse = userVitalsList.get(i).getPulse();
            String bmi = userVitalsList.get(i).getBmi();
            String temperature = userVitalsList.get(i).getTemperature();
            String smoking = userVitalsList.get(i).getSmoking();
            String alcohol = userVitalsList.get(i).getAlcohol();
            String weight = userVitalsList.get(i).getWeight();
            String height = userVitalsList.get(i).getHeight();
            String date = userVitalsList.get(i).getDate();
            String time = userVitalsList.get(i).getTime();
            String notes = userVitalsList.get(i).getNotes();
            String vitalsId = userVitalsList.get(i).getId();

            // Edit sends the same record fields as onView except createdBy, and it opens the
            // add/edit screen in "edit" mode.
            Intent intent = new Intent(this, AddorEditVitalsActivity.class);
            intent.putExtra("bp", bp);
            intent.putExtra("sugar", sugar);
            intent.putExtra("pulse", pulse);
            intent.putExtra("bmi", bmi);
            intent.putExtra("temperature", temperature);
            intent.putExtra("smoking", smoking);
            intent.putExtra("alcohol", alcohol);
            intent.putExtra("weight", weight);
            intent.putExtra("height", height);
            intent.putExtra("date", date);
            intent.putExtra("time", time);
            intent.putExtra("notes", notes);
            intent.putExtra("vitalsId", vitalsId);

            intent.putExtra("memberId", memberId);
            intent.putExtra("memberName", memberName);
            intent.putExtra("memberGender", memberGender);
            intent.putExtra("memberRelation", memberRelation);
            intent.putExtra("memberDob", memberAgeTV.getText().toString().trim());
            intent.putExtra("memberBloodGroup", memberBloodGroup);
            intent.putExtra("memberImageUrl", memberImageUrl);

            intent.putExtra("amFrom", "edit");

            startActivity(intent);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Splits a year-month-day string and shows the age that DateUtility.getAge returns. For
     * "1990-05-20" the parts are 1990, 5 and 20; a result of "0" shows "Age: Below One Year", "1"
     * shows "Age: 1 Year", and anything else shows, for example, "Age: 34 Years".
     */
    private void age(String date){
        Calendar c = Calendar.getInstance();

        int year=c.get(Calendar.YEAR);
        int month,day;
        // A string with fewer than three dash-separated parts, or with non-numeric parts, throws
        // here; callers only rule out "null" and "0000-00-00" beforehand.
        String[] datess=date.split("-");
        year=Integer.parseInt(datess[0]);
        month=Integer.parseInt(datess[1]);
        day=Integer.parseInt(datess[2]);
        String age= DateUtility.getAge(year, month, day);

        if(age.equals("0")) {
            memberAgeTV.setText("Age: Below One Year");
        }else {
            if(age.equals("1")) {
                memberAgeTV.setText("Age: "+age + " Year");
            }else {
                memberAgeTV.setText("Age: "+age + " Years");
            }
        }
    }

    /**
     * Builds the BMI line from yValues and sets up the axes and the sticky label. It is called
     * only when yValues holds at least one point.
     */
    private void prepareLineData() {
        List<Entry> entries1 = new ArrayList<>();
            // Each point's x is its index, not a date, so the axis formatter needs xValues to turn
            // x = 2 back into the third label.
            for (int i=0; i<yValues.size(); i++) {
                entries1.add(new Entry(i, yValues.get(i)));
            }
        LineDataSet dataSet = new LineDataSet(entries1, "data");
        dataSet.setCircleColor(Color.parseColor("#ff7f0e"));
        dataSet.setCircleRadius(3f);
        dataSet.setCircleHoleRadius(3f);
        dataSet.setCircleColorHole(Color.WHITE);
        dataSet.setColor(Color.parseColor("#0d57c0"));
        dataSet.setLineWidth(1);
        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(false);
        chart.setData(lineData);
        XAxis xa = chart.getXAxis();
        // A granularity of 1 keeps axis labels on whole indexes, which are the only x values that
        // have a label in xValues.
        xa.setGranularity(1f);
        xa.setGranularityEnabled(true);
        // The formatter gets the chart, the sticky TextView and the label list, so it can map
        // index positions to labels and update the sticky label.
        xa.setValueFormatter(new StickyDateAxisValueFormatter(chart, sticky, xValues));
        xa.setPosition(XAxis.XAxisPosition.BOTTOM);
        xa.setTextSize(8);
        xa.setDrawGridLines(true);
        chart.setPinchZoom(false);
        // At most five points are visible at once and the view starts at the first point; the rest
        // are reached by scrolling the chart.
        chart.setVisibleXRangeMaximum(5);
        chart.moveViewToX(0);
        sticky.setTextSize(8);
        // The label's position depends on the chart's laid-out position and size, which are known
        // only after a layout pass. The listener removes itself, so each call places the label
        // once.
        myVitalsRootViewRL.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
//                remove the listener before proceeding
                myVitalsRootViewRL.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // place the sticky label just below the chart's x-axis
                float xAxisXOffset = xa.getXOffset();
                // The axis offsets are scaled by the display density into pixels before they are
                // used.
                float xAxisYOffset = xa.getYOffset();
                float realPixels = getResources().getDisplayMetrics().density;

                float xAxisLabelHeight = 17.6f;
                // Places the label near the bottom of the chart. With a chart top of 100, a
                // measured height of 600, an offset of 5 and a density of 2, the result is 100 +
                // 600 - 10 - 17.6 - 10 = 662.4 pixels.
                float height = chart.getY()+ chart.getMeasuredHeight() - (xAxisYOffset* realPixels) - xAxisLabelHeight - 10f;
                float width = chart.getX()+ (xAxisXOffset* realPixels)  ;
                // Translation moves the label from its laid-out spot by these amounts; it does not
                // set the position inside the parent.
                sticky.setTranslationY(height);
                sticky.setTranslationX(width);

            }
        });
        sticky.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);


        chart.getAxisLeft().setTextSize(8);
        chart.setExtraBottomOffset(10);
        // Only the left axis shows values; the right axis, the description text and the legend are
        // turned off, since there is a single data set.
        chart.getAxisRight().setEnabled(false);
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.getLegend().setEnabled(false);
        chart.getAxisLeft().setDrawGridLines(true);
    }
}
