package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a service's details, given its integer id.
 */
public interface ViewServicesDetailsInterface {
    void ViewServicesDetails(int serviceId);
}
