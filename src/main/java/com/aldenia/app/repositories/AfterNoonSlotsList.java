package com.aldenia.app.repositories;

/**
 * One bookable slot time, kept as the String the slots response gave.
 */
public class AfterNoonSlotsList {
    String slot;

    public AfterNoonSlotsList(String slot) {
        this.slot = slot;
    }

    public String getSlot() {
        return slot;
    }
}
