package com.aldenia.app.walk_through;

/**
 * One walk-through page: its title, its line of information and the drawable name of its image.
 */
public class WalkThroughModel {
    String title, information, image;

    public WalkThroughModel(String title, String information, String image) {
        this.title = title;
        this.information = information;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getInformation() {
        return information;
    }

    public String getImage() {
        return image;
    }
}
