package com.cybenia.teldania.widget.fitchart;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

public class FitChartValue {

    private final float value;
    private final int color;
    private int color2;
    private int width;

    private float startAngle;
    private float sweepAngle;
    private Paint paint;

    float getValue() {
        return value;
    }

    /**
     * Set the drawing paint; uses a horizontal gradient when a second color is given.
     */
    void setPaint(Paint paint) {
        // The paint is stored by reference, so the shader or color is set on the caller's object.
        this.paint = paint;
        // A second color of 0 means a solid color, so a gradient cannot end in a fully transparent
        // black.
        if(color2!=0){
            // The gradient spans x=0 to x=width; CLAMP repeats the end colors outside that range.
            LinearGradient lg=new LinearGradient(0, 0, width, 0, color, color2, Shader.TileMode.CLAMP);
            this.paint.setShader(lg);
        }else{
            this.paint.setColor(color);
        }
    }

    /**
     * Set the starting point.
     */
    void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * Set the sweep angle.
     */
    void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /**
     * Returns start angle.
     *
     * @return the start angle
     */
    float getStartAngle() {
        return startAngle;
    }

    /**
     * Returns sweep angle.
     *
     * @return the sweep angle
     */
    float getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Returns a set Paint for the arch section.
     */
    Paint getPaint() {
        return paint;
    }

    /**
     * Initializes FitChartValue.
     *
     * @param value Value.
     * @param color Color.
     */
    public FitChartValue(float value, int color) {
        this.value = value;
        this.color = color;
    }

    /**
     * A non-zero color2 makes setPaint draw a horizontal gradient from color to color2 across
     * width.
     */
    public FitChartValue(float value, int color,int color2,int width) {
        this.value = value;
        this.color = color;
        this.color2 = color2;
        this.width =width;
    }
}
