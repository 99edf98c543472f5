// Stand-in for the old MPAndroidChart API: a line chart view, points at the x positions joined
// by lines, each value written above its point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This stub draws only straight segments between neighbouring entries and a circle at each
     * point. MPAndroidChart's line chart can also draw cubic curves and fill the area under the
     * line, and this stub never does either.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float slot = getSlotWidth();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            List<Entry> entries = set.getYVals();
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(dp(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor(0));
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1);
                Entry b = entries.get(i);
                canvas.drawLine(x(a, slot), getPixelY(a.getVal()), x(b, slot), getPixelY(b.getVal()), mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getCircleColor());
            for (Entry e : entries) {
                float y = getPixelY(e.getVal());
                canvas.drawCircle(x(e, slot), y, dp(set.getCircleSize()), mRenderPaint);
                if (isDrawYValuesEnabled()) {
                    canvas.drawText(getFormattedValue(e.getVal()), x(e, slot), y - dp(set.getCircleSize()) - dp(4f), mValuePaint);
                }
            }
        }
    }

    private float x(Entry e, float slot) {
        return mContentRect.left + slot * e.getXIndex() + slot / 2f;
    }
}
