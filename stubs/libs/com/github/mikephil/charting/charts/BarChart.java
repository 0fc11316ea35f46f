// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a
 * plain view that keeps the data, axes and settings it is given and draws the bars simply (x labels
 * below them, values above them when the data set asks), or the no-data text when it has no bars.
 * Zoom and the visible range are kept but not acted on; the whole x range is always shown.
 */
public class BarChart extends View {

    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter numberFormatter = new ValueFormatter() {
    };
    private BarData data;
    private String noDataText = "No chart data available";
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private boolean pinchZoom = false;
    private boolean fitBars = false;
    private float phaseY = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The description is only stored and onDraw never draws it, while the library draws its
     * enabled text in a corner of the chart.
     */
    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /**
     * Only the custom minimum and maximum of this axis are used, so no y labels, grid lines or
     * axis line are drawn, while the library draws all three by default.
     */
    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public BarData getBarData() {
        return data;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data != null) {
            data.groupBars(fromX, groupSpace, barSpace);
            invalidate();
        }
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    /**
     * The view handles no touches at all, so there is no dragging or tapping to highlight a bar,
     * both of which the library's chart offers.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /**
     * The bars always fit here whatever this flag says, because onDraw widens the x range by half
     * a bar width on each side, while the library cuts edge bars in half unless fit bars is on.
     */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    /** Grows the bars from zero to full height over the given milliseconds. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        phaseY = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = xAxis.getTextSize() * density;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        int entryCount = 0;
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                entryCount += data.getDataSetByIndex(i).getEntryCount();
            }
        }
        if (entryCount == 0) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        // Value ranges: bars are centred on their x; the y scale starts at 0 unless told otherwise.
        float half = data.getBarWidth() / 2f;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                minX = Math.min(minX, entry.getX() - half);
                maxX = Math.max(maxX, entry.getX() + half);
                minY = Math.min(minY, entry.getY());
                maxY = Math.max(maxY, entry.getY());
            }
        }
        if (xAxis.isAxisMinCustom()) minX = xAxis.getAxisMinimum();
        if (xAxis.isAxisMaxCustom()) maxX = xAxis.getAxisMaximum();
        maxY += (maxY - minY) * 0.1f;
        if (axisLeft.isAxisMinCustom()) minY = axisLeft.getAxisMinimum();
        if (axisLeft.isAxisMaxCustom()) maxY = axisLeft.getAxisMaximum();
        if (maxX <= minX) maxX = minX + 1f;
        if (maxY <= minY) maxY = minY + 1f;

        float margin = 8 * density;
        float left = getPaddingLeft() + margin;
        float right = getWidth() - getPaddingRight() - margin;
        float top = getPaddingTop() + margin + textSize;
        float bottom = getHeight() - getPaddingBottom() - margin - textSize;
        float scaleX = (right - left) / (maxX - minX);
        float scaleY = (bottom - top) / (maxY - minY);
        float zeroY = bottom - (Math.max(0f, minY) - minY) * scaleY;

        // Label positions: one per granularity step across the range.
        float step = xAxis.getGranularity() > 0 ? xAxis.getGranularity() : 1f;
        // Labels fall on every granularity step, and the step doubles until at most 50 labels fit,
        // while the library aims at about six labels and uses granularity only as the smallest
        // step.
        while ((maxX - minX) / step > 50) {
            step *= 2;
        }
        float firstLabel = (float) Math.ceil(minX / step) * step;
        if (xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(Color.LTGRAY);
            for (float x = firstLabel; x <= maxX; x += step) {
                float px = left + (x - minX) * scaleX;
                canvas.drawLine(px, top, px, bottom, paint);
            }
        }

        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry entry = set.getEntryForIndex(j);
                float barLeft = left + (entry.getX() - half - minX) * scaleX;
                float barRight = left + (entry.getX() + half - minX) * scaleX;
                float barTop = bottom - (entry.getY() * phaseY - minY) * scaleY;
                paint.setColor(set.getColor(j));
                canvas.drawRect(barLeft, Math.min(barTop, zeroY), barRight, Math.max(barTop, zeroY), paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(numberFormatter.getFormattedValue(entry.getY()),
                            (barLeft + barRight) / 2f, Math.min(barTop, zeroY) - 2 * density, paint);
                }
            }
        }

        paint.setColor(xAxis.getTextColor());
        if (xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
        ValueFormatter formatter = xAxis.getValueFormatter() != null ? xAxis.getValueFormatter() : numberFormatter;
        float labelOffset = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        for (float x = firstLabel; x <= maxX; x += step) {
            String label = formatter.getFormattedValue(x);
            if (label != null && !label.isEmpty()) {
                canvas.drawText(label, left + (x + labelOffset - minX) * scaleX, bottom + textSize + 2 * density, paint);
            }
        }
    }
}
