package com.cybenia.teldania.widget.fitchart;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Grows the value's arc from the chart's start angle to the value's end, so every section sweeps
 * in together. FitChart draws the last section first, so each earlier one stays on top.
 */
class LinearValueRenderer implements Renderer {

    private final RectF drawingArea;
    private final FitChartValue value;

    LinearValueRenderer(RectF drawingArea, FitChartValue value) {
        this.drawingArea = drawingArea;
        this.value = value;
    }

    @Override
    public Path buildPath(float progress, float startAngle) {
        float sweep = (value.getStartAngle() + value.getSweepAngle() - startAngle) * progress;
        Path path = new Path();
        path.addArc(drawingArea, startAngle, sweep);
        return path;
    }
}
