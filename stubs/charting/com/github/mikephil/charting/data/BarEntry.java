// Stand-in for the old MPAndroidChart API: one bar's value at one x position.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
