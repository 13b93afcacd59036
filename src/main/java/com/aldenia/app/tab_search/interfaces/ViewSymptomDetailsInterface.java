package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a symptom's details, given its row position in the list.
 */
public interface ViewSymptomDetailsInterface {
    void ViewSymptomDetails(int position);
}
