// Stand-in for MPAndroidChart 2.2's AxisBase: an axis line's colour (the plain chart draws no grid).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {

    private int axisLineColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) {
        // The plain chart draws no grid lines.
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }
}
