package com.aldenia.app.model;

import com.aldenia.app.repositories.FamilymembersList;

/** One family member listed on the family vitals screen: a FamilymembersList without an image. */
public class VitalFamilyMembers extends FamilymembersList {

    public VitalFamilyMembers(String id, String name, String gender, String relationship, String dob, String bloodGroup) {
        super(id, name, gender, relationship, dob, bloodGroup, null);
    }
}
