/*
 * Keeps one shared in-memory holder, reached through shared(), for a list of strings and a list of
 * AreaSearchModel items. Both fields stay null until their setters run, and the getters return the
 * very list objects that were set.
 */
package com.aldenia.app.utils;

import com.aldenia.app.model.AreaSearchModel;

import java.util.ArrayList;
import java.util.List;

public class Global {

    private static Global global;
    private List<String> specialistIn;
    private ArrayList<AreaSearchModel> cityByName;

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static Global shared() {
        if (global == null)
            global = new Global();
        return global;
    }

    public List<String> getSpecialistIn() {
        return specialistIn;
    }

    public void setSpecialistIn(List<String> specialistIn) {
        this.specialistIn = specialistIn;
    }

    public ArrayList<AreaSearchModel> getCityByName() {
        return cityByName;
    }

    public void setCityByName(ArrayList<AreaSearchModel> cityByName) {
        this.cityByName = cityByName;
    }
}
