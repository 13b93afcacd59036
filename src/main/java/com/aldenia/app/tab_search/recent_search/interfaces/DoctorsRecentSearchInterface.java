/*
 * Callback for doctor recent-search rows, given the parsed url and the full stored string.
 */
package com.aldenia.app.tab_search.recent_search.interfaces;

public interface DoctorsRecentSearchInterface {
    void RS_doctorDetails(String id, String name);
}
