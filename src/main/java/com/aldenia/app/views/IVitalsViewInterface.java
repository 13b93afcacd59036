/*
 * Passes list positions for edit and delete actions, and the implementer supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface IVitalsViewInterface {
    void onEdit(int position);
    void onDelete(int position);
    Context getContext();
}
