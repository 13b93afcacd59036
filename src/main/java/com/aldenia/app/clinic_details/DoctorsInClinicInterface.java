/*
 * Callback through which the adapter reports a button's action code together with the chosen
 * doctor's details.
 */
package com.aldenia.app.clinic_details;

import java.util.ArrayList;

public interface DoctorsInClinicInterface {
    void selectedDoctorInfo(int position, String str, ArrayList<DoctorsInClinicModel> doctorsInClinicModels, String doctorId, String gender, String image, String speciality, String services, String experience);
}
