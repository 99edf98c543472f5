package com.teldania.golf.util;

/**
 * Geometry for the pie chart: the point on a circle at a given angle.
 */
public class XChartCalc {

	private float posX = 0.0f;

	private float posY = 0.0f;

	/**
	 * Works out the point at radius from the centre (cirX, cirY) at cirAngle degrees, measured
	 * clockwise from three o'clock as Canvas.drawArc does.
	 */
	public void CalcArcEndPointXY(float cirX, float cirY, float radius, float cirAngle) {
		double radian = Math.toRadians(cirAngle);
		posX = cirX + (float) (Math.cos(radian) * radius);
		posY = cirY + (float) (Math.sin(radian) * radius);
	}
}
