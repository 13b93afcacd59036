/*
 * Scans QR codes with the back camera and opens the matching doctor's details. onCreate asks for
 * camera permission if it is missing, and onResume starts the camera only once permission is
 * granted. onPause stops the camera, and a refused permission ends the screen with a toast.
 * handleResult takes the last "/" segment of any text containing "aldenia" as the doctor id and
 * starts DoctordetailsActivity with it. When no id is found, a dialog's OK button restarts the
 * preview for another scan.
 */
package com.aldenia.app;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Full-screen QR scanner, as dashboard.QrCodeFragment: an ALDENIA doctor QR code opens that
 * doctor's details, anything else asks for another scan.
 */
public class QrCodeScannerActivity extends BaseCallActivity implements ZXingScannerView.ResultHandler {
    /**
     * Request code matched in onRequestPermissionsResult to recognise the camera request.
     */
    private static final int REQUEST_CAMERA = 1;
    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
        // Only a missing permission triggers the request; the camera itself is started from
        // onResume, never here.
        if (!hasCameraPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission the camera stays off, so nothing calls handleResult until a later
        // onResume finds it granted.
        if (hasCameraPermission()) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped on every pause, whether or not onResume started it.
        mScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant needs no handling here because onResume starts the camera. An empty grantResults
        // array, as for an interrupted request, is treated like a refusal.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Camera Permission required to Access this Feature", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        String myResult = rawResult.getText();
        Log.e("QRCodeScanner", myResult);
        // The doctor's profile id is the last path segment of the scanned URL.
        String pdId = "";
        // The check is case-sensitive, so text holding only "ALDENIA" yields no id and gets the
        // retry dialog.
        if (myResult.contains("aldenia")) {
            // String.split drops trailing empty strings, so "x/aldenia/doc/dr-a" gives "dr-a" and
            // "x/aldenia/doc/" gives "doc".
            String[] urls = myResult.split("/");
            if (urls.length != 0)
                pdId = urls[urls.length - 1];
        }

        if (pdId.isEmpty()) {
            new AlertDialog.Builder(this)
                    .setTitle("Scan Result")
                    .setMessage("Please Scan ALDENIA QR Code")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The scanner delivers one result and then waits, so scanning resumes
                            // only when OK is pressed, with this activity as handler again.
                            mScannerView.resumeCameraPreview(QrCodeScannerActivity.this);
                        }
                    })
                    .show();
        } else {
            // The preview is not resumed on this path; onResume restarts the camera when the user
            // comes back.
            Intent intent = new Intent(this, DoctordetailsActivity.class);
            intent.putExtra("nameUrl", pdId);
            startActivity(intent);
        }
    }
}
