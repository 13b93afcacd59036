/*
 * Shows the splash logo and decides where the app goes next, based on the stored session, the
 * launching intent's extras and the server's version answer. onCreate reads the stored session
 * keys and the login-database row count, reconciles the stored version with the installed
 * versionCode, and builds the update dialog in advance. Each onResume checks connectivity and then
 * runs AppVersionAsyncTask, whose onPostExecute either shows that dialog or calls redirectToHome.
 * redirectToHome and the dialog buttons share newVersion, storedVersion, loggedOut and count.
 * Those fields must be filled before either one reads them, and both can end in
 * navigateToHomePage.
 */
package com.aldenia.app;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.health_tips.HealthTipsActivity;
import com.aldenia.app.utils.DBLoginCheck;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.utils.services.WebServiceURL;
import com.aldenia.app.walk_through.WalkThroughActivity;
import com.aldenia.app.widgets.InternetFailureDialog;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set on the first focus gain, so later focus changes, such as a dialog closing, don't replay
     * the logo animation.
     */
    boolean hasAnimationStarted;
    /**
     * Delay in milliseconds that redirectToHome waits before navigating.
     */
    private int SPLASH_TIMEOUT = 2000;
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    int version;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Stays 0 until a 200 response is parsed; navigateToHomePage uses 0 to mean that no server
     * version arrived.
     */
    int newVersion;
    /**
     * The version this launch compares the server's against; it is fixed in onCreate and changes
     * nowhere else.
     */
    int storedVersion;
    String isFromNotification = "false";
    String userType = null;
    /**
     * The server's "logout" flag; it stays null until a 200 response has been parsed.
     */
    String loggedOut = null;
    ImageView logoIV;
    RelativeLayout splashRoot;
    public static final String profileMessageVideo = "com.agora.samtan.agorabroadcast.VIDEO";

    String notificationType;
    String appointmentId;
    String appointmentShortId;
    String channelName;
    public static Dialog internetFailureDialog;

    private DBLoginCheck myDbLogin;
    /**
     * Row count of the login database: above 0 a dropped session goes to LoginActivity, at 0 it
     * goes to WalkThroughActivity.
     */
    private int count = 0;

    String userId;
    String userToken;
    Bundle bundle_notification_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        splashRoot = (RelativeLayout) findViewById(R.id.splash_root);
        logoIV = (ImageView) findViewById(R.id.splash_IV);
        bundle_notification_data = getIntent().getExtras();

        // Resets "is_from" on every launch.
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(),"is_from","");

        // userToken decides whether redirectToHome treats the user as signed in; the Cancel
        // handler checks userId instead.
        userToken = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userToken", null);
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userType = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userRole", null);
        isFromNotification = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "isFromNotification", "false");

        myDbLogin = new DBLoginCheck(SplashActivity.this);

        // Read once here; every later routing decision uses this snapshot.
        count = myDbLogin.numberOfRows();

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        // Built once and kept in a static field so onResume can show it whenever the device is
        // offline.
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        version = pInfo.versionCode;
        loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();
        try {
            // The default is the installed versionCode, so on a first launch with nothing stored,
            // storedVersion equals version.
            String stored_version = loginPreferences.getString("version", String.valueOf(version));
            storedVersion = Integer.parseInt(stored_version);
            // Example: stored "12" with installed 14 gives storedVersion 14, so a server version
            // of 14 shows no dialog; stored "15" with installed 14 keeps 15.
            if (storedVersion < version) {
                loginPrefsEditor.putString("version", String.valueOf(version));
                storedVersion = version;
            }
        } catch (Throwable ee) {
            ee.printStackTrace();
            storedVersion = version;
        }

        alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
        alertDialogBuilder.setTitle("New update available!");
        alertDialogBuilder
                .setMessage("Downloading the latest update you will get the latest features, improvements and bug fixes.");

        // Update opens the store page. When the server flagged logout "1", the session keys are
        // cleared first so the user signs in again after updating. The splash activity isn't
        // finished here.
        alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (loggedOut.equals("1")) {
                    AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
                }
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        WebServiceURL.getplaystoreurl()));

                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                startActivity(i);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving the server version means that on the next launch storedVersion equals
                // newVersion, so this optional prompt isn't shown again for that version. For
                // mandatory updates Cancel is disabled, so this only runs for optional ones.
                loginPrefsEditor.putString("version", String.valueOf(newVersion));
                loginPrefsEditor.commit();

                // Runs when the server asks for logout and the versions differ. The handler
                // stops once that screen is started.
                if (loggedOut.equals("1")) {
                    // storedVersion still holds the value from launch, not the one just saved, so
                    // the difference is still seen here.
                    if (storedVersion != newVersion) {
                        AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());

                        if (count > 0) {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
                        }
                        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                        finish();
                        return;
                    }
                }


                if( userId != null ) {
                    navigateToHomePage();
                }
                else{
                    if (count > 0) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
                }
                    overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                }
                // navigateToHomePage doesn't finish the activity, so every path through Cancel
                // ends here.
                finish();
            }
        });

        alertDialog = alertDialogBuilder.create();

    }

    /**
     * Registers a high-importance channel, only on API 26 and above.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "aldenia-b3576";
            CharSequence name = "AldeniaUserApp";
            String description = "aldenia user app";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Registers the same channel id as createNotificationChannel, but at IMPORTANCE_LOW with
     * lights and vibration.
     */
    private void setNotificationChannel() {
        NotificationManager m;
        m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "aldenia-b3576";
            String CHANNEL_ONE_NAME = "AldeniaUserApp";
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ONE_ID, CHANNEL_ONE_NAME,
                    NotificationManager.IMPORTANCE_LOW);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            m.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Fetches the version JSON off the main thread and makes the routing decision back on it in
     * onPostExecute.
     */
    public class AppVersionAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject versionObj = null;
            try {
                // Any exception leaves versionObj null, which onPostExecute treats like no answer
                // and continues to redirectToHome.
                versionObj = WebServiceClass.getAppVersionService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();

            }
            return versionObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObj) {
            super.onPostExecute(jsonObj);
            try {
                if (jsonObj == null) {
                    redirectToHome();
                    return;
                }
                int responseCode = jsonObj.getInt("responseCode");
                // Any code other than 200 skips the version check and goes straight to
                // redirectToHome.
                if (responseCode == 200) {
                    JSONObject jsonDetailObj = jsonObj.optJSONObject("details");
                    newVersion = Integer.parseInt(jsonDetailObj.getString("version"));

                    loggedOut = jsonDetailObj.getString("logout");
                    String mandatory = jsonDetailObj.getString("mandatory");

                    // Example: stored 14 and server 15 with mandatory "1" shows the dialog with
                    // only Update enabled; with mandatory "0" Cancel stays enabled. Server 14 or
                    // lower skips the dialog.
                    if (storedVersion < newVersion) {
                        if (mandatory.equals("1")) {
                            alertDialog.show();
                            alertDialog.setCanceledOnTouchOutside(false);
                            // getButton returns the button only after show() has created the
                            // dialog's views, hence this order.
                            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setEnabled(false);
                        } else {
                            if (storedVersion != newVersion) {
                                alertDialog.show();
                                alertDialog.setCanceledOnTouchOutside(false);
                            } else {
                                redirectToHome();
                            }
                        }
                    } else {
                        redirectToHome();
                    }
                } else {
                    redirectToHome();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // When offline, no version check or redirect happens; the check runs again on the next
            // resume.
            boolean result = CheckInternetConnection.isConnectionAvailable(getApplicationContext());

            if (result) {
                // A new task is made on each resume because an AsyncTask instance can run only
                // once.
                AppVersionAsyncTask aVTask = new AppVersionAsyncTask();
                aVTask.execute();
            } else {
                internetFailureDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Waits for window focus because views are measured by then; in onCreate,
        // logoIV.getHeight() would still be 0.
        if (hasFocus && !hasAnimationStarted) {
            // Move the logo to the vertical centre once the layout is measured
            hasAnimationStarted = true;
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            // Animates the top edge. Example: a 1920 px high display with a 400 px logo gives y =
            // 960 - 200 = 760.
            ObjectAnimator moveLogo = ObjectAnimator.ofFloat(logoIV, "y", (displayMetrics.heightPixels / 2) - (logoIV.getHeight() / 2));
            moveLogo.setDuration(1000);
            moveLogo.start();
        }
    }

    private void redirectToHome() {

        // Handler() binds to the looper of the calling thread. The callers, onPostExecute and the
        // Cancel handler, run on the main thread, so run() executes on the UI thread after
        // SPLASH_TIMEOUT.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                if (userToken != null) {
                    if (bundle_notification_data != null) {
                        // The extras come from the launching intent, for example a tapped
                        // notification; each matching key's value is stored as a string.
                        for (String key : bundle_notification_data.keySet()) {

                            if (key.equals("notificationType")) {
                                notificationType = bundle_notification_data.get("notificationType").toString();
                            }
                            if (key.equals("appointmentId")) {
                                appointmentId = bundle_notification_data.get("appointmentId").toString();
                            }
                            if (key.equals("appointmentShortId")) {
                                appointmentShortId = bundle_notification_data.get("appointmentShortId").toString();
                            }
                            if (key.equals("channelName")) {
                                channelName = bundle_notification_data.get("channelName").toString();

                            }

                        }
                        // Types other than appointment, vc and healthtip go to the home page.
                        if (notificationType != null) {
                            // "appointment" and "vc" both open appointment details with the
                            // appointmentId taken from the extras.
                            if (notificationType.equalsIgnoreCase("appointment")
                                    || notificationType.equalsIgnoreCase("vc")) {
                                Intent i = new Intent(SplashActivity.this, AppointmntDetailsActivity.class);
                                i.putExtra("appointmentId",appointmentId);
                                i.putExtra("isFrom","splash");
                                startActivity(i);
                                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                                finish();
                            }
                            else if(notificationType.equalsIgnoreCase("healthtip")){
                                Intent i = new Intent(SplashActivity.this, HealthTipsActivity.class);
                                i.putExtra("isFrom","splash");
                                startActivity(i);
                                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                                finish();
                            } else {
                                navigateToHomePage();
                                finish();
                            }

                        }
                        else if (userType != null) {
                            navigateToHomePage();
                            finish();
                        } else {
                            if (count > 0) {
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
                            }
                            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                            finish();
                        }
                    } else {
                        // Signed in with no extras at all: normal home routing.
                        navigateToHomePage();
                        finish();
                    }
                } else {
                    // No token: there is no session, so choose between login and walkthrough.
                    if (count > 0) {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
                    }
                    overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                    finish();
                }
            }
        }, SPLASH_TIMEOUT);
    }

    /**
     * Routing order: an empty city goes to AreaActivity, then without_login "1" clears the keys
     * and goes to login or walkthrough, then the logout and version rules pick the dashboard or
     * login. It never calls finish; the callers do.
     */
    private void navigateToHomePage() {

        String city = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");
        String withoutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0");
        if (city.equals("")) {
            Intent i = new Intent(SplashActivity.this, AreaActivity.class);
            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
            startActivity(i);
        } else if (withoutLogin.equalsIgnoreCase("1")) {
            AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
            if (count > 0) {
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            } else {
                startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
            }
            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        } else {
                // null means no server answer was parsed during this launch.
                if (loggedOut != null) {
                    if (loggedOut.equals("1")) {
                        // Example: logout "1", stored 15 and server 15 opens the dashboard, while
                        // any difference clears the session first.
                        if (storedVersion != newVersion) {
                            AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
                            if (count > 0) {
                                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
                            }
                            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                        } else {
                            // Same version: this logout was carried out already.
                            startActivity(new Intent(SplashActivity.this, DashBordActivity.class));
                            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                        }
                    } else {
                        startActivity(new Intent(SplashActivity.this, DashBordActivity.class));
                        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                    }
                } else {
                    // newVersion 0 means no version was received, so the session is kept and the
                    // dashboard opens.
                    if (newVersion != 0 && storedVersion != newVersion) {
                        AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
                        if (count > 0) {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, WalkThroughActivity.class));
                        }
                        overridePendingTransition(R.anim.right_enter, R.anim.left_out);

                    } else {
                        startActivity(new Intent(SplashActivity.this, DashBordActivity.class));
                        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                    }
                }
        }
    }
}
