// Stand-in for MPAndroidChart 2.2's LineChart (com.github.mikephil.charting.charts): a plain View
// that draws its LineData as a polyline with circles, the x labels under it and the left axis
// labels beside it; no gestures, grid, description or legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Plots one data set as a single line: the y range runs from the lowest value (or zero, when
 * start-at-zero is on) to the highest, widened by one either way when they are equal, and each
 * entry's x is its index spread evenly across the x labels.
 */
public class LineChart extends View {

    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String noDataText = "No chart data available.";

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(10 * getResources().getDisplayMetrics().density);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setDescription(String description) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    /**
     * This stub never draws the right axis returned here, whereas the library's LineChart draws a
     * right axis unless it is disabled.
     */
    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float textSize = paint.getTextSize();
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        if (axisLeft.isStartAtZero()) {
            min = Math.min(0, min);
        }
        if (max == min) {
            max += 1;
            min -= 1;
        }
        float labelWidth = 0;
        if (axisLeft.isEnabled()) {
            // This stub always draws five left labels, evenly spaced from min to max, whereas the
            // library's axis defaults to six labels with a rounded step.
            for (int k = 0; k < Y_LABELS; k++) {
                labelWidth = Math.max(labelWidth, paint.measureText(axisLeft.getFormattedLabel(min + k * (max - min) / (Y_LABELS - 1))));
            }
        }
        float left = labelWidth + 8 * d, right = getWidth() - 8 * d - set.getCircleRadius() * d;
        float top = textSize + 8 * d, bottom = getHeight() - textSize - 8 * d;
        int n = Math.max(data.getXVals().size(), 1);

        paint.setStrokeWidth(d);
        paint.setColor(xAxis.getAxisLineColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(axisLeft.getAxisLineColor());
        canvas.drawLine(left, top, left, bottom, paint);
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int k = 0; k < Y_LABELS; k++) {
                float v = min + k * (max - min) / (Y_LABELS - 1);
                canvas.drawText(axisLeft.getFormattedLabel(v), left - 4 * d, y(v, min, max, top, bottom) + textSize / 3, paint);
            }
        }
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            float widest = 0;
            for (String label : data.getXVals()) {
                widest = Math.max(widest, paint.measureText(label));
            }
            int step = Math.max(1, (int) Math.ceil((widest + 4 * d) * n / (right - left)));
            for (int i = 0; i < data.getXVals().size(); i += step) {
                drawCentred(canvas, data.getXVals().get(i), x(i, n, left, right), bottom + textSize + 4 * d);
            }
        }

        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = x(e.getXIndex(), n, left, right), y = y(e.getVal(), min, max, top, bottom);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * d);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float x = x(e.getXIndex(), n, left, right), y = y(e.getVal(), min, max, top, bottom);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, set.getCircleRadius() * d, paint);
            paint.setColor(set.getColor());
            drawCentred(canvas, set.getFormattedValue(e), x, y - set.getCircleRadius() * d - 4 * d);
        }
    }

    /** Draws text centred on cx, kept inside the view. */
    private void drawCentred(Canvas canvas, String text, float cx, float y) {
        float w = paint.measureText(text);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(text, Math.max(0, Math.min(getWidth() - w, cx - w / 2)), y, paint);
    }

    private static float x(int index, int count, float left, float right) {
        return count > 1 ? left + index * (right - left) / (count - 1) : (left + right) / 2;
    }

    private static float y(float value, float min, float max, float top, float bottom) {
        return bottom - (value - min) / (max - min) * (bottom - top);
    }
}
