package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a doctor's details, given its row position in the list.
 */
public interface ViewDoctorDetailsInterface {
    void viewDoctorDetails(int position);
}
