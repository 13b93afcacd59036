package com.aldenia.app.tab_search.models;

/**
 * One symptom found by the search tab.
 */
public class TabSymptomModel {
    String id, name, type;

    public TabSymptomModel(String id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
