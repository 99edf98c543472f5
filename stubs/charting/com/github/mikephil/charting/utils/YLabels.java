// Stand-in for the old MPAndroidChart API: how the y-axis labels are drawn.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

import java.text.DecimalFormat;

public class YLabels {

    private YLabelFormatter formatter;
    private int labelCount = 6;
    private Typeface typeface;
    private float textSize = 10f;

    public void setFormatter(YLabelFormatter formatter) {
        this.formatter = formatter;
    }

    /** The label for a value: the formatter's, or the value with up to one decimal. */
    public String getFormattedLabel(float value) {
        return formatter != null ? formatter.getFormattedLabel(value) : new DecimalFormat("#0.#").format(value);
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** In dp. */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
