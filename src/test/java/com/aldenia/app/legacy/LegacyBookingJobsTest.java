/*
 * Robolectric tests for the older booking screens and searches. One path goes from the slot picker
 * to the patient-details booking form, another through the old single-screen booking, reached by a
 * signed-in user or by a guest who verifies an OTP. The rest cover the old keyword doctor search
 * and the speciality fragment with its recent-search screen. A booking counts as done when
 * ReviewActivity is started. Bookings use random days far ahead, in separate ranges, so repeated
 * runs and the other tests rarely ask for a slot that is already taken. Screens are chained by
 * reading the intent the application last started.
 */
package com.aldenia.app.legacy;

import static com.aldenia.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.BookappointmentActivity;
import com.aldenia.app.DoctorSlotsActivity;
import com.aldenia.app.R;
import com.aldenia.app.SearchActivity;
import com.aldenia.app.TestSupport;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.dashboard.category_search.SearchCategoryFragment;
import com.aldenia.app.post_appointment_booking.feedback.ReviewActivity;
import com.aldenia.app.recent_search.RecentSearchActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Random;

/** The old booking pair, the old doctor search and the speciality search fragment. */
@RunWith(RobolectricTestRunner.class)
public class LegacyBookingJobsTest {
    /**
     * Start times the old booking picks from at random, spreading bookings over several slots on
     * the random day.
     */
    private static final String[] SLOTS = {"10:00:00", "10:20:00", "10:40:00", "15:00:00", "19:00:00"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void picasso() {
        TestSupport.picasso();
    }

    @Test
    public void doctorSlotsOpenBookingForThePickedSlot() throws Exception {
        TestSupport.signIn();
        // The slot screen reads the doctor's name from preferences, not from the intent.
        AldeNiaSharedPreferenceManager.setKey(app, "doctorName", "Vikram Shetty"); // as the doctor's profile stores it
        Intent intent = new Intent(app, DoctorSlotsActivity.class).putExtra("isFrom", "doctorDetails")
                .putExtra("slotType", "normal").putExtra("clinicId", "2").putExtra("doctorId", "2")
                .putExtra("doctorImage", "").putExtra("doctorGender", "MALE").putExtra("appointmentId", "0");
        DoctorSlotsActivity slots = Robolectric.buildActivity(DoctorSlotsActivity.class, intent).setup().get();
        // The user picks a day on the calendar that no other test books.
        LocalDate day = LocalDate.now().plusDays(3000 + new Random().nextInt(1000));
        // Takes the CalendarView inside the collapsible calendar, then fetches the listener the
        // screen set on it through the view's internal delegate. It calls that listener as a tap
        // would, with the month zero-based, so March is passed as 2.
        CalendarView calendar = (CalendarView) ((ViewGroup) slots.findViewById(R.id.collapsibleCalendarView)).getChildAt(0);
        ((CalendarView.OnDateChangeListener) ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener"))
                .onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TestSupport.settle(); // today's fetches may still show; the picked day's fetch ends last
        RecyclerView evening = slots.findViewById(R.id.clinicEveningSlotsList);
        // Waits until the picked day's evening slots are in the list.
        await(() -> TestSupport.rows(evening) > 0);

        // Picks the first evening slot, which the booking intent carries as 19:00:00.
        slots.selectSlot(0, "evening");
        Intent booking = shadowOf(app).getNextStartedActivity();
        assertEquals(BookAppointmentWithPatientDetailsActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(day.toString(), booking.getStringExtra("appointmentDate"));
        assertEquals("19:00:00", booking.getStringExtra("appointmentTime"));
        Activity form = Robolectric.buildActivity(BookAppointmentWithPatientDetailsActivity.class, booking).setup().get();
        ((EditText) form.findViewById(R.id.actv_name)).setText("Test User");
        form.findViewById(R.id.buttonBookappointment).performClick();
        TestSupport.awaitStarted(ReviewActivity.class);
    }

    @Test
    public void oldBookingConfirmsAClinicVisit() throws Exception {
        TestSupport.signIn();
        BookappointmentActivity book = oldBooking();
        // Clicking with no patient name sets the field error and does not book.
        EditText name = book.findViewById(R.id.patientName);
        book.findViewById(R.id.buttonBookappointment).performClick();
        assertEquals("Enter Patient Name", name.getError());
        name.setText("Test User");
        book.findViewById(R.id.buttonBookappointment).performClick();
        TestSupport.awaitStarted(ReviewActivity.class);
    }

    @Test
    public void oldBookingVerifiesAGuestByOtp() throws Exception {
        // Gets the test server before going on, since the OTP is read from it later.
        TestSupport.server();
        // Marks the user as a guest, so booking needs mobile verification instead of a sign-in.
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        // A new mobile number, so its last OTP can only be the one sent by this test.
        String mobile = TestSupport.newMobile();
        BookappointmentActivity book = oldBooking();
        ((EditText) book.findViewById(R.id.patientName)).setText("Guest User");
        ((EditText) book.findViewById(R.id.patientMobile)).setText(mobile);
        ((EditText) book.findViewById(R.id.patientEmail)).setText(mobile + "@example.com");
        book.findViewById(R.id.sendOtpBTN).performClick();
        EditText otp = book.findViewById(R.id.enterOtpET);
        // The OTP field shows only once sending the code succeeded.
        await(() -> otp.getVisibility() == View.VISIBLE);
        // Types the code the test server last sent to this number.
        otp.setText(TestSupport.server().lastOtp(mobile));
        book.findViewById(R.id.buttonBookappointment).performClick();
        TestSupport.awaitStarted(ReviewActivity.class);
    }

    /** The old booking screen for a free clinic visit with Dr. Vikram Shetty on a random day no other test books. */
    private BookappointmentActivity oldBooking() {
        TestSupport.signPackage();
        // appointmentId "0" and isOnline "0" set up a new clinic visit; the date is 1000 to 1999
        // days ahead and the time one of the slots.
        Intent intent = new Intent(app, BookappointmentActivity.class).putExtra("clinicId", "2").putExtra("doctorId", "2")
                .putExtra("doctorName", "Vikram Shetty").putExtra("doctorImage", "").putExtra("doctorGender", "MALE")
                .putExtra("clinicName", "Clinic").putExtra("appointmentId", "0")
                .putExtra("appointmentDate", LocalDate.now().plusDays(1000 + new Random().nextInt(1000)).toString())
                .putExtra("appointmentTime", SLOTS[new Random().nextInt(SLOTS.length)])
                .putExtra("slotType", "normal").putExtra("isOnline", "0");
        return Robolectric.buildActivity(BookappointmentActivity.class, intent).setup().get();
    }

    @Test
    public void oldSearchListsDoctorsForTheKeyword() throws Exception {
        TestSupport.signIn();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("keyword", "Dentist")).setup().get();
        RecyclerView list = search.findViewById(R.id.doctorsList);
        // Exactly one doctor matches "Dentist", so one row is expected.
        await(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.textNoDoctors).getVisibility());
        assertEquals("Dr. Vikram Shetty", ((TextView) list.getChildAt(0).findViewById(R.id.textDoctorName)).getText().toString());
    }

    @Test
    public void specialitySearchLeadsThroughRecentSearchesToDoctors() throws Exception {
        TestSupport.signIn();
        // A plain FragmentActivity hosts the fragment; commitNow attaches it at once, so its load
        // starts before the wait.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchCategoryFragment fragment = new SearchCategoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment fills its static councilList when the specialities load; the test waits for
        // at least one.
        await(() -> SearchCategoryFragment.councilList != null && SearchCategoryFragment.councilList.size() > 0);

        // Choosing a speciality opens the doctor list with it as the keyword.
        fragment.onView("Dentist");
        Intent doctors = shadowOf(app).getNextStartedActivity();
        assertEquals(AvailableDoctors.class.getName(), doctors.getComponent().getClassName());
        assertEquals("Dentist", doctors.getStringExtra("keyword"));

        ArrayList<String> searched = new ArrayList<>();
        searched.add("Dentist");
        // The recent-search screen gets the earlier searches as a string list extra.
        RecentSearchActivity recent = Robolectric.buildActivity(RecentSearchActivity.class,
                new Intent(app, RecentSearchActivity.class).putStringArrayListExtra("searchedList", searched)).setup().get();
        recent.onView("Paediatrician");
        assertEquals("Paediatrician", shadowOf(app).getNextStartedActivity().getStringExtra("keyword"));
        // Choosing a recent search starts the doctor list and finishes this screen.
        assertEquals(true, recent.isFinishing());
    }
}
