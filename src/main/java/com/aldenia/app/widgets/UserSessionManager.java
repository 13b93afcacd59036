/*
 * Sets a login flag to true in a private SharedPreferences file named by PREFER_NAME.
 */
package com.aldenia.app.widgets;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Marks the user as logged in, in its own preference file.
 */
public class UserSessionManager {

    private static final String PREFER_NAME = "AldeniaSession";
    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    private final SharedPreferences pref;

    public UserSessionManager(Context context) {
        pref = context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);
    }

    public void createUserLoginSession() {
        // apply updates memory at once and writes to disk in the background.
        pref.edit().putBoolean(IS_USER_LOGIN, true).apply();
    }
}
