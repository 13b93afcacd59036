/*
 * Hosts the dashboard's bottom tab bar and swaps a fragment into frameLayoutDashboard for each
 * tab, keeping tab icons, label colours and clickability in step with the tab shown. onCreate
 * binds the views, marks Home as selected, wires every tab to onClick, then logs the shared RTM
 * client out and back in with the stored user id. The QR tab first checks the camera permission,
 * and onRequestPermissionsResult continues both the camera request (code 14) and the
 * microphone/camera/storage request (code 13). When a request is denied, it offers a retry or a
 * system settings dialog. The static pemissionsEnabled flag records whether all three permissions
 * of the group request are held.
 */
package com.aldenia.app.dashboard;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.tab_more.MoreFragment;
import com.aldenia.app.tab_search.SearchFragment;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.rollbar.android.Rollbar;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends BaseCallActivity implements View.OnClickListener {

    /**
     * Request code for the camera-only request; onRequestPermissionsResult matches it to open the
     * QR tab once access is granted, while the group request uses the literal 13.
     */
    final int REQUEST_CAMERA_CODE = 14;
    /**
     * Filled from the application context in onCreate, so it stays null until the first dashboard
     * is created.
     */
    public static String PACKAGE_NAME;
    AlertDialog cameraAlertDialog;
    AlertDialog.Builder cameraAlertDialogBuilder;
    public FrameLayout frameLayoutDashboard;
    public LinearLayout homeLL, qrLL, moreLL, appointmentsLL, searchLL;
    public ImageView dbHomeIV, dbAppointmentsIV, dbScanQrIV, dbMoreIV;
    public TextView dbHomeTV, dbAppointmentsTV, dbScanQrTV, dbMoreTV;
    String userId;
    boolean exit = false;

    /**
     * Reset to false on each onCreate and set true only when microphone, camera and storage are
     * all granted, either by askForMultiplePermissions finding nothing to request or by a result
     * for code 13.
     */
    public static boolean pemissionsEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        frameLayoutDashboard = findViewById(R.id.frameLayoutDashboard);

        homeLL = (LinearLayout) findViewById(R.id.dbHomeLL);
        appointmentsLL = (LinearLayout) findViewById(R.id.dbAppointmentsLL);
        qrLL = (LinearLayout) findViewById(R.id.dbQrLL);
        moreLL = (LinearLayout) findViewById(R.id.dbMoreLL);
        searchLL = (LinearLayout) findViewById(R.id.dbSearchLL);

        dbHomeIV = (ImageView) findViewById(R.id.dbHomeIV);
        dbAppointmentsIV = (ImageView) findViewById(R.id.dbAppointmentsIV);
        dbScanQrIV = (ImageView) findViewById(R.id.dbScanQrIV);
        dbMoreIV = (ImageView) findViewById(R.id.dbMoreIV);

        dbHomeTV = (TextView) findViewById(R.id.dbHomeTV);
        dbAppointmentsTV = (TextView) findViewById(R.id.dbAppointmentsTV);
        dbScanQrTV = (TextView) findViewById(R.id.dbScanQrTV);
        dbMoreTV = (TextView) findViewById(R.id.dbMoreTV);

        PACKAGE_NAME = getApplicationContext().getPackageName();

        // Home is the selected tab at start: its icon uses the selected drawable and its label the
        // highlight colour #bd0505, while the rest use #333333.
        dbHomeIV.setImageResource(R.drawable.ic_tab_home_selected);
        dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
        dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
        dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

        dbHomeTV.setTextColor(Color.parseColor("#bd0505"));
        dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
        dbScanQrTV.setTextColor(Color.parseColor("#333333"));
        dbMoreTV.setTextColor(Color.parseColor("#333333"));

        // Empty string when no user id is stored; startCall passes this value to the RTM login.
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", "");
        exit = false;

        homeLL.setOnClickListener(this);
        appointmentsLL.setOnClickListener(this);
        qrLL.setOnClickListener(this);
        moreLL.setOnClickListener(this);
        searchLL.setOnClickListener(this);

        // Static, so this reset also clears the flag for any other code that reads it, until
        // permissions are checked again.
        pemissionsEnabled = false;

        Rollbar.init(this);

        // Logs out of the shared RTM client before startCall logs in again with this activity's
        // userId, so the session always follows the stored user.
        rtmClient().logout(null);
        startCall();

    }

    /**
     * Replaces whatever fragment is in frameLayoutDashboard with the given one and returns true,
     * or returns false and changes nothing when the fragment is null.
     */
    public boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            exit = false;
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameLayoutDashboard, fragment)
                    .commit();

            // A stored "is_from" of "success" (case ignored) makes the Appointments tab the
            // highlighted one, and the flag is then cleared so this happens only once. onClick
            // callers set their own icons and colours after this returns, so theirs win; the
            // clickable flags they set before the call are the ones this block overwrites.
            if (AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "is_from", "").equalsIgnoreCase("success")) {
                homeLL.setClickable(true);
                appointmentsLL.setClickable(false);
                searchLL.setClickable(true);
                qrLL.setClickable(true);
                moreLL.setClickable(true);

                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from", "");

                dbHomeIV.setImageResource(R.drawable.ic_tab_home_unselected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_selected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

                dbHomeTV.setTextColor(Color.parseColor("#333333"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#bd0505"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#333333"));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.dbHomeLL:
                homeLL.setClickable(false);
                appointmentsLL.setClickable(true);
                searchLL.setClickable(true);
                qrLL.setClickable(true);
                moreLL.setClickable(true);

                loadFragment(new HomeFragment());

                dbHomeIV.setImageResource(R.drawable.ic_tab_home_selected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

                dbHomeTV.setTextColor(Color.parseColor("#bd0505"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#333333"));

                break;
            case R.id.dbAppointmentsLL:
                homeLL.setClickable(true);
                appointmentsLL.setClickable(false);
                searchLL.setClickable(true);
                qrLL.setClickable(true);
                moreLL.setClickable(true);

                loadFragment(new AppointmentsFragment());
                dbHomeIV.setImageResource(R.drawable.ic_tab_home_unselected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_selected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

                dbHomeTV.setTextColor(Color.parseColor("#333333"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#bd0505"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#333333"));

                break;
            // Search has no icon or label of its own in these fields, so choosing it shows all
            // four tabs as unselected.
            case R.id.dbSearchLL:
                homeLL.setClickable(true);
                appointmentsLL.setClickable(true);
                searchLL.setClickable(false);
                qrLL.setClickable(true);
                moreLL.setClickable(true);

                loadFragment(new SearchFragment());
                dbHomeIV.setImageResource(R.drawable.ic_tab_home_unselected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

                dbHomeTV.setTextColor(Color.parseColor("#333333"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#333333"));

                break;
            // The QR tab opens right away when the camera is granted. Otherwise
            // askForCameraPermissions requests it, and the tab opens from
            // onRequestPermissionsResult if the user allows it.
            case R.id.dbQrLL:
                if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)) {
                    scanQrCode();
                } else {
                    askForCameraPermissions();
                }

                break;

            case R.id.dbMoreLL:
                homeLL.setClickable(true);
                appointmentsLL.setClickable(true);
                searchLL.setClickable(true);
                qrLL.setClickable(true);
                moreLL.setClickable(false);

                loadFragment(new MoreFragment());
                dbHomeIV.setImageResource(R.drawable.ic_tab_home_unselected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_selected);

                dbHomeTV.setTextColor(Color.parseColor("#333333"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#bd0505"));

                break;

            default:
                break;
        }

    }

    /**
     * Selects the QR tab in the same way the other tabs do in onClick. It is reached only after
     * camera access has been confirmed or granted.
     */
    private void scanQrCode() {
        homeLL.setClickable(true);
        appointmentsLL.setClickable(true);
        searchLL.setClickable(true);
        qrLL.setClickable(false);
        moreLL.setClickable(true);

        loadFragment(new QrCodeFragment());
        dbHomeIV.setImageResource(R.drawable.ic_tab_home_unselected);
        dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
        dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_selected);
        dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

        dbHomeTV.setTextColor(Color.parseColor("#333333"));
        dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
        dbScanQrTV.setTextColor(Color.parseColor("#bd0505"));
        dbMoreTV.setTextColor(Color.parseColor("#333333"));
    }

    @Override
    public RtmClient rtmClient() {
        // Delegates to the client held by the application, so every activity that uses
        // application() shares one RTM client and one login.
        return application().rtmClient();
    }

    /**
     * Logs into RTM with a null token and the stored userId; both callbacks are empty, so success
     * and failure leave no trace here.
     */
    private void startCall() {


        rtmClient().login(null, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles the result of askForMultiplePermissions, which uses request code 13.
        if (requestCode == 13) {
            Map<String, Integer> perms = new HashMap<>();

            // Treat each permission as granted unless the result says otherwise
            perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // An empty grantResults array skips everything, so pemissionsEnabled keeps its value
            // and no dialog is shown.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // Only permissions in this request are overwritten. One already held was not
                    // requested, so it keeps the granted default and is not reported as denied.
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for permissions
                if (perms.get(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    pemissionsEnabled = true;

                } else {
                    // Permission Denied

                    String permissionDenied = "";
                    // Builds a comma-separated list of the denied permissions. For example, with
                    // camera and storage denied, the list is "Camera, Storage".
                    if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissionDenied = permissionDenied + "Microphone";
                    }
                    if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        if (permissionDenied.length() > 0) {
                            permissionDenied = permissionDenied + ", Camera";
                        } else {
                            permissionDenied = permissionDenied + "Camera";
                        }
                    }
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (permissionDenied.length() > 0) {
                            permissionDenied = permissionDenied + ", Storage";
                        } else {
                            permissionDenied = permissionDenied + "Storage";
                        }
                    }

                    String message = "This app requires the " + permissionDenied;
                    // A comma means more than one permission was denied, which picks the plural.
                    // "Camera, Storage" gives "This app requires the Camera, Storage permissions
                    // to proceed further!", and "Microphone" alone gives "...the Microphone
                    // permission...".
                    if (permissionDenied.contains(",")) {
                        message = message + " permissions";
                    } else {
                        message = message + " permission";
                    }

                    message = message + " to proceed further!";

                    // The rationale call returns true while the system still allows asking again,
                    // so the user gets a retry dialog. When it is false for all three, as after a
                    // "don't ask again" denial, only the app settings screen can grant them.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.RECORD_AUDIO) || ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showDialogOK(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Only RETRY asks again. The I'M SURE button passes
                                        // BUTTON_NEGATIVE to the same listener, which matches no
                                        // case and just lets the dialog close.
                                        askForMultiplePermissions();
                                        break;
                                }
                            }
                        });
                    } else {

                        // Rebuilds the same denied list as above for the settings dialog's
                        // message.
                        permissionDenied = "";
                        if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            permissionDenied = permissionDenied + "Microphone";
                        }
                        if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (permissionDenied.length() > 0) {
                                permissionDenied = permissionDenied + ", Camera";
                            } else {
                                permissionDenied = permissionDenied + "Camera";
                            }
                        }
                        if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (permissionDenied.length() > 0) {
                                permissionDenied = permissionDenied + ", Storage";
                            } else {
                                permissionDenied = permissionDenied + "Storage";
                            }
                        }

                        String settings_message = permissionDenied;
                        if (settings_message.contains(",")) {
                            settings_message = settings_message + " permissions";
                        } else {
                            settings_message = settings_message + " permission";
                        }
                        dialogForSettings("Permission Denied", "This app requires the " + settings_message + " to proceed further!");
                    }
                }
            }
        }
        // If camera access is granted, the QR tab opens here.
        if (requestCode == REQUEST_CAMERA_CODE) {

            Map<String, Integer> perms = new HashMap<>();

            // Treat the camera permission as granted unless the result says otherwise
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);

            // An empty grantResults array leaves the current tab as it was and shows no dialog.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                // Check for permissions
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    scanQrCode();

                } else {

                    // While the system will still show the prompt, the user can retry. Otherwise
                    // the dialog points to the app settings screen.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, Manifest.permission.CAMERA)) {
                        showDialogOK("This app requires Camera permission to proceed further!", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        askForCameraPermissions();
                                        break;
                                }
                            }
                        });
                    } else {
                        dialogForSettings("Permission Denied", "Enable Camera permission to proceed further!");
                    }
                }
            }
        }
        // Runs after both branches, so the base class still receives every result, including
        // request codes this class does not handle.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Builds a dialog whose Settings button opens this app's details screen and whose Cancel
     * button cancels the dialog through the cameraAlertDialog field, which is assigned just before
     * show.
     */
    private void cameraAccessAlertDialog() {
        cameraAlertDialogBuilder = new AlertDialog.Builder(this);
        cameraAlertDialogBuilder.setMessage("To capture photos allow, Aldenia access to your camera. Tap Settings > Permissions, and turn camera on.");

        cameraAlertDialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
            }
        });

        cameraAlertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cameraAlertDialog.cancel();
            }
        });
        cameraAlertDialog = cameraAlertDialogBuilder.create();
        cameraAlertDialog.show();
    }

    /**
     * Puts the same listener on both buttons, so the listener must tell RETRY from I'M SURE by the
     * `which` value it receives.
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
     * Cannot be dismissed by tapping outside or by pressing back. NOT NOW just closes it, and
     * SETTINGS opens the app details screen before closing.
     */
    private void dialogForSettings(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        goToSettings();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Opens the system details screen for this package, where the user can turn permissions on by
     * hand.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent();
        myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivity(myAppSettings);
    }

    /**
     * Requests only the permissions among microphone, camera and storage that are not yet held,
     * all in one request with code 13. If all three are already held, it sets pemissionsEnabled
     * right away and no result callback follows.
     */
    public void askForMultiplePermissions() {
        boolean mic = hasPermission(Manifest.permission.RECORD_AUDIO);
        boolean cam = hasPermission(Manifest.permission.CAMERA);
        boolean write = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();
        if (!mic) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!cam) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!write) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissions.toArray(new String[permissions.size()]), 13);
        } else {
            pemissionsEnabled = true;
        }
    }

    /**
     * True only when the permission is granted now, as reported by ActivityCompat.
     */
    public boolean hasPermission(String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Requests the camera with REQUEST_CAMERA_CODE when it is not held, and otherwise opens the QR
     * tab directly, so in both cases the tab opens once access exists.
     */
    public void askForCameraPermissions() {
        boolean cam = hasPermission(Manifest.permission.CAMERA);
        List<String> permissions = new ArrayList<>();
        if (!cam) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(BaseActivity.this, permissions.toArray(new String[permissions.size()]), REQUEST_CAMERA_CODE);
        } else {
            scanQrCode();
        }
    }

}
