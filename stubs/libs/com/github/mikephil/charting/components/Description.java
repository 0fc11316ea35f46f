// Part of the stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves (see README).
package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: the
 * chart description. It keeps only its enabled flag; the stand-in chart draws no description.
 */
public class Description extends ComponentBase {
}
