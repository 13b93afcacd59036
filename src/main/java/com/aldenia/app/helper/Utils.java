package com.aldenia.app.helper;

import android.content.Context;

/**
 * Helper of the full-screen image screen, bound to a context.
 */
public class Utils {
    private final Context context;

    public Utils(Context context) {
        this.context = context;
    }
}
