package com.teldania.golf.model.score;

/**
 * A tee colour of the colour table, with its display name and the name the server uses
 * ("WHITE", "RED" ...).
 */
public class RgbColor extends com.teldania.golf.model.course.RgbColor {
	private String colorName;
	private String colorParam;

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public String getColorParam() {
		return colorParam;
	}

	public void setColorParam(String colorParam) {
		this.colorParam = colorParam;
	}
}
