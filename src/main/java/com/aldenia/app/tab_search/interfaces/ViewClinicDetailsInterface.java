package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a clinic's details, given its row position in the list.
 */
public interface ViewClinicDetailsInterface {
    void viewClinicDetails(int position);
}
