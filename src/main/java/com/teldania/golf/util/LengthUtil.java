package com.teldania.golf.util;

/**
 * Distance between two points on the screen.
 */
public class LengthUtil {

	/**
	 * Straight-line distance from (x1, y1) to (x2, y2) in whole pixels, rounded down.
	 */
	public static int getLength(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		return (int) Math.sqrt(dx * dx + dy * dy);
	}
}
