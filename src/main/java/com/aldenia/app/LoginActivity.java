/*
 * Validates the typed email or mobile and password, then runs a chain of three AsyncTasks.
 * LoginAsyncTask posts the credentials held in the static UserRepository. On success,
 * addDeviceIdAsyncTask posts the device id, and UserListofAreas caches the area list and calls
 * navigateToHomePage. Each task starts the next from its onPostExecute, so they run strictly in
 * that order, and the progress dialog shown on the login tap stays up until the chain ends or a
 * step fails. isFrom becomes "login" on success and is passed to AreaActivity, so that screen
 * opens the dashboard after a pick.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.login.LoginWithOtpActivity;
import com.aldenia.app.model.AreaSearchModel;
import com.aldenia.app.repositories.UserRepository;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.DBLoginCheck;
import com.aldenia.app.utils.Global;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.aldenia.app.widgets.UserSessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login with an email or mobile and a password. It also leads to OTP login, sign-up, password
 * reset and the guest dashboard. A successful login is stored the way LoginWithOtpActivity stores
 * it, then the device id and area list chain decides between AreaActivity and the dashboard.
 */
public class LoginActivity extends BaseCallActivity implements View.OnClickListener {
    /**
     * Matches digits only, and also the empty string. validationSuccess uses it to choose between
     * the mobile check and the email check.
     */
    String regexStr = "^[0-9]*$";
    /**
     * Holds the typed credentials for WebServiceClass.postLoginService.
     */
    public static UserRepository UserRepository;
    /**
     * The messaging registration id ("ah_firebase"/"regId"), posted by postDeviceIdService after
     * a login here or in LoginWithOtpActivity.
     */
    public static String deviceId;
    public Dialog dialog;
    public Dialog internetFailureDialog;
    EditText editTextEmail, editTextPassword;
    Button buttonLogin;
    TextView buttonLoginWithOtp, textForgotPassword, buttonSignup, textGuest;
    UserSessionManager session;
    ArrayList<AreaSearchModel> userAreasList;
    private DBLoginCheck myDbLogin;
    /**
     * Edits "loginPrefs", which receives the username for OTP login and the saveLogin flag. Each
     * change is written with commit, which is synchronous.
     */
    private SharedPreferences.Editor loginPrefsEditor;
    /**
     * Stays null until a login succeeds, then holds "login".
     */
    String isFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        editTextEmail = findViewById(R.id.edit_textLoginEmail);
        editTextPassword = findViewById(R.id.edit_textLoginPassword);
        buttonLogin = findViewById(R.id.buttonLogin);
        buttonLoginWithOtp = findViewById(R.id.buttonLoginWithOtp);
        textForgotPassword = findViewById(R.id.textForgotPassword);
        buttonSignup = findViewById(R.id.buttonSignup);
        textGuest = findViewById(R.id.textGuest);

        // Read once per onCreate. It is null when no registration id has been saved under "regId"
        // yet.
        deviceId = getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", null);
        loginPrefsEditor = getSharedPreferences("loginPrefs", MODE_PRIVATE).edit();
        session = new UserSessionManager(getApplicationContext());
        myDbLogin = new DBLoginCheck(this);
        // A fresh holder for each screen instance, filled in onClick just before LoginAsyncTask
        // starts.
        UserRepository = new UserRepository();
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        buttonLogin.setOnClickListener(this);
        buttonLoginWithOtp.setOnClickListener(this);
        textForgotPassword.setOnClickListener(this);
        buttonSignup.setOnClickListener(this);
        textGuest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
                if (validationSuccess()) {
                    // The credentials are stored before the connectivity check. The password is
                    // not trimmed, so spaces around it are sent as typed.
                    UserRepository.setUsername(editTextEmail.getText().toString().trim());
                    UserRepository.setPassword(editTextPassword.getText().toString());
                    if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                        // The dialog stays up across all three tasks. Each failure branch, and the
                        // end of the chain, dismisses it.
                        dialog.show();
                        new LoginAsyncTask().execute();
                    } else {
                        internetFailureDialog.show();
                    }
                }
                break;
            case R.id.buttonLoginWithOtp:
                // The OTP screen shows the stored username and requests a code for it as soon as it opens.
                String mobile = editTextEmail.getText().toString().trim();
                // Only a mobile number is allowed here, although the same field also takes an
                // email for password login.
                if (!AldeNiaUtils.isValidIndianMobileNumber(mobile)) {
                    editTextEmail.setError("Enter Valid Mobile");
                    return;
                }
                Intent otpIntent = new Intent(LoginActivity.this, LoginWithOtpActivity.class);
                otpIntent.putExtra("mobileNumber", mobile);
                loginPrefsEditor.putString("username", mobile);
                // commit writes synchronously, so the username is saved before the OTP screen
                // reads it.
                loginPrefsEditor.commit();
                startActivity(otpIntent);
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                break;
            case R.id.textForgotPassword:
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                break;
            case R.id.buttonSignup:
                startActivity(new Intent(LoginActivity.this, SignupMobileActivity.class));
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                break;
            case R.id.textGuest:
                // Guest mode is the "without_login" flag that the booking and points screens read.
                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "without_login", "1");
                startActivity(new Intent(LoginActivity.this, GuestDashBoardActivity.class));
                overridePendingTransition(R.anim.right_enter, R.anim.left_out);
                // Removes this screen from the back stack, so back from the guest dashboard does
                // not return to login.
                finish();
                break;
        }
    }

    /**
     * A digits-only entry must be a valid Indian mobile number, anything else a valid email. The
     * password must not be empty.
     */
    private boolean validationSuccess() {
        String user = editTextEmail.getText().toString().trim();
        if (user.isEmpty()) {
            editTextEmail.setError("Enter your Email / Mobile");
            return false;
        } else if (user.matches(regexStr) && !AldeNiaUtils.isValidIndianMobileNumber(user)) {
            editTextEmail.setError("Enter Valid Mobile");
            return false;
        } else if (!user.matches(regexStr) && !AldeNiaUtils.isValidEmail(user)) {
            editTextEmail.setError("Enter Valid Email");
            return false;
        } else if (editTextPassword.getText().toString().isEmpty()) {
            editTextPassword.setError("Enter Password");
            return false;
        }
        return true;
    }

    /**
     * With no stored city, the user goes to AreaActivity; otherwise to the dashboard.
     */
    private void navigateToHomePage() {
        // This is the same "city" key that AreaActivity stores on a pick. An empty value means no
        // area has been chosen yet.
        String cityForAreas = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");
        if (cityForAreas.equals("")) {
            Intent intent = new Intent(LoginActivity.this, AreaActivity.class);
            // Only reached after a successful login, so isFrom is "login" here, and AreaActivity
            // then opens the dashboard.
            intent.putExtra("isFrom", isFrom);
            startActivity(intent);
        } else {
            startActivity(new Intent(LoginActivity.this, DashBordActivity.class));
        }
        overridePendingTransition(R.anim.right_enter, R.anim.left_out);
        // Closes login so back from the next screen does not return here.
        finish();
    }

    /**
     * Posts the credentials. On status "1" it stores the profile, then starts the device-id,
     * area-list and navigation chain.
     */
    public class LoginAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.postLoginService();
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null reply from doInBackground throws on getInt and lands in the catch, which
                // shows "Something went wrong".
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONObject detailsObj = jsonObject.optJSONObject("details");
                    // A 200 with any status other than "1" is a refused login, and the server's
                    // message is shown. optString gives "" when the status is missing, so that
                    // also counts as refused.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        LoginWithOtpActivity.storeSession(getApplicationContext(), detailsObj);
                        // The session and the login database flag are both set before the device
                        // id is posted. If a later call in the chain fails, the stored login
                        // remains while the user stays on this screen.
                        session.createUserLoginSession();

                        myDbLogin.insertDetails(true);

                        isFrom = "login";
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "amFrom", isFrom);
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.commit();

                        // The next link in the chain, so the dialog is deliberately left showing.
                        new addDeviceIdAsyncTask().execute();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if (jsonObject.getInt("responseCode") == 204) {
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, "You don't have an account in Aldenia. Please register with us", Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getInt("responseCode") >= 500) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Server Not Reachable", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a 200 moves on to the area list; any other reply leaves the user on this screen.
     */
    public class addDeviceIdAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.postDeviceIdService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null reply throws here and is caught, which dismisses the dialog and ends the
                // chain without navigating.
                if (jsonObject.getInt("responseCode") == 200) {
                    new UserListofAreas().execute();
                } else {
                    dialog.dismiss();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the area list into Global's cities, then navigates whatever the reply.
     */
    public class UserListofAreas extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getSearchSuggestionAreas(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Unlike the other tasks, a null reply is checked here, and navigation in finally
                // still happens either way.
                if (jsonObject != null && jsonObject.getInt("responseCode") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONArray("details");
                    userAreasList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        AreaSearchModel areaList = new AreaSearchModel();
                        areaList.setId(obj.getString("id"));
                        areaList.setName(obj.getString("name"));
                        areaList.setCity(obj.getString("city"));
                        userAreasList.add(areaList);
                    }
                    // setCityByName is only called with a non-empty list, so an empty reply leaves
                    // Global's cities as they were.
                    if (userAreasList.size() > 0) {
                        Global.shared().setCityByName(userAreasList);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                dialog.dismiss();
                navigateToHomePage();
            }
        }
    }
}
