/*
 * Collects patient details for one chosen doctor slot and then books a new appointment or updates
 * an existing one through web-service calls. onCreate resets the shared static booking fields,
 * fills them again from stored preferences and the launching Intent, and sets up the form, the
 * pickers and the terms links. The booking button validates the form and then either books at once
 * or, for a new video slot that is not free, fetches an order id and opens a Razorpay checkout
 * whose success callback does the booking. Guests whose button is replaced by the OTP button
 * verify their mobile on a separate screen, and onActivityResult then picks the same paths. Typing
 * a name and mobile triggers a delayed check for a free follow-up, and leaving with a name and
 * mobile filled in first posts a support request.
 */
package com.aldenia.app.bookAppointmentWithPatientDetails;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.post_appointment_booking.SuccessActivity;
import com.aldenia.app.post_appointment_booking.feedback.ReviewActivity;
import com.aldenia.app.sms_retriver.SMSReceiver;
import com.aldenia.app.tab_more.TermsConditionsActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.ios_like_picker.AgeUtility;
import com.aldenia.app.utils.ios_like_picker.other.MyOptionsPickerView;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookAppointmentWithPatientDetailsActivity extends BaseCallActivity implements View.OnClickListener, PaymentResultWithDataListener {

    public static final String TAG = BookAppointmentWithPatientDetailsActivity.class.getSimpleName();
    /**
     * Static fields outlive this activity for the whole process, so viewInitializer clears many of
     * them before onCreate fills them again from the Intent extras. Without that reset, values
     * from an earlier booking would carry over.
     */
    public static String doctorId, clinicId;
    public static String doctorName, clinicName, clinicAddress, doctorGender;
    public static String experience = "";
    public static String doctorSpeciality;
    /**
     * isOnline and isInClinic come from Intent extras ("1" and "-1" are the values tested
     * elsewhere). docFee holds the displayed fee as text and is rewritten when reward points are
     * applied.
     */
    public static String isOnline = "0", isInClinic, docFee;
    /**
     * Set to "Follow up" when the free-appointment check succeeds and back to "New" otherwise.
     */
    public static String appointmentType = "New";
    /**
     * "1" for video-consult slots (slotType "vc"), "0" otherwise. It decides whether a new booking
     * goes through payment first.
     */
    public static String online = "0";
    /**
     * The patient fields are copied from the form in each task's onPreExecute or doInBackground,
     * just before its web call.
     */
    public static String appointmentTime, appointmentDate, complaint, userComplaint, userAge, userGender, userId;
    public static String patientName, mobile, email, doctorImage, slotType = "";
    /**
     * "0" means a new booking that is sent with POST. Any other value is an existing appointment
     * that is loaded first and then sent with PUT.
     */
    public static String appointmentId;
    public static String otp = "";
    /**
     * newAppointment is "1" or "0" and is set in doInBackground for use in onPostExecute.
     * withoutLogin comes from the "without_login" preference, defaults to "0", and "1" selects the
     * guest flow with mobile validation and OTP.
     */
    String newAppointment, withoutLogin;
    /**
     * Two animated progress dialogs. The booking task shows and dismisses both together, and the
     * other tasks use only dialog.
     */
    public static Dialog dialog, mDialog;
    public static Dialog internetFailureDialog;

    EditText inputPatientEmail;
    EditText inputPatientMobile;
    AutoCompleteTextView inputPatientName;
    TextView btn_age, btn_gender;
    TextView readOnly_btn_age, readOnly_btn_gender;
    CheckBox checkbox_points;
    public TextView loginLink;
    public TextView loginText;
    LinearLayout ll_fee;
    Button buttonAppointment, OtpBTN;
    TextView tv_time, textAppointmentDate, textClinicName;
    TextView tv_doc_fee_txt;
    TextView tv_book_apt_doc_name, tv_book_apt_doc_speciality;
    ImageView imageDoctor;
    TextView termsConditionsTV, termsConfirmTV;
    private EditText et_reason;
    private ImageView iv_backPress;
    private TextView tv_title_txt;
    View v_date, v_time;


    private SMSReceiver smsReceiver;
    /**
     * The adapter and model list that back the name autocomplete with the user's family members.
     */
    private nameAdapter patientDetailsAdapter;
    ArrayList<FamilyMemberModel> familyMemberModels;
    FamilyMemberModel familyMemberModel;
    /**
     * The trimmed name as it was just before the current edit, so the watcher can tell when
     * characters were deleted.
     */
    private String checkNameLength;
    /**
     * The integer fee parsed from the "clinicFee" extra. It stays 0 when the extra is missing or
     * not numeric, and it drives both the points math and the checkout amount.
     */
    private int clinicFee = 0;

    LinearLayout ll_experience;
    int count = 0;
    /**
     * Digits only. Because of the star an empty string also matches, so an empty mobile is
     * rejected by the length check that follows it.
     */
    String regexStr = "^[0-9]*$";
    /**
     * Stays false until the support post has finished. After that, onBackPressed skips the support
     * step and really leaves.
     */
    private boolean onBackPress = false;

    /**
     * Reward points read from preferences. The checkbox handler converts them at 4 points to 1
     * rupee using integer division.
     */
    public static Integer points;
    public Integer wallet = 0;
    public Integer remaingWallet = 0;
    /**
     * "1" when the follow-up check or the reward points make the booking free, which skips the
     * payment step.
     */
    public static String isFreeAppointment = "0";
    /**
     * "1" while the points checkbox is ticked. The booking result then subtracts the server's
     * wallet figure from the stored points.
     */
    public static String pointsRedeem = "0";

    MyOptionsPickerView singlePickerAge;
    MyOptionsPickerView singlePickerGender;
    /**
     * "appointmentDetails" means an existing appointment is being edited: button labels change and
     * the stored age, gender and reason are prefilled.
     */
    public static String isFrom = "";
    private String patientAge = "";
    private String patientGender = "";
    private String reasonForVisit = "";

    //Razor Pay
    public static String orderId = "";
    /**
     * Filled from PaymentData in onPaymentSuccess, together with orderId and signature, just
     * before the booking task runs. viewInitializer clears them for each new screen.
     */
    public static String paymentId = "";
    public static String signature = "";
    public static String hashKey = "";

    long delay = 1500; // 1.5 seconds after user stops typing
    /**
     * The time of the last edit that armed the free-appointment check, shared by the name and
     * mobile watchers.
     */
    long last_name_edit = 0;
    Handler handler = new Handler();
    /**
     * A debounced check. Each keystroke removes any pending run in onTextChanged and posts a fresh
     * one in afterTextChanged, so only the last edit's run survives.
     */
    private Runnable input_finish_checker = new Runnable() {
        public void run() {
            // A 500 ms slack absorbs Handler timing. For example, an edit at t=10000 posts the run
            // for t=11500, and it proceeds whenever the time is past 11000.
            if (System.currentTimeMillis() > (last_name_edit + delay - 500)) {
                // The run needs a name and more than 9 mobile digits after trimming. Otherwise it
                // does nothing and waits for the next edit.
                if (!inputPatientName.getText().toString().isEmpty() && !inputPatientMobile.getText().toString().trim().isEmpty() && inputPatientMobile.getText().toString().trim().length() > 9) {
                    System.out.println("===== TOKEN =====name");
                    new getFreeAppointmentService().execute();
                }
            }
        }
    };

    /**
     * Order matters here. Views must exist before the pickers, listeners and statics are used.
     * Preferences and extras are read after viewInitializer's reset so that the reset does not
     * wipe them. pointsCalculation needs withoutLogin, slotType and points already set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_appointment_with_patient_details);
        viewInitializer();
        prepareData();
        prepareGenderData();
        actionListerners();

        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);
        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "without_login", "0");
        mobile = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", null);
        email = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);
        // The stored value is read with a long default and then parsed back through its string
        // form, so it must be a whole number within int range.
        points = Integer.parseInt(String.valueOf(AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userPoints", (long) 0)));

        // getStringExtra returns null for a missing key. isFrom, slotType, appointmentId,
        // experience, doctorName and appointmentDate are dereferenced below outside any try, so
        // the caller has to supply them.
        clinicId = getIntent().getStringExtra("clinicId");
        doctorId = getIntent().getStringExtra("doctorId");
        doctorSpeciality = getIntent().getStringExtra("doctorSpeciality");
        clinicName = getIntent().getStringExtra("clinicName");
        clinicAddress = getIntent().getStringExtra("clinicAddress");
        doctorName = getIntent().getStringExtra("doctorName");
        appointmentDate = getIntent().getStringExtra("appointmentDate");
        appointmentTime = getIntent().getStringExtra("appointmentTime");
        appointmentId = getIntent().getStringExtra("appointmentId");
        doctorImage = getIntent().getStringExtra("doctorImage");
        doctorGender = getIntent().getStringExtra("doctorGender");
        slotType = getIntent().getStringExtra("slotType");
        experience = getIntent().getStringExtra("experience");
        isFrom = getIntent().getStringExtra("isFrom");

        pointsCalculation();

        // When editing, a non-empty stored age or gender replaces the picker button with a
        // read-only label, and the booking task prefers that label's text.
        if (isFrom.equalsIgnoreCase("appointmentDetails")) {
            patientAge = getIntent().getStringExtra("patientAge");
            patientGender = getIntent().getStringExtra("patientGender");
            reasonForVisit = getIntent().getStringExtra("reasonForVisit");

            if(patientAge.trim().length() > 0){
                btn_age.setVisibility(View.GONE);
                readOnly_btn_age.setVisibility(View.VISIBLE);
                readOnly_btn_age.setText(patientAge);
            }
            if(patientGender.trim().length() > 0){
                btn_gender.setVisibility(View.GONE);
                readOnly_btn_gender.setVisibility(View.VISIBLE);
                readOnly_btn_gender.setText(patientGender);
            }
            if(reasonForVisit.trim().length() > 0){
                et_reason.setText(reasonForVisit);
            }

        }
        // A missing or non-numeric fee throws inside this try and leaves clinicFee at 0. For
        // example, "500" shows "500/-" and sets clinicFee to 500.
        try {
            isOnline = getIntent().getStringExtra("isOnline");
            isInClinic = getIntent().getStringExtra("isInClinic");

            docFee = getIntent().getStringExtra("clinicFee");

            // A fee of "0" hides the whole fee row instead of showing "0/-".
            if (docFee.equalsIgnoreCase("0")) {
                ll_fee.setVisibility(View.GONE);
            } else {
                tv_doc_fee_txt.setText(docFee+"/-");
            }
            clinicFee = Integer.parseInt(docFee);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Any id other than "0" loads the existing appointment so its patient name can be
        // prefilled.
        if (!appointmentId.equals("0")) {
            new SingleAppointmentDetails().execute();
        }

        tv_book_apt_doc_speciality.setText(doctorSpeciality);

        // Both terms lines start hidden, and each branch below shows at most one of them. The
        // terms link is shown only for new video bookings, and the confirm line for all other
        // slots.
        termsConfirmTV.setVisibility(View.GONE);
        termsConditionsTV.setVisibility(View.GONE);
        if (slotType.equalsIgnoreCase("vc")) {
            online = "1";
            if (isFrom.equalsIgnoreCase("appointmentDetails")) {
                termsConditionsTV.setVisibility(View.GONE);
                buttonAppointment.setText("Update Appointment");
            } else {
                termsConditionsTV.setVisibility(View.VISIBLE);
                buttonAppointment.setText("Book Appointment");
            }

            termsConfirmTV.setVisibility(View.GONE);
            // btnTextChange runs after online and slotType are final, because its guest branch
            // decides OTP versus direct booking from them.
            btnTextChange();
        } else {
            termsConfirmTV.setVisibility(View.VISIBLE);
            termsConditionsTV.setVisibility(View.GONE);
            online = "0";

            if (isFrom.equalsIgnoreCase("appointmentDetails")) {
                buttonAppointment.setText("Update Appointment");
            } else {
                // for Normal text
                buttonAppointment.setText("Confirm Appointment");
            }
            btnTextChange();
        }

        // For signed-in users btnTextChange has already made these fields read-only. setText still
        // fills them with the stored mobile and email.
        inputPatientMobile.setText(mobile);
        inputPatientEmail.setText(email);
        String appDayOfWeek = DateUtility.getDayOfWeek(appointmentDate);
        textAppointmentDate.setText(appDayOfWeek);
        tv_time.setText((DateUtility.getTime12(appointmentTime)).toUpperCase());

        String docName = doctorName;
        // Long names are cut to their first 19 characters plus "...". A 25-character name
        // therefore shows as 22 characters after "Dr. ".
        if (docName.length() > 20) {
            docName = docName.substring(0, 19) + "...";
        }

        tv_book_apt_doc_name.setText("Dr. " + docName);

        // Both an empty string and the literal text "null" hide the experience row. Otherwise the
        // experience text goes into textClinicName.
        if (experience.equalsIgnoreCase("") || experience.equalsIgnoreCase("null")) {
            ll_experience.setVisibility(View.GONE);
        } else {
            textClinicName.setText(experience);
        }

        ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage, doctorGender, imageDoctor);


        // The family list is fetched only for signed-in users with a connection. Guests get the
        // name field without suggestions.
        try {
            if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                if (!withoutLogin.equalsIgnoreCase("1")) {
                    new UserListofFamilymembers().execute();
                }
            } else {
                internetFailureDialog.show();
            }
        }catch (Throwable e){
            e.printStackTrace();
            Utility.addExceptionDetails(e,"","","Main Activity","on resume execution");
        }

        // Every path below first needs validationSuccess and a live connection. Without a
        // connection, the internet failure dialog is shown instead of any call.
        buttonAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validationSuccess()) {

                    patientName = inputPatientName.getText().toString().trim();
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                            // Both branches run the same decision tree. A new video booking
                            // (online "1", appointmentId "0") that is not free fetches an order id
                            // and pays first. Free video bookings, updates and in-clinic slots
                            // book directly. For example, a new video slot with fee 500 goes
                            // through getOrderIdService, then checkout, then onPaymentSuccess,
                            // then the booking task.
                            if (withoutLogin.equalsIgnoreCase("1")) {
                                if (online.equalsIgnoreCase("1")) {
                                    if (appointmentId.equals("0")) {
                                        if (isFreeAppointment == "1") {
                                            new BookAppointmentAsyncTask().execute();
                                        } else {
                                            new getOrderIdService().execute();
                                        }
                                    } else {
                                        new BookAppointmentAsyncTask().execute();
                                    }
                                } else {
                                    new BookAppointmentAsyncTask().execute();
                                }
                            } else {
                                if (online.equalsIgnoreCase("1")) {
                                    if (appointmentId.equals("0")) {
                                        if (isFreeAppointment == "1") {
                                            new BookAppointmentAsyncTask().execute();
                                        } else {
                                            new getOrderIdService().execute();
                                        }
                                    } else {
                                        new BookAppointmentAsyncTask().execute();
                                    }
                                } else {
                                    new BookAppointmentAsyncTask().execute();
                                }
                            }
                        } else {
                            internetFailureDialog.show();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        /*Terms & Conditions*/
        ClickableSpan clickableSpan_tcBook = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(BookAppointmentWithPatientDetailsActivity.this, TermsConditionsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                widget.invalidate();
            }

            // Draws the link blue while the whole TextView is pressed and red otherwise. The
            // invalidate asks for a redraw so the colour change shows.
            @Override
            public void updateDrawState(TextPaint ds) {
                // link color for "Terms and Conditions"
                if (termsConditionsTV.isPressed()) {
                    ds.setColor(Color.BLUE);
                } else {
                    ds.setColor(Color.RED);
                }
                termsConditionsTV.invalidate();
            }
        };

        // A transparent highlight stops the tapped span from being painted with the default
        // selection colour.
        termsConditionsTV.setHighlightColor(Color.TRANSPARENT);
        Spannable spannableTCBook = new SpannableString(termsConditionsTV.getText().toString().trim());
        // The link and underline cover characters 63 up to but not including 83 of the trimmed
        // layout text. If that text is shorter than 83 characters, setSpan throws, so a change to
        // the string means moving these offsets as well.
        spannableTCBook.setSpan(clickableSpan_tcBook, 63, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpanBook = new UnderlineSpan();
        spannableTCBook.setSpan(underlineSpanBook, 63, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The text must be set as spannable and given LinkMovementMethod. Without the movement
        // method, taps never reach the ClickableSpan.
        termsConditionsTV.setText(spannableTCBook, TextView.BufferType.SPANNABLE);
        termsConditionsTV.setMovementMethod(LinkMovementMethod.getInstance());


        /*Terms & Conditions*/
        ClickableSpan clickableSpan_tcConfirm = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(BookAppointmentWithPatientDetailsActivity.this, TermsConditionsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                widget.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // link color for "Terms and Conditions"
                if (termsConfirmTV.isPressed()) {
                    ds.setColor(Color.BLUE);
                } else {
                    ds.setColor(Color.RED);
                }
                termsConfirmTV.invalidate();
            }
        };

        termsConfirmTV.setHighlightColor(Color.TRANSPARENT);
        Spannable spannableTCConfirm = new SpannableString(termsConfirmTV.getText().toString().trim());
        // The confirm text has its own fixed link range, characters 66 to 86, which must follow
        // any change to that string.
        spannableTCConfirm.setSpan(clickableSpan_tcConfirm, 66, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineTCConfirm = new UnderlineSpan();
        spannableTCConfirm.setSpan(underlineTCConfirm, 66, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsConfirmTV.setText(spannableTCConfirm, TextView.BufferType.SPANNABLE);
        termsConfirmTV.setMovementMethod(LinkMovementMethod.getInstance());


        // Name Text Change
        inputPatientName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captured before each edit so onTextChanged can compare lengths.
                checkNameLength = inputPatientName.getText().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A shorter new text means characters were deleted. The age and gender taken from
                // a chosen family member are then cleared and the pickers come back, so a changed
                // name cannot keep another person's details. For example, "abcd" changed to "abc"
                // resets both.
                if (checkNameLength.length() > s.length()) {
                    readOnly_btn_age.setVisibility(View.GONE);
                    btn_age.setText("");
                    btn_age.setVisibility(View.VISIBLE);
                    readOnly_btn_gender.setVisibility(View.GONE);
                    btn_gender.setText("");
                    btn_gender.setVisibility(View.VISIBLE);
                }
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only names of three or more characters arm the delayed free-appointment check.
                if (s.length() > 2) {
                    last_name_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                }
            }
        });

        // Mobile Text Change
        inputPatientMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The mobile arms the same check once it reaches 10 characters. The runnable still
                // requires a non-empty name.
                if (s.length() > 9) {
                    last_name_edit = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, delay);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    /**
     * Guests see the login link only for non-video slots. Signed-in users see the points checkbox
     * only with non-zero points on a video slot. The click listeners are attached either way, so
     * hidden views keep their handlers.
     */
    private void pointsCalculation() {
        if (withoutLogin.equalsIgnoreCase("1")) {
            if (!(slotType.equalsIgnoreCase("vc"))) {
                loginLink.setVisibility(View.VISIBLE);
                loginText.setVisibility(View.VISIBLE);
            }
        } else {
            Log.d("POINTS", String.valueOf(points));
            if (points != 0 && slotType.equalsIgnoreCase("vc")) {
                checkbox_points.setVisibility(View.VISIBLE);
                checkbox_points.setText(points + " Allow Reward Points to Book an Appointment (4 Points = 1 INR).");
            } else {
                checkbox_points.setVisibility(View.GONE);
            }
        }

        // Clicks go to the shared onClick switch.
        checkbox_points.setOnClickListener(this);
        loginLink.setOnClickListener(this);

    }

    private void actionListerners() {
        OtpBTN.setOnClickListener(this);
        btn_age.setOnClickListener(this);
        btn_gender.setOnClickListener(this);
        v_date.setOnClickListener(this);
        v_time.setOnClickListener(this);
        iv_backPress.setOnClickListener(this);
    }

    /**
     * Binds the views, creates the dialogs and resets the shared statics. It runs first in
     * onCreate, so every static cleared here is then set again from preferences or extras where
     * onCreate reads them.
     */
    private void viewInitializer() {
        OtpBTN = (Button) findViewById(R.id.sendOtpBTN);
        tv_book_apt_doc_name = (TextView) findViewById(R.id.tv_book_apt_doc_name);
        textClinicName = findViewById(R.id.tv_apt_clinic_name_txt);
        inputPatientEmail = (EditText) findViewById(R.id.et_email);
        inputPatientMobile = (EditText) findViewById(R.id.et_mobile);
        inputPatientName = (AutoCompleteTextView) findViewById(R.id.actv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        buttonAppointment = (Button) findViewById(R.id.buttonBookappointment);
        textAppointmentDate = (TextView) findViewById(R.id.tv_apt_date);
        imageDoctor = (ImageView) findViewById(R.id.iv_appointmentDocImage);
        tv_doc_fee_txt = (TextView) findViewById(R.id.tv_doc_fee_txt);

        btn_age = (TextView) findViewById(R.id.btn_age);
        btn_gender = (TextView) findViewById(R.id.btn_gender);


        tv_book_apt_doc_speciality = findViewById(R.id.tv_book_apt_doc_speciality);
        ll_fee = findViewById(R.id.ll_fee);

        termsConditionsTV = findViewById(R.id.termsConditionsTV);
        termsConfirmTV = findViewById(R.id.termsConfirmTV);

        ScrollView scrollView = findViewById(R.id.scrolView);

        v_date = findViewById(R.id.v_date);
        v_time = findViewById(R.id.v_time);

        et_reason = findViewById(R.id.et_reason);

        ll_experience = findViewById(R.id.ll_experience);
        iv_backPress = findViewById(R.id.iv_backPress);
        tv_title_txt = findViewById(R.id.tv_title_txt);

        readOnly_btn_age = findViewById(R.id.readOnly_btn_age);
        readOnly_btn_gender = findViewById(R.id.readOnly_btn_gender);
        checkbox_points = findViewById(R.id.checkbox_points);
        loginLink = findViewById(R.id.loginLink);
        loginText = findViewById(R.id.loginText);


        tv_title_txt.setText("Book Appointment");

        userGender = "";
        complaint = "";
        userAge = "";
        // New dialogs are built for each activity, so the static references always point at this
        // screen's windows.
        dialog = AVUtils.getAnimDialog(this);
        mDialog = AVUtils.getAnimDialog(this);
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        checkNameLength = "";
        paymentId = "";
        signature = "";
        orderId = "";
        reasonForVisit = "";
        patientAge = "";
        patientGender = "";

        // Defaults in case the extras later fail to load inside onCreate's try block.
        isOnline = "0";
        isInClinic = "0";
        online = "0";
        slotType = "";
    }

    /**
     * Builds the same two terms links as onCreate.
     */
    private void termsAndConditions() {
        /*Terms & Conditions*/
        ClickableSpan clickableSpan_tcBook = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(BookAppointmentWithPatientDetailsActivity.this, TermsConditionsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                widget.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // link color for "Terms and Conditions"
                if (termsConditionsTV.isPressed()) {
                    ds.setColor(Color.BLUE);
                } else {
                    ds.setColor(Color.RED);
                }
                termsConditionsTV.invalidate();
            }
        };

        termsConditionsTV.setHighlightColor(Color.TRANSPARENT);
        Spannable spannableTCBook = new SpannableString(termsConditionsTV.getText().toString().trim());
        // These offsets are the same as the ones in onCreate, so both places have to change
        // together if the terms strings change.
        spannableTCBook.setSpan(clickableSpan_tcBook, 63, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpanBook = new UnderlineSpan();
        spannableTCBook.setSpan(underlineSpanBook, 63, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsConditionsTV.setText(spannableTCBook, TextView.BufferType.SPANNABLE);
        termsConditionsTV.setMovementMethod(LinkMovementMethod.getInstance());


        /*Terms & Conditions*/
        ClickableSpan clickableSpan_tcConfirm = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                startActivity(new Intent(BookAppointmentWithPatientDetailsActivity.this, TermsConditionsActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                widget.invalidate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // link color for "Terms and Conditions"
                if (termsConfirmTV.isPressed()) {
                    ds.setColor(Color.BLUE);
                } else {
                    ds.setColor(Color.RED);
                }
                termsConfirmTV.invalidate();
            }
        };

        termsConfirmTV.setHighlightColor(Color.TRANSPARENT);
        Spannable spannableTCConfirm = new SpannableString(termsConfirmTV.getText().toString().trim());
        spannableTCConfirm.setSpan(clickableSpan_tcConfirm, 66, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineTCConfirm = new UnderlineSpan();
        spannableTCConfirm.setSpan(underlineTCConfirm, 66, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsConfirmTV.setText(spannableTCConfirm, TextView.BufferType.SPANNABLE);
        termsConfirmTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * For guests on a video slot with isOnline "1", the booking button stays visible and booking
     * happens directly. For any other guest slot, the OTP button replaces it and booking resumes
     * in onActivityResult after verification. Signed-in users never see the OTP button, and their
     * email and mobile are locked with a read-only background.
     */
    private void btnTextChange() {

        if (withoutLogin.equalsIgnoreCase("1")) {
            if ((isOnline.equalsIgnoreCase("1")) && slotType.equalsIgnoreCase("vc")) {
                OtpBTN.setVisibility(View.GONE);
            } else {
                OtpBTN.setVisibility(View.VISIBLE);
                buttonAppointment.setVisibility(View.GONE);
            }
            inputPatientEmail.setClickable(true);
            inputPatientEmail.setFocusable(true);
            inputPatientEmail.setFocusableInTouchMode(true);
        } else {
            OtpBTN.setVisibility(View.GONE);
            String email = inputPatientEmail.getText().toString().trim();
            int emailLength = email.length();

            inputPatientEmail.setClickable(false);
            inputPatientEmail.setFocusable(false);
            inputPatientEmail.setBackgroundResource(R.drawable.et_outline_read_only);

            inputPatientMobile.setFocusable(false);
            inputPatientMobile.setClickable(false);
            inputPatientMobile.setBackgroundResource(R.drawable.et_outline_read_only);

        }
    }

    /**
     * Buttons disabled on tap are made clickable again here, so returning from the OTP screen or a
     * failed attempt leaves them usable.
     */
    @Override
    public void onResume() {

        OtpBTN.setClickable(true);
        iv_backPress.setClickable(true);

        super.onResume();
    }

    /**
     * The first back press with a name and mobile entered posts a support request instead of
     * leaving. That task's onPostExecute sets onBackPress and calls this method again, which then
     * takes the leave path. With an empty name or mobile, the screen closes at once.
     */
    @Override
    public void onBackPressed() {
        if (!onBackPress) {
            if(validateSupportSevice()){
                new postSupportService().execute();
            }else{
                super.onBackPressed();
                finish();
            }

        } else {
            super.onBackPressed();
            finish();
        }

    }

    /**
     * Returns true only when both fields have text, and also when reading them throws. The name is
     * checked untrimmed, so a name of spaces counts as filled.
     */
    private boolean validateSupportSevice() {
        try {
            if (inputPatientName.getText().toString().isEmpty()) {
                return false;
            }
            if (inputPatientMobile.getText().toString().trim().isEmpty()) {
                return false;
            }
        }catch (Throwable e){
           e.printStackTrace();
            Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","validation process");
        }

        return true;
    }

    /**
     * Tapping the date or the time leaves through onBackPressed, so the support post may run
     * before the screen closes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_time:
                onBackPressed();
                finish();
                break;
            case R.id.v_date:
                onBackPressed();
                finish();
                break;
            case R.id.btn_gender:
                // The keyboard is hidden first so the picker is not covered by it.
                hideKeybaord(btn_gender);
                singlePickerGender.show();
                break;
            case R.id.btn_age:
                hideKeybaord(btn_age);
                singlePickerAge.show();
                break;

            // Disabled to block repeated taps while leaving. onResume enables it again if the
            // screen stays.
            case R.id.iv_backPress:
                iv_backPress.setClickable(false);
                onBackPressed();
                finish();
                break;

            case R.id.loginLink:
                // The loginPoints extra is passed to the login screen, which is started with
                // request code 1.
                Intent intent = new Intent(BookAppointmentWithPatientDetailsActivity.this, LoginActivity.class);
                intent.putExtra("loginPoints", "1");
                startActivityForResult(intent, 1);
                break;

            case R.id.sendOtpBTN:
                // Each failing validation path makes the button clickable again. On success it
                // stays disabled until onResume after the OTP screen closes.
                OtpBTN.setClickable(false);
                if (validationOtp()) {
                    Intent intent2 = new Intent(BookAppointmentWithPatientDetailsActivity.this, OtpVerificationActivity.class);
                    intent2.putExtra("appointmentId", appointmentId);
                    intent2.putExtra("mobile", inputPatientMobile.getText().toString().trim());
                    // Request code 8 is matched in onActivityResult to continue the booking.
                    startActivityForResult(intent2, 8);
                }
                break;

            case R.id.checkbox_points:

                if (checkbox_points.isChecked()) {
                    // Integer division: 2100 points gives wallet 525. With clinicFee 500, 25 is
                    // left over, so the booking becomes free and docFee becomes "0". With 1000
                    // points, wallet is 250, and the button asks for 500 - 250 = 250.
                    wallet = points / 4;
                    remaingWallet = wallet - clinicFee;
                    if (remaingWallet > 0) {
                        buttonAppointment.setText("Book Free Appointment");
                        docFee = "0";
                        isFreeAppointment = "1";
                    } else {
                        Integer replaced_docFee = clinicFee - wallet;
                        buttonAppointment.setText("Pay " + replaced_docFee + " and " + "Book");
                        docFee = String.valueOf(replaced_docFee);
                    }
                    pointsRedeem = "1";
                } else {
                    // Unticking clears only the redeem flag and the button label.
                    pointsRedeem = "0";
                    buttonAppointment.setText("Confirm Appointment");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 8 is the OTP screen launched from sendOtpBTN. Any result other than
        // RESULT_CANCELED counts as verified.
        if (requestCode == 8 && resultCode != RESULT_CANCELED) {
            try {
                OtpBTN.setVisibility(View.GONE);
                buttonAppointment.setVisibility(View.VISIBLE);
                // A clinic flag of "-1" books directly. Video slots book directly when points were
                // applied or the appointment is free, and otherwise they pay first. Any other slot
                // books directly.
                if ("-1".equals(isInClinic)) {
                    new BookAppointmentAsyncTask().execute();
                } else if (online.equalsIgnoreCase("1")) {
                    if (wallet > 0) {
                        new BookAppointmentAsyncTask().execute();
                    } else {
                        if (isFreeAppointment == "1") {
                            new BookAppointmentAsyncTask().execute();
                        } else {
                            new getOrderIdService().execute();
                        }
                    }
                } else {
                    new BookAppointmentAsyncTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the booking. onPreExecute copies the form into the shared statics on the UI thread.
     * doInBackground chooses POST or PUT. onPostExecute moves to the next screen or re-enables the
     * button.
     */
    public class BookAppointmentAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {

                super.onPreExecute();
                // Disabled for the whole call so a second tap cannot send a duplicate booking.
                buttonAppointment.setEnabled(false);
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();

                userGender = btn_gender.getText().toString().trim();
                String readGender = readOnly_btn_gender.getText().toString().trim();

                complaint = et_reason.getText().toString().trim();
                userAge = btn_age.getText().toString().trim();
                String readAge = readOnly_btn_age.getText().toString().trim();

                // The read-only labels are checked after the pickers, so a prefilled age or gender
                // wins over a picked one. Both ages go through AgeUtility.convertAge. For example,
                // a picked "2 Years" and a read-only "1 Year" send the converted "1 Year".
                if (userAge.trim().length() > 0) {
                    userAge = AgeUtility.convertAge(userAge);
                }
                if (readAge.trim().length() > 0) {
                    userAge = AgeUtility.convertAge(readAge);
                }
                if (userGender.trim().length() > 0) {
                    userGender = userGender;
                }
                if (readGender.trim().length() > 0) {
                    userGender = readGender;
                }
                dialog.show();
                mDialog.show();
            }catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","book appointment async task on pre execute");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // newAppointment records which call was made, because onPostExecute routes an
                // update and a new booking to different screens.
                if (appointmentId.equals("0")) {
                    newAppointment = "1";
                    return WebServiceClass.postBookAppointmentervice(getApplicationContext());
                } else {
                    newAppointment = "0";
                    return WebServiceClass.putBookAppointmentervice(getApplicationContext());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","book appointment async task do in background execute");
            }
            // A null result makes result.getInt throw in onPostExecute. The catch there dismisses
            // both dialogs and re-enables the button.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                // Success needs both responseCode 200 and details.status "1". Any other status
                // shows "Booking failed".
                if (result.getInt("responseCode") == 200) {

                    String day = DateUtility.getDate(appointmentDate);
                    String month = DateUtility.getMonthName(appointmentDate);
                    String year = DateUtility.getYear(appointmentDate);
                    // Builds a label of the form "<day name>, <date> <month> <year>, <12-hour
                    // time>" for the next screen.
                    String dateTime = DateUtility.getDayEEE(appointmentDate) + ", " + day + " " + month + " " + year + ", " + DateUtility.getTime12(appointmentTime);
                    String bookedAppointmentId = "";
                    String newUserId = null;
                    String status;
                    String earnedPoints = "";
                    JSONObject jsonObject = result.getJSONObject("details");
                    status = jsonObject.getString("status");

                    try {
                        // optString returns an empty string when "points" is absent, so the next
                        // screen then receives "".
                        earnedPoints = result.optString("points");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (status.equals("1")) {
                        // An update keeps the existing id and goes to SuccessActivity. A new
                        // booking reads the server's new id and goes to ReviewActivity.
                        if (newAppointment.equalsIgnoreCase("0")) {

                            Intent intent = new Intent(BookAppointmentWithPatientDetailsActivity.this, SuccessActivity.class);
                            intent.putExtra("appointmentId", appointmentId);
                            intent.putExtra("newAppointment", newAppointment);
                            intent.putExtra("slotType", slotType);
                            intent.putExtra("patientName", patientName);
                            intent.putExtra("dateTime", dateTime);
                            intent.putExtra("doctorName", doctorName);
                            intent.putExtra("clinicName", clinicName);
                            intent.putExtra("clinicAddress", clinicAddress);
                            intent.putExtra("points", earnedPoints);
                            startActivity(intent);

                            finish();
                        } else {
                            bookedAppointmentId = jsonObject.getString("appointmentId");
                            try {
                                // With points redeemed, the server's wallet figure is subtracted
                                // and the result stored as an int. For example, 2100 points with
                                // wallet 400 leaves 1700. A missing wallet key skips the deduction
                                // but not the navigation.
                                if (pointsRedeem == "1") {
                                    Integer wallet = jsonObject.getInt("wallet");
                                    points = points - wallet;
                                    AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "userPoints", points.intValue());
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            try {
                                // The returned userId, the entered mobile and isNew are saved to
                                // preferences, so later screens read these values. A missing key
                                // skips the rest of this block, including the toast, but
                                // navigation still happens.
                                newUserId = jsonObject.getString("userId");
                                mobile = inputPatientMobile.getText().toString().trim();
                                String isNew = jsonObject.getString("isNew");
                                String message = jsonObject.getString("message");

                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "userId", newUserId);
                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "mobile", mobile);
                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "isNew", isNew);

                                // Messages that mention "online" are shown for the long duration,
                                // and all others for the short one.
                                if (message.contains("online")) {
                                    Toast.makeText(BookAppointmentWithPatientDetailsActivity.this, message.trim(), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(BookAppointmentWithPatientDetailsActivity.this, message.trim(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Intent intent = new Intent(BookAppointmentWithPatientDetailsActivity.this, ReviewActivity.class);
                            intent.putExtra("newAppointment", newAppointment);
                            intent.putExtra("appointmentId", bookedAppointmentId);
                            intent.putExtra("slotType", slotType);
                            intent.putExtra("userId", newUserId);
                            intent.putExtra("patientName", patientName);
                            intent.putExtra("dateTime", dateTime);
                            intent.putExtra("doctorName", doctorName);
                            intent.putExtra("clinicName", clinicName);
                            intent.putExtra("clinicAddress", clinicAddress);
                            intent.putExtra("points", earnedPoints);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                            mDialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        mDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Booking failed", Toast.LENGTH_LONG).show();
                    }
                    // Re-enabled after every outcome so the booking can be tried again.
                    buttonAppointment.setEnabled(true);
                } else {
                    dialog.dismiss();
                    mDialog.dismiss();
                    buttonAppointment.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                mDialog.dismiss();
                buttonAppointment.setEnabled(true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the entered name, mobile and email as a support request when the user leaves
     * mid-booking. Every outcome sets onBackPress and calls onBackPressed, so leaving never
     * depends on the server's answer.
     */
    public class postSupportService extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show();
            }catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","book appointment async task on pre execute");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                // The fields are read here rather than in onPreExecute, so the values sent are
                // whatever the form holds when the background work starts.
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();

                return WebServiceClass.postSupportService(getApplicationContext(), mobile, email, patientName);
            } catch (Throwable e) {
                e.printStackTrace();
                Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","book appointment async task do in background execute");
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (result.getInt("responseCode") == 200) {

                    String supportStatus = result.getString("status");
                    if (supportStatus.equals("1")) {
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
                Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","book appointment async task on post execute");
                onBackPress = true;
                onBackPressed();
            } finally {
                try {
                    dialog.dismiss();
                }catch (Throwable e){
                    e.printStackTrace();
                    Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","book appointment async task on post execute");
                }
            }
        }

    }

    /**
     * Loads the signed-in user's family members into the name autocomplete. Only name, age and
     * gender reach the model, but getString throws on any missing key among those read. That ends
     * the loop and keeps the members parsed so far.
     */
    public class UserListofFamilymembers extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            }catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e,"","","Main Activity","list of appointments on pre executive");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                return WebServiceClass.getFamilymembersDetails(getApplicationContext());
            }catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e,"","","Main Activity","list of appointments on do in backgroun executive");
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (result.getInt("responseCode") == 200) {
                    // A new list is made on each 200 response. Any other response code leaves the
                    // previous list as it was.
                    familyMemberModels = new ArrayList<>();
                    familyMemberModels.clear();
                    dialog.dismiss();
                    String id;
                    String name;
                    String gender;
                    String relationship;
                    String bloodGroup;
                    String dob;
                    String age;
                    String imageUrl;

                    // optJSONArray returns null when "details" is absent, and the resulting
                    // exception falls to the catch. The finally block still runs updateList.
                    JSONArray jsonArray = result.optJSONArray("details");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            id = jsonObject.getString("id");
                            name = jsonObject.getString("name");
                            gender = jsonObject.getString("gender");
                            relationship = jsonObject.getString("relationship");
                            dob = jsonObject.getString("dob");
                            bloodGroup = jsonObject.getString("bloodgroup");
                            imageUrl = jsonObject.getString("image");
                            age = jsonObject.getString("age");

                            familyMemberModel = new FamilyMemberModel(name, age, gender);
                            familyMemberModels.add(familyMemberModel);
                        }
                    }
                }
                dialog.dismiss();

            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
                Utility.addExceptionDetails(e,"","","Main Activity","list of appointments on post executive");
            } finally {
                try {
                    // Runs on every outcome, so the adapter is rebuilt even after a failed load.
                    updateList();
                    dialog.dismiss();
                }catch (Throwable e2){
                    e2.printStackTrace();
                    Utility.addExceptionDetails(e2,"","","Main Activity","list of appointments on post executive");
                }
            }


        }

    }

    // UPDATE AdapterList
    private void updateList() {

        // A threshold of 1 shows suggestions after the first typed character.
        patientDetailsAdapter = new nameAdapter(this, R.layout.row_apt_booking_family_member, familyMemberModels);
        inputPatientName.setThreshold(1);
        inputPatientName.setAdapter(patientDetailsAdapter);
        if (inputPatientName.getText().toString().trim().length() == 0) {
            btn_gender.setText("");
        }

        inputPatientName.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the suggestions with an empty name clears any picked gender and age.
                if (inputPatientName.getText().toString().trim().length() == 0) {
                    btn_gender.setText("");
                    btn_age.setText("");
                }
            }
        });

        inputPatientName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A member with an empty or "null" gender or age leaves that picker editable.
                // Otherwise the value is shown read-only, with the age first mapped to a picker
                // label through getActualAge.
                FamilyMemberModel item = (FamilyMemberModel) parent.getItemAtPosition(position);
                String genderItem = item.getGender();
                String ageItem = item.getAge();
                if (genderItem.equalsIgnoreCase("null") || genderItem.equalsIgnoreCase("")) {
                    btn_gender.setVisibility(View.VISIBLE);
                    readOnly_btn_gender.setVisibility(View.GONE);
                } else {
                    btn_gender.setVisibility(View.GONE);
                    readOnly_btn_gender.setVisibility(View.VISIBLE);
                    readOnly_btn_gender.setText(genderItem);
                }
                if (ageItem.equalsIgnoreCase("null") || ageItem.equalsIgnoreCase("")) {
                    btn_age.setVisibility(View.VISIBLE);
                    readOnly_btn_age.setVisibility(View.GONE);
                } else {
                    ageItem = getActualAge(ageItem);
                    btn_age.setVisibility(View.GONE);
                    readOnly_btn_age.setVisibility(View.VISIBLE);
                    readOnly_btn_age.setText(ageItem);
                }
                hideKeybaord(inputPatientName);
            }
        });

    }

    /**
     * Asks the server for a payment order for the current booking. status "1" opens the checkout
     * with the returned order id. A responseCode of 204 only closes the progress dialog, and any
     * other non-200 code shows a toast.
     */
    public class getOrderIdService extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                buttonAppointment.setEnabled(false);
                dialog.show();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();

                return WebServiceClass.postPaymentForBookingService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                // Re-enabled before the response is checked, so the user can retry after any
                // failure or a cancelled checkout.
                buttonAppointment.setEnabled(true);
                if (result.getInt("responseCode") == 200) {
                    JSONObject jsonObject = result.getJSONObject("details");
                    String status = jsonObject.getString("status");
                    // This local orderId hides the static one. The static is set only later, from
                    // PaymentData in onPaymentSuccess.
                    String orderId = jsonObject.getString("orderId");

                    if (status.equals("1")) {
                        startPayment(orderId);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(BookAppointmentWithPatientDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else if (result.getInt("responseCode") != 204) {
                    dialog.dismiss();
                    Toast.makeText(BookAppointmentWithPatientDetailsActivity.this, "Unable to reach the server", Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }

            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs silently from the debounced name and mobile check, without a progress dialog. A status
     * of "1" turns the booking into a free follow-up. Otherwise it restores the points checkbox
     * under the same rule as pointsCalculation, along with the normal button label and "New" type.
     */
    public class getFreeAppointmentService extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            try {
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();

                return WebServiceClass.postFreeBookingService(getApplicationContext());
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                buttonAppointment.setEnabled(true);
                if (result.getInt("responseCode") == 200) {
                    JSONObject jsonObject = result.getJSONObject("details");
                    String status = jsonObject.getString("status");

                    if (status.equals("1")) {
                        buttonAppointment.setText("Book Free Appointment");
                        // The points offer is hidden and unticked, and redeem is cleared, so
                        // points are not spent on a free booking.
                        checkbox_points.setVisibility(View.GONE);
                        isFreeAppointment = "1";
                        checkbox_points.setChecked(false);
                        pointsRedeem = "0";
                        appointmentType = "Follow up";
                    } else {
                        if (!withoutLogin.equalsIgnoreCase("1") && points != 0 && slotType.equalsIgnoreCase("vc")) {
                            checkbox_points.setVisibility(View.VISIBLE);
                        }
                        isFreeAppointment = "0";
                        buttonAppointment.setText(isFrom.equalsIgnoreCase("appointmentDetails") ? "Update Appointment" : "Confirm Appointment");
                        appointmentType = "New";
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The checkout takes the amount in paise, so clinicFee 500 is sent as 50000. The order id ties
     * the payment to the server's order, and the result returns through onPaymentSuccess or
     * onPaymentError on this activity.
     */
    public void startPayment(String orderId) {
        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("description", "Aldenia Softtech pvt ltd");
            options.put("order_id", orderId);
            options.put("currency", "INR");
            options.put("amount", clinicFee * 100);

            JSONObject preFill = new JSONObject();
            // email and mobile were just refreshed from the form by getOrderIdService, so the
            // checkout is prefilled with the entered contact details.
            preFill.put("email", email);
            preFill.put("contact", mobile);
            options.put("prefill", preFill);
            co.open(this, options);
        } catch (Exception e) {
            // A failure to build the options or open the checkout is only logged, so the user
            // stays on this screen with the button enabled.
            Log.e("RazorPayError :::", "Error in starting Razorpay Checkout", e);
        }
    }

    /**
     * Stores the payment, order and signature ids in the shared statics before starting the
     * booking task, which runs after them.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID, PaymentData paymentData) {
        try {
            paymentId = paymentData.getPaymentId();
            signature = paymentData.getSignature();
            orderId = paymentData.getOrderId();
            Log.i("RazorPaypaymentId ==>", paymentId);
            Log.i("RazorPaysignature ==>", signature);
            Log.i("RazorPayorderId ==>", orderId);
            Toast.makeText(this, "Confirming Appointment...", Toast.LENGTH_LONG).show();

            new BookAppointmentAsyncTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RazorPayError :::", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onPaymentError(int errorCode, String s, PaymentData paymentData) {
        // Only error code 0 with the exact text "Payment Cancelled" (compared ignoring case)
        // counts as a user cancel. Every other error shows the failure dialog.
        if (errorCode == 0 && s.equalsIgnoreCase("Payment Cancelled")) {
            alertDialogPaymentCancelled();
        } else {
            alertDialogPaymentFail();
        }
        Log.i("RazorPayErrorCode ==>", String.valueOf(errorCode));
        Log.i("RazorErrorResponse ==>", s);
    }

    /**
     * Not cancelable, so only OK closes it. The screen stays open for another attempt.
     */
    private void alertDialogPaymentFail() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Payment unsuccessful! Unfortunately,your appointment is not booked. Any amount deducted will be refunded to your bank account in 3-5 working days.");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void alertDialogPaymentCancelled() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your Appointment is not Booked.");
        builder.setTitle("Payment Cancelled!");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The labels here use the same strings that getActualAge returns, so a prefilled age and a
     * picked age share one format. The first entry is preselected, and a selection writes its
     * label to btn_age.
     */
    private void prepareData() {
        singlePickerAge = new MyOptionsPickerView<>(BookAppointmentWithPatientDetailsActivity.this);
        final ArrayList<String> items = new ArrayList<>();
        items.add("Below 1 Month");
        items.add("1 Month");
        items.add("2 Months");
        items.add("3 Months");
        items.add("4 Months");
        items.add("5 Months");
        items.add("6 Months");
        items.add("7 Months");
        items.add("8 Months");
        items.add("9 Months");
        items.add("10 Months");
        items.add("11 Months");
        items.add("1 Year");
        items.add("1.5 Years");
        items.add("2 Years");
        items.add("2.5 Years");
        items.add("3 Years");
        items.add("3.5 Years");
        items.add("4 Years");
        items.add("4.5 Years");
        items.add("5 Years");
        items.add("6 Years");
        items.add("7 Years");
        items.add("8 Years");
        items.add("9 Years");
        items.add("10 Years");
        items.add("11 Years");
        items.add("12 Years");
        items.add("13 Years");
        items.add("14 Years");
        items.add("15 Years");
        items.add("16 Years");
        items.add("17 Years");
        items.add("18 Years");
        items.add("19 Years");
        items.add("20 Years");
        items.add("21 Years");
        items.add("22 Years");
        items.add("23 Years");
        items.add("24 Years");
        items.add("25 Years");
        items.add("26 Years");
        items.add("27 Years");
        items.add("28 Years");
        items.add("29 Years");
        items.add("30 Years");
        items.add("31 Years");
        items.add("32 Years");
        items.add("33 Years");
        items.add("34 Years");
        items.add("35 Years");
        items.add("36 Years");
        items.add("37 Years");
        items.add("38 Years");
        items.add("39 Years");
        items.add("40 Years");
        items.add("41 Years");
        items.add("42 Years");
        items.add("43 Years");
        items.add("44 Years");
        items.add("45 Years");
        items.add("46 Years");
        items.add("47 Years");
        items.add("48 Years");
        items.add("49 Years");
        items.add("50 Years");
        items.add("51 Years");
        items.add("52 Years");
        items.add("53 Years");
        items.add("54 Years");
        items.add("55 Years");
        items.add("56 Years");
        items.add("57 Years");
        items.add("58 Years");
        items.add("59 Years");
        items.add("60 Years");
        items.add("61 Years");
        items.add("62 Years");
        items.add("63 Years");
        items.add("64 Years");
        items.add("65 Years");
        items.add("66 Years");
        items.add("67 Years");
        items.add("68 Years");
        items.add("69 Years");
        items.add("70 Years");
        items.add("71 Years");
        items.add("72 Years");
        items.add("73 Years");
        items.add("74 Years");
        items.add("75 Years");
        items.add("76 Years");
        items.add("77 Years");
        items.add("78 Years");
        items.add("79 Years");
        items.add("80 Years");
        items.add("81 Years");
        items.add("82 Years");
        items.add("83 Years");
        items.add("84 Years");
        items.add("85 Years");
        items.add("86 Years");
        items.add("87 Years");
        items.add("88 Years");
        items.add("89 Years");
        items.add("90 Years");
        items.add("91 Years");
        items.add("92 Years");
        items.add("93 Years");
        items.add("94 Years");
        items.add("95 Years");
        items.add("96 Years");
        items.add("97 Years");
        items.add("98 Years");
        items.add("99 Years");
        items.add("100 Years");

        singlePickerAge.setPicker(items);
        singlePickerAge.setTitle("Select Age");
        singlePickerAge.setCyclic(false);
        singlePickerAge.setSelectOptions(0);
        singlePickerAge.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                btn_age.setText(items.get(options1));
            }
        });
    }

    /**
     * Selection writes "Male", "Female" or "Others" to btn_gender. The booking task sends that
     * text unless a read-only gender is shown.
     */
    private void prepareGenderData() {
        singlePickerGender = new MyOptionsPickerView<>(BookAppointmentWithPatientDetailsActivity.this);
        final ArrayList<String> items1 = new ArrayList<>();
        items1.add("Male");
        items1.add("Female");
        items1.add("Others");

        singlePickerGender.setPicker(items1);
        singlePickerGender.setTitle("Select Gender");
        singlePickerGender.setCyclic(false);
        singlePickerGender.setSelectOptions(0);
        singlePickerGender.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                btn_gender.setText(items1.get(options1));
            }
        });
    }

    /**
     * Checks run in this order: empty, then non-digits, then length other than 10, then
     * AldeNiaUtils.isValidIndianMobileNumber. Each failure re-enables the OTP button. For example,
     * "   " passes the untrimmed empty check, trims to "", matches the regex, and fails as shorter
     * than 10. An exception returns true.
     */
    private boolean validateLoginWithOtp() {
        try {
            if (inputPatientMobile.getText().toString().isEmpty()) {
                inputPatientMobile.setError("Enter your Mobile Number");

                OtpBTN.setClickable(true);
                return false;
            }
            // Internal spaces survive trim, so "98765 43210" fails here with a toast instead of a
            // field error.
            if (!inputPatientMobile.getText().toString().trim().matches(regexStr)) {
                Toast.makeText(this, "Enter Mobile Number to Login with OTP", Toast.LENGTH_SHORT).show();
                OtpBTN.setClickable(true);
                return false;
            }
            if (inputPatientMobile.getText().toString().trim().length() < 10) {
                inputPatientMobile.setError("Enter Valid Mobile");
                OtpBTN.setClickable(true);
                return false;
            } else if (inputPatientMobile.getText().toString().trim().length() > 10) {
                inputPatientMobile.setError("Enter Valid Mobile");
                OtpBTN.setClickable(true);
                return false;
            } else if (inputPatientMobile.getText().toString().trim().length() == 10) {
                if (AldeNiaUtils.isValidIndianMobileNumber(inputPatientMobile.getText().toString().trim())) {
                    return true;
                } else {
                    inputPatientMobile.setError("Enter Valid Mobile");
                    OtpBTN.setClickable(true);
                    return false;
                }
            }

        }catch (Throwable e){
            e.printStackTrace();
        }


        return true;
    }

    /**
     * Every user needs a name. Guests also need a valid mobile, while signed-in users pass on the
     * name alone because their mobile comes from preferences.
     */
    private boolean validationSuccess() {

        try {
            if (inputPatientName.getText().toString().trim().length() <= 0) {
                inputPatientName.setError("Enter Patient Name");
                return false;
            }
            if (withoutLogin.equalsIgnoreCase("1")) {
                if (validateLoginWithOtp()) {
                    return true;
                }

                return false;
            }
        }catch (Throwable e){
            e.printStackTrace();
            Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","validation process");
        }


        return true;
    }

    private boolean validationOtp() {

        try {
            if (inputPatientName.getText().toString().isEmpty()) {
                inputPatientName.setError("Enter Patient Name");

                OtpBTN.setClickable(true);
                return false;
            } else if (!inputPatientEmail.getText().toString().trim().isEmpty() && !(AldeNiaUtils.isValidEmail(inputPatientEmail.getText().toString().trim()))) {
                inputPatientEmail.setError("Enter Valid Email");
                OtpBTN.setClickable(true);
                return false;
            } else if (validateLoginWithOtp()) {
                return true;
            } else {
                return false;
            }
        }catch (Throwable e){
            e.printStackTrace();
            Utility.addExceptionDetails(e,email,userId,"Book Appointment Activity","validation process");
        }


        return true;
    }

    /**
     * Loads the appointment being edited and puts its patient name into the name field. Setting
     * that text fires the name watcher, so a name of three or more characters also arms the
     * free-appointment check.
     */
    public class SingleAppointmentDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {

            try {
                return WebServiceClass.getSingleAppointmentDetailsService(getApplicationContext());
            }catch (Throwable e){
                e.printStackTrace();
                return null;
            }

        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                if (result.getInt("responseCode") == 200) {
                    dialog.dismiss();
                    // This local hides the static patientName, which the booking task sets again
                    // from the field.
                    String patientName;

                    JSONArray jsonArray = result.optJSONArray("details");
                    if (jsonArray.length() != 0) {

                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        patientName = jsonObject.getString("patientName");
                        inputPatientName.setText(patientName);

                        buttonAppointment.setText("Update Appointment");
                        termsConfirmTV.setVisibility(View.GONE);
                        termsConditionsTV.setVisibility(View.GONE);
                        // The doctor name is saved to preferences only when the appointment loads
                        // successfully.
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(), "doctorName", doctorName);

                    }
                    else {
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                }catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    public void hideKeybaord(View v) {
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

    /**
     * Matching is exact on the string, so "0.5" misses the "0.50" case and becomes "0.5 Years".
     * "1" becomes "1 Year", and any other value gets " Years" added, so "35" becomes "35 Years",
     * which matches a picker label.
     */
    private String getActualAge(String age) {
        String actualAge = "";
        if (age.equalsIgnoreCase("0.05")) {
            actualAge = "Below 1 Month";
        } else if (age.equalsIgnoreCase("0.08")) {
            actualAge = "1 Month";
        } else if (age.equalsIgnoreCase("0.17")) {
            actualAge = "2 Months";
        } else if (age.equalsIgnoreCase("0.25")) {
            actualAge = "3 Months";
        } else if (age.equalsIgnoreCase("0.33")) {
            actualAge = "4 Months";
        } else if (age.equalsIgnoreCase("0.42")) {
            actualAge = "5 Months";
        } else if (age.equalsIgnoreCase("0.50")) {
            actualAge = "6 Months";
        } else if (age.equalsIgnoreCase("0.58")) {
            actualAge = "7 Months";
        } else if (age.equalsIgnoreCase("0.67")) {
            actualAge = "8 Months";
        } else if (age.equalsIgnoreCase("0.75")) {
            actualAge = "9 Months";
        } else if (age.equalsIgnoreCase("0.83")) {
            actualAge = "10 Months";
        } else if (age.equalsIgnoreCase("0.92")) {
            actualAge = "11 Months";
        } else if (age.equalsIgnoreCase("1")) {
            actualAge = "1 Year";
        } else {
            actualAge = age + " Years";
        }
        return actualAge;
    }
}
