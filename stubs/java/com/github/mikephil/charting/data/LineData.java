// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.data.LineData), which no registry serves.
package com.github.mikephil.charting.data;

public class LineData {
    private final LineDataSet dataSet;

    public LineData(LineDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public LineDataSet getDataSetByIndex(int index) {
        return index == 0 ? dataSet : null;
    }

    public void setDrawValues(boolean enabled) {
    }
}
