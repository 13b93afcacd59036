/*
 * Runs AreaActivity under Robolectric with the device geocoder replaced by FedGeocoder, so a place
 * name resolves to fixed coordinates or to nothing. Each test types into the search field and taps
 * the single matching row through pick. It then checks what the screen stored in shared
 * preferences and which activity it started next. The first test enters from the dashboard and
 * returns to it. The second covers an empty search, an area the geocoder cannot place, and where
 * each "isFrom" value sends the user.
 */
package com.aldenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Choosing the area on AreaActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AreaJobsTest.FedGeocoder.class)
public class AreaJobsTest {

    /** The device's geocoder, fed by the test: each place name answers one address. */
    @Implements(Geocoder.class)
    public static class FedGeocoder {
        /**
         * Static so the shadow instance Robolectric creates sees what the test puts in. Keys are
         * full place names; values are {latitude, longitude}.
         */
        static final Map<String, double[]> PLACES = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> out = new ArrayList<>();
            double[] at = PLACES.get(name);
            if (at != null) {
                // Only the coordinates are set; locality and the other address fields are left
                // unset.
                Address a = new Address(Locale.ENGLISH);
                a.setLatitude(at[0]);
                a.setLongitude(at[1]);
                out.add(a);
            }
            return out;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void feedGeocoder() {
        // Cleared first because the map is static and would otherwise carry entries from one test
        // to the next.
        FedGeocoder.PLACES.clear();
        // The first test's latitude check passes only if the screen geocodes exactly this text.
        FedGeocoder.PLACES.put("Jayanagar, Bengaluru", new double[]{12.925, 77.5938});
    }

    @Test
    public void changeAreaFromHome_storesCityAndCoordinatesAndHomeShowsIt() throws Exception {
        TestSupport.signIn();
        ActivityController<DashBordActivity> home = Robolectric.buildActivity(DashBordActivity.class).setup();
        home.get().findViewById(R.id.areaChange).performClick();
        // Takes the intent off the queue, so the next call sees only later starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), next.getComponent().getClassName());

        // Built from the dashboard's own intent, so AreaActivity receives whatever extras the
        // dashboard set.
        ActivityController<AreaActivity> area = Robolectric.buildActivity(AreaActivity.class, next).setup();
        pick(area.get(), "Jaya");

        assertEquals("Jayanagar", pref("city"));
        // Coordinates are stored as text, so the double 12.925 reads back as "12.925".
        assertEquals("12.925", pref("latitude"));
        assertEquals("77.5938", pref("longitude"));
        assertTrue(area.get().isFinishing());
        // The check after pausing and resuming expects the dashboard label to show the new city.
        home.pause().resume();
        assertEquals("Jayanagar", ((TextView) home.get().findViewById(R.id.areaChange)).getText().toString());
    }

    @Test
    public void noMatchShowsEmptyText_unplacedAreaKeepsCityOnlyAndPickReturnsWhereCallerSays() throws Exception {
        TestSupport.server();
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class,
                new Intent(app, AreaActivity.class).putExtra("isFrom", "home")).setup().get();
        ((EditText) area.findViewById(R.id.areaSearchET)).setText("nowhere-at-all");
        TestSupport.await(() -> area.findViewById(R.id.textNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, list(area).getAdapter().getItemCount());

        // The geocoder has no place for Koramangala: the city changes, the coordinates stay.
        AldeNiaSharedPreferenceManager.setKey(app, "latitude", "1.0");
        pick(area, "Koraman");
        assertEquals("Koramangala", pref("city"));
        assertEquals("1.0", pref("latitude"));
        // Empties the queue of started activities, so the checks below see only the picks that
        // follow.
        shadowOf(app).clearNextStartedActivities();

        // From Splash (no extra) a signed-in user goes on to the dashboard, a guest to the guest one.
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "0");
        pick(Robolectric.buildActivity(AreaActivity.class).setup().get(), "Jaya");
        assertEquals(DashBordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "1");
        pick(Robolectric.buildActivity(AreaActivity.class, new Intent(app, AreaActivity.class).putExtra("isFrom", "login")).setup().get(), "Jaya");
        assertEquals(GuestDashBoardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Restored to the signed-in value before the next case.
        AldeNiaSharedPreferenceManager.setKey(app, "without_login", "0");

        // From the doctors list it only closes and flags the list to reload.
        AvailableDoctors.locationStateChange = false;
        pick(Robolectric.buildActivity(AreaActivity.class,
                new Intent(app, AreaActivity.class).putExtra("isFrom", "AvailableDoctors")).setup().get(), "Jaya");
        assertTrue(AvailableDoctors.locationStateChange);
        // null means the start queue is empty, so nothing was started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AvailableDoctors.locationStateChange = false; // a static: later tests open the list afresh
    }

    /** Types the keyword, waits for the one matching row, taps it and waits for the screen to close. */
    private static void pick(AreaActivity area, String keyword) {
        ((EditText) area.findViewById(R.id.areaSearchET)).setText(keyword);
        RecyclerView list = list(area);
        // Both counts must be one: the filter has settled on a single match and the list has laid
        // out its row, so getChildAt(0) is not null.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        TestSupport.await(area::isFinishing); // the area is placed off the main thread
    }

    private static RecyclerView list(AreaActivity area) {
        return area.findViewById(R.id.listArea);
    }

    private String pref(String key) {
        // A null default tells an absent key apart from a stored value.
        return AldeNiaSharedPreferenceManager.getKey(app, key, null);
    }
}
