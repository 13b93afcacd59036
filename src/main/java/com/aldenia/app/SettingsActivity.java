/*
 * Shows the settings screen, where three rows open the profile, mobile number and password screens
 * and a switch mirrors a notification flag held on the server. On creation a getNotificationStatus
 * task loads the flag, may check the switch, and then sets isGetCalled. Only after that does a
 * switch change start a putNotificationStatus task. The listener hands the new value to that task
 * through the static state string, and the task moves the switch back if the save does not
 * succeed. Both tasks show and dismiss the shared static progress dialog created in onCreate.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingsActivity extends BaseCallActivity implements View.OnClickListener {

    RelativeLayout textEditProfile, textMobileNumber, textPassword;
    /**
     * Static, so each onCreate replaces them with dialogs bound to the newest instance. The
     * AsyncTasks below reach the progress dialog through this field.
     */
    public static Dialog dialog, internetFailureDialog;
    /**
     * Carries the requested notification value, "0" or "1", from the switch listener to
     * putNotificationStatus, which copies it when the task is constructed.
     */
    public static String state;
    private Switch notificationsSwitch;
    /**
     * Gate for the switch listener. It stays false until the initial load finishes, and drops to
     * false again while a failed save moves the switch back, so changes made by code in those
     * windows send nothing.
     */
    private boolean isGetCalled = false;

    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        textEditProfile = findViewById(R.id.textEditProfile);
        textMobileNumber = findViewById(R.id.textMobileNumber);
        textPassword = findViewById(R.id.textPassword);
        notificationsSwitch = findViewById(R.id.settings_notifications_switch);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");
        this.setSupportActionBar(toolbar);

        // The platform back-arrow drawable is tinted white with SRC_ATOP and used as the toolbar's
        // up indicator.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The toolbar's up arrow goes through the overridden onBackPressed, so it also opens
        // HomeActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        textEditProfile.setOnClickListener(this);
        textMobileNumber.setOnClickListener(this);
        textPassword.setOnClickListener(this);

        // The tag is set here and again by getNotificationStatus when it checks the switch. The
        // touch listener and the change listener clear it, and in the change listener both tag
        // branches end by sending the switch's current state.
        notificationsSwitch.setTag("TAG");

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Proceed with activity if isGetCalled is true...
                if (isGetCalled) {
                    // With the gate open, either branch clears the tag and sends the new position,
                    // "0" when unchecked and "1" when checked. Each change starts its own PUT
                    // task.
                    if (notificationsSwitch.getTag() != null) {
                        //Switch was turned on by getNotificationStatus reset flag
                        notificationsSwitch.setTag(null);

                        if (!notificationsSwitch.isChecked()) {
                            state = "0";
                            new putNotificationStatus().execute();
                        } else {
                            state = "1";
                            new putNotificationStatus().execute();
                        }
                    } else {

                        notificationsSwitch.setTag(null);

                        if (!notificationsSwitch.isChecked()) {
                            state = "0";
                            new putNotificationStatus().execute();
                        } else {
                            state = "1";
                            new putNotificationStatus().execute();
                        }

                    }
                }
            }
        });

        // Clears the tag on any touch and returns false, so the Switch still handles the touch and
        // toggles as usual.
        notificationsSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                notificationsSwitch.setTag(null);
                return false;
            }
        });

        // Created before the first task runs, because getNotificationStatus.onPreExecute shows
        // dialog straight away.
        dialog = AVUtils.getAnimDialog(SettingsActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(SettingsActivity.this);

        // GetNotification Settings...
        new getNotificationStatus().execute();

    }

    /**
     * Opens HomeActivity as a new screen. Super is not called, so back does not finish this
     * activity by itself.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(SettingsActivity.this, HomeActivity.class));
    }

    @Override
    public void onClick(View view) {
        // Each row id opens its own screen, and any other id does nothing.
        switch (view.getId()) {
            case R.id.textEditProfile:
                startActivity(new Intent(SettingsActivity.this, UpdateProfileActivity.class));
                break;
            case R.id.textMobileNumber:
                startActivity(new Intent(SettingsActivity.this, UpdateMobileActivity.class));
                break;
            case R.id.textPassword:
                startActivity(new Intent(SettingsActivity.this, ChangePasswordActivity.class));
                break;
        }
    }

    /**
     * Sends the value in state. A null or non-200 response is logged and the switch is set back to
     * its previous position, and the progress dialog is always dismissed.
     */
    public class putNotificationStatus extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Captured on the UI thread when the task is constructed, so the revert in onPostExecute
         * uses the value this task was asked to send even if the listener changes state later.
         */
        private final String sentState = state;

        @Override
        protected void onPreExecute() {
            // A failure to show the dialog is only printed and does not stop the request.
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;

            try {
                // Copies the current static state into MoreFragment.state just before the put
                // service call, which is given only the application context.
                com.aldenia.app.tab_more.MoreFragment.state = state;
                jsonObject = WebServiceClass.putNotificationsStatusService(getApplicationContext());

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            boolean saved = false;
            try {
                super.onPostExecute(jsonObject);
                System.out.println("========= JSON ========= " + jsonObject);
                // A null result throws here and is caught, so it takes the same path as a non-200
                // code. Reading message and status only checks that they exist, and a missing key
                // throws after saved is already true, so no revert follows.
                if (jsonObject.getInt("responseCode") == 200) {
                    saved = true;
                    jsonObject.getString("message");
                    jsonObject.getString("status");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Revert example: when sentState is "1" and the save fails, the switch is set to
                // unchecked. isGetCalled is dropped around setChecked so the listener ignores this
                // change instead of sending "0".
                if (!saved) {
                    isGetCalled = false;
                    notificationsSwitch.setChecked(!"1".equals(sentState));
                    isGetCalled = true;
                }
                dialog.dismiss();
            }
        }
    }

    /**
     * Loads the saved notification flag once at startup and checks the switch when it is "1". Any
     * other value, a null result or an error leaves the switch unchanged.
     */
    public class getNotificationStatus extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment",  "Unknown Error at Calender Fragment");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;

            try {
                jsonObject = WebServiceClass.getNotificationsStatusService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment",  "Unknown Error at Calender Fragment");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                super.onPostExecute(jsonObject);
                Map<String, String> params = new HashMap<String, String>();
                System.out.println("========= JSON ========= " + jsonObject);

                try {
                    // A null jsonObject or a missing details object throws here. The error is
                    // reported through Utility.addExceptionDetails and the switch is left as it
                    // is.
                    if (jsonObject.getInt("responseCode") == 200) {
                        JSONObject objDetails = jsonObject.optJSONObject("details");
                        String notificationStatus = objDetails.getString("notifications");
                        if (notificationStatus.equalsIgnoreCase("1")) {
                            // Both calls run while isGetCalled is still false, so the listener
                            // fires but skips the PUT, and the loaded value is not sent back to
                            // the server.
                            notificationsSwitch.setTag("TAG");
                            notificationsSwitch.setChecked(true);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment",  "Unknown Error at Calender Fragment");
                }

            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment",  "Unknown Error at Calender Fragment");
            } finally {
                // Set in finally so the switch becomes live after every outcome, including a
                // failed load.
                isGetCalled = true;
                dialog.dismiss();
            }
        }
    }
}
