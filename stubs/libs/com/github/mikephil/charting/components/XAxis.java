// Stand-in for MPAndroidChart 2.2's XAxis: labels are always drawn under the chart and kept inside it.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
