/*
 * Collects a mobile number for sign-up, checks it, and asks the server to start sign-up for that
 * number. A click on the sign-up button validates the field and stores the trimmed number in the
 * static mobile field. When a connection is available it then runs SignupMobileAsyncTask, whose
 * service call takes no arguments. A 200 reply with status "1" passes the number on to
 * SignupOtpActivity. The screen also links to login and to the terms page, and onCreate stores the
 * app signature hash in the static hashKey.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.sms_retriver.AppSignatureHashHelper;
import com.aldenia.app.tab_more.TermsConditionsActivity;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import org.json.JSONObject;

public class SignupMobileActivity extends AppCompatActivity implements View.OnClickListener {

    public final static String TAG = SignupMobileActivity.class.getSimpleName();
    Button buttonSignup, mNumberLoginBTN;
    EditText editTextMobile;
    /**
     * Filled in onCreate with the first app signature hash. Being static, it can be read without a
     * reference to this instance.
     */
    public static String hashKey = "";
    /**
     * Static hand-off of the validated number. It is set before the sign-up task starts and passed
     * on as the "mobile" extra.
     */
    public static String mobile;
    public static Dialog dialog, internetFailureDialog;
    TextView termsAndConditionsTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_mnumber_verification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        dialog = AVUtils.getAnimDialog(SignupMobileActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(SignupMobileActivity.this);

        termsAndConditionsTV = findViewById(R.id.login_mNumber_t_and_c2_TV);
        buttonSignup = findViewById(R.id.buttonSignup);
        mNumberLoginBTN = findViewById(R.id.login_mNumberLoginBTN);
        editTextMobile = findViewById(R.id.editTextMobile);

        // Enabled whenever the screen is created. The task disables it while a request is in
        // flight.
        buttonSignup.setEnabled(true);

        buttonSignup.setOnClickListener(this);
        mNumberLoginBTN.setOnClickListener(this);
        termsAndConditionsTV.setOnClickListener(this);
        // ORs the underline bit into the existing paint flags, keeping the others.
        termsAndConditionsTV.setPaintFlags(termsAndConditionsTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        // This code requires one time to get Hash keys do comment and share key
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        // get(0) takes the first signature, and an empty list would throw
        // IndexOutOfBoundsException here, outside any try block.
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);

    }

    @Override
    protected void onResume() {
        // Undoes the setClickable(false) from the terms click, so the link works again when the
        // user returns from TermsConditionsActivity.
        termsAndConditionsTV.setClickable(true);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSignup:
                if (validationSuccess()) {
                    // Stores the trimmed text, the same form that validation checked.
                    mobile = editTextMobile.getText().toString().trim();
                    // With no connection only the failure dialog is shown. The button stays
                    // enabled and no task starts.
                    if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                        new SignupMobileAsyncTask().execute();
                    } else {
                        internetFailureDialog.show();
                    }
                }
                break;

            case R.id.login_mNumberLoginBTN:
                Intent i = new Intent(SignupMobileActivity.this, LoginActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.left_enter, R.anim.right_out);
                break;

            case R.id.login_mNumber_t_and_c2_TV:
                // Disabled until onResume so repeated taps cannot open several terms screens.
                termsAndConditionsTV.setClickable(false);
                startActivity(new Intent(SignupMobileActivity.this, TermsConditionsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }


    /**
     * Returns false and sets a field error for an empty field or for a number that
     * AldeNiaUtils.isValidIndianMobileNumber rejects. The empty check uses the untrimmed text, so
     * a field of only spaces reaches the format check. If a check throws, the exception is printed
     * and the method returns true.
     */
    private boolean validationSuccess() {
        try {
            if (editTextMobile.getText().toString().isEmpty()) {
                editTextMobile.setError("Enter your Mobile Number");
                return false;
            } else if (!AldeNiaUtils.isValidIndianMobileNumber(editTextMobile.getText().toString().trim())) {
                editTextMobile.setError("Please Enter Valid Mobile Number");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    public class SignupMobileAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                // Disabling first stops a second tap from starting a parallel request before this
                // one returns.
                buttonSignup.setEnabled(false);
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, mobile, mobile, "Forgot Password Activity",  "Forgot password async task on pre execution");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObject = null;

            try {
                jsonObject = WebServiceClass.signupMobileService();

            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, mobile, mobile, "Forgot Password Activity",  "Forgot password async task on do in background execution");
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject resultJson) {
            super.onPostExecute(resultJson);
            // A null result means the request threw or returned nothing. The dialog is dismissed
            // and the button re-enabled, with no message shown.
            if(resultJson != null) {
                buttonSignup.setEnabled(true);
                try {
                    // For a 200 reply the message is toasted either way, and only status "1" also
                    // opens the OTP screen with the number. Other codes just close the dialog.
                    if (resultJson.getInt("responseCode") == 200) {
                        JSONObject details = resultJson.optJSONObject("details");
                        String message = details.getString("message");
                        String status = details.getString("status");
                        if (status.equals("1")) {
                            Intent intent = new Intent(SignupMobileActivity.this, SignupOtpActivity.class);
                            intent.putExtra("mobile", mobile);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                            Toast.makeText(SignupMobileActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SignupMobileActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, mobile, mobile, "Forgot Password Activity",  "Forgot password async task on post execution");
                } finally {
                    try {
                        dialog.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else {
                dialog.dismiss();
                buttonSignup.setEnabled(true);
            }
        }
    }
}
