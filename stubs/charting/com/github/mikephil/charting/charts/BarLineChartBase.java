// Stand-in for the old MPAndroidChart API: a plain chart view that keeps its data and draws the
// y labels with light grid lines, the x labels and (in subclasses) the series, on a Canvas.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData> extends View {

    protected T mData;
    protected final RectF mContentRect = new RectF();
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mYChartMin;
    protected float mYChartMax;

    private final XLabels xLabels = new XLabels();
    private final YLabels yLabels = new YLabels();
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private DecimalFormat valueFormatter = new DecimalFormat("#0.#");
    private String description = "";
    /**
     * Stored but never read, so no legend is drawn here, where the real chart draws one for its
     * data sets.
     */
    private boolean drawLegend = true;
    private boolean drawVerticalGrid = true;
    private boolean drawGridBackground = true;
    private boolean drawYValues = true;
    private boolean startAtZero = true;
    /**
     * Stored but never read, so this view takes no touch gestures; the real chart uses it to turn
     * zooming, dragging and highlighting on or off.
     */
    private boolean touchEnabled = true;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(dp(9f));
        labelPaint.setColor(Color.BLACK);
        gridPaint.setColor(Color.rgb(220, 220, 220));
        gridPaint.setStrokeWidth(1f);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    /** The data shown, or null before setData. */
    public T getDataCurrent() {
        return mData;
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public YLabels getYLabels() {
        return yLabels;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        mValuePaint.setTextSize(dp(size));
    }

    public void setValueTypeface(Typeface typeface) {
        mValuePaint.setTypeface(typeface);
    }

    public void setValueFormatter(DecimalFormat formatter) {
        valueFormatter = formatter;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawLegend(boolean enabled) {
        drawLegend = enabled;
    }

    public void setDrawVerticalGrid(boolean enabled) {
        drawVerticalGrid = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Redraws; there is no animation. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** The text drawn for an entry's value. */
    protected String getFormattedValue(float value) {
        return valueFormatter.format(value);
    }

    protected boolean isDrawYValuesEnabled() {
        return drawYValues;
    }

    /** The screen y of a value. */
    protected float getPixelY(float value) {
        return mContentRect.bottom - (value - mYChartMin) / (mYChartMax - mYChartMin) * mContentRect.height();
    }

    /** The width of one x position's slot. */
    protected float getSlotWidth() {
        return mContentRect.width() / Math.max(1, mData.getXVals().size());
    }

    /** Draws the series inside mContentRect. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        mYChartMin = startAtZero ? Math.min(0f, mData.getYMin()) : mData.getYMin();
        mYChartMax = mData.getYMax();
        if (mYChartMax <= mYChartMin) {
            mYChartMax = mYChartMin + 1f;
        }
        int count = Math.max(2, yLabels.getLabelCount());

        labelPaint.setTypeface(yLabels.getTypeface());
        labelPaint.setTextSize(dp(yLabels.getTextSize()));
        float yLabelWidth = 0f;
        for (int i = 0; i < count; i++) {
            yLabelWidth = Math.max(yLabelWidth, labelPaint.measureText(yLabels.getFormattedLabel(yLabelValue(i, count))));
        }
        float xLabelHeight = dp(xLabels.getTextSize()) * 1.5f;
        float valueHeight = mValuePaint.getTextSize() * 1.5f;
        boolean xAtTop = xLabels.getPosition() == XLabels.XLabelPosition.TOP;
        mContentRect.set(getPaddingLeft() + yLabelWidth + dp(6f),
                getPaddingTop() + valueHeight + (xAtTop ? xLabelHeight : 0f),
                getWidth() - getPaddingRight() - dp(6f),
                getHeight() - getPaddingBottom() - (xAtTop ? 0f : xLabelHeight));

        if (drawGridBackground) {
            Paint bg = new Paint();
            bg.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mContentRect, bg);
        }

        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = yLabelValue(i, count);
            float y = getPixelY(value);
            canvas.drawLine(mContentRect.left, y, mContentRect.right, y, gridPaint);
            canvas.drawText(yLabels.getFormattedLabel(value), mContentRect.left - dp(3f),
                    y + labelPaint.getTextSize() / 3f, labelPaint);
        }

        List<String> xVals = mData.getXVals();
        float slot = getSlotWidth();
        labelPaint.setTypeface(xLabels.getTypeface());
        labelPaint.setTextSize(dp(xLabels.getTextSize()));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        float labelY = xAtTop ? mContentRect.top - valueHeight - dp(3f) : mContentRect.bottom + labelPaint.getTextSize() * 1.2f;
        for (int i = 0; i < xVals.size(); i++) {
            float x = mContentRect.left + slot * i + slot / 2f;
            if (drawVerticalGrid) {
                canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, gridPaint);
            }
            canvas.drawText(xVals.get(i), x, labelY, labelPaint);
        }

        drawData(canvas);

        if (description != null && description.length() > 0) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(3f), getHeight() - getPaddingBottom() - dp(3f), labelPaint);
        }
    }

    /**
     * Spaces the labels evenly from the minimum to the maximum: min 0, max 10 and count 6 give 0,
     * 2, 4, 6, 8, 10. The real library rounds the step to a neat interval instead.
     */
    private float yLabelValue(int i, int count) {
        return mYChartMin + (mYChartMax - mYChartMin) * i / (count - 1);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
