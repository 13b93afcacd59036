/*
 * Holds one entry of a health-record list: ids and names for the record, doctor and clinic, plus
 * date, count, uploader codes and an editable flag. The constructor sets the values, and plain
 * getters and setters expose them with no checks.
 */
package com.aldenia.app.AppointmentDetails.health_records;

public class HealthRecordsList {
    String id;
    String recordType;
    String doctorId;
    String  doctor;
    String clinicId;
    String clinic;
    String date;
    String count;
    String createdBy;
    String uploadedBy;
    /**
     * This is a boxed Boolean, so it can be null; unboxing a null from getEditable into a boolean
     * throws NullPointerException.
     */
    Boolean isEditable;

    /**
     * Takes eleven positional arguments, ten of them Strings, so a swap such as doctorId with
     * doctor compiles without error.
     */
    public HealthRecordsList(String id, String recordType,String doctorId, String doctor,String clinicId, String clinic, String date, String count, String createdBy, String uploadedBy, Boolean isEditable){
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
        this.isEditable = isEditable;
    }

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

    public String getClinicId() {
        return clinicId;
    }

    public void setClinicId(String clinicId) {
        this.clinicId = clinicId;
    }

    public void setDoctorId(String doctorId){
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

    /**
     * getEditable and setEditable read and write the isEditable field despite the different name.
     */
    public Boolean getEditable() {
        return isEditable;
    }

    public void setEditable(Boolean editable) {
        isEditable = editable;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }
}
