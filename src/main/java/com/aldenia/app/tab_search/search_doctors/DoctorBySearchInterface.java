package com.aldenia.app.tab_search.search_doctors;

/**
 * Interface used to open Doctor Details for preparing Slot Booking
 */
public interface DoctorBySearchInterface {

    /**
     * Sends the route name of the selected doctor for further process
     *
     * @param nameUrl - route name of a doctor
     */
    public void selectedDoctorDetails(String nameUrl);

}
