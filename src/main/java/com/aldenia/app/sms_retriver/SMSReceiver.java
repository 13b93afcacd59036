/*
 * Receives the SMS Retriever broadcast, reads its status, and passes the result to one registered
 * listener. On success the listener gets a six-digit code taken from the message; on timeout it
 * gets the timeout callback; network, generic and API-not-connected failures each reach the error
 * callback with their own text. The listener must be set through setOTPListener before the
 * broadcast arrives, or each result is dropped.
 */
package com.aldenia.app.sms_retriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {

    /**
     * Only one listener is kept; a later setOTPListener call replaces the earlier one.
     */
    private OTPReceiveListener otpListener;

    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status smsRetrieverStatus = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

            // A status code not listed in these cases matches no branch, so no callback runs.
            switch (smsRetrieverStatus.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String otpCode = extractOtp((String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE));
                    if (otpListener != null) {
                        otpListener.onOTPReceived(otpCode);
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    if (otpListener != null) {
                        otpListener.onOTPTimeOut();
                    }
                    break;
                case CommonStatusCodes.NETWORK_ERROR:
                    if (otpListener != null) {
                        otpListener.onOTPReceivedError("NETWORK ERROR");
                    }
                    break;
                case CommonStatusCodes.ERROR:
                    if (otpListener != null) {
                        otpListener.onOTPReceivedError("SOME THING WENT WRONG");
                    }
                    break;
                case CommonStatusCodes.API_NOT_CONNECTED:
                    if (otpListener != null) {
                        otpListener.onOTPReceivedError("API NOT CONNECTED");
                    }
                    break;
            }
        }
    }

    /**
     * Returns the first run of six digits found anywhere in the message, or an empty string, which
     * onOTPReceived then receives as is.
     */
    private String extractOtp(String smsMessage) {
        Pattern p = Pattern.compile("(\\d{6})");
        Matcher m = p.matcher(smsMessage);
        // find needs no word boundaries, so "code 1234567" yields "123456" and "code 12345" yields
        // "".
        if (m.find()) {
            return m.group(0);
        }
        return "";
    }

}
