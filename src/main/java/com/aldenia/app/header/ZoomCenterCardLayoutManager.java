/*
 * A LinearLayoutManager that scales each child by its distance from the RecyclerView's horizontal
 * center, so the middle card is full size and cards toward the edges shrink. After every
 * horizontal scroll, and after each layout pass through a zero-distance scroll, it recomputes the
 * scale of every attached child. Scaling changes only how views are drawn, not their layout
 * bounds.
 */
package com.aldenia.app.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ZoomCenterCardLayoutManager extends LinearLayoutManager {

    // Items at the shrink distance or farther are scaled down by 50%
    private final float mShrinkAmount = 0.5f;
    // Distance from the center, as a fraction of half the RecyclerView width, at which the full shrink applies
    private final float mShrinkDistance = 0.75f;

    public ZoomCenterCardLayoutManager(Context context) {
        super(context);
    }

    public ZoomCenterCardLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ZoomCenterCardLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // A zero-pixel scroll applies the scaling to freshly laid-out children without moving the
        // list.
        scrollHorizontallyBy(0, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);

        float midpoint = getWidth() / 2.f;
        float d0 = 0.f;
        float d1 = mShrinkDistance * midpoint;
        float s0 = 1.f;
        float s1 = 1.f - mShrinkAmount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMidpoint =
                    (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
            // Linear interpolation with clamping: for a width of 1000, the midpoint is 500 and d1
            // is 375. A child centered at 687.5 is 187.5 away, so its scale is 1 - 0.5 * 187.5 /
            // 375 = 0.75. Any child 375 px or farther away stays at 0.5.
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
            float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return scrolled;
    }
}
