/*
 * Drives the vitals screens under Robolectric as a signed-in user: the list screen
 * MyVitalsActivity, the add/edit form AddorEditVitalsActivity that it starts, and the single-entry
 * MyVitalsHistoryActivity. Each test taps a view, takes the intent that tap started with
 * nextStarted, builds the next screen from that intent, and then checks toasts, dialogs, shared
 * preferences or the stored entries fetched straight through WebServiceClass. The sign-in in the
 * @Before method must come before any screen is built, since the list is awaited showing the name
 * "Test User". openWithOneEntry posts one known entry first and clears earlier started intents, so
 * later nextStarted calls see only the tap under test.
 */
package com.aldenia.app.my_vitals;

import static com.aldenia.app.TestSupport.await;
import static com.aldenia.app.TestSupport.nextStarted;
import static com.aldenia.app.TestSupport.text;
import static com.aldenia.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Record, edit, delete and view vitals. */
@RunWith(RobolectricTestRunner.class)
public class VitalsJobsTest {

    @Before
    public void signIn() throws Exception {
        TestSupport.picasso();
        TestSupport.signIn();
    }

    @Test
    public void recordsVitalsAndChartsBmi() throws Exception {
        ActivityController<MyVitalsActivity> controller = Robolectric.buildActivity(MyVitalsActivity.class).setup();
        MyVitalsActivity vitals = controller.get();
        // Waits for two signs of a loaded, empty list: the add prompt addVitalsLL is shown and the
        // member name is filled in.
        await(() -> vitals.findViewById(R.id.addVitalsLL).getVisibility() == View.VISIBLE
                && "Test User".contentEquals(((TextView) vitals.findViewById(R.id.memberNameTV)).getText()));
        vitals.findViewById(R.id.addVitalsCV).performClick();
        Intent add = nextStarted();
        assertEquals("new", add.getStringExtra("amFrom"));

        Activity form = Robolectric.buildActivity(AddorEditVitalsActivity.class, add).setup().get();
        type(form, R.id.heightET, "170");
        type(form, R.id.weightET, "65");
        // BMI is worked out as soon as both fields hold numbers: 65 / 1.70² = 65 / 2.89 ≈ 22.4913,
        // which the screen shows as "22.491348".
        assertEquals("22.491348", text(form, R.id.bmiTV));
        type(form, R.id.bpDistolicET, "80");
        type(form, R.id.bpSystolicET, "120");
        form.findViewById(R.id.smokingNoRB).performClick();
        form.findViewById(R.id.addVitalsBTN).performClick();
        // A new entry ends with a points dialog rather than a toast, and the form finishes only
        // once that dialog's OK button is tapped.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.customDialogSuccessNote) != null);
        Dialog points = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) points.findViewById(R.id.customDialogSuccessNote)).getText().toString().startsWith("Vitals saved. "));
        points.findViewById(R.id.custom_dialog_ok).performClick();
        assertTrue(form.isFinishing());
        // The saved BMI and blood pressure are also kept in shared preferences; blood pressure is
        // the diastolic field, a slash, then the systolic field, so 80 and 120 become "80/120".
        assertEquals("22.491348", AldeNiaSharedPreferenceManager.getKey(form, "my_bmi", null));
        assertEquals("80/120", AldeNiaSharedPreferenceManager.getKey(form, "my_bp", null));

        // The test relies on pause and resume to refresh the list; a visible addVitalsFAB marks a
        // list with entries, in place of the empty prompt.
        controller.pause().resume();
        await(() -> vitals.findViewById(R.id.addVitalsFAB).getVisibility() == View.VISIBLE);
        // The server now holds exactly one entry, and the BMI chart has been given data.
        assertEquals(1, entries().getJSONArray("details").length());
        assertNotNull(vitals.chart.getData());
    }

    @Test
    public void editsVitals() throws Exception {
        MyVitalsActivity vitals = openWithOneEntry();
        row(vitals).findViewById(R.id.editIV).performClick();
        Intent edit = nextStarted();
        assertEquals("edit", edit.getStringExtra("amFrom"));
        ActivityController<AddorEditVitalsActivity> opened = Robolectric.buildActivity(AddorEditVitalsActivity.class, edit).setup();
        // A date picker left open through a rotation still sets the date.
        opened.get().findViewById(R.id.dateTV).performClick();
        // Idling the main looper lets the date picker show before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() rebuilds the form as a rotation would; the date picked afterwards has to land
        // in the rebuilt form's dateTV.
        Activity form = opened.recreate().get();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (2026, 0, 12) is 12 January 2026; the field shows
        // "12-01-2026" while the saved entry holds "2026-01-12".
        picker.updateDate(2026, 0, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12-01-2026", text(form, R.id.dateTV));
        // The form opens filled in from the entry posted by openWithOneEntry, whose weight is 60.
        assertEquals("60", ((EditText) form.findViewById(R.id.weightET)).getText().toString());
        // A lone "." is not a number, and the BMI then reads "0.0" instead of failing.
        type(form, R.id.weightET, ".");
        assertEquals("0.0", text(form, R.id.bmiTV));
        type(form, R.id.weightET, "72");
        // Clearing both blood pressure halves is accepted when another vital is filled, and the
        // entry is saved with an empty "bp"; formChecks shows that a single half is refused.
        type(form, R.id.bpDistolicET, "");
        type(form, R.id.bpSystolicET, "");
        form.findViewById(R.id.addVitalsBTN).performClick();
        await(form::isFinishing);
        // An edit ends with a plain toast, not the points dialog a new entry gets.
        assertEquals("Vitals saved", ShadowToast.getTextOfLatestToast());
        JSONObject saved = entries().getJSONArray("details").getJSONObject(0);
        assertEquals("72", saved.getString("weight"));
        // 72 / 2.89 ≈ 24.9135, stored as "24.913494"; the time stays 09:30 from the posted entry
        // because the form's time was never touched.
        assertEquals("24.913494", saved.getString("bmi"));
        assertEquals("", saved.getString("bp"));
        assertEquals("2026-01-12", saved.getString("date"));
        assertEquals("09:30", saved.getString("time"));
    }

    @Test
    public void deletesVitals() throws Exception {
        MyVitalsActivity vitals = openWithOneEntry();
        // Deleting asks for confirmation first; the AlertDialog's positive button confirms it.
        row(vitals).findViewById(R.id.deleteIV).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Vitals Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> vitals.findViewById(R.id.addVitalsLL).getVisibility() == View.VISIBLE);
        // Once the only entry is gone the vitals fetch answers with responseCode 204, the same
        // no-history answer emptyHistoryAndSingleMember starts from.
        assertEquals(204, entries().getInt("responseCode"));
    }

    @Test
    public void viewsOneEntry() throws Exception {
        MyVitalsActivity vitals = openWithOneEntry();
        // Tapping the row itself, not its edit or delete icon, opens the history screen for that
        // entry.
        row(vitals).performClick();
        Activity history = Robolectric.buildActivity(MyVitalsHistoryActivity.class, nextStarted()).setup().get();
        assertEquals("80/120", text(history, R.id.bpTV));
        assertEquals("20.761246", text(history, R.id.bmiTV));
        // Fields the entry left empty, such as sugar, show "n/a".
        assertEquals("n/a", text(history, R.id.sugarTV));
        // The entry was posted for the signed-in user's own member id.
        assertEquals("Added by You", text(history, R.id.recordAddedByTV));
        history.findViewById(R.id.editVitalsLL).performClick();
        assertEquals("edit", nextStarted().getStringExtra("amFrom"));
    }

    /** The form's checks, in the order the app makes them. */
    @Test
    public void formChecks() {
        // Built straight from an intent carrying the extras a new-entry form is given, with no
        // stored entry behind it.
        Activity form = Robolectric.buildActivity(AddorEditVitalsActivity.class,
                new Intent().putExtra("amFrom", "new").putExtra("memberId", "1").putExtra("memberName", "X")
                        .putExtra("memberRelation", "Self").putExtra("memberDob", "").putExtra("memberGender", "")).setup().get();
        form.findViewById(R.id.addVitalsBTN).performClick();
        // Date and time start filled in and nothing else is entered, so the first refusal is that
        // no vital was given.
        assertEquals("Enter atleast One Vital", ShadowToast.getTextOfLatestToast());
        type(form, R.id.bpDistolicET, "80");
        form.findViewById(R.id.addVitalsBTN).performClick();
        assertEquals("Enter Systolic Value", ShadowToast.getTextOfLatestToast());
        type(form, R.id.bpDistolicET, "");
        type(form, R.id.bpSystolicET, "120");
        form.findViewById(R.id.addVitalsBTN).performClick();
        assertEquals("Enter Distolic Value", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.timeTV)).setText("");
        // The time is cleared while the diastolic field is still empty, yet the time message wins,
        // so the form checks the time before the blood pressure pair.
        form.findViewById(R.id.addVitalsBTN).performClick();
        assertEquals("Time Field should not be Empty", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.dateTV)).setText("");
        // The time is still empty when the date is cleared, and the date message wins, so the date
        // is checked before the time.
        form.findViewById(R.id.addVitalsBTN).performClick();
        assertEquals("Date Field should not be Empty", ShadowToast.getTextOfLatestToast());
    }

    /** A member with no vitals (204) shows the add prompt; the switcher needs a second member. */
    @Test
    public void emptyHistoryAndSingleMember() {
        MyVitalsActivity vitals = Robolectric.buildActivity(MyVitalsActivity.class).setup().get();
        await(() -> vitals.findViewById(R.id.addVitalsLL).getVisibility() == View.VISIBLE
                && "Test User".contentEquals(((TextView) vitals.findViewById(R.id.memberNameTV)).getText()));
        // With no entries the list RecyclerView is hidden, leaving only the add prompt.
        assertEquals(View.GONE, vitals.findViewById(R.id.vitalsListRV).getVisibility());
        vitals.findViewById(R.id.changeMemberLL).performClick();
        // The account has only one family member, so switching is refused with a toast.
        assertEquals("You Added One Family Member only", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Posts one entry through the app's own web call for the first family member, then opens the
     * list and waits until it shows entries. Values: height 170, weight 60, BMI 20.761246 (60 /
     * 2.89), blood pressure "80/120", date 2026-01-10, time 09:30, smoking "No"; the other
     * arguments are empty.
     */
    private static MyVitalsActivity openWithOneEntry() throws Exception {
        String self = WebServiceClass.getFamilymembersDetails(RuntimeEnvironment.getApplication())
                .getJSONArray("details").getJSONObject(0).getString("id");
        WebServiceClass.postAddVitals(RuntimeEnvironment.getApplication(), "170", "60", "20.761246", "", "80/120", "",
                "", "2026-01-10", "09:30", "", self, "No", "");
        MyVitalsActivity vitals = Robolectric.buildActivity(MyVitalsActivity.class).setup().get();
        await(() -> vitals.findViewById(R.id.addVitalsFAB).getVisibility() == View.VISIBLE);
        // Clearing the started-activity queue drops anything the list started while loading, so
        // the caller's next nextStarted returns the intent from its own tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return vitals;
    }

    /**
     * Fetches the stored vitals as JSON after setting the static MyVitalsActivity.vitalId to "0";
     * callers read its "details" array or its "responseCode".
     */
    private static JSONObject entries() throws Exception {
        MyVitalsActivity.vitalId = "0";
        return WebServiceClass.getVitalsOfFamilyMember(RuntimeEnvironment.getApplication());
    }

    /**
     * TestSupport.layOut lays out the list so that the view holder at position 0, the single
     * entry, exists to be tapped.
     */
    private static View row(Activity activity) {
        return TestSupport.layOut(activity.findViewById(R.id.vitalsListRV)).findViewHolderForAdapterPosition(0).itemView;
    }
}
