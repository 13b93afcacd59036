package com.aldenia.app.tab_search.recent_search.models;

/**
 * One recently searched clinic, kept as its stored search word.
 */
public class ClinicsRecentSearchModel {
    String name;

    public ClinicsRecentSearchModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
