// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.LineDataSet), which no registry serves.
// Keeps the entries; the styling setters only matter to a renderer.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
    private final List<Entry> values;

    public LineDataSet(List<Entry> values, String label) {
        this.values = values;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setColor(int color) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleColorHole(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleHoleRadius(float holeRadius) {
    }

    public void setLineWidth(float width) {
    }
}
