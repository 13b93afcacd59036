/*
 * Holds plain values: the constructor stores 21 strings unchanged, and 14 getters hand some of
 * them back. clinicDoctorId, email, slot, license, education, description and languages have no
 * getter. They can be read only through the package-private fields.
 */
package com.aldenia.app.clinic_details;

/**
 * One doctor sitting in a clinic, as listed on the clinic details screen. Every value is kept as
 * a String; experience is the ready-made text such as "9 Years Experience", or empty.
 */
public class DoctorsInClinicModel {
    /**
     * Every field is stored exactly as passed, with no parsing or checks. Yes/no values such as
     * isOnline stay as text and must be compared as strings.
     */
    String clinicDoctorId, id, name, mobile, email, url, gender, image, fee, slot, onCall, license,
            education, description, experience, specialization, service, languages, isOnline,
            isInClinic, clinicSubscription;

    /**
     * clinicDoctorId comes first, before the doctor id; isOnline, isInClinic and
     * clinicSubscription come last.
     */
    public DoctorsInClinicModel(String clinicDoctorId, String id, String name, String mobile, String email, String url, String gender, String image, String fee, String slot, String onCall, String license, String education, String description, String experience, String specialization, String service, String languages, String isOnline, String isInClinic, String clinicSubscription) {
        // All 21 parameters are Strings, so a call that swaps two of them still compiles. Callers
        // must match this order by position.
        this.clinicDoctorId = clinicDoctorId;
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.url = url;
        this.gender = gender;
        this.image = image;
        this.fee = fee;
        this.slot = slot;
        this.onCall = onCall;
        this.license = license;
        this.education = education;
        this.description = description;
        this.experience = experience;
        this.specialization = specialization;
        this.service = service;
        this.languages = languages;
        this.isOnline = isOnline;
        this.isInClinic = isInClinic;
        this.clinicSubscription = clinicSubscription;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUrl() {
        return url;
    }

    public String getGender() {
        return gender;
    }

    public String getImage() {
        return image;
    }

    public String getFee() {
        return fee;
    }

    public String getOnCall() {
        return onCall;
    }

    public String getExperience() {
        return experience;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getService() {
        return service;
    }

    /**
     * Returned as the raw text given to the constructor, with no conversion to a boolean.
     */
    public String getIsOnline() {
        return isOnline;
    }

    public String getIsInClinic() {
        return isInClinic;
    }

    public String getClinicSubscription() {
        return clinicSubscription;
    }
}
