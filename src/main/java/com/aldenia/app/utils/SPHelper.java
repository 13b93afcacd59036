/*
 * Static helpers around Android SharedPreferences, plus a few device utilities. Each scalar or set
 * getter opens the named preference file in private mode and reads with a fixed default, and each
 * setter writes one key and commits before returning. writeList and readList store an ArrayList as
 * numbered keys plus a size key in a preference file named YourApp, so the two must stay paired.
 * The remaining methods read the screen size, check connectivity and show a simple dialog.
 */
package com.aldenia.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Set;

public class SPHelper {
    Context ctx;
    public static final String MyPREFERENCES = "GIGA_DOCS";
    public static final String MyWALLET = "GIGDA";
    public static final String CLINIC_IDS = "clinic_ids";
    public static final String CLINIC_NAMES = "clinic_names";

    /**
     * A missing key returns "", so callers cannot tell an absent value from a stored empty string.
     */
    public static String getFromSP(Context context, String sharedPreferenceName, String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY, "");
    }
    /**
     * commit writes synchronously on the calling thread, and its boolean success result is
     * discarded here.
     */
    public static void setValueToPrefs(Context context, String sharedPreferenceName, String KEY, String VALUE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY, VALUE);
        editor.commit();
    }

    /**
     * A missing key returns 0, which cannot be told apart from a stored 0.
     */
    public static int getIntFromSP(Context context, String sharedPreferenceName, String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(KEY, 0);
    }

    public static void setValueIntToPrefs(Context context, String sharedPreferenceName, String KEY, int VALUE) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(KEY, VALUE);
        editor.commit();
    }

    /**
     * The whole set replaces any earlier set stored under KEY in one commit.
     */
    public static void setArrayListValues(Context context, String sharedPreferenceName, String KEY, Set values) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putStringSet(KEY, values);
        editor.commit();
    }

    /**
     * Returns null when the key has never been written, so callers must null-check before
     * iterating.
     */
    public static Set<String> getArrayList(Context context, String sharedPreferenceName, String KEY) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(KEY, null);
    }
    /**
     * Example: writing ["a","b"] under key "x" stores x_0="a", x_1="b" and x_size=2 in the YourApp
     * file.
     */
    public static void writeList(Context con, String prefName, ArrayList<String> list, String key) {
        SharedPreferences sp = con.getSharedPreferences("YourApp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The previous size is read first so that every old indexed entry is removed. Without
        // this, shrinking a 3-item list to 2 would leave a stale x_2 behind.
        int size = sp.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++)
            editor.remove(key + "_" + i);
        for (int i = 0; i < list.size(); i++)
            editor.putString(key + "_" + i, list.get(i));
        // The removals, the new entries and the new size all go through one editor, so a single
        // commit applies them together.
        editor.putInt(key + "_size", list.size());
        editor.commit();
    }

    /**
     * The list is rebuilt from the stored size. An absent size key gives 0 and so an empty list,
     * and any missing indexed entry becomes a null element.
     */
    public static ArrayList<String> readList(Context con, String prefName, String key) {
        SharedPreferences sp = con.getSharedPreferences("YourApp", Context.MODE_PRIVATE);
        int size = sp.getInt(key + "_size", 0);
        ArrayList<String> test = new ArrayList<String>(size);
        for (int i = 0; i < size; i++)
            test.add(sp.getString(key + "_" + i, null));
        return test;
    }

    /**
     * Width in pixels, taken from the display metrics of the context's resources.
     */
    public static int getDisplaywidth(Context mActivity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        return mActivity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayheight(Context mActivity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        return mActivity.getResources().getDisplayMetrics().heightPixels;
    }
    /**
     * getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission. A null result, meaning no
     * active network, yields false.
     */
    public static boolean isNetworkConnected(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        } else
            return false;
    }

    /**
     * The message is lowercased with the default locale, so msg must not be null. The dialog can
     * be dismissed by back or outside touch, and its only button just cancels it.
     */
    public static void alertDialog(Context mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(msg.toLowerCase());
        builder.setCancelable(true);
        builder.setPositiveButton("ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
