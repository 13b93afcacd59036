/*
 * Holds the fields of one health record as plain strings, set together by the constructor and read
 * or replaced one at a time through getters and setters. There is no validation or conversion, so
 * counts, dates and uploader codes keep whatever text the caller gave, and null is stored as
 * given.
 */
package com.aldenia.app.AppointmentDetails.health_records;

public class HealthRecordModel {

    /**
     * The fields are package-private, so classes in this package can read and write them directly
     * without the accessors.
     */
    String healthrecordId;
    String healthrecordType;
    /**
     * createdby and uploadedBy are separate fields, and setting one leaves the other unchanged;
     * date and createddate are independent in the same way.
     */
    String createdby;
    String doctorName;
    String clinicName;
    String locationName;
    String date;
    String healthrecordNotes;
    String createddate;
    /**
     * count is text, for example "3" rather than 3, so any arithmetic needs parsing by the caller.
     */
    String count;
    String uploadedBy;

    /**
     * The eleven arguments are all Strings and are assigned by position, so the compiler cannot
     * catch a swap. The first parameter, healthRecordId, fills the field healthrecordId.
     */
    public HealthRecordModel(String healthRecordId,String healthrecordType, String createdby, String doctorName, String clinicName,
                             String locationName, String date, String healthrecordNotes, String createddate, String count, String uploadedBy) {

        this.healthrecordId = healthRecordId;
        this.healthrecordType = healthrecordType;
        this.createdby = createdby;
        this.doctorName = doctorName;
        this.clinicName = clinicName;
        this.locationName = locationName;
        this.date = date;
        this.healthrecordNotes = healthrecordNotes;
        this.createddate = createddate;
        this.count = count;
        this.uploadedBy = uploadedBy;
    }

    public String getHealthrecordId() {
        return healthrecordId;
    }

    public void setHealthrecordId(String healthrecordId) {
        this.healthrecordId = healthrecordId;
    }

    public String getHealthrecordType() {
        return healthrecordType;
    }

    public void setHealthrecordType(String healthrecordType) {
        this.healthrecordType = healthrecordType;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHealthrecordNotes() {
        return healthrecordNotes;
    }

    public void setHealthrecordNotes(String healthrecordNotes) {
        this.healthrecordNotes = healthrecordNotes;
    }

    public String getCreateddate() {
        return createddate;
    }

    public void setCreateddate(String createddate) {
        this.createddate = createddate;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }
}
