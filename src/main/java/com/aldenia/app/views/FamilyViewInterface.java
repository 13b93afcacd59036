/*
 * Passes list positions for view, edit and delete actions, and the implementer supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface FamilyViewInterface {
    void onView(int position);
    void onEdit(int position);
    void onDelete(int position);
    Context getContext();
}
