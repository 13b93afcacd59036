/*
 * Runs the screen where a patient confirms, books or updates a doctor appointment. The doctor,
 * clinic, date, time and slot type arrive as intent extras and are kept in public static fields. A
 * guest (without_login preference "1") must first request an OTP, which the SMS Retriever can fill
 * in automatically, and have it verified before booking; a logged-in patient books directly.
 * Video-call slots can pass through an order request that either opens Razorpay checkout for the
 * clinic fee or, when the order is free, books straight away, and a successful payment starts the
 * booking call. Leaving a filled form first posts the name, mobile and email through a support
 * call before the screen closes.
 */
package com.aldenia.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.aldenia.app.agora.activities.BaseCallActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.OtpVerificationActivity;
import com.aldenia.app.post_appointment_booking.SuccessActivity;
import com.aldenia.app.post_appointment_booking.feedback.ReviewActivity;
import com.aldenia.app.sms_retriver.AppSignatureHashHelper;
import com.aldenia.app.sms_retriver.SMSReceiver;
import com.aldenia.app.tab_more.TermsConditionsActivity;
import com.aldenia.app.utils.DateUtility;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.AldeNiaUtils;
import com.aldenia.app.utils.ImageViewUtility;
import com.aldenia.app.utils.Utility;
import com.aldenia.app.utils.services.CheckInternetConnection;
import com.aldenia.app.utils.services.WebServiceClass;
import com.aldenia.app.widgets.AVUtils;
import com.aldenia.app.widgets.InternetFailureDialog;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles three kinds of callbacks besides its own lifecycle: taps on the send and resend OTP
 * controls, Razorpay payment results, and OTPs delivered by SMSReceiver.
 */
public class BookappointmentActivity extends BaseCallActivity implements View.OnClickListener, PaymentResultWithDataListener, SMSReceiver.OTPReceiveListener {

    /**
     * Parsed from the clinicFee extra in onCreate and multiplied by 100 for checkout. It stays 0
     * when the extra is missing or not an integer, because the parse exception is caught.
     */
    private int clinicFee = 0;
    /**
     * Counts OTP sends that came back with responseCode 200, the first send included. Resend is
     * allowed while it is below 4, so after the first send three resends can succeed before the
     * limit toast appears.
     */
    int count = 0;
    /**
     * Set on the background thread of BookAppointmentAsyncTask: "1" for a new booking, "0" for an
     * update. Its onPostExecute reads it to choose the next screen.
     */
    String newAppointment;
    /**
     * Matches digits only, but also the empty string, so a mobile of only spaces passes this test
     * and is then stopped by the length check.
     */
    String regexStr = "^[0-9]*$";
    /**
     * Progress dialog built in onCreate. Being static, each new instance of this screen replaces
     * it, and most async tasks below show and dismiss it.
     */
    public static Dialog dialog;
    /**
     * Second progress dialog, shown only by BookAppointmentAsyncTask together with dialog and
     * dismissed on its result paths.
     */
    public static Dialog mDialog;
    /**
     * Shown instead of any network call when a booking is attempted without a connection.
     */
    public static Dialog internetFailureDialog;
    /**
     * Read from preferences in onCreate and passed with exception reports.
     */
    public static String userId;
    //Patient
    public static String email;
    public static String mobile;
    public static String patientName;
    /**
     * Filled from the order response in getOrderIdService.
     * BookAppointmentWithPatientDetailsActivity receives a copy in BookAppointmentAsyncTask, and
     * "0" is the value that sends the patient to checkout first.
     */
    public static String isFreeAppointment ="0";

    //For Doctor Details
    public static String clinicId;
    public static String doctorId;

    EditText inputPatientEmail;
    EditText inputPatientMobile;

    /**
     * Appointment details taken from the intent extras. They are static so the booking task and
     * the intents for the next screens can read them.
     */
    public static String clinicName;
    public static String clinicAddress;
    public static String doctorName;
    public static String docFee;
    public static String appointmentDate;
    public static String appointmentTime;
    public static String appointmentId;
    public static String doctorImage;
    public static String doctorGender;

    TextView textDoctorName;
    TextView textClinicName;
    TextView textAppointmentDate;

    /**
     * From the isInClinic extra. When it equals "-1", a verified guest books without the order and
     * payment step, even for an online slot.
     */
    public static String isInClinic;
    public static String isOnline = "0";

    EditText inputPatientName;
    TextView resendOTP;
    RelativeLayout resendOTP_RL;

    Button buttonAppointment;
    ImageView imageDoctor;
    /**
     * Copy of the without_login preference, defaulting to "0". "1" selects the guest flow, where
     * OTP verification comes before any booking call.
     */
    String withoutLogin;

    public static final String TAG = BookappointmentActivity.class.getSimpleName();
    /**
     * Razorpay identifiers filled by onPaymentSuccess and copied into the booking request by
     * BookAppointmentAsyncTask.
     */
    public static String orderId ="";
    public static String paymentId ="";
    public static String signature ="";

    /**
     * OTP text taken from enterOtpET when verifying, then handed to the OTP screen's static field.
     */
    public static String otp ="";
    /**
     * First app signature hash from AppSignatureHashHelper, sent with every OTP request. The SMS
     * Retriever only delivers messages that contain the app's hash.
     */
    public static String hashKey = "";

    EditText enterOtpET;
    Button OtpBTN;
    /**
     * "1" when slotType is "vc", otherwise "0". It decides whether a logged-in booking, or a
     * verified guest booking, goes through the order step.
     */
    public static String online = "0";
    public static String slotType ="";
    CheckBox isOnlineCB;
    TextView termsConditionsTV;
    TextView termsConfirmTV;

    /**
     * Registered in startSMSListener. It is set to null once an OTP arrives, so onDestroy does not
     * unregister it a second time, which Android rejects with an IllegalArgumentException.
     */
    private SMSReceiver smsReceiver;

    /**
     * Becomes true once the support post has started or answered. The next onBackPressed then
     * leaves the screen instead of posting again.
     */
    private boolean onBackPress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookappointment);
        enterOtpET = findViewById(R.id.enterOtpET);
        OtpBTN = findViewById(R.id.sendOtpBTN);
        textDoctorName = findViewById(R.id.doctorName);
        textClinicName = findViewById(R.id.doctorClinic);
        inputPatientEmail = findViewById(R.id.patientEmail);
        inputPatientMobile = findViewById(R.id.patientMobile);
        inputPatientName = findViewById(R.id.patientName);
        buttonAppointment = findViewById(R.id.buttonBookappointment);
        textAppointmentDate = findViewById(R.id.textViewappoitnmentDate);
        imageDoctor = findViewById(R.id.doctorImage);
        resendOTP = findViewById(R.id.resendOTP_TV);
        resendOTP_RL = findViewById(R.id.resendOTP_RL);
        isOnlineCB = findViewById(R.id.isOnlineCB);
        termsConditionsTV = findViewById(R.id.termsConditionsTV);
        termsConfirmTV = findViewById(R.id.termsConfirmTV);
        ScrollView scrollView = findViewById(R.id.scrolView);

        // These payment fields are static and outlive earlier instances of this screen. Clearing
        // them keeps a previous payment's ids out of a booking that has no payment of its own.
        paymentId ="";
        signature ="";
        orderId ="";

        // Link inside the terms text that opens the terms screen with a fade instead of the
        // default slide.
        ClickableSpan clickTermsConditionsTV = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(BookappointmentActivity.this, TermsConditionsActivity.class));
                BookappointmentActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                widget.invalidate();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Paints the link blue while the text view is pressed and red otherwise.
                if(termsConditionsTV.isPressed())
                {
                    ds.setColor(Color.BLUE);
                }
                else
                {
                    ds.setColor(Color.RED);
                }
                termsConditionsTV.invalidate();
            }
        };

        // A transparent highlight hides the background tint a tapped link would otherwise get.
        termsConditionsTV.setHighlightColor(Color.TRANSPARENT);
        Spannable spans = new SpannableString(termsConditionsTV.getText().toString().trim());
        // The link and its underline cover characters 63 to 83 of the trimmed layout text. setSpan
        // throws IndexOutOfBoundsException if that text is shorter than 83 characters.
        spans.setSpan(clickTermsConditionsTV, 63, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spans.setSpan(new UnderlineSpan(), 63, 83, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsConditionsTV.setText(spans, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod routes touches to the ClickableSpan; without it, taps on the link do
        // nothing.
        termsConditionsTV.setMovementMethod(LinkMovementMethod.getInstance());

        ClickableSpan clickTermsConfirmTV = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(BookappointmentActivity.this, TermsConditionsActivity.class));
                BookappointmentActivity.this.overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
                widget.invalidate();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                if(termsConfirmTV.isPressed())
                {
                    ds.setColor(Color.BLUE);
                }
                else
                {
                    ds.setColor(Color.RED);
                }
                termsConfirmTV.invalidate();
            }
        };

        termsConfirmTV.setHighlightColor(Color.TRANSPARENT);
        Spannable span = new SpannableString(termsConfirmTV.getText().toString().trim());
        // Same link setup for the confirm text, covering characters 66 to 86 of its trimmed
        // string.
        span.setSpan(clickTermsConfirmTV, 66, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), 66, 86, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsConfirmTV.setText(span, TextView.BufferType.SPANNABLE);
        termsConfirmTV.setMovementMethod(LinkMovementMethod.getInstance());

        // Static flags are reset before the extras are read, so values left by an earlier visit
        // don't carry over when an extra is absent.
        isOnline = "0";
        isInClinic = "0";
        online = "0";
        slotType = "";

        userId = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "userId", null);

        clinicId = getIntent().getStringExtra("clinicId");
        doctorId = getIntent().getStringExtra("doctorId");
        clinicName = getIntent().getStringExtra("clinicName");
        clinicAddress = getIntent().getStringExtra("clinicAddress");
        doctorName = getIntent().getStringExtra("doctorName");
        appointmentDate = getIntent().getStringExtra("appointmentDate");
        appointmentTime = getIntent().getStringExtra("appointmentTime");
        appointmentId = getIntent().getStringExtra("appointmentId");
        doctorImage = getIntent().getStringExtra("doctorImage");
        doctorGender = getIntent().getStringExtra("doctorGender");
        slotType = getIntent().getStringExtra("slotType");

        // A missing or non-numeric clinicFee makes parseInt throw. The catch leaves clinicFee at
        // 0, while the extras read before the failure keep their values.
        try {
            isOnline = getIntent().getStringExtra("isOnline");
            isInClinic = getIntent().getStringExtra("isInClinic");
            docFee = getIntent().getStringExtra("clinicFee");
            clinicFee = Integer.parseInt(docFee);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // Both terms texts start hidden, and the slot-type check below shows exactly one of them.
        isOnlineCB.setVisibility(View.GONE);

        termsConfirmTV.setVisibility(View.GONE);
        termsConditionsTV.setVisibility(View.GONE);

        // A "vc" slot marks the booking as online, shows the terms text with its link and labels
        // the button Book Appointment.
        if(slotType.equalsIgnoreCase("vc"))
        {
            online = "1";
            buttonAppointment.setText("Book Appointment");
            termsConditionsTV.setVisibility(View.VISIBLE);
            termsConfirmTV.setVisibility(View.GONE);
        }
        else
        {
            // Any other slot books without the order step, shows the confirm text and labels the
            // button Confirm Appointment.
            termsConfirmTV.setVisibility(View.VISIBLE);
            termsConditionsTV.setVisibility(View.GONE);

            online = "0";
            buttonAppointment.setText("Confirm Appointment");
        }

        OtpBTN.setOnClickListener(this);
        resendOTP.setOnClickListener(this);

        // Prefilled from saved preferences. TextView treats a null value as empty text, so a guest
        // with nothing saved sees empty fields.
        mobile = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "mobile", null);
        email = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(), "email", null);

        inputPatientMobile.setText(mobile);
        inputPatientEmail.setText(email);

        withoutLogin = AldeNiaSharedPreferenceManager.getKey(getApplicationContext(),"without_login", "0");

        // Guest mode shows only the send-OTP button; the OTP field, the resend row and the booking
        // button stay hidden until SendOTPAsyncTask gets a 200. Email stays editable here.
        if(withoutLogin.equalsIgnoreCase("1")) {
            enterOtpET.setVisibility(View.GONE);
            buttonAppointment.setVisibility(View.GONE);
            OtpBTN.setVisibility(View.VISIBLE);

            inputPatientEmail.setClickable(true);
            inputPatientEmail.setFocusable(true);
            inputPatientEmail.setFocusableInTouchMode(true);

            resendOTP_RL.setVisibility(View.GONE);
        }
        else
        {
            // Logged-in mode has no OTP controls. Mobile and email are locked to the saved account
            // values and given a grey background.
            enterOtpET.setVisibility(View.GONE);
            OtpBTN.setVisibility(View.GONE);
            resendOTP_RL.setVisibility(View.GONE);

            int patientEmailLength = inputPatientEmail.getText().toString().trim().length();
            inputPatientEmail.setClickable(false);
            inputPatientEmail.setFocusable(false);
            inputPatientMobile.setFocusable(false);
            inputPatientMobile.setClickable(false);

            inputPatientMobile.setBackgroundResource(R.color.anti_flash_white);
            inputPatientEmail.setBackgroundResource(R.color.anti_flash_white);


        }

        // Turns the yyyy-MM-dd extra into a long weekday and date string for the header.
        String monthName = formatAppointmentDate(appointmentDate);

        // Both progress dialogs are rebuilt for this instance, since the static ones may still
        // belong to an earlier screen.
        dialog = AVUtils.getAnimDialog(this);
        mDialog = AVUtils.getAnimDialog(this);

        //Dialog
        internetFailureDialog = InternetFailureDialog.getAnimDialog(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Confirm Appointment");
        setSupportActionBar(toolbar);

        // Tints the stock back arrow white; SRC_ATOP keeps the arrow's shape and replaces only its
        // color.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        // The toolbar arrow goes through onBackPressed, so it triggers the same support post as
        // the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Header text is the formatted date followed by a space and the 12-hour time in upper
        // case.
        textAppointmentDate.setText(monthName+" "+ DateUtility.getTime12(appointmentTime).toUpperCase());

        textDoctorName.setText(doctorName);
        textClinicName.setText(clinicName);

        ImageViewUtility.loadDoctorImagePicasso(getApplicationContext(), doctorImage,doctorGender, imageDoctor);

        // Routes the booking tap once validation passes: no connection shows the failure dialog, a
        // guest verifies the OTP first, and a logged-in patient goes to the order request or
        // straight to booking.
        buttonAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validationSuccess()){
                    patientName = inputPatientName.getText().toString().trim();
                    try {
                        if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                            // For a guest, an OTP of 6 or more characters is sent for
                            // verification, and VerifyOTPAsyncTask then chooses between the order
                            // request and booking.
                            if(withoutLogin.equalsIgnoreCase("1")){
                                if(enterOtpET.getText().toString().trim().length() > 0){
                                    if(enterOtpET.getText().toString().trim().length()<6)
                                        enterOtpET.setError("Enter Correct OTP");
                                    else
                                        new BookappointmentActivity.VerifyOTPAsyncTask().execute();
                                }
                                else
                                {
                                    enterOtpET.setError("Enter OTP");
                                }
                            } else if (online.equalsIgnoreCase("1")) {
                                if (appointmentId.equals("0")) {
                                    new BookappointmentActivity.getOrderIdService().execute();
                                } else {
                                    new BookAppointmentAsyncTask().execute();
                                }
                            } else {
                                new BookAppointmentAsyncTask().execute();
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

        // An existing appointment loads its details, which prefill the patient name and switch the
        // button to update mode.
        if(!appointmentId.equals("0")){
            new BookappointmentActivity.SingleAppointmentDetails().execute();
        }

        // The hash must be ready before any OTP request, since SendOTPAsyncTask sends it with the
        // mobile number.
        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        Log.i(TAG, "HashKey: " + appSignatureHashHelper.getAppSignatures().get(0));
        hashKey = appSignatureHashHelper.getAppSignatures().get(0);

        // Listening starts on every open of the screen, logged-in mode included, where no OTP is
        // ever requested.
        startSMSListener();
    }

    /**
     * Sets up automatic OTP reading: an SMSReceiver with this activity as listener is registered
     * for SMS_RETRIEVED_ACTION, then the Play services retriever is started. Any exception during
     * setup is only printed.
     */
    private void startSMSListener() {
        try {
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            // The receiver is registered before the retriever starts, so a message that arrives
            // right after the start has a receiver waiting.
            registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(this);

            // Success and failure of the start are both ignored; if the start fails, the patient
            // can still type the OTP by hand.
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // API successfully started
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // Fail to start API
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * On the first back press with a name and mobile entered, the form is posted and the screen
     * stays open until postSupportService calls back here with the flag set. An empty form, or any
     * later press, closes the screen at once.
     */
    @Override
    public void onBackPressed(){
        if(!onBackPress) {
            if (validateSupportSevice()) {
                onBackPress = true;
                new postSupportService().execute();
            }
            else {
                super.onBackPressed();
                finish();
            }
        }
        else
        {
            super.onBackPressed();
            finish();
        }
    }

    /**
     * The name is checked untrimmed, so a name of only spaces still counts, while the mobile is
     * trimmed first. An exception is reported and the method returns true.
     */
    private boolean validateSupportSevice(){
        try {
            if(inputPatientName.getText().toString().isEmpty()){
                return false;
            }

            if (inputPatientMobile.getText().toString().trim().isEmpty()) {
                return false;
            }
        } catch (Throwable e){
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "validation process");
        }

        return true;
    }

    /**
     * Handles only the resend text and the send-OTP button; the booking button has its own
     * listener set in onCreate.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.resendOTP_TV:
                // With count 1 after the first send, resends run at 1, 2 and 3. Once a fourth
                // successful send makes count 4, the next tap shows the limit toast and hides the
                // row.
                if(count<4){
                    new SendOTPAsyncTask().execute();
                } else if (count == 4) {
                    Toast.makeText(this, "OTP limit Exceeded",  Toast.LENGTH_SHORT).show();

                    // The later INVISIBLE calls replace the GONE ones, so the resend row stays
                    // hidden but keeps its space in the layout.
                    resendOTP_RL.setVisibility(View.GONE);
                    resendOTP.setVisibility(View.GONE);

                    resendOTP_RL.setVisibility(View.INVISIBLE);
                    resendOTP.setVisibility(View.INVISIBLE);

                }
                break;
            // The first send needs a name, a valid email if one is typed, and a valid 10-digit
            // mobile.
            case R.id.sendOtpBTN:
                if(validationOtp()){
                    new SendOTPAsyncTask().execute();
                }
                break;
        }
    }

    /**
     * Parses yyyy-MM-dd and reformats it as the full weekday, two-digit day, short month and
     * four-digit year in the device's default locale. On a parse failure it reports the exception
     * and returns null.
     */
    private String formatAppointmentDate(String inputDate){
        String date = null;
        try {
            SimpleDateFormat dateInputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateReturned = dateInputFormat.parse(inputDate);

            SimpleDateFormat dateOutputFormat = new SimpleDateFormat("EEEE, dd MMM yyyy");
            date = dateOutputFormat.format(dateReturned);
        } catch (Throwable e){
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "get month name");
            return null;
        }
        return date;
    }

    /**
     * Shows its error on the first failing rule, in this order: empty, non-digits, too short, too
     * long, and then the mobile-number check for exactly 10 digits.
     */
    private boolean validateLoginWithOtp() {
        try{
            if (inputPatientMobile.getText().toString().isEmpty()) {
                inputPatientMobile.setError("Enter your Mobile Number");
                return false;
            } else if (!inputPatientMobile.getText().toString().trim().matches(regexStr)) {
                Toast.makeText(this, "Enter Mobile Number to Login with OTP", Toast.LENGTH_SHORT).show();
                return false;
            } else if (inputPatientMobile.getText().toString().trim().length() < 10) {
                inputPatientMobile.setError("Enter Valid Mobile");
                return false;
            } else if (inputPatientMobile.getText().toString().trim().length() > 10) {
                inputPatientMobile.setError("Enter Valid Mobile");
                return false;
            } else if (inputPatientMobile.getText().toString().trim().length() == 10) {
                // Ten digits alone are not enough; the number must also pass
                // AldeNiaUtils.isValidIndianMobileNumber.
                if (AldeNiaUtils.isValidIndianMobileNumber(inputPatientMobile.getText().toString().trim())) {
                    return true;
                } else {
                    inputPatientMobile.setError("Enter Valid Mobile");
                    return false;
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
        // Every branch above returns, so this line is reached only after a caught exception.
        return true;
    }

    /**
     * A trimmed patient name is required. In guest mode the mobile must validate, and the OTP
     * needs at least 6 characters. An exception returns true.
     */
    private boolean validationSuccess(){
        try {
            if (inputPatientName.getText().toString().trim().length() <= 0) {
                inputPatientName.setError("Enter Patient Name");
                return false;
            }

            // Guest checks run in order: mobile, OTP present, then OTP length. They stop at the
            // first failure, so only one field shows an error at a time.
            if(withoutLogin.equalsIgnoreCase("1")) {
                if (!validateLoginWithOtp()) {
                    return false;
                } else if (enterOtpET.getText().toString().trim().isEmpty()) {
                    enterOtpET.setError("Enter OTP");
                    return false;
                } else if (enterOtpET.getText().toString().trim().length() < 6) {
                    enterOtpET.setError("Enter Valid OTP");
                    return false;
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "validation process");
        }

        return true;
    }

    /**
     * The name is checked untrimmed here, unlike in validationSuccess. An exception is reported
     * and the method returns true.
     */
    private boolean validationOtp(){
        try {
            if (inputPatientName.getText().toString().isEmpty()) {
                inputPatientName.setError("Enter Patient Name");
                return false;
            }
            // Email is optional: only a non-empty value must be valid, and after that the mobile
            // check gives the result.
            if (!inputPatientEmail.getText().toString().trim().isEmpty() && !AldeNiaUtils.isValidEmail(inputPatientEmail.getText().toString().trim())) {
                inputPatientEmail.setError("Enter Valid Email");
                return false;
            } else if (validateLoginWithOtp()) {
                return true;
            }
            else{
                return false;
            }
        } catch (Throwable e){
            e.printStackTrace();
            Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "validation process");
        }

        return true;
    }

    /**
     * Loads the appointment being edited. When details exist, it prefills and locks the name,
     * relabels the button and hides both terms texts; the finally block dismisses the dialog on
     * every path.
     */
    public class SingleAppointmentDetails extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                dialog.show();
                super.onPreExecute();
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Only the context is passed, so nothing in this call names the appointment to
                // load.
                return WebServiceClass.getAppointmentDetailsService(getApplicationContext());
            } catch (Throwable e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonDetails) {
            super.onPostExecute(jsonDetails);

            try {
                // A null response makes getInt throw, and the catch then just closes the dialog
                // with no message.
                int responseCode = jsonDetails.getInt("responseCode");
                if (responseCode == 200) {
                    dialog.dismiss();
                    JSONArray jsonArray = jsonDetails.optJSONArray("details");
                    // optJSONArray returns null when details is missing or is not an array;
                    // length() then throws, and the catch handles it.
                    if (jsonArray.length() != 0) {
                        String name = jsonArray.getJSONObject(0).getString("patientName");
                        inputPatientName.setText(name);
                        buttonAppointment.setText("Update Appointment");
                        inputPatientName.setFocusable(false);

                        isOnlineCB.setVisibility(View.GONE);

                        termsConfirmTV.setVisibility(View.GONE);
                        termsConditionsTV.setVisibility(View.GONE);

                        // Saves the doctor's name to preferences while editing an appointment.
                        AldeNiaSharedPreferenceManager.setKey(getApplicationContext(),"doctorName", doctorName);

                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
                dialog.dismiss();
            } catch (Throwable e){
                dialog.dismiss();
                e.printStackTrace();
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the name, mobile and email when the user leaves the screen. Every response path sets
     * onBackPress before calling onBackPressed, so that call exits. A null response throws inside
     * the try, so the screen stays open, but the flag is already set and the next back press exits.
     */
    public class postSupportService extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show(); // show dialog
            } catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "book appointment async task on pre execute");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Current form values overwrite the static mobile, email and patientName before
                // the post.
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();

                return WebServiceClass.postSupportService(getApplicationContext(), mobile, email, patientName);
            } catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "book appointment async task do in background execute");
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonDetails) {
            super.onPostExecute(jsonDetails);
            try {
                int responseCode = jsonDetails.getInt("responseCode");

                if (responseCode == 200) {

                    if (jsonDetails.getString("status").equals("1")) {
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
                Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "book appointment async task on post execute");
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                    Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "book appointment async task on post execute");
                }
            }
        }
    }

    /**
     * Creates or updates the appointment. The button is disabled in onPreExecute so repeated taps
     * can't start a second booking while one is running, and it is re-enabled on the failure
     * paths.
     */
    public class BookAppointmentAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // Both dialogs are shown. On a successful update they are left open and the screen
                // finishes.
                buttonAppointment.setEnabled(false);
                dialog.show(); // show dialog
                mDialog.show();
            } catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "book appointment async task on pre execute");
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();
                // The booking call reads the booking screen's fields.
                BookAppointmentWithPatientDetailsActivity.doctorId = doctorId;
                BookAppointmentWithPatientDetailsActivity.clinicId = clinicId;
                BookAppointmentWithPatientDetailsActivity.patientName = patientName;
                BookAppointmentWithPatientDetailsActivity.mobile = mobile;
                BookAppointmentWithPatientDetailsActivity.email = email;
                BookAppointmentWithPatientDetailsActivity.appointmentDate = appointmentDate;
                BookAppointmentWithPatientDetailsActivity.appointmentTime = appointmentTime;
                BookAppointmentWithPatientDetailsActivity.online = online;
                BookAppointmentWithPatientDetailsActivity.isFreeAppointment = isFreeAppointment;
                BookAppointmentWithPatientDetailsActivity.orderId = orderId;
                BookAppointmentWithPatientDetailsActivity.paymentId = paymentId;
                BookAppointmentWithPatientDetailsActivity.signature = signature;

                // appointmentId "0" means a new appointment, sent with the post call; any other id
                // is updated with the put call.
                if (appointmentId.equals("0")) {
                    newAppointment = "1";
                    return WebServiceClass.postBookAppointmentervice(getApplicationContext());
                } else {
                    newAppointment = "0";
                    return WebServiceClass.putBookAppointmentervice(getApplicationContext());
                }
            } catch (Throwable e){
                e.printStackTrace();
                Utility.addExceptionDetails(e, email, userId, "Book Appointment Activity", "book appointment async task do in background execute");
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonDetails) {
            super.onPostExecute(jsonDetails);

            try {
                int responseCode = jsonDetails.getInt("responseCode");

                if (responseCode == 200) {
                    String date = DateUtility.getDate(appointmentDate);
                    String month = DateUtility.getMonthName(appointmentDate);
                    String year = DateUtility.getYear(appointmentDate);

                    // Joins the weekday, day, month name, year and 12-hour time, separated as in
                    // "day, date month year, time", for the next screen's intent.
                    String dateTime = DateUtility.getDay(appointmentDate) + ", " + date + " " + month + " " + year + ", " + DateUtility.getTime12(appointmentTime);
                    // This local userId shadows the static field. The id from the response goes to
                    // preferences and to the next screen, but the static userId keeps its old
                    // value.
                    String userId = null;
                    JSONObject jsonObject = jsonDetails.getJSONObject("details");

                    // Status "1" means booked. An update opens SuccessActivity with the existing
                    // id, and a new booking opens ReviewActivity with the id from the response.
                    if (jsonObject.getString("status").equals("1")) {
                        if(newAppointment.equalsIgnoreCase("0")){
                            Intent intent = new Intent(BookappointmentActivity.this, SuccessActivity.class);
                            intent.putExtra("appointmentId", appointmentId);
                            intent.putExtra("newAppointment", newAppointment);
                            intent.putExtra("slotType", slotType);
                            intent.putExtra("patientName",patientName);
                            intent.putExtra("dateTime",dateTime);
                            intent.putExtra("doctorName", doctorName);
                            intent.putExtra("clinicName", clinicName);
                            intent.putExtra("clinicAddress",clinicAddress);
                            startActivity(intent);
                            finish();

                        } else {
                            // This read sits outside the inner try, so a missing appointmentId
                            // sends the whole result to the outer catch. A missing userId, isNew
                            // or message only skips the saving and the toast, and the review
                            // screen still opens.
                            String appId = jsonObject.getString("appointmentId");
                            try {
                               userId = jsonObject.getString("userId");
                                String isNew;
                                String message;

                                mobile = inputPatientMobile.getText().toString().trim();
                                isNew = jsonObject.getString("isNew");
                                message = jsonObject.getString("message");

                                // Stores the returned userId, the entered mobile and the isNew
                                // flag in preferences.
                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(),"userId", userId);
                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(),"mobile", mobile);
                                AldeNiaSharedPreferenceManager.setKey(getApplicationContext(),"isNew", isNew);

                                // Messages that contain "online" get a long toast; all others get
                                // a short one.
                                if(message.contains("online"))
                                {
                                    Toast.makeText(BookappointmentActivity.this, message.trim(), Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    Toast.makeText(BookappointmentActivity.this, message.trim(), Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(BookappointmentActivity.this, ReviewActivity.class);
                            intent.putExtra("newAppointment", newAppointment);
                            intent.putExtra("appointmentId", appId);
                            intent.putExtra("slotType", slotType);
                            intent.putExtra("userId",userId);
                            intent.putExtra("patientName",patientName);
                            intent.putExtra("dateTime",dateTime);
                            intent.putExtra("doctorName", doctorName);
                            intent.putExtra("clinicName", clinicName);
                            intent.putExtra("clinicAddress",clinicAddress);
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
                    // Reached only after a 200 response. The other branches re-enable the button
                    // themselves.
                    buttonAppointment.setEnabled(true);
                } else {
                    dialog.dismiss();
                    mDialog.dismiss();
                    buttonAppointment.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Something went wrong",  Toast.LENGTH_SHORT).show();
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
     * Verifies the typed OTP against the static mobile, which SendOTPAsyncTask last set from the
     * field. Editing the number after sending does not change which number is verified.
     */
    public class VerifyOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                buttonAppointment.setEnabled(false);
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                otp = enterOtpET.getText().toString().trim();
                // The verify call reads the OTP screen's fields.
                OtpVerificationActivity.mobile = mobile;
                OtpVerificationActivity.otp = otp;
                return WebServiceClass.verifyOTPService();
            } catch (Throwable e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonDetails) {
            super.onPostExecute(jsonDetails);

            try {
                // The button is re-enabled before parsing, so it is usable again after every
                // outcome, a null response included.
                buttonAppointment.setEnabled(true);
                int responseCode = jsonDetails.getInt("responseCode");

                if (responseCode == 200) {
                    JSONObject jsonObject = jsonDetails.optJSONObject("details");

                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");

                    if(status.equals("1")) {
                        // isInClinic "-1" skips the order step even when the slot is online.
                        if( "-1".equals(isInClinic) ) {
                            new BookappointmentActivity.BookAppointmentAsyncTask().execute();
                        } else {
                            if (online.equalsIgnoreCase("1")) {
                                new BookappointmentActivity.getOrderIdService().execute();
                            } else {
                                new BookappointmentActivity.BookAppointmentAsyncTask().execute();
                            }
                        }
                    }
                }else if (responseCode == 204) {
                    // A 204 response means the OTP was not accepted. A status other than "1" on a
                    // 200 response shows nothing.
                    Toast.makeText(BookappointmentActivity.this, "Enter correct OTP", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BookappointmentActivity.this, "Unable to reach the server", Toast.LENGTH_SHORT).show();
                }

            } catch (Throwable e){
                e.printStackTrace();
                Toast.makeText(BookappointmentActivity.this, "Unable to reach the server", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used for the first send and for every resend. On 200 it counts the send and swaps the send
     * button for the OTP field, the resend row and the booking button.
     */
    public class SendOTPAsyncTask extends AsyncTask<Void, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                dialog.show(); // show dialog
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();

                // The hash travels with the mobile so the SMS the server sends can be picked up by
                // the retriever.
                return WebServiceClass.sendOtpService(mobile, hashKey);
            } catch (Throwable e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonDetails) {
            super.onPostExecute(jsonDetails);
            try {
                int responseCode = jsonDetails.getInt("responseCode");
                if (responseCode == 200) {
                    // Only 200 responses count toward the resend limit. Other codes leave the
                    // screen unchanged and just close the dialog in finally.
                    count++;
                    JSONObject jsonObject = jsonDetails.optJSONObject("details");

                    String message = jsonObject.getString("message");
                    String status = jsonObject.getString("status");

                    OtpBTN.setBackgroundColor(Color.WHITE);
                    OtpBTN.setVisibility(View.GONE);
                    enterOtpET.setVisibility(View.VISIBLE);
                    resendOTP_RL.setVisibility(View.VISIBLE);
                    enterOtpET.setFocusableInTouchMode(true);
                    buttonAppointment.setVisibility(View.VISIBLE);

                    Toast.makeText(BookappointmentActivity.this, message, Toast.LENGTH_SHORT).show();

                }
            } catch (Throwable e){
                dialog.dismiss();
                e.printStackTrace();
                Toast.makeText(BookappointmentActivity.this, "Unable to reach the server", Toast.LENGTH_SHORT).show();
            } finally {
                try
                {
                    dialog.dismiss();
                }
                catch (Throwable er)
                {
                    er.printStackTrace();
                }

            }
        }
    }

    /**
     * Razorpay calls this after checkout succeeds. The payment, signature and order ids go into
     * the static fields that BookAppointmentAsyncTask then copies into the booking request.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            paymentId = paymentData.getPaymentId();
            signature = paymentData.getSignature();
            orderId = paymentData.getOrderId();

            Log.i("RazorPaypaymentId ==>", paymentId);
            Log.i("RazorPaysignature ==>", signature);
            Log.i("RazorPayorderId ==>", orderId);

            Toast.makeText(this, "Confirming Appointment...",Toast.LENGTH_LONG).show();

            new BookappointmentActivity.BookAppointmentAsyncTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("RazorPayError :::", "Error in starting Razorpay Checkout", e);
        }

    }

    /**
     * No booking call is made after a failed payment; the alert leads the patient out of the
     * screen.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        alertDialogPaymentFail();
        Log.i("RazorPayErrorCode ==>", String.valueOf(i));
        Log.i("RazorErrorResponse ==>", s);
    }

    /**
     * Opens Razorpay checkout for the order id returned by getOrderIdService, with the patient's
     * email and mobile prefilled. An exception while building or opening it is only logged.
     */
    public void startPayment(String orderIdNo) {

        final Checkout co = new Checkout();

        try {

            JSONObject options = new JSONObject();
            options.put("description", "Example Health Company");
            options.put("order_id", orderIdNo);
            options.put("currency", "INR");
            // Razorpay takes amounts in the smallest currency unit, so a fee of 500 rupees is sent
            // as 50000 paise.
            options.put("amount", clinicFee * 100);

            JSONObject prefill = new JSONObject();
            // Uses the static email and mobile that getOrderIdService just copied from the form.
            prefill.put("email", email);
            prefill.put("contact",mobile);

            options.put("prefill", prefill);
            co.open(this, options);

        } catch (Exception e) {
            Log.e("RazorPayError :::", "Error in starting Razorpay Checkout", e);
        }

    }

    /**
     * smsReceiver is null here once an OTP has arrived, so the receiver is unregistered at most
     * once.
     */
    @Override
    public void onDestroy() {
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver);

        super.onDestroy();
    }

    /**
     * Puts the retrieved code into the OTP field, then runs the same validation and routing as the
     * booking button. Afterwards it unregisters the receiver, so later messages can't start
     * another booking.
     */
    @Override
    public void onOTPReceived(String otp) {
        enterOtpET.setText(otp);

        if(validationSuccess()){
            patientName = inputPatientName.getText().toString().trim();
            try {
                if (CheckInternetConnection.isConnectionAvailable(getApplicationContext())) {
                    if(withoutLogin.equalsIgnoreCase("1")){
                        if(enterOtpET.getText().toString().trim().length() > 0){
                            if(enterOtpET.getText().toString().trim().length()<6)
                                enterOtpET.setError("Enter Correct OTP");
                            else
                                new BookappointmentActivity.VerifyOTPAsyncTask().execute();
                        }
                        else
                        {
                            enterOtpET.setError("Enter OTP");
                        }
                    } else if (online.equalsIgnoreCase("1")) {
                        if (appointmentId.equals("0")) {
                            new BookappointmentActivity.getOrderIdService().execute();
                        } else {
                            new BookAppointmentAsyncTask().execute();
                        }
                    } else {
                        new BookAppointmentAsyncTask().execute();
                    }
                } else {
                    internetFailureDialog.show();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Nulling the reference stops onDestroy from unregistering the receiver a second time.
        if (smsReceiver != null)
        {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }

    }

    /**
     * Retriever errors are ignored, so the OTP can still be typed in by hand.
     */
    @Override
    public void onOTPReceivedError(String error) {

    }

    @Override
    public void onOTPTimeOut() {

    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a payment failure message, and its OK button leaves the screen.
     */
    private void alertDialogPaymentFail(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Payment unsuccessful! Unfortunately,your appointment is not booked. Any amount deducted will be refunded to your bank account in 3-5 working days.");
        // The dialog can't be cancelled, so OK is the only way out. OK goes through onBackPressed,
        // which may post the support details before leaving.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        onBackPressed();
                        finish();
                    }
                });
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Requests a payment order for the current form. A paid order opens checkout, and a free one
     * goes straight to BookAppointmentAsyncTask.
     */
    public class getOrderIdService extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            try {
                super.onPreExecute();
                // The button stays disabled during the request, and onPostExecute re-enables it
                // before parsing.
                buttonAppointment.setEnabled(false);
                dialog.show(); // show dialog
            } catch (Throwable e){
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                mobile = inputPatientMobile.getText().toString().trim();
                email = inputPatientEmail.getText().toString().trim();
                patientName = inputPatientName.getText().toString().trim();

                return WebServiceClass.postPaymentForBookingService(getApplicationContext());

            } catch (Throwable e){
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject jsonDetails) {
            super.onPostExecute(jsonDetails);
            try {
                buttonAppointment.setEnabled(true);

                int responseCode = jsonDetails.getInt("responseCode");

                if (responseCode == 200) {

                    String status = jsonDetails.getString("status");
                    // This local orderId shadows the static one. The static field is filled only
                    // later, from the payment result.
                    String orderId = jsonDetails.getString("orderId");
                    isFreeAppointment = jsonDetails.getString("isFreeAppointment");

                    if (status.equals("1")) {
                        // isFreeAppointment "0" opens checkout; any other value books directly.
                        // The value stays in the static field for the booking request.
                        if(isFreeAppointment.equalsIgnoreCase("0")) {
                            startPayment(orderId);
                            dialog.dismiss();
                        }
                        else {
                            new BookAppointmentAsyncTask().execute();
                            dialog.dismiss();
                        }
                    } else {
                        dialog.dismiss();
                        Toast.makeText(BookappointmentActivity.this, "Something went wrong",  Toast.LENGTH_SHORT).show();
                    }
                } else if (responseCode != 204) {
                    dialog.dismiss();
                    Toast.makeText(BookappointmentActivity.this, "Unable to reach the server",  Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                }
            } catch (Throwable e) {
                dialog.dismiss();
                e.printStackTrace();
            }
        }
    }
}
