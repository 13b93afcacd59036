/*
 * Carries one search result: a clinic and one doctor working there, all as strings, set through
 * one constructor and read through getters and setters. ClinicsBySearchAdapter reads the doctor,
 * fee, address, mobile, subscription, availability and doctor-count fields to fill and configure a
 * row. It passes gender, image, specialization, service and experience on when a booking button is
 * tapped. Flags such as subscription and availability hold the text "1" or "0" rather than
 * booleans. The adapter treats an empty value or the text "null" in the mobile number and doctor
 * count as missing.
 */
package com.aldenia.app.tab_search.search_clinics;

public class ClinicsBySearchModel {


    // variables for clinic details...
    String clinicId;
    /**
     * Shown as-is as the row's clinic title.
     */
    String clinicName;
    String clinicMap;
    /**
     * Placed between area and city in the displayed address line.
     */
    String clinicAddress;
    String clinicImage;
    /**
     * Trimmed and checked for blank or "null" before the call button is shown, and used after
     * "tel:" when dialing.
     */
    String clinicMobile;
    String clinicEmail;
    /**
     * Only "1" lets the adapter show booking buttons; any other value leaves at most the separate
     * call button.
     */
    String clinicSubscription;
    /**
     * Shown first in the address line, before the street address.
     */
    String clinicArea;
    /**
     * Shown last in the address line, followed by a period.
     */
    String clinicCity;
    String clinicContactNumber;
    String clinicContactCall;
    String clinicContactSms;
    String clinicContactWhatsapp;
    String clinicIsOnline;
    String clinicIsInClinic;


    // variables for clinic doctor details...
    String doctorId;
    /**
     * Displayed with a "Dr. " prefix.
     */
    String doctorName;
    String doctorMobile;
    String doctorUrl;
    /**
     * Displayed with "/-" appended, without any numeric formatting.
     */
    String doctorFee;
    /**
     * "1" takes priority over the online and in-clinic flags when the adapter picks the booking
     * button.
     */
    String doctorOnCall;
    /**
     * Combined with doctorIsInClinic: both "1" means "Book", this alone "1" means "Book Online".
     */
    String doctorIsOnline;
    /**
     * Alone "1", with doctorIsOnline "0", gives "Book In-Clinic".
     */
    String doctorIsInClinic;
    String doctorSpecialization;
    /**
     * An empty value hides the experience row; a null value makes isEmpty throw during binding,
     * which the adapter's catch swallows.
     */
    String doctorExperience;
    /**
     * Must be whole-number text for parseInt; blank or "null" leaves the count text unset.
     */
    String noOfDoctors;
    /**
     * Not shown on the row; it is read only when a booking button is tapped.
     */
    String doctorGender;
    String doctorImage;
    String doctorService;

    /**
     * Takes thirty String parameters in a fixed order, sixteen clinic values then fourteen doctor
     * values. Since every parameter is a String, arguments in the wrong order still compile, so
     * callers must follow this order exactly.
     */
    public ClinicsBySearchModel(String clinicId, String clinicName, String clinicMap, String clinicAddress,
                                String clinicImage, String clinicMobile, String clinicEmail, String clinicSubscription,
                                String clinicArea, String clinicCity, String clinicContactNumber, String clinicContactCall,
                                String clinicContactSms, String clinicContactWhatsapp, String clinicIsOnline, String clinicIsInClinic,
                                String doctorId, String doctorName, String doctorMobile, String doctorUrl, String doctorFee, String doctorOnCall,
                                String doctorIsOnline, String doctorIsInClinic, String doctorSpecialization, String doctorExperience,
                                String noOfDoctors, String doctorGender, String doctorImage, String doctorService) {
        this.clinicId = clinicId;
        this.clinicName = clinicName;
        this.clinicMap = clinicMap;
        this.clinicAddress = clinicAddress;
        this.clinicImage = clinicImage;
        this.clinicMobile = clinicMobile;
        this.clinicEmail = clinicEmail;
        this.clinicSubscription = clinicSubscription;
        this.clinicArea = clinicArea;
        this.clinicCity = clinicCity;
        this.clinicContactNumber = clinicContactNumber;
        this.clinicContactCall = clinicContactCall;
        this.clinicContactSms = clinicContactSms;
        this.clinicContactWhatsapp = clinicContactWhatsapp;
        this.clinicIsOnline = clinicIsOnline;
        this.clinicIsInClinic = clinicIsInClinic;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.doctorMobile = doctorMobile;
        this.doctorUrl = doctorUrl;
        this.doctorFee = doctorFee;
        this.doctorOnCall = doctorOnCall;
        this.doctorIsOnline = doctorIsOnline;
        this.doctorIsInClinic = doctorIsInClinic;
        this.doctorSpecialization = doctorSpecialization;
        this.doctorExperience = doctorExperience;
        this.noOfDoctors = noOfDoctors;
        this.doctorGender = doctorGender;
        this.doctorImage = doctorImage;
        this.doctorService = doctorService;
    }

    /**
     * The adapter trims this before sending it to ClinicBySearchInterface, so surrounding spaces
     * never reach the receiver.
     */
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

    /**
     * One bind calls this several times and trims each result again, so a null here throws on the
     * first trim.
     */
    public String getClinicMobile() {
        return clinicMobile;
    }

    /**
     * A new number reaches the call button's visibility only on the next bind, but the dialer
     * reads it at tap time.
     */
    public void setClinicMobile(String clinicMobile) {
        this.clinicMobile = clinicMobile;
    }

    public String getClinicEmail() {
        return clinicEmail;
    }

    public void setClinicEmail(String clinicEmail) {
        this.clinicEmail = clinicEmail;
    }

    /**
     * Compared with equals("1"), so it is case-sensitive and a null value throws.
     */
    public String getClinicSubscription() {
        return clinicSubscription;
    }

    public void setClinicSubscription(String clinicSubscription) {
        this.clinicSubscription = clinicSubscription;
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

    public String getClinicContactNumber() {
        return clinicContactNumber;
    }

    public void setClinicContactNumber(String clinicContactNumber) {
        this.clinicContactNumber = clinicContactNumber;
    }

    public String getClinicContactCall() {
        return clinicContactCall;
    }

    public void setClinicContactCall(String clinicContactCall) {
        this.clinicContactCall = clinicContactCall;
    }

    public String getClinicContactSms() {
        return clinicContactSms;
    }

    public void setClinicContactSms(String clinicContactSms) {
        this.clinicContactSms = clinicContactSms;
    }

    public String getClinicContactWhatsapp() {
        return clinicContactWhatsapp;
    }

    public void setClinicContactWhatsapp(String clinicContactWhatsapp) {
        this.clinicContactWhatsapp = clinicContactWhatsapp;
    }

    public String getClinicIsOnline() {
        return clinicIsOnline;
    }

    public void setClinicIsOnline(String clinicIsOnline) {
        this.clinicIsOnline = clinicIsOnline;
    }

    public String getClinicIsInClinic() {
        return clinicIsInClinic;
    }

    public void setClinicIsInClinic(String clinicIsInClinic) {
        this.clinicIsInClinic = clinicIsInClinic;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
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

    public String getDoctorUrl() {
        return doctorUrl;
    }

    public void setDoctorUrl(String doctorUrl) {
        this.doctorUrl = doctorUrl;
    }

    public String getDoctorFee() {
        return doctorFee;
    }

    public void setDoctorFee(String doctorFee) {
        this.doctorFee = doctorFee;
    }

    /**
     * Compared with equals("1") only when the subscription is "1".
     */
    public String getDoctorOnCall() {
        return doctorOnCall;
    }

    public void setDoctorOnCall(String doctorOnCall) {
        this.doctorOnCall = doctorOnCall;
    }

    public String getDoctorIsOnline() {
        return doctorIsOnline;
    }

    public void setDoctorIsOnline(String doctorIsOnline) {
        this.doctorIsOnline = doctorIsOnline;
    }

    public String getDoctorIsInClinic() {
        return doctorIsInClinic;
    }

    public void setDoctorIsInClinic(String doctorIsInClinic) {
        this.doctorIsInClinic = doctorIsInClinic;
    }

    public String getDoctorSpecialization() {
        return doctorSpecialization;
    }

    public void setDoctorSpecialization(String doctorSpecialization) {
        this.doctorSpecialization = doctorSpecialization;
    }

    public String getDoctorExperience() {
        return doctorExperience;
    }

    public void setDoctorExperience(String doctorExperience) {
        this.doctorExperience = doctorExperience;
    }

    /**
     * Returned as text; the adapter does the parsing, not this class.
     */
    public String getNoOfDoctors() {
        return noOfDoctors;
    }

    public void setNoOfDoctors(String noOfDoctors) {
        this.noOfDoctors = noOfDoctors;
    }

    /**
     * Read only at click time and forwarded unchanged to the booking callback.
     */
    public String getDoctorGender() {
        return doctorGender;
    }

    /**
     * Because the click handlers read the model when tapped, a new gender reaches the callback
     * without rebinding the row.
     */
    public void setDoctorGender(String doctorGender) {
        this.doctorGender = doctorGender;
    }

    /**
     * Forwarded with a booking tap; the row itself shows no image from this field.
     */
    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    /**
     * Read at click time and forwarded as the service argument of selectedClinic.
     */
    public String getDoctorService() {
        return doctorService;
    }

    /**
     * As with the other click-time fields, a change here is seen by the next booking tap even
     * though the row is not rebound.
     */
    public void setDoctorService(String doctorService) {
        this.doctorService = doctorService;
    }
}
