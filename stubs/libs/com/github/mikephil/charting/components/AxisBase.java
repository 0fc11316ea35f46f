// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * axis settings the stand-in BarChart keeps and draws with.
 */
public abstract class AxisBase extends ComponentBase {

    private ValueFormatter valueFormatter;
    private float granularity = 1f;
    private boolean granularityEnabled = false;
    private boolean centerAxisLabels = false;
    private float axisMinimum;
    private boolean axisMinCustom = false;
    private float axisMaximum;
    private boolean axisMaxCustom = false;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * Gives null until a formatter is set, and again after setValueFormatter(null), unlike
     * MPAndroidChart, whose axis supplies a default formatter instead.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public boolean isGranularityEnabled() {
        return granularityEnabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
        this.axisMinCustom = true;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public boolean isAxisMinCustom() {
        return axisMinCustom;
    }

    public void setAxisMaximum(float max) {
        this.axisMaximum = max;
        this.axisMaxCustom = true;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public boolean isAxisMaxCustom() {
        return axisMaxCustom;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
