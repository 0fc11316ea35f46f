// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * x axis. The stand-in BarChart draws its labels below the bars.
 */
public class XAxis extends AxisBase {

    /** Where the labels go; the callers only use BOTTOM. */
    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Starts at BOTTOM here; MPAndroidChart's XAxis starts at TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
