/*
 * Draws one bar series over five score categories with per-bar colours, left-aligned category
 * labels and a lower axis title. The bars stay at zero until updateSeries supplies counts and a
 * new axis top. Each constructor fills the labels, seeds the zero series and configures the plot
 * with those same lists, in that order. updateSeries refills the series list in place and
 * invalidates, and a(Canvas) sets the range and fixed padding, then renders.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import charts.BarPlot;
import charts.BarSeries;

import com.teldania.golf.common.ChartColors;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: BarChart08View
 * @Description: 平行条形图
 */
public class BarChart08View extends GraphicalView {

	private String TAG = "LineChart03View";
	private BarPlot chart = new BarPlot();
	private List<String> labels = new LinkedList<String>();
	/**
	 * Bound to the plot once in configureChart, then cleared and refilled by updateSeries without
	 * rebinding.
	 */
	private LinkedList<BarSeries> series = new LinkedList<BarSeries>();

	/**
	 * Index i names the bar drawn in colors[i] from datas[i].
	 */
	String[] scoreLabels = { "Par", "Birdie", "Eagle", "Albatross", "HTO" };

	private Integer[] colors = {
			Color.rgb(ChartColors.PAR_COLOR[0], ChartColors.PAR_COLOR[1],
					ChartColors.PAR_COLOR[2]),
			Color.rgb(ChartColors.BIRDIE_COLOR[0], ChartColors.BIRDIE_COLOR[1],
					ChartColors.BIRDIE_COLOR[2]),
			Color.rgb(ChartColors.EAGLE_COLOR[0], ChartColors.EAGLE_COLOR[1],
					ChartColors.EAGLE_COLOR[2]),
			Color.rgb(ChartColors.ALBATROSS_COLOR[0], ChartColors.ALBATROSS_COLOR[1],
					ChartColors.ALBATROSS_COLOR[2]),
			Color.rgb(ChartColors.HOLE_IN_ONE_COLOR[0], ChartColors.HOLE_IN_ONE_COLOR[1],
					ChartColors.HOLE_IN_ONE_COLOR[2]) };

	public BarChart08View(Context context) {
		super(context);
		loadLabels(scoreLabels);
		initSeries();
		configureChart();
	}

	public BarChart08View(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadLabels(scoreLabels);
		initSeries();
		configureChart();
	}

	public BarChart08View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadLabels(scoreLabels);
		initSeries();
		configureChart();
	}

	/**
	 * Errors are logged and swallowed, leaving any settings applied before the failure.
	 */
	private void configureChart() {
		try {
			chart.setCategories(labels);
			chart.setDataSource(series);

			// The axis starts at 100 with steps of 10. After any updateSeries call the top becomes
			// the maxValue passed to it.
			chart.getDataAxis().setAxisMax(100.0d);
			chart.getDataAxis().setAxisSteps(10d);
			chart.getDataAxis()
					.setAxisLineVisible(false);

			chart.getCategoryAxis().getTickLabelPaint()
					.setTextAlign(Paint.Align.LEFT);

			chart.getAxisTitle().setLowerTitle("All  (场次)");

			chart.getPanSettings().setHorizontalOnly();

			chart.setLabelFormatter(new BarChart08ViewListener(this));
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Five zeros, with colour i for bar i, so every category has a bar before data arrives.
	 */
	private void initSeries() {
		List<Double> dataSeries = new LinkedList<Double>();
		List<Integer> colorList = new LinkedList<Integer>();

		// 全部为0
		for (int i = 0; i < 5; i++) {
			dataSeries.add(0d);
			colorList.add(colors[i]);
		}

		BarSeries plotSeries = new BarSeries("",
				dataSeries, colorList, Color.rgb(53, 169, 239));
		series.add(plotSeries);
	}

	/**
	 * Reads exactly datas[0] to datas[4] after clearing series, so fewer than five entries or a
	 * null entry throws and leaves series empty. With datas {30, 8, 2, 0, 0} and maxValue 40, the
	 * axis tops at 40, giving four steps of 10.
	 */
	public void updateSeries(Integer[] datas, double maxValue) {
		series.clear();
		List<Double> dataSeries = new LinkedList<Double>();
		List<Integer> colorList = new LinkedList<Integer>();

		for (int i = 0; i < 5; i++) {
			dataSeries.add((double) datas[i]);
			colorList.add(colors[i]);
		}

		BarSeries plotSeries = new BarSeries("",
				dataSeries, colorList, Color.rgb(53, 169, 239));
		series.add(plotSeries);
		chart.getDataAxis().setAxisMax(maxValue);
		invalidate();
	}

	/**
	 * Takes the first five names; a shorter array throws.
	 */
	private void loadLabels(String[] labels) {
		for (int i = 0; i < 5; i++) {
			this.labels.add(labels[i]);
		}
	}

	@Override
	public void a(Canvas canvas) {
		try {
			// Layout params must hold fixed sizes, because MATCH_PARENT and WRAP_CONTENT are
			// negative and would give a negative range.
			chart.setChartRange(0, 0, getLayoutParams().width - 10,
					getLayoutParams().height - 10);
			chart.setPlotPadding(0, 120, 100, 180);
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
