/*
 * Fetches one health record by the id in the launching intent and fills a detail screen with its
 * type, doctor, uploader, date, notes and a horizontal strip of its files. Two AsyncTasks do the
 * network work. HealthRecordsDetails loads the record and rebuilds imagesList, imageIds and the
 * adapter. DeleteHealthRecordById removes one file after the adapter calls back through
 * deleteHealthRecord, and a 200 reply starts a fresh HealthRecordsDetails run so the screen is
 * redrawn from the server. One progress dialog is shown by each task's onPreExecute and closed by
 * the reload's finally block or by the delete's error paths.
 */
package com.aldenia.app.AppointmentDetails.health_records;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.DeleteSingleHealthRecordInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements DeleteSingleHealthRecordInterface so the adapter can pass file ids back here for
 * deletion.
 */
public class HealthRecordDetailsActivity extends BaseCallActivity implements View.OnClickListener, DeleteSingleHealthRecordInterface {
    /**
     * The record id from the launching intent, used for the details request; it is separate from
     * healthrecordId, which holds the id read from the response and is sent with deletes.
     */
    public static String healthRecordId;
    public String appointmentId;
    private HealthRecordDetailViewAdapter galleryAdapter;
    /**
     * The progress dialog used by both tasks; it is static, so it refers to the dialog made by the
     * most recent onCreate.
     */
    public static Dialog dialog;
    public static Dialog internetFailureDialog;

    public String patientName;
    private RecyclerView gvGallery;
    public TextView textRecordDate;
    public TextView textRecordBy;
    public TextView textRecordsCount;
    public TextView textRecordType;
    public TextView recordTypeTV;
    public TextView healthRecordNotesTV;
    public TextView docNameTV;
    /**
     * Parallel lists of file paths and file ids. Each details fetch replaces them with new lists,
     * and the adapter receives them by reference and removes from them on delete.
     */
    ArrayList <String> imagesList;
    ArrayList <String> imageIds;
    /**
     * Filled from the response's healthrecordId and null until a details fetch succeeds;
     * DeleteHealthRecordById sends it together with the file id.
     */
    String healthrecordId;
    String doctor;
    String clinic;
    String createddate;
    String recordType;
    private ImageView iv_backPress;
    private TextView tv_title_txt;
    /**
     * Set for each record from its type and uploader in the details response, and read when the
     * adapter is built; it is false until then.
     */
    private boolean enableDelete = false;
    /**
     * Id of the file being deleted; deleteHealthRecord sets it and the delete task's background
     * step reads it.
     */
    private String _hId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.health_record_detail_view);

        // getStringExtra returns null for any extra the intent does not carry.
        healthRecordId = getIntent().getStringExtra("healthRecordId");
        appointmentId = getIntent().getStringExtra("appointmentId");
        patientName = getIntent().getStringExtra("patientName");


        gvGallery = (RecyclerView) findViewById(R.id.recordsGrid);
        textRecordDate = (TextView) findViewById(R.id.textRecordDate);
        textRecordBy = (TextView) findViewById(R.id.textRecordBy);
        textRecordsCount = (TextView) findViewById(R.id.textRecordsCount);
        textRecordType = (TextView) findViewById(R.id.textRecordType);
        gvGallery = (RecyclerView) findViewById(R.id.recordsGrid);
        textRecordDate = (TextView) findViewById(R.id.textRecordDate);
        textRecordBy = (TextView) findViewById(R.id.textRecordBy);
        textRecordsCount = (TextView) findViewById(R.id.textRecordsCount);
        textRecordType = (TextView) findViewById(R.id.textRecordType);
        recordTypeTV = (TextView) findViewById(R.id.recordTypeTV);
        healthRecordNotesTV = (TextView) findViewById(R.id.healthRecordNotesTV);
        docNameTV = (TextView) findViewById(R.id.docNameTV);

        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        tv_title_txt.setText("Health Record Details");
        iv_backPress.setOnClickListener(this);

        // Both dialogs must exist before a task runs, because onPreExecute shows dialog.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        // Starting with empty lists means they exist even when no fetch runs, for example when
        // offline.
        imagesList = new ArrayList<String>();
        imageIds = new ArrayList<String>();
        // With no connection, the failure dialog is shown and no request is sent.
        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {

            HealthRecordDetailsActivity.HealthRecordsDetails healthRecordsDetails = new HealthRecordDetailsActivity.HealthRecordsDetails();
            healthRecordsDetails.execute();
        }else{
            internetFailureDialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_backPress) {

            // Disabling the button stops a second tap from calling onBackPressed again; onResume
            // turns it back on if the activity returns.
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



    @Override
    public void deleteHealthRecord(String id) {

        _hId = id;
        DeleteHealthRecordById deleteHealthRecordById = new DeleteHealthRecordById();
        deleteHealthRecordById.execute(_hId);
    }

    public class DeleteHealthRecordById extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // A failure while showing the dialog is only logged.
                dialog.show();
            } catch (Throwable exceptions) {
                exceptions.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String ... param) {
            JSONObject deleteHealthRecordResponse = null;
            try {
                // Sends the record id from the last details response along with the file id; if
                // the call throws, the result stays null.
                deleteHealthRecordResponse = WebServiceClass.deleteHealthRecordById(getApplicationContext(), healthrecordId, _hId);
            } catch (Throwable Errors) {
                Errors.printStackTrace();
            }
            return deleteHealthRecordResponse;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // If the request threw, jsonObject is null; the call below then throws, and the
                // catch closes the dialog and tells the user.
                int responseCode = jsonObject.getInt("responseCode");
                // On 200 the dialog stays open; the reload below shows it again and its finally
                // block closes it. The static flag on AppointmntDetailsActivity is set as soon as
                // the reload starts, before it finishes.
                if (responseCode == 200) {
                    Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                    HealthRecordDetailsActivity.HealthRecordsDetails healthRecordsDetails = new HealthRecordDetailsActivity.HealthRecordsDetails();
                    healthRecordsDetails.execute();
                    AppointmntDetailsActivity.healthRecordStateChange = true;

                } else
                {
                    // Any other code closes the dialog and shows an error toast; the adapter's
                    // local removal stays in place.
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                }

            } catch (Throwable jsonException) {
                jsonException.printStackTrace();
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class HealthRecordsDetails extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            // Shows the dialog before the request; the finally block in onPostExecute closes it.
            dialog.show();
            try {
                super.onPreExecute();
            } catch (Throwable exceptions) {
                exceptions.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject healthRecordDetailsResponse = null;
            // New lists are made for every fetch, so a reload never adds to the previous paths.
            // The current adapter keeps the old lists until prepareHealthRecordsData builds a new
            // one.
            imagesList = new ArrayList<String>();
            imagesList.clear();

            imageIds = new ArrayList<String>();
            imageIds.clear();

            try {
                // Uses the intent's healthRecordId. If the call throws, the result is null, getInt
                // in onPostExecute then throws, and the catch shows the error toast.
                healthRecordDetailsResponse = WebServiceClass.getSingleHealthRecordsDetailsService(getApplicationContext(), healthRecordId);
            } catch (Throwable Errors) {
                Errors.printStackTrace();
            }
            return healthRecordDetailsResponse;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    dialog.dismiss();
                    // optJSONArray returns null when details is missing or not an array; the
                    // length check then throws, and the catch shows the error toast.
                    JSONArray arrayObject = jsonObject.optJSONArray("details");
                    // An empty details array leaves every view and the strip unchanged.
                    if (arrayObject.length() == 0) {
                        // Not Available
                    } else {
                        // Each entry overwrites the same fields and views, so with several entries
                        // the text shows the last one, while file paths from every entry collect
                        // in the same two lists.
                        for (int i = 0; i < arrayObject.length(); i++) {
                            JSONObject jsonObject1 = arrayObject.getJSONObject(i);
                            // getString throws on a missing key, which stops the whole loop and
                            // goes to the catch; a JSON null comes back as the text "null", hence
                            // the checks below.
                            healthrecordId = jsonObject1.getString("healthrecordId");
                            recordType = jsonObject1.getString("healthrecordType");
                            doctor = jsonObject1.getString("doctorName");
                            clinic = jsonObject1.getString("clinicName");
                            createddate = jsonObject1.getString("createddate");
                            String createdBy = jsonObject1.getString("uploadedby");
                            String healthRecordNotes = jsonObject1.getString("healthrecordNotes");

                            // The comparison ignores case, so notes of "NULL" also become empty.
                            if(healthRecordNotes.equalsIgnoreCase("null")){
                                healthRecordNotes = "";
                            }

                            healthRecordNotesTV.setText(healthRecordNotes);
                            recordTypeTV.setText(recordType);

                            // An empty or "null" doctor leaves the line blank; any other name gets
                            // a "Dr. " prefix.
                            if(doctor.equalsIgnoreCase("null") || doctor.equalsIgnoreCase("")){
                                docNameTV.setText("");
                            }else{
                                docNameTV.setText("Dr. "+doctor);
                            }


                            // The tests run in this order, so a chat record is never deletable,
                            // whoever uploaded it. For other types, uploader "3" or "2" also
                            // blocks deletion, and any other value, including an empty one, allows
                            // it; for example, type "CHAT" with uploader "1" shows the chat text
                            // and no delete icon.
                            if(recordType.equalsIgnoreCase("chat")){
                                textRecordBy.setText("Records uploaded on chat");
                                enableDelete = false;
                            }
                            else if(createdBy.equals("3")) {
                                textRecordBy.setText("Record added by admin");
                                enableDelete = false;
                            }
                            else if(createdBy.equals("2")){

                                // uploadedby = 2 - Doctor
                                textRecordBy.setText("Record added by doctor");
                                enableDelete = false;
                            }
                            else
                            {
                                // any other uploader - Patient
                                textRecordBy.setText("Record added by you");
                                enableDelete = true;
                            }
                            String dateText = DateUtility.getDate(createddate);
                            String monthText = DateUtility.getMonthName(createddate);
                            String yearText = DateUtility.getYear(createddate);
                            // The three DateUtility results for createddate are joined with single
                            // spaces.
                            textRecordDate.setText(dateText+' '+monthText+' '+yearText);

                            // get the image count based on healthrecord id
                            JSONArray arrayObject1 = jsonObject1.getJSONArray("healthrecordFiles");
                            // One file gives "(1 record)"; zero or more than one use the plural,
                            // for example "(0 records)" or "(3 records)".
                            if (arrayObject1.length() == 1) {
                                textRecordsCount.setText("(" + arrayObject1.length() + " record)");
                            } else {
                                textRecordsCount.setText("(" + arrayObject1.length() + " records)");
                            }



                            // get the image urls based on healthrecord id
                            JSONArray arrayObject2 = jsonObject1.getJSONArray("healthrecordFiles");
                            // With no files the strip is cleared.
                            if (arrayObject2.length() == 0) {
                                // Not Available
                                gvGallery.setAdapter(null);
                            } else {
                                for (int j = 0; j < arrayObject2.length(); j++) {
                                    JSONObject jsonObject3 = arrayObject2.getJSONObject(j);
                                    String imageId = jsonObject3.getString("id");
                                    String imagePath = jsonObject3.getString("path");
                                    imagesList.add(imagePath);
                                    imageIds.add(imageId);

                                }
                                // The adapter is rebuilt after this entry's files are added, so it
                                // sees every path collected so far and the enableDelete value just
                                // set.
                                prepareHealthRecordsData();
                            }


                        }
                    }

                } else if (responseCode == 204) {
                    // 204 closes the screen; any other code goes straight to the finally block,
                    // which only closes the dialog.
                    onBackPressed();
                    finish();
                }
            } catch (Throwable jsonException) {
                jsonException.printStackTrace();
                Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
            } finally {
                try {
                    // Runs on every outcome, including exceptions, so the dialog is closed after
                    // each fetch.
                    dialog.dismiss();
                } catch (Throwable exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when there are no paths. Otherwise it makes a new horizontal adapter over the
     * current lists, passing this activity as the Activity, the Context and the delete callback,
     * and replaces any earlier adapter.
     */
    private void prepareHealthRecordsData() {
        if (imagesList.size() > 0 && imagesList != null)
        {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            gvGallery.setLayoutManager(layoutManager);                     // set LayoutManager to RecyclerView
            galleryAdapter = new HealthRecordDetailViewAdapter(HealthRecordDetailsActivity.this,HealthRecordDetailsActivity.this, imagesList, imageIds, enableDelete, this);
            gvGallery.setAdapter(galleryAdapter);
            galleryAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public Context getContext() {
        // Gives callers of the interface this activity as their Context.
        return HealthRecordDetailsActivity.this;
    }
}
