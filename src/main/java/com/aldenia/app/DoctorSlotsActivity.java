/*
 * Shows the open appointment times for one doctor and clinic on a day picked in a collapsible
 * calendar, and opens the booking screen when a time is tapped. onCreate copies the doctor, clinic
 * and consultation flags from the launching intent into static fields, picks slotType, turns today
 * and the selected day into epoch seconds at local midnight, and starts a slot request. Picking a
 * day and each onResume start another request. The background task reads a JSON response, splits
 * its first "details" entry into morning, afternoon and evening lists, drops times already past
 * when the day is today, and gives each list to its RecyclerView through an adapter that reports
 * taps to selectSlot. The three lists, the loading dialog and the selected date are shared between
 * the activity and the task, and each run replaces the lists before filling them.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.adapters.AfternoonSlotsAdapter;
import com.aldenia.app.adapters.EveningSlotsAdapter;
import com.aldenia.app.adapters.SlotsAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.repositories.AfterNoonSlotsList;
import com.aldenia.app.repositories.EveningSlotsList;
import com.aldenia.app.repositories.MorningSlotsList;
import com.aldenia.app.utils.AutoFitGridLayoutManager;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.SlotSelectionViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.shrikanthravi.collapsiblecalendarview.widget.CollapsibleCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SlotSelectionViewInterface because each slot adapter is built with this activity and
 * reports a tapped time through selectSlot.
 */
public class DoctorSlotsActivity extends BaseCallActivity implements SlotSelectionViewInterface {

    private Toolbar mTopToolbar;

    /**
     * These static fields hold the current doctor and clinic. Each onCreate overwrites them, and
     * selectSlot copies them into the booking intent.
     */
    public static String doctorId;
    public static String doctorSpeciality;
    public static String doctorImage;
    public static String doctorGender;
    public static String doctorName, clinicName, clinicAddress, clinicId;
    public static String appointmentId;
    /**
     * isOnline and isInClinic hold "0" or "1" as strings, and isInClinic is set to "-1" when the
     * intent lacks it. slotType is "vc" or "normal" unless the intent supplies it, and it is the
     * only argument besides the context passed to the slot request.
     */
    public static String isOnline, clinicFee, slotType;

    String userId, userEmail;
    String withOutLogin;

    /**
     * Counts booking screens started since the last onResume. selectSlot only starts one while the
     * count is below 1, so a quick second tap opens nothing, and onResume sets it back to 0 when
     * the user returns.
     */
    private int slotSelectionCount = 0;
    public static String isInClinic;
    /**
     * Zero-padded "yyyy-MM-dd" text of the calendar's selected day. It is sent to the booking
     * screen and stored under "appointmentDate".
     */
    public static String selectedDate;
    /**
     * Both values are epoch seconds at local midnight, so equal values mean the same day. A value
     * stays 0 if its date text fails to parse.
     */
    long selectedDateSeconds, todayDateSeconds;
    /**
     * The loading dialog is shown when each request starts and dismissed in onPostExecute's
     * finally block.
     */
    public static Dialog dialog, internetFailureDialog;

    CardView noteCV;

    MorningSlotsList morningSlotsList;
    TextView appointmentSlotMorning, textNoappointments, textViewappointmentHeading;
    RecyclerView morning_slots_recycler_view;

    EveningSlotsList eveningSlotsList;
    TextView appointmentSlotEvening;
    RecyclerView evening_slots_recycler_view;

    AfterNoonSlotsList afterNoonSlotsList;
    TextView appointmentSlotAfternoon;
    RecyclerView afternoon_slots_recycler_view;

    TextView textViewDoctor, textViewClinic;
    ImageView imageDoctor;

    TextView noteTV, textView_noAppointment;

    /**
     * Each request replaces these lists with new ones. selectSlot reads them by adapter position,
     * so they must match what the adapters are showing.
     */
    ArrayList<MorningSlotsList> array_morninglist;
    ArrayList<AfterNoonSlotsList> array_afternoonlist;
    ArrayList<EveningSlotsList> array_eveninglist;

    SlotsAdapter slotsAdapter;
    AfternoonSlotsAdapter afternoonSlotsAdapter;
    EveningSlotsAdapter eveningSlotsAdapter;

    /**
     * month is stored one-based, as the date text needs it.
     */
    private int year, month, day;
    ImageView btn_prev_week;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slot);
        mTopToolbar = findViewById(R.id.toolbarDoctor);
        mTopToolbar.setTitle("Select a Time Slot");
        setSupportActionBar(mTopToolbar);
        // SRC_ATOP tints the back arrow's visible pixels white and keeps its shape.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        mTopToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        // The extras read below replace these defaults, and getStringExtra returns null when an
        // extra is absent. That is why isOnline and isInClinic are checked for null further down.
        isOnline = "0";
        isInClinic = "0";

        String isFrom = getIntent().getStringExtra("isFrom");
        clinicId = getIntent().getStringExtra("clinicId");
        doctorId = getIntent().getStringExtra("doctorId");
        doctorSpeciality = getIntent().getStringExtra("doctorSpeciality");
        doctorImage = getIntent().getStringExtra("doctorImage");
        doctorGender = getIntent().getStringExtra("doctorGender");
        // The doctor name comes from shared preferences, not from the intent.
        doctorName = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "doctorName", null);
        clinicName = getIntent().getStringExtra("clinicName");
        clinicAddress = getIntent().getStringExtra("clinicAddress");
        appointmentId = getIntent().getStringExtra("appointmentId");
        isOnline = getIntent().getStringExtra("isOnline");

        try {
            isInClinic = getIntent().getStringExtra("isInClinic");
            clinicFee = getIntent().getStringExtra("clinicFee");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isFrom must be present, because calling equalsIgnoreCase on a null reference throws
        // NullPointerException. From doctor details, slotType is taken as given. Otherwise it
        // follows isOnline: "1" gives "vc", and any other value gives "normal". A null isOnline
        // gives "normal" with all flags and the fee set to "0".
        if (isFrom.equalsIgnoreCase("doctorDetails")) {
            slotType = getIntent().getStringExtra("slotType");
            if (isOnline == null) {
                isOnline = "0";
                isInClinic = "0";
                clinicFee = "0";
            }
        } else {
            if (isOnline != null) {
                if (isOnline.equalsIgnoreCase("1")) {
                    slotType = "vc";
                } else {
                    slotType = "normal";
                }
            } else {
                slotType = "normal";
                isOnline = "0";
                isInClinic = "0";
                clinicFee = "0";
            }
        }

        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        withOutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", null);

        textViewDoctor = findViewById(R.id.doctorName);
        textViewClinic = findViewById(R.id.clinicName);
        morning_slots_recycler_view = findViewById(R.id.clinicsMorningSlotsList);
        afternoon_slots_recycler_view = findViewById(R.id.clinicsAfternoonSlotsList);
        evening_slots_recycler_view = findViewById(R.id.clinicEveningSlotsList);
        textNoappointments = findViewById(R.id.textNoappointments);
        imageDoctor = findViewById(R.id.doctorImage);

        noteTV = findViewById(R.id.noteTV);
        noteCV = findViewById(R.id.noteCV);

        appointmentSlotMorning = findViewById(R.id.appointmentSlotMorning);
        appointmentSlotAfternoon = findViewById(R.id.appointmentSlotAfternoon);
        appointmentSlotEvening = findViewById(R.id.appointmentSlotEvening);

        textView_noAppointment = findViewById(R.id.textView_noAppointment);
        btn_prev_week = findViewById(R.id.btn_prev_week);
        btn_prev_week.setVisibility(View.GONE);

        textViewDoctor.setText(doctorName);
        textViewClinic.setText(clinicName);

        morning_slots_recycler_view.setNestedScrollingEnabled(false);
        afternoon_slots_recycler_view.setNestedScrollingEnabled(false);
        evening_slots_recycler_view.setNestedScrollingEnabled(false);

        // isOnline cannot be null here, since both branches above replace null with "0". The note
        // reads "also available online" for 1 and 1, and "online only" for online 1 with clinic 0.
        // Every other pair hides the card. A missing isInClinic becomes "-1" with a fee of "0".
        if (isInClinic != null) {
            if (isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("1")) {
                noteTV.setText("Doctor is also available for online consultations");
            } else if (isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("0")) {
                noteTV.setText("Online Consultation Only. Please DO NOT visit the Clinic");
            } else if (isOnline.equalsIgnoreCase("0") && isInClinic.equalsIgnoreCase("1")) {
                noteCV.setVisibility(View.GONE);
            } else {
                noteCV.setVisibility(View.GONE);
            }
        } else {
            isInClinic = "-1";
            clinicFee = "0";
            noteCV.setVisibility(View.GONE);
        }

        // The gender is passed along with the image URL to the image loader.
        ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage, doctorGender, imageDoctor);

        // Starting with empty lists means selectSlot and updateEmptySlotsList never see null
        // before the first response arrives.
        array_morninglist = new ArrayList<>();
        array_afternoonlist = new ArrayList<>();
        array_eveninglist = new ArrayList<>();

        try {
            // Today's date is formatted to "yyyy-MM-dd" and parsed back, which drops the time of
            // day. This makes todayDateSeconds directly comparable with selectedDateSeconds, which is
            // built the same way.
            CharSequence dateToday = DateFormat.format("yyyy-MM-dd", new java.util.Date().getTime());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date nowsdate = null;
            nowsdate = sdf.parse(String.valueOf(dateToday));
            todayDateSeconds = nowsdate.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        final CollapsibleCalendar collapsibleCalendar = findViewById(R.id.collapsibleCalendarView);
        // The first slot request uses whichever day the calendar has selected when the screen
        // opens.
        year = collapsibleCalendar.getSelectedDay().getYear();
        // the calendar's month is zero-based
        month = collapsibleCalendar.getSelectedDay().getMonth() + 1;
        day = collapsibleCalendar.getSelectedDay().getDay();

        // Zero-pads month and day so the text matches "yyyy-MM-dd". For example, month 3 and day 7
        // give "-03-07", and month 11 and day 5 give "-11-05".
        if ((month < 10) && day < 10) {
            try {
                selectedDate = year + "-0" + month + "-0" + day;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (month < 10) {
            try {
                selectedDate = year + "-0" + month + "-" + day;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (day < 10) {
            try {
                selectedDate = year + "-" + month + "-0" + day;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            try {
                selectedDate = year + "-" + month + "-" + day;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Parsing at day precision gives local midnight, the same base as todayDateSeconds, so the
        // later equality and less-than tests compare whole days.
        String dateInString = selectedDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = sdf.parse(dateInString);
            selectedDateSeconds = date1.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The selected date is saved under "appointmentDate" before any request is started.
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "appointmentDate", selectedDate);
        // Only onDaySelect acts. The item, data, month and week callbacks are left empty, so
        // changing month or week alone fetches nothing.
        collapsibleCalendar.setCalendarListener(new CollapsibleCalendar.CalendarListener() {
            @Override
            public void onDaySelect() {
                // Repeats onCreate's date handling for the newly tapped day, so selectedDate and
                // selectedDateSeconds stay in step with the calendar.
                year = collapsibleCalendar.getSelectedDay().getYear();
                month = collapsibleCalendar.getSelectedDay().getMonth() + 1; // the calendar's month is zero-based
                day = collapsibleCalendar.getSelectedDay().getDay();

                if (month < 10 && day < 10) {
                    try {
                        selectedDate = year + "-0" + month + "-0" + day;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (month < 10) {
                    try {
                        selectedDate = year + "-0" + month + "-" + day;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (day < 10) {
                    try {
                        selectedDate = year + "-" + month + "-0" + day;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        selectedDate = year + "-" + month + "-" + day;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // If parsing fails, selectedDateSeconds keeps the previous day's value while
                // selectedDate already holds the new text.
                try {
                    String dateInString = selectedDate;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date1 = sdf.parse(dateInString);
                    selectedDateSeconds = date1.getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "appointmentDate", selectedDate);
                // Each day tap starts a new task. Running tasks are not cancelled, and each one
                // rebuilds the shared lists and views when it finishes.
                new getAvailableSlotsOnSelectedDate().execute();
            }

            @Override
            public void onItemClick(View v) {
            }

            @Override
            public void onDataUpdate() {
            }

            @Override
            public void onMonthChange() {
            }

            @Override
            public void onWeekChange(int i) {
            }
        });

        // Starts the first load for the day the calendar opened on.
        new getAvailableSlotsOnSelectedDate().execute();
    }

    @Override
    public void onResume() {
        try {
            // The count is cleared before refreshing so a slot can be booked again after returning
            // from the booking screen. Any error here is reported through
            // Utility.addExceptionDetails instead of ending the activity.
            slotSelectionCount = 0;
            super.onResume();
            new getAvailableSlotsOnSelectedDate().execute();
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, userEmail, userId, "Doctor Slots Activity", "on resume process");
        }
    }

    @Override
    public void selectSlot(int viewPosition, String timeSlot) {
        String time = "";
        if (timeSlot.equals("morning")) {
            if (!array_morninglist.isEmpty()) {
                time = array_morninglist.get(viewPosition).getSlot();
            } else {
                time = "";
            }
        } else if (timeSlot.equals("afternoon")) {
            if (!array_afternoonlist.isEmpty()) {
                time = array_afternoonlist.get(viewPosition).getSlot();
            } else {
                time = "";
            }
        } else if (timeSlot.equals("evening")) {
            if (!array_eveninglist.isEmpty()) {
                time = array_eveninglist.get(viewPosition).getSlot();
            } else {
                time = "";
            }
        } else {
            time = "";
        }
        // Only the first tap since the last onResume opens the booking screen.
        if (slotSelectionCount < 1) {
            // Passes every piece of doctor, clinic, date and flag context on to the booking
            // screen. isFrom is always "doctorDetails" there, whatever this screen was opened
            // from.
            Intent intent = new Intent(getApplicationContext(), BookAppointmentWithPatientDetailsActivity.class);
            intent.putExtra("appointmentDate", selectedDate);
            intent.putExtra("appointmentTime", time);
            intent.putExtra("clinicId", clinicId);
            intent.putExtra("doctorId", doctorId);
            intent.putExtra("doctorSpeciality", doctorSpeciality);
            intent.putExtra("clinicName", clinicName);
            intent.putExtra("clinicAddress", clinicAddress);
            intent.putExtra("doctorName", doctorName);
            intent.putExtra("doctorImage", doctorImage);
            intent.putExtra("doctorGender", doctorGender);
            intent.putExtra("appointmentId", appointmentId);
            intent.putExtra("isOnline", isOnline);
            intent.putExtra("isInClinic", isInClinic);
            intent.putExtra("clinicFee", clinicFee);
            intent.putExtra("slotType", slotType);
            intent.putExtra("isFrom", "doctorDetails");
            intent.putExtra("experience", ""); // this screen has no experience to show; empty hides it
            startActivity(intent);
            withOutLogin.equalsIgnoreCase("1");
            // Blocks further launches until onResume resets the count.
            slotSelectionCount++;
        }
    }

    /**
     * Acts only when all three lists are empty. It then shows the no-appointments text and calls
     * each update method, and each one hides its own header and list through its empty branch. If
     * any list has items, nothing changes.
     */
    private void updateEmptySlotsList() {
        if (array_morninglist.isEmpty() && array_afternoonlist.isEmpty() && array_eveninglist.isEmpty()) {
            textView_noAppointment.setVisibility(View.VISIBLE);
            updateAfternoonSlotList();
            updateEveningSlotList();
            updateMorningSlotList();
        }
    }

    /**
     * With items, it sets up a new AutoFitGridLayoutManager built with 250 and a new adapter over
     * the current list. With no items, it still attaches an adapter over the empty list so the
     * previous day's times disappear, then hides the header and list. In that case the old layout
     * manager is left as it was.
     */
    private void updateMorningSlotList() {
        if (!array_morninglist.isEmpty()) {
            morning_slots_recycler_view.setHasFixedSize(true);
            AutoFitGridLayoutManager lLayout = new AutoFitGridLayoutManager(getApplicationContext(), 250);
            morning_slots_recycler_view.setLayoutManager(lLayout);
            slotsAdapter = new SlotsAdapter(getApplicationContext(), array_morninglist, this);
            morning_slots_recycler_view.setAdapter(slotsAdapter);
            slotsAdapter.notifyDataSetChanged();
        } else {
            slotsAdapter = new SlotsAdapter(getApplicationContext(), array_morninglist, this);
            morning_slots_recycler_view.setAdapter(slotsAdapter);
            slotsAdapter.notifyDataSetChanged();
            appointmentSlotMorning.setVisibility(View.GONE);
            morning_slots_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same way as updateMorningSlotList for the afternoon list, header and RecyclerView.
     */
    private void updateAfternoonSlotList() {
        if (!array_afternoonlist.isEmpty()) {
            afternoon_slots_recycler_view.setHasFixedSize(true);
            AutoFitGridLayoutManager lLayout = new AutoFitGridLayoutManager(getApplicationContext(), 250);
            afternoon_slots_recycler_view.setLayoutManager(lLayout);
            afternoonSlotsAdapter = new AfternoonSlotsAdapter(getApplicationContext(), array_afternoonlist, this);
            afternoon_slots_recycler_view.setAdapter(afternoonSlotsAdapter);
            afternoonSlotsAdapter.notifyDataSetChanged();
        } else {
            afternoonSlotsAdapter = new AfternoonSlotsAdapter(getApplicationContext(), array_afternoonlist, this);
            afternoon_slots_recycler_view.setAdapter(afternoonSlotsAdapter);
            afternoonSlotsAdapter.notifyDataSetChanged();
            appointmentSlotAfternoon.setVisibility(View.GONE);
            afternoon_slots_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Works the same way as updateMorningSlotList for the evening list, header and RecyclerView.
     */
    private void updateEveningSlotList() {
        if (!array_eveninglist.isEmpty()) {
            evening_slots_recycler_view.setHasFixedSize(true);
            AutoFitGridLayoutManager lLayout = new AutoFitGridLayoutManager(getApplicationContext(), 250);
            evening_slots_recycler_view.setLayoutManager(lLayout);
            eveningSlotsAdapter = new EveningSlotsAdapter(getApplicationContext(), array_eveninglist, this);
            evening_slots_recycler_view.setAdapter(eveningSlotsAdapter);
            eveningSlotsAdapter.notifyDataSetChanged();
        } else {
            eveningSlotsAdapter = new EveningSlotsAdapter(getApplicationContext(), array_eveninglist, this);
            evening_slots_recycler_view.setAdapter(eveningSlotsAdapter);
            eveningSlotsAdapter.notifyDataSetChanged();
            appointmentSlotEvening.setVisibility(View.GONE);
            evening_slots_recycler_view.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the slot adapters, through the interface, the activity itself as their Context.
     */
    @Override
    public Context getContext() {
        return this;
    }


    /**
     * AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
     * worker thread. Views and lists are therefore only touched in the first and last steps.
     */
    private class getAvailableSlotsOnSelectedDate extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog before the lists are reset, so it covers the whole reload.
            dialog.show();

            // New list objects are assigned, not cleared in place. Adapters built earlier keep
            // their old lists until the update methods build new adapters.
            array_morninglist = new ArrayList<>();
            array_morninglist.clear();
            array_afternoonlist = new ArrayList<>();
            array_afternoonlist.clear();
            array_eveninglist = new ArrayList<>();
            array_eveninglist.clear();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {

            JSONObject jsonobject = null;
            try {
                // Any failure of the request is logged and reported, and null is returned, which
                // onPostExecute treats as "no response".
                jsonobject = WebServiceClass.getSlotsForAppointment(getApplicationContext(), slotType);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Doctor Slots Activity", "get available slots async task do in background process");
            }
            return jsonobject;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                super.onPostExecute(jsonObject);
                System.out.println("========= JSON ========= " + jsonObject);

                // A null response skips all list and view updates. Only the finally block runs, to
                // dismiss the dialog.
                if (jsonObject != null) {
                    try {
                        // The lists are replaced again, so items added by an overlapping task are
                        // dropped before this response is applied.
                        array_morninglist = new ArrayList<>();
                        array_morninglist.clear();
                        array_afternoonlist = new ArrayList<>();
                        array_afternoonlist.clear();
                        array_eveninglist = new ArrayList<>();
                        array_eveninglist.clear();

                        // Only responseCode 200 is read for slots. Any other code is handled as
                        // having no times.
                        if (jsonObject.getInt("responseCode") == 200) {
                            // The current time and each slot time both come from DateUtility. They
                            // are compared only when the selected day is today.
                            int currentTimeSeconds = DateUtility.getSecondsFromCurrentTime();
                            int timeintSeconds;
                            // A date earlier than today shows no slots, whatever the server
                            // returned. A selectedDateSeconds of 0 means the date never parsed, and
                            // it is not treated as past.
                            if (selectedDateSeconds < todayDateSeconds && selectedDateSeconds != 0) {
                                updateEmptySlotsList();
                            } else {
                                // The no-appointments text is hidden first and shown again by
                                // updateEmptySlotsList if all three periods end up empty.
                                textView_noAppointment.setVisibility(View.GONE);
                                // optJSONArray returns null when "details" is absent. length()
                                // then throws, and the inner catch reports the error. Only the
                                // first element of the array is read.
                                JSONArray timerSlotArray = jsonObject.optJSONArray("details");
                                if (timerSlotArray.length() != 0) {
                                    JSONObject jobject = timerSlotArray.getJSONObject(0);
                                    // getJSONArray throws JSONException if any of the three keys
                                    // is missing, so all three periods must be present for any
                                    // slots to show.
                                    JSONArray morningSlotArray = jobject.getJSONArray("morning");
                                    JSONArray afternoonSlotArray = jobject.getJSONArray("afternoon");
                                    JSONArray eveningSlotArray = jobject.getJSONArray("evening");

                                    // The header and list are made visible before filtering. If
                                    // every one of today's morning times has already passed, the
                                    // list ends up empty and updateMorningSlotList hides them
                                    // again.
                                    if (morningSlotArray.length() != 0) {
                                        appointmentSlotMorning.setVisibility(View.VISIBLE);
                                        morning_slots_recycler_view.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < morningSlotArray.length(); i++) {
                                            String slotTime = morningSlotArray.getString(i);
                                            timeintSeconds = DateUtility.getSecondsFromTime(slotTime);
                                            // For today, a time is kept only when it is strictly
                                            // later than now, so a slot equal to the current time
                                            // is dropped. Any later day keeps every time in the
                                            // array.
                                            if (selectedDateSeconds == todayDateSeconds) {
                                                if (timeintSeconds > currentTimeSeconds) {
                                                    morningSlotsList = new MorningSlotsList(slotTime);
                                                    array_morninglist.add(morningSlotsList);
                                                }
                                            } else {
                                                morningSlotsList = new MorningSlotsList(slotTime);
                                                array_morninglist.add(morningSlotsList);
                                            }
                                        }
                                    }
                                    // This is called even when the array is empty, so a previous
                                    // day's morning times are cleared and the section is hidden.
                                    updateMorningSlotList();


                                    // Uses the same today-only filter as the morning block, for
                                    // afternoon times.
                                    if (afternoonSlotArray.length() != 0) {
                                        appointmentSlotAfternoon.setVisibility(View.VISIBLE);
                                        afternoon_slots_recycler_view.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < afternoonSlotArray.length(); i++) {
                                            String slotTime = afternoonSlotArray.getString(i);
                                            timeintSeconds = DateUtility.getSecondsFromTime(slotTime);
                                            if (selectedDateSeconds == todayDateSeconds) {
                                                if (timeintSeconds > currentTimeSeconds) {
                                                    afterNoonSlotsList = new AfterNoonSlotsList(slotTime);
                                                    array_afternoonlist.add(afterNoonSlotsList);
                                                }
                                            } else {
                                                afterNoonSlotsList = new AfterNoonSlotsList(slotTime);
                                                array_afternoonlist.add(afterNoonSlotsList);
                                            }
                                        }
                                    }
                                    // Also called for an empty array, which clears and hides the
                                    // afternoon section.
                                    updateAfternoonSlotList();


                                    // Uses the same today-only filter as the morning block, for
                                    // evening times.
                                    if (eveningSlotArray.length() != 0) {
                                        appointmentSlotEvening.setVisibility(View.VISIBLE);
                                        evening_slots_recycler_view.setVisibility(View.VISIBLE);
                                        for (int i = 0; i < eveningSlotArray.length(); i++) {
                                            String slotTime = eveningSlotArray.getString(i);
                                            timeintSeconds = DateUtility.getSecondsFromTime(slotTime);
                                            if (selectedDateSeconds == todayDateSeconds) {
                                                if (timeintSeconds > currentTimeSeconds) {
                                                    eveningSlotsList = new EveningSlotsList(slotTime);
                                                    array_eveninglist.add(eveningSlotsList);
                                                }
                                            } else {
                                                eveningSlotsList = new EveningSlotsList(slotTime);
                                                array_eveninglist.add(eveningSlotsList);
                                            }
                                        }
                                    }
                                    // Also called for an empty array, which clears and hides the
                                    // evening section.
                                    updateEveningSlotList();
                                    // Runs after all three periods are filled, so the
                                    // no-appointments text shows only when every period ended up
                                    // empty, either from the server or after filtering.
                                    updateEmptySlotsList();
                                } else {
                                    // An empty "details" array leaves all three lists empty, so
                                    // updateEmptySlotsList hides every section.
                                    Toast.makeText(getApplicationContext(), "Empty 1", Toast.LENGTH_LONG).show();
                                    updateEmptySlotsList();
                                }
                            }
                        } else {
                            // With a code other than 200 the lists stay empty, and the same empty
                            // handling applies.
                            Toast.makeText(getApplicationContext(), "Empty 2", Toast.LENGTH_LONG).show();
                            updateEmptySlotsList();

                        }
                    } catch (Throwable e) {
                        // The inner catch handles JSON and view errors from the response. It
                        // reports them with a different context text from the request error.
                        dialog.dismiss();
                        e.printStackTrace();
                        Utility.addExceptionDetails(e, userEmail, userId, "Doctor Slots Activity", "get available slots async task on post executive");
                    }
                }
            } catch (Throwable e) {
                // The outer catch handles errors raised before the inner try, such as from
                // super.onPostExecute or the log line.
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId, "Doctor Slots Activity", "get available slots async task on post executive");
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
