package com.aldenia.app.AppointmentDetails.BaseActivity;

/**
 * One expandable section of the appointment details screen; the title names the section.
 */
public class AppointmentDetailsModel {
    String title, subTitle, rate, description;

    public AppointmentDetailsModel(String title, String subTitle, String rate, String description) {
        this.title = title;
        this.subTitle = subTitle;
        this.rate = rate;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }
}
