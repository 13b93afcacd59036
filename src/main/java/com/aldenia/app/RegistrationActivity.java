/*
 * Collects a new user's name, email, password and referral code, checks them, and sends a sign-up
 * request off the main thread. onCreate goes straight to the appointments screen when a stored
 * user id exists. Otherwise it binds the views, reads the mobile number from the launching intent,
 * builds the task and offline dialogs, and wires the sign-up and login buttons. A sign-up click
 * validates the form, copies the trimmed inputs into public static fields, then runs
 * SignUpAsyncTask or shows the offline dialog. The task's result leads to a success dialog, a
 * toast and a return to login, or an error toast.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldenia.app.appointments.AppointmentsActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.aldenia.app.widgets.UserSessionManager;

import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    @BindView(R.id.edit_textName)
    EditText editTextName;
    @BindView(R.id.signup_user_loginTV_BTN)
    TextView loginTV_BTN;
    @BindView(R.id.edit_textPassword)
    EditText editTextPassword;
    @BindView(R.id.edit_textEmail)
    EditText editTextEmail;
    @BindView(R.id.et_referral)
    EditText referralET;
    @BindView(R.id.button_SignUp)
    Button button_SignUp;

    /**
     * These static fields hold the last submitted values and the account type, set in onCreate and
     * onClick before SignUpAsyncTask runs; being static, they are shared by every instance of the
     * activity.
     */
    public static String email;
    public static String userName;
    public static String mobileNo;
    public static String referralCode;
    public static String password;
    public static String accountType;
    UserSessionManager session;
    /**
     * dailog is shown while SignUpAsyncTask runs and dismissed when it ends; internetFailure is
     * shown when no connection is found at click time.
     */
    public static Dialog dailog;
    public static Dialog internetFailure;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_user);

        ButterKnife.bind(this);
        // A stored userId opens the appointments screen and finishes this one, so the rest of
        // onCreate does not run.
        if (AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null) != null) {
            startActivity(new Intent(this, AppointmentsActivity.class));
            finish();
            return;
        }
        // Every registration from this screen uses the account type USER; getStringExtra returns
        // null when the caller supplied no "mobile" extra.
        accountType = "USER";
        Intent intent = getIntent();
        mobileNo = intent.getStringExtra("mobile");
        internetFailure = InternetFailureDialog.getAnimDialog(this);
        dailog = AVUtils.getAnimDialog(this);
        session = new UserSessionManager(getApplicationContext());

        // Both clickable views route to onClick in this activity, which tells them apart by view
        // id.
        if (button_SignUp != null) {
            button_SignUp.setOnClickListener(this);
        }
        if (loginTV_BTN != null) {
            loginTV_BTN.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_SignUp:
                // A failed check does nothing more here, because validationSuccess has already put
                // the error on the field at fault.
                if (validationSuccess()) {

                    // Values are trimmed after validation, which measures the trimmed password.
                    // For example, a password of two spaces plus "abcd" is measured as 4
                    // characters and fails.
                    userName = editTextName.getText().toString().trim();
                    password = editTextPassword.getText().toString().trim();
                    email = editTextEmail.getText().toString().trim();
                    referralCode = referralET.getText().toString().trim();
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                            // A new task is created on each click, because an AsyncTask instance
                            // can be executed only once.
                            new SignUpAsyncTask().execute();
                        } else {
                            internetFailure.show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Any failure during the click is logged with the entered email and name,
                        // and the click has no other effect.
                        Utility.addExceptionDetails(e, email, userName, "Registration Activity", "button onclick process");
                    }
                }

                break;
            case R.id.signup_user_loginTV_BTN:
                // onBackPressed restarts LoginActivity as a new task and finishes this screen.
                onBackPressed();
                finish();
                break;
        }
    }

    /*
     * Validations for Full Name, Email Id, Password
     */
    private boolean validationSuccess() {
        // Checks run in a fixed order and stop at the first failure, so only one field shows an
        // error at a time; for example, an empty name with a bad email flags only the name.
        try {
            if (AldeNiaUtils.checkEmptyString(editTextName.getText().toString())) {
                editTextName.setError("Enter Name");
                // Only the name field clears its error on touch; returning false lets the touch
                // still reach the field, so focus and typing work as usual.
                editTextName.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        editTextName.setError(null);
                        return false;
                    }
                });
                return false;
            } else if (editTextEmail.getText().toString().length() == 0) {
                editTextEmail.setError("Enter Email");
                return false;
            } else if (!AldeNiaUtils.isValidEmail(editTextEmail.getText().toString())) {
                editTextEmail.setError("Enter Valid Email");
                return false;
            } else if (editTextPassword.getText().toString().length() == 0) {
                editTextPassword.setError("Enter Password");
                return false;
            } else if (editTextPassword.getText().toString().trim().length() < 6) {
                editTextPassword.setError("Password must be Greater than 5 Characters");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userName, "Registration Activity", "validation process");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // makeRestartActivityTask clears the task and starts LoginActivity at its root, so the
        // back stack no longer holds this screen.
        startActivity(Intent.makeRestartActivityTask(new Intent(this, LoginActivity.class).getComponent()));
        finish();
    }

    /**
     * Shows a success dialog with the given text that cannot be cancelled; its Close button is the
     * only way out, and it returns to login.
     */
    private void confirmToExit(final Context context, String result) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_success_with_ok);
            TextView dialogTitle = dialog.findViewById(R.id.customDialogTitle);
            TextView dialogSuccessNote = dialog.findViewById(R.id.customDialogSuccessNote);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialogTitle.setText("Success!");
            dialogSuccessNote.setText(result);

            Button custom_dialog_ok = (Button) dialog.findViewById(R.id.custom_dialog_ok);
            custom_dialog_ok.setText("Close");

            custom_dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onBackPressed();
                    finish();
                }
            });

            //now that the dialog is set up, it's time to show it
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the sign-up call off the main thread. onPreExecute shows dailog, doInBackground returns
     * the response object or null, and onPostExecute handles the result on the main thread.
     */
    public class SignUpAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dailog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, userName, "Registration Activity", "signup async task on pre execute");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject Resobj = null;
            try {
                // A failed call leaves the result null. onPostExecute then shows an error message
                // and still dismisses the progress dialog in finally.
                Resobj = WebServiceClass.postSignUpService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, userName, "Registration Activity", "signup async task on do in background");
            }
            return Resobj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            System.out.println("============ " + jsonObject);
            try {
                if (jsonObject == null) {
                    Toast.makeText(RegistrationActivity.this, "Unable to sign up. Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The response is read on two levels: the top-level responseCode and status, then
                // details.status. Only 200, "1" and "1" together count as success. For example, a
                // message "Registered" with points "50" shows the dialog text "Registered. 50".
                if (jsonObject.getInt("responseCode") == 200) {
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject jobj = jsonObject.getJSONObject("details");
                        String message = jobj.getString("message");
                        String status = jobj.getString("status");
                        // optString gives an empty string when points is missing, and the check
                        // below also treats the text "null" as no points, so either case goes to
                        // the toast path.
                        String points = jsonObject.optString("points");
                        if (status.equals("1")) {
                            // The login session is created only once the sign-up succeeds.
                            session.createUserLoginSession();
                            if (points.length() > 0 && !points.equalsIgnoreCase("null")) {
                                String result = message + ". " + points;
                                confirmToExit(RegistrationActivity.this, result);
                            } else {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                onBackPressed();
                                finish();
                            }
                        } else {
                            // details.status other than "1" shows the server's message and leaves
                            // the user on this screen to try again.
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            dailog.dismiss();
                        }
                    } else {
                        // A top-level status other than "1" shows the top-level message; the
                        // finally block dismisses dailog.
                        String message = jsonObject.getString("message");
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Any response code other than 200 is shown as a short toast with the server's
                    // message.
                    String message = jsonObject.getString("message");
                    Toast.makeText(RegistrationActivity.this, message, Toast.LENGTH_SHORT).show();
                    dailog.dismiss();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // A missing key makes getInt or getString throw. That error is logged here, and
                // the finally block still dismisses dailog.
                Utility.addExceptionDetails(e, email, userName, "Registration Activity", "signup async task on post execute");
            } finally {
                // This runs on every path, including the early return for a null result, so dailog
                // never stays on screen after the task ends.
                dailog.dismiss();
            }
        }
    }
}
