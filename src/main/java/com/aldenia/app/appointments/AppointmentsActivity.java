/*
 * Shows the signed-in user's appointments in two places: a vertical list of all appointments and a
 * horizontal strip holding the next upcoming one, both rebuilt from one server response. onCreate
 * reads the user's details from shared preferences, picks a screen-density bucket and attaches the
 * swipe helper. onResume then starts UserListofAppointments, whose onPostExecute parses the JSON
 * into userAppointmentList and appointmentUPcomingListArrayList and hands them to
 * updateAppointmentsList and upComingAppointments. Swiping a row offers Reschedule and Cancel, or
 * Book Again, depending on the row's status, online flag and start time. A successful cancel
 * reloads both lists, and both background tasks share the static progress dialog.
 */
package com.aldenia.app.appointments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.repositories.AppointmentUPcomingList;
import com.aldenia.app.repositories.AppointmentsList;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.RecyclerTouchListener;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.AppointmentsListViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity overrides the two interfaces' viewAppointment, viewUpcomingAppointmentDetails and
 * getContext, and passes itself as the third constructor argument to both list adapters.
 */
public class AppointmentsActivity extends BaseCallActivity implements AppointmentsListViewInterface, UpcomingAppointmentsInterface {
    Toolbar toolbar;

    /**
     * Loaded in onCreate with a null default. Being static, it is shared by every instance of this
     * activity and is overwritten each time one is created.
     */
    public static String firebaseId;
    String userId, userName, userMobile, userEmail;
    RecyclerView appointment_recycler_view;
    /**
     * Static and replaced in every onCreate with dialogs built on the newest activity. Both
     * background tasks show and dismiss the same dialog, and onResume shows internetFailureDialog
     * when there is no connection.
     */
    public static Dialog dialog, internetFailureDialog;

    /**
     * onPostExecute swaps in a new list at the start of every load. The swipe callbacks read this
     * field when a row is swiped, not when the helper is built, so after a reload they index the
     * fresh list.
     */
    ArrayList<AppointmentsList> userAppointmentList;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    PastAppointmentsAdapter appointmentsAdapter;
    UpcomingAppointmentsAdapter upcomingAppointmentsAdapter;
    /**
     * Holds at most one entry, built from the response's nextAppointment object. It stays null
     * until the first load reaches onPostExecute, which replaces it on every load.
     */
    ArrayList<AppointmentUPcomingList> appointmentUPcomingListArrayList;
    AppointmentUPcomingList appointmentUPcomingList;
    AppointmentsList appointmentList;
    /**
     * Overwritten for each parsed appointment, so after a load it holds the value from the last
     * entry in the details array. The upcoming entry uses a local variable of the same name and
     * leaves this field alone.
     */
    private int doctorFreeFollowup;
    private boolean freeFollowup = false;
    private RecyclerTouchListener touchListener;
    private RecyclerTouchListener upcomingRecyclerviewTouchListener;

    /**
     * Set by a Cancel swipe button just before the confirmation alert opens, and read later by
     * cancelAppointment.doInBackground. The request therefore always sends the id from the most
     * recent Cancel tap.
     */
    String mAppointmentId = "";
    TextView textNoappointments;
    TextView textAppointmentHeading;
    TextView textUserName, textUserEmail;
    TextView tv_hdr_pastAppointments, tv_hdr_upcomingAppointments;
    RecyclerView rv_upcomingAppointmentList;
    Handler handler = new Handler();
    Runnable runnable;
    int mDensityDpi;
    int mDisplayWidth;
    int mDisplayHeight;
    float mDensity;
    int delay = 1000;
    /**
     * Set to the next appointment's date and time, joined by a space, whenever the response
     * carries a non-empty nextAppointment. Otherwise it keeps its previous value, which starts out
     * empty.
     */
    private String upcomingDateAndTime = "";
    /**
     * Set once in onCreate to one of six bucket names and passed as the first argument to every
     * UnderlayButton built by the swipe helper.
     */
    private String densityStr = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tv_hdr_pastAppointments = findViewById(R.id.tv_hdr_pastAppointments);
        tv_hdr_upcomingAppointments = findViewById(R.id.tv_hdr_upcomingAppointments);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Appointments");
        setSupportActionBar(toolbar);
        // The back arrow is tinted white with SRC_ATOP, so the icon keeps its shape and takes the
        // new colour. Tapping it calls onBackPressed, which also finishes the activity.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both dialogs must exist before onResume runs, because onResume and both AsyncTasks call
        // show or dismiss on them without a null check.
        dialog = AVUtils.getAnimDialog(AppointmentsActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(AppointmentsActivity.this);
        // All five values are read with a null default. userId and userEmail are later passed to
        // Utility.addExceptionDetails in every error report this activity makes.
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userName = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "name", null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        firebaseId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "firebaseId", null);

        // With no stored userId the login screen is started, but this method does not return or
        // finish. The rest of setup still runs, and onResume still starts the fetch.
        if (userId == null) {
            Intent i = new Intent(AppointmentsActivity.this, LoginActivity.class);
            startActivity(i);
        }

        appointment_recycler_view = findViewById(R.id.appointmentList);
        rv_upcomingAppointmentList = findViewById(R.id.rv_upcomingAppointmentList);
        textNoappointments = (TextView) findViewById(R.id.textNoappointments);
        textAppointmentHeading = (TextView) findViewById(R.id.appointmentHeading);

        if (textUserName != null)
            textUserName.setText(userName);

        if (textUserEmail != null)
            textUserEmail.setText(userEmail);


        // Starts as an empty list so that viewAppointment's isEmpty check and the swipe helper's
        // size check work before the first load completes.
        userAppointmentList = new ArrayList<>();

        // The density in dots per inch drives the bucket choice below. Width, height and scale
        // factor are kept in fields alongside it.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDensityDpi = metrics.densityDpi;
        mDensity = metrics.density;
        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;

        // pick the density bucket closest to the screen's dpi
        int dens = 9999;
        // Each comparison keeps the bucket with the smallest distance so far. For 420 dpi the
        // distances are 300, 260, 180, 100, 60 and 220, so XXHIGH wins. Because the test is
        // strict, a tie keeps the lower bucket: at 400 dpi, XHIGH and XXHIGH are both 80 away and
        // XHIGH stays.
        int mdpi = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_LOW);
        if (mdpi < dens) {
            dens = mdpi;
            densityStr = "LOW";
        }

        mdpi = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_MEDIUM);
        if (mdpi < dens) {
            dens = mdpi;
            densityStr = "MEDIUM";
        }

        mdpi = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_HIGH);
        if (mdpi < dens) {
            dens = mdpi;
            densityStr = "HIGH";
        }

        mdpi = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XHIGH);
        if (mdpi < dens) {
            dens = mdpi;
            densityStr = "XHIGH";
        }

        mdpi = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XXHIGH);
        if (mdpi < dens) {
            dens = mdpi;
            densityStr = "XXHIGH";
        }

        mdpi = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XXXHIGH);
        if (mdpi < dens) {
            dens = mdpi;
            densityStr = "XXXHIGH";
        }

        // The helper is attached once. Its buttons are built each time a row is swiped, so they
        // reflect the list and the clock at that moment.
        mImplementSwipeHelper(appointment_recycler_view);

    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling so the activity is closed as well.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // The fetch runs on every resume, so coming back from the slot selection, doctor
            // details or appointment details screens reloads both lists. Without a connection only
            // the failure dialog is shown and the lists keep their last contents.
            boolean checkInternet = CheckInternetConnection.isConnectionAvailable(getApplicationContext());
            if (checkInternet) {
                new UserListofAppointments().execute();
            } else
                internetFailureDialog.show();
        } catch (Throwable e) {
            // Any Throwable here, including one from super.onResume, is printed and reported
            // together with the user's email, id and a label naming this step.
            e.printStackTrace();
            Utility.addExceptionDetails(e, userEmail, userId, "Main Activity", "on resume execution");
        }
    }

    /**
     * Parses the text as yyyy-MM-dd HH:mm:ss in the default time zone and compares in whole
     * seconds. It returns true only when now is strictly later; within the same second it returns
     * false. A malformed string throws ParseException to the caller.
     */
    private boolean compareWithCurrentTime(String dateAndTime) throws ParseException {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date result = df.parse(dateAndTime);
        long epoch = result.getTime() / 1000;
        long now = System.currentTimeMillis() / 1000;
        if (now > epoch)
            return true;
        else
            return false;
    }

    @Override
    public void viewAppointment(int appointmentPosition) {
        String AppointmentId;
        // The position comes from the all-appointments list and indexes userAppointmentList
        // directly. The id and both statuses are passed to the details screen under appointmentId,
        // docStatus and appointmentStatus.
        if (!userAppointmentList.isEmpty()) {
            AppointmentId = userAppointmentList.get(appointmentPosition).getAppointmentId();
            String doctorStatus = userAppointmentList.get(appointmentPosition).getDoctorStatus();
            String appointmentStatus = userAppointmentList.get(appointmentPosition).getAppointmentStatus();
            Intent intent = new Intent(getApplicationContext(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", AppointmentId);
            intent.putExtra("docStatus", doctorStatus);
            intent.putExtra("appointmentStatus", appointmentStatus);
            startActivity(intent);
        }
    }

    //on upcoming appointment row clicked, navigates to AppointmntDetailsActivity
    @Override
    public void viewUpcomingAppointmentDetails(int appointmentPosition) {
        String appointmentId;
        // Same navigation as viewAppointment, but it reads from the upcoming list, which holds at
        // most the single next appointment.
        if (!appointmentUPcomingListArrayList.isEmpty()) {
            appointmentId = appointmentUPcomingListArrayList.get(appointmentPosition).getAppointmentId();
            String doctorStatus = appointmentUPcomingListArrayList.get(appointmentPosition).getDoctorStatus();
            String appointmentStatus = appointmentUPcomingListArrayList.get(appointmentPosition).getAppointmentStatus();
            Intent intent = new Intent(getApplicationContext(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("docStatus", doctorStatus);
            intent.putExtra("appointmentStatus", appointmentStatus);
            startActivity(intent);
        }
    }


    /**
     * The buttons depend on the swiped row. An online row (isOnline "1") with status new that
     * starts strictly after the current second gets Reschedule and Cancel. A clinic row with
     * status new that starts at or after the current second gets the same pair. Every other row
     * gets Book Again.
     */
    private void mImplementSwipeHelper(RecyclerView recyclerView) {

        SwipeHelperNew mSwipeHelper = new SwipeHelperNew(this, appointment_recycler_view) {
            @Override
            public void instantiateUnderlayButton(final RecyclerView.ViewHolder viewHolder, List<UnderlayButton> list) {
                // The adapter position is captured once, as a final local, and every button's
                // onClick uses it rather than its own pos argument. A negative position, meaning
                // the holder is not bound, adds no buttons.
                final int position = viewHolder.getAdapterPosition();

                if (userAppointmentList != null && position >= 0) {
                    if (!userAppointmentList.isEmpty()) {
                        // The row index is rechecked against the current list size, because the
                        // list field may have been replaced by a reload since the row was drawn.
                        if (position <= userAppointmentList.size() - 1) {
                            //for cancel and reschedule appointments
                            String appointmentStatus = userAppointmentList.get(position).getAppointmentStatus();
                            String isonline = userAppointmentList.get(position).getIsOnline();
                            String appointmntTime = userAppointmentList.get(position).getAppointmentTime();
                            String appointmntDateAndTime = userAppointmentList.get(position).getAppointmentDate() + " " + appointmntTime;
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            //get appointment timing
                            Date aDate = null;
                            Date cDate = null;
                            try {
                                // The current time is formatted and parsed back, which drops the
                                // milliseconds. For example, 10:15:30.750 becomes 10:15:30.000, so
                                // an appointment set for exactly that second compares equal and
                                // counts as future. If either parse fails, the exception is only
                                // printed and the Date stays null.
                                aDate = dateFormat.parse(appointmntDateAndTime);
                                cDate = dateFormat.parse(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                            } catch (ParseException pe) {
                                pe.printStackTrace();
                            }
                            // compareTo gives -1 when the appointment is before the current
                            // second, and 0 or 1 otherwise. Only 0 and 1 set isFutureDate, which
                            // the clinic branch relies on.
                            int value = aDate.compareTo(cDate);
                            boolean isFutureDate = false;
                            if (value == -1) {
                                isFutureDate = false;
                            } else if (value == 0) {
                                isFutureDate = true;
                            } else if (value == 1) {
                                isFutureDate = true;
                            }

                            SimpleDateFormat simpl = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date result = null;
                            try {
                                result = simpl.parse(appointmntDateAndTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Both times are cut to whole seconds for the online rule, which needs
                            // epoch strictly greater than now. An appointment in the current
                            // second is therefore past for an online row but still future for a
                            // clinic row.
                            long epoch = result.getTime() / 1000;
                            long now = System.currentTimeMillis() / 1000;
                            // Only "1" in any letter case counts as online. Any other value,
                            // including "0", takes the clinic-visit branch.
                            if (isonline.equalsIgnoreCase("1")) {

                                //for online appointments
                                if (appointmentStatus.equalsIgnoreCase("new") && epoch > now) {
                                    // Reschedule passes "all" so that rescheduleAppointment reads
                                    // from userAppointmentList, the list this swipe helper is
                                    // built on. The adapter is then refreshed after the slot
                                    // selection screen has been started.
                                    list.add(new UnderlayButton(densityStr,
                                            "Reschedule",
                                            R.mipmap.ic_apt_status_reschedule,
                                            Color.parseColor("#EFF3F3"),
                                            Color.parseColor("#e86516"),
                                            new UnderlayButtonClickListener() {
                                                @Override
                                                public void onClick(int pos) {
                                                    try {
                                                        rescheduleAppointment("all", position);
                                                        appointmentsAdapter.notifyDataSetChanged();
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                }
                                            }
                                    ));
                                    // The id must be stored before the alert opens, because the
                                    // alert returns at once and cancelAppointment reads
                                    // mAppointmentId only after the user taps Yes.
                                    list.add(new UnderlayButton(densityStr,
                                            "Cancel",
                                            R.mipmap.ic_apt_status_cancel,
                                            Color.parseColor("#EFF3F3"),
                                            Color.parseColor("#e32234"),
                                            new UnderlayButtonClickListener() {
                                                @Override
                                                public void onClick(int pos) {
                                                    try {
                                                        mAppointmentId = userAppointmentList.get(position).getAppointmentId();
                                                        cancelAppointmentWithAlert();
                                                        appointmentsAdapter.notifyDataSetChanged();
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                }
                                            }
                                    ));
                                } else {
                                    // mDoctorUrl has to be set before appointmentBookAgain runs,
                                    // since that method reads only the field. This online-row
                                    // button is built when the status is not new or the start time
                                    // is not after now.
                                    list.add(new SwipeHelperNew.UnderlayButton(densityStr,
                                            "Book Again",
                                            R.mipmap.ic_apt_status_reschedule,
                                            Color.parseColor("#EFF3F3"),
                                            Color.parseColor("#e86516"),
                                            new UnderlayButtonClickListener() {
                                                @Override
                                                public void onClick(int pos) {
                                                    try {
                                                        mDoctorUrl = userAppointmentList.get(position).getDoctorUrl();
                                                        appointmentBookAgain();
                                                        appointmentsAdapter.notifyDataSetChanged();
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                }
                                            }
                                    ));
                                }
                            } else {
                                //for clinic visits
                                if (appointmentStatus.equalsIgnoreCase("new")) {
                                    // For a clinic visit with status new, the choice rests on
                                    // isFutureDate, computed from the seconds-truncated current
                                    // time above, not on the epoch comparison used for online
                                    // rows.
                                    if (isFutureDate) {
                                        list.add(new UnderlayButton(densityStr,
                                                "Reschedule",
                                                R.mipmap.ic_apt_status_reschedule,
                                                Color.parseColor("#EFF3F3"),
                                                Color.parseColor("#e86516"),
                                                new UnderlayButtonClickListener() {
                                                    @Override
                                                    public void onClick(int pos) {
                                                        try {
                                                            rescheduleAppointment("all", position);
                                                            appointmentsAdapter.notifyDataSetChanged();
                                                        } catch (Throwable t) {
                                                            t.printStackTrace();
                                                        }
                                                    }
                                                }
                                        ));
                                        list.add(new UnderlayButton(densityStr,
                                                "Cancel",
                                                R.mipmap.ic_apt_status_cancel,
                                                Color.parseColor("#EFF3F3"),
                                                Color.parseColor("#e32234"),
                                                new UnderlayButtonClickListener() {
                                                    @Override
                                                    public void onClick(int pos) {
                                                        try {
                                                            mAppointmentId = userAppointmentList.get(position).getAppointmentId();
                                                            cancelAppointmentWithAlert();
                                                            appointmentsAdapter.notifyDataSetChanged();
                                                        } catch (Throwable t) {
                                                            t.printStackTrace();
                                                        }
                                                    }
                                                }
                                        ));
                                    } else {
                                        list.add(new SwipeHelperNew.UnderlayButton(densityStr,
                                                "Book Again",
                                                R.mipmap.ic_apt_status_reschedule,
                                                Color.parseColor("#EFF3F3"),
                                                Color.parseColor("#e86516"),
                                                new UnderlayButtonClickListener() {
                                                    @Override
                                                    public void onClick(int pos) {
                                                        try {
                                                            mDoctorUrl = userAppointmentList.get(position).getDoctorUrl();
                                                            appointmentBookAgain();
                                                            appointmentsAdapter.notifyDataSetChanged();
                                                        } catch (Throwable t) {
                                                            t.printStackTrace();
                                                        }
                                                    }
                                                }
                                        ));
                                    }
                                } else {
                                    // A clinic row with any status other than new, for example a
                                    // cancelled or completed one, gets only Book Again, whatever
                                    // its time.
                                    list.add(new SwipeHelperNew.UnderlayButton(densityStr,
                                            "Book Again",
                                            R.mipmap.ic_apt_status_reschedule,
                                            Color.parseColor("#EFF3F3"),
                                            Color.parseColor("#e86516"),
                                            new UnderlayButtonClickListener() {
                                                @Override
                                                public void onClick(int pos) {
                                                    try {
                                                        mDoctorUrl = userAppointmentList.get(position).getDoctorUrl();
                                                        appointmentBookAgain();
                                                        appointmentsAdapter.notifyDataSetChanged();
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                }
                                            }
                                    ));
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Picks the source list by type: "upcoming" reads appointmentUPcomingListArrayList and "all"
     * reads userAppointmentList. Any other value starts nothing. Both branches put the same 17
     * extras, so SlotSelectionActivity receives the same keys from either list. In this file only
     * "all" is passed.
     */
    private void rescheduleAppointment(String typeOfAppointment, int position) {
        if (typeOfAppointment.equalsIgnoreCase("upcoming")) {
            AppointmentUPcomingList apout = appointmentUPcomingListArrayList.get(position);
            Intent slotSelection = new Intent(AppointmentsActivity.this, SlotSelectionActivity.class);
            slotSelection.putExtra("doctorId", apout.getDoctorId());
            slotSelection.putExtra("doctorSpeciality", apout.getSpeciality());
            slotSelection.putExtra("clinicId", apout.getClinicId());
            slotSelection.putExtra("clinicName", apout.getClinicName());
            slotSelection.putExtra("clinicAddress", apout.getClinicAddress());
            slotSelection.putExtra("doctorGender", apout.getDoctorGender());
            slotSelection.putExtra("doctorImage", apout.getDoctorImage());
            slotSelection.putExtra("appointmentId", apout.getAppointmentId());
            slotSelection.putExtra("isOnline", apout.getIsOnline());
            slotSelection.putExtra("clinicFee", apout.getClinicFee());
            // doctorServices and doctorExperience are the strings built during parsing: services
            // joined with commas, and experience as text such as "12 Years" or an empty string.
            slotSelection.putExtra("doctorServices", apout.getDocServices());
            slotSelection.putExtra("doctorExperience", apout.getDocExperience());
            slotSelection.putExtra("doctorName", apout.getDoctorName());
            slotSelection.putExtra("isFrom", "AppointmentsFragment");
            slotSelection.putExtra("patientAge", apout.getPatientAge());
            slotSelection.putExtra("patientGender", apout.getPatientGender());
            slotSelection.putExtra("reasonForVisit", apout.getReasonForVisit());
            startActivity(slotSelection);
        } else if (typeOfAppointment.equalsIgnoreCase("all")) {
            // The position must be valid for userAppointmentList as it is now. The swipe helper
            // checks the bounds before it builds this button.
            AppointmentsList apout = userAppointmentList.get(position);
            Intent slotSelection = new Intent(AppointmentsActivity.this, SlotSelectionActivity.class);
            slotSelection.putExtra("doctorId", apout.getDoctorId());
            slotSelection.putExtra("doctorSpeciality", apout.getSpeciality());
            slotSelection.putExtra("clinicId", apout.getClinicId());
            slotSelection.putExtra("clinicName", apout.getClinicName());
            slotSelection.putExtra("clinicAddress", apout.getClinicAddress());
            slotSelection.putExtra("doctorGender", apout.getDoctorGender());
            slotSelection.putExtra("doctorImage", apout.getDoctorImage());
            slotSelection.putExtra("appointmentId", apout.getAppointmentId());
            slotSelection.putExtra("isOnline", apout.getIsOnline());
            slotSelection.putExtra("clinicFee", apout.getClinicFee());
            slotSelection.putExtra("doctorServices", apout.getDocServices());
            slotSelection.putExtra("doctorExperience", apout.getDocExperience());
            slotSelection.putExtra("doctorName", apout.getDoctorName());
            slotSelection.putExtra("isFrom", "AppointmentsFragment");
            slotSelection.putExtra("patientAge", apout.getPatientAge());
            slotSelection.putExtra("patientGender", apout.getPatientGender());
            slotSelection.putExtra("reasonForVisit", apout.getReasonForVisit());
            startActivity(slotSelection);
        }
    }

    /**
     * Filled by a Book Again swipe button from the row's doctorUrl and read only by
     * appointmentBookAgain.
     */
    String mDoctorUrl = "";

    /**
     * Opens the doctor details screen, passing the last stored doctor URL under the key nameUrl.
     */
    private void appointmentBookAgain() {
        Intent bookAgainNavigation = new Intent(AppointmentsActivity.this, DoctordetailsActivity.class);
        bookAgainNavigation.putExtra("nameUrl", mDoctorUrl);
        startActivity(bookAgainNavigation);
    }

    /**
     * Shows the empty message and hides the heading and list when there are no appointments, or
     * the reverse otherwise. It runs from the load task's finally block, so it runs after success,
     * a non-200 code or a parse failure alike.
     */
    private void updateAppointmentsList() {
        if (userAppointmentList.isEmpty()) {
            textNoappointments.setVisibility(View.VISIBLE);
            textAppointmentHeading.setVisibility(View.GONE);
            appointment_recycler_view.setVisibility(View.GONE);
        } else {
            textNoappointments.setVisibility(View.GONE);
            textAppointmentHeading.setVisibility(View.VISIBLE);
            appointment_recycler_view.setVisibility(View.VISIBLE);
        }

        // The layout manager and adapter are rebuilt on every call, so the new adapter is always
        // bound to the list object currently held in the field.
        appointment_recycler_view.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        appointment_recycler_view.setLayoutManager(mLayoutManager);
        appointmentsAdapter = new PastAppointmentsAdapter(AppointmentsActivity.this, userAppointmentList, this);
        appointment_recycler_view.setAdapter(appointmentsAdapter);
        appointmentsAdapter.notifyDataSetChanged();
    }

//for upcoming appointments
    private void upComingAppointments() {
        // An empty upcoming list only hides the strip and leaves both section headers as they
        // were. In this file the headers become visible only through the non-empty branch.
        if (appointmentUPcomingListArrayList.isEmpty()) {
            rv_upcomingAppointmentList.setVisibility(View.GONE);

        } else {

            tv_hdr_pastAppointments.setVisibility(View.VISIBLE);
            tv_hdr_upcomingAppointments.setVisibility(View.VISIBLE);

            rv_upcomingAppointmentList.setVisibility(View.VISIBLE);
            // The single upcoming entry is laid out horizontally, left to right, without
            // reversing.
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            rv_upcomingAppointmentList.setLayoutManager(horizontalLayoutManager);
            upcomingAppointmentsAdapter = new UpcomingAppointmentsAdapter(getApplicationContext(), appointmentUPcomingListArrayList, this);
            rv_upcomingAppointmentList.setAdapter(upcomingAppointmentsAdapter);
            upcomingAppointmentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads both lists. onPreExecute shows the progress dialog on the UI thread, doInBackground
     * calls the appointments service off it, and onPostExecute parses the result back on the UI
     * thread and redraws both lists.
     */
    public class UserListofAppointments extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on pre executive");
            }

        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            try {
                // Returns the service's JSON response as-is. Any Throwable is reported and turned
                // into a null result, which onPostExecute then receives.
                return WebServiceClass.getAppointmentsService(getApplicationContext());
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on do in backgroun executive");

                // A null result makes result.getInt throw in onPostExecute. That throw lands in
                // its catch, and the finally block still draws the two lists, which are now empty.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {

                // Both lists are replaced before any parsing. A non-200 code therefore shows the
                // empty state, and a failure part way through keeps only the items added before
                // it.
                userAppointmentList = new ArrayList<>();
                userAppointmentList.clear();

                appointmentUPcomingListArrayList = new ArrayList<>();
                appointmentUPcomingListArrayList.clear();

                // Any code other than 200 skips all parsing, so only the finally block runs, with
                // both lists empty.
                int responseCode = result.getInt("responseCode");
                if (responseCode == 200) {
                    textNoappointments.setVisibility(View.GONE);
                    dialog.dismiss();
                    // optJSONArray returns null when details is missing or not an array. In that
                    // case no items are added, but parsing still goes on to nextAppointment.
                    JSONArray appointmentDetailsList = result.optJSONArray("details");
                    Log.v("LENGTH", "" + (appointmentDetailsList != null ? appointmentDetailsList.length() : 0));

                    if (appointmentDetailsList != null && appointmentDetailsList.length() != 0) {

                        for (int i = 0; i < appointmentDetailsList.length(); i++) {

                            // getString and getInt throw JSONException when a key is missing. One
                            // bad item ends the loop and skips nextAppointment, while items
                            // already added stay in the list.
                            JSONObject jsonObject1 = appointmentDetailsList.getJSONObject(i);
                            String appointmentId = jsonObject1.getString("appointmentId");
                            String appointmentDate = jsonObject1.getString("appointmentDate");
                            String appointmentTime = jsonObject1.getString("appointmentTime");
                            String appointmentStatus = jsonObject1.getString("appointmentStatus");
                            String patientName = jsonObject1.getString("patientName");
                            String doctorName = jsonObject1.getString("doctorName");
                            String doctorUrl = jsonObject1.getString("doctorUrl");
                            String clinicDoctorId = jsonObject1.getString("clinicDoctorId");
                            String clinicName = jsonObject1.getString("clinicName");
                            String clinicAddress = jsonObject1.getString("clinicAddress");
                            String patientId = jsonObject1.getString("patientId");
                            String doctorId = jsonObject1.getString("doctorId");
                            String doctorStatus = jsonObject1.getString("doctorStatus");
                            String doctorImage = jsonObject1.getString("doctorImage");
                            String doctorGender = jsonObject1.getString("doctorGender");
                            doctorFreeFollowup = jsonObject1.getInt("doctorFreeFollowup");
                            // Specialities are joined with ", ". For example, ["Cardiology","ENT"]
                            // gives "Cardiology, ENT", and an empty array leaves an empty string.
                            JSONArray docspecialarr = jsonObject1.getJSONArray("doctorSpeciality");
                            String specialistlist = "";
                            for (int j = 0; j < docspecialarr.length(); j++) {
                                if (j == 0) {
                                    specialistlist = String.valueOf(docspecialarr.get(j));
                                } else {
                                    specialistlist = String.valueOf(specialistlist + ", " + docspecialarr.get(j));
                                }
                            }
                            String isOnline = jsonObject1.getString("isOnline");
                            String callType = jsonObject1.getString("callType");
                            String channelName = jsonObject1.getString("channelName");
                            String id = jsonObject1.getString("id");
                            String appointmentDateTime = appointmentDate + " " + appointmentTime;

                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // A date or time that does not match yyyy-MM-dd HH:mm:ss throws
                            // ParseException here. That ends parsing in the same way as a missing
                            // key.
                            Date result1 = df.parse(appointmentDateTime);
                            long appointmentDateAndTime = result1.getTime() / 1000;
                            long now = System.currentTimeMillis() / 1000;


                            // Every service except the last gets ", " after it. For example,
                            // ["X","Y","Z"] gives "X, Y, Z", and an empty array gives an empty
                            // string.
                            JSONArray serviceListArray = jsonObject1.getJSONArray("doctorService");
                            String services = "";
                            for (int j = 0; j < serviceListArray.length(); j++) {
                                if ((j + 1) != serviceListArray.length()) {
                                    services = services + serviceListArray.getString(j) + ", ";
                                } else {
                                    services = services + serviceListArray.getString(j);
                                }
                            }
                            String clinicFee = jsonObject1.getString("doctorFee");
                            String experience = jsonObject1.getString("doctorExperience");
                            String doctorExperience = "";

                            // doctorExperience holds the year practice started
                            if (!experience.equalsIgnoreCase("null") && !experience.equalsIgnoreCase("0000") && !experience.equalsIgnoreCase("")) {
                                // A non-numeric value throws NumberFormatException and ends
                                // parsing. If the start year is 12 before the current year, the
                                // result is "12 Years". A start year equal to or after the current
                                // year leaves the text empty.
                                int experienceValue = Integer.parseInt(experience);
                                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                                if (experienceValue > 0) {

                                    if ((currentYear - experienceValue) > 0)
                                        doctorExperience = (currentYear - experienceValue) + " Years";
                                }
                            }

                            String patientGender = jsonObject1.getString("patientGender");
                            String patientAge = jsonObject1.getString("patientAge");
                            String reasonForVisit = jsonObject1.getString("appointmentReasonForVisit");
                            // appointmentWalkin is read only for the all-appointments list. The
                            // upcoming entry's constructor has no such argument.
                            String appointmentWalkin = jsonObject1.getString("appointmentWalkin");

                            // The constructor arguments are positional, so their order must match
                            // AppointmentsList's constructor exactly. Reordering them here would
                            // silently swap fields.
                            appointmentList = new AppointmentsList(appointmentWalkin, appointmentId, doctorName, clinicName,
                                    appointmentDate, appointmentTime, clinicDoctorId, doctorId, appointmentStatus, patientName,
                                    patientId, doctorUrl, specialistlist, doctorImage, doctorGender, doctorStatus, isOnline, callType, channelName, id, doctorFreeFollowup, clinicAddress,
                                    clinicFee, services, doctorExperience, patientAge, patientGender, reasonForVisit);

                            userAppointmentList.add(appointmentList);

                        }

                    }


                    // getJSONObject throws when nextAppointment is missing or not an object, so
                    // the upcoming entry is skipped and the catch runs. The past list keeps every
                    // item parsed above.
                    JSONObject jsonObjectForUpcoming = result.getJSONObject("nextAppointment");
                    Log.v("LENGTH", "" + (appointmentDetailsList != null ? appointmentDetailsList.length() : 0));

                    // An empty object {} adds no upcoming entry, and the strip is then hidden by
                    // upComingAppointments.
                    if (jsonObjectForUpcoming != null && jsonObjectForUpcoming.length() != 0) {


                        String appointmentId = jsonObjectForUpcoming.getString("appointmentId");
                        String appointmentDate = jsonObjectForUpcoming.getString("appointmentDate");
                        String appointmentTime = jsonObjectForUpcoming.getString("appointmentTime");
                        String appointmentStatus = jsonObjectForUpcoming.getString("appointmentStatus");
                        String patientName = jsonObjectForUpcoming.getString("patientName");
                        String doctorName = jsonObjectForUpcoming.getString("doctorName");
                        String doctorUrl = jsonObjectForUpcoming.getString("doctorUrl");
                        String clinicDoctorId = jsonObjectForUpcoming.getString("clinicDoctorId");
                        String clinicName = jsonObjectForUpcoming.getString("clinicName");
                        String patientId = jsonObjectForUpcoming.getString("patientId");
                        String doctorId = jsonObjectForUpcoming.getString("doctorId");
                        String doctorStatus = jsonObjectForUpcoming.getString("doctorStatus");
                        String doctorImage = jsonObjectForUpcoming.getString("doctorImage");
                        String doctorGender = jsonObjectForUpcoming.getString("doctorGender");
                        // This local shadows the field of the same name, so the field keeps the
                        // value from the last entry of the details array.
                        int doctorFreeFollowup = jsonObjectForUpcoming.getInt("doctorFreeFollowup");
                        JSONArray docspecialarr = jsonObjectForUpcoming.getJSONArray("doctorSpeciality");
                        String specialistlist = "";
                        for (int j = 0; j < docspecialarr.length(); j++) {
                            if (j == 0) {
                                specialistlist = String.valueOf(docspecialarr.get(j));
                            } else {
                                specialistlist = String.valueOf(specialistlist + ", " + docspecialarr.get(j));
                            }
                        }
                        String isOnline = jsonObjectForUpcoming.getString("isOnline");
                        String callType = jsonObjectForUpcoming.getString("callType");
                        String channelName = jsonObjectForUpcoming.getString("channelName");
                        String id = jsonObjectForUpcoming.getString("id");
                        String appointmentDateTime = appointmentDate + " " + appointmentTime;

                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date result1 = df.parse(appointmentDateTime);
                        long appointmentDateAndTime = result1.getTime() / 1000;
                        long now = System.currentTimeMillis() / 1000;

                        // This is the only place upcomingDateAndTime changes. It is set only after
                        // the date has parsed successfully on the line above.
                        upcomingDateAndTime = appointmentDateTime;

                        JSONArray serviceListArray = jsonObjectForUpcoming.getJSONArray("doctorService");
                        String services = "";
                        for (int j = 0; j < serviceListArray.length(); j++) {
                            if ((j + 1) != serviceListArray.length()) {
                                services = services + serviceListArray.getString(j) + ", ";
                            } else {
                                services = services + serviceListArray.getString(j);
                            }
                        }
                        String clinicAddress = jsonObjectForUpcoming.getString("clinicAddress");
                        String clinicFee = jsonObjectForUpcoming.getString("doctorFee");
                        String experience = jsonObjectForUpcoming.getString("doctorExperience");
                        String doctorExperience = "";
                        // Same rule as for the past list: "null", "0000" and the empty string give
                        // no experience text, and other values are parsed as a start year.
                        if (!experience.equalsIgnoreCase("null") && !experience.equalsIgnoreCase("0000") && !experience.equalsIgnoreCase("")) {
                            int experienceValue = Integer.parseInt(experience);
                            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                            if (experienceValue > 0) {

                                if ((currentYear - experienceValue) > 0)
                                    doctorExperience = (currentYear - experienceValue) + " Years";
                            }
                        }

                        String patientGender = jsonObjectForUpcoming.getString("patientGender");
                        String patientAge = jsonObjectForUpcoming.getString("patientAge");
                        String reasonForVisit = jsonObjectForUpcoming.getString("appointmentReasonForVisit");

                        appointmentUPcomingList = new AppointmentUPcomingList(appointmentId, doctorName, clinicName,
                                appointmentDate, appointmentTime, clinicDoctorId, doctorId, appointmentStatus, patientName,
                                patientId, doctorUrl, specialistlist, doctorImage, doctorGender, doctorStatus, isOnline, callType, channelName, id, doctorFreeFollowup, clinicAddress,
                                clinicFee, services, doctorExperience, patientAge, patientGender, reasonForVisit);

                        // The upcoming list gets at most this one entry per load, because the list
                        // is recreated at the start of onPostExecute.
                        appointmentUPcomingListArrayList.add(appointmentUPcomingList);
                    }

                }
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on post executive");
            } finally {
                // Runs after success, a non-200 code or any exception above. The dialog is
                // dismissed first, then both lists are redrawn from whatever was parsed. Failures
                // here are reported separately from those in the try block.
                try {
                    dialog.dismiss();
                    updateAppointmentsList();
                    upComingAppointments();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, userEmail, userId, "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Sends the cancellation for the id in mAppointmentId. It is started only from the Yes button
     * of cancelAppointmentWithAlert, after a Cancel swipe button has set that field.
     */
    public class cancelAppointment extends AsyncTask<Void, Void, JSONObject> {
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        protected JSONObject doInBackground(Void... arg0) {
            try {
                // The activity itself is passed as the context, together with the id stored by the
                // last Cancel tap.
                return WebServiceClass.cancelAppointmentDetailsService(AppointmentsActivity.this, mAppointmentId);
            } catch (Throwable t) {
                t.printStackTrace();
                // Returning null sends onPostExecute into its catch branch, because getInt is
                // called on a null result. The user then sees the failure toast.
                return null;
            }
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // A successful cancel reloads both lists from the server instead of editing them
                // locally. Any other response code dismisses the dialog and shows an error.
                if (result.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    new UserListofAppointments().execute();
                    Toast.makeText(AppointmentsActivity.this, "Appointment Cancelled Successfully", Toast.LENGTH_LONG).show();
                } else {
                    dialog.dismiss();
                    Toast.makeText(AppointmentsActivity.this, "Unable to cancel the appointment", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                Toast.makeText(AppointmentsActivity.this, "Unable to cancel the appointment", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } finally {
                // This toast is shown after every outcome, success or failure, following the
                // result toast.
                try {
                    Toast.makeText(AppointmentsActivity.this, "Updating the Records...", Toast.LENGTH_SHORT).show();
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * A new builder and alert are made on each call. Yes starts cancelAppointment, and No only
     * closes the alert, leaving mAppointmentId set but unused.
     */
    private void cancelAppointmentWithAlert() {
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Are You Sure ?");
        alertDialogBuilder.setMessage("You want to cancel the appointment?");
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        new cancelAppointment().execute();
                    }
                });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Inside these listeners the parameter named dialog hides the static
                        // progress dialog field, so the alert is closed through the alertDialog
                        // field. That field is assigned below, before show, so it is set by the
                        // time No can be tapped.
                        alertDialog.dismiss();
                    }
                });

        alertDialog = alertDialogBuilder.create();
        // show alert
        alertDialog.show();
    }

    /**
     * Returns the activity itself as the Context for callers that go through
     * AppointmentsListViewInterface.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
