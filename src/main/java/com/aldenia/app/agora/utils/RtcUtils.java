/*
 * Builds a channel name by joining phone number and email id directly, with no separator.
 */
package com.aldenia.app.agora.utils;

public class RtcUtils {
    public static String channelName(String phoneNumber, String emailId) {
        return phoneNumber + emailId;
    }
}
