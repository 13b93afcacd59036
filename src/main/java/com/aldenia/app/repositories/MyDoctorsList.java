package com.aldenia.app.repositories;

/**
 * One doctor the patient has added to "my doctors". Every value is kept as the raw String it was
 * given.
 */
public class MyDoctorsList {
    String id, name, nameUrl, doctorImage, clinicDoctorId, clinicName, city, area, remove, doctorStatus, staticImage, doctorGender, doctorExperience, doctorSpeciality;

    /**
     * id is the user-doctor id. remove is the "1" or "0" flag the caller passes as given. The doctor
     * image is given twice, as doctorImage and as staticImage.
     */
    public MyDoctorsList(String id, String name, String nameUrl, String doctorImage, String clinicDoctorId, String clinicName, String city, String area, String remove, String doctorStatus, String staticImage, String doctorGender, String doctorExperience, String doctorSpeciality) {
        this.id = id;
        this.name = name;
        this.nameUrl = nameUrl;
        this.doctorImage = doctorImage;
        this.clinicDoctorId = clinicDoctorId;
        this.clinicName = clinicName;
        this.city = city;
        this.area = area;
        this.remove = remove;
        this.doctorStatus = doctorStatus;
        this.staticImage = staticImage;
        this.doctorGender = doctorGender;
        this.doctorExperience = doctorExperience;
        this.doctorSpeciality = doctorSpeciality;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNameUrl() {
        return nameUrl;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public String getClinicName() {
        return clinicName;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getRemove() {
        return remove;
    }

    public String getDoctorStatus() {
        return doctorStatus;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    public String getDoctorExperience() {
        return doctorExperience;
    }

    public String getDoctorSpeciality() {
        return doctorSpeciality;
    }
}
