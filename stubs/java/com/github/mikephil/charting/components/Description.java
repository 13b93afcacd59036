// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Description), which no registry serves.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    public void setText(String text) {
    }
}
