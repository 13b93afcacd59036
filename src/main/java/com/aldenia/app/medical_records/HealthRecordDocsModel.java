/*
 * Holds one doctor entry for health records: two doctor ids, a display name and a list of doctor
 * names. Each value is read and written only through plain getters and setters, with no checks.
 */
package com.aldenia.app.medical_records;

import java.util.ArrayList;

public class HealthRecordDocsModel {
    String userDoctorId;
    String clinicDoctorId;
    String doctorName;

    /**
     * The setter stores the caller's list reference and the getter returns it, so changes to that
     * list show through the model.
     */
    private ArrayList<String> doctorNameArray;

    public String getUserDoctorId() {
        return userDoctorId;
    }

    public void setUserDoctorId(String userDoctorId) {
        this.userDoctorId = userDoctorId;
    }

    public String getClinicDoctorId() {
        return clinicDoctorId;
    }

    public void setClinicDoctorId(String clinicDoctorId) {
        this.clinicDoctorId = clinicDoctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public ArrayList<String> getDoctorNameArray() {
        return doctorNameArray;
    }

    public void setDoctorNameArray(ArrayList<String> doctorNameArray) {
        this.doctorNameArray = doctorNameArray;
    }
}
