package com.teldania.golf.common;

import com.teldania.golf.R;

/**
 * Colours of the score cards and score charts. The RGB arrays hold red, green, blue; the chart
 * arrays hold colour resource ids, one per bar.
 */
public class Constants {

	/** Hole in one. */
	public static final int[] HIO = { 255, 215, 0 };

	/** Three under par. */
	public static final int[] ALBATROSS = { 186, 85, 211 };

	/** Two under par. */
	public static final int[] EAGLE = { 255, 140, 0 };

	/** One under par. */
	public static final int[] BIRDIE = { 255, 99, 71 };

	/** Par. */
	public static final int[] PAR = { 100, 181, 246 };

	/** Background of the par row of a score card. */
	public static final int[] PAR_LINE = { 220, 237, 200 };

	/** Background of the status row of a score card. */
	public static final int[] STATUS_LINE = { 238, 238, 238 };

	/** Bars of the score chart: eagle, birdie, par, bogey, double bogey or worse. */
	public static final int[] COLORS = { R.color.chart1_item1,
			R.color.chart1_item2, R.color.chart1_item3, R.color.chart1_item4,
			R.color.chart1_item5 };

	/** Bars of the par chart: par 3, par 4, par 5. */
	public static final int[] PARCOLORS = { R.color.chart2_item1,
			R.color.chart2_item2, R.color.chart2_item3 };

	/** Bars of the fairway chart: up, left, center, right, bottom. */
	public static final int[] FAIRWAYCOLORS = { R.color.chart4_item1,
			R.color.chart4_item2, R.color.chart4_item3, R.color.chart4_item4,
			R.color.chart4_item5 };

	/** Bars of the bunker chart: bunker, penalty. */
	public static final int[] BUNKERCOLORS = { R.color.chart5_item1,
			R.color.chart5_item2 };
}
