/*
 * A horizontal RecyclerView that snaps so that a card ends up centered on screen. fling replaces
 * the default fling with a single smoothScrollBy that centers either the first or the last visible
 * child. onScrollStateChanged runs the same centering check when scrolling stops. Both methods
 * cast the layout manager to LinearLayoutManager. They measure against the full device screen
 * width from Resources.getSystem, not this view's width, so centering is exact only when the list
 * spans the screen.
 */
package com.aldenia.app.header;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SnappyRecyclerView extends RecyclerView {

    public SnappyRecyclerView(Context context) {
        super(context);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        //Snapped Scrolling
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        // With no visible item the position is NO_POSITION and the view is null, so the default
        // fling is used.
        View lastChild = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
        View firstChild = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        if (lastChild == null || firstChild == null) {
            return super.fling(velocityX, velocityY);
        }

        // Target edges for a centered card: on a 1080-px screen a 600-px last child is centered
        // when its left edge is at 240, and a 600-px first child when its right edge is at 840.
        int lastChildLeftX = (screenWidth - lastChild.getWidth()) / 2;
        int firstChildRightX = (screenWidth - firstChild.getWidth()) / 2 + firstChild.getWidth();

        int lastChildLeftNow = lastChild.getLeft();
        int firstChildRightNow = firstChild.getRight();

        // Scroll distances that would center each child: with the last child's left edge at 700,
        // offsetL is 700 - 240 = 460.
        int offsetL = lastChildLeftNow - lastChildLeftX;
        int offsetF = firstChildRightX - firstChildRightNow;

        // For a slow fling, a last child whose left edge is past mid-screen means the first child
        // fills the center, so the first child is centered. A first child whose right edge is left
        // of mid-screen means the last child is centered. Otherwise direction decides: positive
        // velocity centers the first child, negative the last.
        if (Math.abs(velocityX) < 1000) {
            if (lastChildLeftNow > screenWidth / 2) {
                smoothScrollBy(-offsetF, 0);
            } else if (firstChildRightNow < screenWidth / 2) {
                smoothScrollBy(offsetL, 0);
            } else {
                if (velocityX > 0) {
                    smoothScrollBy(-offsetF, 0);
                } else {
                    smoothScrollBy(offsetL, 0);
                }
            }
            return true;
        }
        // Fast flings choose the other way round: positive velocity centers the last child and
        // negative the first. Returning true stops RecyclerView from running its own fling.
        if (velocityX > 0) {
            smoothScrollBy(offsetL, 0);
        } else {
            smoothScrollBy(-offsetF, 0);
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {   //RecyclerView.SCROLL_STATE_IDLE=0
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

            View lastChild = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
            View firstChild = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
            if (lastChild == null || firstChild == null) {
                return;
            }

            int lastChildLeftX = (screenWidth - lastChild.getWidth()) / 2;
            int firstChildRightX = (screenWidth - firstChild.getWidth()) / 2 + firstChild.getWidth();

            int lastChildLeftNow = lastChild.getLeft();
            int firstChildRightNow = firstChild.getRight();

            int offsetL = lastChildLeftNow - lastChildLeftX;
            int offsetF = firstChildRightX - firstChildRightNow;

            // When neither edge test holds, the list is left where it stopped.
            if (lastChildLeftNow > screenWidth / 2) {
                smoothScrollBy(-offsetF, 0);
            } else if (firstChildRightNow < screenWidth / 2) {
                smoothScrollBy(offsetL, 0);
            }
        }
    }
}
