/*
 * Drives booking end to end under Robolectric. A test opens SlotSelectionActivity, picks a slot
 * for tomorrow, fills the patient-details form, then follows the started intents through review
 * and success, checking the result through WebServiceClass. Two helpers reach the form by
 * different routes: openBooking taps a real slot in the list, and form starts the activity
 * directly with a date and time. What one booking leaves on the server is seen by the next within
 * a test. That is why a second booking of one slot fails, and why an earlier clinic visit makes a
 * video follow-up free.
 */
package com.aldenia.app.bookAppointmentWithPatientDetails;

import static com.aldenia.app.TestSupport.await;
import static com.aldenia.app.TestSupport.skipTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.post_appointment_booking.SuccessActivity;
import com.aldenia.app.post_appointment_booking.feedback.ReviewActivity;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Booking a slot from SlotSelection through the patient-details form. */
@RunWith(RobolectricTestRunner.class)
public class BookAppointmentJobsTest {

    /**
     * The Robolectric application, used as the context for WebServiceClass and preference calls
     * and as the shadow whose started-activity queue the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so the unbind declaration is in place before any form that may open
     * Razorpay Checkout is built.
     */
    @Before
    public void setUp() {
        TestSupport.signPackage();
        TestSupport.picasso();
        // Razorpay Checkout asks Play services for the advertising id and waits for the binding,
        // which Robolectric never makes; without Play services the bind fails and it goes on.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void bookClinicSlotLoggedInEndsOnSuccessAndOnServer() throws Exception {
        TestSupport.signIn();
        // A logged-in clinic booking with fee 300 and slotType "normal"; the time must be among
        // tomorrow's listed slots or openBooking fails its assertion.
        BookAppointmentWithPatientDetailsActivity book = openBooking(slotIntent("1", "1", "300", "normal"), "09:00:00");
        ((EditText) book.findViewById(R.id.actv_name)).setText("Test User");
        // Option index 34 of the age picker shows as "19 Years" and reaches the server as
        // patientAge "19"; gender option 1 is stored as "Female".
        TestSupport.pickOption(book, R.id.btn_age, 34);
        TestSupport.pickOption(book, R.id.btn_gender, 1);
        assertEquals("19 Years", ((TextView) book.findViewById(R.id.btn_age)).getText().toString());
        book.findViewById(R.id.buttonBookappointment).performClick();

        Intent review = skipTo(ReviewActivity.class);
        String id = review.getStringExtra("appointmentId");
        // The quotes keep a short id from matching inside a longer one, e.g. "12" would otherwise
        // be found in ["123"].
        assertTrue(appointmentIds().contains("\"" + id + "\""));
        // Reads index 0 of details, so the new booking is expected first in this user's list.
        JSONObject booked = WebServiceClass.getAppointmentsService(app).getJSONArray("details").getJSONObject(0);
        assertEquals("19", booked.getString("patientAge"));
        assertEquals("Female", booked.getString("patientGender"));

        // The review screen is built from its started intent so that its skip button launches
        // SuccessActivity with the same appointment id.
        Activity feedback = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
        feedback.findViewById(R.id.skip).performClick();
        Intent success = skipTo(SuccessActivity.class);
        Activity done = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        assertEquals("Appointment Booked Successfully",
                ((TextView) done.findViewById(R.id.clinic_appointment_tv_lineone)).getText().toString());
        assertEquals(id, ((TextView) done.findViewById(R.id.tv_booking_id_txt)).getText().toString());
    }

    @Test
    public void paidVideoBookingGoesToPaymentAndIsNotBooked() throws Exception {
        TestSupport.signIn();
        BookAppointmentWithPatientDetailsActivity book = openBooking(slotIntent("1", "1", "300", "vc"), "11:00:00");
        ((EditText) book.findViewById(R.id.actv_name)).setText("Test User");
        // The label "Confirm Appointment" shows the free check judged this paid video visit not
        // free, so the click starts payment instead of booking.
        settleFreeCheck(book, "Confirm Appointment");
        book.findViewById(R.id.buttonBookappointment).performClick();

        // An order is made and Razorpay Checkout is asked to open; no payment completes here, so
        // nothing is booked and the form stays open for another try.
        TestSupport.settle();
        assertTrue(book.findViewById(R.id.buttonBookappointment).isEnabled());
        assertFalse(book.isFinishing());
        assertEquals("[]", appointmentIds());

        // Checkout reporting a cancel or a failure tells the user the appointment is not booked.
        book.onPaymentError(0, "Payment Cancelled", null);
        assertEquals("Your Appointment is not Booked.", dialogMessage());
        book.onPaymentError(2, "Network error", null);
        assertTrue(dialogMessage().startsWith("Payment unsuccessful!"));
        assertEquals("[]", appointmentIds());
    }

    @Test
    public void guestBooksAfterOtpVerification() throws Exception {
        TestSupport.server();
        // Set before the form opens so it comes up in guest mode, where buttonBookappointment is
        // GONE and sendOtpBTN is used instead.
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        String mobile = TestSupport.newMobile();
        BookAppointmentWithPatientDetailsActivity book = openBooking(slotIntent("2", "2", "0", "normal"), "10:00:00");
        assertEquals(View.GONE, book.findViewById(R.id.buttonBookappointment).getVisibility());
        ((EditText) book.findViewById(R.id.actv_name)).setText("Guest Patient");
        ((EditText) book.findViewById(R.id.et_mobile)).setText(mobile);
        // "1 Year" picked, gender left unpicked.
        TestSupport.pickOption(book, R.id.btn_age, 12);
        book.findViewById(R.id.sendOtpBTN).performClick();

        Intent otpIntent = skipTo(OtpVerificationActivity.class);
        assertEquals(mobile, otpIntent.getStringExtra("mobile"));
        Activity otp = Robolectric.buildActivity(OtpVerificationActivity.class, otpIntent).setup().get();
        // The OTP is read back from TestSupport.server() once it holds one for this mobile, then
        // typed in as a user would.
        await(() -> TestSupport.server().lastOtp(mobile) != null);
        ((EditText) otp.findViewById(R.id.editTextOtp)).setText(TestSupport.server().lastOtp(mobile));
        otp.findViewById(R.id.buttonSubmit).performClick();
        await(otp::isFinishing);
        // Result code 8 is what the OTP screen returns on success; the same code is handed to the
        // booking form below.
        assertEquals(8, shadowOf(otp).getResultCode());

        // Separately built activities are not linked, so the OTP result is delivered to the form
        // through its shadow.
        shadowOf(book).receiveResult(otpIntent, 8, null);
        Intent review = skipTo(ReviewActivity.class);
        String userId = review.getStringExtra("userId");
        assertEquals(userId, AldeNiaSharedPreferenceManager.getKey(app, "userId", null));
        assertEquals(mobile, AldeNiaSharedPreferenceManager.getKey(app, "mobile", null));
        assertEquals("1", AldeNiaSharedPreferenceManager.getKey(app, "isNew", null));
        // What the booking request sent.
        assertEquals("1", BookAppointmentWithPatientDetailsActivity.userAge);
        assertEquals("", BookAppointmentWithPatientDetailsActivity.userGender);
    }

    @Test
    public void leavingAHalfFilledBookingAsksForACallBack() throws Exception {
        TestSupport.signIn();
        BookAppointmentWithPatientDetailsActivity book = openBooking(slotIntent("1", "1", "300", "normal"), "09:30:00");
        ((EditText) book.findViewById(R.id.actv_name)).setText("Test User");
        // With a name entered, back leaves the form open and it finishes only later; with no name
        // it finishes at once.
        book.onBackPressed();
        assertFalse(book.isFinishing());
        await(book::isFinishing);

        // Without a name nothing is sent and the screen closes at once.
        BookAppointmentWithPatientDetailsActivity empty = openBooking(slotIntent("1", "1", "300", "normal"), "09:30:00");
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void formChecksNameAndForGuestsEmailAndMobile() {
        // Each send-OTP tap stops at the first failing field, in the order name, email, mobile. An
        // empty email passes, letters in the mobile give a toast instead of a field error, and a
        // five-digit number gives a field error.
        TestSupport.server();
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        Activity book = form("2", "2", "0", "normal", tomorrow(0), "10:20:00");
        EditText name = book.findViewById(R.id.actv_name), email = book.findViewById(R.id.et_email),
                mobile = book.findViewById(R.id.et_mobile);
        View sendOtp = book.findViewById(R.id.sendOtpBTN);
        sendOtp.performClick();
        assertEquals("Enter Patient Name", String.valueOf(name.getError()));
        name.setText("Guest Patient");
        email.setText("not-an-email");
        sendOtp.performClick();
        assertEquals("Enter Valid Email", String.valueOf(email.getError()));
        email.setText("");
        sendOtp.performClick();
        assertEquals("Enter your Mobile Number", String.valueOf(mobile.getError()));
        mobile.setText("98765abcde");
        sendOtp.performClick();
        assertEquals("Enter Mobile Number to Login with OTP", ShadowToast.getTextOfLatestToast());
        mobile.setText("98765");
        sendOtp.performClick();
        assertEquals("Enter Valid Mobile", String.valueOf(mobile.getError()));
        // A null next intent shows that no tap got past the checks to OtpVerificationActivity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSlotTakenMeanwhileFailsTheBooking() throws Exception {
        TestSupport.signIn();
        // Both forms are opened on the same clinic, doctor, date and 13:00 slot before either
        // books, so the second still offers the slot the first takes.
        Activity first = form("3", "1", "250", "normal", tomorrow(0), "13:00:00");
        Activity second = form("3", "1", "250", "normal", tomorrow(0), "13:00:00");
        ((EditText) first.findViewById(R.id.actv_name)).setText("Test User");
        first.findViewById(R.id.buttonBookappointment).performClick();
        skipTo(ReviewActivity.class);
        ((EditText) second.findViewById(R.id.actv_name)).setText("Test User");
        second.findViewById(R.id.buttonBookappointment).performClick();
        // The failed booking shows "Booking failed" and leaves the form open.
        await(() -> "Booking failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void aFollowUpVideoVisitIsFreeAndBookedWithoutPayment() throws Exception {
        TestSupport.signIn();
        // A clinic visit with this doctor comes first; the later video slot with the same doctor
        // and clinic is then offered free.
        Activity visit = form("1", "1", "300", "normal", tomorrow(0), "10:30:00");
        ((EditText) visit.findViewById(R.id.actv_name)).setText("Test User");
        visit.findViewById(R.id.buttonBookappointment).performClick();
        skipTo(ReviewActivity.class);

        // tomorrow(1) is the day after tomorrow, so the follow-up falls after the first visit.
        Activity followUp = form("1", "1", "300", "vc", tomorrow(1), "20:00:00");
        ((EditText) followUp.findViewById(R.id.actv_name)).setText("Test User");
        // "Book Free Appointment" is the label the free check sets; the click then books with no
        // payment step.
        settleFreeCheck(followUp, "Book Free Appointment");
        followUp.findViewById(R.id.buttonBookappointment).performClick();
        String id = skipTo(ReviewActivity.class).getStringExtra("appointmentId");
        assertTrue(appointmentIds().contains("\"" + id + "\""));
    }

    @Test
    public void aDayWithoutSlotsShowsNoAppointment() {
        TestSupport.server();
        // Clinic 2's video slots for tomorrow are empty, so the tap must show tv_noAppointment and
        // hide the slot list.
        Intent intent = slotIntent("2", "2", "0", "vc").setClass(app, SlotSelectionActivity.class);
        Activity slots = Robolectric.buildActivity(SlotSelectionActivity.class, intent).setup().get();
        slots.findViewById(R.id.slots_tomorrow).performClick();
        TestSupport.settle();
        assertEquals(View.VISIBLE, slots.findViewById(R.id.tv_noAppointment).getVisibility());
        assertEquals(View.GONE, slots.findViewById(R.id.rv_slotDetails).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The booking form as SlotSelectionActivity opens it for one slot. */
    private Activity form(String clinic, String doctor, String fee, String slotType, String date, String time) {
        // The slotIntent extras plus the date and time that a slot tap adds, as openBooking
        // confirms by reading appointmentTime from the started intent.
        Intent intent = slotIntent(clinic, doctor, fee, slotType).setClass(app, BookAppointmentWithPatientDetailsActivity.class)
                .putExtra("appointmentDate", date).putExtra("appointmentTime", time).putExtra("experience", "");
        return Robolectric.buildActivity(BookAppointmentWithPatientDetailsActivity.class, intent).setup().get();
    }

    /** Tomorrow plus days, as yyyy-MM-dd. */
    private static String tomorrow(int days) {
        // plusDays(1 + days) makes tomorrow(0) tomorrow and tomorrow(1) the day after;
        // LocalDate.toString gives the ISO yyyy-MM-dd form.
        return java.time.LocalDate.now().plusDays(1 + days).toString();
    }

    /** The extras DoctordetailsActivity sends to SlotSelectionActivity for a clinic row. */
    private static Intent slotIntent(String clinic, String doctor, String fee, String slotType) {
        // Only fee and slotType vary the path: "300" with "vc" is a paid video visit, "0" with
        // "normal" the guest clinic visit.
        return new Intent().putExtra("doctorId", doctor).putExtra("doctorSpeciality", "General Physician")
                .putExtra("clinicId", clinic).putExtra("clinicName", "Clinic " + clinic)
                .putExtra("clinicAddress", "Street,Area,Bengaluru").putExtra("doctorImage", "")
                .putExtra("doctorGender", "Male").putExtra("appointmentId", "0")
                .putExtra("isOnline", "1").putExtra("isInClinic", "1").putExtra("clinicFee", fee)
                .putExtra("slotType", slotType).putExtra("isFrom", "doctorDetails")
                .putExtra("doctorServices", "").putExtra("doctorExperience", "")
                .putExtra("doctorName", "Doctor " + doctor);
    }

    /** Opens SlotSelection, picks Tomorrow and taps the slot at that time; returns the booking form. */
    private BookAppointmentWithPatientDetailsActivity openBooking(Intent slotIntent, String time) throws Exception {
        TestSupport.server();
        Intent intent = new Intent(slotIntent).setClass(app, SlotSelectionActivity.class);
        Activity slots = Robolectric.buildActivity(SlotSelectionActivity.class, intent).setup().get();
        slots.findViewById(R.id.slots_tomorrow).performClick();
        TestSupport.settle();
        RecyclerView rows = slots.findViewById(R.id.rv_slotDetails);
        View slot = null;
        // Rows 0, 1 and 2 are the morning, afternoon and evening sections, matching the id array
        // indexed by row. A row not laid out, or with a hidden header, is skipped, and the search
        // ends at the first match.
        for (int row = 0; row < 3 && slot == null; row++) {
            View cell = rows.getLayoutManager().findViewByPosition(row);
            if (cell == null || cell.findViewById(R.id.cell_ll).getVisibility() != View.VISIBLE) continue;
            // Tapping the section header and idling lets its slot grid lay out before the row view
            // is fetched again.
            cell.findViewById(R.id.cell_ll).performClick();
            idle();
            RecyclerView grid = (RecyclerView) ((android.view.ViewGroup) rows.getLayoutManager().findViewByPosition(row))
                    .findViewById(new int[]{R.id.rv_morning_slots, R.id.rv_afternoon_slots, R.id.rv_evening_slots}[row]);
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView t = grid.getChildAt(i).findViewById(R.id.textSlot);
                // Slot cells show 12-hour, upper-case times, so the wanted time goes through
                // DateUtility.getTime12 and toUpperCase before comparing.
                if (t.getText().toString().equals(com.aldenia.app.utils.DateUtility.getTime12(time).toUpperCase())) slot = t;
            }
        }
        assertNotNull("slot " + time + " is listed", slot);
        slot.performClick();
        Intent next = skipTo(BookAppointmentWithPatientDetailsActivity.class);
        // The extra carries back the full time passed in, confirming that the tapped cell was the
        // intended slot.
        assertEquals(time, next.getStringExtra("appointmentTime"));
        return Robolectric.buildActivity(BookAppointmentWithPatientDetailsActivity.class, next).setup().get();
    }

    private static String dialogMessage() {
        // Reads the message view of the most recently shown dialog only, so each payment error is
        // checked right after its own call.
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return ((TextView) shown.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The free-follow-up check runs 1.5 s (looper clock) after typing, but only once a second of
     * real time has passed since the last edit; under Robolectric the looper clock runs ahead.
     */
    private static void settleFreeCheck(Activity book, String label) throws InterruptedException {
        // 1100 ms of wall-clock sleep clears the one-second real-time gap; the label then changes
        // once the looper-driven check has run.
        Thread.sleep(1100);
        await(() -> ((TextView) book.findViewById(R.id.buttonBookappointment)).getText().toString().equals(label));
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms, running the tasks due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The ids of the signed-in user's appointments, as the app's own call reads them. */
    private String appointmentIds() throws Exception {
        // The same call the app uses, so an appointment counts as booked only if the server lists
        // it for the signed-in user.
        JSONObject reply = WebServiceClass.getAppointmentsService(app);
        JSONArray ids = new JSONArray();
        JSONArray list = reply.optJSONArray("details");
        // A missing or empty details array leaves ids empty, giving "[]", the value the payment
        // test expects when nothing was booked.
        for (int i = 0; list != null && i < list.length(); i++) ids.put(list.getJSONObject(i).optString("appointmentId"));
        return ids.toString();
    }
}
