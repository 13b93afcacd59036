/*
 * Declares a callback that receives an appointment id and its new integer state.
 */
package com.aldenia.app.appointments;

public interface AppointmentStateChangeListerner {

      public void changeState(String appointmentId,int state);
}
