/*
 * Lets the user choose a new password, checks that the two entries match, sends it through a web
 * service, and then moves on to the login or splash screen. Identity comes from shared preferences
 * when "without_login" is "1", and from intent extras otherwise; it is kept in public static
 * fields along with the password. setCreatePasswordService is called with no arguments, so submit
 * must set password before CreatePasswordAsyncTask runs.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import org.json.JSONObject;

public class SetNewPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editTextConfirmpassword, editTextNewPassword;
    Button buttonSubmit;
    /**
     * Filled before the request: mobile and userId in onCreate, password on submit. These are the
     * only values this class sets before the argument-less service call.
     */
    public static String mobile, password, userId, deviceId;
    /**
     * The "without_login" preference as read in onCreate. "1" selects the identity from
     * preferences and the splash-screen exit; any other value selects the intent extras and the
     * login-screen exit.
     */
    String withoutLogin;
    public Dialog dialog;
    public Dialog internetFailureDialog;
    private String isNew = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0");
        if (withoutLogin.equalsIgnoreCase("1")) {
            mobile = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", "0");
            userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", "0");
            isNew = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "isNew", "");
        } else {
            userId = getIntent().getStringExtra("userId");
            mobile = getIntent().getStringExtra("mobile");
        }

        editTextNewPassword = (EditText) findViewById(R.id.editTextNewPassword);
        editTextConfirmpassword = (EditText) findViewById(R.id.editTextConfirmpassword);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        buttonSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSubmit:
                if (validationSuccess()) {
                    // The password is trimmed when stored, but validationSuccess checked the
                    // untrimmed text, so "  abcdef " passes and "abcdef" is sent.
                    password = editTextNewPassword.getText().toString().trim();
                    new CreatePasswordAsyncTask().execute();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, putting the error on that field: new
     * password present and at least 6 characters, the same for the confirmation, then an exact
     * match. A 5-character entry fails the length check.
     */
    private boolean validationSuccess() {
        try {
            if (editTextNewPassword.getText().toString().isEmpty()) {
                editTextNewPassword.setError("Enter New Password");
                return false;
            } else if (editTextNewPassword.getText().toString().length() < 6) {
                editTextNewPassword.setError("Password must be Greater than 5 Characters");
                return false;
            }
            if (editTextConfirmpassword.getText().toString().isEmpty()) {
                editTextConfirmpassword.setError("Enter Confirm Password");
                return false;
            } else if (editTextConfirmpassword.getText().toString().length() < 6) {
                editTextConfirmpassword.setError("Password must be Greater than 5 Characters");
                return false;
            }
            String pwd = editTextNewPassword.getText().toString();
            if (!editTextConfirmpassword.getText().toString().equals(pwd)) {
                editTextConfirmpassword.setError("Passwords didn't Match");
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return true;
    }

    /**
     * Clears every stored key and then sets "without_login" back to "0"; in the other order the
     * clear would erase that value. Then opens the splash screen and finishes this activity.
     */
    public void DeleteDeviceIdAsyncTask() {
        AldeNiaSharedPreferenceManager.clearKeys(getApplicationContext());
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(),"without_login","0");
        Intent intent = new Intent(SetNewPasswordActivity.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the new password and moves the user on when the reply has responseCode 200 and
     * details.status "1".
     */
    public class CreatePasswordAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Disabling the button stops repeated taps from sending a second request;
                // onPostExecute enables it again before it reads the reply.
                buttonSubmit.setEnabled(false);
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject object = null;
            try {
                object = WebServiceClass.setCreatePasswordService();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return object;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                buttonSubmit.setEnabled(true);
                // A null result throws here; the catch dismisses the dialog and the user stays on
                // this screen with the button enabled.
                int responseCode = result.getInt("responseCode");
                if (responseCode == 200) {
                    dialog.dismiss();
                    JSONObject details = result.optJSONObject("details");
                    String message = details.getString("message");
                    String status = details.getString("status");
                    // Any status other than "1" leaves the user on this screen with no message
                    // shown.
                    if (status.equals("1")) {
                        if(withoutLogin.equalsIgnoreCase("1")){
                            Toast.makeText(getApplicationContext(), "Your password has been successfully created, please login", Toast.LENGTH_LONG).show();
                            DeleteDeviceIdAsyncTask();
                        }else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(SetNewPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Password Created Successfully."+"", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(SetNewPasswordActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Throwable t) {
                dialog.dismiss();
                t.printStackTrace();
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
