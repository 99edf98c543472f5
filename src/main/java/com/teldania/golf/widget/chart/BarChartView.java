package com.teldania.golf.widget.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.cybenia.teldania.score.widget.ScoreBarLineChart;

/**
 * Bar chart of the score tab's chart pages: a postfix such as "%" after the bar values and, when
 * set, pictures in place of the x labels. The score module's ScoreBarLineChart does exactly this.
 */
public class BarChartView extends ScoreBarLineChart {

	public BarChartView(Context context) {
		super(context);
	}

	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
