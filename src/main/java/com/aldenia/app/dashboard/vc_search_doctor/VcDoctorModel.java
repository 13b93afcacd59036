/*
 * Holds one doctor record together with clinic details as plain mutable fields. The constructor
 * sets them all at once, and getters and setters read or replace them one at a time. No value is
 * checked, trimmed or converted. Strings are stored as given, including null. The four int fields
 * are doctorId, clinicId, clinicDoctorId and isOnline; every other field is a String.
 */
package com.aldenia.app.dashboard.vc_search_doctor;

public class VcDoctorModel {
    /**
     * Each field is written only by the constructor or by its own setter; no method here derives
     * one field from another.
     */
    private int doctorId;
    private String doctorName;
    private String  doctorMobile;
    private String doctorEmail;
    private String doctorUrl;
    private String doctorGender;
    private String doctorImage;
    private String doctorFee;
    private String doctorSlot;
    private String doctorOnCall;
    /**
     * isInClinic is a String while isOnline is an int, so callers test them differently: text
     * comparison for the first, numeric comparison for the second.
     */
    private String isInClinic;
    private String doctorLicense;
    private String doctorEducation;
    private String doctorDescription;
    /**
     * Kept as raw text; any numeric reading, such as parsing a year, is left to the caller and can
     * fail there on non-numeric input.
     */
    private String doctorExperience;
    private String doctorSpecialization;
    private String doctorService;
    private String doctorLanguage;
    private int clinicId;
    private String clinicName;
    private String clinicMap;
    private String clinicAddress;
    private String clinicImage;
    private String clinicMobile;
    private String clinicEmail;
    private String clinicCode;
    private String clinicSubscription;
    /**
     * clinicDoctorId is stored beside doctorId and clinicId, but nothing in this class relates the
     * three or checks that they agree.
     */
    private int clinicDoctorId;
    private String clinicArea;
    private String clinicCity;
    private int isOnline;

    /**
     * The 31 arguments are assigned in declaration order to the field of the same name. Many
     * neighbouring parameters are Strings, so two swapped arguments still compile and silently
     * land in the wrong fields.
     */
    public VcDoctorModel(int doctorId, String doctorName, String doctorMobile, String doctorEmail, String doctorUrl, String doctorGender, String doctorImage, String doctorFee, String doctorSlot, String doctorOnCall, String isInClinic, String doctorLicense, String doctorEducation, String doctorDescription, String doctorExperience, String doctorSpecialization, String doctorService, String doctorLanguage, int clinicId, String clinicName, String clinicMap, String clinicAddress, String clinicImage, String clinicMobile, String clinicEmail, String clinicCode, String clinicSubscription, int clinicDoctorId, String clinicArea, String clinicCity, int isOnline) {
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
        this.isInClinic = isInClinic;
        this.doctorLicense = doctorLicense;
        this.doctorEducation = doctorEducation;
        this.doctorDescription = doctorDescription;
        this.doctorExperience = doctorExperience;
        this.doctorSpecialization = doctorSpecialization;
        this.doctorService = doctorService;
        this.doctorLanguage = doctorLanguage;
        this.clinicId = clinicId;
        this.clinicName = clinicName;
        this.clinicMap = clinicMap;
        this.clinicAddress = clinicAddress;
        this.clinicImage = clinicImage;
        this.clinicMobile = clinicMobile;
        this.clinicEmail = clinicEmail;
        this.clinicCode = clinicCode;
        this.clinicSubscription = clinicSubscription;
        this.clinicDoctorId = clinicDoctorId;
        this.clinicArea = clinicArea;
        this.clinicCity = clinicCity;
        this.isOnline = isOnline;
    }

    /**
     * Getters return the stored value or reference directly; because every reference field is a
     * String, which is immutable, a caller cannot change this model through a returned value.
     */
    public int getDoctorId() {
        return doctorId;
    }

    /**
     * Setters overwrite the value from the constructor with no validation, so null, empty text or
     * a negative id are accepted as given.
     */
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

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

    public String getIsInClinic() {
        return isInClinic;
    }

    public void setIsInClinic(String isInClinic) {
        this.isInClinic = isInClinic;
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

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getClinicMap() {
        return clinicMap;
    }

    public void setClinicMap(String clinicMap) {
        this.clinicMap = clinicMap;
    }

    public String getClinicAddress() {
        return clinicAddress;
    }

    public void setClinicAddress(String clinicAddress) {
        this.clinicAddress = clinicAddress;
    }

    public String getClinicImage() {
        return clinicImage;
    }

    public void setClinicImage(String clinicImage) {
        this.clinicImage = clinicImage;
    }

    public String getClinicMobile() {
        return clinicMobile;
    }

    public void setClinicMobile(String clinicMobile) {
        this.clinicMobile = clinicMobile;
    }

    public String getClinicEmail() {
        return clinicEmail;
    }

    public void setClinicEmail(String clinicEmail) {
        this.clinicEmail = clinicEmail;
    }

    public String getClinicCode() {
        return clinicCode;
    }

    public void setClinicCode(String clinicCode) {
        this.clinicCode = clinicCode;
    }

    public String getClinicSubscription() {
        return clinicSubscription;
    }

    public void setClinicSubscription(String clinicSubscription) {
        this.clinicSubscription = clinicSubscription;
    }

    public int getClinicDoctorId() {
        return clinicDoctorId;
    }

    public void setClinicDoctorId(int clinicDoctorId) {
        this.clinicDoctorId = clinicDoctorId;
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

    /**
     * isOnline is returned as the raw int; this class defines no meaning for particular values and
     * does no range check.
     */
    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
