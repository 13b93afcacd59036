package com.aldenia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All the shared preferences are handled in this class
 */

public class AldeNiaSharedPreferenceManager {

    public static Context preferencesContext;

    /**
     * This method will set the value to the key using sharedpreferences.
     *
     * @param context (Context of the activity)
     * @param key     (name/key i.e String)
     * @param value   (value to store for the key)
     */
    public static void setKey(Context context, String key, String value) {
        // Every method opens the same "Aldenia" file in MODE_PRIVATE. Renaming it in
        // one place would hide values written through the other methods.
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = mPrefs.edit();
        prefsEdit.putString(key, value);
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        prefsEdit.apply();
    }


    public static void setKey(Context context, String key, boolean value) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = mPrefs.edit();
        prefsEdit.putBoolean(key, value);
        prefsEdit.apply();
    }

    /**
     * An int argument resolves to this long overload, not the float one: setKey(ctx, k, 5) stores
     * a long 5.
     */
    public static void setKey(Context context, String key, long value) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = mPrefs.edit();
        prefsEdit.putLong(key, value);
        prefsEdit.apply();
    }

    public static void setKey(Context context, String key, float value) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEdit = mPrefs.edit();
        prefsEdit.putFloat(key, value);
        prefsEdit.apply();
    }


    /**
     * This method will get the value associated with the key using sharedpreferences.
     *
     * @param key          (value to retrieve will be this key)
     * @param context      (Context of the activity)
     * @param defaultValue (default value in case the key is not stored)
     * @return the Values associated with the key
     */
    public static String getKey(Context context, String key, String defaultValue) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        return mPrefs.getString(key, defaultValue);
    }

    /**
     * An int default also resolves here. Reading a key with a getter of a different type than it
     * was stored with throws ClassCastException, so a value saved through the String setKey can't
     * be read here.
     */
    public static long getKey(Context context, String key, long defaultValue) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        return mPrefs.getLong(key, defaultValue);
    }

    public static float getKey(Context context, String key, float defaultValue) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        return mPrefs.getFloat(key, defaultValue);
    }
    public static boolean getKey(Context context, String key, boolean defaultValue) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        return mPrefs.getBoolean(key, defaultValue);
    }

    /**
     * This will clear the sharedpreference data that has been added for all key-value pairs
     *
     * @param context (Context of the activity)
     */
    public static void clearKeys(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("Aldenia", Context.MODE_PRIVATE);
        // Unlike the setters, commit() writes synchronously. It removes every key in the file
        // whatever its type, and its boolean result is ignored.
        mPrefs.edit().clear().commit();

    }
}
