package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a service's details, given its row position in the list.
 */
public interface ViewServicesDetailsInterface {
    void ViewServicesDetails(int position);
}
