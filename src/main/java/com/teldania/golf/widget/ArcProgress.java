/*
 * Draws a circular gauge inside the largest square centred in the view. onSizeChanged fits the
 * arc's bounds inside that square, inset by half the stroke so the round caps stay within the
 * view. onDraw paints the full track and then the finished sweep from the same start angle.
 * setProgress either jumps straight to the value or runs a ValueAnimator whose updates write
 * progress and redraw.
 */
package com.teldania.golf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge arc, open at the bottom: a grey track of arcAngle degrees and, over it from the left end,
 * the finished part for a progress of 0 to 100.
 */
public class ArcProgress extends View {

    private static final int FINISHED_COLOR = 0xFF3AAF5A;

    private static final int UNFINISHED_COLOR = 0xFFE0E0E0;

    private float arcAngle = 288;
    private float progress = 0;
    private float strokeWidth;
    private Paint paint;
    private RectF rectF = new RectF();
    private ValueAnimator animator;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 6 dp stroke is 6 × density pixels, e.g. 18 px at density 3.
        strokeWidth = 6 * getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public int getProgress() {
        return (int) progress;
    }

    /**
     * Sets the progress (0 to 100), moving the arc there over duration milliseconds when
     * animated.
     */
    public void setProgress(int progress, boolean animated, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        if (!animated) {
            this.progress = progress;
            invalidate();
            return;
        }
        // Starts from the current value, which may be mid-animation because any running animator
        // was cancelled above, so a new target never jumps back first.
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ArcProgress.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        // E.g. w=200, h=100, stroke 18: size 100, left 50+9=59, top 9, and the rect runs from 59,9
        // to 141,91.
        float left = (w - size) / 2 + strokeWidth / 2;
        float top = (h - size) / 2 + strokeWidth / 2;
        rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the arc on 270°, the top in Canvas angles, which go clockwise from 3 o'clock.
        // With 288 the track runs from 126° to 414°, leaving a 72° gap at the bottom.
        float startAngle = 270 - arcAngle / 2f;
        paint.setColor(UNFINISHED_COLOR);
        canvas.drawArc(rectF, startAngle, arcAngle, false, paint);
        if (progress > 0) {
            paint.setColor(FINISHED_COLOR);
            // E.g. progress 50 sweeps 144° of 288.
            canvas.drawArc(rectF, startAngle, arcAngle * progress / 100f, false, paint);
        }
    }
}
