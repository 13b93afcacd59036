/*
 * Shows one family member's profile: name, relationship, gender, blood group, birth date with a
 * computed age, photo and QR code. onCreate reads the member's fields from the launching Intent
 * and loads the photo at once, wires the back and edit controls, then starts
 * UserFamilymemberDetailsAsyncTask. onResume starts the task again, so on first open the fetch
 * runs twice. The task shows a progress dialog and calls
 * WebServiceClass.getSingleFamilymemberDetails on a background thread. Back on the main thread it
 * copies the first returned record into the fields that the edit button forwards to
 * AddFamilyMemberActivity.
 */
package com.aldenia.app.familiy_members;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyMemberDetailsActivity extends BaseCallActivity {
    TextView userName, userRelationship;
    Toolbar toolbar;
    TextView textViewDob;
    TextView textViewAge;
    TextView textViewGender;
    TextView textViewBloodGroup;
    /**
     * Public and static, so one value is shared by every instance; it is set from the Intent in
     * onCreate and overwritten by each successful fetch.
     */
    public static String familyMemberId;
    private String familyMemberName, Image, familyMemberDoB;
    private String familyMemberGender, familyMemberBloodGroup, familyMemberRelationship;

    TableRow tableDob, tableAge, tableGender, tableBloodGroup;
    ImageView familyMemberIV;
    ImageView userQrCode;
    public Dialog dialog, internetFailureDialog;
    private String isFrom;
    LinearLayout editDetailsLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_details);
        toolbar = findViewById(R.id.toolbar);
        editDetailsLL = findViewById(R.id.editDetailsLL);
        familyMemberIV = findViewById(R.id.familyMemberIV);

        if (getIntent().getExtras() != null) {
            try {
                familyMemberId = getIntent().getStringExtra("familyMemberId");
                familyMemberName = getIntent().getStringExtra("familyMemberName");
                familyMemberDoB = getIntent().getStringExtra("familyMemberDoB");
                // If the gender extra is absent, toLowerCase throws NullPointerException; the
                // catch below then skips every assignment after this one, including the photo
                // load.
                familyMemberGender = getIntent().getStringExtra("familyMemberGender").toLowerCase();
                familyMemberBloodGroup = getIntent().getStringExtra("familyMemberBloodGroup");
                familyMemberRelationship = getIntent().getStringExtra("familyMemberRelationship");
                Image = getIntent().getStringExtra("image");
                isFrom = getIntent().getStringExtra("isFrom");
                // Loading the photo from the Intent here makes it appear before the network reply
                // arrives; onPostExecute loads it again with the refreshed gender.
                ImageViewUtility.loadDoctorImagePicassoPatient(this, Image, familyMemberGender, familyMemberIV);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        userName = findViewById(R.id.userName);
        userRelationship = findViewById(R.id.userRelationship);
        textViewDob = findViewById(R.id.textViewDob);
        textViewAge = findViewById(R.id.textViewAge);
        textViewGender = findViewById(R.id.textViewGender);
        textViewBloodGroup = findViewById(R.id.textViewBloodGroup);
        userQrCode = findViewById(R.id.userQrCode);
        toolbar.setTitle("Family Member Details");
        setSupportActionBar(toolbar);

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // SRC_ATOP tints only the arrow's opaque pixels, turning the stock back arrow white for
        // the toolbar.
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setClickable(false);
                onBackPressed();
            }
        });

        editDetailsLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot open several edit screens; onResume makes it
                // clickable again when the user returns.
                editDetailsLL.setClickable(false);
                Intent intent = new Intent(FamilyMemberDetailsActivity.this, AddFamilyMemberActivity.class);
                // These fields hold the latest fetched values once a fetch has completed,
                // otherwise the values read from the Intent.
                intent.putExtra("familyMemberId", familyMemberId);
                intent.putExtra("familyMemberName", familyMemberName);
                intent.putExtra("familyMemberDoB", familyMemberDoB);
                intent.putExtra("familyMemberGender", familyMemberGender);
                intent.putExtra("familyMemberBloodGroup", familyMemberBloodGroup);
                intent.putExtra("familyMemberRelationship", familyMemberRelationship);
                intent.putExtra("image", Image);
                intent.putExtra("isFrom", "editFromDetails");
                startActivity(intent);
            }
        });

        // Both dialogs must exist before the task starts, because onPreExecute calls
        // dialog.show().
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        new UserFamilymemberDetailsAsyncTask().execute();

    }

    @Override
    protected void onResume() {
        editDetailsLL.setClickable(true);
        toolbar.setClickable(true);
        // Fetching on every resume means changes saved in AddFamilyMemberActivity appear when the
        // user comes back.
        new UserFamilymemberDetailsAsyncTask().execute();
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back always opens FamilyActivity.
        Intent familyIntent = new Intent(FamilyMemberDetailsActivity.this, FamilyActivity.class);
        familyIntent.putExtra("familyFrom", "FamilyMemberDetailsActivity");
        // CLEAR_TOP removes activities above an existing FamilyActivity, and NO_HISTORY keeps
        // FamilyActivity off the back stack once the user leaves it.
        familyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(familyIntent);
        finish();
    }

    /**
     * A non-static inner class, so its callbacks write the activity's fields and views directly.
     */
    public class UserFamilymemberDetailsAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // If dialog.show() throws, the error is logged and the task still goes on to
                // doInBackground.
                Utility.addExceptionDetails(throwable, "", "", "Family Member Details Activity",
                        "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // On any Throwable this returns null; onPostExecute then throws at result.getInt,
                // and its catch closes the dialog.
                return WebServiceClass.getSingleFamilymemberDetails(getApplicationContext());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Utility.addExceptionDetails(throwable, "", "", "Family Member Details Activity",
                        "list of appointments on do in backgroun executive");
            }
            return null;
        }


        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // Any code other than 200 leaves the screen unchanged; a reply without
                // responseCode throws into the catch.
                int responseCode = result.getInt("responseCode");
                if (responseCode == 200) {
                    dialog.dismiss();
                    // optJSONArray returns null when "details" is missing, so length() throws and
                    // the catch handles it.
                    JSONArray jsonArray = result.optJSONArray("details");
                    if (jsonArray.length() != 0) {

                        // Only the first record is used; an empty array leaves the views
                        // unchanged.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // getString throws if any of these keys is missing, which skips every view
                        // update below. A JSON null comes back as the string "null", hence the
                        // comparisons against "null".
                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        String gender = jsonObject.getString("gender");
                        String relationship = jsonObject.getString("relationship");
                        String dob = jsonObject.getString("dob");
                        String bloodGroup = jsonObject.getString("bloodgroup");
                        String qrCode = jsonObject.getString("qrcode");

                        familyMemberId = id;
                        familyMemberName = name;
                        familyMemberDoB = dob;
                        familyMemberGender = gender.toLowerCase();
                        familyMemberBloodGroup = bloodGroup;
                        familyMemberRelationship = relationship;
                        // Image and isFrom are read again from the Intent, not from the reply, so
                        // the photo URL stays the same across refreshes.
                        Image = getIntent().getStringExtra("image");
                        isFrom = getIntent().getStringExtra("isFrom");
                        ImageViewUtility.loadDoctorImagePicassoPatient(FamilyMemberDetailsActivity.this, Image, familyMemberGender, familyMemberIV);
                        userName.setText(name);
                        if (!relationship.trim().isEmpty() && !relationship.equals("null") && relationship != null) {
                            userRelationship.setText(relationship);
                        } else {
                            // Once hidden, the relationship stays hidden on later refreshes, since
                            // no branch makes it visible again.
                            userRelationship.setVisibility(View.GONE);
                        }

                        if (!gender.trim().isEmpty() && gender != null && !gender.equals("null")) {
                            // For example "male" displays as "Male", while the field keeps the
                            // lower-cased copy.
                            textViewGender.setText(StringUtils.capitalize(gender));
                        }

                        if (!bloodGroup.trim().isEmpty() && bloodGroup != null && !bloodGroup.equals("null")) {
                            textViewBloodGroup.setText(bloodGroup);
                        }

                        // "0000-00-00" counts as no date; in that case the date and age views keep
                        // whatever text they had.
                        if (!dob.trim().isEmpty() && dob != null && !dob.equals("0000-00-00") && !dob.equals("null")) {
                            textViewDob.setText(DateUtility.getMonthName(dob) + " " + DateUtility.getDate(dob) + ", " + DateUtility.getYear(dob));

                            // Assumes yyyy-MM-dd: "2015-03-09" gives year 2015, month 3, day 9. A
                            // malformed date throws into the catch, so the QR code is then not
                            // loaded.
                            String[] p = dob.split("-");
                            String year = p[0];
                            String month = p[1];
                            String day = p[2];

                            int fullYear = Integer.parseInt(year);
                            int birthMonth = Integer.parseInt(month);
                            int birthDay = Integer.parseInt(day);

                            String age = DateUtility.getAge(fullYear, birthMonth, birthDay);
                            // "0" displays as "Age: Below One Year", "1" as "Age: 1 Year", and "7"
                            // as "Age: 7 Years".
                            if (age.equals("0")) {
                                textViewAge.setText("Age: Below One Year");

                            } else if (age.equals("1")) {
                                textViewAge.setText("Age: " + age + " Year");
                            } else {
                                textViewAge.setText("Age: " + age + " Years");
                            }

                        }

                        // An empty QR URL is skipped; otherwise the placeholder shows until
                        // Picasso finishes loading.
                        if (!qrCode.trim().isEmpty())
                            Picasso.get().load(qrCode).placeholder(R.drawable.image_placeholder).into(userQrCode);
                    }
                }

                dialog.dismiss();
            } catch (Throwable throwable) {
                dialog.dismiss();
                throwable.printStackTrace();
                Utility.addExceptionDetails(throwable, "", "", "Family Member Details Activity",
                        "list of Family Member Details on post executive");
            } finally {
                // The finally block dismisses once more, so the dialog is closed on every path,
                // even if the catch's own dismiss threw.
                try {
                    dialog.dismiss();
                } catch (Throwable throwable1) {
                    throwable1.printStackTrace();
                    Utility.addExceptionDetails(throwable1, "", "", "Family Member Details Activity",
                            "list of Family Member Details on post executive");
                }
            }
        }
    }
}
