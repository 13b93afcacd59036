package com.aldenia.app.tab_search.models;

/**
 * One doctor found by the search tab; url is the doctor's profile name.
 */
public class TabSearchDoctorsModel {
    String id, name, url, area, city, type;

    public TabSearchDoctorsModel(String id, String name, String url, String area, String city, String type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.area = area;
        this.city = city;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
