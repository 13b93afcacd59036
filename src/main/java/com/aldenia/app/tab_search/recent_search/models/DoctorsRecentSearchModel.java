package com.aldenia.app.tab_search.recent_search.models;

/**
 * One recently searched doctor, kept as its stored search word.
 */
public class DoctorsRecentSearchModel {
    String name;

    public DoctorsRecentSearchModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
