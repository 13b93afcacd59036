/*
 * Lets the user photograph one or more pages of a health record with the camera app, preview them
 * in a grid and upload them as a report, invoice or prescription. Each captured photo is written
 * to a file, stored as a row in the local DBHelper table and appended to mArrayUri, which also
 * feeds the grid adapter. Uploading takes rows from that table one at a time: AddRecordsAsyncTask
 * sends the first row and gets back healthRecordId, then UploadRecordAsyncTask sends each
 * remaining row against that id. A row is deleted only after a 200 response, and when the table is
 * empty the activity reports success and closes.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.aldenia.app.adapters.CameraGalleryAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.utils.ImagesUploadUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.CameraGalleryViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CameraGalleryViewInterface so the grid adapter can call addNew back into this
 * activity, and View.OnClickListener for the three record type tabs.
 */
public class AddRecordsCameraActivity extends BaseCallActivity implements CameraGalleryViewInterface, View.OnClickListener {
    private static final int REQUEST_WRITE_STORAGE = 111;
    /**
     * Static, so these values are shared by every instance and outlive the activity. The first
     * three are set from the launching intent's extras in onCreate, and healthRecordId is set from
     * the first upload response.
     */
    public static String appId, patientName, appointmentId, healthRecordId;
    private RelativeLayout layoutReport, layoutInvoice, layoutPrescription;
    private TextView textReport, textInvoice, textPrescription, textDate, textPatientName;
    private ImageView iconReport, iconInvoice, iconPrescription;
    private Button buttonUploadPrescription;
    private GridView gvGallery;
    private Uri selectedImage = null;
    /**
     * recordType names the selected tab and is used in the result toasts. uploadImage holds the
     * Base64 text of the image currently being sent and is read by the background upload task.
     */
    public static String recordType, uploadImage ;
    private DBHelper myDb;
    static public Dialog dialog, internetFailureDialog;
    Toolbar toolbar;
    /**
     * Grid contents: the captured photo Uris followed, once previewed, by one empty trailing Uri
     * that the adapter shows as the add-new slot. The list is saved and restored across recreation
     * with that slot included.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * True once a photo has been captured and not yet uploaded or discarded. While it is set,
     * leaving the screen goes through the discard dialog.
     */
    private boolean recordsAlert = false;
    private CameraGalleryAdapter galleryAdapter;
    private Uri mImageUri;
    /**
     * Rebuilt on each upload tap; it holds only the first image's encoding.
     */
    public static JSONArray imagesArray;
    /**
     * Absolute path of the file the camera app writes into. It is kept across recreation because
     * the activity may be rebuilt while the camera app is in front, and galleryAddPic needs the
     * path on return.
     */
    String currentPhotoPath;
    /**
     * Id of the table row being sent, so that only this row is deleted after a successful
     * response.
     */
    String imageId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrecords);

        gvGallery = findViewById(R.id.recordsGrid);
        recordType = "Report";
        myDb = new DBHelper(this);
        // A fresh start empties the image table so rows from an earlier session are not uploaded
        // with this record. On recreation the table and the list are left as they were.
        if (savedInstanceState == null) {
            myDb.deleteAllImages();
        } else {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            recordsAlert = savedInstanceState.getBoolean("recordsAlert");
            ArrayList<Uri> savedUris = savedInstanceState.getParcelableArrayList("mArrayUri");
            if (savedUris != null && !savedUris.isEmpty()) {
                mArrayUri = savedUris;
                // Drop the trailing empty slot; previewCapturedImages adds it again.
                mArrayUri.remove(mArrayUri.size() - 1);
                previewCapturedImages();
            }
        }
        textDate = findViewById(R.id.textDate);
        layoutInvoice = findViewById(R.id.layoutInvoice);
        layoutPrescription = findViewById(R.id.layoutPrescription);
        layoutReport = findViewById(R.id.layoutReport);
        textInvoice = findViewById(R.id.textInvoice);
        textPrescription = findViewById(R.id.textPrescription);
        textReport = findViewById(R.id.textReport);
        iconInvoice = findViewById(R.id.iconInvoice);
        iconPrescription = findViewById(R.id.iconPrescription);
        iconReport = findViewById(R.id.iconReport);
        buttonUploadPrescription = findViewById(R.id.buttonUploadPrescription);
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        textPatientName = findViewById(R.id.textPatientName);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("UPLOAD RECORDS");
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // The toolbar close icon always asks for confirmation, even when nothing has been
        // captured, unlike onBackPressed, which asks only when recordsAlert is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedWarning();
            }
        });
        appointmentId = getIntent().getStringExtra("appointmentId");
        appId = getIntent().getStringExtra("appId");
        patientName = getIntent().getStringExtra("patientName");
        textPatientName.setText(patientName);
        Date currentTime = Calendar.getInstance().getTime();
        String formattedDate = new SimpleDateFormat("dd MMM yyyy").format(currentTime);
        textDate.setText(formattedDate);
        // The camera opens straight away only on a fresh start; after recreation the restored grid
        // is shown instead.
        if (savedInstanceState == null) {
            captureImage();
        }
        layoutReport.setOnClickListener(this);
        layoutInvoice.setOnClickListener(this);
        layoutPrescription.setOnClickListener(this);
        buttonUploadPrescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImagesToServer();
            }
        });

    }
    /**
     * Starts the upload chain. It encodes the row that getLastImage returns, puts it in
     * imagesArray and runs AddRecordsAsyncTask, whose success handler continues with
     * uploadSingleImage. The list is only checked for being non-empty; the table is the actual
     * queue.
     */
    private void uploadImagesToServer() {
        // Disabled here and enabled again when every row has been uploaded or a request fails, so
        // a second tap cannot start a parallel chain.
        buttonUploadPrescription.setEnabled(false);
        Toast.makeText(getApplicationContext(), "Uploading...", Toast.LENGTH_LONG).show();
        if(!mArrayUri.isEmpty()) {
            imagesArray = new JSONArray();
            try {
                 JSONObject dbResult = myDb.getLastImage();
                 if(dbResult.length() != 0) {
                     imageId = dbResult.getString("id");
                     String imageUri = dbResult.getString("image");
                     uploadImage = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(imageUri), "camera");
                     imagesArray.put(uploadImage);
                     new AddRecordsAsyncTask().execute();
                 }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Sends the next queued row, or finishes when the table is empty. Both tasks' success handlers
     * call it, so rows go strictly one after another, and each request starts only after the
     * previous response has been handled on the main thread. Example: with three rows,
     * AddRecordsAsyncTask sends one, then this method runs twice with UploadRecordAsyncTask and a
     * third time with count 0, which shows the success toast and leaves.
     */
    private void uploadSingleImage() {
        int count = myDb.numberOfRows();
        try {
            if (count != 0) {
                JSONObject dbResult = myDb.getLastImage();
                Log.v("DBResult", "" + dbResult);
                if (dbResult.length() != 0) {
                    imageId = dbResult.getString("id");
                    String imageUri = dbResult.getString("image");
                    uploadImage = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(imageUri), "camera");
                    new UploadRecordAsyncTask().execute();
                }
            } else {
                buttonUploadPrescription.setEnabled(true);
                Toast.makeText(getApplicationContext(), recordType + " Uploaded Successfully", Toast.LENGTH_LONG).show();
                // Cleared before onBackPressed so the discard dialog is skipped and the activity
                // finishes.
                recordsAlert = false;
                onBackPressed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the button. Rows still in the table stay queued, so the next tap starts again
     * with AddRecordsAsyncTask on the rows that remain.
     */
    private void showUploadFailed() {
        buttonUploadPrescription.setEnabled(true);
        Toast.makeText(getApplicationContext(), recordType + " upload failed, please try again", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putBoolean("recordsAlert", recordsAlert);
        // The list saved here still ends with the empty add-new slot, which is why onCreate
        // removes the last entry before previewing again.
        outState.putParcelableArrayList("mArrayUri", mArrayUri);
    }

    @Override
    public void onBackPressed() {
        // When photos are pending, back shows the discard dialog instead. Its DISCARD button
        // clears the flag and calls back here, which then takes the else branch.
        if(recordsAlert){
            backPressedWarning();
        } else{
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in alertDialog so the CANCEL handler can
     * dismiss it.
     */
    private void backPressedWarning() {
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("All files added to this record will be deleted");
        alertDialogBuilder.setPositiveButton("DISCARD", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                recordsAlert = false;
                onBackPressed();
            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Launches the camera app with an output Uri for a new file, and the result arrives in
     * onActivityResult with request code 101. Nothing happens if no app resolves the intent or if
     * the file cannot be created.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the manifest,
                // otherwise getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.aldenia.app",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On Lollipop and later, the intent flag grants write access to the camera app.
                // Before that, each activity that can handle the intent is granted read and write
                // access to the Uri explicitly.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }else{
                    List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                startActivityForResult(takePictureIntent, 101);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Records the photo just taken: inserts its file Uri into the table that uploads read from and
     * appends it to the grid list. Example: [a, empty] becomes [a, b], and previewCapturedImages
     * then adds the slot back to give [a, b, empty].
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        selectedImage = Uri.fromFile(f);
        myDb.insertImage("0",String.valueOf(selectedImage), "png");
        // Drop the trailing empty placeholder before appending the new photo
        if(!mArrayUri.isEmpty()) {
            mArrayUri.remove(mArrayUri.size()-1);
        }
        mArrayUri.add(selectedImage);

        // Asks the media scanner to index the new file.
        mediaScanIntent.setData(selectedImage);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Request code 101 is the one captureImage uses.
            if (requestCode == 101 && resultCode == RESULT_OK) {
                recordsAlert = true;
                galleryAddPic();
                previewCapturedImages();
            }  else{
                // Cancelling the first capture, when nothing is in the list, closes the screen.
                // Cancelling a later capture keeps the existing photos.
                if(resultCode == RESULT_CANCELED && mArrayUri.isEmpty()){
                    recordsAlert = false;
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Appends the add-new slot and binds a new adapter over the whole list. onCreate and
     * galleryAddPic remove any earlier slot before this runs, so the grid shows only one.
     */
    private void previewCapturedImages() {
        if(!mArrayUri.isEmpty()) {
            // Empty entry at the end of the grid acts as the "add new" slot
            Uri emptyUri = Uri.parse("");
            mArrayUri.add(emptyUri);
            Log.v("GALLERY_UPLOAD", "DATA" +  mArrayUri);
            galleryAdapter = new CameraGalleryAdapter(getApplicationContext(), mArrayUri, this);
            gvGallery.setAdapter(galleryAdapter);
            // The vertical spacing and the top margin are set equal to the horizontal spacing, so
            // the gaps around the cells are even.
            gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
            mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
        }
    }
    @Override
    public void addNew() {
        captureImage();
    }

    /**
     * Selects the record type: sets recordType and highlights the chosen tab's text and icon while
     * greying out the other two.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutReport:
                recordType = "Report";
                textReport.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textInvoice.setTextColor(getResources().getColor(R.color.black));
                textPrescription.setTextColor(getResources().getColor(R.color.black));
                textReport.setTypeface(null, Typeface.BOLD);
                textInvoice.setTypeface(null, Typeface.NORMAL);
                textPrescription.setTypeface(null, Typeface.NORMAL);
                iconReport.setImageResource(R.drawable.report);
                iconPrescription.setImageResource(R.drawable.prescription_gray);
                iconInvoice.setImageResource(R.drawable.invoice_gray);
                break;
            case R.id.layoutInvoice:
                recordType = "Invoice";
                textReport.setTextColor(getResources().getColor(R.color.black));
                textInvoice.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textPrescription.setTextColor(getResources().getColor(R.color.black));
                textInvoice.setTypeface(null, Typeface.BOLD);
                textReport.setTypeface(null, Typeface.NORMAL);
                textPrescription.setTypeface(null, Typeface.NORMAL);
                iconReport.setImageResource(R.drawable.report_gray);
                iconPrescription.setImageResource(R.drawable.prescription_gray);
                iconInvoice.setImageResource(R.drawable.invoice);
                break;
            case R.id.layoutPrescription:
                recordType = "Prescription";
                textReport.setTextColor(getResources().getColor(R.color.black));
                textInvoice.setTextColor(getResources().getColor(R.color.black));
                textPrescription.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                textPrescription.setTypeface(null, Typeface.BOLD);
                textReport.setTypeface(null, Typeface.NORMAL);
                textInvoice.setTypeface(null, Typeface.NORMAL);
                iconReport.setImageResource(R.drawable.report_gray);
                iconPrescription.setImageResource(R.drawable.prescription);
                iconInvoice.setImageResource(R.drawable.invoice_gray);
                break;
        }
    }

    /**
     * Used by captureImage when granting Uri permissions before Lollipop.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Creates the record with the first image. The progress dialog shown in onPreExecute is
     * dismissed in onPostExecute.
     */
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
            try {
                // Any throw is logged and turns into a null result.
                return WebServiceClass.postAddCameraRecordsDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            try {
                // A null result or a response without details makes this throw, which lands in the
                // catch and reports failure. On 200, the returned healthRecordId is kept for the
                // follow-up uploads.
                if (result.getInt("responseCode") == 200) {
                    JSONObject object = result.optJSONObject("details");
                    healthRecordId = object.getString("healthrecordId");
                    // The row is deleted only after success, so getLastImage in uploadSingleImage
                    // returns the next row.
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                } else {
                    showUploadFailed();
                }
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                showUploadFailed();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                // A throw from this dismiss call is logged rather than propagated.
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Attaches one more image to the record identified by healthRecordId, without showing a
     * progress dialog.
     */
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
            try {
                return WebServiceClass.postSingleRecordUploadDetails(getApplicationContext(), healthRecordId, uploadImage);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(final JSONObject result) {
            super.onPostExecute(result);
            try {
                // Same chain step as in AddRecordsAsyncTask: delete the sent row, then send the
                // next. A null result or any other throw reports failure and stops the chain.
                if (result.getInt("responseCode") == 200) {
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                } else {
                    showUploadFailed();
                }
            } catch (Throwable e) {
                showUploadFailed();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            }
        }
    }
}
