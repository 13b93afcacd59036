package com.aldenia.app.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Reads a queued record image for the JSON upload calls.
 */
public class ImagesUploadUtility {

    /**
     * The file behind uri (a camera file:// or a gallery content:// uri, as source says) as
     * Base64.DEFAULT text. A file that cannot be read throws JSONException, which the upload
     * screens catch.
     */
    public static String encodeUriToBase64(Context context, Uri uri, String source) throws JSONException {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException | NullPointerException e) {
            throw new JSONException("Cannot read " + source + " image " + uri + ": " + e);
        }
    }
}
