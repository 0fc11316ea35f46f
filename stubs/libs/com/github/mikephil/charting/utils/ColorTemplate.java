// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: a
 * ready-made set of bright bar colours.
 */
public class ColorTemplate {

    /**
     * Close to, but not the same as, MPAndroidChart's COLORFUL_COLORS values.
     */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 80), Color.rgb(250, 110, 10), Color.rgb(240, 200, 20),
            Color.rgb(100, 160, 40), Color.rgb(170, 100, 60)
    };

    private ColorTemplate() {
    }
}
