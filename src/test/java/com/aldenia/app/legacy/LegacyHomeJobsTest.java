/*
 * Exercises the older drawer-based home screens, and the screens reached only from them, inside
 * Robolectric. Each check is either the Intent a screen starts, the shared preference it writes,
 * or the toast or dialog it shows. Two shadows apply to every test in the class. One leaves
 * GifImageView's constructor empty. The other answers Geocoder name lookups with one fixed point
 * and fails for names starting with Koramangala. The class-level hooks point the aldenia.domain
 * property at a freshly freed local port before any test and restore it after all of them. Tests
 * call handlers such as onNavigationItemSelected or handleResult directly and pull started Intents
 * off the application shadow through next().
 */
package com.aldenia.app.legacy;

import static com.aldenia.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.AreaSearch;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.FamilyVitalsActivity;
import com.aldenia.app.HomeActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.QrCodeScannerActivity;
import com.aldenia.app.R;
import com.aldenia.app.SettingsActivity;
import com.aldenia.app.TestSupport;
import com.aldenia.app.VitalsActivity;
import com.aldenia.app.homeforguest.HomeForGuestActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/** The old drawer homes and the screens only they lead to. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LegacyHomeJobsTest.NoGifDecoding.class, LegacyHomeJobsTest.KnownAreaGeocoder.class})
public class LegacyHomeJobsTest {
    // Value of aldenia.domain before this class changed it; static because the @BeforeClass and
    // @AfterClass hooks that share it are static.
    private static String domain;
    // Shared preferences and the queue of started activities are both read through this
    // application.
    private final Application app = RuntimeEnvironment.getApplication();

    // Runs before each test, so whatever TestSupport.picasso() prepares is in place before any
    // activity here is built.
    @Before
    public void picasso() {
        TestSupport.picasso();
    }

    /**
     * The shadows below give this class a Robolectric sandbox of its own, where the app's classes
     * and TestSupport load anew: its stand-in server takes another free port for the while.
     */
    @BeforeClass
    public static void ownServerPort() throws Exception {
        // Saved before being overwritten so restoreServerPort can put it back once the whole class
        // has run.
        domain = System.getProperty("aldenia.domain");
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("aldenia.domain", "127.0.0.1:" + free.getLocalPort());
        }
    }

    @AfterClass
    public static void restoreServerPort() {
        // Restores the value saved in ownServerPort so test classes run later see the original
        // domain again.
        System.setProperty("aldenia.domain", domain);
    }

    @Test
    public void homeDrawerLeadsOnAndSignsOut() throws Exception {
        // Starts from a signed-in user, so the sign-out item below has a session whose userToken
        // it can clear.
        TestSupport.signIn();
        // commit() writes synchronously, so regId is already in the ah_firebase file when
        // HomeActivity is built on the next line.
        app.getSharedPreferences("ah_firebase", 0).edit().putString("regId", "device-1").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);

        // Menu items go straight to the handler without opening the drawer. next() removes the
        // Intent it returns from the queue, so each assertion sees only the activity started by
        // the item just selected.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_qrcode));
        assertEquals(QrCodeScannerActivity.class.getName(), next().getComponent().getClassName());
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());

        // Sign-out is checked only once it has reached the login screen, because its effects are
        // awaited below rather than asserted at once.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_signout));
        Intent[] login = new Intent[1];
        // Polls until a started Intent targets LoginActivity. A null from next() keeps polling,
        // and any Intent for another screen is consumed and skipped. The one-element array lets
        // the lambda keep the last Intent it pulled.
        await(() -> (login[0] = next()) != null && login[0].getComponent().getClassName().equals(LoginActivity.class.getName()));
        // Once login has been reached, userToken must be gone from the app's preferences.
        assertNull(AldeNiaSharedPreferenceManager.getKey(app, "userToken", null));
    }

    /** Back on the old home, the suggestions are not added again and a tapped appointment row takes taps again. */
    @Test
    public void homeAfterReturnKeepsSuggestionsOnceAndRowsTappable() throws Exception {
        TestSupport.signIn();
        // Gives the user a booked visit, so the appointment list has a row to tap.
        TestSupport.bookFreeClinicVisit();
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        AutoCompleteTextView search = screen.get().findViewById(R.id.textSearchDoctor);
        RecyclerView appointments = screen.get().findViewById(R.id.myAppointmentsList);
        // Both the doctor-name suggestions and the appointment rows fill in asynchronously; the
        // wait ends only when each has at least one item.
        await(() -> search.getAdapter().getCount() > 0 && appointments.getChildCount() > 0);
        // Pending work is settled before the baseline is taken, so the count is not read while
        // loading is still under way.
        TestSupport.settle();
        // Baseline suggestion count; after the screen is returned to it must be exactly this, not
        // larger.
        int names = search.getAdapter().getCount();

        View row = appointments.getChildAt(0);
        // Opening appointment details from a row also leaves that row unclickable, as the next
        // assertions show.
        row.performClick();
        assertEquals(AppointmntDetailsActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(row.isClickable());
        // Leaving and returning are replayed in the order the framework delivers them: pause,
        // focus lost, resume, focus regained. The row's clickable state and the suggestion count
        // are compared only after this.
        screen.pause().windowFocusChanged(false).resume().windowFocusChanged(true);
        TestSupport.settle();
        assertTrue(row.isClickable());
        // Equal counts show that returning did not append the suggestions a second time.
        assertEquals(names, search.getAdapter().getCount());
    }

    @Test
    public void guestHomeShowsDescriptionsAndCloses() {
        // Guest mode is flagged before the screen is built; sign-out below must set the flag back
        // to "0".
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        // Only the server is prepared; no user is signed in for the guest home.
        TestSupport.server();
        HomeForGuestActivity home = Robolectric.buildActivity(HomeForGuestActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);

        // For a guest the family item opens a description screen rather than family data.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_family));
        assertEquals(DescriptionActivity.class.getName(), next().getComponent().getClassName());
        // For a guest the QR item shows a toast, and the assertion checks its text.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_qrcode));
        assertEquals("QR Code Scanner", ShadowToast.getTextOfLatestToast());

        // A guest's sign-out opens login, resets without_login to "0" and finishes this activity.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_signout));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("0", AldeNiaSharedPreferenceManager.getKey(app, "without_login", null));
        assertTrue(home.isFinishing());
    }

    @Test
    public void qrScannerOpensTheScannedDoctorOrAsksAgain() {
        // The scanner is driven by passing a hand-made zxing Result to handleResult, so no camera
        // frames are involved.
        QrCodeScannerActivity scanner = Robolectric.buildActivity(QrCodeScannerActivity.class).setup().get();
        // The path segment after /doctor/ must come through as the nameUrl extra of the
        // DoctordetailsActivity Intent.
        scanner.handleResult(new Result("https://aldenia.example/doctor/dr-asha-rao", null, null, BarcodeFormat.QR_CODE));
        Intent doctor = next();
        assertEquals(DoctordetailsActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("dr-asha-rao", doctor.getStringExtra("nameUrl"));

        // A URL that is not of the doctor form must raise a dialog asking for another scan instead
        // of opening a doctor.
        scanner.handleResult(new Result("https://example.com/other", null, null, BarcodeFormat.QR_CODE));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please Scan ALDENIA QR Code", message.getText().toString());
    }

    @Test
    public void settingsNotificationsToggleIsSaved() throws Exception {
        TestSupport.signIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch toggle = settings.findViewById(R.id.settings_notifications_switch);
        // Current setting read once from the server; "1" means on.
        String before = notifications();
        // Waits until the switch shows the server's value and the settings dialog has closed, so
        // the toggle below is not overwritten by the initial load.
        await(() -> toggle.isChecked() == before.equals("1") && !SettingsActivity.dialog.isShowing());

        // Flips whatever state was loaded, so the test holds whether notifications started on or
        // off. Example: loaded as "1" (on), the switch goes off, so the server must come to report
        // "0".
        toggle.setChecked(!toggle.isChecked());
        String wanted = toggle.isChecked() ? "1" : "0";
        // Polls the server until the saved value matches the switch.
        await(() -> wanted.equals(notifications()));
        TestSupport.settle(); // the save's reply reaches this screen, not a later test's

        settings.findViewById(R.id.textPassword).performClick();
        // ChangePasswordActivity is matched by its class-name string rather than a class
        // reference.
        assertEquals("com.aldenia.app.ChangePasswordActivity", next().getComponent().getClassName());
    }

    @Test
    public void familyVitalsOpensAMembersVitalsWhereOneIsAdded() throws Exception {
        TestSupport.signIn();
        FamilyVitalsActivity family = Robolectric.buildActivity(FamilyVitalsActivity.class).setup().get();
        RecyclerView members = family.findViewById(R.id.familyList);
        // Waits for member rows from the server. layOut then gives the RecyclerView child views,
        // so getChildAt(0) is not null when clicked.
        await(() -> TestSupport.rows(members) > 0);
        TestSupport.layOut(members);
        members.getChildAt(0).performClick();
        // This Intent is reused to build VitalsActivity, so the screen gets the same extras the
        // tapped member row supplied.
        Intent toVitals = next();
        assertEquals(VitalsActivity.class.getName(), toVitals.getComponent().getClassName());

        VitalsActivity vitals = Robolectric.buildActivity(VitalsActivity.class, toVitals).setup().get();
        vitals.findViewById(R.id.buttonAddVitals).performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        // Submitting the empty form must fail validation, with the error shown on the notes field.
        form.findViewById(R.id.buttonAddVitalsDetails).performClick();
        assertEquals("Enter Notes", ((EditText) form.findViewById(R.id.textNotes)).getError());

        ((EditText) form.findViewById(R.id.textHeight)).setText("170");
        ((EditText) form.findViewById(R.id.textWeight)).setText("65");
        ((EditText) form.findViewById(R.id.textNotes)).setText("morning check");
        ((EditText) form.findViewById(R.id.textBp)).setText("120/80");
        // With height, weight, notes and BP filled in, the same button submits and a success toast
        // is awaited.
        form.findViewById(R.id.buttonAddVitalsDetails).performClick();
        await(() -> "Vitals saved".equals(ShadowToast.getTextOfLatestToast()));
        // Reads vitals back from the server; the first entry of details must carry the BP just
        // typed.
        assertEquals("120/80", WebServiceClass.getVitalsDetails().getJSONArray("details").getJSONObject(0).getString("bp"));
    }

    @Test
    public void areaSearchStoresThePickedAreaAndOpensHome() throws Exception {
        TestSupport.signIn();
        AreaSearch areas = Robolectric.buildActivity(AreaSearch.class).setup().get();
        RecyclerView list = areas.findViewById(R.id.listArea);
        // The area list is filled by setup alone, with no wait.
        assertTrue(list.getAdapter().getItemCount() > 0);
        // First entry of the area list the screen shows; picked for the case the geocoder can
        // place.
        com.aldenia.app.model.AreaSearchModel area = com.aldenia.app.utils.Global.shared().getCityByName().get(0);

        // Calls the list's pick callback directly. It stores the area name as city, geocodes it
        // for coordinates and opens home.
        areas.onContactSelected(area);
        assertEquals(area.getName(), AldeNiaSharedPreferenceManager.getKey(app, "city", null));
        // 12.5 is the latitude KnownAreaGeocoder returns for every name it can place.
        assertEquals("12.5", AldeNiaSharedPreferenceManager.getKey(app, "latitude", null));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());

        // Koramangala, which the geocoder can't place, keeps the city, not the coordinates, and home still opens.
        Robolectric.buildActivity(AreaSearch.class).setup().get()
                .onContactSelected(com.aldenia.app.utils.Global.shared().getCityByName().get(2));
        // Entry 2 of the list is expected to be Koramangala, and the city preference still changes
        // to it.
        assertEquals("Koramangala", AldeNiaSharedPreferenceManager.getKey(app, "city", null));
        // Latitude is still the 12.5 stored by the first pick, because the geocoder threw and no
        // new coordinates were written.
        assertEquals("12.5", AldeNiaSharedPreferenceManager.getKey(app, "latitude", null));
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }

    // Fetches this user's notification setting from the server and returns its "notifications"
    // string. Any failure is rethrown as an AssertionError, so callers, including await lambdas,
    // handle no checked exception.
    private String notifications() {
        try {
            return WebServiceClass.getNotificationsStatusService(app).getJSONObject("details").getString("notifications");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // Removes and returns the next Intent on the application's started-activity queue, or null
    // when none is queued.
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Robolectric has no native gif decoder: the view is kept as a plain ImageView. */
    @Implements(GifImageView.class)
    public static class NoGifDecoding extends org.robolectric.shadows.ShadowView {
        /**
         * An empty body replaces the real constructor, so layouts that inflate a GifImageView skip
         * its GIF setup.
         */
        @Implementation
        protected void __constructor__(Context context, AttributeSet attrs) {
        }
    }

    /** Robolectric's geocoder knows no places: every name is found at one point, but Koramangala fails (no network). */
    @Implements(Geocoder.class)
    public static class KnownAreaGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            if (name.startsWith("Koramangala")) {
                throw new IOException("no network");
            }
            // Only coordinates are set; the locale is whatever default the test JVM has.
            Address address = new Address(Locale.getDefault());
            address.setLatitude(12.5);
            address.setLongitude(77.5);
            return Collections.singletonList(address);
        }
    }
}
