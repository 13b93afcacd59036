package com.aldenia.app.dashboard.category_search;

/**
 * One search suggestion or recent search word; it holds only the name.
 */
public class ModelSearchCategory {
    String name;

    public ModelSearchCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
