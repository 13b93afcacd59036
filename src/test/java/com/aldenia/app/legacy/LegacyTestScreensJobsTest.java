/*
 * Builds the call-launcher screen, two simple test screens and the SMS code receiver in
 * Robolectric. Each is checked by what it starts, shows or hands on when a button is pressed or a
 * message arrives. The SMS test builds raw PDUs with deliverPdu, so the receiver parses a message
 * the way it arrives from the platform. It reads the result through the receiver's static listener
 * hook and unbinds the hook after the checks.
 */
package com.aldenia.app.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.aldenia.app.OtpAutoRead.SMSListener;
import com.aldenia.app.R;
import com.aldenia.app.TestActivity;
import com.aldenia.app.agora.StaringActivity;
import com.aldenia.app.agora.VideoChatViewActivity;
import com.aldenia.app.agora.VoiceChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The test screens and the SMS code reader. */
@RunWith(RobolectricTestRunner.class)
public class LegacyTestScreensJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void staringButtonsOpenTheCallScreens() {
        // Makes startActivity fail for activities not declared in the manifest, so the test also
        // shows both call screens are registered.
        shadowOf(app).checkActivities(true);
        StaringActivity staring = Robolectric.buildActivity(StaringActivity.class).setup().get();
        staring.findViewById(R.id.audioBTN).performClick();
        Intent audio = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceChatViewActivity.class.getName(), audio.getComponent().getClassName());
        // The extra keys are the public constants on StaringActivity, read back here under the
        // same names.
        assertEquals("audio", audio.getStringExtra(StaringActivity.channelMessage));
        staring.findViewById(R.id.videoBTN).performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoChatViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(1, video.getIntExtra(StaringActivity.profileMessageVideo, 0));
    }

    @Test
    public void testScreensShowAndAnswerTheirButtons() {
        Activity list = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The list test screen is only checked to set up and have a content view.
        assertNotNull(list.findViewById(android.R.id.content));

        Activity socket = Robolectric.buildActivity(com.aldenia.app.sockets.TestActivity.class).setup().get();
        socket.findViewById(R.id.connectButton).performClick();
        // The connect button's toast is compared with its text spelled exactly as the app has it.
        assertEquals("SUbmit", ShadowToast.getTextOfLatestToast());
        TextView response = socket.findViewById(R.id.responseTextView);
        // Seeded text gives the clear button something to remove.
        response.setText("old");
        socket.findViewById(R.id.clearButton).performClick();
        assertEquals("", response.getText().toString());
    }

    @Test
    public void smsListenerHandsTheSixDigitCodeToItsListener() {
        // A one-element array lets the listener lambda hand its code back to the test.
        String[] got = new String[1];
        SMSListener.bindListener(otp -> got[0] = otp);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("Your code is 482913. Valid 10 min")});
        // The receiver must pull the six-digit run out of the message body and pass only those
        // digits.
        new SMSListener().onReceive(app, sms);
        assertEquals("482913", got[0]);

        new SMSListener().onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{deliverPdu("no code here")}));
        // A message without a code passes an empty string, not null, and overwrites the earlier
        // code.
        assertEquals("", got[0]);
        // The listener hook is static, so it is unbound here and no later test receives this
        // lambda.
        SMSListener.unbindListener();
    }

    /** A GSM SMS-DELIVER PDU in UCS-2 from 9876543210. */
    private static byte[] deliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UTF-16BE takes two bytes per character; "no code here" has 12 characters, so the body is
        // 24 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(10);
        pdu.write(0x81);
        pdu.writeBytes(new byte[]{(byte) 0x89, 0x67, 0x45, 0x23, 0x01});
        pdu.write(0x00);
        pdu.write(0x08);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00});
        // The user-data length written here is the body's byte count, as a single byte.
        pdu.write(body.length);
        pdu.writeBytes(body);
        return pdu.toByteArray();
    }
}
