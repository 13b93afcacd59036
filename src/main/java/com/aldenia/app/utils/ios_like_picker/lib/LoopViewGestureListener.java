/*
 * Turns a fling into WheelView.scrollBy with the vertical velocity and ignores the horizontal one.
 */
package com.aldenia.app.utils.ios_like_picker.lib;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView loopView;

    LoopViewGestureListener(WheelView loopview) {
        super();
        loopView = loopview;
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.scrollBy(velocityY);
        // Returning true marks the fling as consumed.
        return true;
    }
}
