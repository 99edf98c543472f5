/*
 * Declares the one call that turns progress and start angle into a path.
 */
package com.cybenia.teldania.widget.fitchart;

import android.graphics.Path;

/**
 * Render animation.
 */
interface Renderer {
    Path buildPath(float progress, float startAngle);
}
