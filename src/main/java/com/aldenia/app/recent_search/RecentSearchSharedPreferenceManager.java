package com.aldenia.app.recent_search;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Get - Set methods for SharedPreference
 */

public class RecentSearchSharedPreferenceManager {

    /**
     * Every key lives in the private preferences file "recent_search". apply() writes to disk in
     * the background, but later reads in this process see the value at once.
     */
    public static void setKey(Context context, String preference, String preferenceValue) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences("recent_search", Context.MODE_PRIVATE).edit();
        preferenceEditor.putString(preference, preferenceValue);
        preferenceEditor.apply();
    }

    public static String getKey(Context context, String preference, String defaultString) {
        SharedPreferences preferences = context.getSharedPreferences("recent_search", Context.MODE_PRIVATE);
        return preferences.getString(preference, defaultString);
    }


}
