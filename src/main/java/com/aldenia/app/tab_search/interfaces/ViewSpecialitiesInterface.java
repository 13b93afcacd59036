package com.aldenia.app.tab_search.interfaces;

/**
 * Callback that opens a speciality's details, given its integer id.
 */
public interface ViewSpecialitiesInterface {
    void viewSpecialityDetails(int specialityId);
}
