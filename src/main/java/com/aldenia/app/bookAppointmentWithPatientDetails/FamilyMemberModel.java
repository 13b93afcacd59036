package com.aldenia.app.bookAppointmentWithPatientDetails;

/**
 * One family member offered as a patient-name suggestion; only name, age and gender are kept.
 */
public class FamilyMemberModel {
    String name, age, gender;

    public FamilyMemberModel(String name, String age, String gender) {
        this.name = name;
        this.age = age;
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }
}
