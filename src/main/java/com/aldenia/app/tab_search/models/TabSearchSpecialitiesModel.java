package com.aldenia.app.tab_search.models;

/**
 * One speciality found by the search tab.
 */
public class TabSearchSpecialitiesModel {
    String id, name, type;

    public TabSearchSpecialitiesModel(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
