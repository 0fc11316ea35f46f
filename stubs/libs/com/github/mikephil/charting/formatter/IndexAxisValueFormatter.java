// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * label of x value i is the i-th string; values between indices or outside the list get "".
 */
public class IndexAxisValueFormatter extends ValueFormatter {

    private final String[] values;

    public IndexAxisValueFormatter(Collection<String> values) {
        this.values = values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        // Only values within 0.001 of an index get a label; MPAndroidChart also labels 2.3 as
        // index 2.
        if (index < 0 || index >= values.length || Math.abs(value - index) > 0.001f) {
            return "";
        }
        return values[index];
    }
}
