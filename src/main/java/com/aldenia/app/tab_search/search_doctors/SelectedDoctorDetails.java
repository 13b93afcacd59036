/*
 * Callback for either action button, receiving the row position, an action code, the whole list
 * and bind-time doctor details.
 */
package com.aldenia.app.tab_search.search_doctors;

import java.util.ArrayList;

public interface SelectedDoctorDetails {
    public void selectedDocDetails(int position, String btnText, ArrayList<DoctorsBySearchModel> doctorsBySearchModels, String doctorId, String docGender, String docImage, String doctorSpecialization, String doctorService, String doctorExperience);
}
