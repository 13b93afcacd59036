/*
 * Host callbacks for the appointment list: a Context, and row taps.
 */
package com.aldenia.app.dashboard;

import android.content.Context;

public interface NextAppointmentInterface {
    Context getContext();

    void viewAppointment(int getLayOutPosition, String callType, boolean notified);
}
