// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: turns
 * an axis or bar value into its label. Whole numbers show without decimals, others with one.
 */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        // MPAndroidChart returns String.valueOf(value), so 3 shows as "3.0" there but "3" here.
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(java.util.Locale.ROOT, "%.1f", value);
    }
}
