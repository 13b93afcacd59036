/*
 * Runs a one-time-password login for the mobile number passed in the intent. onCreate requests an
 * OTP at once and starts the SMS Retriever. The code can then arrive by SMS through onOTPReceived,
 * or be typed and sent with the login button; both paths post the number and code through
 * LoginAsyncTask. A successful reply is saved with storeSession, then addDeviceIdAsyncTask and
 * UserListofAreas run in turn before navigateToHomePage leaves the screen, while startCall logs
 * the RTM client in. The tasks share the static loading dialog, the count of confirmed OTP sends
 * and the static userId.
 */
package com.aldenia.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.aldenia.app.AreaActivity;
import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.model.AreaSearchModel;
import com.aldenia.app.repositories.UserRepository;
import com.aldenia.app.sms_retriver.AppSignatureHashHelper;
import com.aldenia.app.sms_retriver.SMSReceiver;
import com.aldenia.app.utils.DBLoginCheck;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.Global;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.aldenia.app.widgets.UserSessionManager;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithOtpActivity extends BaseCallActivity implements View.OnClickListener, SMSReceiver.OTPReceiveListener {
    public static final String TAG = LoginWithOtpActivity.class.getSimpleName();
    /**
     * Matches digits only, and also matches the empty string. For input of spaces alone, the
     * trimmed text passes this pattern and the length check then rejects it.
     */
    String regexStr = "^[0-9]*$";
    UserSessionManager session;
    ArrayList<AreaSearchModel> userAreasList;
    Button buttonLogin;
    EditText editTextMobile;
    EditText editTextOtp;
    TextView buttonResendOTP;
    private SharedPreferences loginPreferences;
    private SharedPreferences.Editor loginPrefsEditor;
    private Boolean saveLogin;
    private String username;
    private String password;
    /**
     * A single loading dialog, built in onCreate, that the tasks and click paths show and dismiss;
     * it must exist before the first task runs.
     */
    public static Dialog dialog;
    /**
     * Starts as the stored "userId" (null if none) and is replaced by storeSession's result after
     * login. startCall and the exception report in validationSuccess read it.
     */
    public static String userId;
    public static String userEmail;
    public static String userToken;
    public static String amFrom;
    public static UserRepository UserRepository;
    public static Dialog internetFailureDialog;
    private DBLoginCheck myDbLogin;
    String isFrom;
    private SMSReceiver smsReceiver;
    public static String hashKey = "";
    /**
     * Counts the OTP sends that the server confirmed with status "1", and resend is allowed only
     * while it is below 4. Example: the send from onCreate makes it 1, and two confirmed resends
     * make it 3. The third confirmed resend brings it to 4 and shows "OTP Limit Exceeded" in place
     * of the server message, and later taps only toast that text.
     */
    int count = 0;
    public static String otp = "";
    /**
     * Set from the intent in onCreate, then overwritten with the trimmed field text by each
     * resend.
     */
    public static String mobileNo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_otp);

        buttonResendOTP = findViewById(R.id.buttonResendOTP);

        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        loginPreferences = getSharedPreferences("loginPrefs",
                MODE_PRIVATE);
        loginPrefsEditor = loginPreferences.edit();

        // Becomes true after a successful login, when LoginAsyncTask commits it. When it is set,
        // the stored "username" and "password" values below replace the intent's number in the
        // fields, with "" for a missing key.
        saveLogin = loginPreferences.getBoolean("saveLogin", false);
        // ButterKnife.bind must run before any use of buttonLogin, editTextMobile or
        // editTextOtp, because the view binder assigns those three fields. buttonResendOTP is
        // not bound there, which is why it is looked up with findViewById above.
        ButterKnife.bind(this);
        session = new UserSessionManager(getApplicationContext());
        // Kept unclickable until the first OTP request finishes, because getOTPAsyncTask enables
        // it again in its finally block.
        buttonLogin.setClickable(false);
        // Logs any earlier RTM session out with no callback; startCall logs in again after a
        // successful login.
        rtmClient().logout(null);
        mobileNo = getIntent().getStringExtra("mobileNumber");
        myDbLogin = new DBLoginCheck(this);
        editTextMobile.setText(mobileNo);
        UserRepository = new UserRepository();
        if (saveLogin) {
            editTextMobile.setText(loginPreferences.getString("username", ""));
            editTextOtp.setText(loginPreferences.getString("password", ""));
        }

        buttonLogin.setOnClickListener(this);
        buttonResendOTP.setOnClickListener(this);
        // Both dialogs must exist before getOTPAsyncTask runs, because its onPreExecute shows
        // dialog on the main thread as soon as execute is called.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        //getting app hash key
        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        // Only the first signature from the helper is used, both for the log and for the stored
        // key.
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);
        // The OTP request reads the mobile field, so it must come after the field is filled from
        // the intent or from the saved login.
        new getOTPAsyncTask().execute();
        startSMSListener();
    }

    /**
     * Registers SMSReceiver for the SMS_RETRIEVED broadcast with this activity as its listener,
     * then starts the retriever client. Both task listeners are empty, so whether the retriever
     * started is never acted on. Any exception here is only printed, which leaves typing the code
     * as the way to log in.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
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

    /**
     * The login path checks the number's format first, then connectivity, then the OTP fields. The
     * resend path checks only the count and the number's format.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.buttonLogin:
                    try {
                        if (!validateLoginWithOtp()) {
                            return;
                        }
                        username = editTextMobile.getText().toString();
                        password = editTextOtp.getText().toString();
                        // The session is created in LoginAsyncTask once the server accepts the login.
                        try {
                            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                                if (validationSuccess()) {
                                    dialog.show();
                                    //executing asyncTask
                                    new LoginAsyncTask().execute();
                                    buttonLogin.setClickable(true);
                                }
                            } else {
                                // With no connection nothing is sent; the button is enabled and
                                // internetFailureDialog is shown.
                                buttonLogin.setClickable(true);
                                internetFailureDialog.show();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.buttonResendOTP:
                    // Once count reaches 4 no request is made, and only a toast appears.
                    if (count < 4) {
                        if (validateLoginWithOtp()) {
                            new ReSendOTPAsyncTask().execute();
                        }
                    } else {
                        Toast.makeText(this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the mobile field in order: empty, non-digit, too short, too long, and finally a
     * 10-digit number is passed to isValidIndianMobileNumber. Only the emptiness test uses the
     * untrimmed text. Example: "98765" fails the length test with "Enter Valid Mobile". "98765
     * 43210" keeps its inner space after trim and fails the pattern with a toast. "   " is not
     * empty, trims to "" which matches the pattern, then fails the length test.
     */
    private boolean validateLoginWithOtp() {
        try {
            if (editTextMobile.getText().toString().isEmpty()) {
                editTextMobile.setError("Enter your Mobile number");
                return false;
            } else if (!editTextMobile.getText().toString().trim().matches(regexStr)) {
                Toast.makeText(this, "Enter Mobile number to do Login with OTP", Toast.LENGTH_SHORT).show();
                return false;
            } else if (editTextMobile.getText().toString().trim().length() < 10) {
                editTextMobile.setError("Enter Valid Mobile");
                return false;
            } else if (editTextMobile.getText().toString().trim().length() > 10) {
                editTextMobile.setError("Enter Valid Mobile");
                return false;
            } else if (editTextMobile.getText().toString().trim().length() == 10) {
                if (!AldeNiaUtils.isValidIndianMobileNumber(editTextMobile.getText().toString().trim())) {
                    editTextMobile.setError("Enter Valid Mobile");
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requires a non-empty mobile field and an OTP that is non-blank and at least 6 characters
     * long. There is no upper bound, so "1234567" passes while "12345" gets "Enter Valid OTP". A
     * failure inside is reported through Utility.addExceptionDetails with the current userId.
     */
    private boolean validationSuccess() {
        try {
            if (editTextMobile.getText().toString().isEmpty()) {
                editTextMobile.setError("Enter Mobile Number");
                return false;
            } else if (editTextOtp.getText().toString().trim().isEmpty()) {
                editTextOtp.setError("Enter OTP");
                return false;
            } else if (editTextOtp.getText().toString().length() < 6) {
                editTextOtp.setError("Enter Valid OTP");
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, editTextMobile.getText().toString(), userId, "Login with Otp Activity", "validation process");
        }
        return true;
    }

    /**
     * ASYNC TASK for getting OTP For Login
     **/

    public class getOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        /**
         * Shows the shared dialog before the request; onPostExecute dismisses it in its finally
         * block whatever the reply.
         */
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Sends the trimmed mobile text. Any failure returns null, which onPostExecute
                // meets at its first getInt.
                return WebServiceClass.getOtpForLoginService(editTextMobile.getText().toString().trim());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {

                try {
                    //parsing JSON data
                    if (jsonObject.getInt("responseCode") == 200) {
                        String message = jsonObject.getString("message");
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            // Only a 200 reply with status "1" counts as a send; other statuses
                            // just show the server's message.
                            count++;
                            if (count < 4) {
                                Toast.makeText(LoginWithOtpActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else if (count == 4) {
                                Toast.makeText(LoginWithOtpActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(LoginWithOtpActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Checked separately from the 200 branch; a 204 reply means the number has no
                    // account.
                    if (jsonObject.getInt("responseCode") == 204) {
                        Toast.makeText(LoginWithOtpActivity.this, "You don't have an account in Aldenia. Please register with us", Toast.LENGTH_SHORT).show();

                    }
                } catch (Throwable e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            } finally {
                try {
                    buttonLogin.setClickable(true);
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no stored city, the user goes to AreaActivity and this screen finishes. With a city,
     * the dashboard opens and this screen finishes as well.
     */
    private void navigateToHomePage() {
        String cityForAreas = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "city", "");
        // An empty city, which is also the default when the key is unset, sends the user to
        // AreaActivity to choose an area.
        if (cityForAreas.equals("")) {
            Intent intent = new Intent(LoginWithOtpActivity.this, AreaActivity.class);
            // Reached only after LoginAsyncTask succeeded, so isFrom holds "login" here.
            intent.putExtra("isFrom", isFrom);
            startActivity(intent);
            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
            finish();

        } else {
            startActivity(new Intent(LoginWithOtpActivity.this, DashBordActivity.class));
            overridePendingTransition(R.anim.right_enter, R.anim.left_out);
            finish();
        }
    }


    @Override
    public void onDestroy() {
        // onOTPReceived unregisters and nulls smsReceiver, so this call covers the case where no
        // code arrived while the screen was open.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        super.onDestroy();
    }

    /**
     * Puts the code from the SMS into the OTP field. If validationSuccess passes, it logs in the
     * way the button does, but without the number format checks in validateLoginWithOtp.
     */
    @Override
    public void onOTPReceived(String otp) {
       editTextOtp.setText(otp);
        if (validationSuccess()) {
            editTextOtp.getText().toString().trim();
            try {
                if (validationSuccess()) {
                    username = editTextMobile.getText().toString();
                    password = editTextOtp.getText().toString().trim();
                    buttonLogin.setClickable(true);
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                            dialog.show();
                            //executing asyncTask
                            new LoginAsyncTask().execute();
                        } else {
                            internetFailureDialog.show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }
        // The receiver is removed after the first code, whether or not that code passed
        // validation, so later messages are not handled. Nulling it stops onDestroy from
        // unregistering it a second time.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the mobile number and OTP. On a 200 reply with status "1" it saves the session and
     * marks the login as saved. It then starts addDeviceIdAsyncTask and the RTM login, and
     * dismisses the dialog that the caller showed.
     */
    public class LoginAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Re-reads the fields on the background thread, overwriting what the caller stored
                // in username and password.
                username = editTextMobile.getText().toString();
                password = editTextOtp.getText().toString();
                return WebServiceClass.postLoginWithOtpService(username, password);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                //parsing JSON data
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONObject detailsObj = jsonObject.optJSONObject("details");
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        // The returned value, the reply's userTypeId, becomes the static userId
                        // that startCall passes to the RTM login.
                        userId = storeSession(getApplicationContext(), detailsObj);
                        session.createUserLoginSession();

                        myDbLogin.insertDetails(true);

                        username = editTextMobile.getText().toString();
                        password = editTextOtp.getText().toString();
                        isFrom = "login";
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "amFrom", isFrom);


                        username = editTextMobile.getText().toString();
                        password = editTextOtp.getText().toString();
                        // commit writes synchronously, so the next onCreate sees saveLogin as
                        // true.
                        loginPrefsEditor.putBoolean("saveLogin", true);
                        loginPrefsEditor.commit();

                        // Starts the chain of device registration, then the area list, then
                        // navigation; startCall below does not wait for it.
                        new addDeviceIdAsyncTask().execute();

                        startCall();

                        dialog.dismiss();
                    } else {
                        String message = jsonObject.optString("message");
                        Toast.makeText(LoginWithOtpActivity.this, message, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
                // These tests also run after the 200 branch, but a 200 matches neither of them.
                // Example: a 503 reply dismisses the dialog and shows "Server Not Reachable".
                if (jsonObject.getInt("responseCode") == 204) {
                    dialog.dismiss();
                    Toast.makeText(LoginWithOtpActivity.this, "You don't have an account in Aldenia. Please register with us", Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getInt("responseCode") >= 500) {
                    dialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Server Not Reachable", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Repeats the OTP request for the resend button, with the same reply handling as
     * getOTPAsyncTask and the same shared count.
     */
    public class ReSendOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Updates the static mobileNo with the number this resend uses.
                mobileNo = editTextMobile.getText().toString().trim();
                return WebServiceClass.getOtpForLoginService(editTextMobile.getText().toString().trim());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {

                try {
                    //parsing JSON data
                    if (jsonObject.getInt("responseCode") == 200) {
                        String message = jsonObject.getString("message");
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            count++;
                            if (count < 4) {
                                Toast.makeText(LoginWithOtpActivity.this, message, Toast.LENGTH_SHORT).show();
                            } else if (count == 4) {
                                Toast.makeText(LoginWithOtpActivity.this, "OTP Limit Exceeded", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(LoginWithOtpActivity.this, message, Toast.LENGTH_SHORT).show();

                        }
                    }
                    if (jsonObject.getInt("responseCode") == 204) {
                        Toast.makeText(LoginWithOtpActivity.this, "You don't have an account in Aldenia. Please register with us", Toast.LENGTH_SHORT).show();

                    }
                } catch (Throwable e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            } finally {
                try {
                    buttonLogin.setClickable(true);
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Timeouts and errors from SMSReceiver are ignored; the typed OTP and the resend button still
     * work.
     */
    @Override
    public void onOTPTimeOut() {

    }

    @Override
    public void onOTPReceivedError(String error) {

    }

    /**
     * Posts this device's id after login. A 200 reply starts UserListofAreas. Any other code only
     * dismisses the dialog, and the screen stays open with the session already saved.
     */
    public class addDeviceIdAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();

            }
        }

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
                // A null reply throws here and the exception is only printed, so neither
                // UserListofAreas nor navigation runs.
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONObject details = jsonObject.getJSONObject("details");
                    String response = details.getString("response");
                    new UserListofAreas().execute();


                } else {
                    dialog.dismiss();
                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable ex) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Loads the area list, turns each item into an AreaSearchModel, hands a non-empty list to
     * Global, then navigates.
     */
    public class UserListofAreas extends AsyncTask<Void, Void, JSONObject> {

        protected void onPreExecute() {
            userAreasList = new ArrayList<>();
            userAreasList.clear();
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getSearchSuggestionAreas(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                //parsing JSON data
                if (jsonObject != null && jsonObject.getInt("responseCode") == 200) {
                    // optJSONArray gives null when "details" is missing; that case takes the
                    // empty-list path and still navigates.
                    JSONArray jsonArray = jsonObject.optJSONArray("details");
                    userAreasList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AreaSearchModel areaList = new AreaSearchModel();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // An item that lacks id, name or city throws. The catch only prints
                            // it, so navigation is skipped, though the finally block still
                            // dismisses the dialog.
                            String id = obj.getString("id");
                            String name = obj.getString("name");
                            String city = obj.getString("city");
                            areaList.setId(id);
                            areaList.setName(name);
                            areaList.setCity(city);
                            userAreasList.add(areaList);
                        }

                        if (userAreasList.size() > 0) {
                            Global.shared().setCityByName(userAreasList);
                            navigateToHomePage();
                        } else {
                            navigateToHomePage();
                        }
                    } else {
                        navigateToHomePage();
                    }
                } else {
                    navigateToHomePage();
                }
            } catch (Throwable e) {
                try {
                    e.printStackTrace();
                } catch (Throwable e1) {
                    throw e1;
                }
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public RtmClient rtmClient() {
        // Returns the client held by application(); the logout in onCreate and the login in
        // startCall both go through this method.
        return application().rtmClient();
    }

    private void startCall() {
        // Logs in with a null token and the user id that storeSession saved. Both callbacks are
        // empty, so the result never reaches the login flow.
        rtmClient().login(null, userId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }

        });
    }


    /**
     * Saves the session that a successful login reply's details carry, the way both login screens
     * keep it, and returns the user id.
     */
    public static String storeSession(Context context, JSONObject detailsObj) throws JSONException {
        // The server's userId is saved under the "userToken" key and userTypeId
        // under "userId".
        String userToken = detailsObj.getString("userId");
        String userId = detailsObj.getString("userTypeId");
        // A missing key in details throws JSONException before anything is saved; the
        // caller's catch then shows "Something went wrong".
        String email = detailsObj.getString("email");
        String name = detailsObj.getString("name");
        String mobile = detailsObj.getString("mobile");
        String role = detailsObj.getString("role");
        String gender = detailsObj.getString("gender");
        String image = detailsObj.getString("image");
        String referralCode = detailsObj.getString("referralCode");
        Integer points = detailsObj.getInt("points");

        //storing credentials in Shared Preferences
        AldeNiaSharedPreferenceManager.setKey(context, "userToken", userToken);
        AldeNiaSharedPreferenceManager.setKey(context, "userId", userId);
        AldeNiaSharedPreferenceManager.setKey(context, "email", email);
        AldeNiaSharedPreferenceManager.setKey(context, "mobile", mobile);
        AldeNiaSharedPreferenceManager.setKey(context, "name", name);
        AldeNiaSharedPreferenceManager.setKey(context, "userRole", role);
        AldeNiaSharedPreferenceManager.setKey(context, "gender", gender);
        AldeNiaSharedPreferenceManager.setKey(context, "image", image);
        // These two keys are always written as "0", whatever the reply holds.
        AldeNiaSharedPreferenceManager.setKey(context, "homeStatus", "0");
        AldeNiaSharedPreferenceManager.setKey(context, "without_login", "0");
        AldeNiaSharedPreferenceManager.setKey(context, "referralCode", referralCode);
        // points is read with getInt and saved as an int under "userPoints".
        AldeNiaSharedPreferenceManager.setKey(context, "userPoints", points.intValue());
        // Returns userTypeId, the same value saved under "userId", rather than the server's
        // userId.
        return userId;
    }
}
