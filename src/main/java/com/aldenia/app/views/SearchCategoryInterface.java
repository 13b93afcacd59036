package com.aldenia.app.views;

/**
 * This is the only interface here without getContext. The implementer receives only the name
 * string.
 */
public interface SearchCategoryInterface {
    void onView(String name);
}
