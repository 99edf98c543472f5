// Stand-in for the old MPAndroidChart API: the data of a line chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData {

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        super(xVals, dataSets);
    }

    @Override
    public LineDataSet getDataSetByIndex(int index) {
        return (LineDataSet) super.getDataSetByIndex(index);
    }
}
