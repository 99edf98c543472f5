/*
 * Configures a line plot with five fixed category labels and a data axis topping at 30 in steps of
 * 10, bound to a series list that the constructors leave empty. Each constructor fills the labels
 * before configureChart binds them with the series list and hides the legend, grid and category
 * axis line. The plot is resized on size changes and drawn in a(Canvas) with fixed padding.
 * setMaxValue moves the axis top and redraws.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import charts.LinePlot;
import charts.LineSeries;

import java.util.LinkedList;

import org.xclcharts.renderer.XEnum;

/**
 * @ClassName: BarChart08View_left
 * @Description: 简单的折线图
 * 
 */
public class BarChart08View_left extends GraphicalView {

	private String TAG = "BarChart08View_left";
	private LinePlot chart = new LinePlot();
	private LinkedList<String> labels = new LinkedList<String>();
	private LinkedList<LineSeries> series = new LinkedList<LineSeries>();

	public BarChart08View_left(Context context) {
		super(context);

		initLabels();
		configureChart();
	}

	public BarChart08View_left(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabels();
		configureChart();
	}

	public BarChart08View_left(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLabels();
		configureChart();
	}

	private void configureChart() {
		try {
			chart.setCategories(labels);
			chart.setDataSource(series);
			// A top of 30 in steps of 10 gives three intervals until setMaxValue changes the top.
			chart.getDataAxis().setAxisMax(30.0d);
			chart.getDataAxis().setAxisSteps(10d);
			chart.getCategoryAxis().setAxisLineVisible(false);

			chart.setLegendVisible(false);

			chart.setGridVisible(false);

			chart.setLabelFormatter(new BarChart08ViewLeftListener(this));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Builds five one-point series at 0, each in its own colour, and appends them to series in
	 * this order: default dot, ring with black dot paint and value labels shown, plain dot,
	 * prismatic, and a default dot with radius 15.
	 */
	private void initDotSeries() {
		LinkedList<Double> lineA = new LinkedList<Double>();

		// 方块
		lineA.add(0.0);
		LineSeries lineSeriesLineA = new LineSeries("方块",
				lineA, Color.rgb(234, 83, 71));

		// 圆环
		LinkedList<Double> lineB = new LinkedList<Double>();
		lineB.add(0.0);
		LineSeries lineSeriesLineB = new LineSeries("圆环",
				lineB, Color.rgb(75, 166, 51));

		lineSeriesLineB.setDotStyle(XEnum.DotStyle.RING);
		lineSeriesLineB.getPlotLine().getDotPaint().setColor(Color.BLACK);
		lineSeriesLineB.setLabelVisible(true);

		// 圆点
		LinkedList<Double> lineC = new LinkedList<Double>();
		lineC.add(0.0);
		LineSeries lineSeriesLineC = new LineSeries("圆点",
				lineC, Color.rgb(123, 89, 168));
		lineSeriesLineC.setDotStyle(XEnum.DotStyle.DOT);

		// 棱形
		LinkedList<Double> lineD = new LinkedList<Double>();
		lineD.add(0.0);
		LineSeries lineSeriesLineD = new LineSeries("棱形",
				lineD, Color.rgb(84, 206, 231));
		lineSeriesLineD
				.setDotStyle(XEnum.DotStyle.PRISMATIC);

		// 定制
		LinkedList<Double> lineE = new LinkedList<Double>();
		lineE.add(0.0);
		LineSeries lineSeriesLineE = new LineSeries("定制", lineE,
				Color.rgb(234, 142, 43));
		lineSeriesLineE.setDotRadius(15);

		series.add(lineSeriesLineA);
		series.add(lineSeriesLineB);
		series.add(lineSeriesLineC);
		series.add(lineSeriesLineD);
		series.add(lineSeriesLineE);
	}

	/**
	 * Five labels in display order, four numeric and a last one marked All.
	 */
	private void initLabels() {
		labels.add("0");
		labels.add("30");
		labels.add("50");
		labels.add("100");
		labels.add("All(场次)");

	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		// Keeps the plot size matched to the view between draws.
		chart.setChartSize(width, height);
	}

	@Override
	public void a(Canvas canvas) {
		try {
			// The range comes from the layout params less 10 pixels. Fixed layout sizes are needed
			// because MATCH_PARENT and WRAP_CONTENT are negative.
			chart.setChartRange(0, 0, getLayoutParams().width - 10,
					getLayoutParams().height - 10);
			chart.setPlotPadding(70, 120, 0, 180);
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * The int widens to double; with a step of 10, a value of 60 gives six intervals.
	 */
	public void setMaxValue(int maxValue) {
		chart.getDataAxis().setAxisMax(maxValue);
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}
}
