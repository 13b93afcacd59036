package com.aldenia.app.model;

/**
 * One area of a city offered by the area search, filled through its setters.
 */
public class AreaSearchModel {
    String id, name, city;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
