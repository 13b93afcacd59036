/*
 * Adds four patient and appointment values to the fifteen that VitalsList receives, passing those
 * fifteen to the superclass constructor in the order they arrive.
 */
package com.aldenia.app.AppointmentDetails.vitals;

import com.aldenia.app.repositories.VitalsList;

/**
 * The vitals recorded for one appointment: a VitalsList with the patient and appointment values last.
 */
public class VitalsModel extends VitalsList {
    String patientId, appointmentId, patientAge, patientGender;

    /**
     * Every argument is a String, so two swapped arguments still compile. The order must match
     * VitalsList's constructor exactly.
     */
    public VitalsModel(String id, String patientName, String date, String time, String height, String weight, String temperature, String bp, String bmi, String notes, String pulse, String blood_sugar, String smoking, String alcohol, String createdby, String patientId, String appointmentId, String patientAge, String patientGender) {
        super(id, patientName, date, time, height, weight, temperature, bp, bmi, notes, pulse, blood_sugar, smoking, alcohol, createdby);
        this.patientId = patientId;
        this.appointmentId = appointmentId;
        this.patientAge = patientAge;
        this.patientGender = patientGender;
    }

    public String getPatientGender() {
        return patientGender;
    }
}
