/*
 * Exercises a family member's health-record screens under Robolectric: the record list, choosing a
 * member, adding files from the gallery, a PDF picker or the camera, picking type and doctor,
 * uploading, viewing a record's files and deleting them. signIn runs before each test: it grants
 * camera and storage permissions and keeps in self the id of the first family member the server
 * lists. The helpers follow the app's own path. openUpload starts the upload screen from the
 * intent the source screen launched, and choose answers the picker request with a content URI.
 * addRecord builds a whole record through the upload screen and returns the id left in
 * FileUploadActivity.healthRecordId. Results are read back through WebServiceClass and the
 * screens' views, with TestSupport.await covering replies that arrive later.
 */
package com.aldenia.app.medical_records;

import static com.aldenia.app.TestSupport.await;
import static com.aldenia.app.TestSupport.nextStarted;
import static com.aldenia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.familiy_members.AddFamilyMemberActivity;
import com.aldenia.app.utils.services.WebServiceClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** A member's health records, uploading one, viewing its files, deleting. */
@RunWith(RobolectricTestRunner.class)
public class HealthRecordJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Member id that the tests open screens for. refusedUploadCanBeTriedAgain overwrites it.
     */
    private String self;
    /**
     * The record-source screen last opened by openUpload, kept so a test can check that it
     * finishes after an upload.
     */
    private Activity pick;

    @Before
    public void signIn() throws Exception {
        TestSupport.forgetFileProviderRoots();
        TestSupport.picasso();
        TestSupport.signIn();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Takes the first entry of the family-members reply's details array as the user's own
        // member.
        self = WebServiceClass.getFamilymembersDetails(app).getJSONArray("details").getJSONObject(0).getString("id");
    }

    @Test
    public void listsMemberRecords() throws Exception {
        String record = addRecord("Invoice", 1);
        // Adds a second member by filling AddFamilyMemberActivity's static fields and posting
        // them, with empty strings for the fields the test leaves out.
        AddFamilyMemberActivity.name = "Kiran";
        AddFamilyMemberActivity.gender = "Male";
        AddFamilyMemberActivity.dob = AddFamilyMemberActivity.relationship = AddFamilyMemberActivity.bloodgroup = "";
        AddFamilyMemberActivity.encodedFamilyProfilePic = "";
        WebServiceClass.postFamilymembersDetails(app);
        HealthRecordHomeActivity home = openHome();
        View row = row(home, R.id.memberListRV, 0);
        // Row 0 is the record just added, and its type is shown in parentheses after a leading
        // space.
        assertEquals(" (Invoice)", ((TextView) row.findViewById(R.id.textRecordType)).getText().toString());
        row.findViewById(R.id.viewHealthRecordsCV).performClick();
        assertEquals(record, nextStarted().getStringExtra("healthRecordId"));
        home.findViewById(R.id.createRecordFAB).performClick();
        // The add button passes the current member's id on to the next screen.
        assertEquals(self, nextStarted().getStringExtra("familyMemberId"));

        home.findViewById(R.id.changeMemberLL).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(home).getNextStartedActivityForResult();
        Activity members = Robolectric.buildActivity(MemberSelectionActivity.class, choose.intent).setup().get();
        await(() -> ((RecyclerView) members.findViewById(R.id.membersRV)).getAdapter() != null);
        // Row 1 is picked as the second member, Kiran.
        row(members, R.id.membersRV, 1).performClick();
        shadowOf(home).receiveResult(choose.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertEquals("Kiran", text(home, R.id.memberNameTV));
        // After switching to Kiran, who has no records, the record list empties.
        await(() -> ((RecyclerView) home.findViewById(R.id.memberListRV)).getAdapter().getItemCount() == 0);
    }

    /** With only the user's own member there is no one to switch to. */
    @Test
    public void singleMemberCannotSwitch() throws Exception {
        addRecord("Report", 1);
        openHome().findViewById(R.id.changeMemberLL).performClick();
        // With one member, the switch control only shows a toast.
        assertEquals("You Added One Family Member only", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadsFromGalleryAndPdfForSuggestedDoctor() throws Exception {
        FileUploadActivity upload = openUpload(R.id.galleryImageLL);
        choose(upload, TestSupport.contentUri("scan.png", "png-bytes".getBytes()));
        upload.findViewById(R.id.addMoreRecordsLL).performClick();
        // The add-more dialog's PDF option starts a second picker request, which choose answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.bas_ll_pdf).performClick();
        choose(upload, TestSupport.contentUri("lab.pdf", "%PDF-1.4 test".getBytes()));
        awaitQueued(2);

        ((Spinner) upload.findViewById(R.id.recordTypeSPNR)).setSelection(2);
        // The doctor spinner is ready once it holds two entries. Position 1 opens the suggestion
        // form as a request for a result.
        await(() -> ((Spinner) upload.findViewById(R.id.doctorSPNR)).getCount() == 2);
        ((Spinner) upload.findViewById(R.id.doctorSPNR)).setSelection(1);
        ShadowActivity.IntentForResult suggestion = nextForResult(upload);
        Activity suggest = Robolectric.buildActivity(DoctorSuggestionActivity.class, suggestion.intent).setup().get();
        ((EditText) suggest.findViewById(R.id.suggDocName)).setText("Dr Rao");
        ((EditText) suggest.findViewById(R.id.suggClinicName)).setText("Rao Clinic");
        suggest.findViewById(R.id.submitSuggestionBTN).performClick();
        // The form's result code and intent are passed back to the upload screen by hand.
        shadowOf(upload).receiveResult(suggestion.intent, shadowOf(suggest).getResultCode(), shadowOf(suggest).getResultIntent());
        ((EditText) upload.findViewById(R.id.healthRecordNotesET)).setText("fasting");

        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        TestSupport.skipTo(ThankYouActiivty.class);
        // The toast names Prescription, the type selected at position 2.
        assertEquals("Prescription Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(pick.isFinishing());
        JSONObject saved = records().getJSONObject(0);
        assertEquals("Dr Rao", saved.getString("doctorName"));
        assertEquals("fasting", saved.getString("healthrecordNotes"));
        // Both the image and the PDF are saved under the one record.
        assertEquals(2, saved.getJSONArray("healthrecordFiles").length());
    }

    @Test
    public void uploadsFromCameraWithPoints() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity so that the image-capture intent resolves to something.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        FileUploadActivity upload = openUpload(R.id.captureImageLL);
        ShadowActivity.IntentForResult shot = shadowOf(upload).getNextStartedActivityForResult();
        // The camera writes the photo into the file the app made for it (Robolectric can't open it through the provider).
        File photo = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles((dir, name) -> name.startsWith("JPEG_"))[0];
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg-bytes".getBytes());
        }
        // The result carries no data, so the upload screen takes the photo from the file it
        // created rather than from the intent.
        shadowOf(upload).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ((Spinner) upload.findViewById(R.id.recordTypeSPNR)).setSelection(1);
        uploadWithSuggestedDoctor(upload);
        Dialog points = ShadowDialog.getLatestDialog();
        // Position 1 gives the Report type, and the success dialog's note starts with its name.
        assertTrue(((TextView) points.findViewById(R.id.customDialogSuccessNote)).getText().toString().startsWith("Report Uploaded Successfully. "));
        assertEquals("Report", records().getJSONObject(0).getString("healthrecordType"));
    }

    /** The upload form's checks and the suggestion form's check. */
    @Test
    public void uploadChecks() {
        FileUploadActivity upload = openUpload(R.id.galleryImageLL);
        // The checks fire in order: files first, then record type, then doctor. Each step below
        // satisfies one check to reach the next.
        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        assertEquals("Capture/Select Files to Upload", ShadowToast.getTextOfLatestToast());
        choose(upload, TestSupport.contentUri("a.png", "png".getBytes()));
        awaitQueued(1);
        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        assertEquals("Select Record Type", ShadowToast.getTextOfLatestToast());
        ((Spinner) upload.findViewById(R.id.recordTypeSPNR)).setSelection(1);
        await(() -> ((Spinner) upload.findViewById(R.id.doctorSPNR)).getCount() == 2);
        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        assertEquals("Select Doctor", ShadowToast.getTextOfLatestToast());

        Activity suggest = Robolectric.buildActivity(DoctorSuggestionActivity.class).setup().get();
        suggest.findViewById(R.id.submitSuggestionBTN).performClick();
        // The suggestion form refuses to submit when every field is empty.
        assertEquals("Give atleast one information before submit", ShadowToast.getTextOfLatestToast());
    }

    /** Rule: an upload the server refuses closes its progress dialog, and the button takes another try. */
    @Test
    public void refusedUploadCanBeTriedAgain() {
        // A member id the server refuses, so the upload fails.
        self = "999999";
        FileUploadActivity upload = openUpload(R.id.galleryImageLL);
        choose(upload, TestSupport.contentUri("a.png", "png".getBytes()));
        awaitQueued(1);
        ((Spinner) upload.findViewById(R.id.recordTypeSPNR)).setSelection(1);
        sendWithSuggestedDoctor(upload);
        // Taken right after the click, this is the upload's progress dialog.
        Dialog uploading = ShadowDialog.getLatestDialog();
        await(() -> "Something went wrong please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(uploading.isShowing());
        assertTrue(upload.findViewById(R.id.uploadHealthRecordsBTN).isEnabled());
    }

    /** An empty file is copied and queued like any other. */
    @Test
    public void queuesAnEmptyFile() {
        // A zero-byte file still ends up as one queued row.
        choose(openUpload(R.id.galleryImageLL), TestSupport.contentUri("empty.png", new byte[0]));
        awaitQueued(1);
    }

    @Test
    public void viewsRecordFiles() throws Exception {
        String record = addRecord("Report", 2);
        Activity view = Robolectric.buildActivity(HealthRecordDetailedViewActivity.class, new Intent()
                .putExtra("healthRecordId", record).putExtra("from", "health").putExtra("familyMemberId", self)).setup().get();
        await(() -> ((TextView) view.findViewById(R.id.textRecordsCount)).getText().length() > 0);
        // The count reads "2 records" here and becomes the singular "1 record" after one deletion.
        assertEquals("(2 records)", text(view, R.id.textRecordsCount));
        assertEquals("Record added by you", text(view, R.id.textRecordBy));
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.recordsGrid)).getAdapter().getItemCount());
        // The delete icon is visible on the record's files.
        assertEquals(View.VISIBLE, row(view, R.id.recordsGrid, 0).findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void deletesRecordAndOneFile() throws Exception {
        String twoFiles = addRecord("Report", 2);
        Activity view = Robolectric.buildActivity(HealthRecordDetailedViewActivity.class, new Intent()
                .putExtra("healthRecordId", twoFiles).putExtra("from", "health").putExtra("familyMemberId", self)).setup().get();
        await(() -> "(2 records)".equals(text(view, R.id.textRecordsCount)));
        row(view, R.id.recordsGrid, 0).findViewById(R.id.iv_delete).performClick();
        // Confirming in the custom dialog deletes one file and refreshes the count.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        await(() -> "(1 record)".equals(text(view, R.id.textRecordsCount)));
        assertEquals("Deleted Successfully", ShadowToast.getTextOfLatestToast());

        HealthRecordHomeActivity home = openHome();
        row(home, R.id.memberListRV, 0).findViewById(R.id.deleteRecordIB).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()) && records().length() == 0);
    }

    /** A record another user can't see is refused: the record screen closes, deleting it fails. */
    @Test
    public void unknownRecordClosesAndCannotBeDeleted() {
        Activity view = Robolectric.buildActivity(HealthRecordDetailedViewActivity.class, new Intent()
                .putExtra("healthRecordId", "999999").putExtra("from", "health").putExtra("familyMemberId", self)).setup().get();
        // An unknown record id makes the screen finish on its own.
        await(view::isFinishing);
        ((HealthRecordDetailedViewActivity) view).deleteHealthRecord("1");
        await(() -> "Something Went Wrong, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    private HealthRecordHomeActivity openHome() {
        // Empties the started queue so that later nextStarted calls see only what this home screen
        // starts.
        shadowOf(app).clearNextStartedActivities();
        HealthRecordHomeActivity home = Robolectric.buildActivity(HealthRecordHomeActivity.class,
                new Intent().putExtra("familyMemberId", "")).setup().get();
        // With an empty member id, the screen shows the signed-in user's name. The wait also
        // requires at least one record row.
        await(() -> "Test User".equals(text(home, R.id.memberNameTV))
                && TestSupport.rows(home.findViewById(R.id.memberListRV)) > 0);
        return home;
    }

    /** Opens the upload screen from the record-source screen, as the app does. */
    private FileUploadActivity openUpload(int source) {
        pick = Robolectric.buildActivity(PickHealthRecordActivity.class,
                new Intent().putExtra("familyMemberId", self)).setup().get();
        // Clearing the queue before the click makes nextStarted return the upload screen's intent.
        shadowOf(app).clearNextStartedActivities();
        pick.findViewById(source).performClick();
        return Robolectric.buildActivity(FileUploadActivity.class, nextStarted()).setup().get();
    }

    /** Waits until the upload screen has queued this many files in its database. */
    private void awaitQueued(int files) {
        // The upload screen queues each chosen file as a row in this database, so the row count
        // equals the number of files chosen.
        com.aldenia.app.utils.DBHelper db = new com.aldenia.app.utils.DBHelper(app);
        await(() -> db.numberOfRows() == files);
        db.close();
    }

    /** Adds a record with the given number of files through the app's own multipart uploader. */
    private String addRecord(String type, int files) {
        FileUploadActivity upload = openUpload(R.id.galleryImageLL);
        for (int i = 0; i < files; i++) {
            // The first file uses the picker started on open. Every later file opens the add-more
            // dialog and picks the gallery again.
            if (i > 0) {
                upload.findViewById(R.id.addMoreRecordsLL).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.bas_ll_gallery).performClick();
            }
            choose(upload, TestSupport.contentUri("file" + i + ".png", ("bytes" + i).getBytes()));
        }
        awaitQueued(files);
        Spinner types = upload.findViewById(R.id.recordTypeSPNR);
        // Selects the spinner entry whose text matches type. If several entries match, the last
        // one wins.
        for (int i = 0; i < types.getCount(); i++) if (type.equals(types.getItemAtPosition(i))) types.setSelection(i);
        uploadWithSuggestedDoctor(upload);
        // Drops whatever the upload started, so the caller begins with an empty queue.
        shadowOf(app).clearNextStartedActivities();
        return FileUploadActivity.healthRecordId;
    }

    /** Picks the doctor list's suggestion entry, answers the suggestion form, uploads and waits for the success dialog. */
    private void uploadWithSuggestedDoctor(FileUploadActivity upload) {
        sendWithSuggestedDoctor(upload);
        // Waits for a dialog that holds the success note, which tells it apart from the progress
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.customDialogSuccessNote) != null);
    }

    private void sendWithSuggestedDoctor(FileUploadActivity upload) {
        await(() -> ((Spinner) upload.findViewById(R.id.doctorSPNR)).getCount() == 2);
        ((Spinner) upload.findViewById(R.id.doctorSPNR)).setSelection(1);
        ShadowActivity.IntentForResult suggestion = nextForResult(upload);
        // Answers the suggestion form with code 999 and empty fields, without running the form
        // itself.
        shadowOf(upload).receiveResult(suggestion.intent, 999,
                new Intent().putExtra("docName", "").putExtra("clinicName", "").putExtra("clinicLoc", ""));
        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
    }

    /** Hands the file picker's answer to the screen that asked for it. */
    private static void choose(Activity activity, Uri uri) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the picker with RESULT_OK and the URI as its data.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable. It polls until a
        // request for a result has been started.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        TestSupport.await(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    private JSONArray records() {
        try {
            return WebServiceClass.getPatientHealthRecordDetails(app, self).getJSONArray("details");
        } catch (Exception e) {
            // Rethrows as an AssertionError so the method can be called inside lambdas with no
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static View row(Activity activity, int list, int position) {
        // Takes the view holder at that position in the list laid out by TestSupport.layOut and
        // returns its item view.
        return TestSupport.layOut(activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }
}
