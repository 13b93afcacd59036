/*
 * Verifies the sign-up OTP for the number passed in the "mobile" extra. The code can be typed and
 * submitted, or read from an SMS: onCreate registers an SMSReceiver and starts the SMS Retriever,
 * and onOTPReceived fills the field, validates it and submits it the same way. Verification and
 * resending run as AsyncTasks whose service calls take no arguments, and the activity sets the
 * static otp field before each verification starts. A verified code opens RegistrationActivity,
 * and resends are counted and refused after four successful ones.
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
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

public class SignupOtpActivity extends AppCompatActivity implements View.OnClickListener, SMSReceiver.OTPReceiveListener {

    public final static String TAG = SignupOtpActivity.class.getSimpleName();
    EditText editTextOtp;
    Button buttonSubmit;
    TextView buttonResendOTP;
    public static String mobile;
    /**
     * Holds the code most recently validated for submission. It is written before each
     * VerifyOTPAsyncTask starts.
     */
    public static String otp = "";
    public static Dialog dialog, internetFailureDialog;
    /**
     * hashKey holds the first app signature hash, set in onCreate.
     */
    public static String userId, hashKey = "";
    /**
     * Registered in startSMSListener and unregistered either after the first OTP arrives or in
     * onDestroy. It is set to null after the first path so the second does not unregister it
     * again.
     */
    private SMSReceiver smsReceiver;
    /**
     * Counts successful resends so far. The resend button is refused once the count reaches 4.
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

        dialog = AVUtils.getAnimDialog(SignupOtpActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(SignupOtpActivity.this);

        buttonSubmit.setOnClickListener(this);
        buttonResendOTP.setOnClickListener(this);

        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        // This code requires one time to get Hash keys do comment and share key
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);

        startSMSListener();
    }

    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver listens for SmsRetriever.SMS_RETRIEVED_ACTION broadcasts and reports
            // back through this activity's OTPReceiveListener methods.
            registerReceiver(smsReceiver, intentFilter);

            // Success or failure in starting the retriever is not acted on, and the code can still
            // be typed by hand.
            Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    // API successfully started
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Fail to start API
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // It is null once onOTPReceived has unregistered it, which avoids unregistering twice.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSubmit:

                if (validationSuccess()) {
                    // The trimmed code is stored in the static otp before the task starts, because
                    // the task is given no arguments.
                    otp = editTextOtp.getText().toString().trim();
                    new VerifyOTPAsyncTask().execute();
                }
                break;

            case R.id.buttonResendOTP:
                // count only grows on a 200 resend reply, so failed resends do not use up the
                // limit of four.
                if (count < 4)
                    new ReSendOTPAsyncTask().execute();
                else
                    Toast.makeText(SignupOtpActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * The empty check uses the raw text and the length check uses the trimmed text. So "12345" or
     * a field of only spaces fails with "Enter Valid OTP", while six or more characters pass,
     * including non-digits. An exception during the checks returns true.
     */
    private boolean validationSuccess() {
        try {
            if (editTextOtp.getText().toString().isEmpty()) {
                editTextOtp.setError("Enter OTP");
                return false;
            } else if (editTextOtp.getText().toString().trim().length() < 6) {
                editTextOtp.setError("Enter Valid OTP");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onOTPReceived(String otp) {
        // An SMS code goes through the same validation as a typed one before submission. An
        // invalid code only shows the field error.
        editTextOtp.setText(otp);

        if (validationSuccess()) {
            SignupOtpActivity.otp = editTextOtp.getText().toString().trim();
            try {
                if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                    dialog.show();
                    new VerifyOTPAsyncTask().execute();
                } else {
                    internetFailureDialog.show();
                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        // Runs whatever the validation result, so only the first retrieved SMS is handled.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * The timeout and error callbacks do nothing, and the user can still enter the code by hand.
     */
    @Override
    public void onOTPTimeOut() {
    }

    @Override
    public void onOTPReceivedError(String error) {
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public class VerifyOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                buttonSubmit.setEnabled(false);
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;

            try {
                jsonObject = WebServiceClass.getSignupVerifyOTPService();

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Turned back on before the response is read, so it recovers even when the reply
                // fails to parse.
                buttonSubmit.setEnabled(true);
                // The null check comes first so a missing reply reaches the "Unable to Reach the
                // Server" toast instead of throwing. A 200 reply with status "1" opens
                // RegistrationActivity with the number, and a 200 reply with another status shows
                // nothing. A 204 reply shows "OTP Invalid", and any other code shows the server
                // toast.
                if (jsonObject != null && jsonObject.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    JSONObject objDetails = jsonObject.optJSONObject("details");
                    String msg = objDetails.getString("message");
                    String status = objDetails.getString("status");
                    if (status.equals("1")) {
                        Intent intent = new Intent(SignupOtpActivity.this, RegistrationActivity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                    }
                } else if (jsonObject != null && jsonObject.getInt("responseCode") == 204) {
                    Toast.makeText(SignupOtpActivity.this, "OTP Invalid", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SignupOtpActivity.this, "Unable to Reach the Server", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public class ReSendOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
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
                jsonObject = WebServiceClass.resendSignupOtpService();

            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null result throws here and is only printed, so the dialog closes with no
                // message and count stays the same.
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONObject objDetails = jsonObject.optJSONObject("details");
                    String msg = objDetails.getString("message");
                    String status = objDetails.getString("status");
                    // Trace: the fourth successful resend makes count 4 and shows "OTP Limit
                    // Exceeded" instead of the server message. The click handler then refuses
                    // further resends.
                    count = count + 1;
                    if (count < 4)
                        Toast.makeText(SignupOtpActivity.this, msg, Toast.LENGTH_SHORT).show();
                    else if (count == 4) {
                        Toast.makeText(SignupOtpActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
