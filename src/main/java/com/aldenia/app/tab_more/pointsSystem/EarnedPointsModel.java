/*
 * Plain holder for one earned-points entry, storing three Strings and an int and returning each
 * unchanged.
 */
package com.aldenia.app.tab_more.pointsSystem;

/**
 * One entry of the points the patient has earned.
 */
public class EarnedPointsModel {
    String name, description, condition;
    int points;

    public EarnedPointsModel(String name, String description, String condition, int points) {
        this.name = name;
        this.description = description;
        this.condition = condition;
        // Stored as an int, so it is never null and defaults to no conversion or range check.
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
