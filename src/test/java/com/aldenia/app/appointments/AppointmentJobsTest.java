/*
 * Drives the appointment screens end to end with Robolectric against TestSupport's server:
 * listing, details, cancel, reschedule, record-access answers, and uploading, viewing and deleting
 * health records. Most tests sign in and book a free clinic visit through TestSupport, build
 * activities, click their views, and use await to wait for background calls before asserting.
 * Results are checked on screen and again through the app's own WebServiceClass calls. The record
 * checks set the static appointmentId on AppointmntDetailsActivity just before calling. Started
 * activities are taken from the application shadow's queue, so each test reads intents in the
 * order its taps produce them.
 */
package com.aldenia.app.appointments;

import static com.aldenia.app.TestSupport.await;
import static com.aldenia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;


import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.DoctordetailsActivity;
import com.aldenia.app.LoginActivity;
import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.AppointmentDetails.health_records.CameraGalleryFileChooserActivity;
import com.aldenia.app.AppointmentDetails.health_records.HealthRecordDetailsActivity;
import com.aldenia.app.AppointmentDetails.health_records.UploadActivity;
import com.aldenia.app.FullScreenViewActivity;
import com.aldenia.app.post_appointment_booking.SuccessActivity;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.dashboard.DashBordActivity;
import com.aldenia.app.homeforguest.GuestDashBoardActivity;
import com.aldenia.app.notifications.NotificationReceiver;
import com.aldenia.app.slot_selection.SlotSelectionActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Random;

/** Manage appointments. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        TestSupport.picasso();
    }

    /** The Appointments tab and Home "view all" list the booking; a row opens its details. */
    @Test
    public void seeAppointments() throws Exception {
        TestSupport.signIn();
        // The returned id is what every screen below is matched against.
        String id = TestSupport.bookFreeClinicVisit();

        Activity dashboard = Robolectric.buildActivity(DashBordActivity.class).setup().get();
        // The tab's list is not in the view tree until the tab shows, so the lookup waits for it
        // before the list is read.
        dashboard.findViewById(R.id.dbAppointmentsLL).performClick();
        await(() -> dashboard.findViewById(R.id.appointmentList) != null);
        RecyclerView list = dashboard.findViewById(R.id.appointmentList);
        // Waits for exactly one row, the booking just made, because the rows arrive after a
        // background call.
        await(() -> TestSupport.rows(list) == 1);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.tv_hdr_upcomingAppointments).getVisibility());
        assertEquals(id, openRow(list).getStringExtra("appointmentId"));
        // Booked years ahead: the row still shows its date and time, and no view name.
        View row = TestSupport.layOut(dashboard.findViewById(R.id.rv_upcomingAppointmentList)).findViewHolderForAdapterPosition(0).itemView;
        // The pattern needs a two-digit day, a three-letter month, a four-digit year, then a
        // two-digit hour and minute followed by AM or PM.
        assertTrue(((TextView) row.findViewById(R.id.textAppointmentTime)).getText().toString().matches("\\d\\d \\w{3} \\d{4}, \\d\\d:\\d\\d [AP]M"));
        assertEquals("", ((TextView) row.findViewById(R.id.textAppointmentDate)).getText().toString());

        // The "view all" screen loads its own list, so it gets its own wait for a single row.
        Activity all = Robolectric.buildActivity(AppointmentsActivity.class).setup().get();
        RecyclerView allList = all.findViewById(R.id.appointmentList);
        await(() -> TestSupport.rows(allList) == 1);
        assertEquals(id, openRow(allList).getStringExtra("appointmentId"));
    }

    /** The details screen shows the appointment, with reschedule/cancel for a new future one. */
    @Test
    public void viewAppointmentDetails() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        Activity details = openDetails(id);
        assertEquals("Dr. Vikram Shetty", text(details, R.id.tv_app_doc_name_txt));
        assertEquals("Green Leaf Dental", text(details, R.id.tv_apt_clinic_name_txt));
        assertEquals("Fever", text(details, R.id.tv_apt_reason_visit));
        // A new appointment in the future shows reschedule and cancel and hides "Book again"; the
        // cancel test below sees the reverse.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_reschedule_cancel).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rl_bookAgain).getVisibility());
        RecyclerView sections = details.findViewById(R.id.rv_appointmentDetails);
        // The section rows fill after the screen's calls return, so only a non-zero count is
        // awaited.
        await(() -> TestSupport.rows(sections) > 0);
    }

    /** Cancel after "Are You Sure ?"; the screen then offers "Book again", which opens the doctor. */
    @Test
    public void cancelThenBookAgain() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        Activity details = openDetails(id);
        details.findViewById(R.id.ll_apt_cancel).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("New", appointment(id).getString("appointmentStatus"));
        // A second tap builds a fresh dialog, and getLatestDialog returns that newest one.
        details.findViewById(R.id.ll_apt_cancel).performClick();
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are You Sure ?", ((TextView) confirm.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Both the toast and the status text come after the server replies, so each is awaited on
        // its own.
        await(() -> "Appointment Cancelled Successfully".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "Cancelled".equals(text(details, R.id.tv_app_status_txt)));
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_bookAgain).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rl_reschedule_cancel).getVisibility());

        // "Book again" leads to the doctor's page, keyed by the doctor's nameUrl rather than an
        // id.
        details.findViewById(R.id.ll_apt_bookAgain).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DoctordetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dr-vikram-shetty", next.getStringExtra("nameUrl"));
    }

    /** Reschedule opens slot selection; the booking screen then updates the appointment to the new slot. */
    @Test
    public void rescheduleAppointment() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        Activity details = openDetails(id);
        details.findViewById(R.id.ll_apt_reschedule).performClick();
        Intent toSlots = shadowOf(app).getNextStartedActivity();
        assertEquals(SlotSelectionActivity.class.getName(), toSlots.getComponent().getClassName());
        assertEquals(id, toSlots.getStringExtra("appointmentId"));
        Activity slots = Robolectric.buildActivity(SlotSelectionActivity.class, toSlots).setup().get();
        // nextInt(300) gives 0 to 299, so the day falls 601 to 900 days ahead.
        LocalDate day = LocalDate.now().plusDays(601 + new Random().nextInt(300));
        slots.findViewById(R.id.ll_slots_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0 while getMonthValue counts from 1, so March (3) is passed
        // as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the slot fetch for the new date run before the slot list is read.
        TestSupport.settle();
        RecyclerView slotList = slots.findViewById(R.id.rv_slotDetails);
        await(() -> slotList.getAdapter() != null && layOut(slotList).findViewHolderForAdapterPosition(0) != null);
        View slot = null;
        // Checks at most the first three sections. A section whose cell is hidden is skipped. If
        // none of the three has a visible cell, slot stays null and the click after the loop
        // throws.
        for (int row = 0; row < 3 && slot == null; row++) { // the first section that has free slots
            // Laid out again on each pass because a click on an earlier section can change the
            // layout.
            View cell = layOut(slotList).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.cell_ll);
            if (cell.getVisibility() != View.VISIBLE) continue;
            cell.performClick();
            // The holder is looked up again after the click, which may have rebound the row.
            slot = layOut(slotList).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.textSlot);
        }
        slot.performClick();
        Intent toBooking = shadowOf(app).getNextStartedActivity();
        // The time is read back from the intent because the chosen slot is whichever free one came
        // first.
        String date = day.toString(), time = toBooking.getStringExtra("appointmentTime");
        assertEquals(date, toBooking.getStringExtra("appointmentDate"));
        Activity booking = Robolectric.buildActivity(BookAppointmentWithPatientDetailsActivity.class, toBooking).setup().get();
        TextView button = booking.findViewById(R.id.buttonBookappointment);
        // This label shows that the booking screen opened for an update of the existing
        // appointment, not a new booking.
        assertEquals("Update Appointment", button.getText().toString());
        EditText name = booking.findViewById(R.id.actv_name);
        // Waits for the prefilled patient name before submitting, since the form loads after
        // setup.
        await(() -> "Test User".equals(name.getText().toString()));
        button.performClick();
        TestSupport.awaitStarted(SuccessActivity.class);
        // The list call must now return the new date and the time taken from the slot intent.
        assertEquals(date, appointment(id).getString("appointmentDate"));
        assertEquals(time, appointment(id).getString("appointmentTime"));
    }

    /** A pending request from the doctor asks on the details screen; "Yes" grants it. */
    @Test
    public void answerRecordAccessRequest() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<AppointmntDetailsActivity> controller = Robolectric.buildActivity(AppointmntDetailsActivity.class,
                new Intent(app, AppointmntDetailsActivity.class).putExtra("appointmentId", id)).setup();
        // The static appId matching shows the details have loaded, which is when patientId and
        // doctorId are read on the next line.
        await(() -> id.equals(AppointmntDetailsActivity.appId));
        TestSupport.server().requestRecordAccess(AppointmntDetailsActivity.patientId, AppointmntDetailsActivity.doctorId);
        // The request is made after the screen loaded, so pausing and resuming lets the screen
        // look again and show its prompt.
        controller.pause().resume();
        // Waits for a dialog that holds buttonYes, since the latest dialog could be a different
        // one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        await(() -> "Successfull".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the stored answer back from the server rather than trusting the toast.
        assertEquals("accepted", accessAnswer());
    }

    /** From the notification: its action reaches NotificationReceiver, which sends the answer. */
    @Test
    public void answerRecordAccessFromNotification() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        openDetails(id);
        String request = TestSupport.server().requestRecordAccess(AppointmntDetailsActivity.patientId, AppointmntDetailsActivity.doctorId);
        // setPackage limits delivery to this app's receivers. The extras carry the answer, the
        // server's request id and a notification id.
        app.sendBroadcast(new Intent(NotificationReceiver.ACTION_RECORD_ACCESS).setPackage(app.getPackageName())
                .putExtra("access", "rejected").putExtra("requestId", request).putExtra("notificationId", 7));
        await(() -> "Successfull".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("rejected", accessAnswer());

        // a request the server does not know
        ShadowToast.reset();
        // Uses an id the server does not know; this broadcast carries no notificationId.
        app.sendBroadcast(new Intent(NotificationReceiver.ACTION_RECORD_ACCESS).setPackage(app.getPackageName())
                .putExtra("access", "accepted").putExtra("requestId", "999999"));
        await(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The FAB's chooser, gallery pick of two files, type and notes; the record shows on the appointment. */
    @Test
    public void uploadRecordToAppointment() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        openDetails(id);
        uploadRecord(id);
        // Only the start of the note is checked, because the text after it is not fixed here.
        TextView note = ShadowDialog.getLatestDialog().findViewById(R.id.customDialogSuccessNote);
        assertTrue(note.getText().toString().startsWith("Prescription Uploaded Successfully. "));
        // One record holding both picked files, with the type and notes typed in uploadRecord.
        assertEquals(1, records(id).length());
        assertEquals(2, records(id).getJSONObject(0).getJSONArray("healthrecordFiles").length());
        assertEquals("Prescription", records(id).getJSONObject(0).getString("healthrecordType"));
        assertEquals("after the visit", records(id).getJSONObject(0).getString("healthrecordNotes"));
    }

    /** A record row opens its details; an image opens full screen; deleting a file leaves one. */
    @Test
    public void viewAndDeleteRecordFile() throws Exception {
        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        openDetails(id);
        uploadRecord(id);
        // A second details screen is opened so its list includes the record uploaded after the
        // first one loaded; the cast exposes onView and onDelete.
        AppointmntDetailsActivity details = (AppointmntDetailsActivity) openDetails(id);
        // onView(0) throws a RuntimeException until the records list has loaded, so it is retried
        // until it succeeds.
        await(() -> {
            try {
                details.onView(0);
                return true;
            } catch (RuntimeException notLoaded) {
                return false;
            }
        });
        Intent toRecord = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthRecordDetailsActivity.class.getName(), toRecord.getComponent().getClassName());
        RecyclerView sections = TestSupport.layOut(details.findViewById(R.id.rv_appointmentDetails));
        // After the upload, section 0 still shows its no-data text and section 5 does not; the
        // bill total in section 3 stays blank.
        assertEquals(View.VISIBLE, sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, sections.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals("", ((TextView) sections.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_apt_bill_total_txt)).getText().toString());
        Activity record = Robolectric.buildActivity(HealthRecordDetailsActivity.class, toRecord).setup().get();
        // The count text is plural for two files, "(2 records)", and singular for one, "(1
        // record)", as checked after the delete.
        await(() -> "(2 records)".equals(text(record, R.id.textRecordsCount)));
        assertEquals("Prescription", text(record, R.id.recordTypeTV));
        assertEquals("Record added by you", text(record, R.id.textRecordBy));

        RecyclerView files = record.findViewById(R.id.recordsGrid);
        TestSupport.layOut(files);
        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivGallery).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), full.getComponent().getClassName());
        // Building the full-screen viewer from the intent checks that it starts with these extras.
        Robolectric.buildActivity(FullScreenViewActivity.class, full).setup();

        files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        // The delete goes ahead only after the custom dialog's OK is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_ok).performClick();
        await(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> "(1 record)".equals(text(record, R.id.textRecordsCount)));
        assertEquals(1, records(id).getJSONObject(0).getJSONArray("healthrecordFiles").length());

        // the whole record, from the appointment's list
        ShadowToast.reset();
        // onDelete(0) removes the whole record from the appointment's list; no dialog is clicked
        // here before the toast.
        details.onDelete(0);
        await(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        AppointmntDetailsActivity.appointmentId = id;
        // A 204 response code from the records call is read here as no records left for the
        // appointment.
        assertEquals(204, WebServiceClass.getHealthRecordsData(app).getInt("responseCode"));
    }

    /** Rules the jobs rest on: guests are sent to log in; upload checks; an unknown record closes its screen. */
    @Test
    public void guardsAndEmptyReplies() throws Exception {
        // Starts the test server without signing in, so the guest dashboard sees no user and sends
        // the app to login.
        TestSupport.server();
        AldeNiaSharedPreferenceManager.setKey(app, "is_from", "success");
        Robolectric.buildActivity(GuestDashBoardActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        TestSupport.signIn();
        String id = TestSupport.bookFreeClinicVisit();
        Activity upload = Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putExtra("appId", id)).setup().get();
        // Clicking upload with no files queued is refused with a toast and sends nothing.
        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        assertEquals("Capture/Select Files to Upload", ShadowToast.getTextOfLatestToast());

        Activity record = Robolectric.buildActivity(HealthRecordDetailsActivity.class,
                new Intent(app, HealthRecordDetailsActivity.class).putExtra("healthRecordId", "999999").putExtra("appointmentId", id)).setup().get();
        // The id 999999 matches no record, so the screen closes itself.
        await(record::isFinishing);
    }

    /**
     * Rules of the upload screen opened for the gallery: storage allowed at its prompt opens the picker; a file of no known
     * type queues nothing; a refused upload closes its progress dialog and the button takes another try.
     */
    @Test
    public void uploadScreenPromptAndRefusal() throws Exception {
        TestSupport.signIn();
        // Type 2 is the value the chooser's gallery option passes, as uploadRecord asserts, and
        // appId 999999 makes the upload fail later.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class,
                new Intent(app, UploadActivity.class).putExtra("appId", "999999").putExtra("type", 2)).setup().get();
        // The screen asks for storage permission as it starts. That request's code and permissions
        // are replayed with a grant two lines below.
        ShadowActivity.PermissionsRequest asked = shadowOf(upload).getLastRequestedPermission();
        shadowOf(upload).getNextStartedActivityForResult(); // Robolectric's own permission prompt
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand so the screen's grant path runs and opens the picker.
        upload.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // A file with the .xyz extension has no known type, so the local queue must stay empty, as
        // DBHelper's zero row count shows.
        java.io.File note = java.io.File.createTempFile("note", ".xyz");
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(note)));
        TestSupport.settle();
        assertEquals(0, new com.aldenia.app.utils.DBHelper(app).numberOfRows());

        // Adds a file through the gallery option so a valid image is queued this time.
        upload.findViewById(R.id.addMoreRecordsLL).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bas_ll_gallery).performClick();
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(image("scan.jpg")));
        TestSupport.settle();
        ((Spinner) upload.findViewById(R.id.recordTypeSPNR)).setSelection(2);
        // Idling the main looper lets the spinner's selection reach the screen before upload is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The unknown appointment makes the server refuse the upload. The progress dialog must
        // close and the button must stay enabled so the user can try again.
        await(() -> "Something went wrong please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(uploading.isShowing());
        assertTrue(upload.findViewById(R.id.uploadHealthRecordsBTN).isEnabled());
    }

    /** Drives the details FAB's chooser and UploadActivity: two gallery files, type Prescription, notes. */
    private void uploadRecord(String id) throws Exception {
        // Both storage permissions are granted up front so neither the chooser nor the upload
        // screen stops at a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity chooser = Robolectric.buildActivity(CameraGalleryFileChooserActivity.class,
                new Intent(app, CameraGalleryFileChooserActivity.class).putExtra("appId", id)).setup().get();
        chooser.findViewById(R.id.galleryImageLL).performClick();
        Intent toUpload = shadowOf(app).getNextStartedActivity();
        // The gallery option hands type 2 to UploadActivity.
        assertEquals(2, toUpload.getIntExtra("type", 0));
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, toUpload).setup().get();
        // The upload screen opens its picker as soon as it starts, with no click needed.
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        // Two items in ClipData act as a multi-select result from the picker.
        ClipData picked = ClipData.newRawUri("records", image("scan1.jpg"));
        picked.addItem(new ClipData.Item(image("scan2.jpg")));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, result);
        // Files are copied behind a progress dialog, and uploading before it closes would find
        // nothing queued.
        Dialog copying = ShadowDialog.getLatestDialog();
        await(() -> !copying.isShowing());

        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        // The first click without a type is refused with this toast, which shows the type is
        // required.
        assertEquals("Select Record Type", ShadowToast.getTextOfLatestToast());
        ((Spinner) upload.findViewById(R.id.recordTypeSPNR)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) upload.findViewById(R.id.healthRecordNotesET)).setText("after the visit");
        upload.findViewById(R.id.uploadHealthRecordsBTN).performClick();
        // The chooser finishing marks the end of a successful upload.
        await(chooser::isFinishing);
    }

    private static Uri image(String name) {
        // Each call makes a content Uri through TestSupport that holds the same five bytes under
        // the given name.
        return TestSupport.contentUri(name, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
    }

    /** The appointment as the app's list call returns it. */
    private JSONObject appointment(String id) throws Exception {
        // Searches the full list call for the id and fails the test with an AssertionError when it
        // is absent.
        JSONArray all = WebServiceClass.getAppointmentsService(app).getJSONArray("details");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("appointmentId").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no appointment " + id);
    }

    /** The appointment's records, through the details screen's call. */
    private JSONArray records(String id) throws Exception {
        // The static appointmentId is set first, as every record check here does, because the call
        // takes only the app context.
        AppointmntDetailsActivity.appointmentId = id;
        return WebServiceClass.getHealthRecordsData(app).getJSONArray("details");
    }

    /** The answer the server holds for the details screen's patient and doctor. */
    private String accessAnswer() throws Exception {
        // Only the first entry's "response" is read, so a single request per patient and doctor is
        // assumed.
        return WebServiceClass.checkHealthRecordAccess(app).getJSONArray("details").getJSONObject(0).getString("response");
    }

    // ------------------------------------------------------------------ helpers


    private Activity openDetails(String id) {
        Intent intent = new Intent(app, AppointmntDetailsActivity.class).putExtra("appointmentId", id);
        Activity details = Robolectric.buildActivity(AppointmntDetailsActivity.class, intent).setup().get();
        // Waits until the id label shows this appointment, which marks the details as loaded.
        await(() -> ("Appointment ID: " + id).equals(text(details, R.id.tv_apt_id_txt)));
        return details;
    }

    /** Clicks the first row of a list and returns the details screen it opens. */
    private Intent openRow(RecyclerView list) {
        TestSupport.layOut(list);
        // Clicks the row's "outer" view, where its click listener sits, rather than the item view
        // itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.outer).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppointmntDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Idling the main looper first applies any posted adapter updates before the layout pass.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return TestSupport.layOut(list);
    }
}
