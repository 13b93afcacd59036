/*
 * Builds the settings tab: profile header, navigation rows, a collapsible points list, share and
 * feedback links, a notification switch and logout. Each navigation row turns itself unclickable
 * when tapped, and onResume turns them all back on and re-reads the stored profile. The
 * notification switch first waits for getNotificationStatus, which may check it without sending
 * anything. After that, each user toggle starts a putNotificationStatus, which puts the switch
 * back if the reply is not a full success. Logout runs DeleteDeviceIdAsyncTask, which sends the
 * stored registration id, clears the stored keys and restarts at the login screen. All three tasks
 * share one progress dialog.
 */
package com.aldenia.app.tab_more;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.aldenia.app.ChangePasswordActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.MyDoctorsActivity;
import com.aldenia.app.R;
import com.aldenia.app.UpdateMobileActivity;
import com.aldenia.app.UpdateProfileActivity;
import com.aldenia.app.familiy_members.FamilyActivity;
import com.aldenia.app.my_vitals.MyVitalsActivity;
import com.aldenia.app.tab_more.pointsSystem.AboutPointsSystemActivity;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class MoreFragment extends Fragment implements View.OnClickListener {

    LinearLayout moreAboutTV,moreTermsTV,moreContactTV;
    LinearLayout moreMyDoctorsTV,moreFamilyMembersTV,moreVitalsTV,moreUpdateProfileTV,moreUpdateMNumberTV,
            moreChangePasswordTV,moreLogoutTV;
    RelativeLayout rl_points,rl_aboutPoints,rl_earnedPoints;
    LinearLayout ll_referAldenia,ll_feedbackAldenia,ll_points;
    TextView dbMoreNameTV,dbMoreEmailTV,tv_version_txt;
    ImageView dbMoreIV,iv_points,iv_points_arrow,iv_aboutPoints,iv_earnedPoints;

    /**
     * withoutLogin defaults to "0" and referralCode to "" when no value is stored; shareApp relies
     * on referralCode not being null.
     */
    String userName,userEmail,userMobile,userImage,userGender,withoutLogin,referralCode="";
    /**
     * Index 0 is true while ll_points is hidden; pointsSystem flips it on each tap of rl_points.
     */
    final Boolean[] pointsClose = { true };
    private Switch notificationsSwitch;
    /**
     * Stays false until getNotificationStatus finishes, and while the code sets the switch itself,
     * so the change listener sends nothing for those changes.
     */
    private boolean isGetCalled=false;
    /**
     * Shared by the three tasks of this fragment. Each task shows the same progress dialog, and the
     * first one to finish hides it for all.
     */
    public Dialog dialog,internetFailureDialog;
    /**
     * Static, so every instance shares them: state holds the last switch value as "0" or "1", and
     * deviceId holds the registration id read just before logout.
     */
    public static String state,deviceId;
    String version="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_dashboard_more, container, false);
        dbMoreNameTV=(TextView)view.findViewById(R.id.dbMoreNameTV);
        dbMoreEmailTV=(TextView)view.findViewById(R.id.dbMoreEmailTV);
        moreMyDoctorsTV=(LinearLayout) view.findViewById(R.id.dbMoreMyDoctorsTV);
        moreFamilyMembersTV=(LinearLayout) view.findViewById(R.id.dbMoreFamilyMembersTV);
        moreVitalsTV=(LinearLayout) view.findViewById(R.id.dbMoreVitalsTV);
        moreUpdateProfileTV=(LinearLayout) view.findViewById(R.id.dbMoreUpdateProfileTV);
        moreUpdateMNumberTV=(LinearLayout)view.findViewById(R.id.dbMoreUpdateMNumberTV);
        moreChangePasswordTV=(LinearLayout)view.findViewById(R.id.dbMoreChangePasswordTV);
        moreLogoutTV=(LinearLayout)view.findViewById(R.id.dbMoreLogoutTV);
        notificationsSwitch = (Switch) view.findViewById(R.id.settings_notifications_switch );
        dbMoreIV = (ImageView) view.findViewById(R.id.dbMoreIV);
        moreAboutTV = (LinearLayout) view.findViewById(R.id.dbMoreAboutTV);
        moreTermsTV = (LinearLayout) view.findViewById(R.id.dbMoreTermsTV);
        moreContactTV = (LinearLayout) view.findViewById(R.id.dbMoreContactTV);
        tv_version_txt= (TextView) view.findViewById(R.id.tv_version_txt);

        rl_points= (RelativeLayout) view.findViewById(R.id.rl_points);
        rl_aboutPoints= (RelativeLayout) view.findViewById(R.id.rl_aboutPoints);
        rl_earnedPoints= (RelativeLayout) view.findViewById(R.id.rl_earnedPoints);

        rl_earnedPoints= (RelativeLayout) view.findViewById(R.id.rl_earnedPoints);
        iv_points_arrow=(ImageView)view.findViewById(R.id.iv_points_arrow);
        ll_points= (LinearLayout) view.findViewById(R.id.ll_points);

        ll_referAldenia=(LinearLayout)view.findViewById(R.id.ll_referAldenia);
        ll_feedbackAldenia=(LinearLayout)view.findViewById(R.id.ll_feedbackAldenia);

        moreAboutTV.setOnClickListener(this);
        moreTermsTV.setOnClickListener(this);
        moreContactTV.setOnClickListener(this);
        moreMyDoctorsTV.setOnClickListener(this);
        moreFamilyMembersTV.setOnClickListener(this);
        moreVitalsTV.setOnClickListener(this);
        moreUpdateProfileTV.setOnClickListener(this);
        moreUpdateMNumberTV.setOnClickListener(this);
        moreChangePasswordTV.setOnClickListener(this);
        moreLogoutTV.setOnClickListener(this);

        rl_points.setOnClickListener(this);
        rl_aboutPoints.setOnClickListener(this);
        rl_earnedPoints.setOnClickListener(this);
        ll_referAldenia.setOnClickListener(this);
        ll_feedbackAldenia.setOnClickListener(this);

        String  regId= getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId",null);
        // A non-null tag marks the switch before any touch; the touch listener below clears it.
        notificationsSwitch.setTag("TAG");

        // The version name comes from the package manager, e.g. "Version  2.3" with two spaces.
        tv_version_txt.setText("Version  "+getVersionName());

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Changes that arrive before the first status fetch ends, or while the code sets
                // the switch itself, are dropped here.
                if (isGetCalled)
                {
                    // Both branches do the same work: clear the tag, map the checked state to "1"
                    // or "0" in state, and start a putNotificationStatus that captures that value.
                    if (notificationsSwitch.getTag() != null)
                    {
                        notificationsSwitch.setTag(null);
                      if (notificationsSwitch.isChecked()==false){
                          state="0";
                        new putNotificationStatus().execute();
                      }
                      else {
                          state="1";
                        new putNotificationStatus().execute();
                      }
                    }
                    else
                    {
                        notificationsSwitch.setTag(null);
                       if (notificationsSwitch.isChecked()==false){
                           state="0";
                        new putNotificationStatus().execute();
                       }
                       else {
                           state="1";
                        new putNotificationStatus().execute();
                       }
                    }
                }
            }
        });

        notificationsSwitch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Clears the tag on every touch; returning false lets the event still reach the
                // switch so it toggles.
                notificationsSwitch.setTag(null);
                return false;
            }
        });


        // Read here for the first display; onResume reads the same keys again so changes made
        // while away show up.
        userName=AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "name",null);
        userMobile=AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "mobile",null);
        userEmail= AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "email",null);
        userGender=AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "gender",null);
        userImage= AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "image","");
        withoutLogin= AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "without_login","0");
        referralCode= AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "referralCode","");

        // Both dialogs are created for each new view and belong to this fragment, so the tasks use
        // the dialog of its most recent view.
        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog=InternetFailureDialog.getAnimDialog(getActivity());

        // Started last among the setup steps; until it finishes, toggling the switch sends
        // nothing.
        new getNotificationStatus().execute();

        dbMoreNameTV.setText(userName);
        dbMoreEmailTV.setText(userEmail);

        // Receives the stored image ("" when none) and gender along with the target view.
        ImageViewUtility.loadDoctorImagePicassoPatient(getActivity(),
                userImage,userGender,dbMoreIV);

        return view;
    }

    /**
     * Flag 0 asks the package manager for no extra package details; only versionName is used.
     */
    private String getVersionName() {
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    public void onResume() {

        // Each navigation case in onClick disables its own row so a quick double tap cannot start
        // two activities; returning here re-enables all of them.
        moreAboutTV.setClickable(true);
        moreTermsTV.setClickable(true);
        moreContactTV.setClickable(true);
        moreMyDoctorsTV.setClickable(true);
        moreFamilyMembersTV.setClickable(true);
        moreVitalsTV.setClickable(true);
        moreUpdateProfileTV.setClickable(true);
        moreUpdateMNumberTV.setClickable(true);
        moreChangePasswordTV.setClickable(true);
        moreLogoutTV.setClickable(true);

        rl_points.setClickable(true);
        rl_aboutPoints.setClickable(true);
        rl_earnedPoints.setClickable(true);
        ll_referAldenia.setClickable(true);

        ll_feedbackAldenia.setClickable(true);
        // Name, email and image may have changed while another screen was open, so the header is
        // refreshed on each resume.
        userName=AldeNiaSharedPreferenceManager.getKey(getActivity(), "name", null);
        userMobile=AldeNiaSharedPreferenceManager.getKey(getActivity(), "mobile", null);
        userEmail=AldeNiaSharedPreferenceManager.getKey(getActivity(), "email", null);
        userGender=AldeNiaSharedPreferenceManager.getKey(getActivity(), "gender", null);
        userImage= AldeNiaSharedPreferenceManager.getKey(getActivity(),
                "image","");
        dbMoreNameTV.setText(userName);
        dbMoreEmailTV.setText(userEmail);
        ImageViewUtility.loadDoctorImagePicassoPatient(getActivity(),
                userImage,userGender,dbMoreIV);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.dbMoreAboutTV:
                // Stays unclickable until onResume runs after the new screen closes.
                moreAboutTV.setClickable(false);
                Intent am =new Intent(getActivity(),AboutAldeniaActivity.class);
                startActivity(am);
                // Called right after startActivity so the fade pair replaces the default
                // transition for this launch.
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreTermsTV:
                moreTermsTV.setClickable(false);
                Intent tnd =new Intent(getActivity(),TermsConditionsActivity.class);
                startActivity(tnd);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreContactTV:
                moreContactTV.setClickable(false);
                Intent contact =new Intent(getActivity(),ContactUsActivity.class);
                startActivity(contact);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreMyDoctorsTV:
                moreMyDoctorsTV.setClickable(false);
                Intent mydoc =new Intent(getActivity(),MyDoctorsActivity.class);
                startActivity(mydoc);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreFamilyMembersTV:
                moreFamilyMembersTV.setClickable(false);
                Intent family=new Intent(getActivity(),FamilyActivity.class);
                // The launch carries the extra familyFrom with the value "MoreFragment".
                family .putExtra("familyFrom","MoreFragment");
                startActivity(family);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreVitalsTV:
                moreVitalsTV.setClickable(false);
                Intent vitals=new Intent(getActivity(),MyVitalsActivity.class);
                startActivity(vitals);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreUpdateProfileTV:
                moreUpdateProfileTV.setClickable(false);
                Intent uProf =new Intent(getActivity(),UpdateProfileActivity.class);
                startActivity(uProf);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreUpdateMNumberTV:
                moreUpdateMNumberTV.setClickable(false);
                Intent uMob =new Intent(getActivity(),UpdateMobileActivity.class);
                startActivity(uMob);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreChangePasswordTV:
                moreChangePasswordTV.setClickable(false);
                Intent cPass =new Intent(getActivity(),ChangePasswordActivity.class);
                startActivity(cPass);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                break;

            case R.id.dbMoreLogoutTV:
                moreLogoutTV.setClickable(false);
                // Both branches start the same task, so logout behaves the same whether
                // withoutLogin is "1" or not.
                if (withoutLogin.equalsIgnoreCase("1")){
                    new DeleteDeviceIdAsyncTask().execute();
                }
                else {
                    new DeleteDeviceIdAsyncTask().execute();
                }
                break;

            case R.id.rl_points:
                // Not disabled, because this row only expands or collapses the list in place and
                // opens no screen.
                pointsSystem();
                break;
            case R.id.rl_aboutPoints:
                rl_aboutPoints.setClickable(false);
                Intent aboutpoints =new Intent(getActivity(),AboutPointsSystemActivity.class);
                startActivity(aboutpoints);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.rl_earnedPoints:
                rl_earnedPoints.setClickable(false);
                Intent earnedPoints =new Intent(getActivity(),EarnedPointsActivity.class);
                startActivity(earnedPoints);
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

    private void pointsSystem() {
        float start = iv_points_arrow.getRotation();
        // The arrow turns between 270 and 0 degrees: a start of 0 gives a target of 270, and a
        // start of 270 gives 0. Any other angle, such as one read mid-animation, also gives 270.
        float to= start==270 ? 0 : 270;

        // pointsClose decides whether the list is shown or hidden; the arrow's angle only picks
        // where it turns.
        if(pointsClose[0])
        {
            ll_points.setVisibility(View.VISIBLE);
            iv_points_arrow.animate().rotation(to).setInterpolator(new AccelerateDecelerateInterpolator());
            pointsClose[0] = false;
        }
        else
        {
            ll_points.setVisibility(View.GONE);
            iv_points_arrow.animate().rotation(to).setInterpolator(new AccelerateDecelerateInterpolator());
            pointsClose[0] = true;
        }
    }

    /**
     * Sends plain text through the system share sheet; the subject and body are fixed, with the
     * referral code added when one is stored.
     */
    private void shareApp() {
        try {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Aldenia App");
            String myreferral="";
            myreferral="\nHey! Have you tried Aldenia yet? It's a one stop place to maintain your entire family's healthcare on your tips! Sign up for free and earn points while using the App.\n\n" +
                    "https://play.google.com/store/apps/details?id=com.aldenia.app\n\n" ;

            // Added only for a non-empty code; a stored code such as AB12 adds a final line
            // "Referral Code: AB12".
            if (referralCode.length()>0){
                myreferral=myreferral+"Referral Code: "+referralCode;
            }

            intent.putExtra(android.content.Intent.EXTRA_TEXT, myreferral);

            // If startActivity throws, the catch only prints, and the row stays unclickable until
            // the next onResume.
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void giveFeedback() {
        final String appPackageName = getActivity().getPackageName();
        try {
            // Opens the store listing for this app's own package id through ACTION_VIEW.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            // Nothing was opened, so the row is turned back on here instead of waiting for
            // onResume.
            ll_feedbackAldenia.setClickable(true);
        }

    }

    /**
     * Sets the switch back to the state held before sentState was requested, without sending it,
     * and tells the user the setting was not saved.
     */
    private void revertNotificationSwitch(String sentState) {
        // Acts only while the switch still shows the value that was sent. With sentState "1" and
        // the switch checked, it flips to unchecked. If the user has since toggled it again, it is
        // left alone, because that toggle started its own put task.
        if (notificationsSwitch.isChecked() == "1".equals(sentState)) {
            boolean wasGetCalled = isGetCalled;
            // With isGetCalled cleared, the listener drops the flip below, so the revert is not
            // sent to the server; the earlier value is restored afterwards.
            isGetCalled = false;
            notificationsSwitch.setChecked(!notificationsSwitch.isChecked());
            isGetCalled = wasGetCalled;
        }
        // The toast is shown even when the switch was left unchanged.
        Toast.makeText(notificationsSwitch.getContext(), "Could not update notification setting", Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the stored notification setting once per view and checks the switch when the server
     * reports "1".
     */
    public class getNotificationStatus extends AsyncTask<Void, Void, JSONObject>
    {


        @Override
        protected void onPreExecute()
        {
            try
            {
                // Shows the shared progress dialog; the finally block in onPostExecute hides it.
                dialog.show();
                super.onPreExecute();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous","anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            JSONObject json = null;
            try
            {

                // Any exception is caught below and null is returned, so onPostExecute still runs
                // and reaches its finally block.
                json = WebServiceClass.getNotificationsStatusService(getActivity());


                return json;
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous","anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");
                return json;
            }
        }



        @Override
        protected void onPostExecute(JSONObject result)
        {
            try
            {
                super.onPostExecute(result);
                HashMap<String, String> aTimesHashMap = new HashMap<String, String>();
                // Prints the whole reply, including null, to standard output.
                System.out.println("========= JSON ========= " + result);
                try
                {
                    // A null result throws here, and the inner catch logs it; the switch keeps its
                    // inflated state.
                    if (result.getInt("responseCode") == 200)
                    {
                       // optJSONObject returns null when "details" is missing, so getString then
                       // throws and the inner catch handles it.
                       String gettingstatus =result.optJSONObject("details").getString("notifications");
                       // Only "1" changes the switch; any other value leaves it as inflated.
                       if (gettingstatus.equalsIgnoreCase("1")){
                           // The tag is set before setChecked, and isGetCalled is cleared first,
                           // so the listener sends nothing.
                           notificationsSwitch.setTag("TAG");
                           isGetCalled = false;
                           notificationsSwitch.setChecked(true);
                       }



                    }





                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, "anonymous","anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "anonymous","anonymous", "Calender Fragment", "Unknown Error at Calender Fragment");

            }
            finally
            {
                // Set in finally so toggles are sent after any outcome, including a failed fetch.
                isGetCalled = true;

                dialog.dismiss();
            }
        }
    }


    /**
     * Sends the current switch state. The reply is printed; on failure the switch is set back and
     * the user is told.
     */
    public class putNotificationStatus extends AsyncTask<Void, Void, JSONObject>
    {
        /**
         * The field is set when the task is built, right after the listener assigns state, so a
         * later toggle that overwrites the static state cannot change what this task reverts to.
         */
        private final String sentState = state;
        /**
         * Starts false and becomes true only on a full success; the finally block reads it to
         * decide whether to revert.
         */
        private boolean updated = false;


        @Override
        protected void onPreExecute()
        {
            try
            {
                super.onPreExecute();
                // The dialog is shown after super.onPreExecute, unlike getNotificationStatus;
                // exceptions from either are only printed.
                dialog.show();
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params)
        {
            JSONObject json = null;
            try
            {

                // Exceptions are caught and null is returned, which onPostExecute treats as a
                // failure.
                json = WebServiceClass.putNotificationsStatusService(getActivity());


                return json;
            }
            catch (Throwable e)
            {
                e.printStackTrace();
                return json;
            }
        }



        @Override
        protected void onPostExecute(JSONObject result)
        {
            try
            {
                super.onPostExecute(result);
                System.out.println("========= JSON ========= " + result);
                try
                {
                    // A null result or a missing responseCode throws here; the catch leaves
                    // updated false, so the switch is reverted.
                    if (result.getInt("responseCode") == 200)
                    {
                        String msg = result.getString("message");


                        // getString throws when "message" or "status" is missing, so both keys
                        // must be present for updated to become true.
                        String status=result.getString("status");
                        updated = true;

                    }


                }
                catch(Throwable e)
                {
                    e.printStackTrace();
                }

            }
            catch (Throwable e)
            {
                e.printStackTrace();

            }
            finally
            {
                // Runs in finally, so every failure path, including exceptions caught above,
                // reverts the switch before the dialog is hidden.
                if (!updated) {
                    revertNotificationSwitch(sentState);
                }
                dialog.dismiss();
            }
        }
    }


    /**
     * Logs the user out: sends the stored registration id, then clears the stored keys and
     * restarts at the login screen whatever the reply.
     */
    public class DeleteDeviceIdAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                // Read on the main thread into the static deviceId before doInBackground uses it;
                // it is null when no regId is stored.
                deviceId=getContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).
                        getString("regId",null);
                dialog.show();
                super.onPreExecute();
            }catch (Throwable t){
                t.printStackTrace();
            }

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jObj=null;

            try{
                // An exception leaves jObj null, which onPostExecute does not examine.
                jObj = WebServiceClass.putDeviceIdService(getContext(), deviceId);
            }catch (Throwable t){
                t.printStackTrace();
            }

            return jObj;
        }

        @Override
        protected void onPostExecute(JSONObject jObj) {
            super.onPostExecute(jObj);
            try {
                // The reply is ignored, so the stored keys are cleared and the login screen opens
                // even when the server call failed.
                AldeNiaSharedPreferenceManager.clearKeys(getActivity());
                // makeRestartActivityTask adds FLAG_ACTIVITY_NEW_TASK and
                // FLAG_ACTIVITY_CLEAR_TASK, so the current task's activities are removed and back
                // cannot return to them.
                Intent logOut= Intent.makeRestartActivityTask(new Intent(getActivity(),LoginActivity
                        .class).getComponent());
                startActivity(logOut);
            }catch (Throwable t){
                t.printStackTrace();
            }
            finally {
                try {
                    // Wrapped in its own try, so a failing dismiss is printed instead of thrown
                    // from onPostExecute.
                    dialog.dismiss();
                }catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }
    }



}
