package com.teldania.golf.model.chart;

import java.io.Serializable;

/**
 * One chart of the score page: its kind (type 1 to 4) and the values it draws.
 */
public class ChartBean implements Serializable {
    private int type;
    private float[] chartArray;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float[] getChartArray() {
        return chartArray;
    }

    public void setChartArray(float[] chartArray) {
        this.chartArray = chartArray;
    }
}
