// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a
 * labelled list of bars with their colours (used in turn, one per entry) and a draw-values flag.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.rgb(90, 160, 230)};
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public void setColor(int color) {
        this.colors = new int[]{color};
    }

    public void setColors(int... colors) {
        // A null or empty array is ignored here, keeping the current colours; MPAndroidChart
        // replaces its colour list with whatever is given.
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
        }
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    @Override
    public int getColor(int index) {
        return colors[Math.abs(index) % colors.length];
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
