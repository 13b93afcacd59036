/*
 * Passes a chosen position, a clinic id and the ClinicsList list it came from, and the implementer
 * supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

import com.aldenia.app.repositories.ClinicsList;

import java.util.ArrayList;

public interface ClinicSelectionAvailableTypeInterface {

    void selectClinic(int position, String clinic_id,ArrayList<ClinicsList> listArrayList);
    Context getContext();
}
