package com.aldenia.app.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's last known position from the network or GPS provider when the object is
 * made. Tracking counts as enabled when one of the two providers is on; without location
 * permission or a known fix, latitude and longitude stay 0.
 */
public class GPSTracker {

    private final Context context;
    private boolean isGPSTrackingEnabled;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        isGPSTrackingEnabled = gpsOn || networkOn;
        try {
            Location location = null;
            if (networkOn) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location == null && gpsOn) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean getIsGPSTrackingEnabled() {
        return isGPSTrackingEnabled;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to turn location on; Settings opens the system location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("Location settings")
                .setMessage("Location is not enabled. Do you want to open the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
