/*
 * Callback through which the clinic-list adapter reports a tapped clinic action with its row,
 * action type, clinic list and doctor details, and from which a Context can be obtained.
 */
package com.aldenia.app.available_doctors;

import android.content.Context;

import com.aldenia.app.repositories.ClinicsList;

import java.util.ArrayList;

public interface AvailableDoctorClinicInterface {
   public Context getContext();

   public void selectedClinic(int position, String type, ArrayList<ClinicsList> clinicsLists,String doctor_id,
                              String doctor_gender, String doctor_image, String doctor_speciality,
                              String doctor_services, String doctor_experience);
}
