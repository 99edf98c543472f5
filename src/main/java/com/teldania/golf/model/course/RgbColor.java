/*
 * Holds a colour in two forms that the class does not keep in step. Setting colorValue leaves
 * alpha, red, green and blue unchanged, and setting a channel leaves colorValue unchanged, so
 * callers must fill and read the form they use.
 */
package com.teldania.golf.model.course;

import java.io.Serializable;

/**
 * A tee colour: either one packed colour value or its alpha, red, green and blue parts.
 */
public class RgbColor implements Serializable {
    private int colorValue;
    /**
     * No range is checked, so each channel takes any int.
     */
    private int alpha;
    private int red;
    private int green;
    private int blue;

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }
}
