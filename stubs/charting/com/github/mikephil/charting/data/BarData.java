// Stand-in for the old MPAndroidChart API: the data of a bar chart.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

public class BarData extends ChartData {

    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }

    @Override
    public BarDataSet getDataSetByIndex(int index) {
        return (BarDataSet) super.getDataSetByIndex(index);
    }
}
