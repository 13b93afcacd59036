package com.aldenia.app.tab_search.models;

public class TabSearchSymptomModel {

}
