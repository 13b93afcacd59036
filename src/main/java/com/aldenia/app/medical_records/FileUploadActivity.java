/*
 * Collects files for one health record from the camera, the gallery or a PDF picker, and uploads
 * them one at a time. Each picked or captured file is copied into files/Aldenia and recorded as a
 * row in myDb, and the preview strip is built from those rows. On upload, the first row is posted
 * together with the record's metadata. The server returns a healthRecordId, and each later row is
 * posted against that id. A row is deleted after each 200 response, and the chain continues until
 * no rows are left. Static fields carry the patient, doctor, clinic and record ids between the
 * upload tasks. onCreate clears the store before anything else, so rows and copies left from an
 * earlier session are never uploaded.
 */
package com.aldenia.app.medical_records;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.utils.services.WebServiceURL;
import com.aldenia.app.views.CameraGalleryViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadActivity extends AppCompatActivity implements CameraGalleryViewInterface, View.OnClickListener, ChangeAddMoreRecordsTitle {

    /**
     * Public MIME type strings. The picker intents built in this class pass their own literal type
     * strings, so these constants do not set the picker filters here.
     */
    public static final String IMAGE = "image/*";
    public static final String TEXT = "text/*";
    public static final String AUDIO = "audio/*";
    public static final String VIDEO = "video/*";
    public static final String PDF = "application/pdf";
    public static final String DOC = "application/msword";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String XLS = "application/vnd.ms-excel";
    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    private LinearLayout addMoreRecords;
    /**
     * Content URI from FileProvider for the file the camera writes into. captureImage sets it, and
     * it is added to mArrayUri when the capture returns RESULT_OK.
     */
    private Uri cImageUri;
    private ImageView iv_backPress;
    private TextView tv_title_txt;
    private Button uploadHealthRecordsBTN;
    private EditText healthRecordNotesET;
    private ArrayAdapter doctorAdapter;
    private ArrayAdapter recordTypeAdapter;
    private RecordsPreviewAdapter recordsPreviewAdapter;
    /**
     * URIs shown in the preview strip, in the order they were picked or captured. They are handed
     * to RecordsPreviewAdapter together with dburiArrayList.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    ArrayList<Uri> mCamArrayUri = new ArrayList<Uri>();
    private DBHelper myDb;
    private ProgressDialog progressDialog;
    private static String despath;
    /**
     * Id the server returns for the first uploaded file. Every later file is posted with it so
     * that all files join the same record. It is static, so it outlives this instance.
     */
    public static String healthRecordId;
    /**
     * Static record metadata. onCreate and the spinner listeners fill these fields, and the upload
     * tasks read them on their background threads.
     */
    public static String patientId;
    public static String recordType;
    public static String docId;
    /**
     * Free-text doctor and clinic details returned by the suggestion screen (request 999). They
     * start empty so the first upload can still send them as form parts when nothing was
     * suggested.
     */
    public static String clinicName = "";
    public static String clinicLocation = "";
    public static String doctorName = "";
    public static String docName;

    public static JSONArray imagesArray;
    public static String uploadImage;
    public static String imageType;
    public static String notes;
    /**
     * Holds "1" when the suggest checkbox was ticked as the upload started and "0" otherwise.
     * uploadSingleImage reads it again after the last file to choose the closing screen.
     */
    public static String docSuggested = "0";
    private BottomSheetDialog basDialog;
    /**
     * 1-based index of the file being uploaded, shown in the progress title as fileIncrement /
     * imageCount.
     */
    public static int fileIncrement;

    /**
     * Source chosen for picking: 1 is the camera, 2 the gallery and 3 the PDF chooser, and any
     * other value opens nothing. It comes from the "type" intent extra or from the bottom sheet.
     */
    private int type = 0;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    Boolean onBackPressed = false;
    public Dialog internetFailureDialog;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private int TAKE_PICTURE = 777;
    private Boolean emptyAdded = false;
    private CheckBox docSuggestCB;
    AlertDialog.Builder cameraAlertDialogBuilder;
    AlertDialog cameraAlertDialog;
    /**
     * Absolute path of the temporary JPEG made by createImageFile. It is read back when the camera
     * returns, because that result carries no data.
     */
    String currentPhotoPath;
    private RecyclerView gvGallery;
    public static String uploadingImageType;
    /**
     * One request code for each bottom-sheet action, so that onRequestPermissionsResult knows
     * which picker to reopen after a grant.
     */
    final int REQUEST_CODE = 13;
    final int REQUEST_GALLERY_CODE = 14;
    final int REQUEST_PDF_CODE = 15;
    TextView tv_upload_records;
    Spinner recordTypeSPNR;
    Spinner doctorSPNR;
    /**
     * Spinner positions. Position 0 is the "Select ..." placeholder and makes validationSuccess
     * fail.
     */
    int selectedDoctorPosition = 0;
    int selectedRecordPosition = 0;
    List<String> recordTypeList;
    private Uri selectedImage = null;
    /**
     * True once at least one file has been added and not yet uploaded or discarded. It triggers
     * the discard warning on back, and validationSuccess requires it.
     */
    private boolean recordsAlert = false;
    /**
     * DB id of the row being uploaded. That row is deleted only after a 200 response.
     */
    String imageId;
    private boolean uploadedCompletly = false;

    /**
     * Number of rows at upload start, used as the denominator in the progress title.
     */
    int imageCount = 0;
    /**
     * Content length of the multipart body, used to turn the bytes sent into a percentage.
     */
    long totalSize = 0L;
    ArrayList<Uri> uriArrayList = new ArrayList<Uri>();
    /**
     * Paths of the copies under files/Aldenia. They are appended in the same steps that insert the
     * DB rows.
     */
    ArrayList<String> dburiArrayList = new ArrayList<String>();
    private String earnedPoints = "";

    /**
     * Parallel lists behind the doctor spinner. Index 0 is the placeholder and the last entry is
     * "Others" with id "Other", so one spinner position indexes both lists.
     */
    private ArrayList<String> userDoctorNameList = new ArrayList<>();
    private ArrayList<String> userDoctorIdList = new ArrayList<>();
    public Dialog dialog;


    /**
     * Re-enables the back icon. onClick disables it so that repeated taps cannot stack up the back
     * flow.
     */
    @Override
    public void onResume() {
        iv_backPress.setClickable(true);
        super.onResume();
    }

    /**
     * Binds the views and resets the shared static state and the local image store. It then starts
     * the doctor list download and opens the picker chosen by the "type" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_upload);

        gvGallery = findViewById(R.id.recordsGrid);
        uploadHealthRecordsBTN = findViewById(R.id.uploadHealthRecordsBTN);
        addMoreRecords = findViewById(R.id.addMoreRecordsLL);
        recordTypeSPNR = findViewById(R.id.recordTypeSPNR);
        doctorSPNR = findViewById(R.id.doctorSPNR);
        docSuggestCB = findViewById(R.id.docSuggestCB);
        healthRecordNotesET = findViewById(R.id.healthRecordNotesET);
        tv_upload_records = findViewById(R.id.tv_upload_records);
        docSuggestCB.setVisibility(View.GONE);
        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        tv_title_txt.setText("Add Health Record");
        // Default record type. The spinner overwrites it, and validationSuccess still demands a
        // non-placeholder choice.
        recordType = "Report";
        myDb = new DBHelper(this);
        // Clears rows left by an earlier session so that numberOfRows counts only files added on
        // this screen.
        myDb.deleteAllImages();
        fileIncrement = 0;
        earnedPoints = "";

        recordTypeList = new ArrayList<String>();
        recordTypeList.clear();
        // Position 0 is a placeholder. The spinner listener does not copy it into recordType, and
        // validationSuccess rejects it.
        recordTypeList.add("Select Type");
        recordTypeList.add("Report");
        recordTypeList.add("Prescription");
        recordTypeList.add("Invoice");
        // Patient id from the launching intent, sent as the patientId part of the first upload.
        patientId = getIntent().getStringExtra("patientId");
        recordTypeAdapter = new ArrayAdapter(getApplicationContext(), R.layout.row_health_records, recordTypeList);
        recordTypeSPNR.setAdapter(recordTypeAdapter);

        // Loading dialog. It is shown while doctors load and dismissed when that call ends or when
        // the upload chain finishes.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        uploadingImageType = "";


        // Fetches the doctor list in the background. The doctor spinner has no adapter until the
        // task's onPostExecute sets one.
        new UserListofDoctors().execute();

        listeners();
        // Deletes copies left in files/Aldenia, which keeps the folder in step with the emptied
        // DB.
        deleteDirData();
        myDb = new DBHelper(this);
        myDb.deleteAllImages();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        // Without a "type" extra, type stays 0 and nothing opens. The user then picks a source
        // from the bottom sheet.
        redirectBasedOnImageType(type);

        doctorSPNR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. Any other position indexes both the name list and
                // the id list.
                if (position != 0) {
                    selectedDoctorPosition = position;
                    docName = userDoctorNameList.get(position);
                    docId = userDoctorIdList.get(position);

                    // "Others" maps to the id "Other" and shows the suggestion checkbox.
                    if (docName.equalsIgnoreCase("others")) {
                        docId = "Other";
                        docSuggestCB.setVisibility(View.VISIBLE);
                    }

                    // Choosing "Others" opens the suggestion screen with request 999. Its result
                    // fills doctorName, clinicName and clinicLocation. Any real doctor hides the
                    // checkbox again.
                    if (docName.equalsIgnoreCase("Others")) {
                        Intent doctorSuggest = new Intent(FileUploadActivity.this, DoctorSuggestionActivity.class);
                        startActivityForResult(doctorSuggest, 999);
                    } else {
                        docSuggestCB.setVisibility(View.GONE);
                    }

                } else {
                    selectedDoctorPosition = 0;
                    docSuggestCB.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        recordTypeSPNR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen label, such as "Prescription", as recordType. That label is
                // sent to the server and used in the success messages.
                if (position != 0) {
                    recordType = recordTypeList.get(position);
                    selectedRecordPosition = position;
                } else {
                    selectedRecordPosition = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        uploadHealthRecordsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uploads start only after every validation check passes. Otherwise a toast names
                // the first missing input.
                if (validationSuccess()) {
                    uploadImagesToServer();
                }
            }
        });


        docSuggestCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CompoundButton) v).isChecked()) {

                    System.out.println("Checked");

                    // Reopens the suggestion screen only when any of the three details is still
                    // blank. If all three are filled, ticking the box just leaves it checked.
                    if (doctorName.trim().length() > 0 && clinicName.trim().length() > 0 && clinicLocation.trim().length() > 0) {

                    } else {

                        Intent doctorSuggest = new Intent(FileUploadActivity.this, DoctorSuggestionActivity.class);
                        startActivityForResult(doctorSuggest, 999);

                    }

                } else
                    System.out.println("Un-Checked");


            }
        });

    }


    /**
     * Launches the picker for the given source. It first checks permissions, and when a request
     * has to be raised it launches nothing on this call. Exceptions are printed and otherwise
     * ignored.
     */
    private void redirectBasedOnImageType(int type) {
        try {
            switch (type) {
                case 1:

                    // From API 23 the camera needs a runtime grant, and storage is checked as
                    // well. Below API 23, install-time permissions are enough, so capture starts
                    // at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int camaraPermission = ContextCompat.checkSelfPermission(FileUploadActivity.this, Manifest.permission.CAMERA);
                        if (camaraPermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                        } else {
                            // imageType is stored with each DB row: "png" for camera and gallery
                            // files, "pdf" for the file chooser.
                            imageType = "png";
                            if (isStoragePermissionGranted()) {
                                captureImage();
                            }
                        }

                    } else {
                        imageType = "png";
                        captureImage();
                    }

                    break;

                case 2:
                    if (isStoragePermissionGranted()) {
                        imageType = "png";
                        redirectToGallery();
                    }

                    break;
                case 3:
                    if (isStoragePermissionGranted()) {
                        imageType = "pdf";
                        redirectToFileChooser();
                    }

                    break;
                default:

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Checks run in a fixed order and stop at the first failure with a toast: stored files, then
     * recordsAlert, then record type, then doctor. For example, with two files stored but the
     * doctor spinner on 0, the user sees "Select Doctor".
     */
    private boolean validationSuccess() {

        if (myDb.numberOfRows() == 0) {
            Toast.makeText(this, "Capture/Select Files to Upload" , Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!recordsAlert) {
            Toast.makeText(this, "Add Atleast One Record to Upload" , Toast.LENGTH_SHORT).show();
            return false;
        }

        if (selectedRecordPosition == 0) {
            Toast.makeText(this, "Select Record Type", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedDoctorPosition == 0) {
            Toast.makeText(this, "Select Doctor", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Handles the suggestion screen (999), the camera (TAKE_PICTURE), the gallery (888) and the
     * file chooser (666). The finally block rebuilds the preview even after an exception. Any
     * exception is shown as a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        try {

            // The checkbox is ticked when any suggestion field is non-blank, and cleared when all
            // three are blank.
            if (requestCode == 999) {
                doctorName = data.getStringExtra("docName");
                clinicName = data.getStringExtra("clinicName");
                clinicLocation = data.getStringExtra("clinicLoc");

                if (doctorName.trim().length() > 0 || clinicName.trim().length() > 0 || clinicLocation.trim().length() > 0) {
                    docSuggestCB.setChecked(true);
                } else {
                    docSuggestCB.setChecked(false);
                }

            }

            // The camera returns no data, so the photo is found through currentPhotoPath, which
            // was set before launch. The copy in files/Aldenia is the file that is recorded and
            // later uploaded.
            if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {

                recordsAlert = true;
                mArrayUri.add(cImageUri);

                // Parsing a plain absolute path keeps the string as given, so the File built from
                // it points at the temporary JPEG.
                Uri fullPhotoUri = Uri.parse(currentPhotoPath);
                File fCompressedFile = new File(String.valueOf(fullPhotoUri));

                try {
                    File destFile = new File(getFilesDir()
                            .getAbsolutePath() + "/Aldenia/" + fCompressedFile.getName());
                    // Commons-io copyFile creates the Aldenia directory if it does not exist yet.
                    FileUtils.copyFile(fCompressedFile, destFile);
                    // Stores the path of the copy with its type. The upload chain walks these
                    // rows.
                    myDb.insertImage("0"  , String.valueOf(destFile) , imageType);
                    dburiArrayList.add(String.valueOf(destFile));

                } catch (Exception e) {
                    Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
                }

            }

            // Results from the gallery (888) and the file chooser (666). A single pick arrives in
            // getData with no ClipData, and a multiple pick arrives in ClipData. Both end in a
            // gettingPaths task that copies the files.
            if (requestCode == 888 && resultCode == RESULT_OK && null != data) {
                recordsAlert = true;
                if (null != data.getData() && null == data.getClipData()) {
                    singleFileSelection(data);

                } else {
                    if (null != data.getClipData()) {
                        multipleFileSelection(data);
                    }
                }

            } else if (requestCode == 666 && resultCode == RESULT_OK && null != data) {
                recordsAlert = true;

                if (null != data.getData() && null == data.getClipData()) {
                    singleFileSelection(data);

                } else {
                    if (null != data.getClipData()) {
                        multipleFileSelection(data);
                    }
                }


            } else if (resultCode == RESULT_CANCELED) {
                if (myDb.numberOfRows() > 0) {
                    recordsAlert = true;
                } else {
                    recordsAlert = false;
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this , "Something went wrong@A" + e, Toast.LENGTH_LONG).show();
        } finally {
            // Runs on every result, including the error path above.
            previewSelectedImages();
        }


        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * With files pending, asks before discarding them. Otherwise the screen closes.
     */
    @Override
    public void onBackPressed() {

        // An empty store clears recordsAlert first. A screen whose files were all removed from the
        // preview therefore closes without a warning.
        if(myDb.numberOfRows() == 0){
            recordsAlert = false;
        }

        if (recordsAlert) {
            backPressedWarning();
        } else if (uploadedCompletly) {
            super.onBackPressed();
            finish();
        } else {
            super.onBackPressed();
            finish();
        }

    }


    /**
     * DISCARD clears recordsAlert and calls onBackPressed again, which then takes the exit branch.
     * CANCEL only makes the back icon clickable again after onClick disabled it.
     */
    private void backPressedWarning() {

        alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("All Files Added to this Record will be Deleted" );


        alertDialogBuilder.setPositiveButton("DISCARD",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        recordsAlert = false;
                        onBackPressed();
                    }
                });

        alertDialogBuilder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        iv_backPress.setClickable(true);
                        alertDialog.dismiss();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * Gathers every URI in the ClipData and adds each one to the preview list. The whole batch
     * goes to a single gettingPaths task, which copies them one after another.
     */
    private void multipleFileSelection(Intent data) {

        ArrayList<Uri> uriList = new ArrayList<Uri>();
        ClipData clipData = data.getClipData();

        for (int i = 0; i < clipData.getItemCount(); i++) {


            /***** get selected uri ****/
            Uri ImageUri =null;
            try {
                ClipData.Item item = clipData.getItemAt(i);
                ImageUri = item.getUri();
                uriList.add(ImageUri);
            }catch (Exception e){
                e.printStackTrace();
            }
            mArrayUri.add(ImageUri);



        }

        /****** Sending to Async ****/
        new gettingPaths(FileUploadActivity.this).execute(uriList);
    }

    /**
     * For type 1 the URI is built from the camera path and the returned data is ignored. Otherwise
     * the single URI from the intent is used. The URI goes into the preview list and to a
     * gettingPaths task.
     */
    private void singleFileSelection(Intent intent) {

        Uri uri ;
                if (type == 1) {
                    uri = Uri.parse(currentPhotoPath);

                } else {

                    uri = intent.getData();
                }
        ArrayList<Uri> uriList = new ArrayList<Uri>();
        uriList.add(uri);
        mArrayUri.add(uri);


        /****** Sending to Async ****/
        new gettingPaths(FileUploadActivity.this).execute(uriList);
    }


    /**
     * Copies picked content URIs into app storage off the main thread, behind a progress dialog
     * that cannot be cancelled. Each readable URI is streamed to the external Downloads files dir
     * under its display name. That file is then copied into files/Aldenia and recorded in myDb,
     * the same store the camera path fills.
     */
    private class gettingPaths extends AsyncTask<ArrayList<Uri>, Integer, String> {
        private Context context;

        private gettingPaths(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // progressDialog is a field shared with the upload tasks. Each task that creates one
            // replaces the previous reference.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Updatiing with selected files...");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(ArrayList<Uri>... arrayLists) {

        return saveFileInStorage(arrayLists[0]);

        }

        /**
         * Runs on the background thread and processes the URIs in list order. Any exception stops
         * the loop, but rows already inserted for earlier URIs stay in the store.
         */
        private String saveFileInStorage(ArrayList<Uri> arrayLists) {
            ArrayList<String> imagePath = new ArrayList<>();

            String value = null;
            try {

                for (int i = 0; i < arrayLists.size(); i++) {

                    Uri uri = arrayLists.get(i);

                    // URIs whose type the resolver cannot report are skipped without a copy.
                    String mimeType = getContentResolver().getType(uri);

                    if (mimeType != null) {

                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        String fileName = getFileName(uri);
                        // An empty display name, which comes from an empty or failed query, also
                        // skips the URI.
                        if (!fileName.equals("")) {

                            // new File(fileName).getName() drops any directory parts of the
                            // display name, so the copy stays inside the Downloads files dir. Two
                            // picks with the same display name write to the same file, and the
                            // later one replaces the earlier.
                            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + new File(fileName).getName());
                            OutputStream outputStream = new FileOutputStream(file);
                            try {
                                // The buffer is at least 8 KiB, and larger when available()
                                // reports more. For example, available() of 20000 gives a
                                // 20000-byte buffer, and 0 gives 8192.
                                byte[] buf = new byte[Math.max(inputStream.available(), 8192)];
                                int len;
                                while ((len = inputStream.read(buf)) != -1) {
                                    outputStream.write(buf, 0, len);
                                }

                                outputStream.flush();
                                // Set only after the whole stream has been written and flushed.
                                value = file.getAbsolutePath();

                                imagePath.add(value);


                                File fullPhotoUri = new File(value);
                                File fCompressedFile = new File(String.valueOf(fullPhotoUri));

                                try {
                                    File destFile = new File(getFilesDir()
                                            .getAbsolutePath() + "/Aldenia/" + fCompressedFile.getName());
                                    // Second copy into files/Aldenia. That copy is the one
                                    // recorded and uploaded, and deleteDirData clears it on the
                                    // next launch.
                                    FileUtils.copyFile(fCompressedFile, destFile);
                                    myDb.insertImage("0"  , String.valueOf(destFile) , imageType);
                                    dburiArrayList.add(String.valueOf(destFile));

                                    Log.d("ImageUrl", String.valueOf(destFile));

                                    // The result string records only that the URI was processed.
                                    // It is set the same way whether or not the copy succeeded.
                                    value = "Updating completed.";

                                } catch (final Exception e) {
                                    // Toasts must be shown on the UI thread, and this code runs in
                                    // doInBackground.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(FileUploadActivity.this, "" + e, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    value = "Updating completed.";
                                }


                            } finally {
                                outputStream.close();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns the outcome for the last URI processed, or null if no URI got as far as
            // copying.
            return value;
        }

        @Override
        protected void onPostExecute(String file) {
            // Dismisses the dialog whatever the result string says.
            progressDialog.dismiss();

            super.onPostExecute(file);
        }
    }

    /////////////////////////////// Previewing Selected Images //////////////////////
    private void previewSelectedImages() {

        // A new adapter is built over the shared lists each time. With no URIs the strip is
        // hidden.
        if (!mArrayUri.isEmpty()) {

            Log.v("LOG_TAG", "Selected Images" + mArrayUri);


            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false);
            gvGallery.setLayoutManager(layoutManager);


            // The activity is passed in several roles, including the callback interfaces it
            // implements, such as numberOfRows and addNew.
            recordsPreviewAdapter = new RecordsPreviewAdapter(myDb,FileUploadActivity.this , FileUploadActivity.this , mArrayUri , dburiArrayList ,this, FileUploadActivity.this);
            gvGallery.setAdapter(recordsPreviewAdapter);
            recordsPreviewAdapter.notifyDataSetChanged();
        } else {
            gvGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a URI to a file-system path. Document URIs from the external storage, downloads and
     * media providers are first mapped to a direct path, or to a content URI with a selection.
     * Content URIs are then queried for the "_data" column, except those from the authorities in
     * isGoogleFileUri, which are copied to the cache. File URIs give their path when the file
     * exists, and any other scheme gives getPath(). The result is "" when nothing is found.
     */
    protected static String getFileNameByUri(Context context, Uri uri) {
        String path = "";

        Uri selectedUri = uri;
        String selection = null;
        String[] selectionArgs = null;

        // Document Uris (KitKat and later) are first resolved to the underlying content Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {

            if (isExternalStorageDocument(uri)) {

                String docId = DocumentsContract.getDocumentId(uri);
                // An external-storage document id has the form "volume:relative/path". For
                // example, "primary:DCIM/a.jpg" gives the external storage directory +
                // "/DCIM/a.jpg". The volume part is not used.
                String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];

            } else if (isDownloadsDocument(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isEmpty(id)) {
                    // Ids that start with "raw:" carry the path itself and are returned without
                    // the prefix. Numeric ids are turned into a public_downloads content URI. Any
                    // other id keeps the document URI.
                    if (id.startsWith("raw:")) {
                        return id.replaceFirst("raw:", "");
                    }
                    try {
                        selectedUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (isMediaDocument(uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                // Media ids have the form "type:rowId". The type chooses the MediaStore table, and
                // the row id fills the "_id=?" selection. For example, "image:42" queries the
                // Images table for _id 42.
                String type = split[0];

                if ("image".equals(type)) {
                    selectedUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    selectedUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    selectedUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }

        // The content branch runs for direct content URIs and for the content URIs built above.
        if (selectedUri.getScheme().compareTo(ContentResolver.SCHEME_CONTENT) == 0){
            if(isGoogleFileUri(selectedUri)){
                return getDriveFilePath(selectedUri , context);
            }
            Cursor cursor = null;
            final String column = "_data";
            final String[] projection = {
                    column
            };
            int column_index = 0;

            try {
                cursor = context.getContentResolver().query(selectedUri, projection, selection, selectionArgs,
                        null);
                if (cursor != null) {
                    column_index = cursor.getColumnIndexOrThrow(column);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reads "_data" from the first row. column_index stays 0 if the column lookup threw.
            if (cursor != null) {
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                cursor.close();
            }

        }  else if (selectedUri.getScheme().compareTo(ContentResolver.SCHEME_FILE) == 0){
            File file = null;
            try {
                file = new File(new URI(selectedUri.toString()));
                if (file.exists()) {
                    path = file.getAbsolutePath();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }else{
            // Any scheme other than content or file falls back to the raw path part of the URI.
            path = selectedUri.getPath();
        }
            return path;
    }

    /**
     * True only for the two storage authorities listed here. getFileNameByUri copies content from
     * them through getDriveFilePath.
     */
    private static boolean isGoogleFileUri(Uri uri) {
        return "com.google.android.apps.docs.storage".equals(uri.getAuthority()) ||
                "com.google.android.apps.docs.storage.legacy".equals(uri.getAuthority())
                ;
    }

    /**
     * True when the URI authority appears as a substring of the external storage documents
     * authority, which includes an exact match.
     */
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".contains(uri.getAuthority());
    }

    /**
     * Same substring test against the downloads documents authority.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".contains(uri.getAuthority());
    }

    /**
     * Same substring test against the media documents authority.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".contains(uri.getAuthority());
    }


    /**
     * Shrinks the file at path in place until its size is at most imageLength. Each pass raises
     * inSampleSize, decodes the current file and rewrites it as JPEG at quality 100. Each pass
     * decodes the file from the pass before, and BitmapFactory rounds inSampleSize down to a power
     * of two. So passes 1, 2 and 3 give 1/2, 1/4 and 1/16 of the original width. It returns true
     * once any pass wrote the file.
     */
    public static boolean reduceImage(String path, long imageLength) {

        boolean reduced = false;
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (file.length() > imageLength) {
            options.inSampleSize++;
            Bitmap bmp = BitmapFactory.decodeFile(path, options);
            file.delete();
            try {
                FileOutputStream out = new FileOutputStream(path);
                // If decoding fails, the stream is closed with nothing written. The file is then 0
                // bytes, and the loop ends on the next check.
                if(bmp != null) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.close();
                reduced = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reduced;
    }


    /**
     * Copies the content into the app cache dir under its display name and returns the path of the
     * copy. Display name and size come from the first row of the provider query.
     */
    private static String getDriveFilePath(Uri uri , Context context) {

        String fileName = "";
        String fileSize = "";

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        /*
         * Get the column indexes of the data in the Cursor,
         * move to the first row in the Cursor and get the data.
         * */
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
        cursor.moveToFirst();
        fileName = cursor.getString(nameIndex);
        fileSize = Long.toString(cursor.getLong(sizeIndex));


        File file = new File(context.getCacheDir(), new File(fileName).getName());
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read = 0;
            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            // The buffer is the smaller of available() and 1 MiB, or 1 MiB when available()
            // reports 0. For example, 300000 bytes available gives a 300000-byte buffer.
            int bufferSize = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;

            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }

            Log.e("File Size","Size " + file.length());
            inputStream.close();
            outputStream.close();


            Log.e("File Path","Path " + file.getPath());
            Log.e("File Size","Size " + file.length());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

        // The path is returned even when the copy threw, in which case the file may be missing or
        // partial.
        return file.getPath();
    }




    /**
     * Interface callback that starts another camera capture.
     */
    @Override
    public void addNew() {

        captureImage();


    }

    /**
     * Goes ahead only when some activity handles ACTION_IMAGE_CAPTURE. It creates the target file
     * first, passes that file's FileProvider URI to the camera as EXTRA_OUTPUT, and grants write
     * access. From Lollipop the grant is an intent flag. Below Lollipop it is given to each
     * resolved package.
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
                // getUriForFile needs this authority to match a FileProvider the app declares, and
                // the file must lie under one of that provider's configured paths.
                cImageUri = FileProvider.getUriForFile(this,
                        "com.aldenia.app",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cImageUri);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                } else {
                    List<ResolveInfo> resInfoList = getApplicationContext().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getApplicationContext().grantUriPermission(packageName, cImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
            }


            // The result comes back as TAKE_PICTURE, and onActivityResult reads the photo through
            // currentPhotoPath.
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }


    /**
     * Creates an empty JPEG in the app's external Pictures dir. Its name is "JPEG_" plus a
     * yyyyMMdd_HHmmss timestamp, followed by the unique part that createTempFile adds, so two
     * shots in the same second still differ. The path is stored in currentPhotoPath for
     * onActivityResult and singleFileSelection.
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
     * getFileChooserIntent builds a fresh intent, so the extras set here do not reach the chooser.
     * Results return with request 666.
     */
    private void redirectToFileChooser() {

        Intent takeFileIntent = new Intent();
        takeFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE , true);
        takeFileIntent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(getFileChooserIntent(takeFileIntent, String.valueOf(type)),666);


    }

    /**
     * Multi-select image picker shown through a chooser. Results return with request 888.
     */
    private void redirectToGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "SelectFromGallery"), 888);
    }

    private void listeners() {
        addMoreRecords.setOnClickListener(this);
        iv_backPress.setOnClickListener(this);
    }

    /**
     * The back icon is made unclickable until onResume or the dialog's CANCEL restores it.
     */
    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId) {
            case R.id.iv_backPress:
                iv_backPress.setClickable(false);
                onBackPressed = true;
                onBackPressed();
                break;
            case R.id.addMoreRecordsLL:
                bottomActionSheetForAll();
                break;
        }
    }

    /**
     * Deletes the files directly inside files/Aldenia. It does nothing when the folder is absent.
     */
    private void deleteDirData() {
        File dir = new File(getFilesDir() + "/Aldenia");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if(children != null){
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }

        }
    }

    private Intent getFileChooserIntent(Intent intent, String type) {
        String[] mimeTypes;
        if(type.equalsIgnoreCase(String.valueOf(3))){
          mimeTypes = new String[]{"application/pdf"};
        }
        else{
            mimeTypes = new String[]{"image/*","application/pdf"};
        }

        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
        } else {
            String mimeTypesStr = "";
            for (String mimeType : mimeTypes) {
                mimeTypesStr += mimeType + "|";
            }
            intent.setType(mimeTypesStr.substring(0, mimeTypesStr.length() - 1));
        }
        return intent;
    }

    /**
     * Returns whether write storage is granted. When it is not, this fires a request with code 1
     * and returns false, so the caller launches nothing on that call. Below API 23 it always
     * returns true.
     */
    @SuppressLint("NewApi")
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("UploadActivity", "Permission is granted");
                return true;
            } else {

                Log.v("UploadActivity", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            Log.v("UploadActivity", "Permission is granted");
            return true;
        }
    }


    /**
     * Returns the provider's DISPLAY_NAME for the URI, or "" when the query is empty or fails. The
     * cursor is closed on every path.
     */
    public String getFileName(Uri uri) {
        String result = "";

        // The query, since it only applies to a single document, will only return
// one row. There's no need to filter, sort, or select fields, since we want
// all fields for one document.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);

        try {
            // moveToFirst() returns false if the cursor has 0 rows.
            if (cursor != null && cursor.moveToFirst()) {
                // Note it's called "Display Name". This is
                // provider-specific, and might not necessarily be the file name.
                result = cursor.getString(
                        cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.i("UploadActivity", "Display Name: " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }


    /**
     * Callback with the current file count. At zero the label goes back to "Upload Files" and the
     * store is cleared. Otherwise the label reads "Upload More Files".
     */
    @Override
    public void numberOfRows(int number) {
        if(number == 0){
            tv_upload_records.setText("Upload Files");
            myDb.deleteAllImages();
        }else{
            tv_upload_records.setText("Upload More Files");
        }
    }

    /**
     * Starts the upload chain. It disables the button, records the file count for the progress
     * title, and sends the row from getLastImage through the first-file task, which creates the
     * record. uploadSingleImage then sends each later file after the previous one succeeds, so
     * uploads never overlap.
     */
    private void uploadImagesToServer() {
            imageCount = 0;

        fileIncrement = 1;
                uploadHealthRecordsBTN.setEnabled(false);

                Toast.makeText(getApplicationContext(), "Uploading...", Toast.LENGTH_LONG).show();

                imagesArray = new JSONArray();

                try {
                    imageCount = myDb.numberOfRows();

                    JSONObject jsonObject = myDb.getLastImage();
                    if(jsonObject.length() != 0){

                        imageId = jsonObject.getString("id");
                        String path = jsonObject.getString("image");
                        String type = jsonObject.getString("imageType");
                        // The stored value is a plain absolute path. Uri.parse followed by
                        // getPath() in the task gives that same path back.
                        Uri uri = Uri.parse(path);
                        uploadingImageType = type;

                        progressDialog = new ProgressDialog(this);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setCancelable(false);
                        progressDialog.setTitle("Uploading ("+fileIncrement+" / "+imageCount+") ...");
                        progressDialog.show();
                        new uploadFirstFileToGigaServer(this, uri).execute();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

        }



    /**
     * Called after each successful upload. If rows remain, it uploads the next one against
     * healthRecordId. Once none remain, it re-enables the button, clears recordsAlert and notifies
     * the picker and home screens. It then opens the thank-you screen (for "Others" with a
     * suggestion) or shows the exit confirmation with any points.
     */
    private void uploadSingleImage(String points) {

        // This local count shadows the field. The field keeps the total from the start for the
        // progress title.
        int imageCount = myDb.numberOfRows();
        try {
            if(imageCount != 0){

                imagesArray = new JSONArray();
                JSONObject jsonObject = myDb.getLastImage();
                if(jsonObject.length() != 0){

                    imageId = jsonObject.getString("id");
                    String path = jsonObject.getString("image");
                    uploadingImageType = jsonObject.getString("imageType");
                    Uri uri = Uri.parse(path);
                    // The counter is raised before the task starts, so the second of three files
                    // shows "2 / 3".
                    fileIncrement = fileIncrement+1;

                    new uploadFileWithIdToGigaServer(this , uri , fileIncrement).execute();

                }

            }else{

                uploadHealthRecordsBTN.setEnabled(true);
                recordsAlert = false;
                // Only "Others" with a suggestion goes straight to the thank-you screen, carrying
                // the patient id and points. Every other case goes through confirmDialogToExit.
                if(docName.equalsIgnoreCase("Others")){
                    if(docSuggested.equalsIgnoreCase("1")){
                        Toast.makeText(getApplicationContext(), recordType + " Uploaded Successfully", Toast.LENGTH_LONG).show();
                        PickHealthRecordActivity.pickerfinish.sendEmptyMessage(0);
                        HealthRecordHomeActivity.healthRecordsListModified = true;
                        AppointmntDetailsActivity.healthRecordStateChange = true;
                        Intent intent = new Intent(FileUploadActivity.this, ThankYouActiivty.class);
                        intent.putExtra("familyMemberId", patientId);
                        intent.putExtra("points", points);
                        startActivity(intent);
                        finish();
                    }else{
                        PickHealthRecordActivity.pickerfinish.sendEmptyMessage(0);
                        HealthRecordHomeActivity.healthRecordsListModified = true;
                        confirmDialogToExit(points);
                    }
                }else{
                    // Set before the exit dialog, and onBackPressed reads it when the dialog
                    // closes the screen.
                    uploadedCompletly = true;
                    PickHealthRecordActivity.pickerfinish.sendEmptyMessage(0);
                    HealthRecordHomeActivity.healthRecordsListModified = true;
                    confirmDialogToExit(points);

                }
                dialog.dismiss();

            }
        } catch (JSONException e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * The points dialog appears only when the server sent a non-empty points value other than the
     * text "null". optString returns "" for a missing key and "null" for JSON null, and both of
     * those lead to the toast-and-leave branch.
     */
    private void confirmDialogToExit(String points) {
        if (points.length() > 0 && !points.equalsIgnoreCase("null")) {
            progressDialog.dismiss();
            confirmToExit(this, recordType + " Uploaded Successfully. " + points);
        } else {
            Toast.makeText(getApplicationContext(), recordType + " Uploaded Successfully", Toast.LENGTH_LONG).show();
            onBackPressed();
            finish();
        }
    }




    /**
     * Each option sets imageType and type. From API 23 it checks permissions first, and the sheet
     * stays open until they are granted. Below API 23 the picker opens at once. The sheet is
     * cancelled only after a picker has been launched.
     */
    public void bottomActionSheetForAll() {
        try {
            LayoutInflater layoutInflaterHomeRemedy = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View bottomSheetHomeRemedy = layoutInflaterHomeRemedy.inflate(R.layout.bas_medical_record_selection, null);
            basDialog = new BottomSheetDialog(FileUploadActivity.this);
            basDialog.setContentView(bottomSheetHomeRemedy);
            LinearLayout ll_camera = bottomSheetHomeRemedy.findViewById(R.id.bas_ll_camera);
            LinearLayout ll_gallery = bottomSheetHomeRemedy.findViewById(R.id.bas_ll_gallery);
            LinearLayout ll_pdf = bottomSheetHomeRemedy.findViewById(R.id.bas_ll_pdf);
            LinearLayout ll_close = bottomSheetHomeRemedy.findViewById(R.id.bas_ll_close);

            ll_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUploadActivity.imageType = "png";
                    type = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        askForMultiplePermissions();
                    } else {
                        redirectBasedOnImageType(type);
                        basDialog.cancel();
                    }
                }
            });
            ll_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUploadActivity.imageType = "png";
                    type = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        askForGalleryPermissions();
                    } else {
                        redirectBasedOnImageType(type);
                        basDialog.cancel();
                    }
                }
            });
            ll_pdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUploadActivity.imageType = "pdf";
                    type = 3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        askForPdfPermissions();
                    } else {
                        redirectBasedOnImageType(type);
                        basDialog.cancel();
                    }
                }
            });
            ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    basDialog.cancel();
                }
            });
            basDialog.show();
            //This is to set transparent background at corner
            FrameLayout sheetContainer = basDialog.findViewById(R.id.design_bottom_sheet);
            sheetContainer.setBackground(null);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests only the missing ones among camera and storage, using REQUEST_CODE. With none
     * missing, it opens the camera and closes the sheet.
     */
    public void askForMultiplePermissions() {
        List<String> permissionList = new ArrayList<>();
        if (!hasPermission(Manifest.permission.CAMERA)) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_CODE);
        } else {
            redirectBasedOnImageType(type);
            basDialog.cancel();
        }
    }

    /**
     * Storage-only version used for the gallery, with REQUEST_GALLERY_CODE.
     */
    public void askForGalleryPermissions() {
        List<String> permissionList = new ArrayList<>();

        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_GALLERY_CODE);
        } else {
            redirectBasedOnImageType(type);
            basDialog.cancel();
        }
    }

    /**
     * Storage-only version used for the PDF chooser, with REQUEST_PDF_CODE.
     */
    public void askForPdfPermissions() {
        List<String> permissionList = new ArrayList<>();

        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_PDF_CODE);
        } else {
            redirectBasedOnImageType(type);
            basDialog.cancel();
        }
    }

    public boolean hasPermission(String permission) {
        return (ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Opens this app's details page in system settings, where denied permissions can be turned on.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivity(myAppSettings);
    }

    /**
     * Used once the system no longer shows the permission prompt, so the only way forward is
     * through settings.
     */
    private void dialogForSettings(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToSettings();
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * For each bottom-sheet code, the results are merged into a map that treats permissions not in
     * the request as already granted. If every needed permission is granted, the matching picker
     * opens. Otherwise, when the system would still show a rationale, a RETRY dialog asks again.
     * When it would not, the user is pointed to app settings. An empty grantResults array, such as
     * an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        String message;
        switch (requestCode) {
            case REQUEST_CODE:

                Map<String, Integer> perms = new HashMap<>();
                // Permissions that were not part of the request were already granted
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check for permissions
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        redirectBasedOnImageType(type);


                    } else {
                        message = "";
                        //Checking for each permission whether it is granted or denied
                        if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            message = message + "Camera";
                        }
                        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (message.length() > 0) {
                                message = message + ", Storage";
                            } else {
                                message = message + "Storage";
                            }
                        }
                        // Builds the label. Both denied gives "Camera, Storage permissions", and
                        // only storage denied gives "Storage permission".
                        message = message.contains(",") ? message + " permissions" : message + " permission";

                        //If permissions are denied, repeatedly ask for the permission having the user an option to grant permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            final String finalMessage = message;
                            showDialogOK("This app requires the " + finalMessage + " to proceed further!",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    askForMultiplePermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });

                        }
                        //Asking for permission in Settings
                        else {
                            // The label is rebuilt the same way for the settings dialog.
                            message = "";
                            //Checking for each permission whether it is granted or denied
                            if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                message = message + "Camera";
                            }
                            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (message.length() > 0) {
                                    message = message + ", Storage";
                                } else {
                                    message = message + "Storage";
                                }
                            }
                            message = message.contains(",") ? message + " permissions" : message + " permission";
                            dialogForSettings("Permission Denied",
                                    "This app requires the " + message + " to proceed " + "further!");
                        }
                    }
                }
                break;

            case REQUEST_GALLERY_CODE:

                Map<String, Integer> permsGallery = new HashMap<>();
                // Permissions that were not part of the request were already granted
                permsGallery.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        permsGallery.put(permissions[i], grantResults[i]);
                    // Check for permissions
                    if (permsGallery.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        redirectBasedOnImageType(type);


                    } else {
                        message = "";
                        //Checking for each permission whether it is granted or denied
                        if (permsGallery.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            message = message + "Storage";
                        }
                        // Only one permission can appear here, so the label always ends in the
                        // singular form.
                        message = message.contains(",") ? message + " permissions" : message + " permission";

                        //If permissions are denied, repeatedly ask for the permission having the user an option to grant permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            final String finalMessage = message;
                            showDialogOK("This app requires " + finalMessage + " to proceed further!",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    askForGalleryPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });

                        }
                        //Asking for permission in Settings
                        else {
                            dialogForSettings("Permission Denied",
                                    "Enable Storage permission to proceed further!");
                        }
                    }
                }
                break;

            case REQUEST_PDF_CODE:

                Map<String, Integer> permsPdf = new HashMap<>();
                // Permissions that were not part of the request were already granted
                permsPdf.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        permsPdf.put(permissions[i], grantResults[i]);
                    // Check for permissions
                    if (permsPdf.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        redirectBasedOnImageType(type);


                    } else {
                        message = "";
                        //Checking for each permission whether it is granted or denied
                        if (permsPdf.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            message = message + "Storage";
                        }
                        message = message.contains(",") ? message + " permissions" : message + " permission";

                        //If permissions are denied, repeatedly ask for the permission having the user an option to grant permission
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            final String finalMessage = message;
                            showDialogOK("This app requires " + finalMessage + " to proceed further!",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    askForPdfPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });

                        }
                        //Asking for permission in Settings
                        else {
                            dialogForSettings("Permission Denied",
                                    "Enable Storage permission to proceed further!");
                        }
                    }
                }
                break;
        }

    }


    /**
     * Both buttons share one listener, which tells them apart by the which argument. RETRY is
     * BUTTON_POSITIVE, and I'M SURE is BUTTON_NEGATIVE, which only closes the dialog.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("RETRY", okListener)
                .setNegativeButton("I'M SURE", okListener)
                .create()
                .show();
    }



    /**
     * Success dialog that cannot be cancelled. "Points" opens EarnedPointsActivity with CLEAR_TOP
     * and NEW_TASK and then finishes this screen. "Close" goes back and finishes. Any exception
     * while building the dialog is printed.
     */
    private void confirmToExit(final Context contexts, String message) {
        try {
            final Dialog dialog = new Dialog(contexts);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_success_with_points);
            TextView customDialogTitle = dialog.findViewById(R.id.customDialogTitle);
            TextView customDialogSuccessNote = dialog.findViewById(R.id.customDialogSuccessNote);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogTitle.setText("Success!");
            customDialogSuccessNote.setText(message);
            Button points = dialog.findViewById(R.id.custom_dialog_cancel);
            points.setText("Points");
            points.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    Intent intent = new Intent(contexts, EarnedPointsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contexts.startActivity(intent);
                    finish();
                }
            });
            Button close = dialog.findViewById(R.id.custom_dialog_ok);
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // uploadSingleImage has already cleared recordsAlert, so onBackPressed leaves
                    // without the discard warning.
                    onBackPressed();
                    finish();
                }
            });


            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this activity as the Context the interface asks for.
     */
    @Override
    public Context getContext() {
        return this;
    }






    /**
     * Posts the first file with the record's metadata to getPatientHealthRecordsUrl. On a 200
     * response it reads the new healthrecordId and any points, deletes the sent row, and continues
     * the chain through uploadSingleImage when a connection is available. On any other code it
     * stops the chain and re-enables the button.
     */
    private class uploadFirstFileToGigaServer extends AsyncTask<Void, Integer, String[]> {
        private Context context;
        private Uri fileUri;
        private String[] apiResponse = new String[2];

        private uploadFirstFileToGigaServer(Context context, Uri fileUri) {
            this.context = context;
            this.fileUri = fileUri;

        }

        @Override
        protected void onPreExecute() {
            // The checkbox and notes are read on the main thread before the background post.
            if(docSuggestCB.isChecked()){
                docSuggested = "1";
            }else{
                docSuggested = "0";
            }
            notes = healthRecordNotesET.getText().toString().trim();

            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }
        @Override
        protected String[] doInBackground(Void... params) {
            return uploadFile();
        }

        private String[] uploadFile() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost();
            httpPost = new HttpPost(WebServiceURL.getPatientHealthRecordsUrl());
            File folder = new File(Environment.getExternalStorageDirectory() + "/miscellaneous");
            String imgpath = "";
            File sourceFile = new File(imgpath);

            // fileUri wraps a stored absolute path, so getPath() returns that path.
            String sourcePath = fileUri.getPath();
            sourceFile = new File(sourcePath);
            try {
                AndroidMultiPartEntity androidMultiPartEntity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        // Turns the bytes written so far into a percentage of totalSize. For
                        // example, 50000 of 200000 gives 25.
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                androidMultiPartEntity.addPart("document", new FileBody(sourceFile));

                totalSize = androidMultiPartEntity.getContentLength();


                androidMultiPartEntity.addPart("patientId", new StringBody(patientId));
                androidMultiPartEntity.addPart("recordType", new StringBody(recordType));
                androidMultiPartEntity.addPart("doctorId", new StringBody(docId));
                androidMultiPartEntity.addPart("notes", new StringBody(notes));
                androidMultiPartEntity.addPart("clinic", new StringBody(clinicName));
                androidMultiPartEntity.addPart("doctor", new StringBody(doctorName));
                androidMultiPartEntity.addPart("location", new StringBody(clinicLocation));
                androidMultiPartEntity.addPart("suggest", new StringBody(docSuggested));
                String token = "";
                token = AldeNiaSharedPreferenceManager.getKey(FileUploadActivity.this, "userToken", null);
                // The user token from shared preferences is sent in the GIGATOKEN header.
                httpPost.addHeader("GIGATOKEN", token);
                httpPost.setEntity(androidMultiPartEntity);

                HttpResponse httpResponse = null;
                httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                String responseSting = EntityUtils.toString(httpEntity);
                if (statusCode == 200) {
                    AppointmntDetailsActivity.healthRecordStateChange = true;
                }
                // Status and body are returned as strings. On an I/O failure both stay null, and
                // onPostExecute reads that as code 0.
                apiResponse[0] = String.valueOf(statusCode);
                apiResponse[1] = responseSting;


            } catch (ClientProtocolException e) {
                e.toString();
            } catch (IOException e) {
                e.toString();
            }
            return apiResponse;

        }

        @Override
        protected void onPostExecute(String[] message) {
            super.onPostExecute(message);
            try {

                // a failed request leaves no status code
                int responseCode = message[0] != null ? Integer.parseInt(message[0]) : 0;
                String body = message[1];
                if (responseCode == 200) {
                    JSONObject object = new JSONObject(body);
                    JSONObject details = object.optJSONObject("details");
                    // details.healthrecordId ties the remaining files to this record. The points
                    // value is kept for the closing dialog.
                    healthRecordId = details.getString("healthrecordId");
                    earnedPoints = object.optString("points");
                    // The row is deleted only after the server accepted it, so the next
                    // getLastImage returns a different row.
                    myDb.deleteImage(imageId);
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                            uploadSingleImage(earnedPoints);
                        } else {
                            // Without a connection the chain pauses here. The remaining rows stay
                            // in the store.
                            internetFailureDialog.show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                else{
                    // On failure the row stays in the store, and the button is enabled again for
                    // another attempt.
                    progressDialog.dismiss();
                    uploadHealthRecordsBTN.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one further file to getSingleHealthRecordUrl, with only the document and the
     * healthrecordId. On 200 it deletes that row and calls uploadSingleImage again, which ends the
     * chain once no rows remain.
     */
    private class uploadFileWithIdToGigaServer extends AsyncTask<Void, Integer, String[]> {
        private Context context;
        private Uri fileUri;
        private String[] apiResponseId = new String[2];
        /**
         * Index of this file in the batch, used only in the progress title.
         */
        private int count =0;

        private uploadFileWithIdToGigaServer(Context context, Uri fileUri , int count) {
            this.context = context;
            this.fileUri = fileUri;
            this.count = count;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The title is updated on each progress tick, for example "Uploading (2 / 3) ...".
            progressDialog.setTitle("Uploading ("+count+" / "+imageCount+") ...");
            progressDialog.setProgress(progress[0]);

        }
        @Override
        protected String[] doInBackground(Void... params) {
            return uploadFile();
        }

        private String[] uploadFile() {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost();
            httpPost = new HttpPost(WebServiceURL.getSingleHealthRecordUrl());
            File folder = new File(Environment.getExternalStorageDirectory() + "/miscellaneous");
            String imgpath = "";
            File sourceFile = new File(imgpath);

            String sourcePath = fileUri.getPath();
            sourceFile = new File(sourcePath);
            try {
                AndroidMultiPartEntity androidMultiPartEntity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });
                androidMultiPartEntity.addPart("document", new FileBody(sourceFile));
                // Set by the first-file task before this chain began, so every later file joins
                // the same record.
                androidMultiPartEntity.addPart("healthrecordId", new StringBody(healthRecordId));
                String token = "";
                token = AldeNiaSharedPreferenceManager.getKey(FileUploadActivity.this, "userToken", null);
                totalSize = androidMultiPartEntity.getContentLength();
                httpPost.addHeader("GIGATOKEN", token);
                httpPost.setEntity(androidMultiPartEntity);

                HttpResponse httpResponse = null;
                httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                String responseSting = EntityUtils.toString(httpEntity);
                if (statusCode == 200) {
                    AppointmntDetailsActivity.healthRecordStateChange = true;
                }
                apiResponseId[0] = String.valueOf(statusCode);
                apiResponseId[1] = responseSting;


            } catch (ClientProtocolException e) {
                e.toString();
            } catch (IOException e) {
                e.toString();
            }
            return apiResponseId;

        }

        @Override
        protected void onPostExecute(String[] message) {
            super.onPostExecute(message);
            try {

                // a failed request leaves no status code
                int responseCode = message[0] != null ? Integer.parseInt(message[0]) : 0;
                String body = message[1];
                if (responseCode == 200) {
                    // The body must parse as a JSON object before the row is deleted. A parse
                    // failure is caught below and the chain stops.
                    JSONObject object = new JSONObject(body);
                    myDb.deleteImage(imageId);
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {

                            // Passes on the points stored from the first upload, since this
                            // response's points are not read.
                            uploadSingleImage(earnedPoints);
                        } else {
                            internetFailureDialog.show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    progressDialog.dismiss();
                    uploadHealthRecordsBTN.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Something went wrong please try again", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }





    /**
     * Loads the user's doctors for the spinner while the loading dialog shows. A 200 response
     * builds the placeholder, then each doctor with its clinicDoctorId, then "Others". A 204
     * response or an empty list gives only the placeholder and "Others". Other codes leave the
     * spinner without a new adapter. The finally block always dismisses the dialog.
     */
    public class UserListofDoctors extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Any failure is printed and turned into a null result, which onPostExecute must
                // handle.
                return WebServiceClass.getMyDoctorsService(getApplicationContext());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject message) {
            super.onPostExecute(message);
            try {

                // A null result throws here and is caught below. The finally block still dismisses
                // the dialog.
                if (message.getInt("responseCode") == 200) {

                    dialog.dismiss();
                    userDoctorNameList.clear();
                    userDoctorIdList.clear();
                    userDoctorNameList.add(0, "Select Doctor");
                    userDoctorIdList.add(0, "0");


                    JSONArray jsonArray = message.optJSONArray("details");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String accountId = object.getString("userDoctorId");
                            // The spinner's id list stores clinicDoctorId, and that id is sent as
                            // doctorId with the first upload.
                            String doctorId = object.getString("clinicDoctorId");
                            String doctorName = object.getString("doctorName");

                            userDoctorNameList.add(doctorName);
                            userDoctorIdList.add(doctorId);


                        }
                        if (userDoctorNameList.size() > 0) {
                            // "Others" goes last with the id "Other". The spinner listener turns
                            // that choice into the suggestion flow.
                            userDoctorNameList.add("Others");
                            userDoctorIdList.add("Other");
                            doctorAdapter = new ArrayAdapter(getApplicationContext(), R.layout.row_health_records, userDoctorNameList);
                            doctorSPNR.setAdapter(doctorAdapter);
                        } else {
                            userDoctorNameList.add("Others");
                            userDoctorIdList.add("Other");
                            doctorAdapter = new ArrayAdapter(getApplicationContext(), R.layout.row_health_records, userDoctorNameList);
                            doctorSPNR.setAdapter(doctorAdapter);
                        }
                    }   else {
                        userDoctorNameList.clear();
                        userDoctorIdList.clear();
                        userDoctorNameList.add(0, "Select Doctor");
                        userDoctorIdList.add(0, "0");
                        userDoctorNameList.add("Others");
                        userDoctorIdList.add("Other");
                        doctorAdapter = new ArrayAdapter(getApplicationContext(), R.layout.row_health_records, userDoctorNameList);
                        doctorSPNR.setAdapter(doctorAdapter);
                    }


                } else if (message.getInt("responseCode") == 204) {
                    // No doctors on record: only the placeholder and "Others" are offered, so the
                    // user has to suggest a doctor.
                    userDoctorNameList.clear();
                    userDoctorIdList.clear();
                    userDoctorNameList.add(0, "Select Doctor");
                    userDoctorIdList.add(0, "0");
                    userDoctorNameList.add("Others");
                    userDoctorIdList.add("Other");
                    doctorAdapter = new ArrayAdapter(getApplicationContext(), R.layout.row_health_records, userDoctorNameList);
                    doctorSPNR.setAdapter(doctorAdapter);

                }

            } catch (Throwable throwable) {
                try {
                    dialog.dismiss();
                    throwable.printStackTrace();
                } catch (Throwable exp) {
                    exp.printStackTrace();
                }
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }


        }
    }

}
