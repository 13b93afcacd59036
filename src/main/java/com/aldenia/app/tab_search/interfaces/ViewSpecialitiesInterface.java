package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a speciality's details, given its row position in the list.
 */
public interface ViewSpecialitiesInterface {
    void viewSpecialityDetails(int position);
}
