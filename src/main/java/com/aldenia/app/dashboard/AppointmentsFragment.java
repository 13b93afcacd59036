/*
 * Shows the signed-in user's appointments in two lists: a vertical list of every appointment the
 * server returns, and a horizontal strip holding only the next appointment. Each onResume starts
 * UserListofAppointments if a connection is available. Its onPostExecute replaces both backing
 * lists with new ones parsed from the JSON, then rebuilds both adapters over them. Swiping a
 * main-list row offers Reschedule and Cancel for a future "new" appointment, and Book Again
 * otherwise. Cancel asks for confirmation and runs cancelAppointment, which reloads on success.
 * The swipe buttons pass their target through mAppointmentId and mDoctorUrl, so each field must be
 * set before the method that reads it runs.
 */
package com.aldenia.app.dashboard;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.appointments.PastAppointmentsAdapter;
import com.aldenia.app.appointments.SwipeHelperNew;
import com.aldenia.app.appointments.UpcomingAppointmentsAdapter;
import com.aldenia.app.appointments.UpcomingAppointmentsInterface;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapters get this fragment as their callback, so row taps come back through viewAppointment
 * and viewUpcomingAppointmentDetails, and getContext supplies them the host activity.
 */
public class AppointmentsFragment extends Fragment implements AppointmentsListViewInterface,UpcomingAppointmentsInterface {
    /**
     * Horizontal strip for the next appointment; upComingAppointments gives it a new adapter after
     * every load.
     */
    RecyclerView rv_upcomingAppointmentList;
    UpcomingAppointmentsAdapter upcomingAppointmentsAdapter;
    /**
     * Main vertical list; the swipe helper is attached to it once in onCreateView, while its
     * adapter is replaced on every load.
     */
    RecyclerView  appointment_recycler_view ;
    PastAppointmentsAdapter appointmentsAdapter;
    TextView textNoappointments, textAppointmentHeading,tv_hdr_pastAppointments,tv_hdr_upcomingAppointments;
    TextView textUserName, textUserEmail;
    Toolbar toolbar;
    /**
     * Scratch reference to the last AppointmentsList built while parsing; the entries themselves
     * live in userAppointmentList.
     */
    AppointmentsList appointmentList;
    /**
     * Scratch reference to the last next-appointment entry built while parsing; the entry itself
     * is added to appointmentUPcomingListArrayList.
     */
    AppointmentUPcomingList  appointmentUPcomingList;
    /**
     * Holds at most one entry, taken from the response's nextAppointment object. It is null until
     * the first load's onPostExecute runs, and each load then replaces it with a new list.
     */
    ArrayList<AppointmentUPcomingList>  appointmentUPcomingListArrayList;
    /**
     * Backing data for the main list. The swipe buttons, viewAppointment and rescheduleAppointment
     * all index into it by adapter position, so it has to be the same list the current adapter was
     * built from. Each load swaps in a new list and then builds a new adapter over it.
     */
    ArrayList<AppointmentsList> userAppointmentList;
    /**
     * The confirmation dialog is kept in a field so the No listener, created before create()
     * returns the dialog, can still dismiss it.
     */
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;
    /**
     * dialog is the progress dialog shown by both background tasks and dismissed in their
     * onPostExecute; internetFailureDialog is shown by onResume when there is no connection.
     */
    Dialog dialog,internetFailureDialog;
    String userName, userEmail, userId, userMobile,rvType="";
    /**
     * Static, so the firebaseId read in the most recent onCreateView is the value every instance
     * of this class sees.
     */
    public static String firebaseId, swipeAppointmentStatus;
    /**
     * Appointment picked by a Cancel swipe. cancelAppointment reads this field in doInBackground
     * instead of taking an argument, so it must be set before that task executes. It is empty
     * until the first Cancel.
     */
    String mAppointmentId = "";
    /**
     * Doctor URL picked by a Book Again swipe and read by appointmentBookAgain, which takes no
     * argument.
     */
    String mDoctorUrl = "";

    private RecyclerTouchListener touchListener;

    private RecyclerTouchListener upcomingRecyclerviewTouchListener;

    /**
     * Date and time of the next appointment, joined as "date time". It is rewritten only when a
     * response has a non-empty nextAppointment; otherwise it keeps its earlier value.
     */
    private String upcomingDateAndTime="";

    Handler handler = new Handler();
    Runnable runnable;
    int delay = 1000; // One second = 1000 milliseconds.
    List<Integer> optionViews;
    /**
     * Screen metrics read in onCreateView. densityStr names the standard density bucket nearest
     * the device's dpi and is passed to every swipe button.
     */
    int mDensityDpi;
    float mDensity;
    int mDisplayWidth;
    int mDisplayHeight;
    private String densityStr = "";


    /**
     * Builds the view, reads the stored user values, works out the density bucket for the swipe
     * buttons and attaches the swipe helper to the main list. No data is fetched here; onResume
     * starts the load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appointments, container, false);

        // Each new view gets its own dialogs.
        dialog = AVUtils.getAnimDialog(getActivity());
        internetFailureDialog = InternetFailureDialog.getAnimDialog(getActivity());

        // Each value is null when its key has never been stored, because null is passed as the
        // default.
        userId = AldeNiaSharedPreferenceManager.getKey(getActivity(), "userId",null);
        userName = AldeNiaSharedPreferenceManager.getKey(getActivity(), "name",null);
        userMobile = AldeNiaSharedPreferenceManager.getKey(getActivity(), "mobile",null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getActivity(), "email",null);
        firebaseId = AldeNiaSharedPreferenceManager.getKey(getActivity(), "firebaseId",null);

        //Get the information from the shared preference. If there is no data, then redirect to login screen
        if (userId == null) {
            // The login screen is started, but this method does not return, so setup continues
            // with null user values.
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }

        appointment_recycler_view = (RecyclerView) view.findViewById(R.id.appointmentList);
        rv_upcomingAppointmentList = (RecyclerView) view.findViewById(R.id.rv_upcomingAppointmentList);
        textNoappointments = (TextView) view.findViewById(R.id.textNoappointments);
        textAppointmentHeading = (TextView) view.findViewById(R.id.appointmentHeading);
        tv_hdr_pastAppointments = (TextView) view.findViewById(R.id.tv_hdr_pastAppointments);
        tv_hdr_upcomingAppointments = (TextView) view.findViewById(R.id.tv_hdr_upcomingAppointments);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.setTitle("Appointments");

        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        if (textUserName != null) {
            textUserName.setText(userName);
        }
        if (textUserEmail != null) {
            textUserEmail.setText(userEmail);
        }
        // Starts empty, so the swipe helper and viewAppointment see an empty list instead of null
        // before the first load finishes.
        userAppointmentList = new ArrayList<>();

        DisplayMetrics metrics = new DisplayMetrics();
        // The metrics come from the host activity's default display, so getActivity() must be
        // non-null at this point.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mDensityDpi = metrics.densityDpi;
        mDensity = metrics.density;

        mDisplayWidth = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;
        // Pick the density bucket closest to the device's dpi
        int mindiff = 9999;
        // Each check needs a strictly smaller difference, so a dpi exactly between two buckets
        // keeps the lower one. For example, 400 dpi is 80 from both 320 and 480 and ends as XHIGH,
        // while 440 dpi is 40 from 480 and ends as XXHIGH. mindiff starts at 9999, so this first
        // check succeeds for any realistic dpi.
        if (Math.abs(mDensityDpi - DisplayMetrics.DENSITY_LOW) < mindiff) {
            densityStr = "LOW";
            mindiff = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_LOW);
        }
        if (Math.abs(mDensityDpi - DisplayMetrics.DENSITY_MEDIUM) < mindiff) {
            densityStr = "MEDIUM";
            mindiff = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_MEDIUM);
        }
        if (Math.abs(mDensityDpi - DisplayMetrics.DENSITY_HIGH) < mindiff) {
            densityStr = "HIGH";
            mindiff = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_HIGH);
        }
        if (Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XHIGH) < mindiff) {
            densityStr = "XHIGH";
            mindiff = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XHIGH);
        }
        if (Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XXHIGH) < mindiff) {
            densityStr = "XXHIGH";
            mindiff = Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XXHIGH);
        }
        // This is the last bucket, so mindiff needs no update.
        if (Math.abs(mDensityDpi - DisplayMetrics.DENSITY_XXXHIGH) < mindiff) {
            densityStr = "XXXHIGH";
        }
        // The helper reads userAppointmentList and densityStr when it builds buttons for a swiped
        // row, not now, so later loads are picked up.
        mImplementSwipeHelper(appointment_recycler_view);
        return view;
    }

    /**
     * Attaches a SwipeHelperNew to the main list. Its instantiateUnderlayButton decides, for each
     * swiped row, which buttons appear. The helper is created here and not kept in a field.
     */
    private void mImplementSwipeHelper(RecyclerView appointment_recycler_view) {
        SwipeHelperNew swipeHelperNew = new SwipeHelperNew(getActivity(), appointment_recycler_view) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                // The position is read once. Every button listener below captures this value, not
                // the pos passed to onClick, so each button acts on the row that was swiped.
                int position = viewHolder.getAdapterPosition();
                // A position of -1 from an unbound holder, or one past the end of the current
                // list, gets no buttons.
                if ((userAppointmentList != null) && (position >= 0) && !userAppointmentList.isEmpty() && (position <= userAppointmentList.size() - 1) ) {
                    String appointmentStatus = userAppointmentList.get(position).getAppointmentStatus();
                    String isOnline = userAppointmentList.get(position).getIsOnline();
                    String appointmentTime= userAppointmentList.get(position).getAppointmentTime();
                    // Date and time are joined with a space to match the yyyy-MM-dd HH:mm:ss
                    // pattern used below.
                    String appDate= userAppointmentList.get(position).getAppointmentDate()+" "+appointmentTime;
                    SimpleDateFormat sdttFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date currentDate = new Date();
                    // Formatting now and parsing it back drops the milliseconds, so the comparison
                    // below works at whole seconds, like the appointment time.
                    String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentDate);
                    Date convertDate = null;
                    try {
                        convertDate = sdttFormat.parse(appDate);
                        currentDate = sdttFormat.parse(formattedDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int futureTime = 0;
                    // Date.compareTo returns -1, 0 or 1. futureTime is therefore 1 when the
                    // appointment is at or after the current second, and 0 when it is earlier.
                    int comp = convertDate.compareTo(currentDate);
                    if (comp == -1) {
                        futureTime = 0;
                    }
                    else if (comp == 0 || comp == 1) {
                        futureTime = 1;
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date appDate1 = null;
                    try {
                        appDate1 = sdf.parse(appDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Epoch seconds used only by the online branch's check.
                    long appointmentTime1 = appDate1.getTime() / 1000;
                    long currentTime = System.currentTimeMillis() / 1000;
                    // Online appointments need a start strictly later than now to be changed,
                    // while the other branch also accepts a start in the current second. For
                    // example, an appointment at exactly the current second gets Reschedule and
                    // Cancel only when isOnline is not "1".
                    if (isOnline.equalsIgnoreCase("1")) {
                        // The status is compared ignoring case, so "New" also qualifies.
                        if(appointmentStatus.equalsIgnoreCase("new") && appointmentTime1 > currentTime){
                            // Reschedule opens slot selection for the captured position in the
                            // "all" list.
                            underlayButtons.add(new UnderlayButton(densityStr,
                                    "Reschedule",
                                    R.mipmap.ic_apt_status_reschedule,
                                    Color.parseColor("#EFF3F3"),
                                    Color.parseColor("#e86516"),
                                    new UnderlayButtonClickListener() {
                                        @Override
                                        public void onClick(int pos) {
                                            try {
                                                rescheduleAppointment("all",position);
                                                // Redraws the rows; this click does not change the
                                                // list data.
                                                appointmentsAdapter.notifyDataSetChanged();
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                        }
                                    }
                            ));
                            // Cancel does not act at once; it stores the id and asks for
                            // confirmation first.
                            underlayButtons.add(new UnderlayButton(densityStr,
                                    "Cancel",
                                    R.mipmap.ic_apt_status_cancel,
                                    Color.parseColor("#EFF3F3"),
                                    Color.parseColor("#e32234"),
                                    new UnderlayButtonClickListener() {
                                        @Override
                                        public void onClick(int pos) {
                                            try {
                                                // The id must be stored before the dialog opens,
                                                // because the cancel task reads this field, not an
                                                // argument.
                                                mAppointmentId = userAppointmentList.get(position).getAppointmentId();
                                                cancelAppointmentWithAlert();
                                                appointmentsAdapter.notifyDataSetChanged();
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                        }
                                    }
                            ));
                        }else{
                            // Book Again is offered for every online row that is not both "new"
                            // and in the future.
                            underlayButtons.add(new UnderlayButton(densityStr,
                                    "Book Again",
                                    R.mipmap.ic_apt_status_reschedule,
                                    Color.parseColor("#EFF3F3"),
                                    Color.parseColor("#e86516"),
                                    new UnderlayButtonClickListener() {
                                        @Override
                                        public void onClick(int pos) {
                                            try {
                                                // mDoctorUrl is set first because
                                                // appointmentBookAgain takes no argument.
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
                        // Same buttons as the online branch, but futureTime also admits an
                        // appointment in the current second.
                        if(appointmentStatus.equalsIgnoreCase("new") && futureTime!=0){
                            underlayButtons.add(new UnderlayButton(densityStr,
                                    "Reschedule",
                                    R.mipmap.ic_apt_status_reschedule,
                                    Color.parseColor("#EFF3F3"),
                                    Color.parseColor("#e86516"),
                                    new UnderlayButtonClickListener() {
                                        @Override
                                        public void onClick(int pos) {
                                            try {
                                                rescheduleAppointment("all",position);
                                                appointmentsAdapter.notifyDataSetChanged();
                                            } catch (Throwable t) {
                                                t.printStackTrace();
                                            }
                                        }
                                    }
                            ));
                            underlayButtons.add(new UnderlayButton(densityStr,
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
                        }else{
                            // Book Again for every other offline row: past, or with any status
                            // other than "new".
                            underlayButtons.add(new UnderlayButton(densityStr,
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
        };
    }

    /**
     * Opens slot selection for the appointment at position in the list named by listType, matched
     * ignoring case. "upcoming" reads the next-appointment list, "all" reads the main list, and
     * any other value does nothing. Both branches send the same extra keys, and isFrom is always
     * "AppointmentsFragment". A position outside the chosen list throws, which the swipe listeners
     * catch.
     */
    private void rescheduleAppointment(String listType,int position) {

        if(listType.equalsIgnoreCase("upcoming")){
            AppointmentUPcomingList appointmentList = appointmentUPcomingListArrayList.get(position);
            Intent intent = new Intent(getActivity(), SlotSelectionActivity.class);
            intent.putExtra("doctorId", appointmentList.getDoctorId());
            intent.putExtra("doctorSpeciality", appointmentList.getSpeciality());
            intent.putExtra("clinicId", appointmentList.getClinicId());
            intent.putExtra("clinicName", appointmentList.getClinicName());
            intent.putExtra("clinicAddress", appointmentList.getClinicAddress());
            intent.putExtra("doctorGender", appointmentList.getDoctorGender());
            intent.putExtra("doctorImage", appointmentList.getDoctorImage());
            intent.putExtra("appointmentId",appointmentList.getAppointmentId());
            intent.putExtra("isOnline",appointmentList.getIsOnline());
            intent.putExtra("clinicFee",appointmentList.getClinicFee());
            intent.putExtra("doctorServices",appointmentList.getDocServices());
            intent.putExtra("doctorExperience",appointmentList.getDocExperience());
            intent.putExtra("doctorName",appointmentList.getDoctorName());
            intent.putExtra("isFrom","AppointmentsFragment");
            intent.putExtra("patientAge",appointmentList.getPatientAge());
            intent.putExtra("patientGender",appointmentList.getPatientGender());
            intent.putExtra("reasonForVisit",appointmentList.getReasonForVisit());
            startActivity(intent);
        }else if(listType.equalsIgnoreCase("all")){
            AppointmentsList appointmentList = userAppointmentList.get(position);
            Intent intent = new Intent(getActivity(), SlotSelectionActivity.class);
            intent.putExtra("doctorId", appointmentList.getDoctorId());
            intent.putExtra("doctorSpeciality", appointmentList.getSpeciality());
            intent.putExtra("clinicId", appointmentList.getClinicId());
            intent.putExtra("clinicName", appointmentList.getClinicName());
            intent.putExtra("clinicAddress", appointmentList.getClinicAddress());
            intent.putExtra("doctorGender", appointmentList.getDoctorGender());
            intent.putExtra("doctorImage", appointmentList.getDoctorImage());
            intent.putExtra("appointmentId",appointmentList.getAppointmentId());
            intent.putExtra("isOnline",appointmentList.getIsOnline());
            intent.putExtra("clinicFee",appointmentList.getClinicFee());
            intent.putExtra("doctorServices",appointmentList.getDocServices());
            intent.putExtra("doctorExperience",appointmentList.getDocExperience());
            intent.putExtra("doctorName",appointmentList.getDoctorName());
            intent.putExtra("isFrom","AppointmentsFragment");
            intent.putExtra("patientAge",appointmentList.getPatientAge());
            intent.putExtra("patientGender",appointmentList.getPatientGender());
            intent.putExtra("reasonForVisit",appointmentList.getReasonForVisit());
            startActivity(intent);
        }
    }

    /**
     * Opens the doctor's page using mDoctorUrl, which the Book Again button sets just before this
     * call.
     */
    private void appointmentBookAgain() {
        Intent docDetails = new Intent(getActivity(), DoctordetailsActivity.class);
        docDetails.putExtra("nameUrl", mDoctorUrl);
        startActivity(docDetails);
    }

    /**
     * Reloads on every resume, so returning from another screen shows fresh data. Without a
     * connection only the failure dialog is shown, and the lists keep their earlier contents.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            if (CheckInternetConnection.isConnectionAvailable(getActivity())) {
                new UserListofAppointments().execute();
            } else {
                internetFailureDialog.show();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Failures are reported along with the user's email and id and a fixed location label.
            Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "on resume execution");
        }
    }

    /**
     * Called by the past-appointments adapter, which receives this fragment in
     * updateAppointmentsList. Only emptiness is checked, so i must be a valid index into the
     * current list.
     */
    @Override
    public void viewAppointment(int i) {
        if (!userAppointmentList.isEmpty()) {
            String appointmentId = userAppointmentList.get(i).getAppointmentId();
            String status = userAppointmentList.get(i).getDoctorStatus();
            String appointmentStatus = userAppointmentList.get(i).getAppointmentStatus();
            Intent intent = new Intent(getActivity(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("docStatus", status);
            intent.putExtra("appointmentStatus", appointmentStatus);
            startActivity(intent);
        }
    }

    /**
     * Returns the host activity, which is null once the fragment is detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    /**
     * Called by the upcoming adapter with a row index. The list holds at most one entry, so only
     * an index of 0 finds a row.
     */
    @Override
    public void viewUpcomingAppointmentDetails(int i) {
        if (!appointmentUPcomingListArrayList.isEmpty()) {
            String appointmentId = appointmentUPcomingListArrayList.get(i).getAppointmentId();
            String status = appointmentUPcomingListArrayList.get(i).getDoctorStatus();
            String appointmentStatus = appointmentUPcomingListArrayList.get(i).getAppointmentStatus();
            Intent intent = new Intent(getActivity(), AppointmntDetailsActivity.class);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("docStatus", status);
            intent.putExtra("appointmentStatus", appointmentStatus);
            startActivity(intent);
        }
    }

    /**
     * True when the current second is strictly after the appointment; an appointment in the
     * current second counts as not yet passed. Throws ParseException when appDate does not match
     * yyyy-MM-dd HH:mm:ss.
     */
    private boolean compareWithCurrentTime(String appDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date appDate1 = sdf.parse(appDate);
        long appointmentTime = appDate1.getTime() / 1000;
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime > appointmentTime;
    }

    /**
     * Shows the empty message, or builds a new layout manager and adapter over the current
     * userAppointmentList. A new adapter is needed because each load replaces the list object the
     * old adapter held.
     */
    @SuppressLint("WrongConstant")
    private void updateAppointmentsList() {
        if (userAppointmentList.isEmpty()) {
            textNoappointments.setVisibility(View.VISIBLE);
            textAppointmentHeading.setVisibility(View.GONE);
            appointment_recycler_view.setVisibility(View.GONE);
        } else {
            tv_hdr_pastAppointments.setVisibility(View.VISIBLE);
            textAppointmentHeading.setVisibility(View.VISIBLE);
            appointment_recycler_view.setVisibility(View.VISIBLE);
            // Tells the RecyclerView that item changes do not change its own size.
            appointment_recycler_view.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            appointment_recycler_view.setLayoutManager(mLayoutManager);
            appointmentsAdapter = new PastAppointmentsAdapter(getActivity(), userAppointmentList, this);
            appointment_recycler_view.setAdapter(appointmentsAdapter);
            appointmentsAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Same as updateAppointmentsList for the next-appointment strip, laid out horizontally. An
     * empty list hides both the strip and its header.
     */
    private void upComingAppointments() {
        if (appointmentUPcomingListArrayList.isEmpty()) {
            tv_hdr_upcomingAppointments.setVisibility(View.GONE);
            rv_upcomingAppointmentList.setVisibility(View.GONE);
        } else {
            tv_hdr_upcomingAppointments.setVisibility(View.VISIBLE);
            rv_upcomingAppointmentList.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            rv_upcomingAppointmentList.setLayoutManager(mLayoutManager);
            upcomingAppointmentsAdapter = new UpcomingAppointmentsAdapter(getActivity(), appointmentUPcomingListArrayList, this);
            rv_upcomingAppointmentList.setAdapter(upcomingAppointmentsAdapter);
            upcomingAppointmentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks before cancelling. Only Yes starts the cancel task, which uses the mAppointmentId
     * already set by the swipe button.
     */
    private void cancelAppointmentWithAlert() {
        alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Are You Sure ?");
        alertDialogBuilder.setMessage("You want to cancel the appointment?");
        //set positive button
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A new task is created each time because an AsyncTask can be executed only once.
                new AppointmentsFragment.cancelAppointment().execute();
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // create() below assigns alertDialog before the dialog is shown, so the field is
                // set by the time this runs.
                alertDialog.dismiss();
            }
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Fetches all appointments plus the next one. The request runs in doInBackground; parsing and
     * view updates run in onPostExecute on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class UserListofAppointments extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {

                // The progress dialog stays up until onPostExecute dismisses it.
                dialog.show();
                super.onPreExecute();
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // A failed call is reported and yields null, which onPostExecute handles through
                // its catch.
                return WebServiceClass.getAppointmentsService(getActivity());
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on do in backgroun executive");
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            try {
                // New lists are created before any check, so a null, failed or non-200 response
                // leaves both lists empty, and the finally block then shows the empty state.
                userAppointmentList = new ArrayList<>();
                userAppointmentList.clear();


                appointmentUPcomingListArrayList = new ArrayList<>();
                appointmentUPcomingListArrayList.clear();

                // A null result throws here; the catch reports it and the finally block still
                // runs.
                int errorCode = s.getInt("responseCode");
                if (errorCode == 200) {
                    textNoappointments.setVisibility(View.GONE);
                    dialog.dismiss();
                    // optJSONArray returns null when details is missing, and the length call below
                    // then throws into the catch.
                    JSONArray upcomingAppointmentsJsonArray = s.optJSONArray("details");
                    Log.v("LENGTH", upcomingAppointmentsJsonArray.length() + "");
                    if(upcomingAppointmentsJsonArray.length() != 0 ) {
                        for (int i = 0; i < upcomingAppointmentsJsonArray.length(); i++) {
                            JSONObject responseDetails = upcomingAppointmentsJsonArray.getJSONObject(i);
                            // getString throws when a key is missing, which ends parsing at the
                            // catch. Entries added before that stay in the list and are still
                            // shown.
                            String appointmentId = responseDetails.getString("appointmentId");
                            String appointmentDate = responseDetails.getString("appointmentDate");
                            String appointmentTime = responseDetails.getString("appointmentTime");
                            String appointmentStatus = responseDetails.getString("appointmentStatus");
                            String patientName = responseDetails.getString("patientName");
                            String doctorName = responseDetails.getString("doctorName");
                            String doctorUrl = responseDetails.getString("doctorUrl");
                            String clinicId = responseDetails.getString("clinicId");
                            String clinicName = responseDetails.getString("clinicName");
                            String clinicAddress = responseDetails.getString("clinicAddress");
                            String patientId = responseDetails.getString("patientId");
                            String doctorId = responseDetails.getString("doctorId");
                            String doctorStatus = responseDetails.getString("doctorStatus");
                            String appointmentWalkin = responseDetails.getString("appointmentWalkin");
                            String doctorImage = responseDetails.getString("doctorImage");
                            String doctorGender = responseDetails.getString("doctorGender");
                            int doctorFreeFollowup = responseDetails.getInt("doctorFreeFollowup");
                            JSONArray specialityArray = responseDetails.getJSONArray("doctorSpeciality");
                            String doctorSpecialityText = "";
                            // Joins specialities with ", ": ["A","B"] gives "A, B", and an empty
                            // array gives an empty string.
                            for (int j = 0; j < specialityArray.length(); j++) {
                                if (j == 0) {
                                    doctorSpecialityText = String.valueOf(specialityArray.get(j));
                                } else {
                                    doctorSpecialityText = doctorSpecialityText + ", " + specialityArray.get(j);
                                }
                            }
                            String isOnline = responseDetails.getString("isOnline");
                            String callType = responseDetails.getString("callType");
                            String channelName = responseDetails.getString("channelName");
                            String id = responseDetails.getString("id");
                            String dateTime = appointmentDate + " " + appointmentTime;
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date appDate1 = sdf.parse(dateTime);
                            long appointmentTime1 = appDate1.getTime() / 1000;
                            long currentTime = System.currentTimeMillis() / 1000;
                            JSONArray jsonArray = responseDetails.getJSONArray("doctorService");
                            String doctorServices = "";
                            // Adds ", " after every element except the last, so ["X","Y","Z"]
                            // becomes "X, Y, Z".
                            for (int j = 0; j < jsonArray.length(); j++) {
                                if (j + 1 == jsonArray.length()) {
                                    doctorServices = doctorServices + jsonArray.getString(j);
                                } else {
                                    doctorServices = doctorServices + jsonArray.getString(j) + ", ";
                                }
                            }
                            String doctorFee = responseDetails.getString("doctorFee");
                            String doctorExperience = responseDetails.getString("doctorExperience");
                            String experience = "";
                            // doctorExperience is treated as a start year, and "null", "0000" or
                            // an empty value give no text. A value that is not a number makes
                            // parseInt throw, which ends parsing at the catch. A start year eight
                            // years before the current one gives "8 Years"; the current year or a
                            // later one gives an empty string.
                            if( !doctorExperience.equalsIgnoreCase("null") && !doctorExperience.equalsIgnoreCase("0000") && !doctorExperience.equalsIgnoreCase("")) {
                                int year = Integer.parseInt(doctorExperience);
                                int getYear = Calendar.getInstance().get(Calendar.YEAR);
                                if(year>0){
                                    int expYear = getYear - year;
                                    if(expYear > 0) {
                                        experience = expYear + " Years";
                                    }
                                }
                            }
                            String patientGender = responseDetails.getString("patientGender");
                            String patientAge = responseDetails.getString("patientAge");
                            String reasonForVisit = responseDetails.getString("appointmentReasonForVisit");
                            // Argument order must match the AppointmentsList constructor; every
                            // argument is a String except the int doctorFreeFollowup.
                            appointmentList = new AppointmentsList(appointmentWalkin, appointmentId, doctorName
                                    , clinicName, appointmentDate, appointmentTime, clinicId, doctorId, appointmentStatus, patientName, patientId, doctorUrl
                                    , doctorSpecialityText, doctorImage, doctorGender, doctorStatus, isOnline, callType, channelName, id, doctorFreeFollowup, clinicAddress, doctorFee, doctorServices, experience,patientAge,patientGender,reasonForVisit);
                            userAppointmentList.add(appointmentList);
                        }
                    }
                    // getJSONObject throws when nextAppointment is missing, but an empty object
                    // just adds no upcoming entry. The main list is already filled either way.
                    JSONObject nextAppointment = s.getJSONObject("nextAppointment");
                    if(nextAppointment.length() != 0 ) {
                        String appointmentId = nextAppointment.getString("appointmentId");
                        String appointmentDate = nextAppointment.getString("appointmentDate");
                        String appointmentTime = nextAppointment.getString("appointmentTime");
                        String appointmentStatus = nextAppointment.getString("appointmentStatus");
                        String patientName = nextAppointment.getString("patientName");
                        String doctorName = nextAppointment.getString("doctorName");
                        String doctorUrl = nextAppointment.getString("doctorUrl");
                        String clinicId = nextAppointment.getString("clinicId");
                        String clinicName = nextAppointment.getString("clinicName");
                        String patientId = nextAppointment.getString("patientId");
                        String doctorId = nextAppointment.getString("doctorId");
                        String doctorStatus = nextAppointment.getString("doctorStatus");
                        String doctorImage = nextAppointment.getString("doctorImage");
                        String doctorGender = nextAppointment.getString("doctorGender");
                        int doctorFreeFollowup = nextAppointment.getInt("doctorFreeFollowup");
                        JSONArray speciality = nextAppointment.getJSONArray("doctorSpeciality");
                        String doctorSpeciality = "";
                        for (int j = 0; j < speciality.length(); j++) {
                            if(j == 0){
                                doctorSpeciality = String.valueOf(speciality.get(j));
                            }else{
                               doctorSpeciality = doctorSpeciality + ", "+speciality.get(j);
                            }
                        }
                        String isOnline = nextAppointment.getString("isOnline");
                        String callType = nextAppointment.getString("callType");
                        String channelName = nextAppointment.getString("channelName");
                        String id = nextAppointment.getString("id");
                        // The value is not kept, but the call still throws when the key is
                        // missing, so a next appointment without appointmentWalkin is never added.
                        nextAppointment.getString("appointmentWalkin");

                        String dateTime = appointmentDate + " " + appointmentTime;
                        // Kept in a field so the joined date and time outlive this parse.
                        upcomingDateAndTime = dateTime;
                        JSONArray jsonArray = nextAppointment.getJSONArray("doctorService");
                        String doctorServices = "";
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (j + 1 == jsonArray.length()) {
                                doctorServices = doctorServices + jsonArray.getString(j);
                            } else {
                                doctorServices = doctorServices + jsonArray.getString(j) + ", ";
                            }
                        }
                        String clinicAddress = nextAppointment.getString("clinicAddress");
                        String doctorFee = nextAppointment.getString("doctorFee");
                        String doctorExperience = nextAppointment.getString("doctorExperience");
                        String experience = "";
                        if( !doctorExperience.equalsIgnoreCase("null") && !doctorExperience.equalsIgnoreCase("0000") && !doctorExperience.equalsIgnoreCase("")) {
                            int year = Integer.parseInt(doctorExperience);
                            int getYear = Calendar.getInstance().get(Calendar.YEAR);
                            if(year>0){
                                int expYear = getYear - year;
                                if(expYear > 0) {
                                    experience = expYear + " Years";
                                }
                            }
                        }
                        String patientGender = nextAppointment.getString("patientGender");
                        String patientAge = nextAppointment.getString("patientAge");
                        String reasonForVisit = nextAppointment.getString("appointmentReasonForVisit");
                        // Unlike AppointmentsList, this constructor takes no walk-in value.
                        appointmentUPcomingList = new AppointmentUPcomingList(appointmentId, doctorName
                                , clinicName, appointmentDate, appointmentTime, clinicId, doctorId, appointmentStatus, patientName, patientId, doctorUrl
                                , doctorSpeciality, doctorImage, doctorGender, doctorStatus, isOnline, callType, channelName, id, doctorFreeFollowup, clinicAddress, doctorFee, doctorServices, experience,patientAge,patientGender,reasonForVisit);
                        appointmentUPcomingListArrayList.add(appointmentUPcomingList);
                    }

                }
            } catch (Throwable t) {
                t.printStackTrace();
                Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    dialog.dismiss();
                    updateAppointmentsList();
                    upComingAppointments();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Utility.addExceptionDetails(t, userEmail, userId, "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Sends the cancel request for mAppointmentId, then reloads the appointments when the server
     * answers 200.
     */
    @SuppressLint("StaticFieldLeak")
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
        protected JSONObject doInBackground(Void... voids) {
            JSONObject jsonObject = null;
            try {
                // Uses the mAppointmentId set by the swipe Cancel button; any failure is logged
                // and leaves the result null.
                jsonObject = WebServiceClass.cancelAppointmentDetailsService(getActivity(), mAppointmentId);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject s) {
            super.onPostExecute(s);
            // Set only after a 200 answer; the finally block uses it to choose the failure
            // message.
            boolean cancelled = false;
            try {
                dialog.dismiss();
                // A null result or a code other than 200 neither reloads the list nor shows the
                // success message; the finally block then says the cancel failed.
                int responseCode = s.getInt("responseCode");
                if (responseCode == 200) {
                    cancelled = true;
                    // A new task instance is needed because an AsyncTask runs only once. The
                    // reload shows the progress dialog again and rebuilds both lists.
                    new AppointmentsFragment.UserListofAppointments().execute();
                    Toast.makeText(getActivity(), "Appointment Cancelled Successfully", Toast.LENGTH_LONG).show();
                }
            } catch (Throwable t) {
                dialog.dismiss();
                t.printStackTrace();
            } finally {
                try {
                    if (!cancelled) {
                        Toast.makeText(getActivity(), "Unable to cancel the appointment", Toast.LENGTH_LONG).show();
                    }
                    // Shown after either outcome, so a success shows two messages in a row, and a
                    // failure shows the failure message followed by this one.
                    Toast.makeText(getActivity(), "Updating the Records...", Toast.LENGTH_SHORT).show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        }
    }
}
