/*
 * Hosts a bottom tab bar for guest users and swaps one fragment at a time into
 * frameLayoutDashboard. Each tab click makes that tab unclickable and the others clickable, loads
 * a new fragment through loadFragment, then sets every icon and label to its selected or
 * unselected look. The QR tab first needs camera permission: the click requests it with code 100,
 * and onRequestPermissionsResult shows a dialog that links to app settings when it is denied.
 * loadFragment also reads a shared-preference flag that, once, switches the highlighted tab to
 * appointments.
 */
package com.aldenia.app.homeforguest;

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
import com.aldenia.app.dashboard.QrCodeFragment;
import com.aldenia.app.tab_search.SearchFragment;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;

public class GuestBaseActivity extends BaseCallActivity implements View.OnClickListener {
    public FrameLayout frameLayoutDashboard;
    public LinearLayout homeLL, appointmentsLL, qrLL, moreLL, searchLL;
    public ImageView dbHomeIV, dbAppointmentsIV, dbScanQrIV, dbMoreIV;
    public TextView dbHomeTV, dbAppointmentsTV, dbScanQrTV, dbMoreTV;
    /**
     * Rebuilt on every denial, so each call shows a new dialog and the Cancel handler closes the
     * latest one.
     */
    AlertDialog.Builder cameraAlertDialogBuilder;
    AlertDialog cameraAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        frameLayoutDashboard = findViewById(R.id.frameLayoutDashboard);

        homeLL = findViewById(R.id.dbHomeLL);
        appointmentsLL = findViewById(R.id.dbAppointmentsLL);
        qrLL = findViewById(R.id.dbQrLL);
        moreLL = findViewById(R.id.dbMoreLL);
        searchLL = findViewById(R.id.dbSearchLL);

        dbHomeIV = findViewById(R.id.dbHomeIV);
        dbAppointmentsIV = findViewById(R.id.dbAppointmentsIV);
        dbScanQrIV = findViewById(R.id.dbScanQrIV);
        dbMoreIV = findViewById(R.id.dbMoreIV);

        dbHomeTV = findViewById(R.id.dbHomeTV);
        dbAppointmentsTV = findViewById(R.id.dbAppointmentsTV);
        dbScanQrTV = findViewById(R.id.dbScanQrTV);
        dbMoreTV = findViewById(R.id.dbMoreTV);

        // The home tab is styled as selected at start, with #bd0505 marking the selected label and
        // #333333 the others throughout this class.
        dbHomeIV.setImageResource(R.drawable.ic_tab_home_selected);
        dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
        dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
        dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

        dbHomeTV.setTextColor(Color.parseColor("#bd0505"));
        dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
        dbScanQrTV.setTextColor(Color.parseColor("#333333"));
        dbMoreTV.setTextColor(Color.parseColor("#333333"));

        // Reset here and on each fragment load.
        exit = false;

        homeLL.setOnClickListener(this);
        appointmentsLL.setOnClickListener(this);
        qrLL.setOnClickListener(this);
        moreLL.setOnClickListener(this);
        searchLL.setOnClickListener(this);


    }

    boolean exit = false;


    /**
     * Returns false and does nothing for a null fragment; otherwise it replaces whatever fragment
     * is in the frame and returns true.
     */
    public boolean loadFragment(Fragment fragment) {
        if (fragment != null) {
            exit = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frameLayoutDashboard, fragment)
                    .commit();

            // The default "" keeps equalsIgnoreCase from running on null when the key is unset.
            String isFrom = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "is_from", "");
            // When the flag is "success", the appointments tab gets the selected styling and
            // becomes unclickable, and the flag is cleared so this happens only on the next load
            // after it is set.
            if (isFrom.equalsIgnoreCase("success")) {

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
        // Every branch disables its own tab before loading so a second tap on the active tab
        // cannot reload it.
        switch (v.getId()) {

            case R.id.dbHomeLL:

                homeLL.setClickable(false);
                appointmentsLL.setClickable(true);
                searchLL.setClickable(true);
                qrLL.setClickable(true);
                moreLL.setClickable(true);

                loadFragment(new GuestHomeFragment());
                dbHomeIV.setImageResource(R.drawable.ic_tab_home_selected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

                dbHomeTV.setTextColor(Color.parseColor("#bd0505"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#333333"));
                break;

            // The search tab has no icon or label among the four styled pairs, so selecting it
            // shows all four as unselected.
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

            case R.id.dbAppointmentsLL:

                homeLL.setClickable(true);
                appointmentsLL.setClickable(false);
                searchLL.setClickable(true);
                qrLL.setClickable(true);
                moreLL.setClickable(true);

                loadFragment(new GuestAppointmentsFragment());
                dbHomeIV.setImageResource(R.drawable.ic_tab_home_unselected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_selected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_unselected);

                dbHomeTV.setTextColor(Color.parseColor("#333333"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#bd0505"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#333333"));
                break;

            case R.id.dbMoreLL:

                homeLL.setClickable(true);
                appointmentsLL.setClickable(true);
                searchLL.setClickable(true);
                qrLL.setClickable(true);
                moreLL.setClickable(false);

                loadFragment(new GuestMoreFragment());
                dbHomeIV.setImageResource(R.drawable.ic_tab_home_unselected);
                dbAppointmentsIV.setImageResource(R.drawable.ic_tab_appointments_unselected);
                dbScanQrIV.setImageResource(R.drawable.ic_tab_scanqr_unselected);
                dbMoreIV.setImageResource(R.drawable.ic_tab_more_selected);

                dbHomeTV.setTextColor(Color.parseColor("#333333"));
                dbAppointmentsTV.setTextColor(Color.parseColor("#333333"));
                dbScanQrTV.setTextColor(Color.parseColor("#333333"));
                dbMoreTV.setTextColor(Color.parseColor("#bd0505"));

                break;

            case R.id.dbQrLL:

                // Request code 100 is what onRequestPermissionsResult matches to recognise this
                // request.
                String[] permissions = {Manifest.permission.CAMERA};

                // Without permission the click only asks for it and loads nothing; after a grant
                // the user must tap the QR tab again to open it.
                if (ActivityCompat.checkSelfPermission(GuestBaseActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //Request permission
                    ActivityCompat.requestPermissions(GuestBaseActivity.this, permissions
                            , 100);
                } else {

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
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a denial is handled; a grant causes no tab change.
        if (requestCode == 100) {
            // The length check covers an empty result array, which the system can deliver when the
            // request is interrupted.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //when permission denied
                cameraAccessAlertDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void cameraAccessAlertDialog() {
        cameraAlertDialogBuilder = new AlertDialog.Builder(GuestBaseActivity.this);
        cameraAlertDialogBuilder.setMessage("To capture photos allow, Aldenia access to your camera. Tap Settings > Permissions, and turn camera on.");
        cameraAlertDialogBuilder.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package: URI built from this app's package name opens this app's own
                        // details page in system settings.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                });

        cameraAlertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the dialog stored in the field, which is the one created by this same
                // call.
                cameraAlertDialog.cancel();
            }
        });
        cameraAlertDialog = cameraAlertDialogBuilder.create();
        cameraAlertDialog.show();
    }
}
