package com.aldenia.app.dashboard.vc_pager;

import android.net.Uri;

/**
 * One page of the video-consultation pager: three lines of text and the image to show.
 */
public class VcPagerModel {
    String title, subTitle, description;
    Uri imageUri;

    public VcPagerModel(String title, String subTitle, String description, Uri imageUri) {
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.imageUri = imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
