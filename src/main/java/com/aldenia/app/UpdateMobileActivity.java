/*
 * Lets the user replace the mobile number kept in shared preferences through a two-step exchange
 * with a web service. A tap on the update button validates the new ten-digit number. It then runs
 * SendOTPAsyncTask while otpSent is null and ChangeMobileAsyncTask once otpSent is "1"; a
 * successful send also reveals the OTP field and locks the number field. An SMS Retriever receiver
 * registered at creation can fill in the code and trigger the same step through onOTPReceived.
 * Both tasks share one progress dialog, the send counter and the public static fields holding ids
 * and numbers, which are set before each task starts.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.sms_retriver.AppSignatureHashHelper;
import com.aldenia.app.sms_retriver.SMSReceiver;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class UpdateMobileActivity extends BaseCallActivity implements SMSReceiver.OTPReceiveListener {
    public static final String TAG = UpdateMobileActivity.class.getSimpleName();
    /**
     * It is set to "1" only after a send reports status "1", and from then on a button tap
     * submits the change instead of requesting another OTP.
     */
    public String otpSent = null;
    /**
     * userMobile only displays the stored number and is made read-only in onCreate; userNewMobile
     * takes the replacement.
     */
    EditText userNewMobile,userMobile;
    TextView userOTP;
    TextView textError,resendOTP;
    Toolbar toolbar;
    Button buttonUpdateMobile;
    /**
     * Read from shared preferences in onCreate and passed with every exception report as context.
     */
    public static String userId, userEmail;
    private LinearLayout umOtpLL;
    /**
     * These are static, so their values outlive this instance. mobileNo and enteredOtp are
     * refreshed from the fields on every validated tap just before a task starts, and mobileNo is
     * the value saved after a successful change.
     */
    public static String enteredOtp, mobileNo, oldMobileNo;
    /**
     * One progress dialog is shared by both tasks: it is shown in onPreExecute and dismissed on
     * every outcome in onPostExecute.
     */
    public Dialog dialog;
    public Dialog internetFailureDialog;
    private SMSReceiver smsReceiver;
    /**
     * Holds the first app signature hash computed in onCreate.
     */
    public static String hashKey = "";
    /**
     * Incremented on each send response with code 200, whatever its status, so requests that fail
     * with another code do not use up the resend allowance.
     */
    int count = 0;

    /**
     * Allows only digits but also matches an empty string; the empty case is rejected earlier in
     * validateLoginWithOtp.
     */
    String regexStr = "^[0-9]*$";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatemobile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        userNewMobile = (EditText) findViewById(R.id.userNewMobile);
        userMobile= findViewById(R.id.userMobile);
        textError = (TextView) findViewById(R.id.textError);
        buttonUpdateMobile = (Button) findViewById(R.id.buttonUpdateMobile);
        userOTP = (TextView) findViewById(R.id.userOTP);
        resendOTP = (TextView) findViewById(R.id.resendOTP);
        umOtpLL = (LinearLayout) findViewById(R.id.umOtpLL);
        toolbar.setTitle("Update Mobile Number");
        setSupportActionBar(toolbar);

        // The toolbar's back arrow is tinted white with SRC_ATOP, and clicking it takes the same
        // path as the system back button.
        Drawable arrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        arrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // userId and userEmail only label exception reports here; oldMobileNo is shown read-only
        // and compared against the new number on every submit.
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        oldMobileNo = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", null);
        userMobile.setText(oldMobileNo);
        userMobile.setClickable(false);
        userMobile.setFocusable(false);
        userMobile.setTextColor(Color.parseColor("#777777"));
        dialog = AVUtils.getAnimDialog(UpdateMobileActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(UpdateMobileActivity.this);

        buttonUpdateMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks must pass. validationSuccess passes automatically before the first
                // OTP is sent, so the first tap only needs a valid number.
                if (validateLoginWithOtp() && validationSuccess()) {
                    mobileNo = userNewMobile.getText().toString();
                    enteredOtp = userOTP.getText().toString();
                    // Example: with 9876543210 stored, entering 9876543210 gives the same-number
                    // toast and sends no request, while entering 9123456780 proceeds.
                    String newMobile = new String(mobileNo);
                    String oldMobile = new String(oldMobileNo);
                    if (newMobile.equals(oldMobile)) {
                        Toast.makeText(UpdateMobileActivity.this, "Current and New Mobile Numbers can't be Same", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // otpSent switches the button from requesting an OTP to submitting the change;
                    // it is set only in SendOTPAsyncTask.onPostExecute.
                    if (otpSent == null) {
                        new SendOTPAsyncTask().execute();
                    } else {
                        new ChangeMobileAsyncTask().execute();
                    }
                }
            }
        });

        resendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares against mobileNo as stored by the last validated button tap, not the
                // current field text; TextUtils.equals treats two nulls as equal. No number
                // validation runs on this path.
                if (TextUtils.equals(oldMobileNo, mobileNo)) {
                    Toast.makeText(UpdateMobileActivity.this, "Current and New Mobile Numbers can't be Same", Toast.LENGTH_SHORT).show();
                    return;
                }

                // At most four OTP requests per screen
                if (count < 4) {
                    // The initial send from the update button counts too. After it count is 1, so
                    // resends at counts 1, 2 and 3 go out and the tap at count 4 shows the limit
                    // toast.
                    new SendOTPAsyncTask().execute();
                } else {
                    Toast.makeText(UpdateMobileActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The hash is logged and kept in hashKey before the SMS listener starts.
        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);
        startSMSListener();
    }

    /**
     * Registers SMSReceiver for SMS_RETRIEVED_ACTION with this activity as listener, then asks
     * Play services to start the SMS Retriever. Neither task outcome is acted on, and any
     * exception is printed while the screen carries on without auto-fill.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver is registered before the retriever is started, so it is in place for
            // the broadcast that carries the message.
            registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(this);

            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts exactly ten digits that AldeNiaUtils.isValidIndianMobileNumber approves. An
     * exception thrown while checking is swallowed and counts as valid.
     */
    private boolean validateLoginWithOtp() {
        try {
            // Every check after this one uses the trimmed text. For example, "   " passes here,
            // trims to "", matches the digit pattern and then fails the length check. "98765
            // 43210" or "+919876543210" fail the pattern and get a toast instead of a field error.
            if (userNewMobile.getText().toString().isEmpty()) {
                userNewMobile.setError("Enter your Mobile Number");
                return false;
            } else if (!userNewMobile.getText().toString().trim().matches(regexStr)) {
                Toast.makeText(this, "Enter Mobile Number to Login with OTP", Toast.LENGTH_SHORT).show();
                return false;
            } else if (userNewMobile.getText().toString().trim().length() < 10) {
                userNewMobile.setError("Enter Valid Mobile");
                return false;
            } else if (userNewMobile.getText().toString().trim().length() > 10) {
                userNewMobile.setError("Enter Valid Mobile");
                return false;
            } else if (userNewMobile.getText().toString().trim().length() == 10 && !AldeNiaUtils.isValidIndianMobileNumber(userNewMobile.getText().toString().trim())) {
                userNewMobile.setError("Enter Valid Mobile");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Reached from the toolbar arrow and after a successful change, both of which leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Submits the number change in the background and, on a success response, saves the new number
     * and leaves the screen.
     */
    public class ChangeMobileAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "change mobile async task on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;
            try {
                // Only the application context is passed; mobileNo and enteredOtp were assigned
                // just before execute. A thrown error is reported and null is returned.
                jsonObject = WebServiceClass.putChangeMobileService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "change mobile async task on do in background executive");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // A null result or a missing "details" object throws here or below and lands in
                // the catch, which dismisses the dialog and reports the error.
                int responseCode = result.getInt("responseCode");
                if (responseCode == 200) {
                    dialog.dismiss();
                    JSONObject details = result.optJSONObject("details");
                    String response = details.getString("response");
                    String message = details.getString("message");

                    // The server message is toasted for every 200 response. Only response "1"
                    // saves mobileNo under "mobile" and closes the screen; otherwise the screen
                    // stays in its OTP-entry state.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    if (response.equals("1")) {
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "mobile", mobileNo);
                        onBackPressed();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "change mobile async task on post executive");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "change mobile async task on post executive");
                }
            }
        }
    }


    /**
     * Requests an OTP for the new number and, when status is "1", switches the screen into its
     * OTP-entry state.
     */
    public class SendOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "send otp async task on pre executive");
            }

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;
            try {
                jsonObject = WebServiceClass.getSendOTPService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "send otp async task on do in background executive");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                int responseCode = result.getInt("responseCode");
                if (responseCode == 200) {
                    // Counted before status is read, so a 200 response with a status other than
                    // "1" still uses one request.
                    count = count + 1;
                    dialog.dismiss();
                    JSONObject details = result.optJSONObject("details");
                    String status = details.getString("status");
                    String message = details.getString("message");
                    if (status.equals("1")) {
                        // From here on, button taps and received codes go to
                        // ChangeMobileAsyncTask. Both number fields are greyed and made
                        // non-clickable and non-focusable, so the number the OTP was sent for
                        // cannot be retyped.
                        otpSent = "1";
                        umOtpLL.setVisibility(View.VISIBLE);
                        buttonUpdateMobile.setText("Update Mobile Number");
                        userMobile.setClickable(false);
                        userMobile.setFocusable(false);
                        userMobile.setTextColor(Color.parseColor("#777777"));
                        userNewMobile.setClickable(false);
                        userNewMobile.setFocusable(false);
                        userNewMobile.setTextColor(Color.parseColor("#777777"));
                        Toast.makeText(UpdateMobileActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UpdateMobileActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    dialog.dismiss();
                    // Error responses carry their message at the top level rather than under
                    // "details".
                    String message = result.getString("message");
                    Toast.makeText(UpdateMobileActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "send otp async task on post executive");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "send otp async task on post executive");
                }
            }
        }
    }

    /**
     * Before an OTP is sent this always passes. Afterwards the code must be non-empty and at least
     * six characters once trimmed, with no digit or upper-length check. An exception is reported
     * and counted as a pass.
     */
    private boolean validationSuccess() {
        try {
            if (otpSent == null) {
                return true;
            } else {
                if (userOTP.getText().toString().trim().isEmpty()) {
                    userOTP.setError("Enter OTP");
                    return false;
                } else if (userOTP.getText().toString().trim().length() < 6) {
                    userOTP.setError("Enter Valid OTP");
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, userEmail, userId, "Update Mobile Activity", "validation success");
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // smsReceiver is null once onOTPReceived has unregistered it, which avoids a second
        // unregister; Android rejects that with IllegalArgumentException.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    /**
     * Fills in the code and runs the same checks and step as a button tap.
     */
    @Override
    public void onOTPReceived(String otp) {
        userOTP.setText(otp);
        // With otpSent still null this path sends an OTP request, just as a tap would.
        if (validateLoginWithOtp() && validationSuccess()) {
            mobileNo = userNewMobile.getText().toString();
            enteredOtp = userOTP.getText().toString();
            String newMobile = new String(mobileNo);
            String oldMobile = new String(oldMobileNo);
            if (newMobile.equals(oldMobile)) {
                Toast.makeText(this, "Current and New Mobile Numbers can't be Same", Toast.LENGTH_SHORT).show();
                return;
            }
            if (this.otpSent == null) {
                new SendOTPAsyncTask().execute();
            } else {
                new ChangeMobileAsyncTask().execute();
            }
        }
        // The receiver is dropped after the first code whatever the checks decided, so later
        // messages are not filled in. Nulling it keeps onDestroy from unregistering it again.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Retriever errors are ignored; the code can still be typed into the OTP field.
     */
    @Override
    public void onOTPReceivedError(String error) {
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A timeout is ignored too. startSMSListener runs only from onCreate, so after a timeout codes
     * for later resends must be entered by hand.
     */
    @Override
    public void onOTPTimeOut() {
    }

}
