/*
 * Holds one clinic listing with its doctor as a mutable bean whose every value, including the fee
 * and the flags, is kept as a String. Values arrive through the one constructor or through setters
 * and are read back through getters. Nothing here parses, checks or derives a value; each accessor
 * only reads or writes its own field.
 */
package com.aldenia.app.repositories;

public class ClinicsList {
    /**
     * Fields have no access modifier, so any class in this package can read or write them directly
     * without going through the accessors.
     */
    String clinicId;
    String clinicName;
    String doctorId;
    String clinicAddress;
    String clinicFee;
    String clinicArea;
    String clinicCity;
    String doctorName;
    String doctorSpecilaity;
    String clinicSubscription;
    String mobile;
    /**
     * onCall, isInClinic and isOnline are flags held as raw text; no code here turns them into
     * booleans, so the meaning of each value is left to whoever reads them.
     */
    String onCall;
    String isInClinic;

    public String getIsInClinic() {
        return isInClinic;
    }

    public void setIsInClinic(String isInClinic) {
        this.isInClinic = isInClinic;
    }

    String isOnline;

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getClinicDoctorId() {
        return clinicDoctorId;
    }

    public void setClinicDoctorId(String clinicDoctorId) {
        this.clinicDoctorId = clinicDoctorId;
    }

    /**
     * Declared after its accessors; field position inside a Java class does not affect access, so
     * these getters still see this field.
     */
    String clinicDoctorId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOnCall() {
        return onCall;
    }

    public void setOnCall(String onCall) {
        this.onCall = onCall;
    }

    /**
     * The parameter order differs from the field order: doctorId comes seventh, after
     * clinicAddress, clinicFee, clinicArea and clinicCity. Because all fifteen parameters are
     * Strings, passing doctorId in third place, as the fields are listed, still compiles and
     * silently stores the doctor id as the clinic address.
     */
    public ClinicsList(String clinicId, String clinicName, String clinicAddress, String clinicFee, String clinicArea, String clinicCity, String doctorId, String doctorName, String doctorSpecilaity, String clinicSubscription, String mobile, String onCall, String isInClinic, String isOnline, String clinicDoctorId) {
        this.clinicId = clinicId;
        this.clinicName = clinicName;
        this.doctorId = doctorId;
        this.clinicAddress = clinicAddress;
        this.clinicFee = clinicFee;
        this.clinicArea = clinicArea;
        this.clinicCity = clinicCity;
        this.doctorName = doctorName;
        this.doctorSpecilaity = doctorSpecilaity;
        this.clinicSubscription = clinicSubscription;
        this.mobile = mobile;
        this.onCall = onCall;
        this.isInClinic = isInClinic;
        this.isOnline = isOnline;
        this.clinicDoctorId = clinicDoctorId;
    }

    public String getClinicSubscription() {
        return clinicSubscription;
    }

    public void setClinicSubscription(String clinicSubscription) {
        this.clinicSubscription = clinicSubscription;
    }

    public String getClinicAddress() {
        return clinicAddress;
    }

    public String getClinicFee() {
        return clinicFee;
    }

    public String getClinicArea() {
        return clinicArea;
    }

    public String getClinicCity() {
        return clinicCity;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDoctorSpecilaity() {
        return doctorSpecilaity;
    }

    public void setClinicAddress(String clinicAddress) {
        this.clinicAddress = clinicAddress;
    }

    public void setClinicArea(String clinicArea) {
        this.clinicArea = clinicArea;
    }

    public void setClinicCity(String clinicCity) {
        this.clinicCity = clinicCity;
    }

    public void setClinicFee(String clinicFee) {
        this.clinicFee = clinicFee;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public void setDoctorSpecilaity(String doctorSpecilaity) {
        this.doctorSpecilaity = doctorSpecilaity;
    }
}
