/*
 * Collects camera photos, gallery images and PDFs for one appointment, keeps a private copy and a
 * database row for each, previews them and then uploads them one at a time as a single health
 * record. onCreate clears earlier rows and copies, reads the starting source type from the intent
 * and opens the camera, gallery or file chooser, first requesting permissions when needed and
 * coming back through onRequestPermissionsResult. Picked results arrive in onActivityResult:
 * camera files are copied at once, and picker URIs are copied by the gettingPaths background task.
 * On upload, the first file goes out with the appointment id, record type and notes. The
 * healthrecordId from that reply goes with each later file, each success deleting its row and
 * calling uploadSingleImage until no rows remain. Static fields such as healthRecordId,
 * recordType, notes and imageType, plus imageId, totalSize and progressDialog, are shared by the
 * activity and its background tasks.
 */
package com.aldenia.app.AppointmentDetails.health_records;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.aldenia.app.medical_records.AndroidMultiPartEntity;
import com.aldenia.app.medical_records.ChangeAddMoreRecordsTitle;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.DBHelper;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.CheckInternetConnection;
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

/**
 * The overrides addNew, numberOfRows and getContext come from the implemented interfaces, and the
 * activity passes itself several times to RecordsPreviewAdapter so the preview list can call back
 * into it.
 */
public class UploadActivity extends AppCompatActivity implements CameraGalleryViewInterface, View.OnClickListener, ChangeAddMoreRecordsTitle {
    private RecyclerView gvGallery;
    /**
     * Source URIs of the picked or captured files, in the order they were added;
     * previewSelectedImages shows the list only when this is non-empty.
     */
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    ArrayList<Uri> mCamArrayUri = new ArrayList<>();
    private ProgressDialog progressDialog;
    private RecordsPreviewAdapter recordsPreviewAdapter;
    /**
     * Rebuilt as an empty array at the start of an upload and again for each later file; static,
     * so it outlives the activity instance.
     */
    public static JSONArray imagesArray;
    List<String> recordTypeList;
    /**
     * Filled from details.healthrecordId in the first upload's reply; every later file is posted
     * with it, so the later uploads must not start before the first one succeeds.
     */
    public static String healthRecordId;
    public static String uploadImage;
    private EditText healthRecordNotesET;
    private static String despath;
    private DBHelper myDb;
    private CheckBox docSuggestCB;
    private Button uploadHealthRecordsBTN;
    /**
     * Type string of the database row being uploaded, read from its "imageType" column just before
     * the row's upload task starts.
     */
    public static String uploadingImageType;
    /**
     * Static fields keep their values after the activity closes, so fields that must start fresh
     * are reset in onCreate.
     */
    public static String docSuggested = "0";
    public static String recordType;
    public static String clinicLocation = "";
    public static String clinicName = "";
    public static String doctorName = "";
    /**
     * Request code for the camera; 888 is used for the gallery and 666 for the file chooser, and
     * onActivityResult branches on these three values.
     */
    private int TAKE_PICTURE = 777;
    /**
     * FileProvider content URI of the temp file the camera app writes into; it is the URI added to
     * the preview after a successful capture.
     */
    private Uri cImageUri;

    /**
     * Appointment id from the "appointmentId" intent extra; it is sent as the appointmentId part
     * of the first upload.
     */
    public static String appId;
    /**
     * Number of the file being uploaded, shown as the left side of "(n / total)": 0 before an
     * upload, 1 for the first file, then one higher for each later file.
     */
    public static int fileIncrement;
    private ArrayAdapter doctorAdapter;
    private ArrayAdapter recordTypeAdapter;
    private LinearLayout addMoreRecords;
    Spinner recordTypeSPNR;
    Spinner doctorSPNR;
    /**
     * Content length of the entity being posted; the progress listeners of both upload tasks
     * divide transferred bytes by it to get a percentage.
     */
    long totalSize = 0;
    private TextView tv_title_txt;
    public static String docId;
    public static String docName;
    private ProgressDialog mProgressDialog;
    TextView tv_upload_records;
    public static String notes;
    private ImageView iv_backPress;
    Boolean onBackPressed = false;
    public Dialog dialog;
    public Dialog internetFailureDialog;
    /**
     * "png" or "pdf", set when a source is chosen and stored with each database row inserted
     * afterwards, so it has to be set before the file arrives.
     */
    public static String imageType;
    public static final String VIDEO = "video/*";
    public static final String AUDIO = "audio/*";
    public static final String IMAGE = "image/*";
    public static final String TEXT = "text/*";
    public static final String PDF = "application/pdf";
    public static final String DOC = "application/msword";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String XLS = "application/vnd.ms-excel";
    public static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    /**
     * Permission request codes: 13 asks for camera plus storage, 14 for storage before the
     * gallery, 15 for storage before the PDF chooser; each has its own case in
     * onRequestPermissionsResult.
     */
    final int REQUEST_CODE = 13;
    final int REQUEST_GALLERY_CODE = 14;
    final int REQUEST_PDF_CODE = 15;
    private Boolean emptyAdded = false;
    int selectedDoctorPosition = 0;
    /**
     * 0 means the "Select Type" placeholder is still chosen; validationSuccess refuses to upload
     * in that state.
     */
    int selectedRecordPosition;
    /**
     * Row count taken when an upload starts; it is the total shown in the progress title.
     */
    int imageCount = 0;
    int percent = 0;
    /**
     * Source type: 1 camera, 2 gallery, 3 PDF. It comes from the "type" intent extra and is
     * replaced when an option in the bottom sheet is tapped.
     */
    private int type = 0;
    private Uri selectedImage = null;
    /**
     * True once at least one file has been added; while it is true, a back press shows the discard
     * warning instead of closing.
     */
    private boolean recordsAlert = false;
    private boolean uploadedCompletly = false;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    AlertDialog.Builder cameraAlertDialogBuilder;
    AlertDialog cameraAlertDialog;
    /**
     * Bottom sheet of source choices; the askFor* methods cancel it once the chosen source has
     * been opened.
     */
    private static BottomSheetDialog basDialog;
    /**
     * Absolute path of the temp file made by createImageFile; onActivityResult reads it back to
     * copy the captured photo.
     */
    String currentPhotoPath;
    /**
     * Id of the database row being uploaded; it is deleted after a 200 reply so that the next
     * getLastImage call returns a different row.
     */
    String imageId;
    ArrayList<Uri> uriArrayList = new ArrayList<>();
    /**
     * Paths of the private copies, in insertion order; the preview adapter gets this list together
     * with mArrayUri.
     */
    ArrayList<String> dburiArrayList = new ArrayList<>();
    private ArrayList<String> userDoctorNameList = new ArrayList<>();
    private ArrayList<String> userDoctorIdList = new ArrayList<>();
    /**
     * "points" value from the first upload's reply, passed through the chain of later uploads to
     * the final success message.
     */
    private String earnedPoints = "";

    /**
     * The back arrow turns itself off when tapped to block a second tap; coming back to the screen
     * turns it on again.
     */
    @Override
    public void onResume() {
        iv_backPress.setClickable(true);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the views, resets the shared static state, empties the database table and the
        // private folder, and then opens the source given by the intent straight away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apt_specific_health_record_upload);
        gvGallery = findViewById(R.id.recordsGrid);
        healthRecordNotesET = findViewById(R.id.healthRecordNotesET);
        uploadHealthRecordsBTN = findViewById(R.id.uploadHealthRecordsBTN);
        addMoreRecords = findViewById(R.id.addMoreRecordsLL);
        tv_upload_records = findViewById(R.id.tv_upload_records);
        recordTypeSPNR = findViewById(R.id.recordTypeSPNR);
        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        tv_title_txt.setText("Add Health Record");
        // These statics keep values from any earlier visit to this screen, so they are reset
        // before new files are added.
        uploadingImageType = "";
        recordType = "Report";
        earnedPoints = "";
        myDb = new DBHelper(UploadActivity.this);
        // Leftover rows would be counted by numberOfRows and uploaded with this record, so the
        // table is emptied before anything is added.
        myDb.deleteAllImages();
        fileIncrement = 0;
        //recordType
        recordTypeList = new ArrayList<>();
        // Index 0 is a placeholder; the spinner listener and validationSuccess both treat position
        // 0 as no choice.
        recordTypeList.clear();
        recordTypeList.add("Select Type");
        recordTypeList.add("Report");
        recordTypeList.add("Prescription");
        recordTypeList.add("Invoice");
        appId = getIntent().getStringExtra("appId");

        recordTypeAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.row_health_records, recordTypeList);
        recordTypeSPNR.setAdapter(recordTypeAdapter);
        dialog = AVUtils.getAnimDialog(UploadActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(UploadActivity.this);
        listeners();
        // Removes the copies made on an earlier visit so the private folder matches the
        // just-emptied table.
        deleteDirData();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A missing "type" extra leaves type at 0, which falls to the default case and opens
            // nothing.
            type = b.getInt("type");
        }
        redirectBasedOnImageType(type);

        recordTypeSPNR.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing the placeholder leaves recordType at its last value ("Report" at
                // start), but position 0 still blocks upload in validationSuccess.
                if (i != 0) {
                    recordType = recordTypeList.get(i);
                    selectedRecordPosition = i;
                } else {
                    selectedRecordPosition = 0;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        uploadHealthRecordsBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only starts when at least one file is stored and a type is chosen; a second tap
                // is blocked because uploadImagesToServer disables the button.
                if (validationSuccess()) {
                    uploadImagesToServer();
                }
            }
        });
    }

    /**
     * Opens the source for the given type once its permissions are held. If a permission is
     * missing, a request is sent and this method returns; onRequestPermissionsResult calls it
     * again with the same type after a grant. The camera case passes two gates in turn, camera and
     * then storage, so it can take two rounds of requests. Exceptions are only printed.
     */
    private void redirectBasedOnImageType(int type) {
        try {
            switch (type) {
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                                PackageManager.PERMISSION_GRANTED) {
                            // The request result comes back under REQUEST_CODE, whose grant path
                            // calls this method again.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
                        } else {
                            imageType = "png";
                            // isStoragePermissionGranted sends its own request when storage is
                            // missing, so the camera opens only on the later call made after that
                            // grant.
                            if (isStoragePermissionGranted())
                                captureImage();
                            break;
                        }
                    } else {
                        imageType = "png";
                        captureImage();
                        break;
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
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks files first and record type second, so with neither in place only the "Capture/Select
     * Files" message is shown.
     */
    private boolean validationSuccess() {
        if (myDb.numberOfRows() == 0) {
            Toast.makeText(UploadActivity.this, "Capture/Select Files to Upload", Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedRecordPosition == 0) {
            Toast.makeText(UploadActivity.this, "Select Record Type", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The camera wrote to currentPhotoPath, so that file is copied into the private
            // folder, which FileUtils.copyFile creates if needed. A row is then inserted for the
            // copy with "0" as its first argument. The content URI goes to the preview list. A
            // copy failure is shown as a toast and no row is added.
            if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {
                recordsAlert = true;
                mArrayUri.add(cImageUri);
                // currentPhotoPath is a plain absolute path, so parsing it and turning it back
                // into a String gives the same path for the File.
                Uri uri = Uri.parse(currentPhotoPath);
                File file = new File(String.valueOf(uri));
                try {

                    File targetFile = new File(getFilesDir().getAbsolutePath() + "/Aldenia/" + file.getName());

                    FileUtils.copyFile(file, targetFile);
                    myDb.insertImage("0", String.valueOf(targetFile), imageType);
                    dburiArrayList.add(String.valueOf(targetFile));
                } catch (Exception e) {

                    Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();

                }

            }

            // Gallery (888) and chooser (666) results are handled the same way: a result that
            // carries ClipData counts as a multiple selection even if getData is also set.
            if (requestCode == 888 && resultCode == RESULT_OK && data != null) {
                recordsAlert = true;
                if (data.getData() != null && data.getClipData() == null) {
                    singleFileSelection(data);
                } else if (data.getClipData() != null) {
                    multipleFileSelection(data);
                }

            } else if (requestCode == 666 && resultCode == RESULT_OK && data != null) {
                recordsAlert = true;

                if (data.getData() != null && data.getClipData() == null) {
                    singleFileSelection(data);
                } else if (data.getClipData() != null) {
                    multipleFileSelection(data);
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
            Toast.makeText(UploadActivity.this, "Something went wrong@A" + e, Toast.LENGTH_LONG).show();
        } finally {
            // Runs after every result, including failures. The preview is built from mArrayUri,
            // which has already been updated, while the copies made by gettingPaths may still be
            // in progress.
            previewSelectedImages();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty table turns the warning off first. While files are held the discard warning is
     * shown; DISCARD clears recordsAlert and calls this method again so the second pass closes the
     * screen.
     */
    @Override
    public void onBackPressed() {


        if (myDb.numberOfRows() == 0) {
            recordsAlert = false;
        }
        if (recordsAlert) {
            backPressedWarning();
        } else if (uploadedCompletly) {
            super.onBackPressed();
            UploadActivity.this.finish();
        } else {
            super.onBackPressed();
            UploadActivity.this.finish();
        }
    }

    /**
     * DISCARD only leaves the screen; the stored rows stay until the next onCreate or a
     * numberOfRows(0) callback clears them.
     */
    private void backPressedWarning() {
        alertDialogBuilder = new AlertDialog.Builder(UploadActivity.this);
        alertDialogBuilder.setMessage("All Files Added to this Record will be Deleted");
        alertDialogBuilder.setPositiveButton("DISCARD",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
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
        //Showing the alert dialog
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Collects each URI from the ClipData and hands the whole list to one gettingPaths task, so
     * copying and database inserts happen off the UI thread behind a single progress dialog.
     */
    private void multipleFileSelection(Intent data) {
        ArrayList<Uri> selected = new ArrayList<>();
        ClipData clipData = data.getClipData();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            Uri uri = null;
            try {
                uri = clipData.getItemAt(i).getUri();
                selected.add(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mArrayUri.add(uri);
        }
        gettingPaths pathsFile = new gettingPaths(UploadActivity.this);
        pathsFile.execute(selected);
    }

    /**
     * Handles a result with one URI. For the camera type it uses the temp photo path instead of
     * the returned data, then copies it on a background task as multipleFileSelection does.
     */
    private void singleFileSelection(Intent data) {
        ArrayList<Uri> selected = new ArrayList<>();
        Uri uri;
        if (type == 1) {
            uri = Uri.parse(currentPhotoPath);

        } else {
            uri = data.getData();
        }
        selected.add(uri);
        mArrayUri.add(uri);
        gettingPaths pathsFile = new gettingPaths(UploadActivity.this);
        pathsFile.execute(selected);
    }

    /**
     * Deletes the direct children of the private folder; File.delete cannot remove a subfolder
     * that still has contents.
     */
    private void deleteDirData() {
        File dir = new File(getFilesDir() + "/Aldenia");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    /**
     * Builds a fresh horizontal adapter over the current URI and path lists after every result
     * instead of updating the old one; with nothing selected the list is hidden.
     */
    private void previewSelectedImages() {
        if (!mArrayUri.isEmpty()) {
            Log.v("LOG_TAG", "Selected Images" + mArrayUri);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            gvGallery.setLayoutManager(layoutManager);
            recordsPreviewAdapter = new RecordsPreviewAdapter(myDb, this, this, mArrayUri, dburiArrayList, this, this);
            gvGallery.setAdapter(recordsPreviewAdapter);
            recordsPreviewAdapter.notifyDataSetChanged();
        } else {
            gvGallery.setVisibility(View.GONE);
        }
    }

    /**
     * Callback for adding another file from the preview list; it always opens the camera, whatever
     * the current type.
     */
    @Override
    public void addNew() {
        captureImage();
    }


    /**
     * Opens the camera only when some app can handle ACTION_IMAGE_CAPTURE. The camera writes into
     * a temp file through a FileProvider URI whose authority "com.aldenia.app" must match a
     * declared provider. On Lollipop and newer, the intent flag grants write access. On older
     * versions each matching package is given read and write access by name. If the temp file
     * cannot be made, the camera still opens but without EXTRA_OUTPUT.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                cImageUri = FileProvider.getUriForFile(this, "com.aldenia.app", photoFile);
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
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }

    /**
     * Names the file "JPEG_" + a yyyyMMdd_HHmmss timestamp + "_", plus the random part that
     * createTempFile adds and ".jpg", so two captures in the same second still get different
     * names. The file lives in the app's external Pictures folder.
     */
    private File createImageFile() throws IOException {
        //get a unique name of the image
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        // Save a file: path for using again
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * getFileChooserIntent builds its own intent and ignores the one passed in, so only the type
     * number matters here.
     */
    private void redirectToFileChooser() {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(getFileChooserIntent(intent, String.valueOf(type)), 666);
    }


    private void redirectToGallery() {
        Intent intent = new Intent();
        // Sets the type as image/*. This ensures only components of type image are selected
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);

        // Wrapping in createChooser lets the user pick which gallery app answers; the result comes
        // back under 888.
        startActivityForResult(Intent.createChooser(intent, "SelectFromGallery"), 888);
    }


    /**
     * Both views go to the activity's own onClick, which switches on the view id.
     */
    private void listeners() {
        addMoreRecords.setOnClickListener(this);
        iv_backPress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addMoreRecordsLL:
                bottomActionSheetForAll();
                break;
            case R.id.iv_backPress:
                // Disabled before navigating so a fast second tap does nothing; onResume turns it
                // back on.
                iv_backPress.setClickable(false);
                onBackPressed = true;
                onBackPressed();
                break;
        }
    }

    private Intent getFileChooserIntent(Intent intent, String type) {
        String[] mimeTypes;
        if (type.equalsIgnoreCase("3")) {
            mimeTypes = new String[]{"application/pdf"};
        } else {
            mimeTypes = new String[]{"image/*", "application/pdf"};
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
     * Returns true straight away when storage is granted or the version is below M. Otherwise it
     * sends a request under REQUEST_GALLERY_CODE and returns false, so the caller must wait for
     * that callback, which calls redirectBasedOnImageType again.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("UploadActivity", "Permission is granted");
                return true;
            } else {
                Log.v("UploadActivity", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("UploadActivity", "Permission is granted");
            return true;
        }
    }

    /**
     * Reads the provider's DISPLAY_NAME for the URI. It returns "" when the cursor is null or
     * empty or the read throws, and the cursor is closed in every case.
     */
    public String getFileName(Uri uri) {
        String result = "";
        String displayName = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                displayName = result;
                Log.i("UploadActivity", "Display Name: " + displayName);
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
     * Called with the number of files left; at 0 the label reads "Upload Files" and the table is
     * emptied again so it holds nothing left over.
     */
    @Override
    public void numberOfRows(int rowCount) {
        switch (rowCount) {
            case 0:
                tv_upload_records.setText("Upload Files");
                myDb.deleteAllImages();
                break;
            default:
                tv_upload_records.setText("Upload More Files");
                break;
        }
    }

    /**
     * Each case first marks its permissions as granted and then overwrites them with the real
     * results. A permission that was already held, and so left out of the request, still counts as
     * granted. Example: camera alone requested and denied gives camera=denied, storage=granted and
     * the text "Camera permission"; both denied gives "Camera, Storage permissions". An empty
     * grantResults, as when the request is cut short, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Map<String, Integer> perms = new HashMap<String, Integer>();
        // Initial
        switch (requestCode) {
            case REQUEST_CODE:
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        redirectBasedOnImageType(type);

                    } else {
                        // Permission Denied
                        String permsEnables = "";
                        if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            permsEnables += "Camera";
                        }

                        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (permsEnables.length() > 0) permsEnables += ", Storage";
                            else permsEnables += "Storage";
                        }

                        if (permsEnables.contains(",")) {
                            permsEnables += " permissions";
                        } else {
                            permsEnables += " permission";
                        }

                        // The rationale check is true after an ordinary denial, so the app
                        // explains and can ask again. It is false once the user has chosen not to
                        // be asked again, so only the settings screen can help then.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            showDialogOK("This app requires the " + permsEnables + " to proceed further!",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Both buttons of showDialogOK share this listener, so
                                            // only RETRY, the positive button, asks again.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    askForMultiplePermissions();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            // Built again from the same map, giving the same text as permsEnables
                            // for the settings dialog.
                            String permsEnables1 = "";
                            if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                permsEnables1 += "Camera";
                            }

                            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                if (permsEnables1.length() > 0) permsEnables1 += ", Storage";
                                else permsEnables1 += "Storage";
                            }
                            dialogForSettings("Permission Denied", "This app requires the " + (permsEnables1.contains(",") ?
                                    permsEnables1 + " permissions" : permsEnables1 + " permission") + " to proceed further!");
                        }
                    }
                }
                break;

            // Storage for the gallery; this code is also used by isStoragePermissionGranted, so a
            // grant here calls redirectBasedOnImageType for any current type.
            case REQUEST_GALLERY_CODE:
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        redirectBasedOnImageType(type);

                    } else {
                        // Permission Denied

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            showDialogOK("This app requires Storage permission to proceed further!",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    askForGalleryPermissions();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            dialogForSettings("Permission Denied", "Enable Storage permission to proceed further!");
                        }
                    }
                }
                break;

            // Storage before the PDF chooser; the steps are the same as for the gallery case, only
            // RETRY goes back through askForPdfPermissions.
            case REQUEST_PDF_CODE:
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                        redirectBasedOnImageType(type);

                    } else {
                        // Permission Denied

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            showDialogOK("This app requires Storage permission to proceed further!",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    askForPdfPermissions();
                                                    break;
                                            }
                                        }
                                    });
                        } else {
                            dialogForSettings("Permission Denied", "Enable Storage permission to proceed further!");
                        }
                    }
                }
                break;


            default:
                break;
        }
    }


    /**
     * Starts the upload chain. It takes the row count as the total, reads one row through
     * getLastImage, opens a progress dialog titled "(1 / total)" and starts the first upload task.
     * Later files are started from that task's onPostExecute through uploadSingleImage.
     */
    private void uploadImagesToServer() {
        imageCount = 0;
        // Set to 1 so the first title reads "(1 / N)"; uploadSingleImage adds one for each later
        // file.
        fileIncrement = 1;
        uploadHealthRecordsBTN.setEnabled(false);
        Toast.makeText(getApplicationContext(), "Uploading...", Toast.LENGTH_LONG).show();
        imagesArray = new JSONArray();
        try {
            Log.v("IMAGE_COUNT", "" + myDb.numberOfRows());
            imageCount = myDb.numberOfRows();
            JSONObject dbResult = myDb.getLastImage();
            if (dbResult.length() != 0) {
                imageId = dbResult.getString("id");
                String aptImageUri = dbResult.getString("image");
                // This local shadows the imageType field, so the stored source type used for new
                // rows is left as it is.
                String imageType = dbResult.getString("imageType");
                Uri aptImageUrl = Uri.parse(aptImageUri);
                uploadingImageType = imageType;
                progressDialog = new ProgressDialog(UploadActivity.this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("Uploading (" + fileIncrement + " / " + imageCount + ") ...");

                progressDialog.show();
                new uploadFirstFileToGigaServer(UploadActivity.this, aptImageUrl).execute();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the chain after a row has been uploaded and deleted. If rows remain, it starts the
     * next upload; otherwise it finishes the whole upload. Example with 3 files: the first task
     * deletes a row, this sees 2 and starts file 2; that task deletes one, this sees 1 and starts
     * file 3; after its delete this sees 0 and runs the completion branch.
     */
    private void uploadSingleImage(String points) {
        int dbResultsCount = myDb.numberOfRows();

        try {
            if (dbResultsCount != 0) {
                imagesArray = new JSONArray();
                JSONObject dbResult = myDb.getLastImage();
                Log.v("DBResult", "" + dbResult);
                if (dbResult.length() != 0) {
                    imageId = dbResult.getString("id");
                    String aptImageUri = dbResult.getString("image");
                    uploadingImageType = dbResult.getString("imageType");
                    Uri aptImageUrl = Uri.parse(aptImageUri);
                    fileIncrement = fileIncrement + 1;
                    new uploadFileWithIdToGigaServer(UploadActivity.this, aptImageUrl, fileIncrement).execute();
                }

            } else {
                // Completion: turns the discard warning off, sends an empty message 0 through
                // CameraGalleryFileChooserActivity.finish and flags the appointment details screen
                // to reload its health records.
                uploadHealthRecordsBTN.setEnabled(true);
                recordsAlert = false;
                uploadedCompletly = true;
                dialog.dismiss();
                CameraGalleryFileChooserActivity.finish.sendEmptyMessage(0);
                AppointmntDetailsActivity.healthRecordStateChange = true;
                // The points text is shown only when it is non-empty and not the literal "null",
                // which optString returns for a JSON null value.
                if (points.length() > 0 && !points.equalsIgnoreCase("null")) {
                    progressDialog.dismiss();
                    confirmToExit(UploadActivity.this, recordType + " Uploaded Successfully. " + points);
                } else {
                    Toast.makeText(getApplicationContext(), recordType + " Uploaded Successfully", Toast.LENGTH_LONG).show();
                    onBackPressed();
                    UploadActivity.this.finish();
                }

            }
        } catch (JSONException e) {
            dialog.dismiss();
            e.printStackTrace();
        }

    }


    /*
     * Uploading the file to server
     * */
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
            // The notes are read here on the UI thread, since doInBackground must not touch views;
            // the static then carries them into the request.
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

        /**
         * Returns {status, body} as strings. On a protocol or IO error both stay null, and
         * onPostExecute reads that as status 0.
         */
        private String[] uploadFile() {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost();
            httppost = new HttpPost(WebServiceURL.getHealthRecordUrl());
            String extr = Environment.getExternalStorageDirectory().toString();
            File mFolder = new File(extr + "/miscellaneous");

            String imagePath = "";

            File sourceFile = new File(imagePath);
            File file11 = new File(fileUri.getPath());

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Percentage of bytes sent against totalSize; e.g. 512000 of
                                // 2048000 bytes gives (512000 / 2048000.0) * 100 = 25. The cast
                                // truncates, so 99.9 shows as 99.
                                publishProgress((int) ((num / (float) totalSize) * 100));

                            }
                        });
                FileBody fileBody = new FileBody(file11);
                entity.addPart("document", fileBody);
                // Set before execute so the listener, which is only called while the request is
                // being written, has a divisor.
                totalSize = entity.getContentLength();
                StringBody aptIdBODY = new StringBody(appId);
                entity.addPart("appointmentId", aptIdBODY);
                StringBody recordTypeBODY = new StringBody(recordType);
                entity.addPart("recordType", recordTypeBODY);
                StringBody notesBODY = new StringBody(notes);
                entity.addPart("notes", notesBODY);
                // Token saved under "userToken"; it goes in the GIGATOKEN header of both upload
                // requests.
                String key = AldeNiaSharedPreferenceManager.getKey(UploadActivity.this, "userToken", null);
                httppost.addHeader("GIGATOKEN", key);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                String responseString = EntityUtils.toString(r_entity);
                if (statusCode == 200) {
                    // Flags the appointment screen to reload as soon as the server accepts a file,
                    // even if a later file fails.
                    AppointmntDetailsActivity.healthRecordStateChange = true;
                }

                apiResponse[0] = String.valueOf(statusCode);
                apiResponse[1] = responseString;

            } catch (ClientProtocolException e) {
                e.toString();
            } catch (IOException e) {
                e.toString();
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // a failed request leaves no status code
            int status = result[0] != null ? Integer.parseInt(result[0]) : 0;
            String responseString = result[1];
            try {
                if (status == 200) {
                    JSONObject json = new JSONObject(responseString);
                    JSONObject detailsObject = json.optJSONObject("details");
                    // getString throws if details or healthrecordId is missing, which ends in the
                    // outer catch before the row is deleted.
                    healthRecordId = detailsObject.getString("healthrecordId");
                    earnedPoints = json.optString("points");

                    myDb.deleteImage(imageId);
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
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

    /*
     * Uploading the file to server
     * */
    private class uploadFileWithIdToGigaServer extends AsyncTask<Void, Integer, String[]> {
        private int count = 0;
        private Context context;
        private Uri fileUri;
        private String[] apiResponseId = new String[2];

        private uploadFileWithIdToGigaServer(Context context, Uri fileUri, int fileCount) {
            this.context = context;
            this.fileUri = fileUri;
            this.count = fileCount;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // The title is set on every progress tick because the dialog was opened by the first
            // task with "(1 / N)" and each task has its own count.
            progressDialog.setTitle("Uploading (" + count + " / " + imageCount + ") ...");
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return uploadFile();
        }

        private String[] uploadFile() {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost();
            httppost = new HttpPost(WebServiceURL.getSingleHealthRecordUrl());
            String extr = Environment.getExternalStorageDirectory().toString();
            File mFolder = new File(extr + "/miscellaneous");
            String s = "";
            String imagePath = "";

            Log.d("progressUpdate:==>", String.valueOf(percent));
            File sourceFile = new File(imagePath);
            File file11 = new File(fileUri.getPath());
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Same percentage as the first task, using the totalSize this task
                                // set before executing.
                                publishProgress((int) ((num / (float) totalSize) * 100));

                            }
                        });
                FileBody fileBody = new FileBody(file11);
                entity.addPart("document", fileBody);
                StringBody healthRecordIdBODY = new StringBody(healthRecordId);
                entity.addPart("healthrecordId", healthRecordIdBODY);
                String key = AldeNiaSharedPreferenceManager.getKey(UploadActivity.this, "userToken", null);
                // Computed after both parts are added, so the divisor covers the file and the id.
                totalSize = entity.getContentLength();
                httppost.addHeader("GIGATOKEN", key);
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                String responseString = EntityUtils.toString(r_entity);
                if (statusCode == 200) {
                    AppointmntDetailsActivity.healthRecordStateChange = true;
                }

                apiResponseId[0] = String.valueOf(statusCode);
                apiResponseId[1] = responseString;

            } catch (ClientProtocolException e) {
                s = e.toString();
            } catch (IOException e) {
                s = e.toString();
            }
            return apiResponseId;

        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            // a failed request leaves no status code
            int status = result[0] != null ? Integer.parseInt(result[0]) : 0;
            String responseString = result[1];
            try {
                if (status == 200) {
                    JSONObject json = new JSONObject(responseString);
                    myDb.deleteImage(imageId);
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                            // earnedPoints comes from the first task's reply, so the final message
                            // shows the points given when the record was created.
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
     * Shows the source choices. Each option sets imageType and type first, since the result
     * handlers and redirectBasedOnImageType read them. On M and newer it goes through the
     * permission helpers; on older versions it opens the source directly and closes the sheet.
     */
    public void bottomActionSheetForAll() {

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View bottomSheetLayout = inflater.inflate(R.layout.bas_medical_record_selection, null);
            basDialog = new BottomSheetDialog(this);
            basDialog.setContentView(bottomSheetLayout);
            LinearLayout basCameraLL = bottomSheetLayout.findViewById(R.id.bas_ll_camera);
            LinearLayout basGalleryLL = bottomSheetLayout.findViewById(R.id.bas_ll_gallery);
            LinearLayout basPdfLL = bottomSheetLayout.findViewById(R.id.bas_ll_pdf);
            LinearLayout basCloseLL = bottomSheetLayout.findViewById(R.id.bas_ll_close);
            basCameraLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    imageType = "png";
                    type = 1;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        askForMultiplePermissions();
                    } else {
                        redirectBasedOnImageType(type);
                        basDialog.cancel();
                    }
                }
            });
            basGalleryLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageType = "png";
                    type = 2;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UploadActivity.this.askForGalleryPermissions();
                    } else {
                        redirectBasedOnImageType(type);
                        basDialog.cancel();
                    }
                }
            });
            basPdfLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageType = "pdf";
                    type = 3;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UploadActivity.this.askForPdfPermissions();
                    } else {
                        redirectBasedOnImageType(type);
                        basDialog.cancel();
                    }
                }
            });
            basCloseLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    basDialog.cancel();
                }
            });
            basDialog.show();
            // The sheet's container has its background removed so only the inflated layout's own
            // background is drawn.
            final FrameLayout bottomSheet = basDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            bottomSheet.setBackground(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests only the permissions still missing, under REQUEST_CODE. When both are held it opens
     * the source at once and closes the bottom sheet.
     */
    public void askForMultiplePermissions() {
        // Check Permissions Now
        List<String> permissions = new ArrayList<>();
        if (!hasPermission(Manifest.permission.CAMERA)) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_CODE);
        } else {
            redirectBasedOnImageType(type);
            basDialog.cancel();
        }

    }

    /**
     * Same pattern for storage alone, under REQUEST_GALLERY_CODE.
     */
    public void askForGalleryPermissions() {
        // Check Permissions Now
        List<String> permissions = new ArrayList<>();
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_GALLERY_CODE);
        } else {
            redirectBasedOnImageType(type);
            basDialog.cancel();
        }
    }

    /**
     * Same pattern for storage alone, under REQUEST_PDF_CODE, so a denial leads to the
     * PDF-specific retry.
     */
    public void askForPdfPermissions() {
        // Check Permissions Now
        List<String> permissions = new ArrayList<>();
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), REQUEST_PDF_CODE);
        } else {
            redirectBasedOnImageType(type);
            basDialog.cancel();
        }
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system details screen for this app's package, where permissions can be turned on
     * after a permanent denial.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivity(myAppSettings);
    }

    /**
     * Not cancelable, so the user has to pick NOT NOW or SETTINGS.
     */
    private void dialogForSettings(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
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
     * Both buttons use the same listener, which tells them apart by the button constant it
     * receives.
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
     * Copies picked content URIs into app storage on a background thread behind a horizontal
     * progress dialog, adding a database row for each copy.
     */
    private class gettingPaths extends AsyncTask<ArrayList<Uri>, Integer, String> {
        private Context context;

        private gettingPaths(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Replaces the shared progressDialog field that the upload tasks also use, so this
            // task must not overlap an upload.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(progressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.setTitle("Updatiing with selected files...");
            progressDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(ArrayList<Uri>... params) {
            ArrayList<String> filePaths = new ArrayList<>();
            return saveFileInStorage(params[0]);
        }

        /**
         * For each URI that has a MIME type, it streams the content into the app's external
         * Downloads folder under its display name. It then copies that file into the private
         * folder, inserts a row with the current imageType and records the path. URIs without a
         * MIME type, or whose name is "", "." or "..", are skipped. Two files with the same
         * display name land on one path, and the later one overwrites the earlier. It returns
         * "Updating completed." if any copy was attempted, otherwise null.
         */
        private String saveFileInStorage(ArrayList<Uri> mArrayUri) {
            ArrayList<String> filePaths = new ArrayList<>();
            String msg = null;
            try {

                for (int i = 0; i < mArrayUri.size(); i++) {
                    Uri uri = mArrayUri.get(i);
                    String mimeType = getContentResolver().getType(uri);

                    if (mimeType != null) {

                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        // getName keeps only the last path part of the display name, so
                        // "a/b/report.pdf" becomes "report.pdf" and the file stays inside
                        // Downloads.
                        String fileName = new File(getFileName(uri)).getName();
                        if (!fileName.equals("") && !fileName.equals(".") && !fileName.equals("..")) {
                            File downloadDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                            File file = new File(downloadDir.getAbsolutePath() + "/" + fileName);
                            OutputStream outputStream = new FileOutputStream(file);
                            int read = 0;
                            try {
                                // The buffer is at least 8192 bytes, and larger when available()
                                // reports more bytes ready to read.
                                byte[] bytes = new byte[Math.max(inputStream.available(), 8192)];

                                while ((read = inputStream.read(bytes)) != -1) {
                                    outputStream.write(bytes, 0, read);
                                }
                                outputStream.flush();
                                String filePath = file.getAbsolutePath();
                                filePaths.add(filePath);
                                File sourceFile = new File(filePath);
                                File targetFile = new File(getFilesDir().getAbsolutePath() + "/Aldenia/" + sourceFile.getName());
                                try {
                                    FileUtils.copyFile(sourceFile, targetFile);
                                    myDb.insertImage("0", String.valueOf(targetFile), imageType);
                                    dburiArrayList.add(String.valueOf(targetFile));
                                    msg = "Updating completed.";
                                } catch (final Exception e) {
                                    // Toasts must be shown from the UI thread, and this code runs
                                    // in doInBackground.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(UploadActivity.this, "" + e, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    // The message is the same whether or not the private copy
                                    // worked, so onPostExecute cannot tell them apart.
                                    msg = "Updating completed.";
                                }

                            } finally {
                                outputStream.close();
                            }
                        }

                    }
                }
            } catch (Exception e) {
                // An error such as a failed stream open ends the whole loop, so any URIs after it
                // are not copied.
                e.printStackTrace();
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progressDialog.dismiss();
            if (!"".equals(msg)) {

            }

            super.onPostExecute(msg);
        }
    }

    /**
     * Shows a non-cancelable success dialog with the points message. "Points" opens
     * EarnedPointsActivity with CLEAR_TOP and NEW_TASK and closes this screen; "Close" goes back
     * and closes it.
     */
    private void confirmToExit(final Context context, String msg) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_success_with_points);
            TextView textView = (TextView) dialog.findViewById(R.id.customDialogTitle);
            TextView textViewNote = (TextView) dialog.findViewById(R.id.customDialogSuccessNote);
            // A transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            textView.setText("Success!");
            textViewNote.setText(msg);
            Button order_button = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
            order_button.setText("Points");
            order_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent pointsActivity = new Intent(context, EarnedPointsActivity.class);
                    pointsActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pointsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(pointsActivity);
                    UploadActivity.this.finish();
                }
            });
            Button buttonOk = (Button) dialog.findViewById(R.id.custom_dialog_ok);
            buttonOk.setText("Close");
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    UploadActivity.this.onBackPressed();
                    UploadActivity.this.finish();

                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the activity so the caller can use it as a Context.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
