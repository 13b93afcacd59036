/*
 * Plain holder for one doctor search result. The constructor stores 17 Strings in declaration
 * order and getters return them unchanged, so flags such as onCall, isOnline and isInClinic keep
 * whatever text the caller passed. Only some fields have getters; the rest are reachable only by
 * code in this package.
 */
package com.aldenia.app.repositories;

/**
 * One doctor found by a doctor search. Every value is kept as the raw String it was given.
 */
public class SearchDoctorsList {
    /**
     * license, education, clinicSubscription, onCall, isOnline and isInClinic have no getters, so
     * only classes in this package can read them directly.
     */
    String id, name, nameUrl, image, license, education, experience, specialization, clinicSubscription, clinicName, clinicArea, doctorGender, onCall, isOnline, isInClinic, city, docLangName;

    /**
     * city (the clinic city) comes after isInClinic, and the joined language names come last.
     */
    public SearchDoctorsList(String id, String name, String nameUrl, String image, String license, String education, String experience, String specialization, String clinicSubscription, String clinicName, String clinicArea, String doctorGender, String onCall, String isOnline, String isInClinic, String city, String docLangName) {
        // Plain assignments with no null or format checks; a swapped argument at the call site
        // goes unnoticed because every parameter is a String.
        this.id = id;
        this.name = name;
        this.nameUrl = nameUrl;
        this.image = image;
        this.license = license;
        this.education = education;
        this.experience = experience;
        this.specialization = specialization;
        this.clinicSubscription = clinicSubscription;
        this.clinicName = clinicName;
        this.clinicArea = clinicArea;
        this.doctorGender = doctorGender;
        this.onCall = onCall;
        this.isOnline = isOnline;
        this.isInClinic = isInClinic;
        this.city = city;
        this.docLangName = docLangName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameUrl() {
        return nameUrl;
    }

    public String getImage() {
        return image;
    }

    public String getExperience() {
        return experience;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getClinicArea() {
        return clinicArea;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns the joined language text as given; it is not split back into separate names here.
     */
    public String getDocLangName() {
        return docLangName;
    }
}
