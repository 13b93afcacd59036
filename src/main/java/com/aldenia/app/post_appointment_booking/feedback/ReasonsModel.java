package com.aldenia.app.post_appointment_booking.feedback;

/**
 * One feedback reason the patient can pick: its numeric id and its text.
 */
public class ReasonsModel {
    int id;
    String reason;

    public ReasonsModel(int id, String reason) {
        this.id = id;
        this.reason = reason;
    }

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
