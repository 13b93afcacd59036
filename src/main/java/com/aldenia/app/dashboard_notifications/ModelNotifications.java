package com.aldenia.app.dashboard_notifications;

/**
 * One notification of the notifications screen, every value kept as the String the response gave.
 */
public class ModelNotifications {
    String id, title, description, date;

    public ModelNotifications(String id, String title, String description, String date) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }
}
