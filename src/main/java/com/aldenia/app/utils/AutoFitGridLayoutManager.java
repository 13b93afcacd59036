package com.aldenia.app.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid that fits as many columns of columnWidth pixels as the list's width allows, at least one.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {
    private final int columnWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width > 0 && columnWidth > 0) {
            setSpanCount(Math.max(1, width / columnWidth));
        }
        super.onLayoutChildren(recycler, state);
    }
}
