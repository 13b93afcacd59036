/*
 * Holds one health-record entry as a mutable bean: record type, doctor, clinic, date, count and
 * who created and uploaded it, all kept as Strings. The constructor fills every field, and getters
 * and setters read or replace them one at a time without validation or conversion.
 */
package com.aldenia.app.repositories;

public class HealthRecordsList {

    /**
     * All ten arguments are Strings and are stored in the order given, so swapping two of them,
     * such as doctorId and doctor, compiles and stores each in the wrong field.
     */
    public HealthRecordsList(String id, String recordType, String doctorId, String doctor, String clinicId, String clinic, String date, String count, String createdBy, String uploadedBy) {
        this.id = id;
        this.recordType = recordType;
        this.doctorId = doctorId;
        this.doctor = doctor;
        this.clinicId = clinicId;
        this.clinic = clinic;
        this.date = date;
        this.count = count;
        this.createdBy = createdBy;
        this.uploadedBy = uploadedBy;
    }

    String id;
    String recordType;
    String doctorId;
    String doctor;
    String clinicId;
    String clinic;
    /**
     * The date is stored as plain text; no format is enforced here, so ordering or comparing
     * records by date is left to other code.
     */
    String date;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getClinic() {
        return clinic;
    }

    public String getDoctor() {
        return doctor;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setClinic(String clinic) {
        this.clinic = clinic;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * The count is text, not a number; nothing here parses it, so a value such as "3" must be
     * converted by the reader before any arithmetic.
     */
    String count;

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    String createdBy;

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    String uploadedBy;
}
