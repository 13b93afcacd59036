/*
 * Runs the guest OTP check from start to finish. onCreate reads the number, prepares the dialogs
 * and the app signature hash, and registers the SMS listener. It then sends the first OTP, but
 * only if a connection is available. The code can come from the submit button or from
 * SMSReceiver's callback. Either way it passes validationSuccess and then runs VerifyOTPAsyncTask,
 * which calls the service on a background thread and reads the JSON reply on the UI thread. The
 * static fields carry the number, code, hash and dialogs between the screen and its tasks.
 */
package com.aldenia.app.bookAppointmentWithPatientDetails;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;
import com.aldenia.app.sms_retriver.AppSignatureHashHelper;
import com.aldenia.app.sms_retriver.SMSReceiver;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.json.JSONObject;

/**
 * Guest OTP step of a booking: sends an OTP to the "mobile" extra on open, verifies the code typed
 * or read from SMS, stores userId, mobile and isNew, and returns result code 8 to the booking
 * screen that started it for request code 8.
 */
public class OtpVerificationActivity extends AppCompatActivity implements View.OnClickListener, SMSReceiver.OTPReceiveListener {

    public final static String TAG = OtpVerificationActivity.class.getSimpleName();
    EditText editTextOtp;
    Button buttonSubmit;
    TextView buttonResendOTP;
    /**
     * Read by WebServiceClass.verifyOTPService.
     */
    public static String mobile;
    /**
     * Set to the trimmed code just before each VerifyOTPAsyncTask starts, whether the code was
     * typed or came from SMS; it is empty until the first attempt.
     */
    public static String otp = "";
    /**
     * Filled once in onCreate and reused by every send, including resends.
     */
    public static String hashKey = "";
    /**
     * dialog is shown while either task runs and is dismissed in their finally blocks.
     * internetFailureDialog is shown only when onCreate finds no connection; resends do not check
     * the connection first.
     */
    public static Dialog dialog, internetFailureDialog;
    /**
     * Non-null only while it is registered. onOTPReceived clears it after unregistering, so
     * onDestroy does not unregister it a second time.
     */
    private SMSReceiver smsReceiver;
    /**
     * Counts successful sends; the fourth ends resending.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_otp);

        editTextOtp = findViewById(R.id.editTextOtp);
        buttonSubmit = findViewById(R.id.buttonSubmit);
        buttonResendOTP = findViewById(R.id.buttonResendOTP);
        mobile = getIntent().getStringExtra("mobile");

        dialog = AVUtils.getAnimDialog(OtpVerificationActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(OtpVerificationActivity.this);

        buttonSubmit.setOnClickListener(this);
        buttonResendOTP.setOnClickListener(this);

        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        // The same first hash that is logged is kept for the send calls.
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);

        // The listener starts before the first send, so an SMS that arrives quickly can still be
        // caught.
        startSMSListener();
        // With no connection nothing is sent, so count stays 0 and the user has to use resend.
        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
            new SendOTPAsyncTask().execute();
        } else {
            internetFailureDialog.show();
        }
    }

    private void startSMSListener() {
        // A failure to register or start the retriever is only printed; typing the code by hand
        // still works.
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);
            SmsRetriever.getClient(this).startSmsRetriever();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (smsReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, hence the null check.
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSubmit:
                if (validationSuccess()) {
                    otp = editTextOtp.getText().toString().trim();
                    new VerifyOTPAsyncTask().execute();
                }
                break;

            // Example: the first send makes count 1, so resend is accepted at counts 1, 2 and 3.
            // If the third resend succeeds, count reaches 4 and that reply shows "OTP Limit
            // Exceeded". Failed sends do not raise count.
            case R.id.buttonResendOTP:
                if (count < 4)
                    new SendOTPAsyncTask().execute();
                else
                    Toast.makeText(OtpVerificationActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private boolean validationSuccess() {
        // The empty check uses the untrimmed text, so "   " passes here, trims to length 0 and
        // fails the next check. "12345 " trims to 5 and fails. Any trimmed length of 6 or more
        // passes, since only a minimum is checked.
        if (editTextOtp.getText().toString().isEmpty()) {
            editTextOtp.setError("Enter OTP");
            return false;
        } else if (editTextOtp.getText().toString().trim().length() < 6) {
            editTextOtp.setError("Enter Valid OTP");
            return false;
        }
        return true;
    }

    @Override
    public void onOTPReceived(String otp) {
        // The SMS code goes into the field first, so it is checked exactly like typed input.
        editTextOtp.setText(otp);
        if (validationSuccess()) {
            OtpVerificationActivity.otp = editTextOtp.getText().toString().trim();
            new VerifyOTPAsyncTask().execute();
        }
        // The receiver is dropped after the first code, so later SMS cannot start another
        // verification.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onOTPTimeOut() {
    }

    @Override
    public void onOTPReceivedError(String error) {
    }

    /**
     * On status "1" the verified number, and the userId and isNew the reply carries, are stored,
     * and the screen returns result code 8.
     */
    public class VerifyOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabling submit stops a second verification from starting while one is running.
            buttonSubmit.setEnabled(false);
            dialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Any failure becomes null, which onPostExecute handles through its catch.
                return WebServiceClass.verifyOTPService();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Submit is re-enabled before anything else, so every outcome, including the
                // catch, leaves it usable.
                buttonSubmit.setEnabled(true);
                // A null reply throws here and falls into the catch, which shows the
                // server-unreachable message.
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONObject objDetails = jsonObject.optJSONObject("details");
                    // Any status other than "1" shows the server's own message and keeps the
                    // screen open.
                    if (objDetails.getString("status").equals("1")) {
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "mobile", mobile);
                        // userId and isNew are written only when present; otherwise the values
                        // stored earlier stay.
                        if (objDetails.has("userId")) {
                            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "userId", objDetails.getString("userId"));
                        }
                        if (objDetails.has("isNew")) {
                            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "isNew", objDetails.getString("isNew"));
                        }
                        // The result is set before finish so the calling screen receives it.
                        setResult(8);
                        finish();
                    } else {
                        Toast.makeText(OtpVerificationActivity.this, objDetails.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (jsonObject.getInt("responseCode") == 204) {
                    // A 204 reply means the code was rejected; the user can type it again or
                    // resend.
                    Toast.makeText(OtpVerificationActivity.this, "OTP Invalid", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OtpVerificationActivity.this, "Unable to Reach the Server", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(OtpVerificationActivity.this, "Unable to Reach the Server", Toast.LENGTH_SHORT).show();
            } finally {
                dialog.dismiss();
            }
        }
    }

    /**
     * Sends an OTP with the app hash, so the SMS Retriever can hand it over.
     */
    public class SendOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Unlike verification, sending does not disable any button.
            dialog.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.sendOtpService(mobile, hashKey);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Only a 200 reply counts toward the resend limit.
                if (jsonObject.getInt("responseCode") == 200) {
                    // The toast shows the message from details, up to the limit.
                    String msg = jsonObject.optJSONObject("details").getString("message");
                    count = count + 1;
                    if (count < 4)
                        Toast.makeText(OtpVerificationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(OtpVerificationActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OtpVerificationActivity.this, "Unable to Reach the Server", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(OtpVerificationActivity.this, "Unable to Reach the Server", Toast.LENGTH_SHORT).show();
            } finally {
                // The finally block closes the progress dialog after success, failure and
                // exceptions alike.
                dialog.dismiss();
            }
        }
    }
}
