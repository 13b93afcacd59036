/*
 * Eases a WheelView by a fixed pixel offset, moving about a tenth of the remaining distance per
 * tick. It sends message 1000 after each step and message 3000 when no distance remains or, on a
 * non-looping wheel, an edge is reached.
 */
package com.aldenia.app.utils.ios_like_picker.lib;

import java.util.TimerTask;

final class SmoothScrollTimerTask extends TimerTask {
    int offset;
    int realOffset;
    int realTotalOffset;
    final WheelView loopView;

    SmoothScrollTimerTask(WheelView loopview, int offset) {
        super();
        this.loopView = loopview;
        this.offset = offset;
        // Sentinel meaning the offset has not yet been copied in on the first run.
        this.realTotalOffset = Integer.MAX_VALUE;
        this.realOffset = 0;
    }

    public final void run() {
        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        // Truncation is floored at 1 px in the direction of travel. For offset 25 the steps are 2,
        // 2, 2, 1, and so on, while offset 5 moves 1 px per tick.
        realOffset = (int) (realTotalOffset * 0.1F);
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }
        // Once no distance remains, stops and posts 3000.
        if (realTotalOffset == 0) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(3000);
            return;
        }
        loopView.totalScrollY += realOffset;
        if (!loopView.isLoop) {
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            // Touching or passing an edge undoes this step and stops the task.
            if (loopView.totalScrollY <= top || loopView.totalScrollY >= bottom) {
                loopView.totalScrollY -= realOffset;
                loopView.cancelFuture();
                loopView.handler.sendEmptyMessage(3000);
                return;
            }
        }
        loopView.handler.sendEmptyMessage(1000);
        // The remaining distance shrinks only after a step has been applied.
        realTotalOffset -= realOffset;
    }
}
