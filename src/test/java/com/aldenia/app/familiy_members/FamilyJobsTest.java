/*
 * Robolectric tests that drive the family-member screens end to end, checking each outcome both on
 * screen and by reading the member list back from the server through WebServiceClass. Every test
 * signs in first, and the signed-in account's list then holds one entry, its own, at adapter
 * position 0. Members are seeded without the UI by setting AddFamilyMemberActivity's static fields
 * and calling postFamilymembersDetails, so a seeded member sits at position 1. Screens are chained
 * by building each next activity from the intent the previous one started, read with nextStarted.
 */
package com.aldenia.app.familiy_members;

import static com.aldenia.app.TestSupport.await;
import static com.aldenia.app.TestSupport.nextStarted;
import static com.aldenia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** List, add, edit, view and delete family members. */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobsTest {

    /**
     * Runs before each test; the count checks in listsMembers and deletingSelfIsRefused rely on
     * the fresh account holding exactly its own entry.
     */
    @Before
    public void signIn() throws Exception {
        TestSupport.picasso();
        TestSupport.signIn();
    }

    @Test
    public void listsMembers() throws Exception {
        // One seeded member plus the own entry gives the count "2 Family Members" and puts Asha at
        // position 1.
        addMember("Asha", "Daughter");
        FamilyActivity family = openFamily();
        assertEquals("2 Family Members", text(family, R.id.familyMemberCountTV));
        assertEquals("Asha", rowText(family, 1, R.id.textUserName));
    }

    @Test
    public void addsMember() throws Exception {
        FamilyActivity family = openFamily();
        family.findViewById(R.id.buttonAddFamily).performClick();
        // The add screen is built from the intent the Add button started, so it gets whatever
        // extras the list passed.
        Activity add = Robolectric.buildActivity(AddFamilyMemberActivity.class, nextStarted()).setup().get();
        // With the name empty, the click only sets the field error and saves nothing.
        add.findViewById(R.id.buttonAddFamilyMember).performClick();
        assertEquals("Enter Name", ((EditText) add.findViewById(R.id.editTextMemberName)).getError().toString());

        ((EditText) add.findViewById(R.id.editTextMemberName)).setText("Ravi");
        ((TextView) add.findViewById(R.id.editTextDob)).setText("05-03-2015");
        ((EditText) add.findViewById(R.id.editTextRelationship)).setText("Son");
        ((EditText) add.findViewById(R.id.editTextBloodGroup)).setText("O+");
        // The date is typed day-month-year and stored year-month-day (05-03-2015 becomes
        // 2015-03-05). Gender is never set here, yet the saved member reads "Male".
        add.findViewById(R.id.buttonAddFamilyMember).performClick();
        // The add screen finishes when the save succeeds, so the toast and the next started intent
        // are read only after that.
        await(add::isFinishing);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(FamilyActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Reads the saved member from the server, not from the screen.
        JSONObject ravi = member("Ravi");
        assertEquals("2015-03-05", ravi.getString("dob"));
        assertEquals("Male", ravi.getString("gender"));
        assertEquals("O+", ravi.getString("bloodgroup"));
    }

    @Test
    public void editsMember() throws Exception {
        addMember("Meena", "Mother");
        FamilyActivity family = openFamily();
        // The settings icon on a row opens the add screen in edit mode, marked by isFrom "edit".
        row(family, 1).findViewById(R.id.imageSettings).performClick();
        Intent edit = nextStarted();
        assertEquals("edit", edit.getStringExtra("isFrom"));
        Activity add = Robolectric.buildActivity(AddFamilyMemberActivity.class, edit).setup().get();
        // The edit form arrives prefilled with the member's current values.
        assertEquals("Meena", ((EditText) add.findViewById(R.id.editTextMemberName)).getText().toString());
        ((EditText) add.findViewById(R.id.editTextMemberName)).setText("Meena K");
        add.findViewById(R.id.buttonAddFamilyMember).performClick();
        await(add::isFinishing);
        // Only the name was changed; finding the member by the new name and still seeing "Mother"
        // shows the edit renamed the entry and kept the other fields.
        assertEquals("Mother", member("Meena K").getString("relationship"));
    }

    @Test
    public void showsMemberDetails() throws Exception {
        addMember("Lata", "Wife");
        FamilyActivity family = openFamily();
        // A tap on the row itself opens the details screen instead of the edit form.
        row(family, 1).performClick();
        Activity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class, nextStarted()).setup().get();
        // The details load after setup, so the test waits until the name is shown.
        await(() -> "Lata".contentEquals(((TextView) details.findViewById(R.id.userName)).getText()));
        assertEquals("Wife", text(details, R.id.userRelationship));
        // The stored 2015-03-05 is shown as "March 05, 2015".
        assertEquals("March 05, 2015", text(details, R.id.textViewDob));

        // From the details screen the edit is marked "editFromDetails", which sets it apart from
        // an edit started from the list.
        details.findViewById(R.id.editDetailsLL).performClick();
        assertEquals("editFromDetails", nextStarted().getStringExtra("isFrom"));
    }

    @Test
    public void deletesMember() throws Exception {
        addMember("Gopal", "Father");
        FamilyActivity family = openFamily();
        // The delete button shows a confirmation dialog; only its positive button sends the
        // delete.
        row(family, 1).findViewById(R.id.familyMemberDeleteIB).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete only the own entry is left on the server.
        assertEquals(1, WebServiceClass.getFamilymembersDetails(RuntimeEnvironment.getApplication()).getJSONArray("details").length());
    }

    /** The own ("Self") member is not removable: the server refuses and the app says so. */
    @Test
    public void deletingSelfIsRefused() throws Exception {
        FamilyActivity family = openFamily();
        // Deletes position 0, the own entry, by calling the list screen's handler directly.
        family.onDelete(0);
        await(() -> "Something Went Wrong, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete leaves the count at one.
        assertEquals("1 Family Member", text(family, R.id.familyMemberCountTV));
    }

    /** Back goes to the screen that opened the list only from More; otherwise to the dashboard. */
    @Test
    public void backNavigationDependsOnCaller() throws Exception {
        // Opened from More, back just finishes the screen and starts nothing.
        Activity fromMore = Robolectric.buildActivity(FamilyActivity.class,
                new Intent().putExtra("familyFrom", "MoreFragment")).setup().get();
        fromMore.onBackPressed();
        assertTrue(fromMore.isFinishing());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Any other caller value, like "Home", sends back to the dashboard.
        Activity fromHome = Robolectric.buildActivity(FamilyActivity.class,
                new Intent().putExtra("familyFrom", "Home")).setup().get();
        fromHome.onBackPressed();
        assertEquals("com.aldenia.app.dashboard.DashBordActivity", nextStarted().getComponent().getClassName());

        // With no familyFrom extra at all, back also goes to the dashboard.
        Activity noCaller = Robolectric.buildActivity(FamilyActivity.class, new Intent()).setup().get();
        noCaller.onBackPressed();
        assertEquals("com.aldenia.app.dashboard.DashBordActivity", nextStarted().getComponent().getClassName());
    }

    /**
     * Seeds a member through the add screen's static fields and the service call that posts them.
     * Each test runs this before opening the list, so the member shows on the first load.
     */
    private void addMember(String name, String relationship) throws Exception {
        AddFamilyMemberActivity.name = name;
        AddFamilyMemberActivity.gender = "Female";
        AddFamilyMemberActivity.dob = "2015-03-05";
        AddFamilyMemberActivity.relationship = relationship;
        AddFamilyMemberActivity.bloodgroup = "B+";
        AddFamilyMemberActivity.encodedFamilyProfilePic = "";
        // A status of 1 means the server saved the member.
        assertEquals(1, WebServiceClass.postFamilymembersDetails(RuntimeEnvironment.getApplication()).getInt("status"));
    }

    private static FamilyActivity openFamily() {
        // Clears earlier started intents, so nextStarted in a test returns one started by this
        // list screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Opened as if from More, which keeps back from starting the dashboard.
        FamilyActivity family = Robolectric.buildActivity(FamilyActivity.class,
                new Intent().putExtra("familyFrom", "MoreFragment")).setup().get();
        // The adapter is set only once the list has loaded, so waiting for it waits for the data.
        await(() -> ((RecyclerView) family.findViewById(R.id.familyList)).getAdapter() != null);
        return family;
    }

    private static View row(Activity activity, int position) {
        // The list is laid out first, because a RecyclerView that has not run a layout has no view
        // holder for any position.
        return TestSupport.layOut(activity.findViewById(R.id.familyList)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(Activity activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    /**
     * Scans the server's list and returns the first member with exactly this name. If none matches
     * it throws an AssertionError, so the test fails naming the missing member.
     */
    private static JSONObject member(String name) throws Exception {
        JSONArray all = WebServiceClass.getFamilymembersDetails(RuntimeEnvironment.getApplication()).getJSONArray("details");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("name").equals(name)) return all.getJSONObject(i);
        }
        throw new AssertionError("no member " + name);
    }
}
