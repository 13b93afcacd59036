/*
 * Guest "More" screen. onCreateView binds the views, routes row taps to onClick, shows the cached
 * profile from preferences, and starts getNotificationStatus to load the server's notification
 * setting into the switch. The isGetCalled flag stays false until that fetch finishes, so the
 * switch listener sends no update while the fetched value is applied. Rows that open another
 * screen are made unclickable when tapped and re-enabled in onResume. The three AsyncTask inner
 * classes share the dialog field, showing it before their request and dismissing it after. The
 * logout task reads the device id, sends it, clears the stored keys and opens the login screen.
 */
package com.aldenia.app.homeforguest;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.tab_more.AboutAldeniaActivity;
import com.aldenia.app.tab_more.ContactUsActivity;
import com.aldenia.app.tab_more.MoreFragment;
import com.aldenia.app.tab_more.TermsConditionsActivity;
import com.aldenia.app.tab_more.pointsSystem.AboutPointsSystemActivity;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;


import org.json.JSONObject;

public class GuestMoreFragment extends Fragment implements View.OnClickListener {

    /**
     * These views are looked up in onCreateView. Several rows are disabled by onClick and made
     * clickable again by onResume.
     */
    TextView dbMoreNameTV, dbMoreEmailTV, logoutTV, tv_version_txt;
    LinearLayout moreUpdateProfileTV;
    LinearLayout moreVitalsTV;
    LinearLayout moreFamilyMembersTV;
    LinearLayout moreMyDoctorsTV;
    LinearLayout moreUpdateMNumberTV;
    LinearLayout moreChangePasswordTV;
    LinearLayout moreLogoutTV;
    LinearLayout moreAboutTV;
    LinearLayout moreTermsTV;
    LinearLayout moreContactTV;
    LinearLayout ll_feedbackAldenia;
    LinearLayout ll_referAldenia;
    LinearLayout ll_points;
    ImageView dbMoreIV;
    ImageView iv_points;
    ImageView iv_aboutPoints, iv_points_arrow, iv_earnedPoints;
    RelativeLayout rl_points;
    RelativeLayout rl_aboutPoints;
    RelativeLayout rl_earnedPoints;
    /**
     * Each new view replaces these dialogs. The async tasks below show and dismiss whichever
     * dialogs were created last.
     */
    Dialog dialog, internetFailureDialog;
    /**
     * Read from the "without_login" preference with default "0". It is compared against "1" when
     * the logout row is tapped.
     */
    String withoutLogin;
    private Switch notificationsSwitch;
    /**
     * Static, so it is shared by every instance. DeleteDeviceIdAsyncTask fills it in onPreExecute
     * and sends it in doInBackground. It is null when no "regId" is stored.
     */
    public static String deviceId;
    /**
     * Holds "1" when the switch was last turned on and "0" when off. It is only written by the
     * switch listener.
     */
    public static String state;
    String userName, userMobile, userEmail, userGender, userImage;
    /**
     * False until getNotificationStatus.onPostExecute reaches its finally block. While false,
     * switch changes send nothing to the server.
     */
    private boolean isGetCalled = false;
    /**
     * A one-element final array so the flag can be flipped in place. True means the points list is
     * hidden. pointsSystem toggles it on every tap.
     */
    final Boolean[] pointsClose = {true};
    /**
     * shareApp adds the "Referral Code" line only when this is non-empty.
     */
    String referralCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_more, container, false);

        dbMoreNameTV = rootView.findViewById(R.id.dbMoreNameTV);
        dbMoreEmailTV = rootView.findViewById(R.id.dbMoreEmailTV);
        moreMyDoctorsTV = rootView.findViewById(R.id.dbMoreMyDoctorsTV);
        moreFamilyMembersTV = rootView.findViewById(R.id.dbMoreFamilyMembersTV);
        moreVitalsTV = rootView.findViewById(R.id.dbMoreVitalsTV);
        moreUpdateProfileTV = rootView.findViewById(R.id.dbMoreUpdateProfileTV);
        moreUpdateMNumberTV = rootView.findViewById(R.id.dbMoreUpdateMNumberTV);
        moreChangePasswordTV = rootView.findViewById(R.id.dbMoreChangePasswordTV);
        logoutTV = rootView.findViewById(R.id.logoutTV);
        moreLogoutTV = rootView.findViewById(R.id.dbMoreLogoutTV);
        moreAboutTV = rootView.findViewById(R.id.dbMoreAboutTV);
        moreTermsTV = rootView.findViewById(R.id.dbMoreTermsTV);
        moreContactTV = rootView.findViewById(R.id.dbMoreContactTV);
        // The logout row's label is shown as "Close" on this screen.
        logoutTV.setText("Close");

        notificationsSwitch = rootView.findViewById(R.id.settings_notifications_switch);

        dbMoreIV = rootView.findViewById(R.id.dbMoreIV);
        tv_version_txt = rootView.findViewById(R.id.tv_version_txt);

        rl_points = rootView.findViewById(R.id.rl_points);
        rl_aboutPoints = rootView.findViewById(R.id.rl_aboutPoints);
        rl_earnedPoints = rootView.findViewById(R.id.rl_earnedPoints);
        iv_points_arrow = rootView.findViewById(R.id.iv_points_arrow);
        ll_points = rootView.findViewById(R.id.ll_points);
        ll_referAldenia = rootView.findViewById(R.id.ll_referAldenia);
        ll_feedbackAldenia = rootView.findViewById(R.id.ll_feedbackAldenia);

        // The earned-points row starts hidden, though it still gets a click listener below.
        rl_earnedPoints.setVisibility(View.GONE);

        moreMyDoctorsTV.setOnClickListener(this);
        moreFamilyMembersTV.setOnClickListener(this);
        moreVitalsTV.setOnClickListener(this);
        moreUpdateProfileTV.setOnClickListener(this);
        moreUpdateMNumberTV.setOnClickListener(this);
        moreChangePasswordTV.setOnClickListener(this);
        moreLogoutTV.setOnClickListener(this);
        moreAboutTV.setOnClickListener(this);
        moreTermsTV.setOnClickListener(this);
        moreContactTV.setOnClickListener(this);
        rl_points.setOnClickListener(this);
        rl_aboutPoints.setOnClickListener(this);
        rl_earnedPoints.setOnClickListener(this);
        ll_referAldenia.setOnClickListener(this);
        ll_feedbackAldenia.setOnClickListener(this);
        notificationsSwitch.setTag("TAG");

        tv_version_txt.setText("Version  "+getVersionName());

        // Name, mobile and email default to null here. onResume re-reads them with "" as the
        // default.
        userName = AldeNiaSharedPreferenceManager.getKey(getActivity(), "name", null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getActivity(), "mobile", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getActivity(), "email", null);
        userGender = AldeNiaSharedPreferenceManager.getKey(getActivity(), "gender", "");
        userImage = AldeNiaSharedPreferenceManager.getKey(getActivity(), "image", "");


        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getActivity(), "without_login","0");

        // Both dialogs are rebuilt for each new view. The async tasks use whatever dialog holds at
        // the time they run.
        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog = InternetFailureDialog.getAnimDialog(getActivity());

        // The put call sends MoreFragment.state, so the switch sets it too.
        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: the fetch returns "1" and calls setChecked(true) while the flag is
                // still false, so nothing is sent. A later user toggle to off stores "0" and
                // starts the put task.
                if (isGetCalled) {
                    MoreFragment.state = state = isChecked ? "1" : "0";
                    new putNotificationStatus().execute();
                }
            }
        });
        // Started after the listener is attached. The isGetCalled guard is what keeps the fetched
        // value from being sent back.
        new getNotificationStatus().execute();

        dbMoreNameTV.setText(userName);
        dbMoreEmailTV.setText(userEmail);
        ImageViewUtility.loadDoctorImagePicassoPatient(getActivity(), userImage, userGender, dbMoreIV);

        return rootView;
    }

    /**
     * Looks up this app's own PackageInfo with no extra flags and returns its versionName. It is
     * shown next to "Version" in onCreateView.
     */
    private String getVersionName() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * Re-enables every row that onClick disables, so each can be tapped again after returning from
     * the screen it opened. It then reloads the profile preferences and the profile image.
     */
    @Override
    public void onResume() {
        moreAboutTV.setClickable(true);
        moreTermsTV.setClickable(true);
        moreContactTV.setClickable(true);
        moreLogoutTV.setClickable(true);
        rl_points.setClickable(true);
        rl_aboutPoints.setClickable(true);
        rl_earnedPoints.setClickable(true);
        ll_referAldenia.setClickable(true);
        ll_feedbackAldenia.setClickable(true);

        userName = AldeNiaSharedPreferenceManager.getKey(getActivity(), "name", "");
        userMobile = AldeNiaSharedPreferenceManager.getKey(getActivity(), "mobile", "");
        userEmail = AldeNiaSharedPreferenceManager.getKey(getActivity(), "email", "");
        userGender = AldeNiaSharedPreferenceManager.getKey(getActivity(), "gender", "");
        userImage = AldeNiaSharedPreferenceManager.getKey(getActivity(), "image", "");
        ImageViewUtility.loadDoctorImagePicassoPatient(getActivity(), userImage, userGender, dbMoreIV);

        super.onResume();
    }

    /**
     * Dispatches on the tapped view's id. Rows that start an activity are set unclickable first,
     * so a quick second tap cannot launch a second copy before onResume runs. Those launches use a
     * fade in/out transition. Rows without their own screen only show a toast with their title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dbMoreAboutTV:
                moreAboutTV.setClickable(false);
                startActivity(new Intent(getActivity(), AboutAldeniaActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.dbMoreChangePasswordTV:
                Toast.makeText(getActivity(), "Change Password", Toast.LENGTH_SHORT).show();
                break;
            case R.id.dbMoreContactTV:
                moreContactTV.setClickable(false);
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.dbMoreFamilyMembersTV:
                Toast.makeText(getActivity(), "Family Members", Toast.LENGTH_SHORT).show();
                break;
            case R.id.dbMoreLogoutTV:
                // Disabled so the logout task cannot be started twice. That task ends by opening
                // the login screen.
                moreLogoutTV.setClickable(false);
                if(withoutLogin.equalsIgnoreCase("1")){
                    new DeleteDeviceIdAsyncTask().execute();
                }else {
                    new DeleteDeviceIdAsyncTask().execute();
                }
                break;
            case R.id.dbMoreMyDoctorsTV:
                Toast.makeText(getActivity(), "My Doctors", Toast.LENGTH_SHORT).show();
                break;
            case R.id.dbMoreTermsTV:
                moreTermsTV.setClickable(false);
                startActivity(new Intent(getActivity(), TermsConditionsActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.dbMoreUpdateMNumberTV:
                Toast.makeText(getActivity(), "Update Mobile Number", Toast.LENGTH_SHORT).show();
                break;
            case R.id.dbMoreUpdateProfileTV:
                Toast.makeText(getActivity(), "Update Profile", Toast.LENGTH_SHORT).show();
                break;
            case R.id.dbMoreVitalsTV:
                Toast.makeText(getActivity(), "My Vitals", Toast.LENGTH_SHORT).show();
                break;
            // This row is not disabled, because it only expands or collapses the points list in
            // place.
            case R.id.rl_points:
                pointsSystem();
                break;
            case R.id.rl_aboutPoints:
                rl_aboutPoints.setClickable(false);
                startActivity(new Intent(getActivity(), AboutPointsSystemActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_earnedPoints:
                rl_earnedPoints.setClickable(false);
                startActivity(new Intent(getActivity(), EarnedPointsActivity.class));
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.ll_referAldenia:
                ll_referAldenia.setClickable(false);
                shareApp();
                break;
            case R.id.ll_feedbackAldenia:
                ll_feedbackAldenia.setClickable(false);
                giveFeedback();
                break;
        }
    }

    //SHARE APP
    private void shareApp() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Aldenia App");
            sendIntent.putExtra(Intent.EXTRA_TEXT, (referralCode.length() > 0 ?
                    "\nHey! Have you tried Aldenia yet? It's a one stop place to maintain your entire family's healthcare on your tips! Sign up for free and earn points while using the App.\n\n" +
                            "https://play.google.com/store/apps/details?id=com.aldenia.app" +"\n\nReferral Code: " + referralCode :
                    "\nHey! Have you tried Aldenia yet? It's a one stop place to maintain your entire family's healthcare on your tips! Sign up for free and earn points while using the App.\n\n" +
                            "https://play.google.com/store/apps/details?id=com.aldenia.app" +"\n\n"));
            Intent shareIntent = Intent.createChooser(sendIntent, "choose one");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //GIVE FEEDBACK
    private void giveFeedback() {
        String appPackageName = getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * The target angle comes from the arrow's current rotation: 0 if it is at 270, otherwise 270.
     * Example: on the first tap the arrow is at 0 and pointsClose is true, so the list is shown,
     * the arrow turns to 270 and the flag becomes false. On the second tap the rotation is 270, so
     * the target is 0, the list is hidden and the flag returns to true.
     */
    private void pointsSystem(){
        float rotation = iv_points_arrow.getRotation();
        float dest = 270f;
        if(rotation==270f){
            dest = 0f;
        }
        if(pointsClose[0]) {
            ll_points.setVisibility(View.VISIBLE);
            iv_points_arrow.animate().rotation(dest).setInterpolator(new AccelerateDecelerateInterpolator());
            pointsClose[0] = false;
        }else {
            ll_points.setVisibility(View.GONE);
            iv_points_arrow.animate().rotation(dest).setInterpolator(new AccelerateDecelerateInterpolator());
            pointsClose[0] = true;
        }
    }

    //DELETE DEVICE ID
    public class DeleteDeviceIdAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Reads "regId" from the "ah_firebase" preferences into the static deviceId, then shows
         * the progress dialog. Catching Throwable means a failure here, such as a null context, is
         * only printed.
         */
        @Override
        protected void onPreExecute() {
            try {
                SharedPreferences pref = getContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
                deviceId = pref.getString("regId", null);
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.putDeviceIdService(getContext(), deviceId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                AldeNiaSharedPreferenceManager.clearKeys(getActivity());
                startActivity(new Intent(getActivity(), LoginActivity.class));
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


    //Get Notification Status
    public class getNotificationStatus extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Shows the shared progress dialog for the fetch. Failures are printed and passed to
         * Utility.addExceptionDetails.
         */
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getNotificationsStatusService(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {

            try {
                super.onPostExecute(jsonObject);

                System.out.println("========= JSON ========= " + jsonObject);
                try {
                    int responseCode = jsonObject.getInt("responseCode");
                    if (responseCode == 200) {
                        JSONObject details = jsonObject.optJSONObject("details");
                        String statusGet = details.getString("notifications");
                        if(statusGet.equalsIgnoreCase("1")) {
                            // setChecked fires the listener here, but isGetCalled is still false,
                            // so no update is sent.
                            notificationsSwitch.setTag("TAG");
                            notificationsSwitch.setChecked(true);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous", "anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");
            } finally {
                // Set in finally, so later switch toggles reach the server even when the fetch
                // failed. The fetch also dismisses the dialog.
                isGetCalled = true;
                dialog.dismiss();
            }
        }
    }

    //Put Notification Status Update Task
    public class putNotificationStatus extends AsyncTask<Void, Void, JSONObject> {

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
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.putNotificationsStatusService(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                super.onPostExecute(jsonObject);
                System.out.println("========= JSON ========= " + jsonObject);
                int responseCode = jsonObject.getInt("responseCode");
                if (responseCode == 200) {
                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");

                    if(status.equals("1")){
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                dialog.dismiss();
            }
        }
    }

}
