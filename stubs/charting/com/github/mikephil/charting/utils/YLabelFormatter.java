// Stand-in for the old MPAndroidChart API: turns a y-axis value into its label.
package com.github.mikephil.charting.utils;

public interface YLabelFormatter {
    String getFormattedLabel(float value);
}
