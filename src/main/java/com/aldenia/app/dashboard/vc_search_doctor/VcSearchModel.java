package com.aldenia.app.dashboard.vc_search_doctor;

/**
 * One name row of the video-consultation search filter.
 */
public class VcSearchModel {
    String name;

    public String getName() {
        return name;
    }
}
