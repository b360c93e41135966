// Stand-in for MPAndroidChart 2.2's ViewPortHandler (com.github.mikephil.charting.utils): the type
// only; the plain chart has no view port to hand on.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
