/*
 * Receives incoming SMS broadcasts, pulls the first six-digit run out of the message text and
 * passes it to the listener registered through bindListener. The listener is a static field, so
 * one registration serves every receiver instance until unbindListener clears it.
 */
package com.aldenia.app.OtpAutoRead;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSListener extends BroadcastReceiver {
    private static Otp.OTPListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        Object[] objects = new Object[0];
        if (bundle != null) {
            objects = (Object[]) bundle.get("pdus");
        }
        if (objects != null && objects.length > 0) {
            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) objects[0]);
            String otpCode = extractOtp(smsMessage.getDisplayMessageBody());
            Otp.OTPListener listener = mListener;
            if (listener != null) {
                // Called even when no code was found, in which case otp is the empty string.
                listener.onOTPReceived(otpCode);
            }
        }


    }

    public static void bindListener(Otp.OTPListener listener) {
        mListener = listener;
    }

    public static void unbindListener() {
        mListener = null;
    }

    private String extractOtp(String message) {
        // Matches the first six consecutive digits anywhere in the text: "code 1234567" yields
        // "123456", while "12345" yields nothing.
        Pattern pattern = Pattern.compile("(\\d{6})");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }
}
