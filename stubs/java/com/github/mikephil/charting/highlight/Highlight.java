// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.highlight.Highlight), which no registry serves.
// The selected value a marker is shown for; the stand-in chart selects none.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
