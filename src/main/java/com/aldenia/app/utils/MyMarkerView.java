/*
 * Writes the highlighted entry's y value into tvContent and places the marker so that its bottom
 * centre sits on the touched point.
 */
package com.aldenia.app.utils;

import android.content.Context;
import android.widget.TextView;

import com.aldenia.app.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Chart marker showing the selected value, centred above its point.
 */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The float's string form is shown, so a y of 72 reads "72.0".
        tvContent.setText(String.valueOf(e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Minus half the width centres the marker on the point, and minus the full height puts it
        // entirely above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
