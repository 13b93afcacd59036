package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a clinic's details, given its integer id.
 */
public interface ViewClinicDetailsInterface {
    void viewClinicDetails(int clinicId);
}
