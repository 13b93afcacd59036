/*
 * Lets a user ask for an appointment with a doctor on a chosen date in one of six four-hour slots,
 * instead of a fixed time. onCreate reads doctor and clinic details from the intent and profile
 * values from shared preferences into mostly static fields. It builds the slot picker and, for
 * logged-in users, fetches family members to offer as name suggestions. Guests (without_login "1")
 * must verify their mobile on OtpVerificationActivity before the book button appears; logged-in
 * users book directly. BookAppointmentAsyncTask copies the form into the static fields before
 * calling the booking service with only the context. Leaving with a filled name and mobile first
 * posts a support request.
 */
package com.aldenia.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.FamilyMemberModel;
import com.aldenia.app.bookAppointmentWithPatientDetails.OtpVerificationActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.nameAdapter;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.ios_like_picker.other.MyOptionsPickerView;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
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
 * Both listener interfaces are implemented: the item-selected callbacks are empty, and onClick
 * handles the time button, the back arrow and the OTP button.
 */
public class AvailableOnRequestActivity extends BaseCallActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    /**
     * Read from shared preferences in onCreate. Because these are static, other classes can read
     * them, and each new instance overwrites the values left by the previous one.
     */
    public static String userId, name;
    /**
     * Taken from the "slotType" extra. onCreate calls equalsIgnoreCase on it, so the intent must
     * carry this extra.
     */
    public static String slotType = "";
    /**
     * Seeded from the intent and preferences in onCreate. mobile, email and appointmentDate are
     * overwritten from the form when a background task runs, just before its service call.
     */
    public static String clinicId, doctorId, appointmentDate, appointmentTime, mobile, email, appointmentId, doctorImage, doctorGender;
    /**
     * "1" when slotType is "vc" (ignoring case), otherwise "0"; set once in onCreate.
     */
    public static String online;
    TextView textDoctorName, textClinicName;
    DatePickerDialog picker;
    Button btn_date, buttonAppointment;
    ImageView imageDoctor;
    /**
     * dialog is the loading indicator shown while each background task runs, and
     * internetFailureDialog is shown when no connection is found. Both are recreated in onCreate
     * for the current instance.
     */
    public static Dialog dialog, internetFailureDialog;
    AutoCompleteTextView inputPatientName;
    EditText inputPatientMobile, inputPatientEmail, et_reason;
    /**
     * Built in prepareData before the layout is set. It is only shown from the time button's
     * click, and its listener only writes to btn_time when an option is chosen, after the views
     * exist.
     */
    MyOptionsPickerView singlePickerTime;
    Button btn_time, OtpBTN;
    /**
     * Start and end of the chosen slot in 12-hour form, cut from the picker item. Both stay null
     * until a slot is picked.
     */
    String _fTime, _tTime;
    /**
     * 24-hour versions of _fTime and _tTime, filled in BookAppointmentAsyncTask before the booking
     * call.
     */
    public static String _fromTime, _toTime;
    private ArrayAdapter slotsToAdapter;
    String[] fromTimes = new String[]{"Select Slot", "12:00 AM - 04:00 AM", "04:00 AM - 08:00 AM", "08:00 AM - 12:00 PM", "12:00 PM - 04:00 PM", "04:00 PM - 08:00 PM", "08:00 PM - 12:00 AM"};
    private ArrayAdapter slotsFromAdapter;
    public static String patientName;
    TextView tv_book_apt_doc_speciality, tv_doc_fee_txt;
    List<String> toTimes;
    public static String clinicName, doctorName;
    private nameAdapter patientDetailsAdapter;
    ArrayList<FamilyMemberModel> familyMemberModels;
    FamilyMemberModel familyMemberModel;
    boolean followupCurrentDateSame = false;
    private ImageView iv_backPress;
    private TextView tv_title_txt;
    /**
     * "1" marks a guest session; onCreate reads it with default "0", so a missing key counts as
     * logged in.
     */
    String withoutLogin;
    String newAppointment;
    public static String otp = "";
    LinearLayout ll_experience;
    String doctorExperience;
    int count = 0;
    /**
     * Cleared in onCreate so a reason typed on an earlier visit is not sent again; refilled from
     * et_reason right before booking.
     */
    public static String complaint = "";
    private boolean onBackPress = false;
    private static String selectedDate = "";
    /**
     * Optional extras; getStringExtra gives null for a missing key, and a null clinicFee then
     * shows as "null/-" in the fee text.
     */
    String isOnline, isInClinic, clinicFee, doctorSpeciality;
    TextView resendOTP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Profile values are read before the layout is inflated. They only become visible once the
        // branches further down copy them into the fields.
        userId = AldeNiaSharedPreferenceManager.getKey(this.getApplicationContext(), "userId", null);
        name = AldeNiaSharedPreferenceManager.getKey(this.getApplicationContext(), "name", null);
        clinicId = getIntent().getStringExtra("clinicId");
        doctorId = getIntent().getStringExtra("doctorId");
        clinicName = getIntent().getStringExtra("clinicName");
        doctorName = getIntent().getStringExtra("doctorName");
        appointmentDate = getIntent().getStringExtra("appointmentDate");
        appointmentTime = getIntent().getStringExtra("appointmentTime");
        appointmentId = getIntent().getStringExtra("appointmentId");
        doctorImage = getIntent().getStringExtra("doctorImage");
        doctorGender = getIntent().getStringExtra("doctorGender");
        slotType = getIntent().getStringExtra("slotType");
        doctorSpeciality = getIntent().getStringExtra("doctorSpeciality");
        doctorExperience = getIntent().getStringExtra("doctorExperience");
        // The reset happens before the picker and form are built, so the static value never
        // reflects a previous screen.
        complaint = "";
        // The picker must exist before btn_time gets this activity as its click listener, because
        // onClick shows it without a null check.
        prepareData();
        try {
            isOnline = getIntent().getStringExtra("isOnline");
            isInClinic = getIntent().getStringExtra("isInClinic");
            clinicFee = getIntent().getStringExtra("clinicFee");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mobile = AldeNiaSharedPreferenceManager.getKey(this.getApplicationContext(), "mobile", null);
        email = AldeNiaSharedPreferenceManager.getKey(this.getApplicationContext(), "email", null);
        // Both dialogs are built before setContentView; they depend only on the activity context,
        // not on this layout.
        dialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);
        setContentView(R.layout.activity_oncall);
        //Initializations
        btn_time = (Button) findViewById(R.id.btn_time);
        btn_time.setOnClickListener(this);
        OtpBTN = (Button) findViewById(R.id.sendOtpBTN);
        textDoctorName = (TextView) findViewById(R.id.doctorName);
        textClinicName = (TextView) findViewById(R.id.doctorClinic);
        inputPatientEmail = (EditText) findViewById(R.id.et_email);
        inputPatientMobile = (EditText) findViewById(R.id.et_mobile);
        inputPatientName = (AutoCompleteTextView) findViewById(R.id.actv_name);
        et_reason = (EditText) findViewById(R.id.et_reason);
        buttonAppointment = findViewById(R.id.buttonBookappointment);
        btn_date = (Button) findViewById(R.id.btn_date);
        ll_experience = findViewById(R.id.ll_experience);
        imageDoctor = (ImageView) findViewById(R.id.doctorImage);
        tv_book_apt_doc_speciality = findViewById(R.id.tv_book_apt_doc_speciality);
        tv_doc_fee_txt = findViewById(R.id.tv_doc_fee_txt);

        // The fee is shown as the raw string followed by "/-", with no number formatting.
        tv_doc_fee_txt.setText(clinicFee + "/-");
        tv_book_apt_doc_speciality.setText(doctorSpeciality);
        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);
        iv_backPress.setOnClickListener(this);
        tv_title_txt.setText("Available On Request");
        // The mode is fixed once here and does not change if slotType is later replaced.
        if (slotType.equalsIgnoreCase("vc")) {
            online = "1";
        } else {
            online = "0";
        }
        withoutLogin = AldeNiaSharedPreferenceManager.getKey(this.getApplicationContext(), "without_login", "0");
        try {
            // Only logged-in users fetch family members. If there is no connection, the failure
            // dialog is shown and updateList never runs, so the name field gets no suggestions.
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                if (!withoutLogin.equalsIgnoreCase("1")) {
                    new UserListofFamilymembers().execute();

                }
            } else {
                AvailableOnRequestActivity.internetFailureDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, "", "", "Main Activity", "on resume execution");
        }


        // The date button opens a picker on today when it is still empty, or on the date already
        // chosen, always limited to the next fourteen days.
        btn_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn_date.getText().toString().trim().equalsIgnoreCase("")) {
                    // Calendar.MONTH is zero-based, which matches what DatePickerDialog expects,
                    // so it is passed through unchanged.
                    final Calendar cldr = Calendar.getInstance();
                    int day = cldr.get(Calendar.DAY_OF_MONTH);
                    int month = cldr.get(Calendar.MONTH);
                    int year = cldr.get(Calendar.YEAR);
                    // date picker dialog
                    picker = new DatePickerDialog(AvailableOnRequestActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String day = "";
                                    String month = "";
                                    // Pads day and month to two digits. For example, dayOfMonth 5
                                    // and monthOfYear 2 give "05-03-" followed by the year. The
                                    // month gets plus one because the picker reports it
                                    // zero-based.
                                    if (dayOfMonth < 10) {
                                        day = "0" + String.valueOf(dayOfMonth);
                                    } else {
                                        day = String.valueOf(dayOfMonth);
                                    }
                                    if (monthOfYear + 1 < 10) {
                                        month = "0" + String.valueOf(monthOfYear + 1);
                                    } else {
                                        month = String.valueOf(monthOfYear + 1);
                                    }
                                    btn_date.setText(day + "-" + month + "-" + year);
                                }
                            }, year, month, day);
                } else {
                    // The button text is only ever written in dd-MM-yyyy by onDateSet. It is
                    // parsed and rewritten as yyyy-MM-dd so the DateUtility getters can read its
                    // parts.
                    DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String inputText = btn_date.getText().toString().trim();
                    Date date = null;
                    try {
                        date = inputFormat.parse(inputText);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String outputText = outputFormat.format(date);
                    int day = Integer.parseInt(DateUtility.getDate(outputText));
                    // Minus one turns the calendar month back into the zero-based month the picker
                    // needs; for example "03" becomes 2.
                    int month = Integer.parseInt(DateUtility.getMonth(outputText)) - 1;
                    int year = Integer.parseInt(DateUtility.getYear(outputText));
                    // date picker dialog
                    picker = new DatePickerDialog(AvailableOnRequestActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    String day = "";
                                    String month = "";
                                    if (dayOfMonth < 10) {
                                        day = "0" + String.valueOf(dayOfMonth);
                                    } else {
                                        day = String.valueOf(dayOfMonth);
                                    }
                                    if (monthOfYear + 1 < 10) {
                                        month = "0" + String.valueOf(monthOfYear + 1);
                                    } else {
                                        month = String.valueOf(monthOfYear + 1);
                                    }
                                    btn_date.setText(day + "-" + month + "-" + year);
                                }
                            }, year, month, day);
                }

                // The lower limit is the current moment, so past days cannot be chosen.
                picker.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis());
                // 1000*60*60*24*14 is 1,209,600,000 ms, which fits in an int before being added to
                // the long. The upper limit is therefore one second short of fourteen days from
                // now.
                picker.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000 + (1000 * 60 * 60 * 24 * 14));
                picker.show();
            }
        });

        String doc_name = doctorName;
        // Long names are cut to their first 19 characters plus "...". A 25-character name
        // therefore shows as 22 characters. doctorName must be non-null for the length check.
        if (doctorName.length() > 20) {
            String marquee = "...";
            doc_name = doctorName.substring(0, 19) + marquee;
        } else {
            doc_name = doctorName;
        }
        textDoctorName.setText("Dr. " + doc_name);
        // Guest layout: name, mobile and email stay editable, and the book button is hidden until
        // onActivityResult receives a verified result. doctorExperience must be non-null in both
        // branches.
        if (withoutLogin.equalsIgnoreCase("1")) {
            if (doctorExperience.equalsIgnoreCase("")) {
                // With no experience text, the whole experience row is hidden instead of showing
                // an empty label.
                ll_experience.setVisibility(View.GONE);
            } else {
                textClinicName.setText(" Experience: " + doctorExperience);
            }

            inputPatientMobile.setText(mobile);
            inputPatientEmail.setText(email);
            inputPatientName.setText("");
            OtpBTN.setVisibility(View.VISIBLE);
            buttonAppointment.setVisibility(View.GONE);
            ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage, doctorGender, imageDoctor);
        } else {
            if (doctorExperience.equalsIgnoreCase("")) {
                ll_experience.setVisibility(View.GONE);
            } else {
                textClinicName.setText(" Experience: " + doctorExperience);
            }
            inputPatientName.setText(name);
            inputPatientMobile.setText(mobile);
            inputPatientMobile.setClickable(false);
            inputPatientMobile.setFocusable(false);

            inputPatientEmail.setText(email);
            inputPatientEmail.setClickable(false);
            inputPatientEmail.setFocusable(false);

            inputPatientMobile.setBackgroundResource(R.drawable.et_outline_read_only);
            inputPatientEmail.setBackgroundResource(R.drawable.et_outline_read_only);

            OtpBTN.setVisibility(View.GONE);
            ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage, doctorGender, imageDoctor);
        }

        OtpBTN.setOnClickListener(this);

        // Booking runs only when validationSuccess passes and a connection is found; the patient
        // name is trimmed before the task starts.
        buttonAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validationSuccess()) {
                    patientName = inputPatientName.getText().toString().trim();

                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                            new BookAppointmentAsyncTask().execute();
                        } else {
                            AvailableOnRequestActivity.internetFailureDialog.show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the name and mobile fields are filled, the first back press sends a support request
        // instead of leaving. The flag is set before the post, and postSupportService calls this
        // method again, so the second pass exits. Without the flag, every back press would send
        // the request again.
        if (!onBackPress) {
            if (validateSupportSevice()) {
                onBackPress = true;
                new postSupportService().execute();
            } else {
                super.onBackPressed();
                finish();
            }
        } else {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * Returns true only when the name is non-empty and the mobile looks valid: empty or under 10
     * characters fails, and exactly 10 must pass isValidIndianMobileNumber. Longer numbers skip
     * both length branches and pass. The name is not trimmed, so spaces alone count. Any exception
     * is logged and the method still returns true.
     */
    private boolean validateSupportSevice() {
        try {

            if (inputPatientName.getText().toString().isEmpty()) {
                return false;
            }
            if (inputPatientMobile.getText().toString().trim().isEmpty()) {
                return false;
            }
            if (!inputPatientMobile.getText().toString().trim().isEmpty()) {
                if (inputPatientMobile.getText().toString().trim().length() < 10) {
                    return false;
                } else if (inputPatientMobile.getText().toString().trim().length() == 10) {
                    if (AldeNiaUtils.isValidIndianMobileNumber(inputPatientMobile.getText().toString().trim())) {

                    } else {
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "validation process");
        }

        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; any other view routed here does nothing.
        int id = v.getId();
        switch (id) {
            case R.id.btn_time:
                // The keyboard is hidden first so it does not cover the picker wheel.
                hideKeybaord(btn_time);
                singlePickerTime.show();

                break;
            case R.id.iv_backPress:
                // Disabled to stop repeated taps from sending more support requests; onResume
                // enables it again.
                iv_backPress.setClickable(false);
                onBackPressed();
                break;
            case R.id.sendOtpBTN:
                // Disabled right away so a double tap cannot open two OTP screens. validationOtp
                // re-enables it on each failure; on success it stays off until onResume runs after
                // returning.
                OtpBTN.setClickable(false);
                if (validationOtp()) {
                    Intent intent = new Intent(this, OtpVerificationActivity.class);
                    // The verification screen gets the appointment id and the trimmed mobile
                    // exactly as typed.
                    intent.putExtra("appointmentId", appointmentId);
                    intent.putExtra("mobile", inputPatientMobile.getText().toString().trim());
                    startActivityForResult(intent, 8);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8 pairs with the startActivityForResult call that opens the OTP screen.
        // Any result code other than RESULT_CANCELED is taken as a verified number.
        if (requestCode == 8) {
            if (resultCode != RESULT_CANCELED) {
                try {
                    OtpBTN.setVisibility(View.GONE);
                    buttonAppointment.setVisibility(View.VISIBLE);
                    // Once verified, booking starts at once if a slot and date are already set.
                    // Otherwise the now-visible book button is used. A null _fTime throws here,
                    // and the catch only logs it.
                    if (!_fTime.equalsIgnoreCase("null") && !btn_date.getText().toString().trim().equalsIgnoreCase("")) {
                        new BookAppointmentAsyncTask().execute();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Checks in order: date, slot, name, then email only when one was typed, then mobile. Mobile
     * must be non-empty, at least 10 characters, and pass the Indian-number check when it is
     * exactly 10. Each failure shows a toast or field error and enables the OTP button again.
     */
    private boolean validationOtp() {
        String _timeSlot = btn_time.getText().toString().trim();
        try {
            if (btn_date.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, "Select Date", Toast.LENGTH_SHORT).show();
                OtpBTN.setClickable(true);
                return false;
            } else if (_timeSlot.equalsIgnoreCase("")) {
                Toast.makeText(this, "Select Slot", Toast.LENGTH_SHORT).show();
                OtpBTN.setClickable(true);
                return false;
            } else if (inputPatientName.getText().toString().isEmpty()) {
                inputPatientName.setError("Enter Patient Name");
                OtpBTN.setClickable(true);
                return false;
            } else if (!inputPatientEmail.getText().toString().trim().isEmpty()) {

                if (AldeNiaUtils.isValidEmail(inputPatientEmail.getText().toString().trim())) {
                } else {

                    inputPatientEmail.setError("Enter Valid Email");
                    OtpBTN.setClickable(true);
                    return false;
                }

            }
            if (inputPatientMobile.getText().toString().trim().isEmpty()) {
                inputPatientMobile.setError("Enter Mobile number");
                OtpBTN.setClickable(true);
                return false;
            } else if (!inputPatientMobile.getText().toString().trim().isEmpty()) {
                if (inputPatientMobile.getText().toString().trim().length() < 10) {
                    inputPatientMobile.setError("Enter Valid Mobile number");
                    OtpBTN.setClickable(true);
                    return false;
                } else if (inputPatientMobile.getText().toString().trim().length() == 10) {
                    if (AldeNiaUtils.isValidIndianMobileNumber(inputPatientMobile.getText().toString().trim())) {

                    } else {
                        inputPatientMobile.setError("Enter Valid Mobile number");
                        OtpBTN.setClickable(true);
                        return false;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "validation process");
        }

        return true;
    }

    @Override
    public void onResume() {
        // Re-enables the two buttons disabled in onClick, covering the return from the OTP screen
        // or a support request.
        OtpBTN.setClickable(true);
        iv_backPress.setClickable(true);
        super.onResume();
    }

    /**
     * Requires a date, a slot and a name. Only in guest mode does it also require a well-formed
     * email. The mobile is not checked here; guests have already passed it in validationOtp, and
     * logged-in users have it locked from preferences.
     */
    private boolean validationSuccess() {
        String _timeSlot = btn_time.getText().toString().trim();
        try {
            if (btn_date.getText().toString().trim().equalsIgnoreCase("")) {
                Toast.makeText(this, "Select Date", Toast.LENGTH_SHORT).show();
                return false;
            } else if (_timeSlot.equalsIgnoreCase("")) {
                Toast.makeText(this, "Select Slot", Toast.LENGTH_SHORT).show();
                return false;
            } else if (inputPatientName.getText().toString().isEmpty()) {
                Toast.makeText(this, "Enter Name", Toast.LENGTH_SHORT).show();
                return false;
            } else if (withoutLogin.equalsIgnoreCase("1")) {
                if (inputPatientEmail.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "Enter Email", Toast.LENGTH_SHORT).show();
                    return false;
                } else if (AldeNiaUtils.isValidEmail(inputPatientEmail.getText().toString().trim())) {
                } else {
                    Toast.makeText(this, "Enter valid Email", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "validation process");
        }

        return true;
    }

    /**
     * Uses the given view's window token, so any attached view in this window works.
     */
    public void hideKeybaord(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Builds a one-column picker with six four-hour ranges that cover the whole day. The first
     * range is selected at the start, and the wheel does not wrap around.
     */
    private void prepareData() {
        singlePickerTime = new MyOptionsPickerView<>(AvailableOnRequestActivity.this);
        final ArrayList<String> items = new ArrayList<>();
        items.add("12:00 AM - 04:00 AM");
        items.add("04:00 AM - 08:00 AM");
        items.add("08:00 AM - 12:00 PM");
        items.add("12:00 PM - 04:00 PM");
        items.add("04:00 PM - 08:00 PM");
        items.add("08:00 PM - 12:00 AM");
        singlePickerTime.setPicker(items);
        singlePickerTime.setTitle("Select Time");
        singlePickerTime.setCyclic(false);
        singlePickerTime.setSelectOptions(0);

        singlePickerTime.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                _fTime = "";
                _tTime = "";
                // options1 indexes the items list directly, since only the first column is used.
                String tx = items.get(options1);

                btn_time.setText(tx);
                // start and end time of the slot, e.g. "08:00 AM" and "12:00 PM"
                _fTime = tx.substring(0, 9);
                _tTime = tx.substring(11, 19);

            }
        });


    }


    /**
     * Runs in the family-member task's finally block, so it runs even when the fetch failed and
     * familyMemberModels was never built.
     */
    private void updateList() {
        patientDetailsAdapter = new nameAdapter(AvailableOnRequestActivity.this,
                R.layout.row_apt_booking_family_member, familyMemberModels);
        // A threshold of 1 shows suggestions after the first typed character.
        inputPatientName.setThreshold(1);
        inputPatientName.setAdapter(patientDetailsAdapter);

        if (inputPatientName.getText().toString().trim().length() == 0) {
        }
        inputPatientName.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inputPatientName.getText().toString().trim().length() == 0) {
                }
            }
        });

        inputPatientName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a suggestion lets the adapter fill the text. The handler hides the
                // keyboard so the rest of the form can be seen.
                FamilyMemberModel item = (FamilyMemberModel) parent.getItemAtPosition(position);
                if (item.getGender().equalsIgnoreCase("null")) {
                } else {
                }
                hideKeybaord(inputPatientName);
            }
        });


    }

    /**
     * Fetches the logged-in user's family members for the name suggestions, showing the loading
     * dialog while it runs.
     */
    public class UserListofFamilymembers extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on pre executive");
            }

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // Any exception is logged and null is returned; onPostExecute then throws on
                // getInt and falls into its catch.
                return WebServiceClass.getFamilymembersDetails(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on do in backgroun executive");
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Only a 200 response builds the list. Each entry keeps just name, age and gender
                // in a FamilyMemberModel.
                if (jsonObject.getInt("responseCode") == 200) {

                    familyMemberModels = new ArrayList<FamilyMemberModel>();
                    familyMemberModels.clear();

                    dialog.dismiss();
                    JSONArray jArray = jsonObject.optJSONArray("details");
                    if (jArray.length() == 0) {
                    } else {
                        for (int i = 0; i < jArray.length(); i++) {

                            // getString throws on a missing key. Parsing then stops at that entry,
                            // and the members added before it remain.
                            JSONObject member = jArray.getJSONObject(i);
                            String id = member.getString("id");
                            String name = member.getString("name");
                            String gender = member.getString("gender");
                            String rship = member.getString("relationship");
                            String dob = member.getString("dob");
                            String bgrp = member.getString("bloodgroup");
                            String familyImage = member.getString("image");
                            String age = member.getString("age");
                            familyMemberModel = new FamilyMemberModel(name, age, gender);
                            familyMemberModels.add(familyMemberModel);
                        }
                    }
                }
                // The dialog is dismissed on every path: here, in the catch, and again in finally,
                // since a thrown call could skip the first dismiss.
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
            } finally {
                try {
                    updateList();
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, "", "", "Main Activity", "list of appointments on post executive");
                }
            }
        }
    }

    /**
     * Success dialog used when booking returns points. It cannot be cancelled, so the user must
     * pick Points or Close, and both finish this screen. The local dialog hides the static loading
     * dialog of the same name.
     */
    private void confirmToExit(Context context, String message, String withoutLogin) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_success_with_points);
            TextView title = dialog.findViewById(R.id.customDialogTitle);
            TextView txtMessage = dialog.findViewById(R.id.customDialogSuccessNote);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            title.setText("Success!");
            txtMessage.setText(message);
            Button btnCancel = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
            btnCancel.setText("Points");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The points screen is told which flow it came from and whether the user is a
                    // guest. The task flags clear activities above it if it is already in the
                    // stack.
                    Intent intent = new Intent(context, EarnedPointsActivity.class);
                    intent.putExtra("isFrom", "availableOnRequest");
                    intent.putExtra("withoutLogin", withoutLogin);
                    intent.putExtra("newAppointment", newAppointment);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    finish();
                }
            });

            Button cancel = (Button) dialog.findViewById(R.id.custom_dialog_ok);
            cancel.setText("Close");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Close returns to the guest or the main dashboard, depending on the session
                    // type. It first stores "onCall" under "is_from" in preferences.
                    if (withoutLogin.equalsIgnoreCase("1")) {
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from", "onCall");
                        Intent landingPageIntent = new Intent(AvailableOnRequestActivity.this, GuestDashBoardActivity.class);
                        landingPageIntent.putExtra("newAppointment", newAppointment);
                        startActivity(landingPageIntent);
                        AvailableOnRequestActivity.this.finish();
                    } else {
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from", "onCall");
                        Intent landingPageIntent = new Intent(AvailableOnRequestActivity.this, DashBordActivity.class);
                        landingPageIntent.putExtra("newAppointment", newAppointment);
                        startActivity(landingPageIntent);
                        AvailableOnRequestActivity.this.finish();
                    }
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed name, mobile and email as a support request when a user with a filled form
     * leaves. The result drives onBackPressed, as the existing comments describe.
     */
    public class postSupportService extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();

                AvailableOnRequestActivity.dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, AvailableOnRequestActivity.userId, "Book Appointment Activity",
                        "book appointment async task on pre execute");
            }

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // The form values are copied into the static fields before the request, replacing
                // the values loaded from preferences in onCreate.
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();
                return WebServiceClass.postSupportService(getApplicationContext(), mobile, email, patientName);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, AvailableOnRequestActivity.userId, "Book Appointment Activity",
                        "book appointment async task do in background execute");
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Every response code ends by setting onBackPress and leaving, whatever the server
                // answers. A null result throws on getInt and lands in the catch, so the screen
                // stays open, but the flag is already set and the next back press exits.
                if (jsonObject.getInt("responseCode") == 200) {
                    if (jsonObject.getString("status").equals("1")) {
                        onBackPress = true;
                        onBackPressed();
                    }
                    onBackPress = true;
                    onBackPressed();
                } else {
                    onBackPress = true;
                    onBackPressed();
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, AvailableOnRequestActivity.userId, "Book Appointment Activity",
                        "book appointment async task on post execute");
            } finally {
                try {
                    // The loading dialog is dismissed on every path, including a null result.
                    AvailableOnRequestActivity.dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, email, AvailableOnRequestActivity.userId, "Book Appointment Activity",
                            "book appointment async task on post execute");
                }
            }
        }
    }

    /**
     * Books the request. It disables the book button and shows the loading dialog, fills the
     * static booking fields from the form, calls the service, and then routes on the response.
     */
    public class BookAppointmentAsyncTask extends AsyncTask<Void, Void, JSONObject> {


        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Disabled to block duplicate bookings while the call runs. Every path in
                // onPostExecute, including the catch, enables it again.
                buttonAppointment.setEnabled(false);
                AvailableOnRequestActivity.dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, AvailableOnRequestActivity.userId, "Book Appointment Activity",
                        "book appointment async task on pre execute");
            }

        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();
                // The 12-hour slot bounds become 24-hour strings, and the dd-MM-yyyy button text
                // goes through DateUtility.reverseDate before the service call, which takes only
                // the context.
                _fromTime = DateUtility.getTime24(_fTime);
                _toTime = DateUtility.getTime24(_tTime);
                appointmentDate = DateUtility.reverseDate(btn_date.getText().toString().trim());
                complaint = et_reason.getText().toString().trim();

                return WebServiceClass.postBookAppointmentOncallService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, AvailableOnRequestActivity.userId, "Book Appointment Activity",
                        "book appointment async task do in background execute");
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // Success needs responseCode 200 and details.status "1". A non-200 code or a
                // thrown error shows "Something went wrong"; status other than "1" shows "Booking
                // failed".
                if (jsonObject.getInt("responseCode") == 200) {
                    String status = "";
                    String message = "";
                    String points = "";
                    JSONObject jsonObject1 = jsonObject.getJSONObject("details");
                    status = jsonObject1.getString("status");
                    message = jsonObject1.getString("message");

                    try {
                        // Points are read from the top level, not from details; optString gives an
                        // empty string when the key is absent.
                        points = jsonObject.optString("points");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    if (status.equals("1")) {
                        // Non-empty points other than the text "null" are appended to the message
                        // and shown in the confirmToExit dialog. For example, message "Booked" and
                        // points "50" give "Booked 50". Without points, the message appears as a
                        // toast and the user goes straight to the dashboard.
                        if (points.length() > 0 && !points.equalsIgnoreCase("null")) {
                            message = message + " " + points;
                            confirmToExit(AvailableOnRequestActivity.this, message, withoutLogin);
                        } else {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                            // Guests return to the guest dashboard and logged-in users to the main
                            // one. Both paths first store "onCall" under "is_from" in preferences
                            // and then finish this screen.
                            if (withoutLogin.equalsIgnoreCase("1")) {
                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from", "onCall");
                                Intent landingPageIntent = new Intent(AvailableOnRequestActivity.this, GuestDashBoardActivity.class);
                                landingPageIntent.putExtra("newAppointment", newAppointment);
                                startActivity(landingPageIntent);
                                finish();
                            } else {
                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "is_from", "onCall");
                                Intent landingPageIntent = new Intent(AvailableOnRequestActivity.this, DashBordActivity.class);
                                landingPageIntent.putExtra("newAppointment", newAppointment);
                                startActivity(landingPageIntent);
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Booking failed", Toast.LENGTH_LONG).show();
                    }
                    buttonAppointment.setEnabled(true);
                } else {
                    buttonAppointment.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();

                }
            } catch (Throwable e) {
                e.printStackTrace();
                buttonAppointment.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } finally {
                try {
                    // The loading dialog is dismissed in finally so it closes whatever the
                    // response was.
                    AvailableOnRequestActivity.dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
