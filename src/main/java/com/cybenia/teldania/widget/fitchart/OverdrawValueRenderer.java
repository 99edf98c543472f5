/*
 * Builds the path of one value, starting at the value's own start angle and sweeping progress
 * times its sweep. The startAngle argument is not used. At progress 0.5, a 90-degree value draws
 * 45 degrees.
 */
package com.cybenia.teldania.widget.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Grows each value's arc from its own start angle.
 */
class OverdrawValueRenderer implements Renderer {

    private final RectF drawingArea;
    private final FitChartValue value;

    OverdrawValueRenderer(RectF drawingArea, FitChartValue value) {
        this.drawingArea = drawingArea;
        this.value = value;
    }

    @Override
    public Path buildPath(float progress, float startAngle) {
        Path path = new Path();
        path.addArc(drawingArea, value.getStartAngle(), value.getSweepAngle() * progress);
        return path;
    }
}
