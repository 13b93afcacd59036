/*
 * Robolectric tests of the "my doctors" screen: listing the doctors the user has booked, opening
 * one, removing one or all, and a removal the server refuses. Each test signs in a new user and
 * books one clinic visit with each of two doctors through bookBothDoctors. That method fills the
 * booking screen's static fields via B and calls the app's booking service directly. The test then
 * opens MyDoctorsActivity and uses rowsShown to wait until the expected rows are bound. Outcomes
 * are checked against toasts and against the server's own list from
 * WebServiceClass.getMyDoctorsService.
 */
package com.aldenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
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

/** See my doctors and open one, remove one or several. */
@RunWith(RobolectricTestRunner.class)
public class MyDoctorsJobsTest {
    /**
     * Counts bookBothDoctors calls in this class so that each call books a different day and slot
     * pair on the shared server.
     */
    private static int bookings;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void picasso() {
        TestSupport.picasso();
    }

    /** The doctors the user has visited are listed; "book again" opens the doctor's profile. */
    @Test
    public void seeMyDoctorsAndOpenOne() throws Exception {
        TestSupport.signIn();
        bookBothDoctors();
        MyDoctorsActivity screen = Robolectric.buildActivity(MyDoctorsActivity.class).setup().get();
        RecyclerView list = rowsShown(screen, 2);
        // "Book again" on the first row must open that doctor's profile, keyed by the nameUrl the
        // server lists first.
        row(list, 0).findViewById(R.id.buttonReschedule).performClick();
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(DoctordetailsActivity.class.getName(), profile.getComponent().getClassName());
        String shown = ((TextView) row(list, 0).findViewById(R.id.textDoctorName)).getText().toString();
        JSONObject first = WebServiceClass.getMyDoctorsService(app).getJSONArray("details").getJSONObject(0);
        // The row may show text before the name, so only the ending is compared.
        assertTrue(shown, shown.endsWith(first.getString("doctorName")));
        assertEquals(first.getString("nameUrl"), profile.getStringExtra("nameUrl"));
    }

    /** Empty branch: a user with no visits gets the 204 reply and the no-data text. */
    @Test
    public void noDoctorsShowsEmptyText() throws Exception {
        TestSupport.signIn();
        MyDoctorsActivity screen = Robolectric.buildActivity(MyDoctorsActivity.class).setup().get();
        // The text is visible in the layout already, so the wait is for the list the reply hides.
        TestSupport.await(() -> screen.findViewById(R.id.textNoappointments).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.mydoctorsList).getVisibility() == View.GONE);
        // With no doctors, both the list and the delete-all button are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.mydoctorsList).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.deleteAllIB).getVisibility());
    }

    /** One doctor: the row's remove, confirmed, drops it on the server and reloads the list. */
    @Test
    public void removeOneDoctor() throws Exception {
        TestSupport.signIn();
        bookBothDoctors();
        // Reset to "0" so that the "1" checked below can only come from the removal.
        AldeNiaSharedPreferenceManager.setKey(app, "homeStatus", "0");
        MyDoctorsActivity screen = Robolectric.buildActivity(MyDoctorsActivity.class).setup().get();
        RecyclerView list = rowsShown(screen, 2);
        row(list, 0).findViewById(R.id.removeDoctor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "Doctor Removed Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The list is reloaded from the server and now holds one row.
        rowsShown(screen, 1);
        assertEquals("1", AldeNiaSharedPreferenceManager.getKey(app, "homeStatus", ""));
        assertEquals(1, WebServiceClass.getMyDoctorsService(app).getJSONArray("details").length());
    }

    /** Several: delete-all, select-all and delete sends every id at once; the server then has none. */
    @Test
    public void removeAllDoctors() throws Exception {
        TestSupport.signIn();
        bookBothDoctors();
        MyDoctorsActivity screen = Robolectric.buildActivity(MyDoctorsActivity.class).setup().get();
        rowsShown(screen, 2);
        screen.findViewById(R.id.deleteAllIB).performClick();
        screen.findViewById(R.id.selectAllCB).performClick();
        // Select-all builds removeDoctors as ids joined by "-", so two doctors give, for example,
        // "5-6", which splits into 2. The list is laid out on each pass so that its rows bind.
        TestSupport.await(() -> TestSupport.layOut(screen.findViewById(R.id.mydoctorsList)) != null && MyDoctorsActivity.removeDoctors.split("-").length >= 2);
        assertEquals("Delete 2 Doctors", ((TextView) screen.findViewById(R.id.doctorCountTV)).getText().toString());
        screen.findViewById(R.id.deleteDocotrsLL).performClick();
        TestSupport.await(() -> screen.findViewById(R.id.textNoappointments).getVisibility() == View.VISIBLE);
        // Once every doctor is removed, the server answers the list call with 204, as for a user
        // with none.
        assertEquals(204, WebServiceClass.getMyDoctorsService(app).getInt("responseCode"));
    }

    /** Error path: a doctor already removed elsewhere is refused and the user told so. */
    @Test
    public void removingAGoneDoctorFails() throws Exception {
        TestSupport.signIn();
        bookBothDoctors();
        MyDoctorsActivity screen = Robolectric.buildActivity(MyDoctorsActivity.class).setup().get();
        RecyclerView list = rowsShown(screen, 2);
        JSONObject first = WebServiceClass.getMyDoctorsService(app).getJSONArray("details").getJSONObject(0);
        // Removes the first doctor on the server behind the screen's back, so the row still shown
        // refers to an id that is gone.
        WebServiceClass.deleteMyDoctorsService(app, first.getString("userDoctorId"));
        row(list, 0).findViewById(R.id.removeDoctor).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> "Something Went Wrong, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused removal does not reload the list, so both rows stay.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    // ------------------------------------------------------------------ helpers

    /** A clinic visit with each of two doctors, booked through the app's booking call. */
    private void bookBothDoctors() throws Exception {
        int n = bookings++;
        // The day moves on every third call and the slot cycles within it: n=0 gives today+10 at
        // 14:00 and 10:00; n=1 gives today+10 at 14:30 and 10:20; n=3 gives today+11 at 14:00 and
        // 10:00.
        LocalDate day = LocalDate.now().plusDays(10 + n / 3);
        book("1", "1", day, new String[]{"14:00:00", "14:30:00", "18:00:00"}[n % 3]);
        book("2", "2", day, new String[]{"10:00:00", "10:20:00", "10:40:00"}[n % 3]);
    }

    private void book(String doctor, String clinic, LocalDate date, String time) throws Exception {
        // The fields are static and keep earlier values, so every field the booking call reads is
        // set on each call.
        B.doctorId = doctor; B.clinicId = clinic; B.patientName = "Test User"; B.mobile = ""; B.email = "";
        B.appointmentDate = date.toString(); B.appointmentTime = time; B.appointmentType = "New";
        B.online = "0"; B.isFreeAppointment = "0"; B.userAge = "30"; B.userGender = "Male";
        B.complaint = "Fever"; B.pointsRedeem = "0";
        JSONObject details = WebServiceClass.postBookAppointmentervice(app).getJSONObject("details");
        // Status "1" means the slot was booked; on failure the whole reply is shown in the
        // message.
        assertEquals(details.toString(), "1", details.getString("status"));
    }

    private static RecyclerView rowsShown(MyDoctorsActivity screen, int rows) {
        RecyclerView list = screen.findViewById(R.id.mydoctorsList);
        TestSupport.await(() -> TestSupport.rows(list) == rows);
        TestSupport.layOut(list);
        // Every row must be bound as a child, which the 1080×4000 layout allows for these counts.
        assertEquals(rows, list.getChildCount());
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // A view holder exists only for a laid-out row, so rowsShown must run first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The booking screen's fields, which the app's booking call reads. */
    private static class B extends BookAppointmentWithPatientDetailsActivity {
    }
}
