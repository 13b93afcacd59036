/*
 * Lets the user take one or more photos with the system camera and upload them together as a
 * single health record. Each capture is written to a file in the app's external pictures directory
 * and added both to the DBHelper table and to mArrayUri. The grid shows mArrayUri, with an empty
 * Uri kept as its last entry. An upload first runs AddRecordsAsyncTask to get a healthRecordId.
 * Then uploadSingleImage and UploadRecordAsyncTask call each other, sending and deleting one
 * stored image per round until the table is empty. recordsAlert marks captures that are not yet
 * saved, so leaving asks for confirmation.
 */
package com.aldenia.app.medical_records;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.aldenia.app.R;
import com.aldenia.app.adapters.CameraGalleryAdapter;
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

public class CameraActivity extends AppCompatActivity implements CameraGalleryViewInterface, View.OnClickListener {

    private GridView gvGallery;
    private CameraGalleryAdapter galleryAdapter;

    private DBHelper myDb;

    /**
     * Rebuilt by uploadImagesToServer, which puts only the first encoded image into it before the
     * record is created.
     */
    public static JSONArray imagesArray;

    /**
     * healthRecordId and uploadImage are static and shared by both AsyncTasks. AddRecordsAsyncTask
     * sets healthRecordId, and every later image is attached to that record. uploadSingleImage
     * writes uploadImage before each UploadRecordAsyncTask starts. patientId is read from the
     * launching intent.
     */
    public static String healthRecordId, appointmentId, appId, patientName, patientId, uploadImage;
    private Button buttonUploadPrescription;

    private Uri selectedImage = null;
    public static String recordType;
    /**
     * currentPhotoPath is the file the camera is told to write to. imageId is the DB row currently
     * being uploaded, which is deleted once the server answers 200.
     */
    String currentPhotoPath, imageId;

    private Uri mImageUri;

    /**
     * Grid contents: the captured file Uris in order, followed by one empty placeholder Uri once
     * anything has been shown.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();

    Dialog dialog, internetFailureDialog;

    Toolbar toolbar;

    /**
     * True while captured photos have been neither uploaded nor discarded; while it is true,
     * onBackPressed asks for confirmation instead of leaving.
     */
    private boolean recordsAlert = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_upload);

        gvGallery = findViewById(R.id.recordsGrid);
        buttonUploadPrescription = findViewById(R.id.uploadHealthRecordsBTN);

        recordType = "Report";

        myDb = new DBHelper(this);

        // The camera app may stay open long enough for this activity to be destroyed. On that
        // restore path, the pending photo path, the list and the flag come back from
        // onSaveInstanceState, and the camera is not launched again. A fresh start instead calls
        // deleteAllImages, so rows from an earlier session are not picked up by the upload loop.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath");
            ArrayList<Uri> savedUris = savedInstanceState.getParcelableArrayList("mArrayUri");
            if (savedUris != null) {
                mArrayUri = savedUris;
            }
            recordsAlert = savedInstanceState.getBoolean("recordsAlert");
        } else {
            myDb.deleteAllImages();
        }

        dialog = AVUtils.getAnimDialog(this);

        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("UPLOAD RECORDS");
        setSupportActionBar(toolbar);
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_clear_black_24dp);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // The toolbar's close icon always shows the discard dialog, even when recordsAlert is
        // false, unlike the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedWarning();
            }
        });

        final Intent intent = getIntent();
        patientId = intent.getStringExtra("patientId");

        Date d = Calendar.getInstance().getTime();
        String uploadedDate = new SimpleDateFormat("dd MMM yyyy").format(d);

        // Opens the camera straight away on first creation; the result arrives in onActivityResult
        // with request code 101.
        if (savedInstanceState == null) {
            captureImage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPhotoPath", currentPhotoPath);
        outState.putParcelableArrayList("mArrayUri", mArrayUri);
        outState.putBoolean("recordsAlert", recordsAlert);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Disables the button so the upload cannot be started twice; it is enabled again only when
     * uploadSingleImage finds no rows left. Nothing is sent when mArrayUri is empty or
     * getLastImage returns an empty object. Otherwise the image from that row is encoded, its id
     * is kept in imageId, and AddRecordsAsyncTask creates the record.
     */
    private void uploadImagesToServer() {

        buttonUploadPrescription.setEnabled(false);

        Toast.makeText(getApplicationContext(), "Uploading...", Toast.LENGTH_LONG).show();

        if (!mArrayUri.isEmpty()) {
            imagesArray = new JSONArray();

            try {

                JSONObject testImages = myDb.getLastImage();

                if (testImages.length() == 0) {

                } else {
                    imageId = testImages.getString("id");
                    String imagePath = testImages.getString("image");
                    uploadImage = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(imagePath), "camera");
                    imagesArray.put(uploadImage);
                    new AddRecordsAsyncTask().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * First network step. On a 200 reply it stores details.healthrecordId, deletes the row of the
     * image that uploadImagesToServer encoded, and hands over to uploadSingleImage for the
     * remaining rows.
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
        protected JSONObject doInBackground(final Void... params) {
            try {
                return WebServiceClass.postAddCameraRecordsDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        /**
         * A null result from doInBackground makes getInt throw inside the try, so it is caught and
         * logged through Utility.addExceptionDetails, and the dialog is dismissed. Any response
         * code other than 200 ends the chain with the button still disabled.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONObject details = jsonObject.optJSONObject("details");
                    healthRecordId = details.getString("healthrecordId");

                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                }
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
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
     * Drives the loop. While numberOfRows is not zero, it encodes the row from getLastImage and
     * starts UploadRecordAsyncTask, whose success deletes that row and calls back here. With three
     * photos, the first goes out with AddRecordsAsyncTask and two rows remain, so this runs three
     * times: it uploads two images and finishes on the third call. When no rows remain, it
     * re-enables the button, shows the success toast, clears recordsAlert and leaves through
     * onBackPressed.
     */
    private void uploadSingleImage() {
        int singleImageCheck = myDb.numberOfRows();

        try {
            if (singleImageCheck != 0) {
                JSONObject testImages = myDb.getLastImage();
                Log.v("DBResult", "" + testImages);

                if (testImages.length() == 0) {

                } else {
                    imageId = testImages.getString("id");
                    String imagePath = testImages.getString("image");
                    uploadImage = ImagesUploadUtility.encodeUriToBase64(getApplicationContext(), Uri.parse(imagePath), "camera");

                    new UploadRecordAsyncTask().execute();
                }
            } else {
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
     * Sends uploadImage to the record named by healthRecordId. Unlike AddRecordsAsyncTask it shows
     * no dialog. A reply other than 200, or a null result, ends the loop at that point.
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
        protected JSONObject doInBackground(final Void... params) {
            try {
                return WebServiceClass.postSingleRecordUploadDetails(getApplicationContext(), healthRecordId, uploadImage);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                if (jsonObject.getInt("responseCode") == 200) {
                    myDb.deleteImage(imageId);
                    uploadSingleImage();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            }
        }
    }

    /**
     * recordsAlert decides what happens: true shows the discard dialog, false finishes. Code that
     * needs to leave without a prompt clears the flag first, as the DISCARD button, the cancel
     * path and the finished upload all do.
     */
    @Override
    public void onBackPressed() {
        if (recordsAlert) {
            backPressedWarning();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;

    /**
     * DISCARD clears recordsAlert and calls onBackPressed again, which then takes the finishing
     * branch. The builder and the dialog are fields so that the CANCEL lambda can reach its own
     * dialog.
     */
    private void backPressedWarning() {
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("All files added to this record will be deleted");
        alertDialogBuilder.setPositiveButton("DISCARD",
                (arg0, arg1) -> {
                    recordsAlert = false;
                    onBackPressed();
                });

        alertDialogBuilder.setNegativeButton("CANCEL",
                (arg0, arg1) -> alertDialog.dismiss());

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    //Launching camera
    private void captureImage() {
        // If resolveActivity returns null, no app handles the capture intent and nothing is
        // launched.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException. The content Uri lets the camera
                // app write into this app's external files directory.
                Uri photoURI = FileProvider.getUriForFile(this, "com.aldenia.app", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // From Lollipop on, the write flag on the intent is enough. On older versions,
                // every activity that resolves the intent is granted read and write access one by
                // one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getContext().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
            }

            // Request code 101 is the value onActivityResult checks for.
            startActivityForResult(takePictureIntent, 101);
        }
    }

    /**
     * createTempFile adds a random number between prefix and suffix, so two photos taken in the
     * same second still get different names. The path is kept in currentPhotoPath because
     * galleryAddPic reads the photo from that path rather than from the returned intent.
     */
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
     * Turns currentPhotoPath into a file Uri, stores it in the DB and in mArrayUri, and asks the
     * media scanner to index the file. The upload reads the DB row; mArrayUri only feeds the grid.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        selectedImage = Uri.fromFile(f);
        myDb.insertImage("0", String.valueOf(selectedImage), "png");

        // Drop the trailing placeholder entry before adding the new image
        if (!mArrayUri.isEmpty()) {
            mArrayUri.remove(mArrayUri.size() - 1);
        }

        // With [A, placeholder] this gives [A, B]; previewCapturedImages then appends the
        // placeholder again, giving [A, B, placeholder].
        mArrayUri.add(selectedImage);

        mediaScanIntent.setData(selectedImage);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * A successful capture marks unsaved work and refreshes the grid. A cancel with no photos yet
     * clears recordsAlert and leaves, so backing out of the first camera launch closes this
     * screen. A cancel after earlier photos keeps them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            if (requestCode == 101 && resultCode == RESULT_OK) {
                recordsAlert = true;

                galleryAddPic();
                previewCapturedImages();
            }

            if (resultCode == RESULT_CANCELED) {
                if (mArrayUri.isEmpty()) {
                    recordsAlert = false;
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Builds a new CameraGalleryAdapter over the same list on each call, so the grid shows every
     * capture plus the trailing placeholder. Vertical spacing and the top margin are set to the
     * horizontal spacing so all the gaps match.
     */
    private void previewCapturedImages() {
        if (!mArrayUri.isEmpty()) {
            Uri uri = Uri.parse("");
            mArrayUri.add(uri);

            Log.v("GALLERY_UPLOAD", "DATA" + mArrayUri);

            galleryAdapter = new CameraGalleryAdapter(getApplicationContext(), mArrayUri, this);
            gvGallery.setAdapter(galleryAdapter);
            gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
            mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);

        }
    }

    /**
     * Interface callback that starts another capture; its result goes through onActivityResult
     * like the first one.
     */
    @Override
    public void addNew() {
        captureImage();
    }

    /**
     * Returns the activity itself; captureImage uses it for the pre-Lollipop permission grants.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
