/*
 * Holds one doctor's entry for the available-doctors list together with the clinics the doctor
 * sits in. Every value is set once by the constructor and no setter exists, so only the clinics
 * list, held by reference, can change afterwards.
 */
package com.aldenia.app.available_doctors;

import com.aldenia.app.repositories.ClinicsList;

import java.util.ArrayList;

/**
 * One doctor of the available-doctors list with the clinics the doctor sits in. Every value is
 * kept as the raw String it was given.
 */
public class AvailableDoctorClinicsModel {
    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    String id, name, nameUrl, image, license, education, experience, specialization, subscription,
            clinicName, clinicArea, doctorGender, onCall, isOnline, isInClinic, clinicCity, languages;
    /**
     * This is the caller's list, not a copy, so edits by either side are seen by both.
     */
    ArrayList<ClinicsList> array_clinicsList;
    String doctorService;

    /**
     * clinicCity comes after isInClinic, and the clinics list sits between languages and
     * doctorService.
     */
    public AvailableDoctorClinicsModel(String id, String name, String nameUrl, String image, String license, String education, String experience, String specialization, String subscription, String clinicName, String clinicArea, String doctorGender, String onCall, String isOnline, String isInClinic, String clinicCity, String languages, ArrayList<ClinicsList> array_clinicsList, String doctorService) {
        // All the String parameters share one type, so a swapped argument still compiles and shows
        // up only as a wrong value.
        this.id = id;
        this.name = name;
        this.nameUrl = nameUrl;
        this.image = image;
        this.license = license;
        this.education = education;
        this.experience = experience;
        this.specialization = specialization;
        this.subscription = subscription;
        this.clinicName = clinicName;
        this.clinicArea = clinicArea;
        this.doctorGender = doctorGender;
        this.onCall = onCall;
        this.isOnline = isOnline;
        this.isInClinic = isInClinic;
        this.clinicCity = clinicCity;
        this.languages = languages;
        this.array_clinicsList = array_clinicsList;
        this.doctorService = doctorService;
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

    public String getSubscription() {
        return subscription;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    public ArrayList<ClinicsList> getArray_clinicsList() {
        // Returns the stored list itself, so changes made through it change this model.
        return array_clinicsList;
    }

    public String getDoctorService() {
        return doctorService;
    }
}
