/*
 * Lets the user pick one or more images and uploads them one after another as a single health
 * record. onCreate clears the local image table in DBHelper and opens the system picker, and
 * onActivityResult stores each picked URI as a row and shows the picks in the grid. The upload
 * chain treats the table as a stack. AddRecordsAsyncTask sends the last row to create the record,
 * then uploadSingleImage and UploadRecordAsyncTask send each remaining last row against the
 * returned healthRecordId. A row is deleted only after a 200 response. The static uploadImage and
 * healthRecordId carry values between these steps, and recordsAlert decides whether leaving the
 * screen asks for confirmation first.
 */
package com.aldenia.app.medical_records;

import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.R;
import com.aldenia.app.adapters.GalleryAdapter;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.utils.ImagesUploadUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity implements View.OnClickListener {


    private GridView gvGallery;
    private GalleryAdapter galleryAdapter;
    Toolbar toolbar;
    private Button buttonUploadPrescription;
    private RelativeLayout layoutPrescription, layoutReport, layoutInvoice;
    private ImageView iconPrescription, iconReport, iconInvoice;
    /**
     * True while picked images are queued, so onBackPressed shows the discard warning instead of
     * closing. A successful pick sets it; DISCARD, a cancelled pick and a finished upload clear
     * it.
     */
    private boolean recordsAlert = false;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    private TextView textDate, textPatientName, textPrescription, textReport, textInvoice;
    public static Dialog dialog, internetFailureDialog;
    /**
     * Static and shared by the two upload tasks: healthRecordId comes from the create response and
     * is sent with every later image.
     */
    public static String healthRecordId, imagesList, recordType, appointmentId, patientId, patientName, appId;
    public static JSONArray imagesArray;
    public static ArrayList<String> encodedImageList;
    /**
     * Base64 of the image currently being sent; it is set just before each task is started and
     * read in that task's doInBackground.
     */
    public static String uploadImage;

    String imageEncoded;

    int PICK_IMAGE_MULTIPLE = 1;
    /**
     * Every URI picked while this screen is open, in pick order, backing the preview grid; it is
     * never cleared, so a second pick adds to the grid rather than replacing it.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();

    DBHelper myDb;
    /**
     * Id of the table row currently being sent; that row is deleted only once its request returns
     * 200.
     */
    String imageId;


    List<String> imagesEncodedList;
    List<String> uploadingImagesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_upload);
        recordType = "Report";

        myDb = new DBHelper(this);
        // Starts from an empty table so that rows left from an earlier visit are not sent with
        // this record.
        myDb.deleteAllImages();


        gvGallery = (GridView) findViewById(R.id.recordsGrid);
        buttonUploadPrescription = (Button) findViewById(R.id.uploadHealthRecordsBTN);


        patientId = getIntent().getStringExtra("patientId");



        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
        String formattedDate = df.format(c);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Upload Records");
        setSupportActionBar(toolbar);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedWarning();
            }
        });


        // The picker opens as soon as the screen is created. EXTRA_ALLOW_MULTIPLE means the result
        // can come back either as one getData URI or as ClipData items, and onActivityResult
        // handles both.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);

        encodedImageList = new ArrayList<>();
        // Progress overlay, shown in AddRecordsAsyncTask.onPreExecute and dismissed when the chain
        // ends or fails.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
    }


    @Override
    public void onBackPressed() {


        // While images are queued, back asks first. The DISCARD button clears the flag and calls
        // this method again, which then takes the else branch and closes the screen.
        if (recordsAlert) {
            backPressedWarning();
        } else {
            super.onBackPressed();
            finish();
        }

    }

    private void backPressedWarning() {


        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("All files added to this record will be deleted");
        alertDialogBuilder.setPositiveButton("DISCARD", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                recordsAlert = false;
                onBackPressed();
            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();


        alertDialog.show();

    }

    /**
     * Starts the upload. The last queued row is encoded and sent by AddRecordsAsyncTask, which
     * creates the record, and the button stays disabled until the chain finishes or fails. Nothing
     * is sent when getLastImage returns an empty object.
     */
    private void uploadImagesToServer() {

        buttonUploadPrescription.setEnabled(false);

        Toast.makeText(getApplicationContext(), "Uploading...", Toast.LENGTH_LONG).show();

        imagesArray = new JSONArray();

        try {
            JSONObject result = myDb.getLastImage();
            Log.v("DBResult", "" + result);
            if (result.length() != 0) {
                imageId = result.getString("id");

                String image = result.getString("image");


                uploadImage = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(image), "gallery");
                imagesArray.put(uploadImage);

                new AddRecordsAsyncTask().execute();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public class AddRecordsAsyncTask extends AsyncTask<Void, Void, JSONObject> {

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
            JSONObject jsonResult = null;
            try {


                jsonResult = WebServiceClass.postAddRecordsDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {

                // A null result from a failed request makes getInt throw, and the catch turns that
                // into onUploadFailed just like any non-200 code.
                if (result.getInt("responseCode") == 200) {
                    // All later images are attached to this id by UploadRecordAsyncTask.
                    healthRecordId = result.optJSONObject("details").getString("healthrecordId");


                    myDb.deleteImage(imageId);
                    uploadSingleImage();


                } else {
                    onUploadFailed();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                onUploadFailed();
            }

        }

    }


    public class UploadRecordAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {

                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");

            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonResult = null;
            try {


                jsonResult = WebServiceClass.postSingleRecordUploadDetails(getApplicationContext(), healthRecordId, uploadImage);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return jsonResult;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {

                // Each success removes one row and starts the next, so only one request runs at a
                // time. On failure the current row stays in the table.
                if (result.getInt("responseCode") == 200) {
                    myDb.deleteImage(imageId);
                    uploadSingleImage();


                } else {
                    onUploadFailed();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                onUploadFailed();
            }

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {

            // When an Image is picked
            if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK
                    && null != data) {
                // Get the Image from data
                recordsAlert = true;
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                imagesEncodedList = new ArrayList<String>();
                uploadingImagesList = new ArrayList<String>();
                encodedImageList.clear();
                // A single pick arrives in getData with no ClipData; a multiple pick arrives as
                // ClipData, so the clip branch runs whenever ClipData is present. Each URI is
                // stored as a string together with "0" and "png".
                if (data.getData() != null && data.getClipData() == null) {
                    Uri imageUri = data.getData();
                    mArrayUri.add(imageUri);

                    myDb.insertImage("0", String.valueOf(imageUri), "png");

                } else {
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();

                        for (int i = 0; i < mClipData.getItemCount(); i++) {

                            ClipData.Item item = mClipData.getItemAt(i);
                            Uri uri = item.getUri();

                            myDb.insertImage("0", String.valueOf(uri), "png");
                            mArrayUri.add(uri);
                        }

                    }
                }


            } else if (resultCode == RESULT_CANCELED) {
                // Cancelling the picker closes the screen without the discard warning.
                recordsAlert = false;
                onBackPressed();

            }

        } catch (Exception e) {
        } finally {

            // Runs even after a cancel or a swallowed exception, refreshing the grid from
            // mArrayUri.
            previewSelectedImages();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void previewSelectedImages() {

        // With nothing picked, the grid keeps whatever adapter it already has.
        if (!mArrayUri.isEmpty()) {

            galleryAdapter = new GalleryAdapter(getApplicationContext(), mArrayUri);
            gvGallery.setAdapter(galleryAdapter);

            // Vertical spacing and top margin copy the horizontal spacing, so rows are separated
            // by the same gap as columns.
            gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
            mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);


            Log.v("LOG_TAG", "Selected Images" + mArrayUri);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


        }
    }

    private void uploadSingleImage() {

        int count = myDb.numberOfRows();
        try {
            // Zero rows means every image has been sent. The progress dialog closes and the flag
            // is cleared, so onBackPressed closes without a warning. Example: three picks give
            // three rows. The create request takes one, two UploadRecordAsyncTask runs take the
            // rest, and the fourth call here sees zero.
            if (count != 0) {
                JSONObject result = myDb.getLastImage();
                Log.v("DBResult", "" + result);

                if (result.length() != 0) {
                    imageId = result.getString("id");
                    String image = result.getString("image");

                    uploadImage = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(image), "gallery");

                    new UploadRecordAsyncTask().execute();
                }
            } else {
                dialog.dismiss();
                buttonUploadPrescription.setEnabled(true);
                Toast.makeText(getApplicationContext(), recordType + " Uploaded Successfully", Toast.LENGTH_LONG).show();
                recordsAlert = false;
                onBackPressed();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The failed row is not deleted, so it and any later rows stay queued in the table.
     */
    private void onUploadFailed() {
        dialog.dismiss();
        buttonUploadPrescription.setEnabled(true);
        Toast.makeText(getApplicationContext(), "Upload failed. Please try again.", Toast.LENGTH_LONG).show();
    }


}
