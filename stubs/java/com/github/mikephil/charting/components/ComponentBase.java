// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.ComponentBase), which no registry serves.
package com.github.mikephil.charting.components;

public class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextSize(float size) {
    }

    /** Offset of the component in dp. */
    public float getXOffset() {
        return 5f;
    }

    /** Offset of the component in dp. */
    public float getYOffset() {
        return 5f;
    }
}
