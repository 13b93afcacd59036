package com.aldenia.app.tab_search.search_clinics;

import java.util.ArrayList;

public interface ClinicSearchDoctorDetailsInterface {

    /**
     * The activity reads position as an index into list.
     */
    void selectedClinic(int position, String action, ArrayList<ClinicsBySearchModel> list,
                               String doctorId,String doctorGender,String doctorImage,String doctorSpeciality,
                               String doctorService,String doctorExperiance);
}
