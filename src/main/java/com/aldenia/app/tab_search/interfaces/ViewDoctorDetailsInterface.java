package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a doctor's details, given its integer id.
 */
public interface ViewDoctorDetailsInterface {
    void viewDoctorDetails(int doctorId);
}
