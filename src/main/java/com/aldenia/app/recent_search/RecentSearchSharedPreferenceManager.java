/*
 * Reads and writes strings in a private SharedPreferences file named "recent_search" and edits the
 * comma-separated title list kept there. setKey writes with apply, which updates the in-memory
 * values at once and saves to disk in the background.
 */
package com.aldenia.app.recent_search;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Get - Set methods for SharedPreference
 */

public class RecentSearchSharedPreferenceManager {

    public static void setKey(Context context, String preference, String preferenceValue) {
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences("recent_search", Context.MODE_PRIVATE).edit();
        preferenceEditor.putString(preference, preferenceValue);
        preferenceEditor.apply();
    }

    public static String getKey(Context context, String preference, String defaultString) {
        SharedPreferences preferences = context.getSharedPreferences("recent_search", Context.MODE_PRIVATE);
        return preferences.getString(preference, defaultString);
    }

    /**
     * The comma list without the entries equal to value: "a,b,ab" less "b" gives "a,ab".
     */
    public static String removeEntry(String data, String value) {
        ArrayList<String> entries = new ArrayList<>();
        // Entries are compared exactly and case-sensitively as whole entries, and every match is
        // removed. split drops trailing empty entries, so "a,b," less "c" yields "a,b"; the
        // surviving entries keep their order.
        for (String entry : data.split(",")) {
            if (!entry.equals(value)) {
                entries.add(entry);
            }
        }
        return TextUtils.join(",", entries);
    }


}
