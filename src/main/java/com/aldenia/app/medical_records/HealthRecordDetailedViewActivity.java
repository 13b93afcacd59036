/*
 * Shows one health record's details, fetched from a web service, and lets the user delete single
 * files of it. onCreate reads the record id from the launching intent and, when a connection is
 * available, starts HealthRecordsDetails. Its onPostExecute fills the text views, collects file
 * paths and ids into imagesList and imageIds, and calls prepareHealthRecordsData to bind them to a
 * horizontal RecyclerView. The adapter calls back deleteHealthRecord, which stores the file id and
 * runs DeleteHealthRecordById; on a 200 response that task reloads the details. Both tasks share
 * one progress dialog, shown in onPreExecute and dismissed once the result arrives.
 */
package com.aldenia.app.medical_records;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.DeleteSingleHealthRecordInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HealthRecordDetailedViewActivity extends AppCompatActivity implements View.OnClickListener, DeleteSingleHealthRecordInterface {

    /**
     * dialog is the progress dialog shared by both tasks; internetFailureDialog is shown instead
     * of loading when there is no connection.
     */
    Dialog dialog, internetFailureDialog;
    private RecyclerView gvGallery;
    /**
     * Decides whether the adapter offers deletion. It is set per record from its uploader while
     * parsing, so it must be assigned before prepareHealthRecordsData builds the adapter.
     */
    private boolean enableDelete = false;
    /**
     * Parallel lists: index i of imagesList is the path of the file whose id is index i of
     * imageIds. Both are replaced with new lists at the start of each load.
     */
    ArrayList<String> imagesList, imageIds;

    /**
     * Static, so these values are shared by every instance of this activity; healthRecordId is the
     * id sent when loading details.
     */
    public static String healthRecordId, fMemberId;

    public TextView docNameTV;
    public String patientName;
    public TextView recordTypeTV;

    public TextView healthRecordNotesTV;

    private TextView tv_title_txt;
    private ImageView iv_backPress;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public TextView textRecordDate, textRecordBy, textRecordsCount, textRecordType;

    String doctor, clinic, createddate, recordType;
    /**
     * Record id as returned by the details response; this field, not the intent extra, is what the
     * delete request sends.
     */
    String healthrecordId;
    public String appointmentId;
    String from;

    private HealthRecordDetailViewAdapter galleryAdapter;
    /**
     * Id of the file being deleted, set by deleteHealthRecord just before the delete task starts;
     * empty until then.
     */
    private String _hId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_detail_view);

        // The details request uses healthRecordId to identify the record, so the launching intent
        // must supply it.
        healthRecordId = getIntent().getStringExtra("healthRecordId");
        patientName = getIntent().getStringExtra("patientName");
        from = getIntent().getStringExtra("from");
        fMemberId = getIntent().getStringExtra("familyMemberId");

        gvGallery = (RecyclerView) findViewById(R.id.recordsGrid);
        textRecordDate = (TextView) findViewById(R.id.textRecordDate);
        textRecordBy = (TextView) findViewById(R.id.textRecordBy);
        textRecordsCount = (TextView) findViewById(R.id.textRecordsCount);

        textRecordType = (TextView) findViewById(R.id.textRecordType);
        recordTypeTV = (TextView) findViewById(R.id.recordTypeTV);
        healthRecordNotesTV = (TextView) findViewById(R.id.healthRecordNotesTV);

        docNameTV = (TextView) findViewById(R.id.docNameTV);

        iv_backPress = (ImageView) findViewById(R.id.iv_backPress);
        tv_title_txt = (TextView) findViewById(R.id.tv_title_txt);
        tv_title_txt.setText("Health Record Details");
        iv_backPress.setOnClickListener(this);
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        imagesList = new ArrayList<>();
        imageIds = new ArrayList<>();

        // Details load only when a connection is available; otherwise only the failure dialog
        // appears and the views stay empty.
        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
            new HealthRecordsDetails().execute();
        } else {
            internetFailureDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_backPress) {
            // Disabled so repeated taps cannot start back navigation twice; onResume enables it
            // again.
            iv_backPress.setClickable(false);
            onBackPressed();
            finish();
        }
    }

    @Override
    public void onResume() {
        iv_backPress.setClickable(true);
        super.onResume();
    }

    /**
     * Deletes one file of the record by sending the record id from the last details response
     * together with _hId. The string passed to execute is not read here.
     */
    public class DeleteHealthRecordById extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                return WebServiceClass.deleteHealthRecordById(getApplicationContext(), healthrecordId, _hId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                dialog.dismiss();
                // On 200 the details are fetched again so the gallery and the count show the
                // removal, and the home screen's static flag records that its list changed.
                if (jsonObject.getInt("responseCode") == 200) {
                    Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                    new HealthRecordsDetails().execute();
                    HealthRecordHomeActivity.healthRecordsListModified = true;
                } else {
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    /**
     * Loads the details for healthRecordId and rebuilds every view and both file lists from the
     * response.
     */
    public class HealthRecordsDetails extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            try {
                super.onPreExecute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // Fresh lists before each fetch, so a reload after a deletion does not append to the
            // earlier files.
            imagesList = new ArrayList<>();
            imagesList.clear();

            imageIds = new ArrayList<>();
            imageIds.clear();
            try {
                return WebServiceClass.getSingleHealthRecordsDetailsService(getApplicationContext(), healthRecordId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (jsonObject == null) {
                Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
            }
            try {
                JSONArray detailsArray;
                // A 200 fills the screen and a 204 closes the activity; any other code only leads
                // to the dialog being dismissed in finally.
                if (jsonObject.getInt("responseCode") == 200) {
                    dialog.dismiss();

                    JSONObject jsonChild;
                    JSONArray jsonArrayFiles;
                    detailsArray = jsonObject.optJSONArray("details");
                    // Each entry in details overwrites the same views, so with several entries the
                    // last one sets the text. File paths from all entries accumulate in the lists.
                    if (detailsArray.length() != 0) {
                        for (int i = 0; i < detailsArray.length(); i++) {
                            jsonChild = detailsArray.getJSONObject(i);
                            healthrecordId = jsonChild.getString("healthrecordId");
                            recordType = jsonChild.getString("healthrecordType");
                            doctor = jsonChild.getString("doctorName");
                            clinic = jsonChild.getString("clinicName");
                            createddate = jsonChild.getString("createddate");
                            String addedBy = jsonChild.getString("uploadedby");

                            String recordNotes = jsonChild.getString("healthrecordNotes");

                            healthRecordNotesTV.setText(recordNotes);

                            recordTypeTV.setText(recordType);

                            // The literal string "null" is treated like an empty doctor name, so
                            // no "Dr." prefix is shown for it.
                            if(doctor.equalsIgnoreCase("null") || doctor.equalsIgnoreCase("")) {
                                docNameTV.setText("");
                            }
                            else {
                                docNameTV.setText("Dr. "+doctor);
                            }

                            // Deletion is enabled only when the record is not from chat and
                            // uploadedby is neither "3" (shown as admin) nor "2" (shown as
                            // doctor); any other value is shown as added by the user.
                            if (recordType.equalsIgnoreCase("chat")) {
                                textRecordBy.setText("Record uploaded on chat");
                                enableDelete = false;
                            } else {
                                if (addedBy.equals("3")) {
                                    textRecordBy.setText("Record added by admin");
                                    enableDelete = false;
                                } else if (addedBy.equals("2")) {
                                    textRecordBy.setText("Record added by doctor");
                                    enableDelete = false;
                                } else {
                                    textRecordBy.setText("Record added by you");
                                    enableDelete = true;
                                }
                            }
                            // DateUtility splits createddate into day, month name and year, which
                            // are joined with spaces.
                            String dateNumber = DateUtility.getDate(createddate);
                            String monthName = DateUtility.getMonthName(createddate);
                            String year = DateUtility.getYear(createddate);
                            textRecordDate.setText(dateNumber + " " + monthName + " " + year);

                            jsonArrayFiles = jsonChild.getJSONArray("healthrecordFiles");
                            // Singular wording only for exactly one file: 1 gives "(1 record)",
                            // while 0 or 3 give "(0 records)" and "(3 records)".
                            if (jsonArrayFiles.length() == 1) {
                                textRecordsCount.setText("(" + jsonArrayFiles.length() + " record)");
                            } else {
                                textRecordsCount.setText("(" + jsonArrayFiles.length() + " records)");
                            }
                            if (jsonArrayFiles.length() != 0) {
                                JSONObject jsonImageObject;

                                for (int k = 0; k < jsonArrayFiles.length(); k++) {
                                    String imagePath;
                                    jsonImageObject = jsonArrayFiles.getJSONObject(k);
                                    imagePath = jsonImageObject.getString("path");
                                    imagesList.add(imagePath);
                                    String imageId = jsonImageObject.getString("id");
                                    imageIds.add(imageId);
                                }
                                // Runs once for each entry that has files, so the adapter is
                                // rebuilt each time from the lists gathered so far.
                                prepareHealthRecordsData();
                            }
                        }
                    }
                    // With no files the adapter is removed, so after the last file is deleted the
                    // old thumbnails do not remain.
                    if (imagesList.isEmpty()) {
                        gvGallery.setAdapter(null);
                    }
                } else if (jsonObject.getInt("responseCode") == 204) {
                    // A 204 response closes this screen and returns to the previous activity.
                    onBackPressed();
                    finish();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            } finally {
                // Runs on every path through the try, including parse exceptions, so the progress
                // dialog is closed whatever the outcome.
                try {
                    dialog.dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Binds the collected paths and ids to the gallery as a horizontal list. The adapter receives
     * this activity as its delete callback and the current value of enableDelete.
     */
    private void prepareHealthRecordsData() {
        if (imagesList.size() > 0 && imagesList != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HealthRecordDetailedViewActivity.this, LinearLayoutManager.HORIZONTAL, false);
            gvGallery.setLayoutManager(linearLayoutManager);
            galleryAdapter = new HealthRecordDetailViewAdapter(HealthRecordDetailedViewActivity.this, HealthRecordDetailedViewActivity.this, imagesList, imageIds, enableDelete, this);
            gvGallery.setAdapter(galleryAdapter);
            galleryAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void deleteHealthRecord(String healthRecordFileId) {
        _hId = healthRecordFileId;
        new DeleteHealthRecordById().execute(healthRecordFileId);
    }

    @Override
    public Context getContext() {
        return HealthRecordDetailedViewActivity.this;
    }
}
