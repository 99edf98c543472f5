// Stand-in for the old MPAndroidChart API: x labels and the series drawn over them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData {

    private final List<String> xVals;
    private final List<? extends DataSet<? extends Entry>> dataSets;

    protected ChartData(List<String> xVals, List<? extends DataSet<? extends Entry>> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public DataSet<? extends Entry> getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    /**
     * Scans every entry on each call; the real class keeps a cached minimum and maximum and
     * recomputes them when notified.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : dataSets) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : dataSets) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
