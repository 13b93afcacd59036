/*
 * Shows the free appointment slots of one doctor for a chosen day and opens the booking screen
 * when a slot is tapped. onCreate reads the doctor, clinic and mode from the launching intent into
 * static fields and works out slotType. It then starts a fetch of today's slots. Each date change
 * (today, tomorrow or a picker date) sets selectedDate and selectedDateSeconds, stores the date
 * under the "appointmentDate" preference and starts getAvailableSlotsOnSelectedDate. That task
 * sorts the returned times into morning, afternoon and evening lists and hands them to a
 * SlotSelectionAdapter. Tapping a slot calls selectSlot, which forwards the date, time and every
 * intent value to BookAppointmentWithPatientDetailsActivity.
 */
package com.aldenia.app.slot_selection;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.adapters.AfternoonSlotsAdapter;
import com.aldenia.app.adapters.EveningSlotsAdapter;
import com.aldenia.app.adapters.SlotsAdapter;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.repositories.AfterNoonSlotsList;
import com.aldenia.app.repositories.EveningSlotsList;
import com.aldenia.app.repositories.MorningSlotsList;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.views.SlotSelectionViewInterface;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The date, its seconds value and the three slot lists are fields that the click handlers, the
 * fetch task and selectSlot all read and replace on the UI thread.
 */
public class SlotSelectionActivity extends BaseCallActivity implements SlotSelectionViewInterface,
        View.OnClickListener {

    TextView slots_select_date, slots_today, slots_tomorrow;
    ImageView slots_select_date_icon;
    LinearLayout ll_slots_select_date, ll_clinic_details, ll_experience, ll_fee;
    DatePickerDialog picker;
    String userEmail;
    /**
     * Both are yyyy-MM-dd strings computed once in onCreate, so the today and tomorrow buttons
     * keep the values from when the screen was created.
     */
    String _today, _tomorrow;
    TextView appointmentSlotMorning, appointmentSlotAfternoon, appointmentSlotEvening,
            textViewDoctor, textViewClinic, textViewappointmentHeading, textNoappointments, tv_selectTime_hdr, tv_doc_fee_txt;
    RecyclerView rv_slotDetails;
    TextView tv_noAppointment;
    /**
     * dialog is shown for the length of every fetch; internetFailureDialog is shown instead of
     * starting a fetch when no connection is found.
     */
    public Dialog dialog, internetFailureDialog;
    ImageView imageDoctor;
    /**
     * These are static, so they are shared by every instance of the class; each onCreate blanks
     * them and then refills them from its own intent.
     */
    public static String clinicId, clinicName, clinicAddress, doctorName, doctorId, doctorImage, doctorGender, isOnline,
            isInClinic, clinicFee, doctorSpeciality, isFrom, selectedDate, appointmentId, slotType, doctorServices,
            doctorExperience;
    private TextView tv_title_txt;
    private ImageView iv_backPress;
    String userId;
    AfternoonSlotsAdapter afternoonSlotsAdapter;
    EveningSlotsAdapter eveningSlotsAdapter;
    SlotsAdapter slotsAdapter;
    TextView tv_book_apt_doc_experience;
    TextView tv_doc_services_txt;
    /**
     * Rebuilt on every fetch; selectSlot uses a tapped position as an index into the list named by
     * its slot string.
     */
    ArrayList<MorningSlotsList> array_morninglist;
    ArrayList<AfterNoonSlotsList> array_afternoonlist;
    ArrayList<EveningSlotsList> array_eveninglist;
    EveningSlotsList eveningSlotsList;
    AfterNoonSlotsList afterNoonSlotsList;
    MorningSlotsList morningSlotsList;
    /**
     * Read from the "without_login" preference and may be null when that key was never written.
     */
    String withOutLogin;

    private static final String TAG = "SlotActivity...";
    /**
     * Counts booking screens opened since the last onResume; selectSlot opens one only while this
     * is 0.
     */
    private int slotSelectionCount = 0;

    /**
     * The three patient values are filled only when isFrom is "appointmentDetails" or
     * "AppointmentsFragment", and are forwarded only in those same cases.
     */
    private String patientAge = "";
    private String patientGender = "";
    private String reasonForVisit = "";

    private int year, month, day;

    /**
     * Both hold seconds since the epoch.
     */
    long selectedDateSeconds, todayDateSeconds;
    TextView tv_clinic_name, tv_clinic_address;
    ViewGroup apt_root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slot_selction);

        rv_slotDetails = findViewById(R.id.rv_slotDetails);
        tv_noAppointment = findViewById(R.id.tv_noAppointment);
        textViewDoctor = findViewById(R.id.doctorName);
        textViewClinic = findViewById(R.id.clinicName);
        textNoappointments = findViewById(R.id.textNoappointments);
        imageDoctor = findViewById(R.id.doctorImage);
        slots_select_date_icon = findViewById(R.id.slots_select_date_icon);
        ll_fee = findViewById(R.id.ll_fee);
        ll_experience = findViewById(R.id.ll_experience);
        tv_selectTime_hdr = findViewById(R.id.tv_selectTime_hdr);
        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        tv_doc_fee_txt = findViewById(R.id.tv_doc_fee_txt);
        slots_today = findViewById(R.id.slots_today);
        slots_tomorrow = findViewById(R.id.slots_tomorrow);
        ll_slots_select_date = findViewById(R.id.ll_slots_select_date);
        ll_clinic_details = findViewById(R.id.ll_clinic_details);
        tv_book_apt_doc_experience = findViewById(R.id.tv_book_apt_doc_experience);
        tv_doc_services_txt = findViewById(R.id.tv_doc_services_txt);
        slots_select_date = findViewById(R.id.slots_select_date);


        tv_clinic_address = findViewById(R.id.tv_clinic_address);
        tv_clinic_name = findViewById(R.id.tv_clinic_name);

        appointmentSlotMorning = findViewById(R.id.appointmentSlotMorning);
        appointmentSlotAfternoon = findViewById(R.id.appointmentSlotAfternoon);
        appointmentSlotEvening = findViewById(R.id.appointmentSlotEvening);

        iv_backPress.setOnClickListener(this);
        tv_title_txt.setText("Select Time Slot");

        // Both dialogs belong to this instance and are created with it.
        dialog = AVUtils.getAnimDialog(SlotSelectionActivity.this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(SlotSelectionActivity.this);
        // Every static field is blanked first, so values from an earlier instance don't remain for
        // keys this intent doesn't carry.
        clinicId = "";
        clinicName = "";
        clinicAddress = "";
        doctorName = "";
        doctorId = "";
        doctorImage = "";
        doctorGender = "";
        isOnline = "";
        isInClinic = "";
        clinicFee = "";
        doctorSpeciality = "";
        isFrom = "";
        selectedDate = "";
        appointmentId = "";

        slotType = "";
        doctorServices = "";
        doctorExperience = "";
        // This "0" is only a fallback, because the extra read below replaces it and may leave
        // null, which the slotType branches then handle.
        isOnline = "0";
        isInClinic = "0";
        isFrom = getIntent().getStringExtra("isFrom");
        clinicId = getIntent().getStringExtra("clinicId");
        doctorId = getIntent().getStringExtra("doctorId");
        doctorSpeciality = getIntent().getStringExtra("doctorSpeciality");
        doctorImage = getIntent().getStringExtra("doctorImage");
        doctorGender = getIntent().getStringExtra("doctorGender");
        doctorName = getIntent().getStringExtra("doctorName");
        clinicName = getIntent().getStringExtra("clinicName");
        clinicAddress = getIntent().getStringExtra("clinicAddress");
        appointmentId = getIntent().getStringExtra("appointmentId");
        doctorServices = getIntent().getStringExtra("doctorServices");
        doctorExperience = getIntent().getStringExtra("doctorExperience");
        clinicFee = getIntent().getStringExtra("clinicFee");
        isOnline = getIntent().getStringExtra("isOnline");
        try {
            isInClinic = getIntent().getStringExtra("isInClinic");
        } catch (Exception e) {
            e.printStackTrace();
        }

        reasonForVisit = "";
        // The two isFrom values that carry patient details get them copied here; for any other
        // caller the fields stay empty.
        if (isFrom.equalsIgnoreCase("appointmentDetails") || isFrom.equalsIgnoreCase("AppointmentsFragment")) {
            patientAge = getIntent().getStringExtra("patientAge");
            patientGender = getIntent().getStringExtra("patientGender");
            reasonForVisit = getIntent().getStringExtra("reasonForVisit");
        }
        // slotType is decided in one of three ways. From "doctorDetails" it is taken from the
        // intent as given. Otherwise isOnline "1" gives "vc" and any other value gives "normal".
        // When isOnline is missing, the type is "normal" and both flags and the fee become "0".
        if (isFrom.equalsIgnoreCase("doctorDetails")) {
            slotType = getIntent().getStringExtra("slotType");
            if (isOnline == null) {
                isOnline = "0";
                isInClinic = "0";
                clinicFee = "0";
            }
        } else if (isOnline != null) {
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

        // The clinic name and address block is shown only for "normal" slots, so a "vc" slot hides
        // it.
        if (slotType.equalsIgnoreCase("normal")) {
            ll_clinic_details.setVisibility(View.VISIBLE);
        } else {
            ll_clinic_details.setVisibility(View.GONE);
        }

        // All three preference reads default to null when the key is absent.
        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        userEmail = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        withOutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", null);

        String str_doctor_name = "";
        str_doctor_name = doctorName;
        // Names longer than 20 characters are cut to their first 19 plus "...", so a 25-character
        // name is shown as 22 characters.
        if (doctorName.length() > 20) {
            str_doctor_name = doctorName.substring(0, 19) + "...";
        }
        textViewDoctor.setText("Dr. " + str_doctor_name);
        textViewClinic.setText(doctorSpeciality);
        // An empty experience string hides the whole experience row; any other value is shown
        // after " Experience: ".
        if (doctorExperience.equalsIgnoreCase("")) {
            ll_experience.setVisibility(View.GONE);
        } else {
            tv_book_apt_doc_experience.setText(" Experience: " + doctorExperience);
        }
        // Services longer than 200 characters are cut to 200 plus "..."; an empty string leaves
        // the text view as the layout set it.
        if (doctorServices.length() > 0) {
            String doc_services;
            if (doctorServices.length() > 200) {
                doc_services = doctorServices.substring(0, 200) + "...";
            } else {
                doc_services = doctorServices;
            }
            tv_doc_services_txt.setText(doc_services);
        }
        tv_clinic_name.setText(clinicName);
        tv_clinic_address.setText(clinicAddress);

        // Only the null case has an effect here: isInClinic becomes "-1" and the fee "0", and
        // those values are forwarded to the booking screen.
        if (isInClinic != null) {
            if (isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("1")) {

            } else if (isOnline.equalsIgnoreCase("1") && isInClinic.equalsIgnoreCase("0")) {
            } else if (isOnline.equalsIgnoreCase("0")) {
                if (isInClinic.equalsIgnoreCase("1")) {
                }
            }
        } else {
            isInClinic = "-1";
            clinicFee = "0";
        }
        // The fee row is hidden for the two appointment callers; otherwise the fee is shown with
        // "/-" appended, so "500" appears as "500/-".
        if (isFrom.equalsIgnoreCase("appointmentDetails") || isFrom.equalsIgnoreCase("AppointmentsFragment")) {
            ll_fee.setVisibility(View.GONE);
        } else {
            tv_doc_fee_txt.setText(clinicFee + "/-");
        }
        ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage, doctorGender, imageDoctor);
        // Empty lists exist before the first result arrives, so a selectSlot or an emptiness check
        // made earlier finds empty lists and no null.
        array_morninglist = new ArrayList<>();
        array_afternoonlist = new ArrayList<>();
        array_eveninglist = new ArrayList<>();
        // If parsing fails, todayDateSeconds keeps its default of 0.
        try {
            CharSequence s = DateFormat.format("yyyy-MM-dd", new Date().getTime());
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = null;
            d1 = dateFormatter.parse(String.valueOf(s));
            long date = d1.getTime();
            // This holds seconds: local midnight of today
            // divided by 1000. Formatting to yyyy-MM-dd and parsing back drops the time of day, so
            // any moment today gives the same value.
            todayDateSeconds = date / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date = new Date();
        SimpleDateFormat template1 = new SimpleDateFormat("yyyy-MM-dd");
        _today = template1.format(date);
        Log.d(TAG, _today);

        // The screen always opens on today; the date is stored in preferences before the first
        // fetch starts, and each later date change does the same.
        selectedDate = _today;
        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "appointmentDate", selectedDate);

        // The task's onPostExecute runs on the UI thread only after onCreate returns, so
        // selectedDateSeconds is set below before the result is filtered.
        new getAvailableSlotsOnSelectedDate().execute();

        // Today starts highlighted so that it matches the date fetched above.
        slots_today.setBackgroundResource(R.drawable.btn_slot_pressed);
        slots_today.setTextColor(Color.parseColor("#ffffff"));
        // Calendar.add rolls over month and year ends, so the last day of a month gives the first
        // of the next.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = cal.getTime();
        SimpleDateFormat template2 = new SimpleDateFormat("yyyy-MM-dd");
        _tomorrow = template2.format(tomorrow);
        Log.d(TAG, _tomorrow);

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = dateFormatter.parse(selectedDate);
            long date1 = d1.getTime();
            // Also seconds at local midnight, built the same way as todayDateSeconds, so the two are
            // equal exactly when today is the selected date.
            selectedDateSeconds = date1 / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The date buttons get their listeners last, after both date strings and
        // selectedDateSeconds exist.
        slots_today.setOnClickListener(this);
        slots_tomorrow.setOnClickListener(this);
        ll_slots_select_date.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        // The back arrow is disabled when tapped, so it is enabled again here for a return to this
        // screen.
        try {
            iv_backPress.setClickable(true);
            // Resetting the counter lets the user open the booking screen once more after coming
            // back from it.
            slotSelectionCount = 0;
            super.onResume();
            // Slots are fetched again on each resume for the current selectedDate, so slots booked
            // in the meantime can drop out of the list.
            new getAvailableSlotsOnSelectedDate().execute();
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, userEmail, userId,
                    "Doctor Slots Activity", "on resume process");
        }

    }

    /**
     * The slot string picks the list, "morning", "afternoon" or "evening", and position indexes
     * it. An empty list or any other string leaves the time as "". An index out of range is caught
     * and printed, and then no screen opens.
     */
    @Override
    public void selectSlot(int position, String slot) {
        try {
            String seletedSlot = "";
            if (slot.equals("morning")) {
                if (!array_morninglist.isEmpty()) {
                    seletedSlot = array_morninglist.get(position).getSlot();
                }
            } else if (slot.equals("afternoon")) {
                if (!array_afternoonlist.isEmpty()) {
                    seletedSlot = array_afternoonlist.get(position).getSlot();
                }
            } else if (slot.equals("evening")) {
                if (!array_eveninglist.isEmpty()) {
                    seletedSlot = array_eveninglist.get(position).getSlot();
                }
            }
            // Only the first tap after a resume opens the booking screen, so fast repeated taps
            // don't stack several copies.
            if (slotSelectionCount < 1) {
                Intent intent = new Intent(getApplicationContext(), BookAppointmentWithPatientDetailsActivity.class);
                intent.putExtra("appointmentDate", selectedDate);
                intent.putExtra("appointmentTime", seletedSlot);
                intent.putExtra("clinicId", clinicId);
                intent.putExtra("doctorId", doctorId);
                intent.putExtra("doctorSpeciality", doctorSpeciality);
                intent.putExtra("clinicName", clinicName);
                intent.putExtra("clinicAddress", clinicAddress);
                intent.putExtra("doctorName", doctorName);
                intent.putExtra("doctorImage", doctorImage);
                intent.putExtra("doctorGender", doctorGender);
                intent.putExtra("appointmentId", appointmentId);
                // This sends the text as displayed, including the " Experience: " prefix, and not
                // the raw doctorExperience value.
                intent.putExtra("experience", tv_book_apt_doc_experience.getText().toString());
                intent.putExtra("isOnline", isOnline);
                intent.putExtra("isInClinic", isInClinic);
                intent.putExtra("clinicFee", clinicFee);
                intent.putExtra("slotType", slotType);
                intent.putExtra("isFrom", isFrom);
                // The patient extras are sent only for the same two callers that filled them in
                // onCreate.
                if (isFrom.equalsIgnoreCase("appointmentDetails") || isFrom.equalsIgnoreCase("AppointmentsFragment")) {
                    intent.putExtra("patientAge", patientAge);
                    intent.putExtra("patientGender", patientGender);
                    intent.putExtra("reasonForVisit", reasonForVisit);
                }
                startActivity(intent);
                if (withOutLogin.equalsIgnoreCase("1")) {
                }
                // The count is raised only after startActivity has returned without an exception.
                slotSelectionCount++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Disabling the arrow first keeps a second tap from running this again while the
            // screen closes; onResume enables it again.
            case R.id.iv_backPress:
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;
            case R.id.ll_slots_select_date:
                // The date label reads "Select Date" until a picker date is chosen, and the today
                // and tomorrow buttons set that text back.
                if (slots_select_date.getText().toString().trim().equalsIgnoreCase("Select Date")) {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    int mMonth = c.get(Calendar.MONTH);
                    int mYear = c.get(Calendar.YEAR);


                    // The picker opens on the current date because no picker date is selected yet.
                    picker = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String s;
                                    String sm;
                                    // Day and month are padded to two digits, so 5 becomes "05".
                                    // This keeps selectedDate in yyyy-MM-dd form for
                                    // convertToSeconds and the slot filtering.
                                    if (dayOfMonth < 10)
                                        s = "0" + String.valueOf(dayOfMonth);
                                    else
                                        s = String.valueOf(dayOfMonth);
                                    // DatePicker months are zero-based, so January arrives as 0
                                    // and is shifted to 1 before padding.
                                    monthOfYear = monthOfYear + 1;
                                    if (monthOfYear < 10)
                                        sm = "0" + String.valueOf(monthOfYear);
                                    else
                                        sm = String.valueOf(monthOfYear);
                                    // The label uses dd-MM-yyyy and selectedDate uses yyyy-MM-dd;
                                    // the else branch below parses the label in that dd-MM-yyyy
                                    // form.
                                    slots_select_date.setText(s + "-" + sm + "-" + year);
                                    selectedDate = year + "-" + sm + "-" + s;
                                    // selectedDateSeconds must be updated before the fetch starts,
                                    // because onPostExecute compares it with todayDateSeconds.
                                    convertToSeconds();
                                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "appointmentDate", selectedDate);
                                    // No fetch is started when there's no connection, yet the date
                                    // fields and highlights still change to the picked day.
                                    try {
                                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                                            new getAvailableSlotsOnSelectedDate().execute();
                                        } else {
                                            internetFailureDialog.show();
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    // The picked date is highlighted and both the today and
                                    // tomorrow buttons go back to their default look.
                                    slots_today.setBackgroundResource(R.drawable.btn_slot_default);
                                    slots_today.setTextColor(Color.parseColor("#555555"));
                                    slots_tomorrow.setBackgroundResource(R.drawable.btn_slot_default);
                                    slots_tomorrow.setTextColor(Color.parseColor("#555555"));
                                    ll_slots_select_date.setBackgroundResource(R.drawable.btn_slot_pressed);
                                    slots_select_date.setTextColor(Color.parseColor("#ffffff"));
                                    slots_select_date_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                                }
                            }, mYear, mMonth, mDay);
                } else {
                    // A picker date is already on the label, so the dialog is seeded from it:
                    // dd-MM-yyyy text is turned into yyyy-MM-dd and then split into parts by
                    // DateUtility.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String inputDateStr = slots_select_date.getText().toString().trim();
                    Date date = null;
                    try {
                        date = inputFormat.parse(inputDateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String outputDateStr = outputFormat.format(date);
                    int mDay = Integer.parseInt(DateUtility.getDate(outputDateStr));
                    // The month is shifted back by 1 to the zero-based form the DatePickerDialog
                    // constructor expects, so 12 becomes 11.
                    int mMonth = Integer.parseInt(DateUtility.getMonth(outputDateStr)) - 1;
                    int mYear = Integer.parseInt(DateUtility.getYear(outputDateStr));

                    // Same handling as the listener above: pad, store both date forms, convert to
                    // seconds, save the preference, fetch and highlight.
                    picker = new DatePickerDialog(this,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String s;
                                    String sm;
                                    if (dayOfMonth < 10)
                                        s = "0" + String.valueOf(dayOfMonth);
                                    else
                                        s = String.valueOf(dayOfMonth);
                                    monthOfYear = monthOfYear + 1;
                                    if (monthOfYear < 10)
                                        sm = "0" + String.valueOf(monthOfYear);
                                    else
                                        sm = String.valueOf(monthOfYear);
                                    slots_select_date.setText(s + "-" + sm + "-" + year);
                                    selectedDate = year + "-" + sm + "-" + s;
                                    convertToSeconds();
                                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "appointmentDate", selectedDate);
                                    try {
                                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                                            new getAvailableSlotsOnSelectedDate().execute();
                                        } else {
                                            internetFailureDialog.show();
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    slots_today.setBackgroundResource(R.drawable.btn_slot_default);
                                    slots_today.setTextColor(Color.parseColor("#555555"));
                                    slots_tomorrow.setBackgroundResource(R.drawable.btn_slot_default);
                                    slots_tomorrow.setTextColor(Color.parseColor("#555555"));
                                    ll_slots_select_date.setBackgroundResource(R.drawable.btn_slot_pressed);
                                    slots_select_date.setTextColor(Color.parseColor("#ffffff"));
                                    slots_select_date_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
                                }
                            }, mYear, mMonth, mDay);
                }

                // Dates can be picked from today up to 14 days ahead
                picker.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                // 1209600000 ms is 14 × 24 × 3600 × 1000, and one second is subtracted, so the
                // last day offered is the one 14 days ahead.
                picker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000 + 1209600000L);
                picker.show();
                break;
            case R.id.slots_today:

                // Choosing today gives selectedDateSeconds the same value as todayDateSeconds, so
                // the fetch keeps only slots later than now.
                selectedDate = _today;
                convertToSeconds();
                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "appointmentDate", selectedDate);
                try {
                    if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                        new getAvailableSlotsOnSelectedDate().execute();
                    } else {
                        internetFailureDialog.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                slots_today.setBackgroundResource(R.drawable.btn_slot_pressed);
                slots_today.setTextColor(Color.parseColor("#ffffff"));

                slots_tomorrow.setBackgroundResource(R.drawable.btn_slot_default);
                slots_tomorrow.setTextColor(Color.parseColor("#555555"));

                ll_slots_select_date.setBackgroundResource(R.drawable.btn_slot_default);
                slots_select_date.setTextColor(Color.parseColor("#555555"));
                // The label goes back to "Select Date", so the next picker opens on the current
                // date and not on the last picked one.
                slots_select_date.setText("Select Date");
                slots_select_date_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));

                break;
            case R.id.slots_tomorrow:

                // Tomorrow's seconds are larger than today's, so every returned slot is listed
                // with no time-of-day filter.
                selectedDate = _tomorrow;
                convertToSeconds();

                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "appointmentDate", selectedDate);

                try {
                    if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                        new getAvailableSlotsOnSelectedDate().execute();
                    } else {
                        internetFailureDialog.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                slots_today.setBackgroundResource(R.drawable.btn_slot_default);
                slots_today.setTextColor(Color.parseColor("#555555"));

                slots_tomorrow.setBackgroundResource(R.drawable.btn_slot_pressed);
                slots_tomorrow.setTextColor(Color.parseColor("#ffffff"));

                ll_slots_select_date.setBackgroundResource(R.drawable.btn_slot_default);
                slots_select_date.setTextColor(Color.parseColor("#555555"));
                slots_select_date.setText("Select Date");
                slots_select_date_icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));


                break;
            default:
                break;
        }

    }

    /**
     * Turns selectedDate into seconds at local midnight, the same unit as todayDateSeconds. On a
     * parse failure the previous value is kept.
     */
    private void convertToSeconds() {
        // SimpleDateFormat parses in the default time zone, the same zone used for
        // todayDateSeconds, so equal dates give equal seconds.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = dateFormatter.parse(selectedDate);
            long date1 = d1.getTime();
            selectedDateSeconds = date1 / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * A new adapter is built from the current list objects on each call, so the lists of the
     * latest fetch are the ones shown.
     */
    private void setRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The activity is passed as both the context and the view interface through which slot
        // taps reach selectSlot.
        SlotSelectionAdapter slotSelectionAdapter = new SlotSelectionAdapter(apt_root, linearLayoutManager, this, array_morninglist, array_afternoonlist, array_eveninglist, this);
        rv_slotDetails.setAdapter(slotSelectionAdapter);
        rv_slotDetails.setLayoutManager(linearLayoutManager);
        rv_slotDetails.setHasFixedSize(true);
    }

    /**
     * Returns the activity itself; the color lookups in the click handlers use it.
     */
    @Override
    public Context getContext() {

        return this;
    }

    /**
     * Each instance handles one fetch. It shows the loading dialog, requests slots for slotType in
     * the background, then fills the three lists on the UI thread and shows either the list or the
     * no-appointment message.
     */
    private class getAvailableSlotsOnSelectedDate extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The lists are swapped for empty ones before the request, so a tap during loading
            // finds nothing to index.
            dialog.show();
            array_morninglist = new ArrayList<>();
            array_morninglist.clear();
            array_afternoonlist = new ArrayList<>();
            array_afternoonlist.clear();
            array_eveninglist = new ArrayList<>();
            array_eveninglist.clear();

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Only the context and slotType are passed here; the date is filtered afterwards
                // in onPostExecute using selectedDateSeconds.
                return WebServiceClass.getDoctorSlots(getApplicationContext(), slotType);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId,
                        "Doctor Slots Activity", "get available slots async task do in background process");
                // Any failure is reported and turned into a null result, which onPostExecute
                // treats as no slots.
                return null;
            }
        }

        /**
         * A result is parsed only when its responseCode is 200; any other code leaves the lists
         * empty and leads to the no-appointment view. The finally block always runs the display
         * step and dismisses the dialog.
         */
        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                super.onPostExecute(result);

                // Prints the whole response to standard output.
                System.out.println("========= JSON ========= " + result);

                if (result != null) {
                    try {
                        // The lists are replaced once more, so nothing left from an earlier fetch
                        // stays mixed with this result.
                        array_morninglist = new ArrayList<>();
                        array_morninglist.clear();
                        array_afternoonlist = new ArrayList<>();
                        array_afternoonlist.clear();
                        array_eveninglist = new ArrayList<>();
                        array_eveninglist.clear();
                        if (result.getInt("responseCode") == 200) {

                            // For today only slots later than the current time are listed
                            int currentTimeInSeconds = DateUtility.getSecondsFromCurrentTime();
                            // Past dates give no slots. A selectedDateSeconds of 0, its value when
                            // a date never parsed, lets slots through, and then they are listed
                            // unfiltered unless todayDateSeconds is also 0.
                            if (selectedDateSeconds >= todayDateSeconds ||
                                    selectedDateSeconds == 0) {
                                // If "details" is missing, optJSONArray gives null, the length
                                // call below throws, and the catch reports it with the lists still
                                // empty.
                                JSONArray detailsArray = result.optJSONArray("details");
                                if (detailsArray.length() != 0) {
                                    // Only the first element of "details" is read, and all three
                                    // arrays must be in it, because getJSONArray throws when a key
                                    // is absent.
                                    JSONObject timeObject = detailsArray.getJSONObject(0);
                                    JSONArray morningArray = timeObject.getJSONArray("morning");
                                    JSONArray afternoonArray = timeObject.getJSONArray("afternoon");
                                    JSONArray eveningArray = timeObject.getJSONArray("evening");
                                    if (morningArray.length() != 0) {
                                        for (int mrng = 0; mrng < morningArray.length(); mrng++) {
                                            String selectedMrngSlot = morningArray.getString(mrng);
                                            // Each time string is converted to seconds so it can
                                            // be compared with the current time of day.
                                            int selectedMrngTimeInSeconds = DateUtility.getSecondsFromTime(selectedMrngSlot);

                                            // The filter applies only when the selected date is
                                            // today. For example, if now converts to 50400, a slot
                                            // converting to 50400 is dropped and one converting to
                                            // 52200 is kept.
                                            if (selectedDateSeconds == todayDateSeconds) {
                                                if (selectedMrngTimeInSeconds > currentTimeInSeconds) {

                                                    morningSlotsList = new MorningSlotsList(selectedMrngSlot);
                                                    array_morninglist.add(morningSlotsList);

                                                }
                                            } else {
                                                morningSlotsList = new MorningSlotsList(selectedMrngSlot);
                                                array_morninglist.add(morningSlotsList);

                                            }

                                        }
                                    }
                                    if (afternoonArray.length() != 0) {
                                        for (int aftn = 0; aftn < afternoonArray.length(); aftn++) {
                                            String selectedAfterNoonSlot = afternoonArray.getString(aftn);
                                            int selectedAftn = DateUtility.getSecondsFromTime(selectedAfterNoonSlot);

                                            // Afternoon slots follow the same rule: filtered
                                            // against now only for today, all kept for later
                                            // dates.
                                            if (selectedDateSeconds == todayDateSeconds) {
                                                if (selectedAftn > currentTimeInSeconds) {

                                                    afterNoonSlotsList = new AfterNoonSlotsList(selectedAfterNoonSlot);
                                                    array_afternoonlist.add(afterNoonSlotsList);


                                                }
                                            } else {
                                                afterNoonSlotsList = new AfterNoonSlotsList(selectedAfterNoonSlot);
                                                array_afternoonlist.add(afterNoonSlotsList);


                                            }

                                        }
                                    }
                                    if (eveningArray.length() != 0) {
                                        for (int evng = 0; evng < eveningArray.length(); evng++) {
                                            String selectedEveningSlot = eveningArray.getString(evng);
                                            int selectedEvng = DateUtility.getSecondsFromTime(selectedEveningSlot);

                                            // Evening slots follow the same rule as morning and
                                            // afternoon.
                                            if (selectedDateSeconds == todayDateSeconds) {
                                                if (selectedEvng > currentTimeInSeconds) {

                                                    eveningSlotsList = new EveningSlotsList(selectedEveningSlot);
                                                    array_eveninglist.add(eveningSlotsList);

                                                }

                                            } else {
                                                eveningSlotsList = new EveningSlotsList(selectedEveningSlot);
                                                array_eveninglist.add(eveningSlotsList);

                                            }

                                        }

                                    }


                                }


                            }
                        }
                    } catch (Throwable e) {
                        // A parse failure part-way leaves the slots added so far in the lists, and
                        // the finally block still shows them.
                        dialog.dismiss();
                        e.printStackTrace();
                        Utility.addExceptionDetails(e, userEmail, userId,
                                "Doctor Slots Activity", "get available slots async task on post executive");
                    }

                }
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, userEmail, userId,
                        "Doctor Slots Activity", "get available slots async task on post executive");
            } finally {
                try {
                    // The list is shown when any of the three lists has a slot; otherwise the
                    // no-appointment text replaces it and the header is hidden.
                    if (array_morninglist.size() == 0 &&
                            array_afternoonlist.size() == 0 && array_eveninglist.size() == 0) {
                        rv_slotDetails.setVisibility(View.GONE);
                        tv_noAppointment.setVisibility(View.VISIBLE);
                        tv_selectTime_hdr.setVisibility(View.GONE);
                    } else {
                        rv_slotDetails.setVisibility(View.VISIBLE);
                        tv_noAppointment.setVisibility(View.GONE);
                        tv_selectTime_hdr.setVisibility(View.VISIBLE);
                        // The adapter is rebuilt only when there is something to show.
                        setRecyclerView();
                    }
                    // The dialog is dismissed here on every path, including those where a catch
                    // already dismissed it.
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }

    }


}
