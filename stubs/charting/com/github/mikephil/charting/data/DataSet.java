// Stand-in for the old MPAndroidChart API: a labelled series of entries and its colours.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> yVals;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return yVals;
    }

    /** Colours given as colour resource ids. */
    public void setColors(int[] colorResIds, Context context) {
        colors.clear();
        for (int id : colorResIds) {
            colors.add(context.getResources().getColor(id));
        }
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** The colour of the entry at this place; the colours repeat. */
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** The values may have changed; the chart reads them again when it next draws. */
    public void notifyDataSetChanged() {
    }
}
