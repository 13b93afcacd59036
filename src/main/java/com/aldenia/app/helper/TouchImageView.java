package com.aldenia.app.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that zooms with a pinch (up to 4x) and pans while zoomed. At 1x it shows the image
 * with the scale type set in the layout.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private final ScaleType fitScaleType;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fitScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                if (scale == 1f) {
                    // Starts from the fitted placement the layout's scale type gave.
                    matrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                if (scale <= 1f) {
                    scale = 1f;
                    setScaleType(fitScaleType);
                } else {
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    keepInView();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                break;
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        last.set(event.getX(i), event.getY(i));
        return true;
    }

    /**
     * Moves the zoomed image back so it leaves no gap at an edge it overhangs, and centres it on
     * an axis where it is smaller than the view.
     */
    private void keepInView() {
        RectF r = imageRect();
        matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * While zoomed, reports an image edge beyond the view so a surrounding pager pans the image
     * instead of turning the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (scale <= 1f || getDrawable() == null) {
            return false;
        }
        RectF r = imageRect();
        return direction < 0 ? r.left < 0 : r.right > getWidth();
    }

    private RectF imageRect() {
        RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(r);
        return r;
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }
}
