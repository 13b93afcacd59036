/*
 * Books a clinic appointment through WebServiceClass, then opens ReviewActivity with the extras a
 * new booking supplies and rates it. book must run first: it signs in, fills the static booking
 * fields on BookAppointmentWithPatientDetailsActivity, calls the booking service and returns the
 * new appointment id that open passes on. open returns only once the reasons list has rows, so
 * callers can tap them at once. Results are read from toasts, from the next started activity and
 * from static fields left on ReviewActivity.
 */
package com.aldenia.app.post_appointment_booking.feedback;

import static com.aldenia.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.post_appointment_booking.SuccessActivity;
import com.aldenia.app.utils.services.WebServiceClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Rating the booking on the feedback screen that follows a new booking. */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rateTheBookingThenSuccess() throws Exception {
        // Submitting with no star picked is refused with a toast.
        Activity review = open(book("15:00:00"));
        review.findViewById(R.id.submitFeedBack).performClick();
        assertEquals("Please give Star rating...", ShadowToast.getTextOfLatestToast());

        review.findViewById(R.id.starFour).performClick();
        RecyclerView reasons = review.findViewById(R.id.rv_feedback_reasons);
        // Votes for the first reason row, whose text comes first in the combined reason checked
        // below.
        reasons.getChildAt(0).findViewById(R.id.iv_vote).performClick();
        ((EditText) review.findViewById(R.id.otherReason)).setText("Quick booking");
        review.findViewById(R.id.submitFeedBack).performClick();
        await(() -> "Thanks for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen gets the same appointment id that ReviewActivity holds.
        assertEquals(ReviewActivity.appointmentId, next.getStringExtra("appointmentId"));
        // The voted reason and the typed one are joined with "-", and the fourth star gives the
        // rating "4.0".
        assertEquals("Long waiting time-Quick booking", ReviewActivity.selectedReason);
        assertEquals("4.0", ReviewActivity.rating);
    }

    @Test
    public void aSecondRatingIsRefusedAndStaysOnScreen() throws Exception {
        // Both rounds rate one appointment, booked once at a time that differs from the other
        // test's booking.
        String id = book("19:00:00");
        for (int i = 0; i < 2; i++) {
            Activity review = open(id);
            review.findViewById(R.id.starTwo).performClick();
            review.findViewById(R.id.submitFeedBack).performClick();
            // The server takes the first rating and refuses the second.
            String expected = i == 0 ? "Thanks for your feedback" : "Feedback already given";
            await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Takes the success-screen start from the accepted rating off the queue; the null that
        // follows shows the refused rating started nothing.
        shadowOf(app).getNextStartedActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A new clinic booking made with the app's own booking call; returns its id. */
    private String book(String time) throws Exception {
        TestSupport.signIn();
        BookAppointmentWithPatientDetailsActivity.doctorId = "2";
        BookAppointmentWithPatientDetailsActivity.clinicId = "2";
        BookAppointmentWithPatientDetailsActivity.patientName = "Test User";
        // Three days ahead keeps the booking date in the future whenever the test runs.
        BookAppointmentWithPatientDetailsActivity.appointmentDate = LocalDate.now().plusDays(3).toString();
        BookAppointmentWithPatientDetailsActivity.appointmentTime = time;
        BookAppointmentWithPatientDetailsActivity.online = "0";
        BookAppointmentWithPatientDetailsActivity.userAge = "";
        BookAppointmentWithPatientDetailsActivity.userGender = "";
        BookAppointmentWithPatientDetailsActivity.complaint = "";
        // The new id is read from the reply's "details" object.
        return WebServiceClass.postBookAppointmentervice(app).getJSONObject("details").getString("appointmentId");
    }

    /** The feedback screen as the booking form opens it after a new booking. */
    private Activity open(String appointmentId) {
        Intent intent = new Intent(app, ReviewActivity.class).putExtra("newAppointment", "1")
                .putExtra("appointmentId", appointmentId).putExtra("slotType", "normal").putExtra("patientName", "Test User")
                .putExtra("doctorName", "Doctor 2").putExtra("clinicName", "Clinic 2").putExtra("points", "");
        Activity review = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        // Waits until the feedback reasons have been loaded into rows.
        await(() -> ((RecyclerView) review.findViewById(R.id.rv_feedback_reasons)).getChildCount() > 0);
        return review;
    }
}
