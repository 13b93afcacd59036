/*
 * Holds one doctor search result as plain strings, pairing the doctor's details with one clinic's
 * details and booking flags. The single constructor takes all 27 values in its own order. That
 * order starts with doctorId and differs from the order the fields are declared in, so callers
 * must match the parameter list, not the field list. Each getter returns its field, and each
 * setter replaces it with no checks or conversion. The fields are package-private, so code in the
 * same package can also read or write them directly.
 */
package com.aldenia.app.tab_search.search_doctors;

public class DoctorsBySearchModel {
    String doctorName;
    String doctorMobile;
    String doctorEmail;
    /**
     * Trimmed and sent to DoctorBySearchInterface when its row or clinic count is tapped; the
     * adapter reads it again at tap time, so a change here shows on the next tap.
     */
    String doctorUrl;
    String doctorGender;
    String doctorImage;
    /**
     * Shown as given with "/-" appended, so "500" reads "500/-"; no number formatting is applied.
     */
    String doctorFee;
    String doctorSlot;
    /**
     * With a subscription of "1", exactly "1" here replaces every booking option with the
     * "Available / On Request" button.
     */
    String doctorOnCall;
    String doctorLicense;
    String doctorEducation;
    String doctorDescription;
    /**
     * An empty string hides the experience block; a null makes the adapter's isEmpty call throw
     * and abandons the rest of that row's bind.
     */
    String doctorExperience;
    String doctorSpecialization;
    String doctorService;
    String doctorLanguage;

    String clinicId;
    String clinicName;
    String clinicArea;
    String clinicCity;
    /**
     * isOnline and isInClinic are compared with "1" and "0", ignoring case; together they pick
     * between "Book", "Book Online", "Book In-Clinic" or the call button.
     */
    String isOnline;
    String isInClinic;
    /**
     * Only the exact text "1" enables the booking buttons; any other value, including " 1", leaves
     * at most the call button.
     */
    String clinicSubscription;
    String doctorId;
    /**
     * Numeric text parsed with Integer.parseInt at bind time; empty or "null" leaves the label
     * unset, while other non-numeric text aborts the row's bind.
     */
    String noOfClinics;
    /**
     * Counts as present only if, trimmed, it is non-empty and not the word "null"; only then can
     * the "Call Clinic" button appear.
     */
    String clinicContactNumber;
    String clinicAddress;

    public DoctorsBySearchModel(String doctorId, String doctorName, String doctorMobile, String doctorEmail,
                                String doctorUrl, String doctorGender, String doctorImage, String doctorFee,
                                String doctorSlot, String doctorOnCall, String doctorLicense, String doctorEducation,
                                String doctorDescription, String doctorExperience, String doctorSpecialization,
                                String doctorService, String doctorLanguage, String clinicId, String clinicName,
                                String clinicArea, String clinicCity, String isOnline, String isInClinic,
                                String clinicSubscription, String noOfClinics, String clinicContactNumber, String clinicAddress) {
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.doctorMobile = doctorMobile;
        this.doctorEmail = doctorEmail;
        this.doctorUrl = doctorUrl;
        this.doctorGender = doctorGender;
        this.doctorImage = doctorImage;
        this.doctorFee = doctorFee;
        this.doctorSlot = doctorSlot;
        this.doctorOnCall = doctorOnCall;
        this.doctorLicense = doctorLicense;
        this.doctorEducation = doctorEducation;
        this.doctorDescription = doctorDescription;
        this.doctorExperience = doctorExperience;
        this.doctorSpecialization = doctorSpecialization;
        this.doctorService = doctorService;
        this.doctorLanguage = doctorLanguage;

        this.clinicId = clinicId;
        this.clinicName = clinicName;
        this.clinicArea = clinicArea;
        this.clinicCity = clinicCity;
        this.isOnline = isOnline;
        this.isInClinic = isInClinic;
        this.clinicSubscription = clinicSubscription;
        this.noOfClinics = noOfClinics;
        this.clinicContactNumber = clinicContactNumber;
        this.clinicAddress = clinicAddress;
    }

    /**
     * Plain field access from here down; the adapter reads most of these once per bind, so a
     * setter's effect shows only after the row is bound again.
     */
    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorMobile() {
        return doctorMobile;
    }

    public void setDoctorMobile(String doctorMobile) {
        this.doctorMobile = doctorMobile;
    }

    public String getDoctorEmail() {
        return doctorEmail;
    }

    public void setDoctorEmail(String doctorEmail) {
        this.doctorEmail = doctorEmail;
    }

    public String getDoctorUrl() {
        return doctorUrl;
    }

    public void setDoctorUrl(String doctorUrl) {
        this.doctorUrl = doctorUrl;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    public void setDoctorGender(String doctorGender) {
        this.doctorGender = doctorGender;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    public String getDoctorFee() {
        return doctorFee;
    }

    public void setDoctorFee(String doctorFee) {
        this.doctorFee = doctorFee;
    }

    public String getDoctorSlot() {
        return doctorSlot;
    }

    public void setDoctorSlot(String doctorSlot) {
        this.doctorSlot = doctorSlot;
    }

    public String getDoctorOnCall() {
        return doctorOnCall;
    }

    public void setDoctorOnCall(String doctorOnCall) {
        this.doctorOnCall = doctorOnCall;
    }

    public String getDoctorLicense() {
        return doctorLicense;
    }

    public void setDoctorLicense(String doctorLicense) {
        this.doctorLicense = doctorLicense;
    }

    public String getDoctorEducation() {
        return doctorEducation;
    }

    public void setDoctorEducation(String doctorEducation) {
        this.doctorEducation = doctorEducation;
    }

    public String getDoctorDescription() {
        return doctorDescription;
    }

    public void setDoctorDescription(String doctorDescription) {
        this.doctorDescription = doctorDescription;
    }

    public String getDoctorExperience() {
        return doctorExperience;
    }

    public void setDoctorExperience(String doctorExperience) {
        this.doctorExperience = doctorExperience;
    }

    public String getDoctorSpecialization() {
        return doctorSpecialization;
    }

    public void setDoctorSpecialization(String doctorSpecialization) {
        this.doctorSpecialization = doctorSpecialization;
    }

    public String getDoctorService() {
        return doctorService;
    }

    public void setDoctorService(String doctorService) {
        this.doctorService = doctorService;
    }

    public String getDoctorLanguage() {
        return doctorLanguage;
    }

    public void setDoctorLanguage(String doctorLanguage) {
        this.doctorLanguage = doctorLanguage;
    }

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getClinicArea() {
        return clinicArea;
    }

    public void setClinicArea(String clinicArea) {
        this.clinicArea = clinicArea;
    }

    public String getClinicCity() {
        return clinicCity;
    }

    public void setClinicCity(String clinicCity) {
        this.clinicCity = clinicCity;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getIsInClinic() {
        return isInClinic;
    }

    public void setIsInClinic(String isInClinic) {
        this.isInClinic = isInClinic;
    }

    public String getClinicSubscription() {
        return clinicSubscription;
    }

    public void setClinicSubscription(String clinicSubscription) {
        this.clinicSubscription = clinicSubscription;
    }

    public String getDoctorId() {
        return doctorId;
    }

    /**
     * The adapter captures this id at bind time and passes that copy on button taps, so a later
     * change reaches the callback only after a rebind.
     */
    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getNoOfClinics() {
        return noOfClinics;
    }

    public void setNoOfClinics(String noOfClinics) {
        this.noOfClinics = noOfClinics;
    }

    public String getClinicContactNumber() {
        return clinicContactNumber;
    }

    public void setClinicContactNumber(String clinicContactNumber) {
        this.clinicContactNumber = clinicContactNumber;
    }

    public String getClinicAddress() {
        return clinicAddress;
    }

    public void setClinicAddress(String clinicAddress) {
        this.clinicAddress = clinicAddress;
    }
}
