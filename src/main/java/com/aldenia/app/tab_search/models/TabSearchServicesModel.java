package com.aldenia.app.tab_search.models;

/**
 * One service found by the search tab.
 */
public class TabSearchServicesModel {
    String id, name, type;

    public TabSearchServicesModel(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
