/*
 * Callbacks a screen implements to show an image preview or an error, and to open the camera.
 */
package com.aldenia.app.utils;

import android.content.Context;

import com.aldenia.app.model.ImageFile;

public interface View {
    void showImageError();

    void showImagePreview(String imagePath);

    void openCamera(Context context, ImageFile imageFile);
}
