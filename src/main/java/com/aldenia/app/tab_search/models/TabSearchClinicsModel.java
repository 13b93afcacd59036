/*
 * Plain holder for one clinic search result, with getters only for id and name.
 */
package com.aldenia.app.tab_search.models;

/**
 * One clinic found by the search tab.
 */
public class TabSearchClinicsModel {
    /**
     * area, city and type have no getters and are reachable only by code in this package.
     */
    String id, name, area, city, type;

    public TabSearchClinicsModel(String id, String name, String area, String city, String type) {
        this.id = id;
        this.name = name;
        this.area = area;
        this.city = city;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
