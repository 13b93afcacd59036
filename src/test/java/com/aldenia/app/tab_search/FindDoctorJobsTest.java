/*
 * Drives the doctor and clinic search screens under Robolectric against the server that
 * TestSupport sets up. Each test taps through a screen and asserts which activity the tap starts
 * and with which extras. Every test starts signed in through signIn, and the guest test also sets
 * the without_login flag. Loads are asynchronous, so each check waits on a condition through
 * TestSupport.await. The helpers at the end do the navigation: openSearchTab brings SearchFragment
 * into frameLayoutDashboard, row and clickRow lay a RecyclerView out before reaching its holders,
 * and clinicRow finds a clinic row by the name it shows.
 */
package com.aldenia.app.tab_search;

import static com.aldenia.app.TestSupport.layOut;
import static com.aldenia.app.TestSupport.nextStarted;
import static com.aldenia.app.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
import com.aldenia.app.TestSupport;
import com.aldenia.app.available_doctors.AvailableDoctors;
import com.aldenia.app.clinic_details.ClinicDetailsActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.dashboard.QrCodeFragment;
import com.aldenia.app.dashboard.vc_search_doctor.VcDoctorSearchActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.recent_search.RecentSearchSharedPreferenceManager;
import com.aldenia.app.tab_search.search_clinics.ClinicsBySearchActivity;
import com.aldenia.app.tab_search.search_doctors.DoctorsBySearchActivity;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Find a doctor or clinic, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FindDoctorJobsTest {

    /**
     * Runs before every test, so each one starts signed in; TestSupport.picasso() is called before
     * any screen is built.
     */
    @Before
    public void signIn() throws Exception {
        TestSupport.picasso();
        TestSupport.signIn();
    }

    /** Typing on the Search tab lists matches; a speciality row opens the doctors for it. */
    @Test
    public void searchTabFindsSpecialityAndOpensItsDoctors() {
        View search = openSearchTab();
        ((EditText) search.findViewById(R.id.et_search)).setText("Dent");
        RecyclerView specialities = search.findViewById(R.id.rv_searchedSpecialities);
        // Search results arrive asynchronously after the text changes, so the test waits on the
        // row count instead of reading the list at once.
        TestSupport.await(() -> rows(specialities) > 0);
        clickRow(specialities, 0, R.id.rootview_rl_cell_Search);
        Intent next = nextStarted();
        assertEquals(AvailableDoctors.class.getName(), next.getComponent().getClassName());
        // The prefix "Dent" matches a speciality row whose full name, "Dentist", is passed on as
        // the keyword extra.
        assertEquals("Dentist", next.getStringExtra("keyword"));
    }

    /** Rules: a 204 shows "no result"; clearing the box shows the recent searches the server kept. */
    @Test
    public void searchTabNoResultThenEmptyTextShowsRecentSearches() {
        View search = openSearchTab();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("Dermat");
        RecyclerView specialities = search.findViewById(R.id.rv_searchedSpecialities);
        // Waiting for the "Dermat" rows ensures that search has finished and been recorded before
        // the text changes to one the server finds nothing for.
        TestSupport.await(() -> rows(specialities) > 0);
        box.setText("zzqx");
        TestSupport.await(() -> search.findViewById(R.id.tv_noResultFound).getVisibility() == View.VISIBLE);
        // An empty box makes the fragment show the recent-searches area instead of results, and
        // the wait below covers both its visibility and its rows.
        box.setText("");
        RecyclerView recent = search.findViewById(R.id.rv_recentSearchedSSS);
        TestSupport.await(() -> search.findViewById(R.id.nsv_recentSearchedData).getVisibility() == View.VISIBLE && rows(recent) > 0);
        // The check uses contains rather than equality, so other entries stored under the same key
        // do not break it.
        assertTrue(RecentSearchSharedPreferenceManager.getKey(RuntimeEnvironment.getApplication(),
                "login_recentSearch_specialityServiceSymptom", "").contains("Dermat"));
    }

    /** Guest rule: a guest's tapped clinic is kept on the device and offered again when the box is empty. */
    @Test
    public void guestSearchKeepsTappedClinicAsRecent() {
        // The guest flag is set before the guest dashboard is built, so the search fragment it
        // opens runs in guest mode.
        AldeNiaSharedPreferenceManager.setKey(RuntimeEnvironment.getApplication(), "without_login", "1");
        View search = openSearchTab(Robolectric.buildActivity(GuestDashBoardActivity.class).setup().get());
        EditText box = search.findViewById(R.id.et_search);
        box.setText("Green");
        RecyclerView clinics = search.findViewById(R.id.rv_searchedClinics);
        TestSupport.await(() -> rows(clinics) > 0);
        clickRow(clinics, 0, R.id.rootview_rl_cell_Search);
        assertEquals("2", nextStarted().getStringExtra("clinicId"));
        // The stored recent entry joins the id, "_id_" and the name, so clinic 2, "Green Leaf
        // Dental", becomes "2_id_Green Leaf Dental".
        assertEquals("2_id_Green Leaf Dental", RecentSearchSharedPreferenceManager.getKey(
                RuntimeEnvironment.getApplication(), "recentSearch_clinics", ""));
        box.setText("");
        RecyclerView recent = search.findViewById(R.id.rv_recentSearchedClinics);
        // Exactly one recent row is expected: the clinic tapped just above.
        TestSupport.await(() -> rows(recent) == 1);
        clickRow(recent, 0, R.id.rootview_rl_cell_Search);
        Intent next = nextStarted();
        assertEquals(ClinicDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("clinicId"));
    }

    /** Doctors for a speciality; the "Book" chip opens the sheet, Online goes to vc slots. */
    @Test
    public void availableDoctorsBookOnlineOpensSlotSelection() {
        Activity screen = Robolectric.buildActivity(AvailableDoctors.class,
                new Intent().putExtra("keyword", "General Physician")).setup().get();
        RecyclerView doctors = screen.findViewById(R.id.doctorsList);
        TestSupport.await(() -> rows(doctors) > 0);
        // Each doctor row holds its own nested clinic list, which needs its own layout pass before
        // its children exist.
        RecyclerView clinics = row(doctors, 0).findViewById(R.id.rv_clinic_list);
        layOut(clinics);
        View chip = clinicRow(clinics, "Lakeview Clinic");
        assertEquals("Book", ((TextView) chip.findViewById(R.id.tv_btn_two_top_txt)).getText().toString());
        // The second button opens the online/in-clinic action sheet; choosing online must start
        // slot selection with slotType "vc" for clinic 1.
        chip.findViewById(R.id.ll_btn_two).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.action_sheet_online).performClick();
        Intent next = nextStarted();
        assertEquals(SlotSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vc", next.getStringExtra("slotType"));
        assertEquals("1", next.getStringExtra("clinicId"));
    }

    /** Rule: an unsubscribed clinic's chip (even with the doctor on call) only dials the clinic. */
    @Test
    public void availableDoctorsUnsubscribedClinicChipDials() {
        Activity screen = Robolectric.buildActivity(AvailableDoctors.class,
                new Intent().putExtra("keyword", "Paediatrician")).setup().get();
        RecyclerView doctors = screen.findViewById(R.id.doctorsList);
        TestSupport.await(() -> rows(doctors) > 0);
        // Sunrise Child Care is not subscribed, but Dr. Meera Nair is on call there.
        RecyclerView clinics = row(doctors, 0).findViewById(R.id.rv_clinic_list);
        layOut(clinics);
        View chip = clinicRow(clinics, "Sunrise Child Care");
        // For an unsubscribed clinic the first button is hidden and the second turns into a call
        // button.
        assertEquals(View.GONE, chip.findViewById(R.id.ll_btn_one).getVisibility());
        assertEquals("Call Clinic", ((TextView) chip.findViewById(R.id.tv_btn_two_top_txt)).getText().toString());
        chip.findViewById(R.id.ll_btn_two).performClick();
        Intent dial = nextStarted();
        // ACTION_DIAL only opens the dialer with the number filled in, so the test checks the
        // action and the tel: URI, not a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000103", dial.getDataString());
    }

    /** Rule: a keyword with no doctors shows the empty state. */
    @Test
    public void availableDoctorsNoMatchShowsEmptyState() {
        Activity screen = Robolectric.buildActivity(AvailableDoctors.class,
                new Intent().putExtra("keyword", "Cardiologist")).setup().get();
        TestSupport.await(() -> screen.findViewById(R.id.textNoDoctors).getVisibility() == View.VISIBLE);
        // The title shows the keyword in the plural, so "Cardiologist" becomes "Cardiologists"
        // even when no doctors are found.
        assertEquals("Cardiologists", ((TextView) screen.findViewById(R.id.tv_title_txt)).getText().toString());
    }

    /** All doctors for a keyword; a row opens the doctor's profile. */
    @Test
    public void doctorsBySearchRowOpensProfile() {
        Activity screen = Robolectric.buildActivity(DoctorsBySearchActivity.class,
                new Intent().putExtra("keyword", "Dentist")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_doctorList);
        TestSupport.await(() -> rows(list) > 0);
        clickRow(list, 0, R.id.ll_rootView);
        Intent next = nextStarted();
        assertEquals(DoctordetailsActivity.class.getName(), next.getComponent().getClassName());
        // nameUrl is the doctor's slug, the value the profile screen is opened with.
        assertEquals("dr-vikram-shetty", next.getStringExtra("nameUrl"));
    }

    /** All clinics for a keyword; a row opens the clinic. */
    @Test
    public void clinicsBySearchRowOpensClinic() {
        Activity screen = Robolectric.buildActivity(ClinicsBySearchActivity.class,
                new Intent().putExtra("keyword", "Lakeview")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_clinicList);
        TestSupport.await(() -> rows(list) > 0);
        clickRow(list, 0, R.id.ll_rootView);
        Intent next = nextStarted();
        assertEquals(ClinicDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("clinicId"));
    }

    /** Rule: nothing found for a keyword shows the empty text on both lists. */
    @Test
    public void bySearchListsNoMatchShowEmptyText() {
        Activity doctors = Robolectric.buildActivity(DoctorsBySearchActivity.class,
                new Intent().putExtra("keyword", "zzqx")).setup().get();
        // Both screens use the id tv_noDoctorsFound for their empty text, including the clinic
        // list.
        TestSupport.await(() -> doctors.findViewById(R.id.tv_noDoctorsFound).getVisibility() == View.VISIBLE);
        Activity clinics = Robolectric.buildActivity(ClinicsBySearchActivity.class,
                new Intent().putExtra("keyword", "zzqx")).setup().get();
        TestSupport.await(() -> clinics.findViewById(R.id.tv_noDoctorsFound).getVisibility() == View.VISIBLE);
    }

    /** Rule: offline, the error dialog's Retry starts the list again and closes this copy. */
    @Test
    public void offlineRetryStartsTheListAgain() {
        // With a null active network, the app finds no connection when the screen starts, and the
        // screen shows its error dialog.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity screen = Robolectric.buildActivity(ClinicsBySearchActivity.class,
                new Intent().putExtra("keyword", "Lakeview")).setup().get();
        Dialog error = ShadowDialog.getLatestDialog();
        error.findViewById(R.id.buttonRetry).performClick();
        // Retry restarts the same activity as a new instance and finishes this one, which is why
        // isFinishing is true and the dialog is dismissed.
        assertEquals(ClinicsBySearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(error.isShowing());
    }

    /** Online doctors are listed; a picked suggestion narrows them and a row opens the profile. */
    @Test
    public void vcDoctorSearchSuggestionThenRowOpensProfile() {
        VcDoctorSearchActivity screen = openVcSearch();
        pickSuggestion(screen, "Derma");
        RecyclerView list = screen.findViewById(R.id.doctorsList);
        // Picking the "Derma" suggestion narrows the online doctors to exactly one.
        TestSupport.await(() -> rows(list) == 1);
        clickRow(list, 0, R.id.bookAppointmentCV);
        Intent next = nextStarted();
        assertEquals(DoctordetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dr-meera-nair", next.getStringExtra("nameUrl"));
    }

    /** Rule: a suggestion with no online doctor (204) shows the empty state. */
    @Test
    public void vcDoctorSearchNoOnlineDoctorShowsEmptyState() {
        VcDoctorSearchActivity screen = openVcSearch();
        pickSuggestion(screen, "Dentist");
        TestSupport.await(() -> screen.findViewById(R.id.textNoDoctors).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.doctorsList).getVisibility());
    }

    /** A scanned app link opens the doctor; other text gives the dialog. */
    @Test
    public void qrScanOpensDoctorOrAsksForTheAppsCode() {
        // Granting the camera permission first lets the QR fragment open. handleResult below
        // receives an already decoded Result, so no camera frames are needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity dashboard = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        dashboard.findViewById(R.id.dbQrLL).performClick();
        // The fragment swap is not immediate after the click, so the test waits until
        // QrCodeFragment holds the dashboard frame.
        TestSupport.await(() -> current(dashboard) instanceof QrCodeFragment);
        QrCodeFragment qr = (QrCodeFragment) current(dashboard);
        qr.handleResult(new Result("https://example.com/doctor", null, null, BarcodeFormat.QR_CODE));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A URL outside the app's own site only brings up this dialog.
        assertEquals("Please Scan ALDENIA QR Code", message.getText().toString());
        qr.handleResult(new Result("https://www.aldenia.com/doctor/dr-asha-rao", null, null, BarcodeFormat.QR_CODE));
        Intent next = nextStarted();
        assertEquals(DoctordetailsActivity.class.getName(), next.getComponent().getClassName());
        // An aldenia.com/doctor/ link opens the profile, and the last path segment, dr-asha-rao,
        // becomes nameUrl.
        assertEquals("dr-asha-rao", next.getStringExtra("nameUrl"));
    }

    /** The profile stores the doctor and lists clinics; a clinic row opens the clinic. */
    @Test
    public void doctorProfileStoresDoctorAndOpensClinic() {
        // The counter is static on the activity, so it is reset to 0 before the screen is built
        // and a value left by an earlier test cannot carry over.
        DoctordetailsActivity._vcClinicDetailsCount = 0;
        Activity screen = Robolectric.buildActivity(DoctordetailsActivity.class,
                new Intent().putExtra("nameUrl", "dr-asha-rao")).setup().get();
        RecyclerView clinics = screen.findViewById(R.id.clinicsList);
        // The test waits for exactly two rows, Lakeview Clinic and Sunrise Child Care, the clinics
        // this doctor has in the server data.
        TestSupport.await(() -> rows(clinics) == 2);
        // Building the profile stores the doctor's id and name in shared preferences.
        assertEquals("1", AldeNiaSharedPreferenceManager.getKey(screen, "doctorId", ""));
        assertEquals("Asha Rao", AldeNiaSharedPreferenceManager.getKey(screen, "doctorName", ""));
        clinicRow(clinics, "Lakeview Clinic").findViewById(R.id.ll_rootView).performClick();
        Intent next = nextStarted();
        assertEquals(ClinicDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("clinicId"));
    }

    /**
     * Rules: an unsubscribed clinic offers a call, and its row, bound again to a clinic with both
     * consultations, offers "Book"; an in-clinic-only chip books an in-clinic slot.
     */
    @Test
    public void doctorProfileChipsFollowTheFlags() {
        Activity screen = Robolectric.buildActivity(DoctordetailsActivity.class,
                new Intent().putExtra("nameUrl", "dr-asha-rao")).setup().get();
        RecyclerView clinics = screen.findViewById(R.id.clinicsList);
        TestSupport.await(() -> rows(clinics) == 2);
        View chip = clinicRow(clinics, "Sunrise Child Care");
        assertEquals("Call Clinic", ((TextView) chip.findViewById(R.id.tv_btn_two_top_txt)).getText().toString());
        RecyclerView.ViewHolder recycled = clinics.getChildViewHolder(chip);
        ((RecyclerView.Adapter) clinics.getAdapter()).onBindViewHolder(recycled, 1 - recycled.getAdapterPosition());
        assertEquals("Book", ((TextView) chip.findViewById(R.id.tv_btn_two_top_txt)).getText().toString());
        chip.findViewById(R.id.ll_btn_two).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_online).performClick();
        // clinicId "1" shows that the rebound row now acts for Lakeview Clinic, the other clinic
        // at 360–363.
        assertEquals("1", nextStarted().getStringExtra("clinicId"));

        Activity dentist = Robolectric.buildActivity(DoctordetailsActivity.class,
                new Intent().putExtra("nameUrl", "dr-vikram-shetty")).setup().get();
        RecyclerView dentalClinics = dentist.findViewById(R.id.clinicsList);
        TestSupport.await(() -> rows(dentalClinics) == 1);
        View inClinic = clinicRow(dentalClinics, "Green Leaf Dental");
        assertEquals("Book In-Clinic", ((TextView) inClinic.findViewById(R.id.tv_btn_one_top_txt)).getText().toString());
        // An in-clinic-only clinic's first button goes straight to slot selection, with no action
        // sheet in between.
        inClinic.findViewById(R.id.ll_btn_one).performClick();
        Intent next = nextStarted();
        assertEquals(SlotSelectionActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A clinic shows its doctors; the call card dials and a doctor row opens the profile. */
    @Test
    public void clinicDetailsCallsAndOpensDoctor() {
        Activity screen = Robolectric.buildActivity(ClinicDetailsActivity.class,
                new Intent().putExtra("clinicId", "1")).setup().get();
        RecyclerView doctors = screen.findViewById(R.id.rv_doctorsInClinic);
        TestSupport.await(() -> rows(doctors) > 0);
        screen.findViewById(R.id.cv_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // 9000000101 is clinic 1's number in the server data; the SMS button below uses the same
        // number.
        assertEquals("tel:9000000101", dial.getDataString());
        clickRow(doctors, 0, R.id.ll_rootView);
        Intent next = nextStarted();
        assertEquals(DoctordetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dr-asha-rao", next.getStringExtra("nameUrl"));
    }

    /** The SMS, WhatsApp (missing app: toast and store) and e-mail buttons, and a doctor's Book chip. */
    @Test
    public void clinicDetailsMessageButtonsAndBookInClinic() {
        Activity screen = Robolectric.buildActivity(ClinicDetailsActivity.class,
                new Intent().putExtra("clinicId", "1")).setup().get();
        RecyclerView doctors = screen.findViewById(R.id.rv_doctorsInClinic);
        TestSupport.await(() -> rows(doctors) > 0);
        screen.findViewById(R.id.cv_message).performClick();
        assertEquals("sms:9000000101", nextStarted().getDataString());
        screen.findViewById(R.id.cv_whatsApp).performClick();
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        // No WhatsApp is installed on the Robolectric device, so the app shows a toast and opens
        // the Play Store listing through a market: URI.
        assertEquals("market://details?id=com.whatsapp", nextStarted().getDataString());
        screen.findViewById(R.id.ll_emailDetails).performClick();
        // The e-mail button starts an intent that carries the mail intent in EXTRA_INTENT, as a
        // chooser does; the address is that intent's scheme-specific part.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("lakeview@clinicbook.example", mail.getData().getSchemeSpecificPart());
        View row = row(doctors, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_btn_two).getVisibility());
        row.findViewById(R.id.ll_btn_two).performClick();
        Dialog closed = ShadowDialog.getLatestDialog();
        closed.cancel();
        // settle lets the cancel be processed before the next tap.
        TestSupport.settle();
        // Closed without a choice, the sheet opens again on the next tap.
        row.findViewById(R.id.ll_btn_two).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The reopened sheet must be a new dialog that is showing, so cancelling a sheet does not
        // block later taps.
        assertTrue(sheet != closed && sheet.isShowing());
        sheet.findViewById(R.id.action_sheet_inClinic).performClick();
        assertEquals(SlotSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private static VcDoctorSearchActivity openVcSearch() {
        // keyword is static, so it is cleared before the screen is built and starts empty whatever
        // an earlier test left in it.
        VcDoctorSearchActivity.keyword = "";
        VcDoctorSearchActivity screen = Robolectric.buildActivity(VcDoctorSearchActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.doctorsList);
        ListView suggestions = screen.findViewById(R.id.searchCouncilLV);
        // The test waits for the suggestion adapter as well as the doctors, because pickSuggestion
        // reads that adapter.
        TestSupport.await(() -> rows(list) > 0 && suggestions.getAdapter() != null);
        return screen;
    }

    /** Types into the search view and taps the first suggestion it offers. */
    private static void pickSuggestion(VcDoctorSearchActivity screen, String text) {
        ((SearchView) screen.findViewById(R.id.searchVcCategorySV)).setQuery(text, false);
        ListView suggestions = screen.findViewById(R.id.searchCouncilLV);
        TestSupport.await(() -> suggestions.getAdapter().getCount() > 0);
        // The first suggestion's view is built through the adapter itself instead of being found
        // on screen, and that view is clicked.
        suggestions.getAdapter().getView(0, null, suggestions).performClick();
    }

    private static View openSearchTab() {
        return openSearchTab(Robolectric.buildActivity(DashBordActivity.class).setup().get());
    }

    private static View openSearchTab(FragmentActivity dashboard) {
        dashboard.findViewById(R.id.dbSearchLL).performClick();
        // The fragment transaction may not be done right after the click, so the test waits for
        // both the fragment type and its created view.
        TestSupport.await(() -> current(dashboard) instanceof SearchFragment && current(dashboard).getView() != null);
        return current(dashboard).getView();
    }

    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayoutDashboard);
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so without this pass
        // findViewHolderForAdapterPosition would find none.
        layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickRow(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
    }

    /** The clinic row whose name view (tv_clinicName_txt in lists, tv_clinicName on a profile) shows the name. */
    private static View clinicRow(RecyclerView clinics, String name) {
        layOut(clinics);
        // Only attached children are searched, so a row outside the laid-out area would not be
        // found.
        for (int i = 0; i < clinics.getChildCount(); i++) {
            View row = clinics.getChildAt(i);
            TextView shown = row.findViewById(R.id.tv_clinicName_txt);
            // List rows and profile rows name the clinic with different ids, so the second id is
            // tried when the first is absent.
            if (shown == null) {
                shown = row.findViewById(R.id.tv_clinicName);
            }
            if (shown.getText().toString().contains(name)) {
                return row;
            }
        }
        // A missing row fails the test with its name instead of a null error later.
        throw new AssertionError("no clinic row " + name);
    }
}
