package com.aldenia.app.agora;

import static com.aldenia.app.TestSupport.awaitStarted;
import static com.aldenia.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.aldenia.app.AppointmentDetails.BaseActivity.AppointmntDetailsActivity;
import com.aldenia.app.R;
import com.aldenia.app.TestSupport;
import com.aldenia.app.bookAppointmentWithPatientDetails.BookAppointmentWithPatientDetailsActivity;
import com.aldenia.app.chat.ChatActivity;
import com.aldenia.app.dashboard_descriptions.DescriptionActivity;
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
import java.time.LocalDate;

/** Join a call, chat with the doctor, rate the call. */
@RunWith(RobolectricTestRunner.class)
public class VirtualConsultationJobsTest {
    private static int bookings;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void picasso() {
        TestSupport.picasso();
    }

    /** The video tap on the appointment opens the call once the doctor has rung; the call reports its status and hang-up leads to feedback. */
    @Test
    public void joinVideoCallThenHangUpToFeedback() throws Exception {
        TestSupport.signIn();
        String id = bookVideoAppointment();
        // The doctor's side rings by audio, which marks the appointment's call type.
        WebServiceClass.putVoipStatusService(app, "audio call", id);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity details = openDetails(id);
        details.findViewById(R.id.ll_videoBTN).performClick();
        Intent call = awaitStarted(VideoChatViewActivity.class);
        assertEquals("apt" + id, call.getStringExtra("key-calling-channel"));

        VideoChatViewActivity screen = Robolectric.buildActivity(VideoChatViewActivity.class, call).setup().get();
        TestSupport.await(() -> "Waiting".equals(TestSupport.server().callStatus(id)));
        assertEquals("Waiting for the doctor to join...", text(screen, R.id.tv_call_status));
        screen.findViewById(R.id.btn_end_call).performClick();
        Intent feedback = awaitStarted(AudioVideoFeedbackActivity.class);
        assertEquals(id, feedback.getStringExtra("appId"));
        assertTrue(screen.isFinishing());
        // Nobody answered, so the appointment goes back to "new".
        TestSupport.await(() -> "new".equals(TestSupport.server().callStatus(id)));
    }

    /** Rule: before the call window (and before the doctor rings) a tap shows the notice; the voice screen joins with its caller's keys. */
    @Test
    public void earlyTapShowsNoticeAndVoiceCallJoins() throws Exception {
        TestSupport.signIn();
        String id = bookVideoAppointment();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openDetails(id).findViewById(R.id.videoIV).performClick();
        assertEquals("Video Consultation", awaitStarted(DescriptionActivity.class).getStringExtra("title"));

        Intent voice = new Intent(app, VoiceChatViewActivity.class)
                .putExtra(AppointmntDetailsActivity.channelMessage, "apt" + id).putExtra("appId", id).putExtra("appointmentId", id);
        VoiceChatViewActivity screen = Robolectric.buildActivity(VoiceChatViewActivity.class, voice).setup().get();
        TestSupport.await(() -> "Waiting".equals(TestSupport.server().callStatus(id)));
        screen.onBackPressed();
        assertEquals(id, awaitStarted(AudioVideoFeedbackActivity.class).getStringExtra("appId"));
    }

    /** Chat opens from the appointment; a text is sent and an attached picture reaches the server's records. */
    @Test
    public void chatWithDoctorTextAndFile() throws Exception {
        TestSupport.signIn();
        String id = bookVideoAppointment();
        Activity details = openDetails(id);
        details.findViewById(R.id.chatBTN).performClick();
        // The first tap fetches the chat ids behind a progress dialog; the next one opens the chat.
        android.app.Dialog fetching = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> !fetching.isShowing());
        details.findViewById(R.id.chatBTN).performClick();
        Intent open = awaitStarted(ChatActivity.class);
        assertEquals("1", open.getStringExtra("enableChat"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_messages);
        int before = messages.getAdapter().getItemCount();
        ((EditText) chat.findViewById(R.id.et_message)).setText("Hello doctor");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(before + 1, messages.getAdapter().getItemCount());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());

        chat.findViewById(R.id.ib_attach).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        choose.getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        File picture = File.createTempFile("scan", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.await(() -> messages.getAdapter().getItemCount() == before + 2);

        AppointmntDetailsActivity.appointmentId = id;
        JSONArray records = WebServiceClass.getHealthRecordsData(app).getJSONArray("details");
        assertEquals(1, records.length());
        JSONObject stored = records.getJSONObject(0).getJSONArray("healthrecordFiles").getJSONObject(0);
        assertEquals(3, stored.getInt("size"));
        // The message carries the address the server gave the file, which the doctor can open.
        TestSupport.layOut(messages).findViewHolderForAdapterPosition(before + 1).itemView.findViewById(R.id.iv_chat_file).performClick();
        assertEquals(stored.getString("path"), shadowOf(chat).getNextStartedActivity().getStringExtra("imageUri"));
    }

    /** Stars and a reason are sent for the appointment, then the thank-you screen. */
    @Test
    public void rateFinishedCall() throws Exception {
        TestSupport.signIn();
        String id = bookVideoAppointment();
        AudioVideoFeedbackActivity feedback = openFeedback(id);
        RecyclerView reasons = feedback.findViewById(R.id.rv_feedback_reasons);
        assertEquals(2, reasons.getAdapter().getItemCount());
        feedback.findViewById(R.id.starFour).performClick();
        ((EditText) feedback.findViewById(R.id.otherReason)).setText("Clear advice");
        feedback.findViewById(R.id.submitFeedBack).performClick();
        awaitStarted(VcThankYouActivity.class);
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
    }

    /** Rules: no star blocks the submit; a second rating of the same call is refused with the server's message; skip goes straight to thanks. */
    @Test
    public void feedbackRulesAndRefusal() throws Exception {
        TestSupport.signIn();
        String id = bookVideoAppointment();
        AudioVideoFeedbackActivity first = openFeedback(id);
        first.findViewById(R.id.submitFeedBack).performClick();
        assertEquals("Please give Star rating...", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        first.findViewById(R.id.starTwo).performClick();
        first.findViewById(R.id.submitFeedBack).performClick();
        awaitStarted(VcThankYouActivity.class);

        AudioVideoFeedbackActivity again = openFeedback(id);
        again.findViewById(R.id.starFive).performClick();
        again.findViewById(R.id.submitFeedBack).performClick();
        TestSupport.await(() -> "Feedback already given".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.submitFeedBack).isEnabled());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        again.findViewById(R.id.skip).performClick();
        awaitStarted(VcThankYouActivity.class);
        assertTrue(again.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Books through the app's booking call: a clinic visit in two months, then a video follow-up the
     * day after, which the free follow-up makes bookable without payment. Returns the video one.
     */
    private String bookVideoAppointment() throws Exception {
        int n = bookings++;
        LocalDate day = LocalDate.now().plusDays(60 + n / 3); // clear of the booking tests' days
        book("0", day, new String[]{"09:00:00", "09:30:00", "10:00:00"}[n % 3]);
        return book("1", day.plusDays(1), new String[]{"11:00:00", "11:30:00", "20:00:00"}[n % 3]);
    }

    private String book(String online, LocalDate date, String time) throws Exception {
        B.doctorId = "1"; B.clinicId = "1"; B.patientName = "Test User"; B.mobile = ""; B.email = "";
        B.appointmentDate = date.toString(); B.appointmentTime = time; B.appointmentType = "New";
        B.online = online; B.isFreeAppointment = online.equals("1") ? "1" : "0"; B.userAge = "30";
        B.userGender = "Male"; B.complaint = "Fever"; B.pointsRedeem = "0";
        JSONObject details = WebServiceClass.postBookAppointmentervice(app).getJSONObject("details");
        assertEquals(details.toString(), "1", details.getString("status"));
        return details.getString("appointmentId");
    }

    private Activity openDetails(String id) {
        Intent intent = new Intent(app, AppointmntDetailsActivity.class).putExtra("appointmentId", id);
        Activity details = Robolectric.buildActivity(AppointmntDetailsActivity.class, intent).setup().get();
        TestSupport.await(() -> ("apt" + id).equals(AppointmntDetailsActivity.channelName));
        shadowOf(app).clearNextStartedActivities();
        return details;
    }

    private AudioVideoFeedbackActivity openFeedback(String id) {
        Intent intent = new Intent(app, AudioVideoFeedbackActivity.class).putExtra("appId", id);
        AudioVideoFeedbackActivity screen = Robolectric.buildActivity(AudioVideoFeedbackActivity.class, intent).setup().get();
        RecyclerView reasons = screen.findViewById(R.id.rv_feedback_reasons);
        TestSupport.await(() -> reasons.getAdapter() != null);
        shadowOf(app).clearNextStartedActivities();
        return screen;
    }

    /** The booking screen's fields, which the app's booking call reads. */
    private static class B extends BookAppointmentWithPatientDetailsActivity {
    }
}
