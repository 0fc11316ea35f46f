// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * value axis; its minimum and maximum, when set, bound the bars' scale.
 */
public class YAxis extends AxisBase {
}
