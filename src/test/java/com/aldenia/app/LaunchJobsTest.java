package com.aldenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.health_tips.HealthTipsActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.walk_through.WalkThroughActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch, walk-through and notification launch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launch(Intent intent) {
        TestSupport.server();
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return TestSupport.awaitStarted();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** A signed-in user launches the app and lands on the dashboard. */
    @Test
    public void launchSignedInOpensDashboard() throws Exception {
        TestSupport.signIn();
        assertEquals(DashBordActivity.class.getName(), target(launch(null)));
    }

    /** Routing when not signed in or half signed in: walk-through, login, area, guest reset. */
    @Test
    public void launchRoutesByStoredState() throws Exception {
        assertEquals(WalkThroughActivity.class.getName(), target(launch(null)));

        TestSupport.signIn();
        AldeNiaSharedPreferenceManager.setKey(app, "city", "");
        assertEquals(AreaActivity.class.getName(), target(launch(null)));

        // A guest session is dropped on launch; the login table row then sends to login.
        AldeNiaSharedPreferenceManager.setKey(app, "city", "Bengaluru");
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        assertEquals(LoginActivity.class.getName(), target(launch(null)));
        assertEquals(null, AldeNiaSharedPreferenceManager.getKey(app, "userToken", null));
        assertEquals(LoginActivity.class.getName(), target(launch(null)));
    }

    /** An installed version older than the server's shows the (optional) update dialog. */
    @Test
    public void olderVersionShowsUpdateDialogAndCancelRemembersIt() {
        TestSupport.server();
        AlertDialog dialog = updateDialog();
        assertTrue(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", app.getSharedPreferences("loginPrefs", 0).getString("version", null));
        assertEquals(WalkThroughActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
    }

    /** A mandatory update leaves only Update, which opens the store page. */
    @Test
    public void mandatoryUpdateOffersOnlyTheStore() throws Exception {
        TestSupport.server().appVersion().put("mandatory", "1");
        try {
            AlertDialog dialog = updateDialog();
            assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("https://play.google.com/store/apps/details?id=com.aldenia.app",
                    shadowOf(app).getNextStartedActivity().getDataString());
        } finally {
            TestSupport.server().appVersion().put("mandatory", "0");
        }
    }

    /** A forced logout, cancelled, clears the session and ends on the login screen alone; a later launch opens the dashboard. */
    @Test
    public void forcedLogoutEndsOnLoginAlone() throws Exception {
        TestSupport.signIn();
        TestSupport.server().appVersion().put("logout", "1");
        try {
            updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(LoginActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
            assertEquals(null, shadowOf(app).getNextStartedActivity());
            assertEquals(null, AldeNiaSharedPreferenceManager.getKey(app, "userToken", null));
            // Logged in again while the server still says logout "1" for the version stored at Cancel.
            TestSupport.signIn();
            assertEquals(DashBordActivity.class.getName(), target(launch(null)));
        } finally {
            TestSupport.server().appVersion().put("logout", "0");
        }
    }

    /** Launches with an installed version older than the server's and returns the update dialog shown. */
    private AlertDialog updateDialog() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog[] dialog = new AlertDialog[1];
        TestSupport.await(() -> (dialog[0] = latestAlert()) != null && dialog[0].isShowing());
        return dialog[0];
    }

    private static AlertDialog latestAlert() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? (AlertDialog) d : null;
    }

    /** The walk-through shows its three pages and Start opens login. */
    @Test
    public void walkThroughStartOpensLogin() {
        WalkThroughActivity walk = Robolectric.buildActivity(WalkThroughActivity.class).setup().get();
        ViewPager pager = walk.findViewById(R.id.ViewPagerWalkTrhough);
        // The pages' images stay blank here: Robolectric's getIdentifier does not take the "@"
        // form the adapter passes (Android strips the "@"), so only the page count is checked.
        assertEquals(3, pager.getAdapter().getCount());
        walk.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
    }

    /** A notification launch opens the appointment it names (Back goes home), or the health tips; another type goes home. */
    @Test
    public void notificationLaunchOpensItsTarget() throws Exception {
        TestSupport.signIn();
        String appointmentId = TestSupport.bookFreeClinicVisit();
        Intent tap = new Intent(app, SplashActivity.class).putExtra("notificationType", "appointment")
                .putExtra("appointmentId", appointmentId).putExtra("channelName", "");
        Intent next = launch(tap);
        assertEquals(AppointmntDetailsActivity.class.getName(), target(next));
        TestSupport.picasso();
        AppointmntDetailsActivity details = Robolectric.buildActivity(AppointmntDetailsActivity.class, next).setup().get();
        TextView id = details.findViewById(R.id.tv_apt_id_txt);
        TestSupport.await(() -> ("Appointment ID: " + appointmentId).equals(id.getText().toString()));
        details.onBackPressed();
        assertEquals(DashBordActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));

        assertEquals(HealthTipsActivity.class.getName(),
                target(launch(new Intent(app, SplashActivity.class).putExtra("notificationType", "healthtip"))));
        assertEquals(DashBordActivity.class.getName(),
                target(launch(new Intent(app, SplashActivity.class).putExtra("notificationType", "promo"))));
    }
}
