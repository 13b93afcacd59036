/*
 * Holds the nine text values of one prescribed medicine, set once in the constructor. Five of them
 * have getters; the rest are reachable only as package-private fields.
 */
package com.aldenia.app.AppointmentDetails.prescription;

/**
 * One prescribed medicine of an appointment. Every value, cost and quantity included, is kept as
 * the String the response gave.
 */
public class PrescriptionModel {
    /**
     * cost and quantity are Strings, so any arithmetic on them needs parsing by the reader, which
     * fails on non-numeric text.
     */
    String id, name, cost, manufacturer, frequency, duration, quantity, instructions, createddate;

    public PrescriptionModel(String id, String name, String cost, String manufacturer, String frequency, String duration, String quantity, String instructions, String createddate) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.manufacturer = manufacturer;
        this.frequency = frequency;
        this.duration = duration;
        this.quantity = quantity;
        this.instructions = instructions;
        this.createddate = createddate;
    }

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getDuration() {
        return duration;
    }

    public String getQuantity() {
        return quantity;
    }
}
