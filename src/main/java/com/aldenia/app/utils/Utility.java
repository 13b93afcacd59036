/*
 * Static helpers for network checks, the runtime storage permission, sentinel string checks,
 * resource lookup, toasts and hiding the soft keyboard. isNetworkAvailable and isServerReachable
 * first inspect the active network. isUrlExists and isServerReachable then make real synchronous
 * HTTP requests and block the calling thread until they finish. checkPermission and the Activity's
 * permission-result callback share the request code defined here.
 */
package com.aldenia.app.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utility {

    /**
     * Request code passed to both requestPermissions calls in checkPermission; the Activity's
     * result callback receives it to recognise this request.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * The active network is queried only if either permission is granted. Otherwise
     * activeNetworkInfo stays null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = null;
        if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) ||
                (ActivityCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void addExceptionDetails(Throwable e, String exceptionPlace, String exceptionAt, String filename, String classname) {

    }

    /**
     * Shows the message as a long toast.
     */
    public static void display(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when READ_EXTERNAL_STORAGE is already usable, either below API 23 where it is
     * granted at install, or when already granted. Otherwise it starts a request and returns false
     * at once, so the caller must continue from the permission-result callback. context must be an
     * Activity in that path because it is cast.
     */
    public static boolean checkPermission(final Context context)
    {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if(currentAPIVersion >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, a dialog explains the need
                // first, and the request is sent only if the user taps yes.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("External storage permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
    /**
     * Treats null, "", "." and the literal text "null" as empty. Whitespace such as " " counts as
     * a real value.
     */
    public static boolean isValueNullOrEmpty(String value) {
        if (value == null || value.equals(null) || value.equals("") || value.equals(".") || value.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Maps the same sentinel set as isValueNullOrEmpty to "" and returns any other value
     * unchanged.
     */
    public static String unWrapValue(String value) {
        if (value == null || value.equals(null) || value.equals("") || value.equals(".") || value.equals("null")) {
            return "";
        }
        return value;
    }

    /**
     * True for "0" through "0000" and for blank or whitespace-only text. "00000" or "0.0" give
     * false. A null value throws on the first equals call.
     */
    public static boolean isValueZero(String value) {
        if (value.equals("0") || value.equals("00") || value.equals("000") || value.equals("0000") || value.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when context is null or resId is -1, so callers must handle a null string.
     */
    public static String getResourcesString(Context context, int resId) {

        String string = null;
        if (context != null && resId != -1) {
            Resources resources = context.getResources();
            string = resources.getString(resId);
        }
        return string;
    }

    /**
     * Sends a HEAD request and returns true only for HTTP 200. Any exception, such as a malformed
     * URL or a connection failure, is caught and returns false.
     */
    public static boolean isUrlExists(String tempImageUrl) {
        try {
            Log.v("IMAGE_URL","temp exists url: "+tempImageUrl);
            // This is a static setting, so it disables redirect following for every
            // HttpURLConnection created afterwards in the process. Because of it, a 3xx response
            // here yields false.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection connection = (HttpURLConnection) new URL(tempImageUrl).openConnection();
            connection.setRequestMethod("HEAD");
            Log.v("IMAGE_URL","temp exists response: "+connection.getResponseCode());
            return (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Returns false without any request when there is no connected network. Otherwise it performs
     * a GET and returns true only for HTTP 200.
     */
    public static boolean isServerReachable(Context context, String urlstring) {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlstring);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only the connect phase is limited to 3000 ms; no read timeout is set.
                urlConnection.setConnectTimeout(3000);

                urlConnection.connect();

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return true;
                } else {
                    return false;
                }
            } catch (IOException e) {
                result = false;
            } finally {
                // Runs on every path, including the early returns above, so the connection is
                // always released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Here we hide the keyboard
     *
     * @param activity-Activty which access keyboard
     */

    public static void hideKeyboard(Activity activity) {
        InputMethodManager saveImm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        android.view.View view = activity.getCurrentFocus();

        // With no focused view there is no window token, and the keyboard is left as is.
        if (view != null) {
            saveImm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
