/*
 * Drives the pages with scrollTask, a Runnable that reposts itself on the view's own message queue
 * after each step. startAutoScroll, setInterval while running, and touch release all reset the
 * task; touch down cancels it. autoScroll records whether turning is active, and both the touch
 * handling and setInterval check it.
 */
package com.aldenia.app.dashboard.vc_pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns to the next page every interval milliseconds once startAutoScroll is
 * called. With cycle it goes from the last page back to the first, without it it stops there.
 * With stopScrollWhenTouch the turning pauses while a finger is down.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Delay in milliseconds between page turns; the default is 1.5 seconds.
     */
    private int interval = 1500;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScroll;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With no adapter, count is 0.
            int count = adapter == null ? 0 : adapter.getCount();
            // With 0 or 1 pages nothing moves, but the task still reposts, so it starts turning
            // once more pages appear.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                // Example: with 5 pages on page 4, next is 5. With cycle on it becomes 0, and
                // setCurrentItem(0, false) jumps back without animation.
                if (next >= count) {
                    if (!cycle) {
                        // Without cycle the task stops at the last page and does not repost;
                        // autoScroll goes false.
                        autoScroll = false;
                        return;
                    }
                    next = 0;
                }
                setCurrentItem(next, next != 0);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing the task first keeps repeated calls from stacking several tasks.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        // Restarting applies the new interval at once instead of after the pending turn.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch && autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                // A touch down cancels the pending turn. A release or cancel restarts it with a
                // full interval.
                removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
