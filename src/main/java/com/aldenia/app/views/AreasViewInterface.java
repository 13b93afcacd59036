/*
 * Passes the position of a selected entry to the implementer, which also supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface AreasViewInterface {
    void onSelectArea(int position);
    Context getContext();
}
