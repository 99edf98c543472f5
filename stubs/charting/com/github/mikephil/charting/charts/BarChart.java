// Stand-in for the old MPAndroidChart API: a bar chart view, one bar per x position, its value
// written above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float slot = getSlotWidth();
        int sets = mData.getDataSetCount();
        for (int s = 0; s < sets; s++) {
            BarDataSet set = mData.getDataSetByIndex(s);
            float barWidth = slot * (1f - set.getBarSpacePercent() / 100f) / sets;
            for (int i = 0; i < set.getYVals().size(); i++) {
                BarEntry e = set.getYVals().get(i);
                float left = mContentRect.left + slot * e.getXIndex() + (slot - barWidth * sets) / 2f + barWidth * s;
                if (drawBarShadow) {
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, mContentRect.top, left + barWidth, mContentRect.bottom, mRenderPaint);
                }
                float top = getPixelY(e.getVal());
                float base = getPixelY(Math.max(mYChartMin, 0f));
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), left + barWidth, Math.max(top, base), mRenderPaint);
                if (isDrawYValuesEnabled()) {
                    canvas.drawText(getFormattedValue(e.getVal()), left + barWidth / 2f, Math.min(top, base) - dp(4f), mValuePaint);
                }
            }
        }
    }
}
