/*
 * Shows one appointment's details and lets the patient cancel, reschedule, book again, chat, start
 * an audio or video call, and add, view or delete health records. onCreate reads the intent
 * extras, wires the views and listeners, builds the upload snackbar and starts background tasks.
 * onResume starts the loads again, so each return to the screen refreshes the appointment and its
 * record list. Each AsyncTask calls a WebServiceClass method with only the application context,
 * then in onPostExecute checks for responseCode 200 and updates views or fields. Many fields are
 * static, so values such as appId, patientId, channelName, the chat IDs and the dialogs are shared
 * by every instance and outlive it. The details task always chains getUIDsService, so chat IDs are
 * refetched after every details load.
 */
package com.aldenia.app;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.health_records.HealthRecordDetailsActivity;
import com.aldenia.app.adapters.HealthRecordsAdapter;
import com.aldenia.app.agora.VideoChatViewActivity;
import com.aldenia.app.agora.VoiceChatViewActivity;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.chat.ChatActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.repositories.HealthRecordsList;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.RecordsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the single click handler for the screen's buttons, including the yes and no buttons of
 * the record-access dialog. It also implements RecordsViewInterface, which the records adapter
 * calls with a list position for delete and view.
 */
public class AppointmentDetailsActivity extends BaseCallActivity implements View.OnClickListener, RecordsViewInterface {

    Toolbar toolbar;
    TextView textDoctorName, textAppointmentDate, textClinicName, textClinicAddress, textAppointmentId, textPatientName, textReschedule, textCancel, textAddRecords, textHealthRecord, textBookAgain;
    RecyclerView records_recycler_view;
    /**
     * These are static, so every instance shares them and they keep their values after this screen
     * closes. Most of them are filled from the details response and read later by the redirect,
     * call and reschedule methods. patientId is reset to "" in onCreate, and onResume uses that
     * empty value to tell whether details have arrived yet.
     */
    public static String doctorId, appId,patientName, doctorName, patientId, appointmentId;
    String clinicName;
    /**
     * Status passed in the launching intent. When it is "cancelled" it hides cancel and reschedule
     * in onCreate, and again after the server-based visibility decision in
     * SingleAppointmentDetails.
     */
    private String apntmntStatus;
    ImageView imageQRCode;
    /**
     * Day-of-month part of today's date, set while the details response is processed.
     */
    String dd;
    private String docStatus;
    /**
     * dialog is the loading spinner shared by the details, cancel, delete and record-list tasks.
     * mDialog covers the chat ID fetch, and internetFailureDialog is shown when no connection is
     * available. Because they are static, another instance can replace them, which is why
     * onDestroy passes them through releaseDialog.
     */
    public static Dialog dialog, internetFailureDialog, mDialog;
    private Button chatBTN;
    private FirebaseUser currentUser;
    String day;

    private static String[] retImage = {"default_image"};

    private static String currentUserID;
    ImageView imageDoctor;
    private ImageView audioIV,videoIV;

    /**
     * True when today falls on or before the follow-up end date, which is the appointment date
     * moved by doctorFreeFollowup days. It is sent to chat as "1" or "0" and decides which
     * consultation controls appear. It stays false until details load.
     */
    private boolean freeFollowup = false;
    /**
     * Number of free follow-up days, read from the details response.
     */
    private int doctorFreeFollowup;
    RelativeLayout vcRL;
    private TextView tv_consult;
    private ProgressDialog loadingBar;

    String appointmentDate, appointmentTime, appointmentStatus, clinicId, clinicAddress, doctorStatus, doctorGender, doctorUrl, doctorImage;
    private String userImage;

    HealthRecordsList recordsList;
    ArrayList<HealthRecordsList> userRecordsList;
    Snackbar snackbar;
    JSONObject json = null;
    /**
     * requestId holds the id of the record-access request found by GetHealthRecordAccess, and is
     * "0" until then. userAcceptance holds "accepted" or "rejected" from the decision dialog.
     * Neither value is passed to putHealthRecordAccess as an argument.
     */
    public static String requestId, userAcceptance;
    private boolean isNotification=false;

    /**
     * Call channel name from the details response, forwarded to both call screens. It is reset to
     * "" in onCreate, so a call started before details load gets an empty channel.
     */
    public static String channelName;
    /**
     * Profile value put into the call intents; onAudio and onVideo both set it to 1.
     */
    int channelProfile;
    androidx.appcompat.app.AlertDialog alertDialog, msgalertDialog;
    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder;
    androidx.appcompat.app.AlertDialog cameraAlertDialog;
    String doctorEmail;

    Button buttonYes, buttonNo;
    AlertDialog.Builder cameraAlertDialogBuilder;

    /**
     * Key for passing the channel message to another activity
     */
    public static final String channelMessage = "com.agora.demo.agorabroadcast.CHANNEL";
    /**
     * Key for passing the profile message to another activity
     */
    public static final String profileMessageVideo = "com.agora.demo.agorabroadcast.VIDEO";
    public static final String profileMessageAudio = "com.agora.demo.agorabroadcast.AUDIO";

    /**
     * Variables for the user
     */
    private static String user_uid;
    /**
     * Patient-side chat ID from getUIDsService. intentToChatActivity opens chat only when this,
     * user_uid and retName are all non-null.
     */
    private static String cUID;
    private static String retName;
    /**
     * Either "1" or "0" from the details response; it stays "0" until then. It drives the
     * consultation panel and is forwarded to slot selection.
     */
    private String isOnline = "0";

    Handler handler = new Handler();

    /**
     * Builds the screen. When extras are present it applies the launch status, sets the book-again
     * label from docStatus, prepares the upload snackbar and starts the details and record-access
     * tasks. Without extras nothing is loaded here, but onResume still starts its own tasks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_singleappointment);

        initViews();
        records_recycler_view.setHasFixedSize(true);
        // An empty patientId marks details as not yet loaded. onResume runs right after onCreate,
        // before the details task's onPostExecute, so on that first pass onResume skips
        // GetHealthRecordAccess and only the call made here runs.
        patientId = "";

        // These two must be found before initiatingOnClickListeners runs, because it sets
        // listeners on them.
        audioIV = (ImageView) findViewById(R.id.audio_call);
        videoIV = (ImageView) findViewById(R.id.video_call);

        userRecordsList = new ArrayList<>();
       // The dialogs are created before any task starts, because every task's onPreExecute and
       // onPostExecute show or dismiss them.
       dialog = AVUtils.getAnimDialog(this);
        mDialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        toolbar.setTitle("Appointment Details");
        setSupportActionBar(toolbar);

        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        // Tints the back arrow white; SRC_ATOP keeps the arrow's shape and replaces its color.
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // No record-access request is known yet.
        requestId = "0";

        // Initializing the onclick listeners
        initiatingOnClickListeners();
        channelName = "";
        userImage = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "image", "");
        user_uid = "";
        retName = "";
        // Cleared so that the first chat tap fetches fresh IDs through getUIDsService instead of
        // reusing static values left by an earlier instance.
        currentUserID = null;
        cUID = null;
        Bundle extras = getIntent().getExtras();
        try {
            if (extras != null) {
                appointmentId = getIntent().getStringExtra("appointmentId");
                docStatus = getIntent().getStringExtra("docStatus");
                apntmntStatus = getIntent().getStringExtra("appointmentStatus");
                // Applies the cancelled state before any network result arrives.
                // SingleAppointmentDetails repeats the same rule after its own visibility
                // decisions, so the cancelled state wins there too.
                if ("cancelled".equalsIgnoreCase(apntmntStatus)) {
                    textBookAgain.setVisibility(View.VISIBLE);
                    textCancel.setVisibility(View.GONE);
                    textReschedule.setVisibility(View.GONE);
                }
                try {
                    // If the docStatus extra is missing, equals throws on null and the catch
                    // leaves the label unchanged while onCreate continues. Both branches attach
                    // the click listener, so the greyed "InActive" label still opens the doctor
                    // screen when tapped.
                    if (docStatus.equals("1")) {
                        textBookAgain.setText("Book Again");
                        textBookAgain.setOnClickListener(this);
                        textBookAgain.setTextColor(Color.parseColor("#0e8df2"));
                    } else {
                        textBookAgain.setText("InActive");
                        textBookAgain.setOnClickListener(this);
                        textBookAgain.setTextColor(Color.parseColor("#808080"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //For UploadHealthRecord option dialog
                showUploadHealthRecordoption();
                // Both tasks start together and run independently, so either may finish first.
                if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                    new SingleAppointmentDetails().execute();
                    new GetHealthRecordAccess().execute();
                } else {
                    internetFailureDialog.show();
                }
            } else {
                Log.d("isNotFromNotifications", "isNotFromNotifications");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The book-again listener is set in onCreate only when extras exist, and the decision-dialog
     * buttons get theirs in recordAccessDialog.
     */
    private void initiatingOnClickListeners() {
        textAddRecords.setOnClickListener(this);
        textReschedule.setOnClickListener(this);
        textCancel.setOnClickListener(this);
        chatBTN.setOnClickListener(this);
        audioIV.setOnClickListener(this);
        videoIV.setOnClickListener(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        textDoctorName = (TextView) findViewById(R.id.textDoctorName);
        textAppointmentDate = (TextView) findViewById(R.id.textAppointmentDate);
        textClinicName = (TextView) findViewById(R.id.textClinicName);
        textClinicAddress = (TextView) findViewById(R.id.textClinicAddress);
        textPatientName = (TextView) findViewById(R.id.textPatientName);
        textAppointmentId = (TextView) findViewById(R.id.textAppointmentId);
        textReschedule = (TextView) findViewById(R.id.textReschedule);
        textCancel = (TextView) findViewById(R.id.textCancel);
        textBookAgain = (TextView) findViewById(R.id.textBookAgain);
        textAddRecords = (TextView) findViewById(R.id.textAddRecords);
        imageQRCode = (ImageView) findViewById(R.id.imageQRCode);
        textHealthRecord = (TextView) findViewById(R.id.textHealthRecord);
        records_recycler_view = (RecyclerView) findViewById(R.id.healthRecordsList);
        imageDoctor = (ImageView) findViewById(R.id.doctorImage);


        // Consultation Related
        vcRL = (RelativeLayout) findViewById(R.id.vcRL);
        chatBTN = (Button) findViewById(R.id.chatBTN);
        tv_consult= (TextView) findViewById(R.id.tv_consult);
    }

    /**
     * When the screen was opened from a notification (the preference flag is "true"), it clears
     * the flag and starts the dashboard with a cleared task, so back leads somewhere instead of
     * leaving the app. Otherwise it does a normal back. finish runs in both cases.
     */
    @Override
    public void onBackPressed() {
        isOnline.equalsIgnoreCase("1");
        if (AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "isFromNotification", "false").equalsIgnoreCase("true")) {
            // The flag is reset first, so a later launch that does not come from a notification
            // takes the normal path.
            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "isFromNotification", "false");
            Intent intent = new Intent(AppointmentDetailsActivity.this, DashBordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
        finish();
    }

    /**
     * Re-enables the chat, audio and video controls that onClick disables on tap, then reloads.
     * appointmentId is read again from the intent, replacing the value the last details response
     * wrote until the new response arrives.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            chatBTN.setClickable(true);
            audioIV.setClickable(true);
            videoIV.setClickable(true);

            try {
                appointmentId = getIntent().getStringExtra("appointmentId");
                if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                    new SingleAppointmentDetails().execute();
                    // Once details have loaded, patientId is non-empty, so each later resume
                    // checks record access again.
                    if (!patientId.equalsIgnoreCase("")) {
                        new GetHealthRecordAccess().execute();
                    }
                } else {
                    internetFailureDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The record list reloads even when offline. A null response then fails at getInt, and
            // the finally path still calls updateList with the new empty list, which hides the
            // records header.
            new HealthRecordsDetails().execute();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dismisses and clears only the dialogs that belong to this instance; see releaseDialog.
     */
    @Override
    protected void onDestroy() {
        dialog = releaseDialog(dialog);
        mDialog = releaseDialog(mDialog);
        internetFailureDialog = releaseDialog(internetFailureDialog);
        super.onDestroy();
    }

    /**
     * Walks the dialog's context chain through getBaseContext until it reaches this activity or a
     * context that is not a wrapper. If it never reaches this activity, the static dialog was
     * created by another instance, so it is returned unchanged and the field keeps it. Otherwise
     * the dialog is dismissed and null is returned, so the static field no longer refers to a
     * dialog of a finished activity. A null input returns null.
     */
    private Dialog releaseDialog(Dialog d) {
        if (d == null) {
            return null;
        }
        Context c = d.getContext();
        // A dialog's context is often a theme wrapper around the activity, so one or more
        // unwrapping steps may be needed before this activity is found.
        while (c != this && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (c != this) {
            return d;
        }
        try {
            d.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Routes by view id. Chat, audio and video disable their control to block repeated taps while
     * the next screen opens, and onResume enables them again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textAddRecords:
                snackbar.show();
                break;
            case R.id.textReschedule:
                appointmentReschedule();
                break;
            case R.id.textCancel:
                cancelAppointmentDialog();
                break;
            case R.id.textBookAgain:
                appointmentBookAgain();
                break;
            case R.id.chatBTN:
                // freeFollowup comes from the last details load. Before any load it is false, so
                // chat gets "0".
                if (freeFollowup){
                    intentToChatActivity("1");
                }else {
                    intentToChatActivity("0");
                }
                chatBTN.setClickable(false);
                break;
            case R.id.audio_call:
                audioIV.setClickable(false);
                onAudio();
                break;
            case R.id.video_call:
                videoIV.setClickable(false);
                onVideo();
                break;
            // Yes and no store the decision in the static userAcceptance before starting the
            // update task, which has no other way of receiving it.
            case R.id.buttonYes:
                userAcceptance = "accepted";
                Toast.makeText(getApplicationContext(), "accepted", Toast.LENGTH_LONG).show();
                new putHealthRecordAccess().execute();
                break;
            case R.id.buttonNo:
                userAcceptance = "rejected";
                Toast.makeText(getApplicationContext(), "rejected", Toast.LENGTH_LONG).show();
                new putHealthRecordAccess().execute();
                break;

        }
    }
    /**
     * Opens chat only when all three IDs are set. Otherwise it starts getUIDsService, and the user
     * must tap again once that task succeeds. Both paths make the button clickable again.
     */
    private void intentToChatActivity(String enableChat) {
        if (user_uid != null && cUID != null && retName != null) {
            Intent i = new Intent(getContext(), ChatActivity.class);
            i.putExtra("visit_user_id", user_uid);
            i.putExtra("visit_sender_id", cUID);
            i.putExtra("visit_user_name", retName);
            i.putExtra("enableChat",enableChat);
            startActivity(i);
            chatBTN.setClickable(true);
        } else {
            new getUIDsService().execute();
            chatBTN.setClickable(true);
        }
    }
    /**
     * Fetches the doctor and patient chat IDs. On a 200 response it stores them statically, uses
     * doctorName as the chat name and signs in to FirebaseAuth with credentials built from appId.
     * Both finally blocks re-enable chatBTN and dismiss mDialog, which also covers a null
     * response, where getInt throws.
     */
    public class getUIDsService extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                mDialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;
            try {
                jsonObject = WebServiceClass.getUIDsService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                int responseCode = jsonObject.getInt("responseCode");
                try {
                    if (responseCode == 200) {
                        JSONObject details = jsonObject.getJSONObject("details");
                        String eMailPassword;
                        user_uid = details.getString("doctorUID");
                        cUID = details.getString("patientUID");
                        // doctorName is set only by the details response. If details have not
                        // loaded in this process, doctorName is null, so retName stays null and
                        // the next chat tap fetches again.
                        retName = doctorName;
                        eMailPassword = appId + "patient@mail.example";
                        // Sign-in completes asynchronously after onPostExecute returns, and the
                        // listener takes no action on its result.
                        FirebaseAuth.getInstance().signInWithEmailAndPassword(eMailPassword, eMailPassword)
                                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        task.isSuccessful();
                                    }
                                });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    try {
                        chatBTN.setClickable(true);
                        mDialog.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                try {
                    mDialog.dismiss();
                    e.printStackTrace();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                } finally {
                    try {
                        chatBTN.setClickable(true);
                        mDialog.dismiss();
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Starts the video call screen with the channel name, profile 1, appId and appointmentId. The
     * channel name is "" until details load.
     */
    public void onVideo() {
        channelProfile = 1;
        Intent i = new Intent(AppointmentDetailsActivity.this, VideoChatViewActivity.class);
        i.putExtra(channelMessage, channelName);
            i.putExtra(profileMessageVideo, channelProfile);
        i.putExtra("appId",appId);
          i.putExtra("appointmentId",appointmentId);
        startActivity(i);

    }

    /**
     * Same extras as onVideo, but sent to the voice call screen under the audio profile key.
     */
    public void onAudio() {
        channelProfile = 1;
        Intent i = new Intent(AppointmentDetailsActivity.this, VoiceChatViewActivity.class);
        i.putExtra(channelMessage, channelName);
        i.putExtra(profileMessageAudio, channelProfile);
        i.putExtra("appId",appId);
        i.putExtra("appointmentId",appointmentId);
        startActivity(i);

    }

    //For UploadHealthRecord option dialog
    private void showUploadHealthRecordoption() {
        // Builds an indefinite snackbar and adds an inflated view with camera, gallery and PDF
        // options to its layout. Each option checks its runtime permission, then opens the
        // matching add-records screen. The snackbar is only created here; textAddRecords shows it
        // and any touch dismisses it.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        snackbar = Snackbar.make(findViewById(android.R.id.content), "gsjdfjdsfgjsdgfjghg", Snackbar.LENGTH_INDEFINITE);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        int navBarHeight = getNavBarHeight(AppointmentDetailsActivity.this);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
        // The bottom margin is 50 minus the navigation bar height. For example, a 126 px bar gives
        // -76, which pushes the snackbar down past its default spot; with no bar resource the
        // margin is 50.
        params.setMargins(0, 0, 0, (0 - navBarHeight) + 50);
        layout.setLayoutParams(params);
        layout.setPadding(0, 0, 0, 0);
        layout.setLayoutParams(params);
        // Inflated without a parent. params2, match_parent in both directions, is applied when the
        // view is added below.
        final View sbView = getLayoutInflater().inflate(R.layout.snackbar_upload, null);

        TextView textCamera = (TextView) sbView.findViewById(R.id.textCamera);
        textCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from API 23 on. Below that, permissions are
                // granted at install, so the screen opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Checking permission
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        //If denied getting permission
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                    } else {
                        //if permission is given
                        //Starting activity to open camera
                        redirectTocameraActivity();

                    }

                } else {
                    //If the build version is lower than Marshmallow , this code will be executed
                    redirectTocameraActivity();
                }


            }
        });

        TextView textGallery = (TextView) sbView.findViewById(R.id.textGallery);
        textGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Checking permission
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //If denied getting permission
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                    } else {
                        //if permission is given
                        redirectToGalleryActivity();
                    }
                } else {
                    //If the build version is lower than Marshmallow , this code will be executed
                    redirectToGalleryActivity();
                }
            }
        });

        TextView textPdf = (TextView) sbView.findViewById(R.id.textPdf);
        textPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //Checking permission
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //If denied getting permission
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 113);
                    } else {
                        //if permission is given
                        redirectAddPdfRecordsActivity();
                    }
                } else {
                    //If the build version is lower than Marshmallow , this code will be executed
                    redirectAddPdfRecordsActivity();
                }
            }
        });

        layout.addView(sbView, params2);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.black_overlay));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the upload options
        if (snackbar != null) {
            // The dismiss runs before super dispatches the event. Any click handler this event
            // reaches, such as the one that shows the snackbar, therefore runs after it.
            snackbar.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name. An id of 0 means the
     * resource does not exist, and the method returns 0.
     */
    public static int getNavBarHeight(Context c) {
        int resourceId = c.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return c.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    //On Camera permission  is givent the redirection to the AddRecordsCameraActivity
    private void redirectTocameraActivity() {
        // The three redirects pass the same extras. They come from the static fields the details
        // response fills, so they are null or stale if details have not loaded.
        Intent i = new Intent(AppointmentDetailsActivity.this, AddRecordsCameraActivity.class);
        i.putExtra("appointmentId", appointmentId);
        i.putExtra("appId", appId);
        i.putExtra("patientName", patientName);
        startActivity(i);
    }

    //On ReadWrite permission  is givent the redirection to the AddRecordsActivity
    private void redirectToGalleryActivity() {
        Intent i = new Intent(AppointmentDetailsActivity.this, AddRecordsActivity.class);
        i.putExtra("appointmentId", appointmentId);
        i.putExtra("appId", appId);
        i.putExtra("patientName", patientName);
        startActivity(i);
    }

    //On ReadWrite permission  is givent the redirection to the AddPdfRecordsActivity
    private void redirectAddPdfRecordsActivity() {
        Intent i = new Intent(AppointmentDetailsActivity.this, AddPdfRecordsActivity.class);
        i.putExtra("appointmentId", appointmentId);
        i.putExtra("appId", appId);
        i.putExtra("patientName", patientName);
        startActivity(i);
    }



    /**
     * Branches on the codes used in the snackbar handlers. An empty grantResults, as when the
     * request is interrupted, counts as denied and shows the settings dialog. Code 100 builds the
     * camera intent inline, with the same extras as redirectTocameraActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Logs the request code of every permission result, including codes this screen does not
        // handle.
        Log.v("CAMERA_STATUS", requestCode+"");
        //Code will be the same as requested above
        if (requestCode == 100) {
            //Verifying if the permission is given by user
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Starting activity to open camera
                Intent i = new Intent(AppointmentDetailsActivity.this, AddRecordsCameraActivity.class);
                i.putExtra("appointmentId", appointmentId);
                i.putExtra("appId", appId);
                i.putExtra("patientName", patientName);
                startActivity(i);
            } else {
                //If permission is not given
              cameraAccessAlertDialog();
            }

        }
        if (requestCode == 112) {
            //Verifying if the permission is given by user
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Starting activity to open gallery
                Intent i = new Intent(AppointmentDetailsActivity.this, AddRecordsActivity.class);
                i.putExtra("appointmentId", appointmentId);
                i.putExtra("appId", appId);
                i.putExtra("patientName", patientName);
                startActivity(i);
            } else {
                //If permission is not given
                recordsAccessAlertDialog();
            }

        }

        if (requestCode == 113) {
            //Verifying if the permission is given by user
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                redirectAddPdfRecordsActivity();
            } else {
                //If permission is not given
                recordsAccessAlertDialog();
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Explains why the camera is needed. Settings opens this app's system details page through a
     * package URI built from getPackageName. The builder and dialog fields are shared with
     * recordsAccessAlertDialog, so the field holds whichever dialog was built last.
     */
    private void cameraAccessAlertDialog() {
        cameraAlertDialogBuilder = new AlertDialog.Builder(AppointmentDetailsActivity.this);
        cameraAlertDialogBuilder.setMessage("To capture photos allow, MediBook access to your camera. Tap Settings > Permissions, and turn camera on.");
        cameraAlertDialogBuilder.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                });
        cameraAlertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field is assigned right after the listener is created and before the dialog
                // is shown, so it is non-null when a click can happen.
                cameraAlertDialog.cancel();
            }
        });
        cameraAlertDialog = cameraAlertDialogBuilder.create();
        cameraAlertDialog.show();
    }

    /**
     * Same structure as cameraAccessAlertDialog, with storage wording; it is used for both the
     * gallery and the PDF denials.
     */
    private void recordsAccessAlertDialog() {
        cameraAlertDialogBuilder = new AlertDialog.Builder(AppointmentDetailsActivity.this);
        cameraAlertDialogBuilder.setMessage("To upload pictures, MediBook access to your Storage. Tap Settings > Permissions, and turn storage on.");
        cameraAlertDialogBuilder.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                    }
                });
        cameraAlertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cameraAlertDialog.cancel();
            }
        });
        cameraAlertDialog = cameraAlertDialogBuilder.create();
        cameraAlertDialog.show();
    }


    /**
     * Loads the appointment and reads only the first element of "details". It fills the shared
     * fields, shows the QR code and doctor image, formats the date, and decides which action
     * buttons and consultation controls appear. Any exception along the way (a missing key, a date
     * parse failure or a null response) skips the remaining steps. The finally paths still start
     * getUIDsService and dismiss the spinner.
     */
    public class SingleAppointmentDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {

            try {
                dialog.show();
                super.onPreExecute();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;

            try {

                jsonObject = WebServiceClass.getAppointmentDetailsService(getApplicationContext());


            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                int responseCode = jsonObject.getInt("responseCode");

                try {
                    if (responseCode == 200) {

                        // optJSONArray returns null when the key is missing or is not an array;
                        // length() then throws and the catch skips the rest. An empty array shows
                        // the error toast.
                        JSONArray appointmentDetailsArray = jsonObject.optJSONArray("details");

                        if (appointmentDetailsArray.length() != 0) {

                            JSONObject details = appointmentDetailsArray.getJSONObject(0);
                            appId = details.getString("id");
                            appointmentId = details.getString("appointmentId");
                            appointmentDate = details.getString("appointmentDate");
                            appointmentTime = details.getString("appointmentTime");
                            appointmentStatus = details.getString("appointmentStatus");
                            patientName = details.getString("patientName");

                            doctorName = details.getString("doctorName");

                            doctorUrl = details.getString("doctorUrl");

                            clinicId = details.getString("clinicId");
                            clinicName = details.getString("clinicName");
                            clinicAddress = details.getString("clinicAddress");
                            String qrCode = details.getString("patientQRCode");

                            patientId = details.getString("patientId");
                            doctorId = details.getString("doctorId");
                            doctorImage = details.getString("doctorImage");
                            doctorGender = details.getString("doctorGender");
                            doctorStatus = details.getString("doctorStatus");
                            isOnline = details.getString("isOnline");
                            String isClosed = details.getString("isClosed");
                            String isNotify = details.getString("isNotify");
                            String callType = details.getString("callType");
                            doctorFreeFollowup = details.getInt("doctorFreeFollowup");
                            // A JSON null comes back from getString as the text "null", and that
                            // case is treated as an audio call.
                            if (callType.equalsIgnoreCase("null")) {
                                callType = "audio";
                            }
                            channelName = details.getString("channelName");

                            // For showing the QR code
                            try {
                                // The QR code is loaded only when the value is neither empty nor
                                // the text "null".
                                if (!qrCode.equalsIgnoreCase("") && !qrCode.equalsIgnoreCase("null")) {
                                    Picasso.get().load(qrCode).into(imageQRCode);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage, doctorGender, imageDoctor);
                            // Saves the doctor name to shared preferences, where other code can
                            // read it.
                            AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "doctorName", doctorName);
                            day = DateUtility.getDate(appointmentDate);
                            String month = DateUtility.getMonthName(appointmentDate);
                            String year = DateUtility.getYear(appointmentDate);
                            String dayName = DateUtility.getDay(appointmentDate);
                            String time = DateUtility.getTime12(appointmentTime);


                            textDoctorName.setText(doctorName);
                            textClinicName.setText(clinicName);
                            textClinicAddress.setText(clinicAddress);
                            textPatientName.setText(patientName);
                            textAppointmentId.setText(appointmentId);
                            // Produces text shaped like "<dayName>, <day> <month> <year>, <TIME>",
                            // with the 12-hour time in upper case, from the DateUtility results.
                            textAppointmentDate.setText(dayName + ", " + day + " " + month + " " + year + ", " + time.toUpperCase());

                            String dateTime = appointmentDate + " " + appointmentTime;
                            // The pattern needs seconds. A time without seconds makes parse throw,
                            // and all the visibility logic below is skipped.
                            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date d = fmt.parse(dateTime);
                            // This local long hides the field of the same name. The format has no
                            // time zone, so the appointment is read in the device's default zone,
                            // then turned into epoch seconds to compare with timeNowUtc, which is
                            // also epoch seconds.
                            long appointmentTime = d.getTime() / 1000;
                            long timeNowUtc = System.currentTimeMillis() / 1000;

                            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = formatDate.parse(appointmentDate);
                            Long startDate = date.getTime();

                            Date currentTime = Calendar.getInstance().getTime();
                            System.out.println("Current time => " + currentTime);

                            // Formatting today and parsing it back drops the time of day, leaving
                            // midnight today, so the follow-up check compares whole days.
                            date = formatDate.parse(formatDate.format(currentTime));

                            // If the follow-up date equals today, followUpMillis equals
                            // date.getTime() and freeFollowup becomes true. If it is one day
                            // before today, freeFollowup becomes false.
                            String followUpDate = DateUtility.addDay(appointmentDate, doctorFreeFollowup);
                            Date followUpDay = formatDate.parse(followUpDate);
                            Long followUpMillis = followUpDay.getTime();
                            if (followUpMillis >= date.getTime()) {
                                freeFollowup = true;
                            } else {
                                freeFollowup = false;
                            }

                            // A future appointment whose status is exactly "New" (case-sensitive)
                            // gets cancel and reschedule. Any other status, or a time already
                            // past, leaves only book again.
                            if (appointmentTime > timeNowUtc) {

                                if (appointmentStatus.equals("New")) {
                                    textBookAgain.setVisibility(View.GONE);
                                    textCancel.setVisibility(View.VISIBLE);
                                    textReschedule.setVisibility(View.VISIBLE);
                                } else {
                                    textBookAgain.setVisibility(View.VISIBLE);
                                    textCancel.setVisibility(View.GONE);
                                    textReschedule.setVisibility(View.GONE);
                                }
                            } else {
                                textBookAgain.setVisibility(View.VISIBLE);
                                textCancel.setVisibility(View.GONE);
                                textReschedule.setVisibility(View.GONE);
                            }
                            // This runs after the time-based decision, so a "cancelled" launch
                            // status always ends with only book again visible.
                            if (apntmntStatus != null && apntmntStatus.equalsIgnoreCase("cancelled")) {
                                textBookAgain.setVisibility(View.VISIBLE);
                                textCancel.setVisibility(View.GONE);
                                textReschedule.setVisibility(View.GONE);
                            }
                            //Consult Related
                            Date currentTimeDate = Calendar.getInstance().getTime();

                            System.out.println("Current time => " + currentTimeDate);

                            SimpleDateFormat format = new SimpleDateFormat("dd");
                            String currentDate = formatDate.format(currentTimeDate);

                            // currentDate uses the yyyy-MM-dd pattern, so the split gives year,
                            // month and day in that order.
                            String[] currentDateParts = currentDate.split("-");
                            Integer currentYear = Integer.parseInt(currentDateParts[0].trim());
                            Integer currentMonth = Integer.parseInt(currentDateParts[1].trim());
                            //Day of the current date
                            dd = currentDateParts[2].trim();
                            // With freeFollowup true, isOnline "1", isNotify "1" and callType
                            // "video", the panel shows with only the video icon. If isNotify is
                            // anything else, the panel shows with no call icons. With isOnline
                            // "0", the panel shows the "Chat with Doctor" label and no icons. With
                            // freeFollowup false and isOnline "1", the panel shows and the icons
                            // keep their previous visibility.
                            if (freeFollowup) {
                                if (isOnline.equalsIgnoreCase("1")) {
                                    vcRL.setVisibility(View.VISIBLE);
                                    if (isNotify.equalsIgnoreCase("1")) {
                                        if (callType.equalsIgnoreCase("audio")) {
                                            vcRL.setVisibility(View.VISIBLE);
                                            audioIV.setVisibility(View.VISIBLE);
                                            videoIV.setVisibility(View.GONE);
                                        } else if (callType.equalsIgnoreCase("video")) {
                                            vcRL.setVisibility(View.VISIBLE);
                                            audioIV.setVisibility(View.GONE);
                                            videoIV.setVisibility(View.VISIBLE);
                                        } else {
                                            audioIV.setVisibility(View.GONE);
                                            videoIV.setVisibility(View.GONE);
                                        }
                                    } else {
                                        audioIV.setVisibility(View.GONE);
                                        videoIV.setVisibility(View.GONE);
                                    }
                                }else {
                                    audioIV.setVisibility(View.GONE);
                                    videoIV.setVisibility(View.GONE);
                                }
                                // When isOnline is "0", the earlier branch has already hidden the
                                // icons; this check adds the chat label.
                                if (isOnline.equalsIgnoreCase("0")) {
                                    vcRL.setVisibility(View.VISIBLE);
                                    audioIV.setVisibility(View.GONE);
                                    videoIV.setVisibility(View.GONE);
                                    tv_consult.setText("Chat with Doctor");
                                }
                            } else if (isOnline.equalsIgnoreCase("0")) {
                                vcRL.setVisibility(View.VISIBLE);
                                audioIV.setVisibility(View.GONE);
                                videoIV.setVisibility(View.GONE);
                                tv_consult.setText("Chat with Doctor");
                            } else {
                                // The icons keep whatever visibility the layout or an earlier load
                                // gave them.
                                vcRL.setVisibility(View.VISIBLE);
                            }
                            isClosed.equalsIgnoreCase("1");

                        } else {
                            Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();

                        }
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();

                } finally {
                    try {
                        // Runs whether or not the details were parsed, so chat IDs are refreshed
                        // after every details load. getUIDsService shows mDialog while it works.
                        new getUIDsService().execute();
                        dialog.dismiss();

                    } catch (Throwable e) {
                        e.printStackTrace();

                    }

                }
            } catch (Throwable t) {
                try {
                    t.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {

                    try {
                        new getUIDsService().execute();
                        dialog.dismiss();

                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Sends the cancel request; no appointment id is passed here. A 200 response switches the
     * actions to book again only, while other codes leave the screen unchanged. The spinner is
     * dismissed on every path, including a null response.
     */
    public class SetCancelAppointment extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {

            try {
                dialog.show();
                super.onPreExecute();

            } catch (Throwable e) {
                e.printStackTrace();

            }
        }


        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;
            try {

                jsonObject = WebServiceClass.putCancelAppointmentDetailsService(getApplicationContext());


            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                int responseCode = jsonObject.getInt("responseCode");

                try {
                    if (responseCode == 200) {
                        dialog.dismiss();
                        textReschedule.setVisibility(View.GONE);
                        textCancel.setVisibility(View.GONE);
                        textBookAgain.setVisibility(View.VISIBLE);

                        Toast.makeText(getApplicationContext(), "Appointment Cancelled Successfully", Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();


                } finally {
                    try {
                        dialog.dismiss();

                    } catch (Throwable e) {
                        e.printStackTrace();

                    }

                }
            } catch (Throwable t) {
                try {
                    dialog.dismiss();
                    t.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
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

    /**
     * Opens the doctor's page using doctorUrl from the details response, which is null if details
     * have not loaded.
     */
    private void appointmentBookAgain() {
        Intent intent = new Intent(AppointmentDetailsActivity.this, DoctordetailsActivity.class);
        intent.putExtra("nameUrl", doctorUrl);
        startActivity(intent);
    }

    /**
     * Hands the doctor and clinic fields from the details response, plus an isFrom marker, to slot
     * selection, which can use them to tell a reschedule from a new booking.
     */
    private void appointmentReschedule() {
        Intent intent = new Intent(AppointmentDetailsActivity.this, SlotSelectionActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("clinicId", clinicId);
        intent.putExtra("clinicName", clinicName);
        intent.putExtra("doctorGender", doctorGender);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("appointmentId", appointmentId);
        intent.putExtra("isOnline",isOnline);
        intent.putExtra("doctorName",doctorName);
        intent.putExtra("isFrom", "appointmentDetails");
        startActivity(intent);
    }

    /**
     * Confirms before cancelling. PROCEED starts SetCancelAppointment, and CANCEL closes the
     * dialog through the alertDialog field, which is assigned before the dialog is shown.
     */
    private void cancelAppointmentDialog() {
        alertDialogBuilder = new AlertDialog.Builder(AppointmentDetailsActivity.this);
        alertDialogBuilder.setTitle("Are You Sure ?");
        alertDialogBuilder.setMessage("You want to cancel the appointment?");
        alertDialogBuilder.setPositiveButton("PROCEED", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new SetCancelAppointment().execute();


            }
        });
        alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    /**
     * Loads the health records, builds a fresh list on every run and hands it to updateList. It
     * shows no spinner itself, but it dismisses the shared one, which ends the spinner that
     * DeleteHealthRecord started. If one record throws partway through, the finally path still
     * shows the records parsed before it.
     */
    public class HealthRecordsDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {

            try {
                super.onPreExecute();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        @Override
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;

            try {

                jsonObject = WebServiceClass.getHealthRecordsDetailsService(getApplicationContext());


            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            // A new list is used on each run, and the adapter, onDelete and onView all use this
            // same list, so adapter positions match list indexes after updateList.
            userRecordsList = new ArrayList<>();
            userRecordsList.clear();
            try {
                int responseCode = jsonObject.getInt("responseCode");

                try {
                    if (responseCode == 200) {
                        dialog.dismiss();
                        JSONArray HealthRecordJSONArray = jsonObject.optJSONArray("details");

                        if (HealthRecordJSONArray.length() != 0) {

                            for (int i = 0; i < HealthRecordJSONArray.length(); i++) {

                                JSONObject details = HealthRecordJSONArray.getJSONObject(i);
                                String id = details.getString("healthrecordId");
                                String recordType = details.getString("healthrecordType");
                                String doctorName = details.getString("doctorName");
                                String doctorId = details.getString("doctorId");
                                String clinicId = details.getString("clinicId");
                                String clinicName = details.getString("clinicName");
                                String createddate = details.getString("createddate");
                                String createdBy = details.getString("createdby");
                                String uploadedBy = details.getString("uploadedby");
                                JSONArray filesJSONArray = details.getJSONArray("healthrecordFiles");
                                // The file count is kept as text, for example "3" when
                                // healthrecordFiles holds three entries.
                                String files = String.valueOf(filesJSONArray.length());
                                recordsList = new HealthRecordsList(id, recordType, doctorId, doctorName, clinicId, clinicName, createddate, files, createdBy, uploadedBy);
                                userRecordsList.add(recordsList);
                            }
                        }
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();


                } finally {
                    try {
                        updateList(userRecordsList);
                        dialog.dismiss();

                    } catch (Throwable e) {
                        e.printStackTrace();

                    }

                }
            } catch (Throwable t) {
                try {
                    t.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                } finally {

                    try {
                        updateList(userRecordsList);
                        dialog.dismiss();

                    } catch (Throwable e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    /**
     * Maps the adapter position to a record id and passes it as the task's only argument.
     */
    @Override
    public void onDelete(int position) {
        //getting the record
        String id = "0";
        if (userRecordsList != null) {
            id = userRecordsList.get(position).getId();
        } else {
            id = "0";
        }
        String[] userArray = {id};
        new DeleteHealthRecord().execute(userArray);
    }

    /**
     * Deletes one record by id. On 200 it shows a toast and reloads the whole list through
     * HealthRecordsDetails, which also dismisses the spinner shown here.
     */
    public class DeleteHealthRecord extends AsyncTask<String, Void, JSONObject> {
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
        protected JSONObject doInBackground(String... Users) {
            JSONObject jsonObject = null;

            try {
                // The record id is the first and only varargs element passed by onDelete.
                String healthRecordId = Users[0];
                jsonObject = WebServiceClass.deleteHealthRecordService(getApplicationContext(), healthRecordId);


            } catch (Throwable e) {
                e.printStackTrace();
            }
            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                int responseCode = jsonObject.getInt("responseCode");

                try {
                    if (responseCode == 200) {
                        //delete Successful
                        Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                        new HealthRecordsDetails().execute();

                    } else {
                        Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();

                }
            } catch (Throwable t) {
                try {
                    t.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the record detail screen for the tapped position. The emptiness check stops an index
     * into an empty list.
     */
    @Override
    public void onView(int position) {
        if (!userRecordsList.isEmpty()) {
            String id = userRecordsList.get(position).getId();
            Intent intent = new Intent(AppointmentDetailsActivity.this, HealthRecordDetailsActivity.class);
            intent.putExtra("healthRecordId", id);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("patientName", patientName);
            intent.putExtra("from", "details");
            startActivity(intent);
        }

    }

    /**
     * Hides the records header when the list is empty. It creates a new layout manager and adapter
     * on every call, passing this activity as the adapter's callback for delete and view.
     */
    private void updateList(ArrayList<HealthRecordsList> userArrayList) {
        if (userArrayList.isEmpty()) {
            textHealthRecord.setVisibility(View.GONE);
        } else {
            textHealthRecord.setVisibility(View.VISIBLE);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        records_recycler_view.setLayoutManager(mLayoutManager);
        healthRecordsAdapter = new HealthRecordsAdapter(AppointmentDetailsActivity.this, userArrayList, this);
        records_recycler_view.setAdapter(healthRecordsAdapter);
        healthRecordsAdapter.notifyDataSetChanged();
    }

    /**
     * Replaced on every updateList call.
     */
    HealthRecordsAdapter healthRecordsAdapter;

    /**
     * Returns this activity as the interface's context. intentToChatActivity also uses it to build
     * the chat intent.
     */
    @Override
    public Context getContext() {
        return AppointmentDetailsActivity.this;
    }

    /**
     * Reads the first record-access request for this appointment and stores its id in requestId.
     * Only an exact "pending" response shows a toast and opens the decision dialog. Any other
     * response, or an empty array, shows nothing.
     */
    public class GetHealthRecordAccess extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {

            try {
                super.onPreExecute();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        @Override
        protected JSONObject doInBackground(String... Users) {
            JSONObject jsonObject = null;

            try {

                jsonObject = WebServiceClass.getHealthRecordAccessService(getApplicationContext());


            } catch (Throwable t) {
                t.printStackTrace();
            }
            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);


            try {
                int responseCode = jsonObject.getInt("responseCode");

                try {
                    if (responseCode == 200) {
                        JSONArray healthRecordAccessArray = jsonObject.optJSONArray("details");
                        if (healthRecordAccessArray.length() != 0) {
                            JSONObject details = healthRecordAccessArray.getJSONObject(0);
                            requestId = details.getString("id");
                            String response = details.getString("response");
                            if (response.equals("pending")) {
                                Toast.makeText(getApplicationContext(), "Pending", Toast.LENGTH_LONG).show();
                                recordAccessDialog();
                            }
                        }
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();

                }
            } catch (Throwable t) {
                try {
                    t.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        }
    }

    /**
     * Inflates the yes/no layout and routes both buttons to this activity's onClick. Outside
     * touches do not close the dialog, but the back key still can.
     */
    public void recordAccessDialog() {

        View promptsView = LayoutInflater.from(this).inflate(
                R.layout.layout_decisiondialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptsView);
        buttonYes = (Button) promptsView.findViewById(R.id.buttonYes);
        buttonNo = (Button) promptsView.findViewById(R.id.buttonNo);
        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);
        msgalertDialog = alertDialogBuilder.create();
        msgalertDialog.setCanceledOnTouchOutside(false);
        msgalertDialog.show();
    }


    /**
     * Sends the patient's decision. Any parsed response shows a toast chosen by its code and hides
     * the dialog. With a null response, getInt throws before the hide, so the dialog stays open
     * and the user can tap again.
     */
    public class putHealthRecordAccess extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }


        @Override
        protected JSONObject doInBackground(String... Users) {
            JSONObject jsonObject = null;

            try {

                jsonObject = WebServiceClass.putHealthRecordAccessService(getApplicationContext());


            } catch (Throwable t) {
                t.printStackTrace();
            }
            return jsonObject;
        }


        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);


            try {
                int responseCode = jsonObject.getInt("responseCode");

                try {
                    if (responseCode == 200) {
                        //success
                        Toast.makeText(getApplicationContext(), "Successfull", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                    // hide keeps the dialog object alive. Each recordAccessDialog call creates a
                    // new dialog and replaces msgalertDialog.
                    msgalertDialog.hide();
                } catch (Throwable t) {
                    t.printStackTrace();

                }
            } catch (Throwable t) {
                try {
                    t.printStackTrace();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

}
