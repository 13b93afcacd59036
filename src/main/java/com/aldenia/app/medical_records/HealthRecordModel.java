/*
 * Holds one health record as plain strings. HealthRecordsDetails builds each instance from a
 * record's JSON, and onView and onDelete read getHealthrecordId from it to pick which record to
 * open or delete.
 */
package com.aldenia.app.medical_records;

public class HealthRecordModel {
    /**
     * count is the number of attached files written as text. locationName is not set by the
     * constructor and has no accessor, so it stays null.
     */
    String healthrecordId, healthrecordType, createdby, doctorName, clinicName, date, healthrecordNotes, createddate, locationName, count, uploadedBy;

    /**
     * The parameter order differs from the field order: createdby comes third, count ninth and
     * uploadedBy last. Because every parameter is a String, a caller that swaps two positions
     * still compiles, so arguments must follow this order.
     */
    public HealthRecordModel(String healthrecordId, String healthrecordType, String createdby, String doctorName, String clinicName, String date, String healthrecordNotes, String createddate, String count, String uploadedBy) {
        this.healthrecordId = healthrecordId;
        this.healthrecordType = healthrecordType;
        this.createdby = createdby;
        this.doctorName = doctorName;
        this.clinicName = clinicName;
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
