/*
 * Plain holder for one upcoming appointment. It forwards every argument unchanged to
 * AppointmentsList and fills only the walk-in slot itself, so it offers the same getters as
 * AppointmentsList.
 */
package com.aldenia.app.repositories;

/** One upcoming appointment of the patient: an AppointmentsList without isWalkin. */
public class AppointmentUPcomingList extends AppointmentsList {

    public AppointmentUPcomingList(String appointmentId, String doctorName, String clinicName, String appointmentDate, String appointmentTime, String clinicId, String doctorId, String appointmentStatus, String patientName, String patientId, String doctorUrl, String speciality, String doctorImage, String doctorGender, String doctorStatus, String isOnline, String callType, String channelName, String appId, int doctorFreeFollowup, String clinicAddress, String clinicFee, String docServices, String docExperience, String patientAge, String patientGender, String reasonForVisit) {
        // Passes null as isWalkin and the other 27 arguments in the same order, so getIsWalkin()
        // returns null for every upcoming appointment and callers must check for null before
        // comparing it.
        super(null, appointmentId, doctorName, clinicName, appointmentDate, appointmentTime, clinicId, doctorId, appointmentStatus, patientName, patientId, doctorUrl, speciality, doctorImage, doctorGender, doctorStatus, isOnline, callType, channelName, appId, doctorFreeFollowup, clinicAddress, clinicFee, docServices, docExperience, patientAge, patientGender, reasonForVisit);
    }
}
