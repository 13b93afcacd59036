/*
 * Plain holder for one family member: the constructor stores seven Strings and each getter returns
 * one back unchanged, with no checks.
 */
package com.aldenia.app.repositories;

/**
 * One family member of the patient, every value kept as a String.
 */
public class FamilymembersList {
    String id, name, gender, relationship, dob, bloodGroup, image;

    /**
     * Arguments are stored in the order id, name, gender, relationship, dob, bloodGroup, image;
     * dob is not parsed, so any date text or null is accepted.
     */
    public FamilymembersList(String id, String name, String gender, String relationship, String dob, String bloodGroup, String image) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.relationship = relationship;
        this.dob = dob;
        this.bloodGroup = bloodGroup;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getDob() {
        return dob;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getImage() {
        return image;
    }
}
