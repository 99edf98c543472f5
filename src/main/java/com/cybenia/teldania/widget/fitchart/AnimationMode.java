/*
 * Picks the renderer RendererFactory builds for a chart value's arc.
 */
package com.cybenia.teldania.widget.fitchart;

/**
 * Animation mode.
 */
public enum AnimationMode {
    LINEAR,

    OVERDRAW;
}
