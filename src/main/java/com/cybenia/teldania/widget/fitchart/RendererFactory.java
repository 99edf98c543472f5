package com.cybenia.teldania.widget.fitchart;

import android.graphics.RectF;

/**
 * Factory to return a renderer implementation based on a {@link AnimationMode}.
 */
class RendererFactory {

    public static Renderer getRenderer(AnimationMode mode, FitChartValue value, RectF drawingArea) {
        // Any mode other than LINEAR, including null, yields an OverdrawValueRenderer.
        return mode == AnimationMode.LINEAR ? new LinearValueRenderer(drawingArea, value) : new OverdrawValueRenderer(drawingArea, value);
    }
}
