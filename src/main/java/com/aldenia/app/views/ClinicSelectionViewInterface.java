/*
 * Passes the selected position to the implementer, which also supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface ClinicSelectionViewInterface {
    void selectClinic(int position);
    Context getContext();
}
