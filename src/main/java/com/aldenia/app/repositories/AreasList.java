package com.aldenia.app.repositories;

/**
 * One area of a city: its name and the city it lies in.
 */
public class AreasList {
    String name, city;

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }
}
