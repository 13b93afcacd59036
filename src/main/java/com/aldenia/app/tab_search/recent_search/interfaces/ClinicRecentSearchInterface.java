/*
 * Callback for clinic recent-search rows, given the parsed id and the full stored string.
 */
package com.aldenia.app.tab_search.recent_search.interfaces;

public interface ClinicRecentSearchInterface {
    void RS_clinicDetails(String id, String name);
}
