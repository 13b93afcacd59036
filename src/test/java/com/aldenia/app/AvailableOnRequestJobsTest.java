/*
 * Robolectric tests of the screen where a user asks a doctor who is "Available On Request" for a
 * time window, opened either from the doctor's profile or directly with the extras that profile
 * sends. Each test first signs in a new user through TestSupport, or marks a guest with the
 * "without_login" preference after starting the test server. It then opens the screen through
 * open(), which waits for the screen's loading dialog to close. Next it picks a date with pickDate
 * and a slot with TestSupport.pickOption, and presses the booking or OTP button. Results are read
 * from toasts, field errors, stored preferences and the server's appointment list.
 */
package com.aldenia.app;

import static com.aldenia.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Asking a doctor who is "Available On Request" for a time window. */
@RunWith(RobolectricTestRunner.class)
public class AvailableOnRequestJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so that Picasso, which Robolectric does not start as a content
     * provider, has its context on these screens.
     */
    @Before
    public void picasso() {
        TestSupport.picasso();
    }

    @Test
    public void requestAnAppointmentLoggedInFromTheDoctorsProfile() throws Exception {
        TestSupport.signIn();
        Activity profile = Robolectric.buildActivity(DoctordetailsActivity.class,
                new Intent().putExtra("nameUrl", "dr-meera-nair")).setup().get();
        RecyclerView clinics = profile.findViewById(R.id.clinicsList);
        // Waits for the clinic list's adapter to hold both rows, then lays the list out so its
        // rows are bound and getChildCount stops being 0.
        await(() -> TestSupport.rows(clinics) == 2);
        TestSupport.layOut(clinics);
        // Keeps the last row whose first button is visible; the test needs at least one such row,
        // or the click below has nothing to act on.
        View onRequest = null;
        for (int i = 0; i < clinics.getChildCount(); i++) {
            View button = clinics.getChildAt(i).findViewById(R.id.ll_btn_one);
            if (button.getVisibility() == View.VISIBLE) onRequest = button;
        }
        onRequest.performClick();
        Intent onRequestScreen = TestSupport.awaitStarted(AvailableOnRequestActivity.class);
        // The row offering the request belongs to clinic "1".
        assertEquals("1", onRequestScreen.getStringExtra("clinicId"));
        Activity screen = open(onRequestScreen);
        pickDate(screen, LocalDate.now().plusDays(2));
        // Index 2 of the time wheel is the slot the assertion below expects to be stored as
        // 08:00:00.
        TestSupport.pickOption(screen, R.id.btn_time, 2);
        screen.findViewById(R.id.buttonBookappointment).performClick();

        TestSupport.awaitStarted(DashBordActivity.class);
        assertEquals("Request sent", ShadowToast.getTextOfLatestToast());
        // A sent request stores "onCall" under "is_from" before the dashboard opens.
        assertEquals("onCall", AldeNiaSharedPreferenceManager.getKey(app, "is_from", null));
        // The user is new, so their only appointment is the request just sent.
        JSONObject request = WebServiceClass.getAppointmentsService(app).getJSONArray("details").getJSONObject(0);
        assertEquals("waiting", request.getString("appointmentStatus"));
        // Date and time are joined with no separator: LocalDate's ISO text, then "08:00:00".
        assertEquals(LocalDate.now().plusDays(2) + "08:00:00", request.getString("appointmentDate") + request.getString("appointmentTime"));
    }

    @Test
    public void requestChecksDateSlotAndNameAndFailsWhereTheDoctorTakesNone() throws Exception {
        TestSupport.signIn();
        Activity screen = open("1", "1");
        // The checks run in a fixed order (date, then slot, then name), and each empty field stops
        // the booking with its own toast.
        screen.findViewById(R.id.buttonBookappointment).performClick();
        assertEquals("Select Date", ShadowToast.getTextOfLatestToast());
        pickDate(screen, LocalDate.now().plusDays(1));
        screen.findViewById(R.id.buttonBookappointment).performClick();
        assertEquals("Select Slot", ShadowToast.getTextOfLatestToast());
        TestSupport.pickOption(screen, R.id.btn_time, 4);
        ((EditText) screen.findViewById(R.id.actv_name)).setText("");
        screen.findViewById(R.id.buttonBookappointment).performClick();
        assertEquals("Enter Name", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.actv_name)).setText("Test User");
        screen.findViewById(R.id.buttonBookappointment).performClick();
        // The booking reply arrives from a background task, so the test runs the looper until the
        // failure toast shows.
        await(() -> "Booking failed".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed booking the button is usable again.
        assertTrue(screen.findViewById(R.id.buttonBookappointment).isEnabled());
    }

    @Test
    public void guestsCheckEmailAndMobileBeforeTheOtp() {
        // Guests never call signIn, so the server must be started here.
        TestSupport.server();
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        Activity screen = open("3", "3");
        pickDate(screen, LocalDate.now().plusDays(1));
        TestSupport.pickOption(screen, R.id.btn_time, 1);
        EditText email = screen.findViewById(R.id.et_email), mobile = screen.findViewById(R.id.et_mobile);
        ((EditText) screen.findViewById(R.id.actv_name)).setText("Guest Patient");
        // Email is checked first: "guest@" has no domain and fails before the mobile is looked at.
        email.setText("guest@");
        screen.findViewById(R.id.sendOtpBTN).performClick();
        assertEquals("Enter Valid Email", String.valueOf(email.getError()));
        email.setText("guest@example.com");
        mobile.setText("");
        screen.findViewById(R.id.sendOtpBTN).performClick();
        assertEquals("Enter Mobile number", String.valueOf(mobile.getError()));
        // A five-digit number is non-empty but still rejected as a mobile number.
        mobile.setText("98765");
        screen.findViewById(R.id.sendOtpBTN).performClick();
        assertEquals("Enter Valid Mobile number", String.valueOf(mobile.getError()));
        // No screen started, so none of the three attempts got past validation to the OTP step.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The extras DoctordetailsActivity sends for a clinic row marked "Available On Request". */
    private Activity open(String clinic, String doctor) {
        Intent intent = new Intent(app, AvailableOnRequestActivity.class).putExtra("doctorId", doctor)
                .putExtra("doctorSpeciality", "General Physician").putExtra("clinicId", clinic)
                .putExtra("clinicName", "Clinic " + clinic).putExtra("clinicAddress", "Street,Area,Bengaluru")
                .putExtra("doctorImage", "").putExtra("doctorGender", "Female").putExtra("appointmentId", "0")
                .putExtra("doctorName", "Doctor " + doctor).putExtra("isOnline", "1").putExtra("isInClinic", "1")
                .putExtra("clinicFee", "400").putExtra("slotType", "normal").putExtra("isFrom", "doctorDetails")
                .putExtra("doctorServices", "").putExtra("doctorExperience", "");
        return open(intent);
    }

    private Activity open(Intent intent) {
        Activity screen = Robolectric.buildActivity(AvailableOnRequestActivity.class, intent).setup().get();
        // The screen shows a static loading dialog while it fetches; the screen is ready once it
        // is hidden.
        await(() -> !AvailableOnRequestActivity.dialog.isShowing());
        return screen;
    }

    private static void pickDate(Activity screen, LocalDate date) {
        screen.findViewById(R.id.btn_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, so March (getMonthValue() 3) is passed as 2.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so that the date listener's work is done before the caller picks a
        // slot.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
