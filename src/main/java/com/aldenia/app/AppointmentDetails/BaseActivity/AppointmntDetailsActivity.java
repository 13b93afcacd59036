/*
 * Shows one appointment to the patient and lets them chat, join a video call, reschedule, cancel,
 * book again, manage health records and answer record-access requests. onCreate binds views, reads
 * the appointment id and launch source from the intent, builds the fixed tab list and starts seven
 * AsyncTasks. Their onPostExecute handlers fill model lists and public static fields, and each
 * list task rebuilds the RecyclerView adapter when it finishes. The basic-details task derives the
 * free follow-up window, the notified flag and button visibility, which the chat and video
 * handlers later read, and it always ends by fetching the Firebase chat ids. onResume checks
 * record access and reruns selected loads when static flags are set, and video entry first passes
 * a runtime permission check.
 */
package com.aldenia.app.AppointmentDetails.BaseActivity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.billing.BillingModel;
import com.aldenia.app.AppointmentDetails.clinical_notes.ClinicalNotesModel;
import com.aldenia.app.AppointmentDetails.health_records.CameraGalleryFileChooserActivity;
import com.aldenia.app.AppointmentDetails.health_records.HealthRecordDetailsActivity;
import com.aldenia.app.AppointmentDetails.health_records.HealthRecordsList;
import com.aldenia.app.AppointmentDetails.prescription.PrescriptionModel;
import com.aldenia.app.AppointmentDetails.vitals.AptAddorEditVitalsActivity;
import com.aldenia.app.AppointmentDetails.vitals.VitalsModel;
import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.agora.VideoChatViewActivity;
import com.aldenia.app.agora.VoiceChatViewActivity;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.chat.ChatActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.RecordsViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.StorageReference;
import com.squareup.picasso.Picasso;

import io.agora.rtm.RtmClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Preparing Views.
 * Initializing Views.
 * Redirecting to VideoCall.
 * Redirecting to AudioCall.
 * RescheduleAppointment.
 * CancelAppointment.
 * APICalls
 */


public class AppointmntDetailsActivity extends BaseCallActivity implements View.OnClickListener, RecordsViewInterface {
    /**
     * Root layout handed to the adapter in setRecyclerView, together with the layout manager.
     */
    ViewGroup apt_root;
    /**
     * Static, so this RecyclerView reference outlives the instance; setRecyclerView replaces its
     * adapter each time a data task finishes.
     */
    static RecyclerView rvAppointments;
    /**
     * Fixed tab descriptors built by prepareTabsData; they must exist before any data task reaches
     * setRecyclerView.
     */
    List<AppointmentDetailsModel> appointmentDetailsModels;
    ImageView video, apt_qr_code, audio, iv_patinetEmail;
    TextView tv_apt_speciality_txt, tv_apt_id_txt, tv_apt_patient_name_txt,
            tv_apt_age_gender_txt, tv_apt_email_txt, tv_apt_mnumber_txt, tv_apt_clinic_name_txt, tv_apt_clinic_address_txt;
    /**
     * Confirmation dialog built in cancelAppointmentWithAlert; its No button dismisses it through
     * this field.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder alertDialogBuilder;
    /**
     * Accept/reject dialog for health-record access, hidden by putHealthRecordAccess once the
     * answer has been sent.
     */
    AlertDialog msgalertDialog;
    private Button btnBilling;
    ImageView iv_appointmentDocImage;
    TextView tv_app_doc_name_txt, tv_app_status_txt;
    CardView cv_apt_notify;
    LinearLayout ll_followup, ll_status, ll_followup_apt_id;
    RelativeLayout rl_reschedule_cancel, rl_apt_reason_visit, rl_bookAgain;
    LinearLayout ll_apt_reschedule, ll_apt_cancel, ll_apt_bookAgain;
    private String doctorExperience;
    RelativeLayout virtualRV, virtualRL;
    TextView titleVirtualTV, tv_apt_date_time_txt, termsTV, tv_apt_reason_visit;
    LinearLayout ll_apt_followup_edit_clear, ll_apt_followup_create;
    TextView tv_apt_followup_date_txt, tv_apt_followup_edit_clear,
            tv_apt_followup_apt_id_txt;
    private FloatingActionButton fab_apt_add, fab_apt_fab_health_records;
    TextView tv_apt_fab_health_records;
    private Animation fab_open, fab_close, fab_clock, fab_anticlock;
    View view_apt_transperent;
    /**
     * Each list below is replaced wholesale by its AsyncTask on a successful response and stays
     * null until then, so the adapter can receive null lists from tasks that have not finished
     * yet.
     */
    VitalsModel vitalsModel;
    ArrayList<VitalsModel> vitalsModels;
    ClinicalNotesModel clinicalNotesModel;
    ArrayList<ClinicalNotesModel> clinicalNotesModels;
    PrescriptionModel prescriptionModel;
    ArrayList<PrescriptionModel> prescriptionModels;
    BillingModel billingModel;
    ArrayList<BillingModel> billingModels;
    HealthRecordsList healthRecordsList;
    ArrayList<HealthRecordsList> healthRecordModels;
    BillingModel billingEstimationsModel;
    ArrayList<BillingModel> billingEstimationsModels;

    private String doctorServices;
    Button buttonAddVitals;
    Button buttonAddPatientVitals;
    /**
     * The static appointment, clinic and doctor fields are filled by appointmentBasicData and read
     * by the reschedule, chat and call intents; being static, they keep their last values across
     * instances until overwritten.
     */
    public static String clinicId;
    public static String clinicName;
    public static String clinicAddress;
    public static String totalAddress;
    public static String clinicFee;
    public static String doctorImage;
    private ImageView iv_backPress;
    /**
     * Online flag as a string: "1" enables the video logic in appointmentBasicData, and any other
     * value hides the video button; it stays "0" until the details response arrives.
     */
    private static String isOnline = "0";
    public static String clinicCity;
    public static String clinicArea;

    public static String appId;
    public static String appointmentId;
    public static String doctorId;
    public static String doctorName;
    public static String doctorUrl;
    public static String appointmentStatus;
    public static String appointmentDate;
    public static String appointmentTime;
    public static String patientUid;
    public static String patientEmail;
    public static String patientMobile;
    public static String patientGender;
    public static String patientQRCode;
    public static String patientAge;
    public static String patientId;
    public static String patientImage;
    private String doctorSpeciality;
    private String slotType = "";
    /**
     * True while today is on or before the appointment date plus doctorFreeFollowup days; it picks
     * the chat enable flag and decides video access after the appointment day.
     */
    private boolean freeFollowup = false;
    /**
     * Number of free follow-up days returned with the appointment details.
     */
    private int doctorFreeFollowup;
    /**
     * Call channel passed to the video and voice screens; cleared in onCreate and set from the
     * details response.
     */
    public static String channelName;
    public static String appointmentType;
    public static String patientName;
    public static String callType;
    public static String doctorGender;
    private static String docImage;
    /**
     * Id of the pending record-access request found by checkHealthRecordAccess.
     */
    public static String requestId;
    /**
     * Either "accepted" or "rejected", set by the dialog buttons just before putHealthRecordAccess
     * runs.
     */
    public static String userAcceptance;
    /**
     * Firebase ids and patient name for chat; intentToChatActivity opens the chat only when all
     * three are non-null, and refetches them otherwise.
     */
    private static String doctorUID;
    private static String patientUID;
    private static String docEmail;
    private static String pName;
    private static String currentUserID;
    private TextView tv_title_txt;
    private FirebaseUser currentUser, cUser;
    private FirebaseAuth mAuth;
    private DatabaseReference UsersRef, RootRef;
    private StorageReference UserProfileImagesRef;
    private ProgressDialog loadingBar;
    /**
     * Loading dialogs. dialog is shared by the data tasks, so whichever task dismisses first
     * closes it for all of them; mDialog is used only by getUIDsService.
     */
    public static Dialog mDialog;
    public static Dialog dialog;
    public static Dialog internetFailureDialog;

    /**
     * Intent extra keys that carry the channel profile and the channel name to the call screens.
     */
    public static final String profileMessageVideo = "com.agora.samtan.agorabroadcast.VIDEO";
    public static final String profileMessageAudio = "com.agora.samtan.agorabroadcast.AUDIO";
    public static final String channelMessage = "com.agora.samtan.agorabroadcast.CHANNEL";

    int channelProfile;
    LinearLayout chatBTN, ll_videoBTN;
    private Button buttonYes, buttonNo;
    /**
     * Request code that ties askForMultiplePermissions to onRequestPermissionsResult.
     */
    final int REQUEST_CODE = 13;
    private RadioGroup radioGroup;
    private RadioButton btnOne, btnTwo;
    private String intentFrom = "";

    public static String date;
    public static String time;
    private String fragToLoad;
    private Button cancelBTN, notfiyBTN;
    private int _month, _day, _birthYear;
    public static String followupAppointmentDate;
    public static String followupDate;
    public static String followupAppointmentId = "";
    public static String reasonForVisit = "";

    public static String height;
    public static String weight;
    public static String temparature;
    public static String bp;
    public static String bmi;
    public static String notes;
    public static String pulse;
    public static String bloodSugar;

    public static String vitalId;
    public static String vitalDate;
    public static String vitalTime;
    public static String vitalHeight;
    public static String vitalWeight;
    public static String vitalTemparature;
    public static String vitalBp;
    public static String vitalBmi;
    public static String vitalNotes;
    public static String vitalPulse;
    public static String vitalBloodSugar;

    /**
     * Read and cleared in onResume: when one is true, the matching data is reloaded (vitals,
     * health records, or the basic details after a call).
     */
    public static boolean vitalsStateChange = false;
    public static boolean healthRecordStateChange = false;
    public static boolean vcCallEnded = false;

    /**
     * Whether the floating action menu is expanded; fab_apt_add toggles it, and the overlay or the
     * health-records action closes it.
     */
    Boolean isOpen = false;
    private boolean isPressedOk = false;
    /**
     * Set when the details of an online appointment have call type audio or video; it lets video
     * start outside the same-day 30-minute window.
     */
    private boolean notified = false;

    /**
     * Sets up the views and loads the appointment data.
     * @param savedInstanceState LifeCycle stuff
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);
        // Views must be bound before getBundleData runs, because initViewsInitializers resets
        // intentFrom to "" and getBundleData then overwrites it with the launch source.
        initViewsInitializers();
        getBundleData();
        // The tab list is built before any task starts because every list task ends in
        // setRecyclerView, which hands this list to the adapter.
        prepareTabsData();
        // Static fields survive from an earlier instance; clearing these keeps a previous
        // appointment's reason, age or gender out of the reschedule intent and vitals model before
        // the new details arrive.
        reasonForVisit = "";
        patientAge = "";
        patientGender = "";

        // These seven loads run independently and their completion order is not fixed; each list
        // task rebuilds the adapter with whatever lists have loaded so far.
        new appointmentBasicData().execute();
        new vitalsData().execute();
        new clinicalNotesData().execute();
        new prescriptionsData().execute();
        new HealthRecordsData().execute();
        new billingData().execute();
        new billingEstimationsData().execute();


        // All of these clicks go through onClick, which switches on the view id.
        video.setOnClickListener(this);
        chatBTN.setOnClickListener(this);
        ll_videoBTN.setOnClickListener(this);
        ll_apt_reschedule.setOnClickListener(this);
        ll_apt_cancel.setOnClickListener(this);
        ll_apt_bookAgain.setOnClickListener(this);
        apt_qr_code.setOnClickListener(this);
        ll_apt_followup_create.setOnClickListener(this);
        ll_apt_followup_edit_clear.setOnClickListener(this);
        tv_apt_followup_date_txt.setOnClickListener(this);
        tv_apt_fab_health_records.setOnClickListener(this);
        fab_apt_add.setOnClickListener(this);
        fab_apt_fab_health_records.setOnClickListener(this);
        view_apt_transperent.setOnClickListener(this);
        iv_backPress.setOnClickListener(this);
        // Cleared so that a channel left from an earlier appointment is not used before
        // appointmentBasicData sets the new one.
        channelName = "";
    }

    @Override
    public void onBackPressed() {
        // Only a launch marked "splash" (ignoring case) goes to the dashboard and finishes this
        // screen; a missing extra (null), an empty value or any other source uses the default back
        // behaviour.
        if (intentFrom != null) {
            if (!intentFrom.equalsIgnoreCase("")) {
                if (intentFrom.equalsIgnoreCase("splash")) {
                    startActivity(new Intent(AppointmntDetailsActivity.this,
                            DashBordActivity.class));
                    finish();
                } else {

                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @description Runs when activity runs again
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-enables the buttons that were disabled while a chat, call or back navigation was
            // starting, so they work again on return.
            video.setClickable(true);
            ll_videoBTN.setClickable(true);
            iv_backPress.setClickable(true);
            chatBTN.setClickable(true);
            ll_videoBTN.setClickable(true);
            video.setClickable(true);
            isPressedOk = false;

            //My Health Record CheckHealthRecordAccess
            new checkHealthRecordAccess().execute();

            // Each flag triggers one reload and is cleared at once, so the next resume does not
            // repeat that reload unless the flag is set again.
            if (vitalsStateChange) {
                new vitalsData().execute();
                vitalsStateChange = false;
            }

            if (healthRecordStateChange) {
                new HealthRecordsData().execute();
                healthRecordStateChange = false;
            }

            if (vcCallEnded) {
                new appointmentBasicData().execute();
                vcCallEnded = false;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label and the small FAB both collapse the menu exactly as the overlay does, and
            // then open the file chooser.
            case R.id.tv_apt_fab_health_records:
            case R.id.fab_apt_fab_health_records:
                tv_apt_fab_health_records.setVisibility(View.INVISIBLE);
                fab_apt_fab_health_records.startAnimation(fab_close);
                fab_apt_add.startAnimation(fab_anticlock);
                fab_apt_fab_health_records.setClickable(false);
                view_apt_transperent.setVisibility(View.GONE);
                isOpen = false;

                //Routing to Camera gallery activity on click of FAB
                navigateToCameraGalleryFileChooser();
                break;
            case R.id.chatBTN:
                // Disabled to block repeated taps until the chat opens or the UID fetch finishes;
                // every path below re-enables it.
                chatBTN.setClickable(false);
                chatBTN.setClickable(false);

                // The status is null until appointmentBasicData succeeds, and the tap is ignored
                // then, because a switch on a null String would throw.
                if (appointmentStatus == null) {
                    chatBTN.setClickable(true);
                    break;
                }

                // Every status, unknown ones included, sends "1" while the free follow-up window
                // is open and "0" otherwise; the status itself changes nothing in this branch.
                switch (appointmentStatus) {
                    case "cancelled":

                        if (freeFollowup) {
                            intentToChatActivity("1");
                        } else {
                            intentToChatActivity("0");
                        }
                        break;
                    case "closed":

                        if (freeFollowup) {
                            intentToChatActivity("1");
                        } else {
                            intentToChatActivity("0");
                        }

                        break;
                    case "new":

                        if (freeFollowup) {
                            intentToChatActivity("1");
                        } else {
                            intentToChatActivity("0");
                        }

                        break;
                    case "Engaged":
                        if (freeFollowup) {
                            intentToChatActivity("1");
                        } else {
                            intentToChatActivity("0");
                        }

                        break;
                    case "waiting":

                        if (freeFollowup) {
                            intentToChatActivity("1");
                        } else {
                            intentToChatActivity("0");
                        }

                        break;
                    case "initiated":

                        if (freeFollowup) {
                            intentToChatActivity("1");
                        } else {
                            intentToChatActivity("0");
                        }

                        break;
                    default:

                        if (freeFollowup) {
                            intentToChatActivity("1");
                        } else {
                            intentToChatActivity("0");
                        }

                        break;
                }
                break;

            case R.id.ll_videoBTN:
            case R.id.videoIV:
                // Video entry passes the permission check first; redirectToVideoCall runs only
                // once microphone, camera and storage are all granted.
                askForMultiplePermissions();
                break;
            case R.id.ll_apt_reschedule:
                rescheduleAppointment();
                break;
            case R.id.ll_apt_cancel:
                cancelAppointmentWithAlert();
                break;

            case R.id.ll_apt_bookAgain:
                appointmentBookAgain();
                break;

            // Buttons of the record-access dialog; each stores its choice in userAcceptance and
            // then starts putHealthRecordAccess to send it.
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

            case R.id.iv_backPress:
                // onBackPressed may already have finished the activity for a splash launch; finish
                // is called in either case.
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;

            case R.id.fab_apt_add:
                // Toggles the menu. Opening shows the label, animates the secondary FAB in,
                // rotates the main FAB clockwise and shows the overlay that closes the menu on
                // tap; closing reverses each of these steps.
                if (isOpen) {
                    tv_apt_fab_health_records.setVisibility(View.INVISIBLE);
                    fab_apt_fab_health_records.startAnimation(fab_close);
                    fab_apt_add.startAnimation(fab_anticlock);
                    fab_apt_fab_health_records.setClickable(false);
                    view_apt_transperent.setVisibility(View.GONE);
                    isOpen = false;
                } else {
                    tv_apt_fab_health_records.setVisibility(View.VISIBLE);
                    fab_apt_fab_health_records.startAnimation(fab_open);
                    fab_apt_add.startAnimation(fab_clock);
                    fab_apt_fab_health_records.setClickable(true);
                    view_apt_transperent.setVisibility(View.VISIBLE);
                    isOpen = true;
                }

                break;

            case R.id.view_apt_transperent:

                tv_apt_fab_health_records.setVisibility(View.INVISIBLE);
                fab_apt_fab_health_records.startAnimation(fab_close);
                fab_apt_add.startAnimation(fab_anticlock);
                fab_apt_fab_health_records.setClickable(false);
                view_apt_transperent.setVisibility(View.GONE);
                isOpen = false;
                break;

        }
    }

    @Override
    public void onDelete(int position) {

        // Falls back to "0" only when the list was never loaded; otherwise position must be a
        // valid index into healthRecordModels.
        String healthId = "0";
        if (healthRecordModels != null) {
            healthId = healthRecordModels.get(position).getId();
        }

        // The delete task reloads the records list when it succeeds.
        new deleteHealthRecord().execute(healthId);
    }

    @Override
    public void onView(int position) {
        // Taps on an empty list are ignored; otherwise record details open with the record id,
        // appointment id and patient name.
        if (!healthRecordModels.isEmpty()) {
            String healthId = healthRecordModels.get(position).getId();

            Intent intent = new Intent(AppointmntDetailsActivity.this, HealthRecordDetailsActivity.class);
            intent.putExtra("healthRecordId", healthId);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("patientName", patientName);
            startActivity(intent);

        }
    }

    /**
     * @description PreparingTabsData
     */
    private void prepareTabsData() {

        // Seven entries in a fixed order, the last with an empty title; the adapter receives this
        // list next to the data lists, so changing the order or count changes what it gets.
        appointmentDetailsModels = new ArrayList<>();

        appointmentDetailsModels.add(new AppointmentDetailsModel("Vitals", "SubTitle1", "rate1", "description1"));
        appointmentDetailsModels.add(new AppointmentDetailsModel("Clinical Notes", "SubTitle3", "rate3", "description3"));
        appointmentDetailsModels.add(new AppointmentDetailsModel("Prescription", "SubTitle2", "rate2", "description2"));
        appointmentDetailsModels.add(new AppointmentDetailsModel("Billing", "SubTitle4", "rate4", "description4"));
        appointmentDetailsModels.add(new AppointmentDetailsModel("Billing Estimation", "SubTitle5", "rate5", "description5"));
        appointmentDetailsModels.add(new AppointmentDetailsModel("Health Records", "SubTitle6", "rate6", "description6"));
        appointmentDetailsModels.add(new AppointmentDetailsModel("", "SubTitle6", "rate6", "description6"));
    }

    /**
     * @description Intializing views.
     */
    private void initViewsInitializers() {
        apt_root = findViewById(R.id.apt_root);
        rvAppointments = findViewById(R.id.rv_appointmentDetails);
        tv_app_doc_name_txt = findViewById(R.id.tv_app_doc_name_txt);
        iv_appointmentDocImage = findViewById(R.id.iv_appointmentDocImage);
        tv_app_status_txt = findViewById(R.id.tv_app_status_txt);
        tv_apt_speciality_txt = findViewById(R.id.tv_apt_speciality_txt);
        tv_apt_id_txt = findViewById(R.id.tv_apt_id_txt);
        ll_status = findViewById(R.id.ll_status);
        video = findViewById(R.id.videoIV);
        chatBTN = findViewById(R.id.chatBTN);
        ll_videoBTN = findViewById(R.id.ll_videoBTN);

        tv_apt_date_time_txt = findViewById(R.id.tv_apt_date_time_txt);
        ll_apt_reschedule = findViewById(R.id.ll_apt_reschedule);
        ll_apt_cancel = findViewById(R.id.ll_apt_cancel);
        ll_apt_bookAgain = findViewById(R.id.ll_apt_bookAgain);
        rl_reschedule_cancel = findViewById(R.id.rl_reschedule_cancel);
        rl_bookAgain = findViewById(R.id.rl_bookAgain);
        tv_apt_followup_date_txt = findViewById(R.id.tv_apt_followup_date_txt);
        tv_apt_followup_edit_clear = findViewById(R.id.tv_apt_followup_edit_clear);
        ll_apt_followup_edit_clear = findViewById(R.id.ll_apt_followup_edit_clear);
        ll_apt_followup_create = findViewById(R.id.ll_apt_followup_create);
        ll_followup_apt_id = findViewById(R.id.ll_followup_apt_id);
        ll_followup = findViewById(R.id.ll_followup);
        tv_apt_followup_apt_id_txt = findViewById(R.id.tv_apt_followup_apt_id_txt);
        ll_followup.setVisibility(View.GONE);

        tv_apt_patient_name_txt = findViewById(R.id.tv_apt_patient_name_txt);
        tv_apt_age_gender_txt = findViewById(R.id.tv_apt_age_gender_txt);
        tv_apt_email_txt = findViewById(R.id.tv_apt_email_txt);
        iv_patinetEmail = findViewById(R.id.iv_patinetEmail);
        tv_apt_mnumber_txt = findViewById(R.id.tv_apt_mnumber_txt);
        apt_qr_code = findViewById(R.id.iv_apt_qr_code);
        tv_apt_clinic_name_txt = findViewById(R.id.tv_apt_clinic_name_txt);
        tv_apt_clinic_address_txt = findViewById(R.id.tv_apt_clinic_address_txt);
        // Two separate loading dialogs from the same factory, so the UID fetch can show and
        // dismiss its own without touching the one the data tasks share.
        dialog = AVUtils.getAnimDialog(AppointmntDetailsActivity.this);
        mDialog = AVUtils.getAnimDialog(AppointmntDetailsActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(AppointmntDetailsActivity.this);

        fab_apt_add = findViewById(R.id.fab_apt_add);
        fab_apt_fab_health_records = findViewById(R.id.fab_apt_fab_health_records);

        // The FAB animations are loaded once here and reused on every toggle in onClick.
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_rotate_anticlock);

        tv_apt_fab_health_records = findViewById(R.id.tv_apt_fab_health_records);
        view_apt_transperent = findViewById(R.id.view_apt_transperent);
        tv_apt_reason_visit = findViewById(R.id.tv_apt_reason_visit);
        rl_apt_reason_visit = findViewById(R.id.rl_apt_reason_visit);

        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        buttonAddVitals = findViewById(R.id.buttonAddVitals);
        // Add Vitals opens the vitals editor directly rather than going through onClick.
        buttonAddVitals.setOnClickListener(v -> navigateToAddorEditVitalsActivity());

        iv_backPress.setOnClickListener(this);
        tv_title_txt.setText("Appointment Details");

        // Clearing the static doctorUID makes intentToChatActivity wait for a fresh getUIDsService
        // result for this appointment.
        doctorUID = null;
        // Reset here and then set by getBundleData, which must run after this method.
        intentFrom = "";


    }

    /**
     * @description Getting bundle data.
     */
    private void getBundleData() {

        // Both extras may be absent. A null appointmentId is later replaced by the value in the
        // details response, and a null isFrom is handled in onBackPressed.
        appointmentId = getIntent().getStringExtra("appointmentId");

        intentFrom = getIntent().getStringExtra("isFrom");
    }


    /**
     * @description Setting Data into Recyclerview.
     */
    private void setRecyclerView() {
        // Each call builds a new adapter and layout manager from the current list fields; lists
        // whose task has not yet succeeded are passed as null.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        AppointmentsDetailsAdapter appointmentsDetailsAdapter
                = new AppointmentsDetailsAdapter(apt_root, linearLayoutManager,
                AppointmntDetailsActivity.this, vitalsModels, appointmentDetailsModels,
                healthRecordModels, clinicalNotesModels, prescriptionModels, billingModels,
                billingEstimationsModels, this);
        rvAppointments.setAdapter(appointmentsDetailsAdapter);
        rvAppointments.setLayoutManager(linearLayoutManager);
        rvAppointments.setHasFixedSize(true);
    }

    /**
     * @description Intent to Chat Activity.
     */
    private void intentToChatActivity(String appId) {

        // Chat needs both Firebase ids and the patient name from getUIDsService. If any of them is
        // missing, the fetch is restarted and the user has to tap again once it completes.
        if (patientUID == null || doctorUID == null || pName == null) {
            new getUIDsService().execute();
            chatBTN.setClickable(true);
        } else {
            // The appId parameter is the enable-chat flag ("1" or "0"), while the "appId" extra
            // carries the static appointment record id; the two share a name but hold different
            // values.
            Intent chatIntent = new Intent(getContext(), ChatActivity.class);
            chatIntent.putExtra("visit_user_id", doctorUID);
            chatIntent.putExtra("visit_sender_id", patientUID);
            chatIntent.putExtra("visit_user_name", doctorName);
            chatIntent.putExtra("doctorGender", doctorGender);
            chatIntent.putExtra("doctorImage", doctorImage);
            chatIntent.putExtra("enableChat", appId);
            chatIntent.putExtra("appId", AppointmntDetailsActivity.appId);
            startActivity(chatIntent);
            chatBTN.setClickable(true);
        }


    }

    /**
     * @description Redirects to the video call activity.
     */
    public void onVideo() {
        // Profile 1 goes under the video profile key, together with the channel, record id and
        // appointment id under the keys the call screen reads.
        channelProfile = 1;

        Intent i = new Intent(AppointmntDetailsActivity.this, VideoChatViewActivity.class);
        i.putExtra("key-calling-channel", channelName);
        i.putExtra(profileMessageVideo, channelProfile);
        i.putExtra("key-calling-app_id", appId);
        i.putExtra("key-calling-appointment_id", appointmentId);
        startActivity(i);
    }

    /**
     * @description Redirects to the videocall room
     */
    private void redirectToVideoCall() {

        try {
            // These buttons stay disabled until onResume re-enables them, which stops a second
            // call screen from opening.
            video.setClickable(false);
            ll_videoBTN.setClickable(false);

            // Today is formatted and parsed back with the same pattern, so both dates fall at
            // midnight and compareTo compares whole days only.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String currentDate = simpleDateFormat.format(new Date());

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date networkDate = sdf.parse(appointmentDate);

            DateUtility.addDay(appointmentDate, doctorFreeFollowup);

            Date currentTime = sdf.parse(currentDate);
            // On the appointment day, the seconds left until appointmentTime decide. With the
            // appointment at 10:00:00 (36000 s) and now at 09:40:00 (34800 s), the difference is
            // 1200, within 1800, so the call opens; at 09:00:00 it is 3600 and the call needs
            // notified. A time that has already passed gives a negative difference and also opens
            // the call.
            if (networkDate.compareTo(currentTime) == 0) {
                // Allowed from 30 minutes (1800 seconds) before the appointment time
                if ((DateUtility.getSecondsFromTime(appointmentTime) -
                        DateUtility.getSecondsFromCurrentTime()) <= 1800) {
                    onVideo();
                } else {
                    if (notified) {

                        onVideo();
                    } else {
                        Intent intent = new Intent(AppointmntDetailsActivity.this,
                                DescriptionActivity.class);
                        intent.putExtra("title", "Video Consultation");
                        startActivity(intent);
                    }
                }
            } else if (networkDate.compareTo(currentTime) > 0) {
                if (notified) {
                    onVideo();
                } else {
                    Intent intent = new Intent(AppointmntDetailsActivity.this,
                            DescriptionActivity.class);
                    intent.putExtra("title", "Video Consultation");
                    startActivity(intent);
                }
            } else {
                // Past date: the room opens only inside the free follow-up window computed by
                // appointmentBasicData.
                if (freeFollowup) {
                    onVideo();
                } else {
                    Intent intent = new Intent(AppointmntDetailsActivity.this,
                            DescriptionActivity.class);
                    intent.putExtra("title", "Video Consultation");
                    startActivity(intent);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * @description Redirects to the voice call activity.
     */
    public void onAudio() {
        // Uses the same profile value as video, but sends it under the audio and channel keys,
        // with plain appId and appointmentId extras for the voice screen.
        channelProfile = 1;
        Intent i = new Intent(AppointmntDetailsActivity.this, VoiceChatViewActivity.class);
        i.putExtra(channelMessage, channelName);
        i.putExtra(profileMessageAudio, channelProfile);
        i.putExtra("appId", appId);
        i.putExtra("appointmentId", appointmentId);
        startActivity(i);
    }

    /**
     * @description Opens slot selection to reschedule the appointment.
     * DoctorId,clinicId,appointmentId will be sent along.
     */
    private void rescheduleAppointment() {
        // Passes what the slot screen needs to rebook with the same doctor and clinic, plus isFrom
        // "appointmentDetails" and this appointment's id; totalAddress is the joined address built
        // in appointmentBasicData, and reasonForVisit comes from the clinical notes.
        Intent intent = new Intent(AppointmntDetailsActivity.this, SlotSelectionActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpeciality", doctorSpeciality);
        intent.putExtra("clinicId", clinicId);
        intent.putExtra("clinicName", clinicName);
        intent.putExtra("clinicAddress", totalAddress);
        intent.putExtra("doctorGender", doctorGender);
        intent.putExtra("doctorImage", doctorImage);
        intent.putExtra("appointmentId", appointmentId);
        intent.putExtra("isOnline", isOnline);
        intent.putExtra("clinicFee", clinicFee);
        intent.putExtra("doctorServices", doctorServices);
        intent.putExtra("doctorExperience", doctorExperience);
        intent.putExtra("doctorName", doctorName);
        intent.putExtra("isFrom", "appointmentDetails");

        intent.putExtra("patientAge", patientAge);
        intent.putExtra("patientGender", patientGender);
        intent.putExtra("reasonForVisit", reasonForVisit);

        startActivity(intent);
    }

    /**
     * @description Asks for confirmation and cancels the current appointment.
     */
    private void cancelAppointmentWithAlert() {
        // The builder and dialog are kept in fields so the No handler can dismiss through
        // alertDialog; Yes starts the cancel task, which refreshes the screen on success.
        alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Are You Sure ?");

        alertDialogBuilder.setMessage("You want to cancel the appointment?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new cancelAppointment().execute();
            }

        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    private void appointmentBookAgain() {

        // Opens the doctor's profile using the doctorUrl from the details response so that a new
        // appointment can be booked.
        Intent intent = new Intent(this, DoctordetailsActivity.class);
        intent.putExtra("nameUrl", doctorUrl);
        startActivity(intent);

    }

    /**
     * @description Showing the options to add camera or gallery files.
     */

    private void navigateToCameraGalleryFileChooser() {
        Intent intent = new Intent(AppointmntDetailsActivity.this, CameraGalleryFileChooserActivity.class);
        // Sends the appointment record id held in appId, not the displayed appointmentId.
        intent.putExtra("appId", appId);
        startActivity(intent);

    }

    /**
     * @description Opens the screen to add or edit the appointment vitals.
     */
    private void navigateToAddorEditVitalsActivity() {
        // Passes amFrom "apt" together with the patientId and appointmentId taken from the details
        // response.
        Intent intent = new Intent(AppointmntDetailsActivity.this, AptAddorEditVitalsActivity.class);
        intent.putExtra("patientId", patientId);
        intent.putExtra("appointmentId", appointmentId);
        intent.putExtra("amFrom", "apt");
        startActivity(intent);

    }

    /**
     * Builds followupAppointmentDate from _birthYear, the zero-based _month plus one, and _day
     * padded to two digits.
     */
    private void prepareFollowupDate() {
        String _monthString, _dayString;
        int monthPlus = _month + 1;
        if (monthPlus < 10) {
            _monthString = "0" + (_month + 1);
        } else {
            _monthString = String.valueOf(_month + 1);
        }

        if (_day < 10) {
            _dayString = "0" + _day;
        } else {
            _dayString = String.valueOf(_day);
        }
        followupAppointmentDate = String.valueOf(_birthYear) + "-" + String.valueOf(_month + 1) + "-" +
                String.valueOf(_dayString);
    }

    private static String[] retImage = new String[]{"default_image"};

    /**
     * Reads a drawable id stored earlier as the view's tag; the tag must be an Integer for this
     * cast to succeed.
     */
    private int getDrawableId(ImageView view) {
        return (int) view.getTag();
    }

    /**
     * Shows the dialog to accept or reject a health record access request.
     */

    public void recordAccessDialog() {

        // Inflates the decision layout and wires its Yes and No buttons to this activity's
        // onClick; touching outside does not close the dialog.
        final View view = LayoutInflater.from(AppointmntDetailsActivity.this).inflate(R.layout.layout_decisiondialog, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AppointmntDetailsActivity.this);

        alertDialogBuilder.setView(view);

        buttonYes = view.findViewById(R.id.buttonYes);
        buttonNo = view.findViewById(R.id.buttonNo);

        buttonYes.setOnClickListener(this);
        buttonNo.setOnClickListener(this);

        msgalertDialog = alertDialogBuilder.create();
        msgalertDialog.setCanceledOnTouchOutside(false);
        msgalertDialog.show();

    }

    /**
     * @description toast display Permission Denied.
     */
    private void toastNeedPermissions() {
        Toast.makeText(this, R.string.need_necessary_permissions, Toast.LENGTH_LONG).show();
    }

    @Override
    public RtmClient rtmClient() {
        // Supplies BaseCallActivity with the RTM client held by the application object.
        return application().rtmClient();
    }

    /**
     * @param age
     * @return the actual age.
     */
    private String getActualAge(String age) {

        // Matches the exact server strings for fractions of a year: "0.50" becomes "6 Months" and
        // "1" becomes "1 Year". Any other value is shown as years, so "34" gives "34 Years" and
        // "0.5" gives "0.5 Years".
        String ageText = "";
        if (age.equalsIgnoreCase("0.05")) {
            ageText = "Below 1 Month";
        } else if (age.equalsIgnoreCase("0.08")) {
            ageText = "1 Month";
        } else if (age.equalsIgnoreCase("0.17")) {
            ageText = "2 Months";
        } else if (age.equalsIgnoreCase("0.25")) {
            ageText = "3 Months";
        } else if (age.equalsIgnoreCase("0.33")) {
            ageText = "4 Months";
        } else if (age.equalsIgnoreCase("0.42")) {
            ageText = "5 Months";
        } else if (age.equalsIgnoreCase("0.50")) {
            ageText = "6 Months";
        } else if (age.equalsIgnoreCase("0.58")) {
            ageText = "7 Months";
        } else if (age.equalsIgnoreCase("0.67")) {
            ageText = "8 Months";
        } else if (age.equalsIgnoreCase("0.75")) {
            ageText = "9 Months";
        } else if (age.equalsIgnoreCase("0.83")) {
            ageText = "10 Months";
        } else if (age.equalsIgnoreCase("0.92")) {
            ageText = "11 Months";
        } else if (age.equalsIgnoreCase("1")) {
            ageText = "1 Year";
        } else {
            ageText = age + " Years";
        }
        return ageText;
    }

    private static final int PERMISSION_REQ_STAY = 8;
    private static final int PERMISSION_REQ_FORWARD = 16;

    public void askForMultiplePermissions() {
        // Only the first three PERMISSIONS entries (microphone, camera, storage) are checked and
        // requested here; the later entries are not.
        List<String> permissionsToRequest = new ArrayList<>();
        if (!hasPermission(PERMISSIONS[0])) {
            permissionsToRequest.add(PERMISSIONS[0]);
        }
        if (!hasPermission(PERMISSIONS[1])) {
            permissionsToRequest.add(PERMISSIONS[1]);
        }
        if (!hasPermission(PERMISSIONS[2])) {
            permissionsToRequest.add(PERMISSIONS[2]);
        }

        // Missing permissions go to the system prompt and continue in onRequestPermissionsResult;
        // when all three are already granted, the call flow starts right away.
        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
        } else {
            redirectToVideoCall();
            ll_videoBTN.setClickable(false);
            video.setClickable(false);
        }
    }

    /**
     * @param permission to be asked
     * @return true if granted. Otherwise false
     */
    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getApplicationContext(),
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    //permission stuff
    private String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG
    };

    private void goToSettings() {
        // Opens this app's system settings page, where permanently denied permissions can be
        // granted by hand.
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
        startActivity(myAppSettings);
    }

    private void dialogForSettings(String msgTitle, String msgDescription) {
        // Not cancellable: the user has to choose NOT NOW or SETTINGS.
        new AlertDialog.Builder(this)
                .setTitle(msgTitle)
                .setMessage(msgDescription)
                .setCancelable(false)
                .setNegativeButton("NOT NOW", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToSettings();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        String string = "";
        if (requestCode == REQUEST_CODE) {
            // All three start as granted, so a permission that was granted earlier, and is
            // therefore absent from this request, is not counted as denied; the results then
            // overwrite only the permissions that were actually asked for.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(PERMISSIONS[0], PackageManager.PERMISSION_GRANTED);
            perms.put(PERMISSIONS[1], PackageManager.PERMISSION_GRANTED);
            perms.put(PERMISSIONS[2], PackageManager.PERMISSION_GRANTED);

            // An empty result array leaves everything as it is.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // With all three granted, the call flow resumes.
                if (perms.get(PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED
                        && perms.get(PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED
                        && perms.get(PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED) {
                    redirectToVideoCall();
                    ll_videoBTN.setClickable(false);
                } else {
                    // Builds a readable list of the denied permissions. Microphone and storage
                    // denied gives "Microphone, Storage permissions", and camera alone gives
                    // "Camera permission"; a comma in the text decides the plural.
                    if (perms.get(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                        string += "Microphone";
                    }

                    if (perms.get(PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
                        if (string.length() > 0)
                            string += ", Camera";
                        else
                            string += "Camera";
                    }

                    if (perms.get(PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED) {
                        if (string.length() > 0)
                            string += ", Storage";
                        else
                            string += "Storage";
                    }

                    if (string.contains(","))
                        string += " permissions";
                    else
                        string += " permission";
                    // Permission Denied
                    String appAllowMessage = "This app requires the " + string + " to proceed further!";

                    // If the system will still show a rationale for any of the three, RETRY
                    // re-runs the request and I'M SURE only closes the dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[0]) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[1]) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[2])) {
                        showDialogOK(appAllowMessage,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                askForMultiplePermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // proceed with logic by disabling the related features or quit the app.
                                                break;
                                        }
                                    }
                                });
                    }
                    //permission is denied (and never ask again is  checked)
                    //shouldShowRequestPermissionRationale will return false
                    else {
                        // Otherwise at least one permission was denied with no further prompts
                        // allowed, so the same message is rebuilt and the user is pointed to app
                        // settings.
                        string = "";
                        if (perms.get(PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
                            string += "Microphone";
                        }

                        if (perms.get(PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
                            if (string.length() > 0)
                                string += ", Camera";
                            else
                                string += "Camera";
                        }

                        if (perms.get(PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED) {
                            if (string.length() > 0)
                                string += ", Storage";
                            else
                                string += "Storage";
                        }

                        if (string.contains(","))
                            string += " permissions";
                        else
                            string += " permission";

                        //proceed with logic by disabling the related features or quit the app.
                        dialogForSettings("Permission Denied", "This app requires the " + string + " to proceed further!");
                    }
                }
            }
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // Both buttons share one listener, which tells them apart by its which argument.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("RETRY", okListener)
                .setNegativeButton("I'M SURE", okListener)
                .create()
                .show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    //----------------------------Start Of APICAlls-----------------------------------------------//

    /**
     * Makes api call for getting appointment basic details
     */
    public class appointmentBasicData extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                // dialog is the loading dialog shared with the other tasks; errors from show are
                // swallowed so that the request still runs.
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Returns null on any error; onPostExecute then throws on getInt and takes its
                // catch path, as in every task below.
                return WebServiceClass.getAptDetailsService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Only a 200 response updates the screen; with other codes the fields stay as they
                // were, though the finally block still runs.
                if (jsonObject.getInt("responseCode") == 200) {

                    JSONArray detailsArr;

                    detailsArr = jsonObject.optJSONArray("details");

                    // Only the first element of details is used, and an empty array shows the
                    // error toast.
                    if (detailsArr.length() != 0) {
                        JSONObject jsonObject1 = detailsArr.getJSONObject(0);
                        appId = jsonObject1.getString("id");
                        appointmentId = jsonObject1.getString("appointmentId");
                        appointmentDate = jsonObject1.getString("appointmentDate");
                        appointmentTime = jsonObject1.getString("appointmentTime");
                        appointmentStatus = jsonObject1.getString("appointmentStatus");
                        appointmentType = jsonObject1.getString("appointmentType");
                        patientName = jsonObject1.getString("patientName");
                        doctorName = jsonObject1.getString("doctorName");
                        doctorUrl = jsonObject1.getString("doctorUrl");
                        clinicId = jsonObject1.getString("clinicId");
                        clinicName = jsonObject1.getString("clinicName");
                        clinicAddress = jsonObject1.getString("clinicAddress");
                        clinicCity = jsonObject1.getString("clinicCity");
                        clinicArea = jsonObject1.getString("clinicArea");
                        patientUid = jsonObject1.getString("patientUID");
                        patientEmail = jsonObject1.getString("userEmail");
                        patientMobile = jsonObject1.getString("userMobile");
                        patientGender = jsonObject1.getString("patientGender");
                        patientQRCode = jsonObject1.getString("patientQRCode");
                        patientAge = jsonObject1.getString("patientAge");
                        patientId = jsonObject1.getString("patientId");
                        doctorId = jsonObject1.getString("doctorId");

                        // A missing reason arrives as the literal string "null"; that value or an
                        // empty one hides the reason row.
                        String reasonForVisitAfresh = jsonObject1.getString("appointmentReasonForVisit");
                        if (!reasonForVisitAfresh.equalsIgnoreCase("null")) {
                            if (reasonForVisitAfresh.length() > 0) {
                                rl_apt_reason_visit.setVisibility(View.VISIBLE);
                                tv_apt_reason_visit.setText(reasonForVisitAfresh);

                            } else {
                                rl_apt_reason_visit.setVisibility(View.GONE);
                            }
                        } else {
                            rl_apt_reason_visit.setVisibility(View.GONE);
                        }


                        clinicFee = jsonObject1.getString("doctorFee");
                        // Joined address used by the reschedule intent, shaped
                        // "address,area,city."; the screen itself shows only clinicAddress.
                        totalAddress = clinicAddress + "," + clinicArea + "," + clinicCity + ".";

                        doctorServices = "";
                        // Joins the service names with ", " and no trailing separator:
                        // ["A","B","C"] gives "A, B, C", and an empty array gives "".
                        JSONArray doctorServicesArray = jsonObject1.getJSONArray("doctorService");
                        for (int k = 0; k < doctorServicesArray.length(); k++) {
                            if (k + 1 == doctorServicesArray.length()) {
                                doctorServices += doctorServicesArray.getString(k);
                            } else {
                                doctorServices += doctorServicesArray.getString(k) + ", ";
                            }
                        }

                        // Holds a practice start year. "null", "0000" or an empty value give "". A
                        // start year 12 years before the current year gives "12 Years", the
                        // current year gives "", and a later year leaves the previous value
                        // unchanged; a non-numeric value makes parseInt throw into the catch.
                        String doctorExpString = jsonObject1.getString("doctorExperience");
                        if (!doctorExpString.equalsIgnoreCase("null")) {
                            if (!doctorExpString.equalsIgnoreCase("0000")) {
                                if (!doctorExpString.equalsIgnoreCase("")) {
                                    int practiceStartYear = Integer.parseInt(doctorExpString);
                                    int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                    if (practiceStartYear > 0) {
                                        int value = currentYear - practiceStartYear;
                                        if (value > 0) {
                                            doctorExperience = value + " Years";
                                        } else if (value == 0) {
                                            doctorExperience = "";
                                        }
                                    } else {
                                        doctorExperience = "";
                                    }
                                } else {
                                    doctorExperience = "";
                                }
                            } else {
                                doctorExperience = "";
                            }
                        } else {
                            doctorExperience = "";
                        }
                        doctorImage = jsonObject1.getString("doctorImage");
                        doctorGender = jsonObject1.getString("doctorGender");

                        isOnline = jsonObject1.getString("isOnline");

                        // The values are discarded, but getString still throws if either key is
                        // missing, which stops the rest of this parse.
                        jsonObject1.getString("isClosed");

                        jsonObject1.getString("isNotify");

                        channelName = jsonObject1.getString("channelName");

                        String aptCallType = jsonObject1.getString("callType");

                        // getInt needs a numeric field; this value sets the length of the free
                        // follow-up window computed below.
                        doctorFreeFollowup = jsonObject1.getInt("doctorFreeFollowup");

                        JSONArray doctorSpecialityArray = jsonObject1.getJSONArray("doctorSpeciality");
                        doctorSpeciality = "";
                        // Specialities are trimmed and joined with ", ", so [" A ","B"] gives "A,
                        // B".
                        for (int k = 0; k < doctorSpecialityArray.length(); k++) {
                            if (k == 0) {
                                doctorSpeciality = String.valueOf(doctorSpecialityArray.get(k).toString().trim());
                            } else {

                                doctorSpeciality += ", " + doctorSpecialityArray.get(k).toString().trim();

                            }
                        }

                        String shortSpeciality = doctorSpeciality;
                        // Text longer than 23 characters is cut to its first 22 plus "...", so a
                        // 30-character speciality list shows as 25 characters.
                        if (shortSpeciality.length() > 23) {
                            shortSpeciality = shortSpeciality.substring(0, 22) + "...";
                        }

                        tv_apt_speciality_txt.setText(shortSpeciality);

                        // A "null" call type becomes empty, so the audio/video check further down
                        // is false.
                        if (aptCallType.equalsIgnoreCase("null")) {
                            aptCallType = "";
                        }

                        // The QR image load has its own catch, so a bad URL does not stop the
                        // remaining UI updates.
                        try {
                            if (!patientQRCode.equalsIgnoreCase("") &&
                                    !patientQRCode.equalsIgnoreCase("null")) {
                                Picasso.get().load(patientQRCode).into(apt_qr_code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //store & load doctor image
                        ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage, doctorGender, iv_appointmentDocImage);
                        // The doctor name is also saved in shared preferences under "doctorName".
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "doctorName", doctorName);

                        //date & time conversions
                        String slDate = DateUtility.getDate(appointmentDate);
                        String slMonth = DateUtility.getMonthName(appointmentDate);
                        String slYear = DateUtility.getYear(appointmentDate);
                        String slDay = DateUtility.getDayEEE(appointmentDate);
                        String slTime = DateUtility.getTime12(appointmentTime);

                        // Converts the raw age through getActualAge; "null" or an empty value
                        // becomes "".
                        if (!patientAge.equalsIgnoreCase("null") && !patientAge.equalsIgnoreCase("")) {
                            if (!patientAge.equalsIgnoreCase("null")) {
                                patientAge = getActualAge(patientAge);
                            } else {
                                patientAge = "";
                            }
                        } else {
                            patientAge = "";
                        }

                        if (patientGender.equalsIgnoreCase("null") && patientGender.equalsIgnoreCase("")) {
                            patientGender = "";
                        } else {
                            if (!patientGender.equalsIgnoreCase("null")) {
                                patientGender = patientGender;
                            } else {
                                patientGender = "";
                            }
                        }

                        // Builds the bracketed suffix from whichever of age and gender is present,
                        // in lower case: "6 Months" with "Female" gives " (6 months, female)".
                        // When neither is present, the view is hidden.
                        String age_gender_text = "";
                        if (!patientAge.equalsIgnoreCase("") &&
                                !patientGender.equalsIgnoreCase("")) {
                            age_gender_text = " (" + patientAge + ", " + patientGender + ")";
                            tv_apt_age_gender_txt.setText(age_gender_text.toLowerCase());
                        } else if (patientAge.equalsIgnoreCase("") &&
                                !patientGender.equalsIgnoreCase("")) {
                            age_gender_text = "(" + patientGender + ")";
                            tv_apt_age_gender_txt.setText(age_gender_text.toLowerCase());
                        } else if (!patientAge.equalsIgnoreCase("") &&
                                patientGender.equalsIgnoreCase("")) {
                            age_gender_text = " (" + patientAge + ")";
                            tv_apt_age_gender_txt.setText(age_gender_text.toLowerCase());
                        } else {
                            tv_apt_age_gender_txt.setVisibility(View.GONE);
                        }

                        ll_status.setVisibility(View.VISIBLE);

                        String shortDoctorName = doctorName;
                        // Doctor names longer than 20 characters keep their first 19 plus "...",
                        // and patient names further down longer than 15 keep their first 14.
                        if (shortDoctorName.length() > 20) {
                            shortDoctorName = shortDoctorName.substring(0, 19) + "...";
                        }

                        tv_app_doc_name_txt.setText("Dr. " + shortDoctorName);
                        tv_app_status_txt.setText(appointmentStatus);
                        tv_apt_clinic_name_txt.setText(clinicName);
                        tv_apt_clinic_address_txt.setText(clinicAddress);
                        if (!patientEmail.equalsIgnoreCase("null") &&
                                !patientEmail.equalsIgnoreCase("")) {
                            tv_apt_email_txt.setVisibility(View.VISIBLE);
                            iv_patinetEmail.setVisibility(View.VISIBLE);
                            tv_apt_email_txt.setText(patientEmail);
                        } else {
                            tv_apt_email_txt.setVisibility(View.GONE);
                            iv_patinetEmail.setVisibility(View.GONE);
                        }

                        tv_apt_mnumber_txt.setText(patientMobile);

                        String shortPatientName = patientName;
                        if (shortPatientName.length() > 15) {
                            shortPatientName = shortPatientName.substring(0, 14) + "...";
                        }

                        tv_apt_patient_name_txt.setText(shortPatientName);
                        tv_apt_id_txt.setText("Appointment ID: " + appointmentId);

                        tv_apt_date_time_txt.setText(slDay + ", " + slDate + " " + slMonth
                                + " " + slYear + ", " + slTime);
                        tv_apt_date_time_txt.setVisibility(View.VISIBLE);


                        String dateTime = appointmentDate + " " + appointmentTime;

                        //appointment date time
                        SimpleDateFormat simpleDateFormat =
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Parsed in the device's default locale and time zone; appointmentSeconds
                        // is compared with the current epoch seconds to tell whether the
                        // appointment is still ahead.
                        Date appointmentDateTime = simpleDateFormat.parse(dateTime);

                        //appointment date time in seconds
                        long appointmentSeconds = (appointmentDateTime.getTime() / 1000);

                        //current date time in seconds
                        long currentTimeSeconds = System.currentTimeMillis() / 1000;

                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

                        //append with appointment date
                        Date appointmentDate1 = simpleDateFormat1.parse(appointmentDate);

                        //for date
                        Log.d("givenDate->", String.valueOf(appointmentDate1));
                        Log.d("givenDate.getDate()->", String.valueOf(appointmentDate1.getDate()));

                        //append with current date
                        Date currentDate = Calendar.getInstance().getTime();
                        System.out.println("Current time => " + currentDate);

                        // Formatting today and parsing it back drops the time of day, which gives
                        // midnight for whole-day comparisons.
                        Date _currentDate = simpleDateFormat1.parse(simpleDateFormat1.format(currentDate));

                        //for current date
                        Log.d("_currentDate->", String.valueOf(_currentDate));
                        Log.d("currentDate.getDate()->", String.valueOf(_currentDate.getDate()));

                        //append with end date
                        Date endDate = simpleDateFormat1.parse(DateUtility.addDay(appointmentDate,
                                doctorFreeFollowup));
                        // The window ends on the appointment date plus doctorFreeFollowup days and
                        // includes that whole day. An appointment on day D with 7 free days keeps
                        // freeFollowup true through D+7 and false from D+8.
                        long endDateMillis = endDate.getTime();
                        if (endDateMillis >= _currentDate.getTime()) {
                            freeFollowup = true;
                        } else {
                            freeFollowup = false;
                        }

                        // Reschedule and cancel are offered only for a future appointment whose
                        // status is "new" in any case; otherwise book-again replaces them.
                        if ((appointmentSeconds > currentTimeSeconds) && appointmentStatus.equalsIgnoreCase("New")) {
                            rl_reschedule_cancel.setVisibility(View.VISIBLE);
                            rl_bookAgain.setVisibility(View.GONE);
                        } else {
                            rl_reschedule_cancel.setVisibility(View.GONE);
                            rl_reschedule_cancel.setBackgroundColor(Color.parseColor("#ffffff"));
                            rl_bookAgain.setVisibility(View.VISIBLE);
                        }


                        // A cancelled appointment always shows book-again, whatever its time.
                        if (!(appointmentStatus == null)) {
                            if (appointmentStatus.equalsIgnoreCase("cancelled")) {

                                rl_bookAgain.setVisibility(View.VISIBLE);
                                rl_reschedule_cancel.setVisibility(View.GONE);
                                rl_reschedule_cancel.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                        }

                        Date date1 = Calendar.getInstance().getTime();
                        System.out.println("Current time => " + date1);

                        String outputDateStr = simpleDateFormat1.format(date1);
                        String[] items1 = outputDateStr.split("-");
                        Integer.parseInt(items1[0].trim());
                        Integer.parseInt(items1[1].trim());

                        // Online appointments show the video button only inside the free follow-up
                        // window, and a call type of audio or video sets notified, which lets
                        // video start early. Offline ones hide the button and clear notified.
                        if (isOnline.equalsIgnoreCase("1")) {

                            if (freeFollowup) {
                                ll_videoBTN.setVisibility(View.VISIBLE);
                            } else {
                                ll_videoBTN.setVisibility(View.GONE);
                            }
                            if (aptCallType.equalsIgnoreCase("audio")
                                    || aptCallType.equalsIgnoreCase("video")) {
                                notified = true;
                            }
                        } else {
                            ll_videoBTN.setVisibility(View.GONE);
                            notified = false;
                        }

                        // These hides run after the online rule: a cancelled appointment loses
                        // chat and video, and a closed one loses video.
                        if (appointmentStatus.equalsIgnoreCase("cancelled")) {
                            chatBTN.setVisibility(View.GONE);
                            ll_videoBTN.setVisibility(View.GONE);
                        }

                        if (appointmentStatus.equalsIgnoreCase("closed")) {
                            ll_videoBTN.setVisibility(View.GONE);
                        }

                        // Online appointments on the current day show the video button unless cancelled
                        if (isOnline.equalsIgnoreCase("1")
                                && !appointmentStatus.equalsIgnoreCase("cancelled")
                                && appointmentDate1.getDate() == _currentDate.getDate()
                                && appointmentDate1.getMonth() == _currentDate.getMonth()
                                && appointmentDate1.getYear() == _currentDate.getYear()) {
                            // This last rule overrides the ones above, so on the appointment day a
                            // closed online appointment shows video again; the Date getters
                            // compare day, month and year in the default time zone.
                            ll_videoBTN.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Reached when details is an empty array.
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Throwable e) {
                // Any parse error, a null response included, dismisses the loader and shows a
                // generic error; fields set before the error keep their new values.
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                Log.d("singleAppointment==>", e.toString());
            } finally {
                try {
                    // The Firebase id fetch runs after every completion, success or failure, so
                    // the chat ids are refreshed whenever the details are.
                    new getUIDsService().execute();
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.d("singleAppointment==>", e.toString());
                }
            }
        }

    }

    /**
     * Makes api call to get appointment vitals details
     */
    public class vitalsData extends AsyncTask<Void, Void, JSONObject> {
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
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.getAptVitalsDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {

                    // A new list on each 200 response, so a reload drops the old entry; with other
                    // codes the previous list stays.
                    vitalsModels = new ArrayList<>();
                    vitalsModels.clear();

                    JSONArray detailsArr;

                    detailsArr = jsonObject.optJSONArray("details");
                    // Only the first record in details becomes a model; an empty array leaves the
                    // list empty.
                    if (detailsArr.length() != 0) {
                        JSONObject jsonObject2 = detailsArr.getJSONObject(0);

                        String id = jsonObject2.getString("id");
                        String patientName = jsonObject2.getString("patientName");
                        String date = jsonObject2.getString("date");
                        String time = jsonObject2.getString("time");
                        String height = jsonObject2.getString("height");
                        String weight = jsonObject2.getString("weight");
                        String temparature = jsonObject2.getString("temparature");
                        String bp = jsonObject2.getString("bp");
                        String bmi = jsonObject2.getString("bmi");
                        String notes = jsonObject2.getString("notes");
                        String pulse = jsonObject2.getString("pulse");
                        String bloodSugar = jsonObject2.getString("blood_sugar");
                        String smoker = jsonObject2.getString("smoker");
                        String alcoholic = jsonObject2.getString("alcoholic");
                        String updatedBy = jsonObject2.getString("createdby");

                        // Non-blank dates are converted with DateUtility.reverseDateToRegular,
                        // while null or blank ones pass through unchanged.
                        String vitalDateString = (date != null && date.trim().length() > 0)
                                ? DateUtility.reverseDateToRegular(date) : date;
                        // patientId, appointmentId, patientAge and patientGender are read from the
                        // static fields that appointmentBasicData sets; if this task finishes
                        // first, age and gender still hold the "" set in onCreate.
                        vitalsModel = new VitalsModel(id, patientName,
                                vitalDateString,
                                time, height, weight, temparature, bp, bmi, notes, pulse, bloodSugar, smoker, alcoholic, updatedBy,
                                patientId, appointmentId, patientAge, patientGender);
                        vitalsModels.add(vitalsModel);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Runs even on failure, so the adapter is rebuilt with whatever lists exist at
                // that point.
                dialog.dismiss();
                setRecyclerView();
            }

        }
    }

    /**
     * @description cancelling the appointment will be done through this api call.
     */
    public class cancelAppointment extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // The appointmentId sent is the one from the details response once it has loaded,
                // or the intent extra before that.
                return WebServiceClass.cancelAppointmentDetailsService(getApplicationContext(), appointmentId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                if (jsonObject.getInt("responseCode") == 200) {


                    // On success the bottom bar switches to book-again at once, and the details
                    // then reload to pick up the new status; other codes only close the loader.
                    dialog.dismiss();
                    rl_bookAgain.setVisibility(View.VISIBLE);
                    rl_reschedule_cancel.setVisibility(View.GONE);
                    new appointmentBasicData().execute();
                    rl_reschedule_cancel.setBackgroundColor(Color.parseColor("#ffffff"));
                    Toast.makeText(getApplicationContext(), "Appointment Cancelled Successfully", Toast.LENGTH_LONG).show();


                }


            } catch (Throwable t) {
                dialog.dismiss();
                t.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }
    }

    /**
     * @description get the firebaseIds through api call
     */
    public class getUIDsService extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                // Uses its own dialog, so its lifetime does not depend on the data tasks that
                // share dialog.
                mDialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.getFirebaseIDs(getApplicationContext());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);

            try {
                if (jsonObject.getInt("responseCode") == 200) {
                    //fetching Details
                    JSONObject jsonObject1 = jsonObject.getJSONObject("details");

                    // Stores both Firebase ids and copies the current patientName into pName;
                    // intentToChatActivity needs all three to be set.
                    doctorUID = jsonObject1.getString("doctorUID");
                    patientUID = jsonObject1.getString("patientUID");
                    pName = patientName;

                    String password = appId + "patient@health.example";
                    // Signs in to Firebase Auth with an email and password built from appId. A
                    // failed sign-in clears doctorUID, so the next chat tap restarts this fetch,
                    // and the toast asks the user to try again.
                    FirebaseAuth.getInstance().signInWithEmailAndPassword(password, password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(Task<AuthResult> task) {
                                    if (!task.isSuccessful()) {
                                        doctorUID = null;
                                        Toast.makeText(getApplicationContext(), "Unable to connect to chat, please try again", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }

            } catch (Throwable t) {
                mDialog.dismiss();
                t.printStackTrace();
            } finally {
                try {
                    // Re-enables the chat button in every outcome, because the chat click disabled
                    // it.
                    AppointmntDetailsActivity.this.chatBTN.setClickable(true);
                    mDialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes api call to get appointment prescription details
     */
    public class prescriptionsData extends AsyncTask<Void, Void, JSONObject> {
        /**
         * This task shows no loading dialog; it runs alongside the others and only rebuilds the
         * adapter.
         */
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
                return WebServiceClass.getPrescriptionData(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {

                    // Every entry in details becomes a PrescriptionModel, kept in response order.
                    prescriptionModels = new ArrayList<>();
                    prescriptionModels.clear();

                    JSONArray detailsArr;

                    detailsArr = jsonObject.optJSONArray("details");
                    if (detailsArr.length() != 0) {

                        for (int i = 0; i < detailsArr.length(); i++) {
                            JSONObject jsonObject2 = detailsArr.getJSONObject(i);

                            String id = jsonObject2.getString("id");
                            String name = jsonObject2.getString("name");
                            String cost = jsonObject2.getString("cost");
                            String manufacturer = jsonObject2.getString("manufacturer");
                            String frequency = jsonObject2.getString("frequency");
                            String duration = jsonObject2.getString("duration");
                            String quantity = jsonObject2.getString("quantity");
                            String instructions = jsonObject2.getString("instructions");
                            String createddate = jsonObject2.getString("createddate");


                            prescriptionModel = new PrescriptionModel(id, name, cost, manufacturer, frequency,
                                    duration, quantity, instructions, createddate);
                            prescriptionModels.add(prescriptionModel);
                        }
                    }


                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Rebuilt even on failure, when prescriptionModels may still be null.
                setRecyclerView();
            }

        }
    }

    /**
     * Makes api call to get appointment clinical notes details
     */
    public class clinicalNotesData extends AsyncTask<Void, Void, JSONObject> {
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
                return WebServiceClass.getClinicalNotesData(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {

                    clinicalNotesModels = new ArrayList<>();
                    clinicalNotesModels.clear();

                    jsonObject.optString("message");
                    JSONObject detailsArr;

                    // details is a single object here, not an array; a non-zero status marks notes
                    // as present, and a missing object makes optInt throw into the catch.
                    detailsArr = jsonObject.optJSONObject("details");
                    if (detailsArr.optInt("status") != 0) {

                        String complaint = detailsArr.getString("complaint");
                        String observation = detailsArr.getString("observation");
                        String investigation = detailsArr.getString("investigation");
                        String diagnosis = detailsArr.getString("diagnosis");
                        String notes = detailsArr.getString("notes");
                        String advice = detailsArr.getString("advice");
                        String createddate = detailsArr.getString("createddate");

                        // The complaint becomes reasonForVisit, which rescheduleAppointment
                        // forwards to slot selection.
                        reasonForVisit = complaint;
                        clinicalNotesModel = new ClinicalNotesModel(complaint, observation,
                                investigation, diagnosis, notes,
                                advice, createddate);
                        clinicalNotesModels.add(clinicalNotesModel);
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                setRecyclerView();
            }

        }
    }

    /**
     * HealthRecordsData
     */
    public class HealthRecordsData extends AsyncTask<Void, Void, JSONObject> {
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
                return WebServiceClass.getHealthRecordsData(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {

                    // Replaces the list on a 200 response and closes the shared loader early.
                    healthRecordModels = new ArrayList<>();
                    healthRecordModels.clear();
                    dialog.dismiss();

                    JSONArray detailsArr;
                    detailsArr = jsonObject.optJSONArray("details");
                    if (detailsArr.length() != 0) {

                        for (int i = 0; i < detailsArr.length(); i++) {
                            JSONObject jsonObject1 = detailsArr.getJSONObject(i);

                            String healthrecordId = jsonObject1.getString("healthrecordId");
                            String healthrecordType = jsonObject1.getString("healthrecordType");
                            String doctorName = jsonObject1.getString("doctorName");
                            String doctorId = jsonObject1.getString("doctorId");
                            String clinicId = jsonObject1.getString("clinicId");
                            String clinicName = jsonObject1.getString("clinicName");
                            String createddate = jsonObject1.getString("createddate");
                            String createdby = jsonObject1.getString("createdby");
                            String updateby = jsonObject1.getString("uploadedby");


                            // Only the file count is kept, as a string, so three files give "3";
                            // the files themselves do not go into the model.
                            JSONArray _healthrecordFiles = jsonObject1.getJSONArray("healthrecordFiles");
                            int totalFilesSize = _healthrecordFiles.length();

                            String healthrecordFilesTotal = String.valueOf(totalFilesSize);

                            healthRecordsList = new HealthRecordsList(healthrecordId, healthrecordType,
                                    doctorId, doctorName, clinicId, clinicName,
                                    createddate, healthrecordFilesTotal,
                                    createdby, updateby, true);
                            healthRecordModels.add(healthRecordsList);

                        }
                    }

                }

                // No records (status code 204)
                else if (jsonObject.getInt("responseCode") == 204) {
                    // A 204 response means no records: an empty list replaces any previous one, so
                    // deleted records disappear.
                    healthRecordModels = new ArrayList<>();
                    healthRecordModels.clear();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    setRecyclerView();
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

        }
    }

    /**
     * CheckHealthRecordAccess
     */

    public class checkHealthRecordAccess extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // Started from onResume, so the pending-request check repeats each time the screen
                // comes back.
                return WebServiceClass.checkHealthRecordAccess(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {
                    JSONArray detailsArr = jsonObject.optJSONArray("details");
                    if (detailsArr.length() != 0) {
                        // Only the first request is examined. A "pending" response stores its id
                        // in requestId and shows the accept/reject dialog; any other response does
                        // nothing.
                        JSONObject jsonObject1 = detailsArr.getJSONObject(0);
                        requestId = jsonObject1.getString("id");
                        if (jsonObject1.getString("response").equals("pending")) {
                            Toast.makeText(getApplicationContext(), "Pending", Toast.LENGTH_LONG).show();
                            recordAccessDialog();
                        }
                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * PutHealthRecordAccess API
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
        protected JSONObject doInBackground(String... params) {
            try {
                // Started by the dialog buttons right after they set userAcceptance.
                return WebServiceClass.putHealthRecordAccess(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {

                    Toast.makeText(getApplicationContext(), "Successfull", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                }

                // The dialog is hidden after either response code; a null response throws before
                // this line, and the dialog then stays open for another try.
                msgalertDialog.hide();
            } catch (Throwable e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * deleteHealthRecord API
     */
    public class deleteHealthRecord extends AsyncTask<String, Void, JSONObject> {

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
        protected JSONObject doInBackground(String... recordId) {
            try {
                // The id comes from onDelete as the first varargs value.
                String healthRecordId = recordId[0];
                return WebServiceClass.deleteHealthRecordService(getApplicationContext(), healthRecordId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject.getInt("responseCode") == 200) {

                    Toast.makeText(getApplicationContext(), "Deleted Successfully", Toast.LENGTH_LONG).show();
                    // On success the records reload, which rebuilds the adapter without the
                    // deleted entry.
                    new HealthRecordsData().execute();

                } else {
                    Toast.makeText(getApplicationContext(), "Something Went Wrong, Please try again!", Toast.LENGTH_LONG).show();
                }

            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }


        }
    }

    /**
     * @description getBillingAppointmentsService
     */
    public class billingData extends AsyncTask<Void, Void, JSONObject> {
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
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.getBillingAppointmentsService(AppointmntDetailsActivity.this);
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
                try {
                    if (jsonObject.getInt("responseCode") == 200) {
                        billingModels = new ArrayList<>();
                        billingModels.clear();
                        JSONObject detailsArr;

                        // details is an object with account totals. paidAmount and billingAmount
                        // must be integers and the dues strings must parse as floats, or parsing
                        // stops in the inner catch.
                        detailsArr = jsonObject.getJSONObject("details");

                        int paidAmount = detailsArr.getInt("paidAmount");
                        float pastDuesString = Float.parseFloat(detailsArr.getString("pastDues"));
                        float totalDuesString = Float.parseFloat(detailsArr.getString("totalDues"));
                        float balanceAmountString = Float.parseFloat(detailsArr.getString("balanceAmount"));

                        int billingAmount = detailsArr.getInt("billingAmount");

                        JSONArray proceduresJsonArray = detailsArr.getJSONArray("procedures");
                        if (proceduresJsonArray.length() != 0) {

                            // Each procedure row becomes a BillingModel that carries the same
                            // account totals, so every model repeats paidAmount, the dues, the
                            // balance and billingAmount.
                            for (int i = 0; i < proceduresJsonArray.length(); i++) {
                                JSONObject JsonObject = proceduresJsonArray.getJSONObject(i);

                                String idString = JsonObject.getString("id");
                                String nameString = JsonObject.getString("name");
                                float taxString = Float.parseFloat(JsonObject.getString("tax"));
                                float discountString = Float.parseFloat(JsonObject.getString("discount"));
                                float costString = Float.parseFloat(JsonObject.getString("cost"));
                                String statusString = JsonObject.getString("status");
                                float totalAmountString = Float.parseFloat(JsonObject.getString("totalAmount"));
                                String plannedDateString = JsonObject.getString("plannedDate");
                                String createddateString = JsonObject.getString("createddate");

                                billingModel = new BillingModel(idString, nameString,
                                        taxString, discountString, costString, statusString,
                                        totalAmountString, plannedDateString, createddateString,
                                        paidAmount, pastDuesString,
                                        totalDuesString, balanceAmountString, billingAmount);

                                billingModels.add(billingModel);

                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error in the middle of the array keeps the rows added before it; the
                    // outer catch covers anything thrown outside this inner block.
                    Log.d("billingException==>", e.toString());
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The adapter is rebuilt whatever happened above.
                setRecyclerView();
            }
        }
    }

    /**
     * @description getAppointmentBillingEstimationsService
     */
    public class billingEstimationsData extends AsyncTask<Void, Void, JSONObject> {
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
        protected JSONObject doInBackground(Void... params) {
            try {
                return WebServiceClass.getAppointmentBillingEstimationsService(AppointmntDetailsActivity.this);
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
                try {
                    if (jsonObject.getInt("responseCode") == 200) {
                        billingEstimationsModels = new ArrayList<>();
                        billingEstimationsModels.clear();
                        // Besides a 200 code, estimates need a top-level status of 1; otherwise
                        // the list stays empty.
                        if (jsonObject.optInt("status") == 1) {
                            JSONObject detailsArr;

                            detailsArr = jsonObject.getJSONObject("details");
                            int billingAmount = detailsArr.getInt("billingAmount");

                            JSONArray proceduresJsonArray = detailsArr.getJSONArray("procedures");
                            if (proceduresJsonArray.length() != 0) {

                                for (int i = 0; i < proceduresJsonArray.length(); i++) {
                                    JSONObject JsonObject = proceduresJsonArray.getJSONObject(i);

                                    String idString = JsonObject.getString("id");
                                    String nameString = JsonObject.getString("name");
                                    float taxString = Float.parseFloat(JsonObject.getString("tax"));
                                    float discountString = Float.parseFloat(JsonObject.getString("discount"));
                                    float costString = Float.parseFloat(JsonObject.getString("cost"));
                                    String statusString = JsonObject.getString("status");
                                    float totalAmountString = Float.parseFloat(JsonObject.getString("totalAmount"));
                                    String plannedDateString = JsonObject.getString("plannedDate");
                                    String createddateString = JsonObject.getString("createddate");

                                    // Estimates carry no payment history, so paid, past, total and
                                    // balance are passed as 0, and only billingAmount comes from
                                    // the response.
                                    billingEstimationsModel = new BillingModel(idString, nameString,
                                            taxString, discountString, costString, statusString,
                                            totalAmountString, plannedDateString, createddateString,
                                            0, 0, 0,
                                            0, billingAmount);
                                    billingEstimationsModels.add(billingEstimationsModel);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                    Log.d("billingException==>", e.toString());
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Rebuilt last, as in the other tasks; when parsing fails, the tab gets an empty
                // list, or null if no 200 response arrived.
                setRecyclerView();
            }
        }
    }
}
