// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.XAxis), which no registry serves.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
