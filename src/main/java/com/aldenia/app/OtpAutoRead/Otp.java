/*
 * Declares the callback through which an extracted one-time code is delivered.
 */
package com.aldenia.app.OtpAutoRead;

public interface Otp {

    interface OTPListener {
        void onOTPReceived(String otp);
    }
}
