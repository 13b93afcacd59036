/*
 * Passes list positions for view and delete actions, and the implementer supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface RecordsViewInterface {
    void onView(int position);
    void onDelete(int position);
    Context getContext();
}
