package com.aldenia.app.tab_more.pointsSystem;

import static com.aldenia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.dashboard.vc_search_doctor.VcDoctorSearchActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Earned points and balance, how to earn points. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sign-up and booking points are listed, the redeemed ones taken off the balance; Redeem leads to the doctor search. */
    @Test
    public void earnedPointsAndBalance() throws Exception {
        TestSupport.signIn();          // 50 for signing up
        bookRedeemingPoints();         // redeems those 50, earns 10 for the booking
        EarnedPointsActivity screen = Robolectric.buildActivity(EarnedPointsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_earnedPoints);
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Total Earned Points : 60", text(screen, R.id.textEarnedPoints));
        assertEquals("10", text(screen, R.id.textPoints));
        assertEquals(10L, AldeNiaSharedPreferenceManager.getKey(app, "userPoints", 0L));

        screen.findViewById(R.id.btnRedeem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonBookappointment).performClick();
        assertEquals(VcDoctorSearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Empty branch: with no session the server has no points; the screen says so and shows 0. */
    @Test
    public void noPointsShowsNoData() {
        TestSupport.server();
        EarnedPointsActivity screen = Robolectric.buildActivity(EarnedPointsActivity.class).setup().get();
        TestSupport.await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.await(() -> screen.findViewById(R.id.tv_noDataFound).getVisibility() == View.VISIBLE);
        assertEquals("0", text(screen, R.id.textPoints));
    }

    /** The info icon on the points screen opens the rules list, filled from the server. */
    @Test
    public void learnHowToEarnPoints() throws Exception {
        TestSupport.signIn();
        EarnedPointsActivity points = Robolectric.buildActivity(EarnedPointsActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        points.findViewById(R.id.iv_earnPoints).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutPointsSystemActivity.class.getName(), open.getComponent().getClassName());

        AboutPointsSystemActivity about = Robolectric.buildActivity(AboutPointsSystemActivity.class, open).setup().get();
        RecyclerView rules = about.findViewById(R.id.rv_aboutPoints);
        TestSupport.await(() -> rules.getAdapter() != null);
        assertEquals(WebServiceClass.getAboutPointsService(app).getJSONArray("details").length(), rules.getAdapter().getItemCount());
        assertEquals(View.GONE, about.findViewById(R.id.tv_noDataFound).getVisibility());
    }

    /** A clinic visit booked through the app's booking call, paying with the points held. */
    private void bookRedeemingPoints() throws Exception {
        B.doctorId = "1"; B.clinicId = "1"; B.patientName = "Test User"; B.mobile = ""; B.email = "";
        B.appointmentDate = LocalDate.now().plusDays(30).toString(); B.appointmentTime = "09:00:00";
        B.appointmentType = "New"; B.online = "0"; B.isFreeAppointment = "0"; B.userAge = "30";
        B.userGender = "Male"; B.complaint = "Fever"; B.pointsRedeem = "1";
        JSONObject details = WebServiceClass.postBookAppointmentervice(app).getJSONObject("details");
        assertEquals(details.toString(), "1", details.getString("status"));
    }

    /** The booking screen's fields, which the app's booking call reads. */
    private static class B extends BookAppointmentWithPatientDetailsActivity {
    }
}
