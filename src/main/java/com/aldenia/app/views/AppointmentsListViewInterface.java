/*
 * Passes a chosen list position to the implementer, which also supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface AppointmentsListViewInterface {
    void viewAppointment(int position);
    Context getContext();
}
