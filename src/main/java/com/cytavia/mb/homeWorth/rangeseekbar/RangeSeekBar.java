/*
 * Values are kept as doubles and are boxed back to T only when the listener is told. A touch goes
 * down to pick a thumb, moves it while dragging and settles it on up or cancel; pressedThumb
 * carries that choice between onTouchEvent, moveThumb and onDraw. toX and moveThumb use the same
 * mapping between value and pixel, with the track inset by one thumb radius at each end.
 */
package com.cytavia.mb.homeWorth.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs on one track that select a whole-number range between absoluteMin
 * and absoluteMax. A selected max that is not above the selected min means no saved range, and
 * the whole range is selected.
 */
public class RangeSeekBar<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin;
    /**
     * The bounds as doubles for the arithmetic; absoluteMin is also kept as T because toT uses its
     * runtime type.
     */
    private final double absMin, absMax;
    private double selectedMin, selectedMax;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;
    // 0 when the min thumb is dragged, 1 for the max thumb, -1 for none.
    private int pressedThumb = -1;

    public RangeSeekBar(T absoluteMin, T absoluteMax, T selectedMin, T selectedMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        absMin = absoluteMin.doubleValue();
        absMax = absoluteMax.doubleValue();
        // For example, a selected 5 to 5, or 8 to 3, is not treated as saved, so both thumbs start
        // at the absolute ends.
        boolean saved = selectedMin.doubleValue() < selectedMax.doubleValue();
        this.selectedMin = saved ? selectedMin.doubleValue() : absMin;
        this.selectedMax = saved ? selectedMax.doubleValue() : absMax;
        // A 12 dp thumb radius, which also sets the stroke width, the height and the default
        // width.
        radius = 12 * getResources().getDisplayMetrics().density;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for 20 radii (240 dp); the height is always 3 radii (36
        // dp).
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (radius * 20)
                : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) (radius * 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        // The grey track stops one radius short of each edge so the end thumbs are drawn in full.
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.rgb(0x33, 0x99, 0xcc));
        canvas.drawLine(toX(selectedMin), y, toX(selectedMax), y, paint);
        for (int thumb = 0; thumb < 2; thumb++) {
            paint.setColor(thumb == pressedThumb ? Color.rgb(0x00, 0x66, 0x99) : Color.rgb(0x33, 0x99, 0xcc));
            canvas.drawCircle(toX(thumb == 0 ? selectedMin : selectedMax), y, radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // The min thumb is taken when it is nearer, or tied, and the touch is not right of
                // the max thumb; with both thumbs at 100 px, a touch at 90 takes min and one at
                // 110 takes max.
                pressedThumb = Math.abs(x - toX(selectedMin)) <= Math.abs(x - toX(selectedMax))
                        && x <= toX(selectedMax) ? 0 : 1;
                // Keeps a parent such as a scrolling list from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The press itself already moves the chosen thumb to the touch point.
                moveThumb(event.getX(), notifyWhileDragging);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb >= 0) {
                    moveThumb(event.getX(), notifyWhileDragging);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb >= 0) {
                    // The final move does not notify; the listener is called once below, so it
                    // hears the final range on release even when notifyWhileDragging is off.
                    moveThumb(event.getX(), false);
                    // Clearing the choice restores the normal thumb colour and makes later move
                    // events do nothing.
                    pressedThumb = -1;
                    invalidate();
                    notifyListener();
                }
                return true;
        }
        return false;
    }

    /** Puts the pressed thumb on the whole number nearest to x, never past the other thumb. */
    private void moveThumb(float x, boolean notify) {
        double span = getWidth() - 2 * radius;
        // With width 340 and radius 20 the span is 300; for bounds 0 to 100 a touch at 170 gives 0
        // + 150 / 300 * 100 = 50. A span of zero or less gives absMin.
        double value = span > 0 ? absMin + (x - radius) / span * (absMax - absMin) : absMin;
        // Clamped to the bounds, then rounded to a whole number.
        value = Math.round(Math.max(absMin, Math.min(absMax, value)));
        double old;
        if (pressedThumb == 0) {
            old = selectedMin;
            // The min thumb may meet the max thumb but not pass it; the max thumb below is held
            // the same way.
            selectedMin = Math.min(value, selectedMax);
        } else {
            old = selectedMax;
            selectedMax = Math.max(value, selectedMin);
        }
        invalidate();
        // While dragging, the listener is called only when the rounded value actually changed.
        if (notify && old != (pressedThumb == 0 ? selectedMin : selectedMax)) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, toT(selectedMin), toT(selectedMax));
        }
    }

    private float toX(double value) {
        // Equal bounds put every value at the left inset instead of dividing by zero.
        return (float) (radius + (absMax == absMin ? 0 : (value - absMin) / (absMax - absMin) * (getWidth() - 2 * radius)));
    }

    /** Boxes a value as the type of absoluteMin. */
    @SuppressWarnings("unchecked")
    private T toT(double value) {
        // Integer, Long and Float keep their type; any other type gets a Double.
        Number n;
        if (absoluteMin instanceof Integer) {
            n = (int) value;
        } else if (absoluteMin instanceof Long) {
            n = (long) value;
        } else if (absoluteMin instanceof Float) {
            n = (float) value;
        } else {
            n = value;
        }
        return (T) n;
    }
}
