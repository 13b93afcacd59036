package com.aldenia.app.repositories;

/**
 * One upcoming appointment of the patient. Every value except doctorFreeFollowup is kept as the raw
 * String it was given.
 */
public class AppointmentUPcomingList {
    String appointmentId, doctorName, clinicName, appointmentDate, appointmentTime, clinicId, doctorId, appointmentStatus, patientName, patientId, doctorUrl, speciality, doctorImage, doctorGender, doctorStatus, isOnline, callType, channelName, appId;
    int doctorFreeFollowup;
    String clinicAddress, clinicFee, docServices, docExperience, patientAge, patientGender, reasonForVisit;

    /**
     * Same order as AppointmentsList without its leading isWalkin: appointmentId is the appointment
     * code, appId the record id, and doctorFreeFollowup the only int.
     */
    public AppointmentUPcomingList(String appointmentId, String doctorName, String clinicName, String appointmentDate, String appointmentTime, String clinicId, String doctorId, String appointmentStatus, String patientName, String patientId, String doctorUrl, String speciality, String doctorImage, String doctorGender, String doctorStatus, String isOnline, String callType, String channelName, String appId, int doctorFreeFollowup, String clinicAddress, String clinicFee, String docServices, String docExperience, String patientAge, String patientGender, String reasonForVisit) {
        this.appointmentId = appointmentId;
        this.doctorName = doctorName;
        this.clinicName = clinicName;
        this.appointmentDate = appointmentDate;
        this.appointmentTime = appointmentTime;
        this.clinicId = clinicId;
        this.doctorId = doctorId;
        this.appointmentStatus = appointmentStatus;
        this.patientName = patientName;
        this.patientId = patientId;
        this.doctorUrl = doctorUrl;
        this.speciality = speciality;
        this.doctorImage = doctorImage;
        this.doctorGender = doctorGender;
        this.doctorStatus = doctorStatus;
        this.isOnline = isOnline;
        this.callType = callType;
        this.channelName = channelName;
        this.appId = appId;
        this.doctorFreeFollowup = doctorFreeFollowup;
        this.clinicAddress = clinicAddress;
        this.clinicFee = clinicFee;
        this.docServices = docServices;
        this.docExperience = docExperience;
        this.patientAge = patientAge;
        this.patientGender = patientGender;
        this.reasonForVisit = reasonForVisit;
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getClinicId() {
        return clinicId;
    }

    public String getClinicAddress() {
        return clinicAddress;
    }

    public String getClinicFee() {
        return clinicFee;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorUrl() {
        return doctorUrl;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    public String getDoctorStatus() {
        return doctorStatus;
    }

    public String getDocServices() {
        return docServices;
    }

    public String getDocExperience() {
        return docExperience;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getCallType() {
        return callType;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public String getPatientGender() {
        return patientGender;
    }

    public String getReasonForVisit() {
        return reasonForVisit;
    }
}
