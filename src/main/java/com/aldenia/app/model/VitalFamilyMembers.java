package com.aldenia.app.model;

/**
 * One family member listed on the family vitals screen, every value kept as a String.
 */
public class VitalFamilyMembers {
    String id, name, gender, relationship, dob, bloodGroup;

    public VitalFamilyMembers(String id, String name, String gender, String relationship, String dob, String bloodGroup) {
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.relationship = relationship;
        this.dob = dob;
        this.bloodGroup = bloodGroup;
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
}
