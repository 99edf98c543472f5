package com.cybenia.teldania.score.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of the score statistics. It can append a postfix such as "%" to the values written
 * over the bars, and show pictures (drawable resources, one per x position) in place of the x
 * labels.
 */
public class ScoreBarLineChart extends BarChart {

    protected String postfix;
    protected boolean isImg;
    protected int[] imageArray;

    public ScoreBarLineChart(Context context) {
        super(context);
    }

    public ScoreBarLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
        invalidate();
    }

    public void setIsImg(boolean isImg) {
        this.isImg = isImg;
        invalidate();
    }

    public void setImageArray(int[] imageArray) {
        this.imageArray = imageArray;
        invalidate();
    }

    @Override
    protected String getFormattedValue(float value) {
        String text = super.getFormattedValue(value);
        return postfix == null ? text : text + postfix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isImg || imageArray == null || mData == null) {
            super.onDraw(canvas);
            return;
        }
        // the pictures take the place of the x labels, so the labels are drawn blank
        List<String> xVals = mData.getXVals();
        List<String> labels = new ArrayList<String>(xVals);
        for (int i = 0; i < xVals.size(); i++) {
            xVals.set(i, "");
        }
        super.onDraw(canvas);
        for (int i = 0; i < labels.size(); i++) {
            xVals.set(i, labels.get(i));
        }

        float slot = getSlotWidth();
        float rowTop = mContentRect.bottom;
        float rowHeight = getHeight() - getPaddingBottom() - rowTop;
        int size = (int) Math.min(rowHeight, slot);
        for (int i = 0; i < labels.size() && i < imageArray.length; i++) {
            Drawable drawable = getResources().getDrawable(imageArray[i]);
            int left = (int) (mContentRect.left + slot * i + (slot - size) / 2f);
            int top = (int) (rowTop + (rowHeight - size) / 2f);
            drawable.setBounds(left, top, left + size, top + size);
            drawable.draw(canvas);
        }
    }
}
