/*
 * Receives the layout position of the appointment row the user tapped.
 */
package com.aldenia.app.appointments;

public interface UpcomingAppointmentsInterface {
    void viewUpcomingAppointmentDetails(int postion);
}
