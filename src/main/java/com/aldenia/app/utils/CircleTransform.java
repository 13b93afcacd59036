/*
 * Picasso transformation that turns any bitmap into a round image. It crops the centred square,
 * paints it through a shader onto a new circle, and frees the intermediate bitmaps. Picasso caches
 * the result under the fixed key.
 */
package com.aldenia.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that crops the image to its centred square and cuts it to a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Side of the crop square is the shorter edge. For a 300x200 bitmap, size is 200 and the
        // crop starts at x 50, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers it whole, so the source
        // is recycled only when a new bitmap was made.
        if (squared != source) {
            source.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // Radius is half the side, so a 200-pixel square gives a circle centred at 100,100 with
        // radius 100.
        float r = size / 2f;
        new Canvas(bitmap).drawCircle(r, r, r, paint);
        // The square is no longer needed once drawn; only the circular bitmap is returned to
        // Picasso.
        squared.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Constant key, so every image transformed this way shares the same cache suffix.
        return "circle";
    }
}
