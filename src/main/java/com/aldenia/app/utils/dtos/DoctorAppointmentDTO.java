/*
 * Mutable holder for one appointment record, held almost entirely as Strings. It carries the
 * appointment's identifiers, contact details, dates, status values and the display names of the
 * doctor, patient and referrer. Values arrive either through the 26-argument constructor or
 * through the no-argument constructor and setters. position and isSaved are separate per-instance
 * state that the constructor never sets.
 */
package com.aldenia.app.utils.dtos;

public class DoctorAppointmentDTO {

    /**
     * The String fields have no access modifier, so classes in this package can read and write
     * them directly and bypass the setters.
     */
    String procedure_name;

    String id;

    String phone_mobile;

    String speciality_id;

    String patient_id;

    String date_appoinment;

    String slot_time;

    String doctor_id;

    String email_id;

    String reffered_by_id;

    /**
     * status, deleted, sync_status, prescription_status and followup are Strings, so any check on
     * them compares text, not booleans or numbers.
     */
    String status;

    String date_created;

    String apo_id;

    String user_id;

    String listing_id;

    String deleted;

    String mble;

    String sync_status;

    String mobile_id;

    String prescription_status;

    String followup;

    String doctor_name;

    String speciality;

    String patient_name;

    String name_refer;

    String patient_address;

    /**
     * Not set by either constructor, so it stays 0 until setPosition is called.
     */
    private int position;

    public String getPatient_address() {
        return patient_address;
    }

    public void setPatient_address(String patient_address) {
        this.patient_address = patient_address;
    }

    public String getProcedure_name() {
        return procedure_name;
    }

    public void setProcedure_name(String procedure_name) {
        this.procedure_name = procedure_name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * isSaved defaults to false and changes only through setSaved, independent of every other
     * field.
     */
    public boolean isSaved() {
        return isSaved;
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    private boolean isSaved;

    /**
     * Leaves every String field null, position 0 and isSaved false.
     */
    public DoctorAppointmentDTO() {
    }

    /**
     * All 26 parameters are Strings, so passing them in the wrong order still compiles and
     * silently stores values in the wrong fields. The order must match the parameter list exactly,
     * ending with patient_address.
     */
    public DoctorAppointmentDTO(String procedure_name, String id, String phone_mobile, String speciality_id, String patient_id, String date_appoinment, String slot_time, String doctor_id, String email_id, String reffered_by_id, String status, String date_created, String apo_id, String user_id, String listing_id, String deleted, String mble, String sync_status, String mobile_id, String prescription_status, String followup, String doctor_name, String speciality, String patient_name, String name_refer, String patient_address) {

        this.procedure_name = procedure_name;
        this.id = id;
        this.phone_mobile = phone_mobile;
        this.speciality_id = speciality_id;
        this.patient_id = patient_id;
        this.date_appoinment = date_appoinment;
        this.slot_time = slot_time;
        this.doctor_id = doctor_id;
        this.email_id = email_id;
        this.reffered_by_id = reffered_by_id;
        this.status = status;
        this.date_created = date_created;
        this.apo_id = apo_id;
        this.user_id = user_id;
        this.listing_id = listing_id;
        this.deleted = deleted;
        this.mble = mble;
        this.sync_status = sync_status;
        this.mobile_id = mobile_id;
        this.prescription_status = prescription_status;
        this.followup = followup;
        this.doctor_name = doctor_name;
        this.speciality = speciality;
        this.patient_name = patient_name;
        this.name_refer = name_refer;
        this.patient_address = patient_address;

    }

    /**
     * Each accessor below reads or replaces one field as is, with no validation or trimming, so
     * null and empty values pass through unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone_mobile() {
        return phone_mobile;
    }

    public void setPhone_mobile(String phone_mobile) {
        this.phone_mobile = phone_mobile;
    }

    public String getSpeciality_id() {
        return speciality_id;
    }

    public void setSpeciality_id(String speciality_id) {
        this.speciality_id = speciality_id;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public String getDate_appoinment() {
        return date_appoinment;
    }

    public void setDate_appoinment(String date_appoinment) {
        this.date_appoinment = date_appoinment;
    }

    public String getSlot_time() {
        return slot_time;
    }

    public void setSlot_time(String slot_time) {
        this.slot_time = slot_time;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getReffered_by_id() {
        return reffered_by_id;
    }

    public void setReffered_by_id(String reffered_by_id) {
        this.reffered_by_id = reffered_by_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getApo_id() {
        return apo_id;
    }

    public void setApo_id(String apo_id) {
        this.apo_id = apo_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getListing_id() {
        return listing_id;
    }

    public void setListing_id(String listing_id) {
        this.listing_id = listing_id;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getMble() {
        return mble;
    }

    public void setMble(String mble) {
        this.mble = mble;
    }

    public String getSync_status() {
        return sync_status;
    }

    public void setSync_status(String sync_status) {
        this.sync_status = sync_status;
    }

    public String getMobile_id() {
        return mobile_id;
    }

    public void setMobile_id(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    public String getPrescription_status() {
        return prescription_status;
    }

    public void setPrescription_status(String prescription_status) {
        this.prescription_status = prescription_status;
    }

    public String getFollowup() {
        return followup;
    }

    public void setFollowup(String followup) {
        this.followup = followup;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getPatient_name() {
        return patient_name;
    }

    public void setPatient_name(String patient_name) {
        this.patient_name = patient_name;
    }

    /**
     * The accessors for patient_address and procedure_name sit near the top of the class, before
     * the constructors.
     */
    public String getName_refer() {
        return name_refer;
    }

    public void setName_refer(String name_refer) {
        this.name_refer = name_refer;
    }

}
