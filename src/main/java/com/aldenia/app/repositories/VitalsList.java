/*
 * Plain holder for one vitals reading. The constructor stores 15 Strings and getters return them
 * unchanged, so numeric readings such as height, weight, bmi and pulse stay text. Callers must
 * parse them before doing any arithmetic.
 */
package com.aldenia.app.repositories;

/**
 * One vitals record of a patient, every value kept as a String.
 */
public class VitalsList {
    /**
     * Every measurement is a String, so empty, null or non-numeric values are accepted and kept as
     * given.
     */
    String id, patientName, date, time, height, weight, temperature, bp, bmi, notes, pulse, blood_sugar, smoking, alcohol, createdby;

    /**
     * createdby (the one who recorded the vitals) comes last.
     */
    public VitalsList(String id, String patientName, String date, String time, String height, String weight, String temperature, String bp, String bmi, String notes, String pulse, String blood_sugar, String smoking, String alcohol, String createdby) {
        // Plain assignments in declaration order with no checks; since all parameters are Strings,
        // a swapped argument still compiles.
        this.id = id;
        this.patientName = patientName;
        this.date = date;
        this.time = time;
        this.height = height;
        this.weight = weight;
        this.temperature = temperature;
        this.bp = bp;
        this.bmi = bmi;
        this.notes = notes;
        this.pulse = pulse;
        this.blood_sugar = blood_sugar;
        this.smoking = smoking;
        this.alcohol = alcohol;
        this.createdby = createdby;
    }

    public String getId() {
        return id;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * Blood pressure is returned as a single text value and is not split into two numbers.
     */
    public String getBp() {
        return bp;
    }

    public String getBmi() {
        return bmi;
    }

    public String getNotes() {
        return notes;
    }

    public String getPulse() {
        return pulse;
    }

    /**
     * Keeps the underscore name to match the field it returns.
     */
    public String getBlood_sugar() {
        return blood_sugar;
    }

    public String getSmoking() {
        return smoking;
    }

    public String getAlcohol() {
        return alcohol;
    }

    public String getCreatedby() {
        return createdby;
    }
}
