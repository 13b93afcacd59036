/*
 * Keeps one user id string in a private shared-preferences file. saveUserId writes it with apply,
 * which queues the write instead of waiting for it to finish. getUserId reads the same key back
 * and returns null when nothing has been saved.
 */
package com.aldenia.app.agora.utils;

import android.content.Context;

public class SPUtils {
    private static final String SP_NAME = "openduo-sp";
    private static final String SP_KEY_USER_ID = "user-call-id";

    public static void saveUserId(Context context, String id) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY_USER_ID, id).apply();
    }

    public static String getUserId(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_KEY_USER_ID, null);
    }
}
