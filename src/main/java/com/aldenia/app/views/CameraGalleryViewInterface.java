/*
 * Signals a parameterless add request to the implementer, which also supplies a Context.
 */
package com.aldenia.app.views;

import android.content.Context;

public interface CameraGalleryViewInterface {
    void addNew();
    Context getContext();
}
