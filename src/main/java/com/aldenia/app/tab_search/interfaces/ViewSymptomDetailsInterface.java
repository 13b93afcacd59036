package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a symptom's details, given its integer id.
 */
public interface ViewSymptomDetailsInterface {
    void ViewSymptomDetails(int symptomId);
}
