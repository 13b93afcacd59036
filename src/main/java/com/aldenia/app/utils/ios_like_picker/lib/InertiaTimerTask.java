/*
 * Drives the fling animation of a WheelView one tick at a time, moving its totalScrollY and
 * decaying the velocity. It sends message 1000 after each step and message 2000 once the velocity
 * has died out.
 */
package com.aldenia.app.utils.ios_like_picker.lib;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    float currentVelocity;
    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
        // Sentinel meaning "not yet initialised from velocityY"
        this.currentVelocity = Integer.MAX_VALUE;
    }

    /**
     * On the first tick the velocity is clamped to ±2000, so the largest step is 2000*10/1000 = 20
     * px.
     */
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        // Once the speed is 20 or less, the task cancels itself and reports the end of the fling.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int i = (int) ((currentVelocity * 10F) / 1000F);
        loopView.totalScrollY -= i;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // Within 0.3 item heights of an edge, that edge moves to the position before this
            // step. The check below then snaps back to that position.
            double threshold = 0.3D * itemHeight;
            if (loopView.totalScrollY - threshold < top) {
                top = loopView.totalScrollY + i;
            } else if (loopView.totalScrollY + threshold > bottom) {
                bottom = loopView.totalScrollY + i;
            }
            if (loopView.totalScrollY <= top) {
                // Setting 40 and then subtracting 20 leaves 20, so the next tick stops.
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        // The velocity moves 20 toward zero on each tick, whichever its sign.
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
