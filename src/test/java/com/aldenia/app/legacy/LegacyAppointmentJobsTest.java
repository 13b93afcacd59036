/*
 * Robolectric tests for the old appointment details screen, the three record upload screens
 * (gallery, camera and PDF) and the vitals form opened from the newer appointment details. Most
 * tests sign in and book a fresh free clinic visit, then open a screen with that appointment's id.
 * Each upload screen starts its picker or camera as soon as it is set up. The test answers with
 * receiveResult, picks a record type, clicks upload and waits for the screen to finish. Results
 * are read back from the server with WebServiceClass calls that take the appointment id from
 * AppointmentDetailsActivity's static field, which is why appointment and records set that field
 * before every call.
 */
package com.aldenia.app.legacy;

import static com.aldenia.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldenia.app.AddPdfRecordsActivity;
import com.aldenia.app.AddRecordsActivity;
import com.aldenia.app.AddRecordsCameraActivity;
import com.aldenia.app.AppointmentDetailsActivity;
import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.AppointmentDetails.vitals.AptAddorEditVitalsActivity;
import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.utils.AldeNiaSharedPreferenceManager;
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

import java.io.File;
import java.nio.file.Files;

/** The old appointment details with its base64 record uploads, and the appointment vitals. */
@RunWith(RobolectricTestRunner.class)
public class LegacyAppointmentJobsTest {
    /**
     * The Robolectric application, used to build intents, find the app's external files folder and
     * read started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void picasso() {
        TestSupport.picasso();
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        TestSupport.forgetFileProviderRoots();
    }

    @Test
    public void oldDetailsShowTheAppointmentAndCancelIt() throws Exception {
        TestSupport.signIn();
        // Books a new visit and returns its appointment id, so no test sees another test's records
        // or cancel.
        String id = TestSupport.bookFreeClinicVisit();
        Intent intent = new Intent(app, AppointmentDetailsActivity.class).putExtra("appointmentId", id)
                .putExtra("docStatus", "1").putExtra("appointmentStatus", "Booked");
        Activity details = Robolectric.buildActivity(AppointmentDetailsActivity.class, intent).setup().get();
        // The screen fills in the id only after its details load, so this wait marks the loaded
        // state.
        await(() -> id.equals(((TextView) details.findViewById(R.id.textAppointmentId)).getText().toString()));
        assertEquals("Vikram Shetty", ((TextView) details.findViewById(R.id.textDoctorName)).getText().toString());
        // Opened without the status extra, the screen still builds its upload panel.
        Activity noStatus = Robolectric.buildActivity(AppointmentDetailsActivity.class,
                new Intent(app, AppointmentDetailsActivity.class).putExtra("appointmentId", id).putExtra("docStatus", "1")).setup().get();
        // The upload panel is built even though appointmentStatus is missing. The camera option
        // appears after Add Records is tapped.
        noStatus.findViewById(R.id.textAddRecords).performClick();
        await(() -> noStatus.findViewById(R.id.textCamera) != null);

        // Cancel asks first; the positive button confirms it.
        details.findViewById(R.id.textCancel).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Appointment Cancelled Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Lowercased so the check holds whatever case the server uses for the status.
        assertEquals("cancelled", appointment(id).getString("appointmentStatus").toLowerCase());
    }

    @Test
    public void galleryRecordsAreUploadedAsBase64() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        // Setting the screen up already starts the gallery picker for a result, so it can be taken
        // right away.
        AddRecordsActivity add = Robolectric.buildActivity(AddRecordsActivity.class, uploadIntent(AddRecordsActivity.class, id)).setup().get();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // Answers the picker as a single pick, with the file's uri as the result data.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(write("scan.jpg"))));
        // Choosing Prescription here is what the stored record's healthrecordType shows below.
        add.findViewById(R.id.layoutPrescription).performClick();
        add.findViewById(R.id.buttonUploadPrescription).performClick();
        // The screen finishes only after the upload ends, so the records are read after that.
        await(add::isFinishing);
        JSONObject record = records(id).getJSONObject(0);
        assertEquals("Prescription", record.getString("healthrecordType"));

        // A picker that fills both the uri and the clip data sends every picked image.
        String other = TestSupport.bookFreeClinicVisit();
        add = Robolectric.buildActivity(AddRecordsActivity.class, uploadIntent(AddRecordsActivity.class, other)).setup().get();
        // Two picks in the clip data, with the first one also set as the data uri.
        ClipData picked = ClipData.newRawUri("records", Uri.fromFile(write("scan1.jpg")));
        picked.addItem(new ClipData.Item(Uri.fromFile(write("scan2.jpg"))));
        Intent both = new Intent().setData(picked.getItemAt(0).getUri());
        both.setClipData(picked);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, both);
        // Two stored files show that every clip item was sent and the first was not sent again for
        // the data uri.
        add.findViewById(R.id.buttonUploadPrescription).performClick();
        await(add::isFinishing);
        assertEquals(2, records(other).getJSONObject(0).getJSONArray("healthrecordFiles").length());
    }

    @Test
    public void cameraPhotoIsUploadedAsBase64() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        // Registers an activity that resolves ACTION_IMAGE_CAPTURE, so the screen finds a camera
        // to start.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        AddRecordsCameraActivity add = Robolectric.buildActivity(AddRecordsCameraActivity.class,
                uploadIntent(AddRecordsCameraActivity.class, id)).setup().get();
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen made a file under Pictures for the camera to fill; the test takes the last
        // file listed and writes a few bytes into it, as a camera would.
        File[] photos = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).listFiles();
        Files.write(photos[photos.length - 1].toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The camera returns an empty intent, so the photo can only come from the file the screen
        // made.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        add.findViewById(R.id.layoutReport).performClick();
        add.findViewById(R.id.buttonUploadPrescription).performClick();
        await(add::isFinishing);
        assertEquals("Report", records(id).getJSONObject(0).getString("healthrecordType"));
    }

    @Test
    public void pdfRecordsAreUploadedAsBase64() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        AddPdfRecordsActivity add = Robolectric.buildActivity(AddPdfRecordsActivity.class,
                uploadIntent(AddPdfRecordsActivity.class, id)).setup().get();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // A single PDF pick returned as the data uri.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(write("bill.pdf"))));
        add.findViewById(R.id.layoutInvoice).performClick();
        add.findViewById(R.id.buttonUploadPrescription).performClick();
        await(add::isFinishing);
        assertEquals("Invoice", records(id).getJSONObject(0).getString("healthrecordType"));

        // Back after a pick asks first; an empty file ends the upload.
        String other = TestSupport.bookFreeClinicVisit();
        add = Robolectric.buildActivity(AddPdfRecordsActivity.class, uploadIntent(AddPdfRecordsActivity.class, other)).setup().get();
        // Written and then truncated to zero bytes.
        File empty = write("empty.pdf");
        Files.write(empty.toPath(), new byte[0]);
        ClipData picked = ClipData.newRawUri("records", Uri.fromFile(empty));
        picked.addItem(new ClipData.Item(Uri.fromFile(write("bill.pdf"))));
        Intent result = new Intent();
        result.setClipData(picked);
        // This result has clip data only and no data uri; the empty file comes first.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // Back after a pick shows a confirmation instead of finishing.
        add.onBackPressed();
        assertFalse(add.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        View upload = add.findViewById(R.id.buttonUploadPrescription);
        upload.performClick();
        // The newest dialog after the click is the upload's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The button turns enabled again when the upload stops.
        await(upload::isEnabled);
        // The stop closes the progress dialog and leaves the screen open, and the server holds a
        // record with one file.
        assertFalse(progress.isShowing());
        assertFalse(add.isFinishing());
        assertEquals(1, records(other).getJSONObject(0).getJSONArray("healthrecordFiles").length());

        // A pick that can't be opened for reading (here a folder) is not sent, and the user is told.
        add = Robolectric.buildActivity(AddPdfRecordsActivity.class, uploadIntent(AddPdfRecordsActivity.class, other)).setup().get();
        // A directory with a .pdf name stands for a pick that cannot be opened as a file.
        File unreadable = new File(app.getExternalFilesDir(null), "unreadable.pdf");
        assertTrue(unreadable.mkdir());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(unreadable)));
        add.findViewById(R.id.buttonUploadPrescription).performClick();
        // Checked right after the click with no wait, so the read fails and the toast shows within
        // the click.
        assertEquals("error in reading file", ShadowToast.getTextOfLatestToast());
        // The button stays enabled, so the user can pick again.
        assertTrue(add.findViewById(R.id.buttonUploadPrescription).isEnabled());
    }

    @Test
    public void appointmentVitalsAreAddedFromTheDetails() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        // The newer details screen needs only the appointment id.
        Activity details = Robolectric.buildActivity(AppointmntDetailsActivity.class,
                new Intent(app, AppointmntDetailsActivity.class).putExtra("appointmentId", id)).setup().get();
        // This screen shows the id with an "Appointment ID: " prefix, and it appears once the
        // details have loaded.
        await(() -> ("Appointment ID: " + id).equals(((TextView) details.findViewById(R.id.tv_apt_id_txt)).getText().toString()));
        details.findViewById(R.id.buttonAddVitals).performClick();
        // Add Vitals starts the vitals form and passes the appointment id on.
        Intent toVitals = shadowOf(app).getNextStartedActivity();
        assertEquals(AptAddorEditVitalsActivity.class.getName(), toVitals.getComponent().getClassName());
        assertEquals(id, toVitals.getStringExtra("appointmentId"));

        AptAddorEditVitalsActivity vitals = Robolectric.buildActivity(AptAddorEditVitalsActivity.class, toVitals).setup().get();
        ((EditText) vitals.findViewById(R.id.pulseET)).setText("72");
        ((EditText) vitals.findViewById(R.id.notesET)).setText("before the visit");
        // Saving the vitals sets AppointmntDetailsActivity's static vitalsStateChange to true,
        // which the test waits for.
        vitals.findViewById(R.id.addVitalsBTN).performClick();
        await(() -> AppointmntDetailsActivity.vitalsStateChange);
    }

    /**
     * Builds the extras every upload screen reads: appointmentId is the booking's id, while appId
     * is the "id" field of the appointment as the server returns it, so fetching it costs one
     * service call.
     */
    private Intent uploadIntent(Class<? extends Activity> screen, String id) throws Exception {
        return new Intent(app, screen).putExtra("appointmentId", id)
                .putExtra("appId", appointment(id).getString("id")).putExtra("patientName", "Test User");
    }

    /**
     * Writes the same nine bytes for every name, images included. Files.write replaces any earlier
     * content, so a name can be written more than once.
     */
    private File write(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        Files.write(file.toPath(), new byte[]{'%', 'P', 'D', 'F', '-', '1', 1, 2, 3});
        return file;
    }

    /** The appointment as the old details screen's call returns it. */
    private JSONObject appointment(String id) throws Exception {
        // The service call reads the appointment id from this static field.
        AppointmentDetailsActivity.appointmentId = id;
        return WebServiceClass.getAppointmentDetailsService(app).getJSONArray("details").getJSONObject(0);
    }

    /** The appointment's records, through the old details screen's call. */
    private JSONArray records(String id) throws Exception {
        AppointmentDetailsActivity.appointmentId = id;
        JSONArray records = WebServiceClass.getHealthRecordsDetailsService(app).getJSONArray("details");
        // Fails the test when no record came back, so callers can take the record at index 0.
        assertTrue(records.length() > 0);
        return records;
    }

}
