/*
 * Lets the signed-in user change their password. onCreate reads userId and email from shared
 * preferences, and the button runs validationSuccess. Only when that passes are the old and new
 * passwords copied into the static fields and a ChangePasswordAsyncTask started. The task shows
 * the progress dialog and calls WebServiceClass.putChangePasswordService with just the application
 * context on a worker thread. Back on the main thread it reads responseCode and details from the
 * JSON result. A successful change shows the server message and leaves the screen, and every other
 * path reports through a toast or Utility.addExceptionDetails and closes the progress dialog.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseCallActivity {

    /**
     * The dialogs belong to this instance. The strings are static, so the latest instance
     * overwrites them. passwordOld and passwordNew are set just before each task starts.
     */
    public Dialog dialog;
    public Dialog internetFailureDialog;
    public static String userId, userEmail, passwordOld, passwordNew;
    TextView oldPassword, newPassword, confirmPassword, textError;
    Button buttonChangePassword;
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        confirmPassword = findViewById(R.id.confirmPassword);
        textError = findViewById(R.id.textError);
        buttonChangePassword = findViewById(R.id.buttonChangePassword);
        // Both may be null when the keys are absent; they are passed to every exception report
        // below.
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Change Password");

        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validationSuccess()) {
                    // The fields get the raw text while validation compared trimmed text, so
                    // surrounding spaces are kept in the values stored here.
                    passwordNew = newPassword.getText().toString();
                    passwordOld = oldPassword.getText().toString();
                    // A new task is created for each tap because an AsyncTask instance can execute
                    // only once.
                    new ChangePasswordAsyncTask().execute();
                }
            }
        });
        // Both dialogs are built once per activity and reused by every task run.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
    }

    @Override
    public void onBackPressed() {
        // Calling finish after super.onBackPressed ends the activity; the success path of the task
        // also leaves through here.
        super.onBackPressed();
        finish();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which is shown as a field error
     * or a toast. The old password is tested for emptiness without trimming. The new and confirm
     * fields are trimmed and must each have at least 6 characters; for example "abc12 " trims to 5
     * characters and is rejected. The trimmed new password must then equal the confirm text and
     * differ from the trimmed old one.
     */
    private boolean validationSuccess() {
        boolean isValid = false;

        try {
            if (oldPassword.getText().toString().isEmpty()) {
                isValid = false;
                oldPassword.setError("Enter Current Password");
                return isValid;
            } else if (newPassword.getText().toString().trim().isEmpty()) {
                isValid = false;
                newPassword.setError("Enter New Password");
                return isValid;
            } else if (newPassword.getText().toString().trim().length() < 6) {
                isValid = false;
                newPassword.setError("Password must be at least 6 Characters");
                return isValid;
            } else if (confirmPassword.getText().toString().trim().isEmpty()) {
                isValid = false;
                confirmPassword.setError("Enter Confirm Password");
                return isValid;
            } else if (confirmPassword.getText().toString().trim().length() < 6) {
                isValid = false;
                confirmPassword.setError("Password must be at least 6 Characters");
                return isValid;
            } else if (!(((newPassword.getText().toString().trim()).equals(confirmPassword.getText().toString().trim())))) {
                isValid = false;
                Toast.makeText(ChangePasswordActivity.this, "New and Confirm Passwords should be Same", Toast.LENGTH_SHORT).show();
                return isValid;
            } else if (((newPassword.getText().toString().trim()).equals(oldPassword.getText().toString().trim()))) {
                isValid = false;
                Toast.makeText(ChangePasswordActivity.this, "Old and New Passwords should not be Same", Toast.LENGTH_SHORT).show();
                return isValid;
            } else {
                return true;
            }
        } catch (Throwable es) {
            // If any check throws, the error is printed and reported, and the method falls through
            // to the final return true.
            es.printStackTrace();
            Utility.addExceptionDetails(es, userEmail, userId, "Update Password Activity", "validation success");
        }
        return true;
    }

    /**
     * Sends the password change request; onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker thread.
     */
    public class ChangePasswordAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable es) {
                es.printStackTrace();
                Utility.addExceptionDetails(es, userEmail, userId, "Update Password Activity", "change password async task on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Any Throwable here is reported and turned into a null result.
                return WebServiceClass.putChangePasswordService(getApplicationContext());
            } catch (Throwable es) {
                es.printStackTrace();
                Utility.addExceptionDetails(es, userEmail, userId, "Update Password Activity", "change password async task on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null result makes this line throw, so the catch block dismisses the dialog and
                // reports the error.
                int responseCode = jsonObject.getInt("responseCode");

                if (responseCode == 200) {
                    dialog.dismiss();
                    JSONObject detailsObject = jsonObject.optJSONObject("details");

                    // A 200 response needs a details object with response and message strings; a
                    // missing key throws into the catch block.
                    String responseChangePassword = detailsObject.getString("response");
                    String message = detailsObject.getString("message");
                    // The value "1" marks success, which shows the message and closes the screen;
                    // any other value shows the server's message and keeps the form open for
                    // another try.
                    if (responseChangePassword.equals("1")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        onBackPressed();
                    } else {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.dismiss();
                    // Non-200 codes show a generic message, and the response body is not read.
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable es) {
                dialog.dismiss();
                es.printStackTrace();
                Utility.addExceptionDetails(es, userEmail, userId, "Update Password Activity", "change password async task on post executive");
            } finally {
                // The finally dismiss runs on every path, after any dismiss above; an error from
                // it is only printed and reported.
                try {
                    dialog.dismiss();
                } catch (Throwable es1) {
                    es1.printStackTrace();
                    Utility.addExceptionDetails(es1, userEmail, userId, "Update Password Activity", "change password async task on post executive");
                }
            }
        }
    }
}
