/*
 * Checks the one-time code sent to the user's mobile during a password reset and lets the user
 * request new codes. onCreate copies mobile and userId from the launching intent into static
 * fields, connects Submit and Resend to onClick, and starts an SMS Retriever listener whose
 * receiver reports back through onOTPReceived. Submit, or a code received automatically, runs
 * validationSuccess and starts VerifyOTPAsyncTask, which opens SetNewPasswordActivity when the
 * server confirms. Resend starts ReSendOTPAsyncTask, limited by the count field. Both tasks share
 * the progress dialog, which onDestroy nulls while also unregistering the receiver.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Intent;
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

import com.aldenia.app.sms_retriver.AppSignatureHashHelper;
import com.aldenia.app.sms_retriver.SMSReceiver;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class ForgotPasswordOtpActivity extends AppCompatActivity implements View.OnClickListener, SMSReceiver.OTPReceiveListener {
    public static final String TAG = ForgotPasswordOtpActivity.class.getSimpleName();
    public static Dialog dialog;
    public static Dialog internetFailureDialog;
    EditText editTextOtp;
    Button buttonSubmit;
    TextView buttonResendOTP;

    /**
     * mobile and userId come from the intent extras set by ForgotPasswordActivity and are
     * forwarded to SetNewPasswordActivity.
     */
    public static String mobile;

    public static String userId;
    /**
     * Holds the trimmed code last submitted, written just before each verify task starts.
     */
    public static String otp = "";
    public static String hashKey = "";
    /**
     * Counts successful resends; onClick allows another resend only while it is below 4.
     */
    int count = 0;
    /**
     * Null when no receiver is registered. onOTPReceived and onDestroy both check it, so the
     * receiver is unregistered at most once, since unregistering an unknown receiver throws.
     */
    private SMSReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_otp);
        editTextOtp = (EditText) findViewById(R.id.editTextOtp);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        buttonResendOTP = (TextView) findViewById(R.id.buttonResendOTP);

        mobile = getIntent().getStringExtra("mobile");
        userId = getIntent().getStringExtra("userId");

        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        buttonSubmit.setOnClickListener(this);
        buttonResendOTP.setOnClickListener(this);
        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);
        startSMSListener();
    }

    /**
     * Registers the receiver for SMS_RETRIEVED_ACTION before asking the SmsRetriever client to
     * start. The success and failure callbacks do nothing, and any exception during setup is only
     * printed.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);

            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSubmit:
                if (validationSuccess()) {
                    otp = editTextOtp.getText().toString().trim();
                    new ForgotPasswordOtpActivity.VerifyOTPAsyncTask().execute();
                }
                break;
            case R.id.buttonResendOTP:
                // count rises only on a 200 reply, so failed resend requests do not use up
                // attempts; from 4 on, this button only shows the limit toast.
                if (count < 4) {
                    new ForgotPasswordOtpActivity.ReSendOTPAsyncTask().execute();
                } else Toast.makeText(this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private boolean validationSuccess() {
        try {
            // Emptiness is checked on the raw text and length on the trimmed text; any trimmed
            // code of 6 or more characters passes, so "12345" is rejected while "123456" and
            // "1234567" are accepted.
            if (editTextOtp.getText().toString().isEmpty()) {
                editTextOtp.setError("Enter OTP");
                return false;
            } else if (editTextOtp.getText().toString().trim().length() < 6) {
                editTextOtp.setError("Enter Valid OTP");
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        dialog = null;
        internetFailureDialog = null;
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }

        super.onDestroy();
    }

    /**
     * The received code is written into the field and goes through the same validation as a manual
     * Submit before the verify task starts. The receiver is then unregistered and cleared, so
     * onDestroy does not unregister it again, which would throw.
     */
    @Override
    public void onOTPReceived(String otp1) {
        editTextOtp.setText(otp1);
        if (validationSuccess()) {
            otp = editTextOtp.getText().toString().trim();
            try {
                if (validationSuccess()) {
                    otp = editTextOtp.getText().toString().trim();
                    new ForgotPasswordOtpActivity.VerifyOTPAsyncTask().execute();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onOTPReceivedError(String error) {

    }

    @Override
    public void onOTPTimeOut() {

    }



    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public class VerifyOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Submit stays disabled until onPostExecute re-enables it, so taps during the
                // request cannot start a second check.
                buttonSubmit.setEnabled(false);
                dialog.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObj = null;
            try {
                jsonObj = WebServiceClass.getVerifyOTPService();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return jsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonResponse) {
            super.onPostExecute(jsonResponse);
            try {
                // Re-enabled before parsing, so a reply that fails to parse, where the error is
                // swallowed, still leaves Submit usable.
                buttonSubmit.setEnabled(true);
                // A 200 reply moves on only when details.status is "1": userId and mobile go to
                // SetNewPasswordActivity and this screen finishes. With any other status the user
                // stays here.
                if (jsonResponse != null && jsonResponse.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    JSONObject jsonObjRoot = jsonResponse.optJSONObject("details");
                    String msg = jsonObjRoot.getString("message");
                    if (jsonObjRoot.getString("status").equals("1")) {
                        Intent intent = new Intent(ForgotPasswordOtpActivity.this, SetNewPasswordActivity.class);
                        intent.putExtra("userId", ForgotPasswordOtpActivity.userId);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                        finish();
                    }
                } else if (jsonResponse != null && jsonResponse.getInt("responseCode") == 204) {
                    // 204 : OTP Invalid
                    Toast.makeText(ForgotPasswordOtpActivity.this, "OTP Invalid", Toast.LENGTH_SHORT).show();
                } else {
                    // Reached for a null reply as well as for any code other than 200 or 204.
                    Toast.makeText(ForgotPasswordOtpActivity.this, "Unable to Reach the Server", Toast.LENGTH_SHORT).show();
                }

            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the server for a fresh code; unlike verification, it leaves Submit alone and only shows
     * and hides the progress dialog.
     */
    public class ReSendOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObj = null;
            try {
                jsonObj = WebServiceClass.resendOtpService();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return jsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonResponse) {
            super.onPostExecute(jsonResponse);
            try {
                // A null reply throws here and lands in the catch, so count stays unchanged and no
                // toast appears; the finally block still dismisses the dialog.
                if (jsonResponse.getInt("responseCode") == 200) {

                    JSONObject jsonObjRoot = jsonResponse.optJSONObject("details");
                    String msg = jsonObjRoot.getString("message");

                    // Trace: the fourth successful resend makes count 4, which shows "OTP Limit
                    // Exceeded" instead of the server message and makes onClick refuse further
                    // resends.
                    count += 1;
                    if (count < 4) {
                        Toast.makeText(ForgotPasswordOtpActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else if (count == 4) {
                        Toast.makeText(ForgotPasswordOtpActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }
}
