/*
 * Checks the home dashboard under Robolectric. Tests sign in, seed data through WebServiceClass or
 * TestSupport, build DashBordActivity and wait until its chart, lists and search suggestions are
 * filled, then tap views and read the started intents. nextStarted takes intents off the
 * application's queue in start order and asserts each target class, so taps and checks must
 * alternate. Other tests build the started screens from those intents to check notifications,
 * descriptions, health tips, a health-tip push entering through SplashActivity, and the More tab's
 * web pages.
 */
package com.aldenia.app.dashboard;

import static com.aldenia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.MyDoctorsActivity;
import com.aldenia.app.R;
import com.aldenia.app.SplashActivity;
import com.aldenia.app.TestSupport;
import com.aldenia.app.appointments.AppointmentsActivity;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.dashboard.vc_search_doctor.VcDoctorSearchActivity;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
import com.aldenia.app.dashboard_notifications.NotificationsActivity;
import com.aldenia.app.familiy_members.FamilyActivity;
import com.aldenia.app.health_tips.HealthTipsActivity;
import com.aldenia.app.medical_records.HealthRecordHomeActivity;
import com.aldenia.app.my_vitals.MyVitalsActivity;
import com.aldenia.app.tab_more.pointsSystem.AboutPointsSystemActivity;
import com.aldenia.app.tab_more.pointsSystem.EarnedPointsActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.github.mikephil.charting.charts.LineChart;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home dashboard, notifications, descriptions, health tips, About / Terms / Contact. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Context for WebServiceClass and preference calls, and the shadow whose started-activity
     * queue nextStarted reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeDashboard_showsNextAppointmentDoctorBmiChartAndSuggestionsAndLeadsOn() throws Exception {
        TestSupport.signIn();
        TestSupport.picasso();
        // Vitals are added for the first family member's id, which is the data the dashboard chart
        // plots.
        JSONArray members = WebServiceClass.getFamilymembersDetails(app).getJSONArray("details");
        // The third value, 22.5, comes back as the y of the chart's first point, checked below.
        WebServiceClass.postAddVitals(app, "170", "65", "22.5", "", "", "", "", "2024-03-01", "10:00", "",
                members.getJSONObject(0).getString("id"), "0", "0");
        // The returned id is the one the dashboard's appointment card must show.
        String appointmentId = TestSupport.bookFreeClinicVisit();
        DashBordActivity home = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        LineChart chart = home.findViewById(R.id.test_chart);
        AutoCompleteTextView search = home.findViewById(R.id.textSearchDoctor);
        RecyclerView appointments = home.findViewById(R.id.myAppointmentsList), doctors = home.findViewById(R.id.mydoctorsList);
        // Asserting before all four hold would read empty views: chart data, at least one
        // suggestion, and exactly one appointment card and one doctor card.
        TestSupport.await(() -> chart.getData() != null && search.getAdapter().getCount() > 0
                && appointments.getChildCount() == 1 && doctors.getChildCount() == 1);

        assertEquals("Test User", text(home, R.id.userNameTV));
        // The card of an appointment years ahead shows its id alone.
        assertEquals(appointmentId, ((TextView) appointments.getChildAt(0).findViewById(R.id.textAppointmentMonth)).getText().toString());
        assertEquals("Bengaluru", text(home, R.id.areaChange));
        assertEquals(22.5f, chart.getData().getDataSetByIndex(0).getValues().get(0).getY(), 0.001f);

        // Each tap is followed by nextStarted, which removes that intent so the next check sees
        // only its own tap.
        appointments.getChildAt(0).performClick();
        nextStarted(AppointmntDetailsActivity.class);
        doctors.getChildAt(0).findViewById(R.id.buttonReschedule).performClick();
        nextStarted(DoctordetailsActivity.class);
        String first = search.getAdapter().getItem(0).toString();
        // Calling the listener at position 0 stands for tapping the first suggestion, whose text
        // must arrive as the keyword extra.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(first, nextStarted(AvailableDoctors.class).getStringExtra("keyword"));

        // tiles and screens are parallel: the view at index i must start the class at index i, so
        // both arrays need the same length and order.
        int[] tiles = {R.id.LL_my_vitals, R.id.LL_my_doctors, R.id.LL_medical_reports, R.id.LL_family_members, R.id.myAppointmentsViewAll,
                R.id.vc_consultNowBTN, R.id.cv_points, R.id.iv_earnPoints};
        Class<?>[] screens = {MyVitalsActivity.class, MyDoctorsActivity.class, HealthRecordHomeActivity.class, FamilyActivity.class,
                AppointmentsActivity.class, VcDoctorSearchActivity.class, EarnedPointsActivity.class, AboutPointsSystemActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            nextStarted(screens[i]);
        }
    }

    @Test
    public void dashboardRules_noBmiShowsAddSuggestionsOnceAfterReturnAndSuggestionWithoutAreaAsksForIt() throws Exception {
        TestSupport.signIn();
        // An empty latitude means no area is chosen, so picking a suggestion shows "Please Select
        // Area" and starts nothing.
        AldeNiaSharedPreferenceManager.setKey(app, "latitude", "");
        ActivityController<DashBordActivity> screen = Robolectric.buildActivity(DashBordActivity.class).setup();
        DashBordActivity home = screen.get();
        AutoCompleteTextView search = home.findViewById(R.id.textSearchDoctor);
        // With no vitals recorded, the title reads "Vitals - Not Available", the link reads "Add"
        // and the chart is GONE.
        TestSupport.await(() -> "Vitals - Not Available".equals(text(home, R.id.vitalsTitalTV)) && search.getAdapter().getCount() > 0);
        assertEquals("Add", text(home, R.id.myVitalsViewAll));
        assertEquals(View.GONE, home.findViewById(R.id.test_chart).getVisibility());
        int names = search.getAdapter().getCount();
        // Pausing and resuming must not add the suggestions again, so the count is compared before
        // and after.
        screen.pause().resume();
        TestSupport.settle();
        assertEquals(names, search.getAdapter().getCount());

        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("Please Select Area", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationsFromTheBell_listTheUsersNotifications() throws Exception {
        TestSupport.signIn();
        DashBordActivity home = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        home.findViewById(R.id.notificationsIB).performClick();
        // The screen is built from the intent the bell started, so it gets the same extras the
        // dashboard sent.
        Activity screen = Robolectric.buildActivity(NotificationsActivity.class, nextStarted(NotificationsActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.notificationsRCYCLV);
        TestSupport.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.tv_notification_title)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.noNotificationsTV).getVisibility());
    }

    @Test
    public void prescriptionsTile_opensItsDescription() throws Exception {
        TestSupport.signIn();
        DashBordActivity home = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        home.findViewById(R.id.LL_Prescriptions).performClick();
        Activity screen = Robolectric.buildActivity(DescriptionActivity.class, nextStarted(DescriptionActivity.class)).setup().get();
        assertEquals("Prescriptions", ((Toolbar) screen.findViewById(R.id.appBar)).getTitle().toString());
        assertTrue(text(screen, R.id.descriptionTV).startsWith("Go paperless"));
    }

    @Test
    public void descriptionRules_callWindowsShareTheNoticeAndNoTitleKeepsTheLayoutText() {
        // Each of the three call-window titles shows the same quoted notice in place of a
        // description.
        for (String title : new String[]{"Chat Window", "Audio Window", "Video Consultation"}) {
            Activity screen = Robolectric.buildActivity(DescriptionActivity.class,
                    new Intent(app, DescriptionActivity.class).putExtra("title", title)).setup().get();
            assertEquals("\"Please note that this link will be activated when the Doctor is ready!\"", text(screen, R.id.descriptionTV));
        }
        Activity untitled = Robolectric.buildActivity(DescriptionActivity.class).setup().get();
        // A fresh inflation of description_activity gives the layout's own text, which an untitled
        // screen must leave unchanged.
        assertEquals(untitled.getLayoutInflater().inflate(R.layout.description_activity, null)
                .<TextView>findViewById(R.id.descriptionTV).getText().toString(), text(untitled, R.id.descriptionTV));
    }

    @Test
    public void healthTipsTile_listsTheTips() throws Exception {
        TestSupport.signIn();
        DashBordActivity home = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        home.findViewById(R.id.LL_health_tips).performClick();
        HealthTipsActivity tips = Robolectric.buildActivity(HealthTipsActivity.class, nextStarted(HealthTipsActivity.class)).setup().get();
        ListView list = tips.findViewById(R.id.listHealthTips);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        // Adapter items are maps, read here by their "title" key.
        assertEquals("Drink water", ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
        assertEquals(View.GONE, tips.findViewById(R.id.textNoData).getVisibility());

        // Opened from the tile, back only finishes and starts nothing; on the push path below,
        // back starts DashBordActivity instead.
        tips.onBackPressed();
        assertTrue(tips.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void healthTipPush_opensTipsThenBackGoesToTheDashboard() throws Exception {
        TestSupport.signIn();
        Bundle push = new Bundle();
        push.putString("notificationType", "healthtip");
        // SplashActivity reads notificationType "healthtip" from the extras;
        // TestSupport.awaitStarted waits for the HealthTipsActivity start rather than reading the
        // queue at once.
        Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class).putExtras(push)).setup();
        HealthTipsActivity tips = Robolectric.buildActivity(HealthTipsActivity.class, TestSupport.awaitStarted(HealthTipsActivity.class)).setup().get();
        tips.onBackPressed();
        nextStarted(DashBordActivity.class);
    }

    @Test
    public void moreTab_opensAboutTermsAndContactPages() throws Exception {
        TestSupport.signIn();
        TestSupport.picasso();
        DashBordActivity home = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        home.findViewById(R.id.dbMoreLL).performClick();
        // Idling the main looper lets the More tab's views settle before its rows are tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // rows and urls are parallel. Each started page is built by reflection from its intent's
        // component class name, and must load the url at the same index into its webView.
        int[] rows = {R.id.dbMoreAboutTV, R.id.dbMoreTermsTV, R.id.dbMoreContactTV};
        String[] urls = {"https://www.health-portal.example/app/about", "https://www.app-host.example/app/terms",
                "https://www.health-portal.example/app/contact"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            @SuppressWarnings("unchecked")
            Activity page = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            assertEquals(urls[i], shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    /**
     * Takes the next started intent and fails unless it targets screen; the intent is returned so
     * callers can build that screen from it.
     */
    private Intent nextStarted(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
