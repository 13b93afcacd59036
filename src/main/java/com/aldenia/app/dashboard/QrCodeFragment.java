/*
 * Fills the fragment with a ZXing camera scanner and sends a matching scan to the doctor details
 * screen. onCreateView builds the scanner view and asks for camera permission, starting the camera
 * at once when permission is already granted. onResume restarts the camera, and onPause and
 * onDestroy stop it. handleResult takes the last slash-separated piece of a matching scan as the
 * profile id and opens DoctordetailsActivity with it, or else shows a prompt whose OK resumes
 * scanning. onRequestPermissionsResult starts the camera once permission is granted, and after a
 * denial offers a retry or a route to the app's settings page.
 */
package com.aldenia.app.dashboard;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aldenia.app.DoctordetailsActivity;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrCodeFragment extends Fragment implements ZXingScannerView.ResultHandler {
    private static final String TAG = QrCodeFragment.class.getSimpleName();
    final int REQUEST_CODE = 13;
    private static final int REQUEST_CAMERA = 1;
    private ZXingScannerView mScannerView;
    /**
     * Back-facing camera, shared by every instance through the static field and passed to each
     * startCamera call.
     */
    private static int camId = Camera.CameraInfo.CAMERA_FACING_BACK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScannerView = new ZXingScannerView(getActivity());
        askForMultiplePermissions();
        return mScannerView;
    }

    private boolean checkPermission() {
        return (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mScannerView == null)
            mScannerView = new ZXingScannerView(getActivity());


        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera on resume
        mScannerView.startCamera(camId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field after stopping the camera makes a later permission grant build a fresh
        // scanner view.
        mScannerView.stopCamera();
        mScannerView = null;
    }

    @Override
    public void handleResult(Result rawResult) {
        final String myResult = rawResult.getText();
        Log.e("QRCodeScanner", rawResult.getText());
        Log.e("QRCodeScanner", rawResult.getBarcodeFormat().toString());

        // The doctor's profile id is the last path segment of the scanned URL
        String pdId = "";
        // Only text containing "aldenia" is split. Anything else leaves pdId empty and shows the
        // scan prompt.
        if(myResult.contains("aldenia")) {

            // Splitting drops trailing empty pieces, so a matching text ending in /doctors/xyz/
            // still yields xyz. A text holding the marker never splits into an empty array.
            String[] urls = myResult.split("/");
            if(urls != null && urls.length != 0)
             pdId = urls[urls.length -1];
        }

        // pdId is still the initial literal only when the marker was missing. A split piece here
        // is never empty, so this identity test tells the two cases apart.
        if(pdId == "") {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Scan Result");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The scanner stops previewing after it delivers a result, and only this OK
                    // button resumes it with this fragment as the handler.
                    mScannerView.resumeCameraPreview(QrCodeFragment.this);
                }
            });
            builder.setMessage("Please Scan ALDENIA QR Code");
            AlertDialog alert1 = builder.create();
            alert1.show();


        } else {

            // The id goes under the extra key nameUrl. Starting the activity pauses this fragment,
            // which stops the camera, and returning restarts it through onResume.
            Intent intent = new Intent(getActivity(), DoctordetailsActivity.class);
            intent.putExtra("nameUrl",pdId);
            startActivity(intent);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera whenever the fragment pauses releases it, and onResume starts it
        // again.
        mScannerView.stopCamera();
    }

    /**
     * Collects the ungranted permissions, which here can only be CAMERA, and requests them under
     * REQUEST_CODE. When nothing is pending, it starts the camera directly.
     */
    public void askForMultiplePermissions() {
        List<String> permissionPending = new ArrayList<>();
        if (!hasPermission(Manifest.permission.CAMERA)) {
            permissionPending.add(Manifest.permission.CAMERA);

        }
        if (!permissionPending.isEmpty()) {
            String[] permisionArr = permissionPending.toArray(new String[permissionPending.size()]);
            ActivityCompat.requestPermissions(getActivity(), permisionArr, REQUEST_CODE);
        } else {
            if (mScannerView == null)
                mScannerView = new ZXingScannerView(getActivity());


            // Register ourselves as a handler for scan results.
            mScannerView.setResultHandler(this);
            // Start camera
            mScannerView.startCamera(camId);
        }
    }

    public boolean hasPermission(String permission) {
        return (ContextCompat.checkSelfPermission(getActivity(), permission)
                == PackageManager.PERMISSION_GRANTED);
    }

    private void goToSettings() {
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings screen at this app's own details page.
        myAppSettings.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(myAppSettings);
    }


    private void dialogForSettings(String title, String msg) {
        // Not cancelable, so the dialog closes only through NOT NOW or SETTINGS.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        goToSettings();
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "Permission callback called-------");
        // Only REQUEST_CODE is handled; results for any other code are ignored.
        switch (requestCode) {
            case REQUEST_CODE: {

                Map<String, Integer> perms = new HashMap<>();
                // Treat the camera as granted unless the results say otherwise
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

                // Fill with actual results from user
                if (grantResults.length > 0) {
                    // The permissions and results arrays are parallel, so each result overwrites
                    // the default for its permission. An empty result array, as when the request
                    // is interrupted, leaves the dialogs and the camera untouched.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check the camera permission
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "Camera Permission Granted");

                        // A new view is made only when the field was cleared, and it then replaces
                        // the whole activity's content view rather than sitting inside this
                        // fragment.
                        if (mScannerView == null) {
                            mScannerView = new ZXingScannerView(getActivity());
                            getActivity().setContentView(mScannerView);
                        }
                        // Register ourselves as a handler for scan results.
                        mScannerView.setResultHandler(this);
                        // Start camera
                        mScannerView.startCamera(camId);


                    } else {
                        // Permission Denied
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest
                                .permission.CAMERA)) {
                            // Explain why the permission is needed and offer to ask again

                            showDialogOK("Camera Permission required to Access this Feature",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // RETRY runs the permission request again, and I'M
                                            // SURE does nothing beyond closing the dialog.
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    askForMultiplePermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    break;
                                            }
                                        }
                                    });
                        } else {

                            // Reached when the platform advises no rationale, typically after the
                            // user chose not to be asked again, so only the settings page can
                            // grant the camera.
                            dialogForSettings("Permission Denied", "Now you must allow required permissions from settings.");

                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike showMessageOKCancel, both buttons receive okListener, so the listener has to switch
     * on which button was pressed.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener
            okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("RETRY", okListener)
                .setNegativeButton("I'M SURE", okListener)
                .create()
                .show();
    }


}
