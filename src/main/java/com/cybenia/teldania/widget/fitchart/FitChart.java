/*
 * Holds a list of values. setValues gives each value its place on the ring and then animates
 * animationProgress from 0 to 1, redrawing on each frame. onSizeChanged fits a square drawing area
 * to the view. onDraw draws the grey back circle, then asks a renderer chosen by animationMode for
 * each value's path at the current progress.
 */
package com.cybenia.teldania.widget.fitchart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Ring chart: a grey full circle with the value drawn over it as an arc clockwise from twelve
 * o'clock. Values run from 0 to 100, so 25 fills a quarter of the ring. A new value sweeps in
 * over one second.
 */
public class FitChart extends View {

    static final float START_ANGLE = -90f;

    private static final float MAX_VALUE = 100f;

    private static final int BACK_STROKE_COLOR = 0xFFE0E0E0;

    private static final int VALUE_STROKE_COLOR = 0xFF3AAF5A;

    private final List<FitChartValue> chartValues = new ArrayList<FitChartValue>();
    private AnimationMode animationMode = AnimationMode.LINEAR;
    /**
     * It starts at 1, so values drawn before any animation runs appear at full size.
     */
    private float animationProgress = 1f;
    private float strokeSize;
    private Paint backStrokePaint;
    private RectF drawingArea = new RectF();

    public FitChart(Context context) {
        super(context);
        init();
    }

    public FitChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The width is 8 dp in pixels. It must be set before newStrokePaint, which copies it into
        // each paint.
        strokeSize = 8 * getResources().getDisplayMetrics().density;
        backStrokePaint = newStrokePaint();
        backStrokePaint.setColor(BACK_STROKE_COLOR);
    }

    private Paint newStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize);
        return paint;
    }

    public void setValue(float value) {
        List<FitChartValue> values = new ArrayList<FitChartValue>();
        values.add(new FitChartValue(value, VALUE_STROKE_COLOR));
        setValues(values);
    }

    /**
     * Lays the values end to end round the ring, in the order given.
     */
    public void setValues(Collection<FitChartValue> values) {
        // The given FitChartValue objects are stored and changed in place: each one gets its start
        // angle, sweep angle and a new paint.
        chartValues.clear();
        float angle = START_ANGLE;
        for (FitChartValue value : values) {
            // A value of 25 gives 25 * 360 / 100 = 90 degrees. The next value then starts at -90 +
            // 90 = 0, which is three o'clock.
            float sweep = value.getValue() * 360f / MAX_VALUE;
            value.setStartAngle(angle);
            value.setSweepAngle(sweep);
            value.setPaint(newStrokePaint());
            angle += sweep;
            chartValues.add(value);
        }
        startAnimation();
    }

    private void startAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        // The rect is inset by half the stroke so the whole stroke stays inside the square. For
        // example, w 200, h 100 and stroke 16 give size 100 and a rect from (58, 8) to (142, 92).
        float left = (w - size) / 2 + strokeSize / 2;
        float top = (h - size) / 2 + strokeSize / 2;
        drawingArea = new RectF(left, top, left + size - strokeSize, top + size - strokeSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(drawingArea, 0, 360, false, backStrokePaint);
        // Values are drawn from last to first, so earlier values paint over the later ones where
        // they overlap.
        for (int i = chartValues.size() - 1; i >= 0; i--) {
            FitChartValue value = chartValues.get(i);
            // A renderer is built for each value on each frame, so a change to animationMode shows
            // at the next draw.
            Renderer renderer = RendererFactory.getRenderer(animationMode, value, drawingArea);
            canvas.drawPath(renderer.buildPath(animationProgress, START_ANGLE), value.getPaint());
        }
    }
}
