/*
 * Lets a list hand the activity the id of a tapped clinic.
 */
package com.aldenia.app.tab_search.search_clinics;

public interface ClinicBySearchInterface {

    void selectedClinicDetails(String clinicId);
}
