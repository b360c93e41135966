// Stand-in for MPAndroidChart 2.2's Legend: the plain chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        LINE
    }

    public void setForm(LegendForm form) {
    }
}
