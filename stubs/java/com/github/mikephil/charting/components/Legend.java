// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.components.Legend), which no registry serves.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
