/*
 * Lets a user request a password reset by entering either a 10-digit mobile number or an email
 * address. onCreate binds views through ButterKnife, builds a progress dialog and an
 * internet-failure dialog, and routes every button to onClick. A Reset click runs
 * validationSuccess and stores the entry in the static mobile field. It then starts
 * ForgotPasswordAsyncTask if a connection exists, or shows the failure dialog if not, where Retry
 * starts the task again. The task disables Reset, shows the progress dialog, calls the reset
 * service off the main thread, and on return either shows a message or opens the OTP screen with
 * userId and mobile.
 */
package com.aldenia.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldenia.app.sms_retriver.AppSignatureHashHelper;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ForgotPasswordOtpActivity.class.getSimpleName();
    /**
     * Both dialogs are created in onCreate and cleared in onDestroy; the async task reaches them
     * through these static fields.
     */
    public static Dialog dialog;
    public static Dialog internetFailureDialog;
    Button buttonRetry, buttonDismiss;
    /**
     * Set from the input on each accepted Reset click, then passed to exception reports and to the
     * OTP screen.
     */
    public static String mobile;

    /**
     * Filled in onCreate with the first app signature hash from AppSignatureHashHelper.
     */
    public static String hashKey = "";

    /**
     * Allows digits only and also matches the empty string, so an all-space entry trims to "" and
     * is judged as a too-short mobile.
     */
    String regexStr = "^[0-9]*$";

    @BindView(R.id.edit_textPatientEmailID)
    EditText editTextEmailId;
    @BindView(R.id.buttonReset)
    Button buttonReset;
    @BindView(R.id.login_mNumberLoginBTN)
    Button mNumberLoginBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_new);

        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        // Retry and Dismiss belong to the failure dialog's layout, hence the lookup on the dialog
        // and the null checks below.
        buttonRetry = internetFailureDialog.findViewById(R.id.buttonRetry);
        buttonDismiss = internetFailureDialog.findViewById(R.id.buttonDismiss);

        buttonReset.setEnabled(true);
        buttonReset.setOnClickListener(this);

        if (buttonRetry != null) {
            buttonRetry.setOnClickListener(this);
        }
        if (buttonDismiss != null) {
            buttonDismiss.setOnClickListener(this);
        }

        if (mNumberLoginBTN != null) {
            mNumberLoginBTN.setOnClickListener(this);
        }

        // Only flags a leading space as an error; the text is left unchanged, and validation trims
        // it anyway.
        editTextEmailId.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith(" ")) {
                    editTextEmailId.setError("Fisrt Character should not be Space");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);
    }

    @Override
    protected void onDestroy() {
        // Each dialog is dismissed before its static reference is dropped, so a dialog still
        // showing does not outlive the activity window.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (internetFailureDialog != null) {
            internetFailureDialog.dismiss();
        }
        dialog = null;
        internetFailureDialog = null;
        super.onDestroy();
    }

    public void showMessage(String message) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
        dlgAlert.setCancelable(true);
        dlgAlert.setMessage(message);
        dlgAlert.show();
    }

    @Override
    public void onClick(View v) {
        // Reset, the failure dialog's Retry and Dismiss, and the login button all share this
        // handler; Dismiss re-enables Reset before closing the dialog.
        switch (v.getId()) {
            case R.id.buttonReset:
                if (validationSuccess()) {
                    mobile = editTextEmailId.getText().toString();
                    if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {

                        new ForgotPasswordAsyncTask().execute();
                    } else {
                        internetFailureDialog.show();
                    }
                }
                break;
            // Retry neither reads nor validates the field again; mobile keeps the value set by the
            // last accepted Reset click.
            case R.id.buttonRetry:
                try {
                    if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                        internetFailureDialog.dismiss();
                        new ForgotPasswordAsyncTask().execute();
                    } else {
                        internetFailureDialog.show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t, mobile, mobile, "Forgot Password Activity", "On click button execution");
                }
                break;
            case R.id.buttonDismiss:
                buttonReset.setEnabled(true);
                internetFailureDialog.dismiss();
                break;
            // onBackPressed followed by finish closes this screen and returns to the previous one.
            case R.id.login_mNumberLoginBTN:
                onBackPressed();
                finish();
                break;
            default:
                break;
        }
    }

    private boolean isValidMail(String email) {
        boolean check;
        Pattern p;
        Matcher m;

        String EMAIL_STRING = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        p = Pattern.compile(EMAIL_STRING);

        m = p.matcher(email);
        check = m.matches();

        return check;
    }


    private boolean validationSuccess() {
        try {

            // Emptiness is tested on the untrimmed text, so only a truly empty field gets the
            // "Enter your Mobile / Email" prompt.
            if (editTextEmailId.getText().toString().isEmpty()) {
                editTextEmailId.setError("Enter your Mobile / Email");
                return false;
            } else if (editTextEmailId.getText().toString().trim().matches(regexStr)) {
                if (editTextEmailId.getText().toString().trim().length() < 10) {
                    editTextEmailId.setError("Enter Valid Mobile");
                    return false;
                } else if (editTextEmailId.getText().toString().trim().length() > 10) {
                    editTextEmailId.setError("Enter Valid Mobile");
                    return false;
                } else if (editTextEmailId.getText().toString().trim().length() == 10) {
                    if (AldeNiaUtils.isValidIndianMobileNumber(editTextEmailId.getText().toString().trim())) {
                        return true;
                    } else {
                        editTextEmailId.setError("Enter Valid Mobile");
                        return false;
                    }
                }
            } else if (!editTextEmailId.getText().toString().trim().contains("@")) {
                editTextEmailId.setError("Enter Valid Email");
                return false;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(editTextEmailId.getText().toString().trim()).matches()) {
                editTextEmailId.setError("Enter Valid Email");
                return false;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    /**
     * An inner class, so its callbacks can reach the activity's buttons, dialogs and toasts.
     */
    public class ForgotPasswordAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {

                // Reset stays disabled while the request runs, so another Reset tap cannot start a
                // second task.
                buttonReset.setEnabled(false);
                dialog.show();


                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, mobile, mobile, "Forgot Password Activity", "Forgot password async task on pre execution");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject jsonObj = null;
            try {
                // Any throwable from the service is reported with the stored mobile and leaves
                // jsonObj null, which onPostExecute treats as an unreachable server.
                jsonObj = WebServiceClass.forgotpasswordService();

            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, mobile, mobile, "Forgot Password Activity", "Forgot password async task on do in background execution");
            }
            return jsonObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonResponse) {
            super.onPostExecute(jsonResponse);
            if (jsonResponse != null) {
                buttonReset.setEnabled(true);
                try {
                    // A 200 reply carries a details object whose label picks the next step.
                    // "email" clears the field and shows the server message as a toast. "mobile"
                    // opens ForgotPasswordOtpActivity with userId and mobile and finishes this
                    // screen. Any other label only leads to the dialog being dismissed.
                    if (jsonResponse.getInt("responseCode") == 200) {
                        // 200 : Success
                        JSONObject jsonObjRoot = jsonResponse.optJSONObject("details");
                        String message = jsonObjRoot.getString("message");
                        String userId = jsonObjRoot.getString("userId");
                        String label = jsonObjRoot.getString("label");
                        if (label.equalsIgnoreCase("email")) {
                            editTextEmailId.setText("");
                            Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else if (label.equalsIgnoreCase("mobile")) {
                            Intent intent1 = new Intent(ForgotPasswordActivity.this, ForgotPasswordOtpActivity.class);
                            intent1.putExtra("userId", userId);
                            intent1.putExtra("mobile",mobile);
                            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                            startActivity(intent1);
                            finish();
                        }

                    } else if (jsonResponse.getInt("responseCode") == 204) {
                        // 204 : No account found
                        buttonReset.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "You don't have an account in Aldenia.Please Register with us.", Toast.LENGTH_LONG).show();

                    } else {
                        buttonReset.setEnabled(true);
                        Toast.makeText(getApplicationContext(), "Unable to reach the server", Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t, mobile, mobile, "Forgot Password Activity", "Forgot password async task on post execution");
                } finally {
                    // This finally block dismisses the progress dialog for every non-null reply,
                    // including one whose parsing throws.
                    try {
                        dialog.dismiss();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

            } else {
                // A null reply means doInBackground caught an error or the service returned
                // nothing; the user gets a modal message rather than a toast.
                dialog.dismiss();
                buttonReset.setEnabled(true);
                showMessage("Unable to reach the server");
            }

        }
    }

}
