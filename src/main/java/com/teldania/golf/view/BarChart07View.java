/*
 * Draws a single bar series over five score categories, each bar in its own colour, at zero until
 * updateSeries supplies counts and an axis top. Every constructor runs init, which fills the
 * labels, seeds the zero series and then configures the plot with those same two lists.
 * updateSeries later refills the series list in place. a(Canvas) sets the plot range from the
 * layout params and renders.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import charts.BarPlot;
import charts.BarSeries;
import charts.LevelLine;

import com.teldania.golf.R;
import com.teldania.golf.common.ChartColors;

import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: BarChart07View
 * @Description: 平行条形图
 */
public class BarChart07View extends GraphicalView {

	private String TAG = "BarChart07View";
	private BarPlot chart = new BarPlot();
	private List<String> labels = new LinkedList<String>();
	/**
	 * This is the list given to setDataSource. updateSeries clears and refills it rather than
	 * assigning a new list, and never calls setDataSource again.
	 */
	private List<BarSeries> series = new LinkedList<BarSeries>();

	private List<LevelLine> levels = new LinkedList<LevelLine>();

	/**
	 * Index i names the bar drawn in colors[i] and fed from datas[i] in updateSeries.
	 */
	String[] scoreLabels = { "Par", "Birdie", "Eagle", "Abls", "H.I.O" };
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

	public BarChart07View(Context context) {

		super(context);

		init(context);
	}

	public BarChart07View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BarChart07View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Labels and series are filled before configureChart hands the lists to the plot.
	 */
	private void init(Context context) {
		loadLabels(scoreLabels);

		initSeries();

		configureChart(context);
	}

	private void configureChart(Context context) {
		// Any setup failure is printed and swallowed, leaving only the settings applied up to that
		// point.
		try {
			chart.setDataSource(series);
			chart.setCategories(labels);

			chart.setLevelLines(levels);
			// No axis maximum is set here, so the top comes only from updateSeries.
			chart.getDataAxis().setAxisMin(0.0d);
			chart.getDataAxis().setAxisSteps(2.0d);
			// One pixel size, read from a dimension resource, is applied to both axes' tick labels
			// and to the bar value labels.
			int fontSize = context.getResources().getDimensionPixelSize(
					R.dimen.text_size_10);

			chart.getCategoryAxis().getTickLabelPaint().setTextSize(fontSize);
			chart.getDataAxis().getTickLabelPaint().setTextSize(fontSize);
			chart.getBar().getItemLabelPaint().setTextSize(fontSize);
			chart.getBar().setItemLabelVisible(true);

			chart.setLabelFormatter(new BarChart07ViewListener(this));

			chart.getPanSettings().setHorizontalOnly();
			chart.getDataAxis().setAxisLineVisible(true);
			chart.getCategoryAxis().setTickMarksVisible(true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Five zero values, with colour i for bar i, so every category exists before data arrives.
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
	 * Reads only datas[0] to datas[4]. A shorter array throws ArrayIndexOutOfBoundsException and a
	 * null entry throws NullPointerException on unboxing, in both cases after series has been
	 * cleared. For example, datas {12, 5, 1, 0, 0} with maxValue 14 draws the first bar at 12 on
	 * an axis topping at 14.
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
	 * Copies the first five names; a shorter array throws.
	 */
	private void loadLabels(String[] labels) {
		for (int i = 0; i < 5; i++) {
			this.labels.add(labels[i]);
		}
	}

	/**
	 * 初始化轴级别横线标签
	 */
	private void initLevels() {

		// Adds four level lines at 18.5, 24, 27.9 and 30, each in its own colour, to the list
		// bound in configureChart.
		levels.add(new LevelLine("适中", Double.valueOf(18.5d), Color
				.rgb(77, 184, 73), 3));
		levels.add(new LevelLine("超重", Double.valueOf(24d), Color.rgb(
				252, 210, 9), 4));
		levels.add(new LevelLine("偏胖", Double.valueOf(27.9d), Color.rgb(
				171, 42, 96), 5));
		levels.add(new LevelLine("肥胖", Double.valueOf(30.0d), Color.RED,
				6));

	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
	}

	@Override
	public void a(Canvas canvas) {
		try {
			// The range comes from the layout params, not the measured size, less 10 pixels each
			// way. MATCH_PARENT and WRAP_CONTENT are negative constants, so the layout must give
			// fixed dimensions. Render errors are logged, not rethrown.
			chart.setChartRange(0, 0, getLayoutParams().width - 10,
					getLayoutParams().height - 10);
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
