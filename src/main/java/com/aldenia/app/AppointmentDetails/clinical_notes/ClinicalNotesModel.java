/*
 * Holds the seven text values of one clinical note, set once in the constructor and read through
 * getters or directly by same-package code such as ClinicalNotesAdapter.
 */
package com.aldenia.app.AppointmentDetails.clinical_notes;

/**
 * The clinical notes of one appointment, every value kept as the String the response gave.
 */
public class ClinicalNotesModel {
    /**
     * Nothing here checks the values. ClinicalNotesAdapter is what skips the null, blank and
     * "null" parts.
     */
    String complaint, observation, investigation, diagnosis, notes, advice, createddate;

    public ClinicalNotesModel(String complaint, String observation, String investigation, String diagnosis, String notes, String advice, String createddate) {
        this.complaint = complaint;
        this.observation = observation;
        this.investigation = investigation;
        this.diagnosis = diagnosis;
        this.notes = notes;
        this.advice = advice;
        this.createddate = createddate;
    }

    public String getComplaint() {
        return complaint;
    }

    public String getObservation() {
        return observation;
    }

    public String getInvestigation() {
        return investigation;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public String getNotes() {
        return notes;
    }

    public String getAdvice() {
        return advice;
    }

    public String getCreateddate() {
        return createddate;
    }
}
