package com.aldenia.app.tab_more.pointsSystem;

/**
 * One way of earning points, as the points-system page explains it.
 */
public class AboutPointsSystemModel {
    String name, description, condition, path, method;
    int points;

    /**
     * path and method name the app action that earns the points; points comes last.
     */
    public AboutPointsSystemModel(String name, String description, String condition, String path, String method, int points) {
        this.name = name;
        this.description = description;
        this.condition = condition;
        this.path = path;
        this.method = method;
        this.points = points;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCondition() {
        return condition;
    }

    public int getPoints() {
        return points;
    }
}
