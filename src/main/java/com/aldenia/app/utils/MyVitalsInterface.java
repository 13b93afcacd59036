package com.aldenia.app.utils;

import android.content.Context;

/**
 * Row actions of the vitals list, each given the row position; the implementer also supplies
 * Context.
 */
public interface MyVitalsInterface {
    void onView(int position);
    void onEdit(int position);
    void onDelete(int position);
    Context getContext();
}
