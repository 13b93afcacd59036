/*
 * Shows one family member's health records and lets the user switch member, add a record, open one
 * or delete one. onCreate reads a member id from the launching intent. A non-empty id runs
 * Familymember, which fetches every member and fills the header for the matching one. An empty id
 * runs UserListofFamilymembers, which adopts the first member returned. Both then start
 * HealthRecordsDetails, which loads that member's records and rebuilds the RecyclerView through
 * updateList. The adapter calls back into onView and onDelete through RecordsViewInterface, and
 * the public static fields dialog, familyMemberId and healthRecordsListModified are state that
 * other classes can read or set.
 */
package com.aldenia.app.medical_records;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.fab.FloatingActionButton;
import com.aldenia.app.repositories.FamilymembersList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.RecordsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthRecordHomeActivity extends AppCompatActivity implements View.OnClickListener, RecordsViewInterface {
    /**
     * familiyMemberCount is the size of the last member list fetched; onClick opens the member
     * picker only when it is above one. healthRecordCount limits onView to one detail screen per
     * resume, and onResume resets it to 0.
     */
    private int familiyMemberCount = 0, healthRecordCount = 0;
    private TextView memberNameTV, yourProfileTV, memberAgeTV, tv_title_txt;
    /**
     * dialog is the loading animation shown by the member and delete tasks and dismissed when they
     * finish or when the record reload ends; being static, it is shared by every instance of this
     * screen.
     */
    public static Dialog dialog, internetFailureDialog;
    private ImageView memberImageIV, iv_backPress;
    private LinearLayout changeMember;
    private RecyclerView memberListRV;
    private String patientName;
    FloatingActionButton addRecord;
    /**
     * familyMemberId is the member whose records are listed. It is set from the intent extra, from
     * the picker result, or from the first fetched member, and HealthRecordsDetails reads it on
     * its background thread when it runs.
     */
    public static String familyMemberId = "";
    HealthRecordModel recordsList;
    ArrayList<HealthRecordModel> userRecordsList;
    ArrayList<FamilymembersList> userFamilymembersList;
    PatientHealthRecordsAdapter healthRecordsAdapter;
    FamilymembersList familymembersList;
    /**
     * When true, the next onResume reloads the records and clears the flag, so each setting
     * triggers one reload.
     */
    public static boolean healthRecordsListModified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_home);
        memberNameTV = (TextView) findViewById(R.id.memberNameTV);
        yourProfileTV = (TextView) findViewById(R.id.yourProfileTV);
        memberAgeTV = (TextView) findViewById(R.id.memberAgeTV);
        memberImageIV = (ImageView) findViewById(R.id.memberImageIV);
        changeMember = (LinearLayout) findViewById(R.id.changeMemberLL);
        memberListRV = (RecyclerView) findViewById(R.id.memberListRV);
        addRecord = (FloatingActionButton) findViewById(R.id.createRecordFAB);
        changeMember.setOnClickListener(this);
        addRecord.setOnClickListener(this);
        iv_backPress = (ImageView) findViewById(R.id.iv_backPress);
        tv_title_txt = (TextView) findViewById(R.id.tv_title_txt);
        tv_title_txt.setText("Health Records");
        iv_backPress.setOnClickListener(this);
        // An empty value here makes the screen adopt the first member the server returns instead
        // of matching a given id.
        familyMemberId = getIntent().getStringExtra("familyMemberId");
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        // A non-empty id is matched against the fetched members; an empty id lets the server's
        // first member be chosen.
        if (familyMemberId.trim().length() > 0) {
            new Familymember().execute();
        } else {
            new UserListofFamilymembers().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onResume() {
        // onClick disables these controls when it launches another screen or goes back; they are
        // re-enabled on return so the next tap works again.
        addRecord.setClickable(true);
        changeMember.setClickable(true);
        iv_backPress.setClickable(true);
        // Resetting this lets onView open one more detail screen after the user comes back.
        healthRecordCount = 0;
        // Any known member gets a fresh record load on every resume, so records added or changed
        // on other screens show up.
        if (familyMemberId.length() > 0)
            new HealthRecordsDetails().execute();
        // The flag is cleared right after starting the reload so that it fires only once.
        if (healthRecordsListModified) {
            new HealthRecordsDetails().execute();
            healthRecordsListModified = false;
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.changeMemberLL:
                // Request code 8 is the one onActivityResult matches to read the picker's choice.
                if (familiyMemberCount > 1) {
                    changeMember.setClickable(false);
                    startActivityForResult(new Intent(this, MemberSelectionActivity.class), 8);
                } else
                    Toast.makeText(this, "You Added One Family Member only", Toast.LENGTH_SHORT).show();
                break;
            case R.id.createRecordFAB:
                // Kept unclickable until onResume so a double tap cannot open the add screen
                // twice.
                addRecord.setClickable(false);
                intent = new Intent(this, PickHealthRecordActivity.class);
                intent.putExtra("familyMemberId", familyMemberId);
                startActivity(intent);
                break;
            case R.id.iv_backPress:
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the picked member's name, id, date of birth, gender, relationship and image into
        // the header, then reloads the records. A null data intent or a missing extra throws
        // inside the try and is caught, so the header stays on the previous member.
        if (requestCode == 8) {
            try {
                patientName = data.getStringExtra("familyMemberName");
                familyMemberId = data.getStringExtra("familyMemberId");
                String familyMemberDoB = data.getStringExtra("familyMemberDoB");
                String familyMemberGender = data.getStringExtra("familyMemberGender");
                data.getStringExtra("familyMemberBloodGroup");
                String relationship = data.getStringExtra("familyMemberRelationship");
                String image = data.getStringExtra("image");
                String dobString = "";
                dobString = familyMemberDoB.trim();
                // org.json's getString returns the text "null" for a JSON null, so that text, in
                // any case, is shown as a blank relationship.
                if (!relationship.trim().equalsIgnoreCase("null")) {
                    yourProfileTV.setText(relationship);
                } else {
                    yourProfileTV.setText("");
                }
                // The text "null" or the all-zero date "0000-00-00" means there is no birth date
                // and the age is blanked; anything else goes to age(), which expects yyyy-MM-dd.
                if (dobString.trim().equalsIgnoreCase("null") || dobString.trim().equalsIgnoreCase("0000-00-00")) {
                    memberAgeTV.setText("");
                } else {
                    this.age(dobString);
                }
                memberNameTV.setText(patientName);
                ImageViewUtility.loadDoctorImagePicassoPatient(this, image, familyMemberGender, memberImageIV);
                new HealthRecordsDetails().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches every family member, stores how many there are, and fills the header from the member
     * whose id equals familyMemberId, ignoring case, before loading that member's records.
     */
    public class Familymember extends AsyncTask<Void, Void, JSONObject> {
        @SuppressLint("LongLogTag")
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
        protected JSONObject doInBackground(Void... voids) {
            userFamilymembersList = new ArrayList<>();
            userFamilymembersList.clear();
            try {
                return WebServiceClass.getFamilymembersDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            // Any failure yields null; onPostExecute then throws on response.getInt and its catch
            // dismisses the dialog.
            return null;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            try {
                // Only responseCode 200 is processed; any other code skips to dismissing the
                // dialog and leaves the header and member count unchanged.
                if (response.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    JSONArray detailsArray = response.optJSONArray("details");
                    // An empty member list sets the count to 0 and loads no records.
                    if (detailsArray.length() != 0) {
                        familiyMemberCount = detailsArray.length();
                        for (int i = 0; i < familiyMemberCount; i++) {
                            JSONObject jsonObject = detailsArray.getJSONObject(i);
                            String memberId = jsonObject.getString("id");
                            String memberName = jsonObject.getString("name");
                            String memberGender = jsonObject.getString("gender");
                            String relationship = jsonObject.getString("relationship");
                            String dob = jsonObject.getString("dob");
                            jsonObject.getString("bloodgroup");
                            String image = jsonObject.getString("image");

                            // When no member matches, the header stays as it was, but records are
                            // still loaded for familyMemberId. When several match, the last one
                            // wins.
                            if(familyMemberId.equalsIgnoreCase(memberId)) {
                                patientName = memberName;
                                memberNameTV.setText(memberName);
                                String dobString = "";
                                dobString = dob.trim();
                                if (!relationship.trim().equalsIgnoreCase("null")) {
                                    yourProfileTV.setText(relationship);
                                } else {
                                    yourProfileTV.setText("");
                                }
                                if (dobString.trim().equalsIgnoreCase("null") || dobString.trim().equalsIgnoreCase("0000-00-00")) {
                                    memberAgeTV.setText("");
                                } else {
                                    age(dobString);
                                }
                                ImageViewUtility.loadDoctorImagePicassoPatient(HealthRecordHomeActivity.this, image, memberGender, memberImageIV);
                            }
                        }
                        // Records are requested only after the loop, once the header is filled.
                        new HealthRecordsDetails().execute();
                    } else {
                        familiyMemberCount = detailsArray.length();
                    }
                }
                dialog.dismiss();
            } catch (Throwable throwable) {
                try {
                    dialog.dismiss();
                    throwable.printStackTrace();
                    Utility.addExceptionDetails(throwable, "", "", "Main Activity", "list of appointments on post executive");
                } catch (Throwable e) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        Utility.addExceptionDetails(t, "", "", "Main Activity", "list of appointments on post executive");
                    }
                    throw e;
                }
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t, "", "", "Main Activity", "list of appointments on post executive");
                }
                return;
            } try {
                dialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, "", "", "Main Activity", "list of appointments on post executive");
            }

        }
    }

    /**
     * Does the same fetch as Familymember but makes the first returned member current, overwriting
     * familyMemberId with its id.
     */
    public class UserListofFamilymembers extends AsyncTask<Void, Void, JSONObject> {
        @SuppressLint("LongLogTag")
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
        protected JSONObject doInBackground(Void... voids) {
            userFamilymembersList = new ArrayList<>();
            userFamilymembersList.clear();
            try {
                return WebServiceClass.getFamilymembersDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            try {
                if (response.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    JSONArray detailsArray = response.optJSONArray("details");
                    if (detailsArray.length() != 0) {
                        familiyMemberCount = detailsArray.length();
                        // The loop reads index 0 only. With details [{"id":"7",…},{"id":"9",…}],
                        // familyMemberId becomes "7", the header shows that member, and
                        // familiyMemberCount becomes 2, which enables the picker.
                        for (int i = 0; i < 1; i++) {
                            JSONObject jsonObject = detailsArray.getJSONObject(i);
                            familyMemberId = jsonObject.getString("id");
                            String memberName = jsonObject.getString("name");
                            String memberGender = jsonObject.getString("gender");
                            String relationship = jsonObject.getString("relationship");
                            String dob = jsonObject.getString("dob");
                            jsonObject.getString("bloodgroup");
                            String image = jsonObject.getString("image");
                            patientName = memberName;
                            memberNameTV.setText(memberName);
                            String dobString = "";
                            dobString = dob.trim();
                            if (!relationship.trim().equalsIgnoreCase("null")) {
                                yourProfileTV.setText(relationship);
                            } else {
                                yourProfileTV.setText("");
                            }
                            if (dobString.trim().equalsIgnoreCase("null") || dobString.trim().equalsIgnoreCase("0000-00-00")) {
                                memberAgeTV.setText("");
                            } else {
                                age(dobString);
                            }


                            ImageViewUtility.loadDoctorImagePicassoPatient(HealthRecordHomeActivity.this, image, memberGender, memberImageIV);
                        }
                        // Loads records for the id just taken from the first member.
                        new HealthRecordsDetails().execute();
                    } else {
                        familiyMemberCount = detailsArray.length();
                    }


                }
                dialog.dismiss();
            } catch (Throwable throwable) {
                try {
                    dialog.dismiss();
                    throwable.printStackTrace();
                    Utility.addExceptionDetails(throwable, "", "", "Main Activity", "list of appointments on post executive");
                } catch (Throwable e) {
                    try {
                        dialog.dismiss();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        Utility.addExceptionDetails(t, "", "", "Main Activity", "list of appointments on post executive");
                    }
                    throw e;
                }
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t, "", "", "Main Activity", "list of appointments on post executive");
                }
                return;
            } try {
                dialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, "", "", "Main Activity", "list of appointments on post executive");
            }

        }
    }

    /**
     * Splits a yyyy-MM-dd date on "-", parses year, month and day, and asks DateUtility.getAge for
     * the age as text. For example, "1990-05-12" passes 1990, 5 and 12. A result of "0" is shown
     * as below one year, "1" uses the singular and any other value the plural. A date with fewer
     * than three parts or non-numeric parts throws to the caller, where the surrounding try
     * catches it.
     */
    private void age(String dob) {
        String age = "";
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.get(Calendar.YEAR);
        String[] split = dob.split("-");
        int bYear = Integer.parseInt(split[0]);
        int bMonth = Integer.parseInt(split[1]);
        int bDay = Integer.parseInt(split[2]);
        age = DateUtility.getAge(bYear, bMonth, bDay);
        if (age.equals("0")) {
            memberAgeTV.setText("Age: Below One Year");
        } else if (age.equals("1")) {
            memberAgeTV.setText("Age: " + age + " Year");
        } else {
            memberAgeTV.setText("Age: " + age + " Years");
        }
    }

    /**
     * Loads the records of familyMemberId, turns each JSON entry into a HealthRecordModel and
     * always finishes with updateList and a dialog dismiss, on success or failure.
     */
    public class HealthRecordsDetails extends AsyncTask<Void, Void, JSONObject> {
        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // A null id or a service failure yields null, which makes onPostExecute throw and
                // fall through to showing an empty list.
                return WebServiceClass.getPatientHealthRecordDetails(getApplicationContext(), familyMemberId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            // A new list is built on every run, so the list positions passed to onView and
            // onDelete refer to the latest load.
            userRecordsList = new ArrayList<>();
            userRecordsList.clear();
            try {
                if (response.getInt("responseCode") == 200) {
                    userRecordsList = new ArrayList<>();
                    userRecordsList.clear();
                    dialog.dismiss();
                    response.optString("message");
                    JSONArray detailsArray = response.optJSONArray("details");
                    // A non-200 response or an empty details array leaves the list empty, and
                    // updateList then shows no rows.
                    if (detailsArray.length() != 0) {
                        for (int j = 0; j < detailsArray.length(); j++) {
                            JSONObject jsonObject = detailsArray.getJSONObject(j);
                            String healthrecordId = jsonObject.getString("healthrecordId");
                            String healthrecordType = jsonObject.getString("healthrecordType");
                            String doctorName = jsonObject.getString("doctorName");
                            String clinicName = jsonObject.getString("clinicName");
                            // Both date and createddate are taken from the same "createddate"
                            // field.
                            String date = jsonObject.getString("createddate");
                            String createdby = jsonObject.getString("createdby");
                            String uploadedby = jsonObject.getString("uploadedby");
                            String healthrecordNotes = jsonObject.getString("healthrecordNotes");
                            String createddate = jsonObject.getString("createddate");
                            JSONArray filesArray = jsonObject.getJSONArray("healthrecordFiles");
                            // Only the number of attached files is kept, as text: three entries in
                            // healthrecordFiles give "3".
                            String fileCount = String.valueOf(filesArray.length());
                            recordsList = new HealthRecordModel(healthrecordId, healthrecordType, createdby, doctorName, clinicName, date, healthrecordNotes, createddate, fileCount, uploadedby);
                            userRecordsList.add(recordsList);
                        }
                    }

                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable t) {
                    try {
                        updateList(userRecordsList);
                        dialog.dismiss();
                    } catch (Throwable t1) {
                        t1.printStackTrace();
                    }

                    throw t;
                }
                try {
                    updateList(userRecordsList);
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return;
            } try {
                updateList(userRecordsList);
                dialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

    /**
     * Builds a new layout manager and adapter on every call rather than updating the current one.
     * It passes this activity as the RecordsViewInterface, so row actions reach onView and
     * onDelete.
     */
    private void updateList(ArrayList<HealthRecordModel> userArray) {
        memberListRV.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext());
        this.memberListRV.setLayoutManager(layoutManager);
        this.healthRecordsAdapter = new PatientHealthRecordsAdapter(this, userArray, this);
        this.memberListRV.setAdapter(this.healthRecordsAdapter);
        this.healthRecordsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDelete(int position) {
        // The id is wrapped in an array because the task takes String varargs. A null list sends
        // "0" as the id.
        String[] id = new String[1];
        if (userRecordsList != null)
            id[0] = userRecordsList.get(position).getHealthrecordId();
        else
            id[0] = "0";
        new DeleteHealthRecord().execute(id);
    }

    @Override
    public void onView(int position) {
        String healthRecordId = "";
        // The check lets the first tap through and ignores the rest until onResume sets
        // healthRecordCount back to 0. An empty list opens nothing.
        if (healthRecordCount < 1 && !userRecordsList.isEmpty()) {
            healthRecordCount++;
            healthRecordId = userRecordsList.get(position).getHealthrecordId();
            Intent activityDetailRecords = new Intent(this, HealthRecordDetailedViewActivity.class);
            activityDetailRecords.putExtra("healthRecordId", healthRecordId);
            activityDetailRecords.putExtra("patientName", patientName);
            activityDetailRecords.putExtra("from", "health");
            activityDetailRecords.putExtra("familyMemberId", familyMemberId);
            startActivity(activityDetailRecords);
        }
    }

    /**
     * Sends a delete request for one record id. On responseCode 200 it shows a toast and reloads
     * the records, and that reload dismisses the dialog opened here. Otherwise it dismisses the
     * dialog and shows an error toast.
     */
    public class DeleteHealthRecord extends AsyncTask<String, Void, JSONObject> {
        @SuppressLint("LongLogTag")
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }

        @Override
        protected JSONObject doInBackground(String... ids) {
            try {
                String healthRecordId = ids[0];
                // ids[0] is the single id that onDelete passes in.
                return WebServiceClass.deleteHealthRecordService(getApplicationContext(), healthRecordId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);
            try {
                // A null response from a failed request throws here and is handled by the catch
                // below, which shows the same error toast.
                if (response.getInt("responseCode") == 200) {
                    Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                    new HealthRecordsDetails().execute();
                } else {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                } catch (Throwable t) {
                    throw t;
                }
            }
        }
    }

    /**
     * Required by RecordsViewInterface; it hands the adapter this activity as its Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
