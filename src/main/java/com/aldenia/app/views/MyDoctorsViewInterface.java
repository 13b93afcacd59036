/*
 * Passes a list position for a delete action, and the implementer supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface MyDoctorsViewInterface {
    void onDelete(int position);
    Context getContext();
}
