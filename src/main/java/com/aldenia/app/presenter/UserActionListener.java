/*
 * Callbacks for starting a picture capture and reporting whether the image arrived or the capture
 * failed.
 */
package com.aldenia.app.presenter;

import android.content.Context;

import java.io.IOException;

public interface UserActionListener {
    void takePicture(Context context) throws IOException;

    void imageAvailable();

    void imageCaptureFailed();
}
