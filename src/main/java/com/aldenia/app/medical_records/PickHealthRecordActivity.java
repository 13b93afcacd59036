/*
 * Offers three ways to add record files: camera, gallery and PDF. The chosen one opens
 * FileUploadActivity with the family member id and a type code of 1, 2 or 3. On API 23 and above
 * each choice first checks runtime permissions and launches at once if all needed ones are held.
 * Otherwise it asks, and onRequestPermissionsResult resumes the same path by request code: it
 * launches, offers a retry, or points to app settings. A row is made unclickable as its screen
 * launches and clickable again in onResume. A static handler lets any code holding it close this
 * screen by sending message 0.
 */
package com.aldenia.app.medical_records;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldenia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickHealthRecordActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout captureImage;
    LinearLayout galleryImage;
    LinearLayout pdfImage;
    private ImageView iv_backPress;
    private TextView tv_title_txt;
    private String patientId;
    /**
     * Set in onCreate to this instance's handler, and a message with what 0 finishes the activity.
     * Being static, it outlives the activity, which is why onDestroy replaces it.
     */
    public static Handler pickerfinish;
    /**
     * Remembers which handler this instance installed, so onDestroy can tell whether a newer
     * instance has since replaced the static one.
     */
    private Handler ownPickerFinish;
    AlertDialog cameraAlertDialog;
    AlertDialog.Builder cameraAlertDialogBuilder;
    /**
     * Request codes that route onRequestPermissionsResult back to the camera (13), gallery (14) or
     * PDF (15) path.
     */
    final int REQUEST_CODE = 13,REQUEST_GALLERY_CODE=14,REQUEST_PDF_CODE=15;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_record_pick);

        captureImage = findViewById(R.id.captureImageLL);
        galleryImage = findViewById(R.id.galleryImageLL);
        pdfImage = findViewById(R.id.pdfImageLL);
        iv_backPress=findViewById(R.id.iv_backPress);
        tv_title_txt=findViewById(R.id.tv_title_txt);

        tv_title_txt.setText("Upload Record Files");
        // Read under the extra key familyMemberId but forwarded to FileUploadActivity as
        // patientId. It is null if the caller did not set the extra.
        patientId = getIntent().getStringExtra("familyMemberId");
        captureImage.setOnClickListener(this);
        galleryImage.setOnClickListener(this);
        pdfImage.setOnClickListener(this);
        iv_backPress.setOnClickListener(this);
        // Both fields get the same handler, bound to the looper of the thread running onCreate.
        // Any message other than what 0 is ignored.
        pickerfinish = ownPickerFinish = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==0){
                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Only the handler set by this instance is swapped for one that holds no screen.
        if (pickerfinish == ownPickerFinish) {
            // Drops any pending finish message so it is not delivered after this instance is gone.
            pickerfinish.removeCallbacksAndMessages(null);
            pickerfinish = new Handler();
        }
        ownPickerFinish = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Undoes every setClickable(false) made when a screen was launched or back was tapped, so
        // returning from FileUploadActivity leaves all choices usable again.
        iv_backPress.setClickable(true);
        captureImage.setClickable(true);
        galleryImage.setClickable(true);
        pdfImage.setClickable(true);
        super.onResume();
    }

    /**
     * Gallery mode is type 2. The row is disabled before launching so a repeat tap does nothing
     * until onResume runs again.
     */
    private void redirectToGalleryActivity() {
        galleryImage.setClickable(false);
        Intent pickImage = new Intent(this, FileUploadActivity.class);
        pickImage.putExtra("patientId", patientId);
        pickImage.putExtra("type", 2);
        startActivity(pickImage);
    }

    /**
     * Same as the gallery path, with type 1 for camera.
     */
    private void redirectTocameraActivity() {
        captureImage.setClickable(false);
        Intent pickImage = new Intent(this, FileUploadActivity.class);
        pickImage.putExtra("patientId", patientId);
        pickImage.putExtra("type", 1);
        startActivity(pickImage);
    }
    /**
     * Same as the gallery path, with type 3 for PDF.
     */
    private void redirectAddPdfRecordsActivity() {
        pdfImage.setClickable(false);
        Intent pickImage = new Intent(this, FileUploadActivity.class);
        pickImage.putExtra("patientId", patientId);
        pickImage.putExtra("type", 3);
        startActivity(pickImage);
    }

    @Override
    public void onClick(View view) {
        // Below API 23 permissions are granted at install time, so each choice skips the runtime
        // check and launches directly.
        switch (view.getId()) {
            case R.id.captureImageLL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    askForMultiplePermissions();
                }
                else
                    redirectTocameraActivity();
                break;
            case R.id.galleryImageLL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    askForGalleryPermissions();
                }
                else
                    redirectToGalleryActivity();
                break;
            case R.id.iv_backPress:
                // Disabled first so a second tap while the screen closes is ignored.
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;
            case R.id.pdfImageLL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    askForPdfPermissions();
                }
                else
                    redirectAddPdfRecordsActivity();
                break;
        }
    }

    //Check And Ask For Multiple Permissions
    public void askForMultiplePermissions() {
        // Collects only the permissions not yet held, so the request holds one or two entries. For
        // example, with camera granted and storage not, only WRITE_EXTERNAL_STORAGE is requested.
        List<String> permissionsNeeded = new ArrayList<String>();
        if(!hasPermission(Manifest.permission.CAMERA))permissionsNeeded.add(Manifest.permission.CAMERA);
        if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if(!permissionsNeeded.isEmpty())
        {
            // Nothing launches here; the answer arrives later in onRequestPermissionsResult under
            // REQUEST_CODE.
            ActivityCompat.requestPermissions(this,permissionsNeeded.toArray(new String[permissionsNeeded.size()]),REQUEST_CODE);
        }
        else
            redirectTocameraActivity();
    }

    /**
     * Needs storage only. It has the same shape as the camera check but routes its answer through
     * REQUEST_GALLERY_CODE.
     */
    public void askForGalleryPermissions(){
        List<String> permissionsNeeded = new ArrayList<String>();
        if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!permissionsNeeded.isEmpty())
            ActivityCompat.requestPermissions(this,permissionsNeeded.toArray(new String[permissionsNeeded.size()]),REQUEST_GALLERY_CODE);
        else
            redirectToGalleryActivity();
    }
    /**
     * Storage-only check for the PDF path, answered through REQUEST_PDF_CODE.
     */
    public void askForPdfPermissions(){
        List<String> permissionsNeeded = new ArrayList<String>();
        if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(!permissionsNeeded.isEmpty())
            ActivityCompat.requestPermissions(this,permissionsNeeded.toArray(new String[permissionsNeeded.size()]),REQUEST_PDF_CODE);
        else
            redirectAddPdfRecordsActivity();
    }
    //Check Permission
    public boolean hasPermission(String permission) {
        // True only for PERMISSION_GRANTED. Denied and never-asked permissions both count as
        // missing.
        return ContextCompat.checkSelfPermission(getApplicationContext(),permission) == PackageManager.PERMISSION_GRANTED;
    }

    //Redirect application details settings screen
    private void goToSettings() {
        // Opens the system details page for this app, where the user can turn on permissions that
        // can no longer be requested from inside the app.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme plus this app's package name selects which app's details page opens.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    //Called this dialog when permission is not granting access
    //Setting Dialog
    private void dialogForSettings(String title, String msg) {
        // Not cancellable, so the user must pick NOT NOW or SETTINGS. SETTINGS leaves this
        // activity running underneath, and nothing re-checks permissions on return.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goToSettings();
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    //Permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case seeds a map with the permissions its path needs, marked granted, and overlays
        // the real results. It then launches, offers a retry, or points to settings. An empty
        // grantResults, which the platform reports when the request was interrupted, does nothing.
        switch (requestCode)
        {
            case REQUEST_GALLERY_CODE:
                if (grantResults.length>0)
                {
                    Map<String,Integer> perms=new HashMap<>();
                    // The map is seeded with PERMISSION_GRANTED. A permission left out
                    // of the request, because it was already granted, therefore counts as granted.
                    // The seed also means get() never returns null below.
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i=0;i<permissions.length;i++)
                        perms.put(permissions[i],grantResults[i]);
                    // If storage was denied, shouldShowRequestPermissionRationale is true only
                    // while the platform will still prompt. A true result gets the retry dialog; a
                    // false one means the user chose not to be asked again.
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
                        redirectToGalleryActivity();
                    else if(ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showDialogOK("This app requires Storage permission to proceed further!",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Both dialog buttons share this listener, so only RETRY, the
                                // positive button, asks again. I'M SURE just closes the dialog.
                                if (i==DialogInterface.BUTTON_POSITIVE)
                                    askForGalleryPermissions();
                            }
                        });
                        //Already Checked Don't ask Option Then Show Setting Dialog
                    else
                        dialogForSettings("Permission Denied","Enable Storage permission to proceed further!");
                }
                break;

            case REQUEST_CODE:
                if (grantResults.length>0)
                {
                    Map<String,Integer> perms=new HashMap<>();
                    // Seeding both as granted means a permission left out of the request because
                    // it was already held passes the check below.
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i=0;i<permissions.length;i++) { perms.put(permissions[i],grantResults[i]); }
                    if (perms.get(Manifest.permission.CAMERA)==PackageManager.PERMISSION_GRANTED && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
                        redirectTocameraActivity();
                    else
                        {
                            // Builds a label naming only the denied permissions. Camera alone
                            // gives "Camera permission", storage alone "Storage permission", and
                            // both "Camera, Storage permissions"; the comma is what selects the
                            // plural.
                            String fullMessage="";
                            String message = "";
                            if (perms.get(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED)
                                message = message + "Camera";
                            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                                if (message.length()>0)
                                    message = message + ", Storage";
                                else message = message + "Storage";
                                }
                                if(message.contains(","))fullMessage = message + " permissions";
                                else fullMessage = message + " permission";
                        // Retry is offered when the platform would still prompt for at least one
                        // of the two permissions. Otherwise the settings dialog names the denied
                        // ones.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            showDialogOK("This app requires the "+fullMessage+ " to proceed further!",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (i==DialogInterface.BUTTON_POSITIVE)
                                        askForMultiplePermissions();
                                }
                            });
                        else
                            {
                                // Builds the same label as above for the settings dialog text.
                                String fullMessage2="";
                                String message2 = "";
                                if (perms.get(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED)
                                    message2 = message2 + "Camera";
                                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                                    if (message2.length()>0)
                                        message2 = message2 + ", Storage";
                                    else message2 = message2 + "Storage";
                                }
                                if(message2.contains(","))fullMessage2 = message2 + " permissions";
                                 else fullMessage2 = message2 + " permission";
                                dialogForSettings("Permission Denied","This app requires the "+fullMessage2+" to proceed further!");
                            }
                    }
                }
                break;
            // Mirrors the gallery case, but a successful grant opens the PDF path and a retry
            // calls askForPdfPermissions.
            case REQUEST_PDF_CODE:
                if (grantResults.length>0)
                {
                    Map<String,Integer> perms=new HashMap<>();
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i=0;i<permissions.length;i++)
                        perms.put(permissions[i],grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
                        redirectAddPdfRecordsActivity();
                    else if(ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        showDialogOK("This app requires Storage permission to proceed further!",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (i==DialogInterface.BUTTON_POSITIVE)
                                    askForPdfPermissions();
                            }
                        });
                        //Already Checked Don't ask Option Then Show Setting Dialog
                    else
                        dialogForSettings("Permission Denied","Enable Storage permission to proceed further!");
                }
                break;
        }
    }

    /**
     * One listener serves both buttons, and callers tell them apart by the which argument: RETRY
     * is BUTTON_POSITIVE and I'M SURE is BUTTON_NEGATIVE. Unlike dialogForSettings, this dialog
     * stays cancellable.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener setOnclickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("RETRY", setOnclickListener)
                .setNegativeButton("I'M SURE", setOnclickListener)
                .create()
                .show();
    }
}
