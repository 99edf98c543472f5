/*
 * Draws a narrow bar chart with one red zero bar, four numbered categories and one level line
 * shown as a left-aligned label without its line. Constructors run init, which builds the labels,
 * series and level before configureChart binds them to the plot. The data axis runs from 0 to 20
 * in steps of 2 with its tick labels hidden, and setMaxValue moves its top. The view ignores all
 * touches.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import charts.BarPlot;
import charts.BarSeries;
import charts.LevelLine;

import com.teldania.golf.R;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.renderer.XEnum;

/**
 * @ClassName: BarChart07View_left
 * @Description: 平行条形图
 */
public class BarChart07View_left extends GraphicalView {

	private String TAG = "BarChart07View_left";
	private BarPlot chart = new BarPlot();
	private List<String> labels = new LinkedList<String>();
	private List<BarSeries> series = new LinkedList<BarSeries>();

	private List<LevelLine> levels = new LinkedList<LevelLine>();

	public BarChart07View_left(Context context) {
		super(context);
		init(context);
	}

	public BarChart07View_left(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public BarChart07View_left(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		initLabels();

		initSeries();

		initLevels();

		configureChart(context);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldw, int oldh) {
		super.onSizeChanged(width, height, oldw, oldh);
		// Keeps the plot size matched to the view, and a(Canvas) also sets the range from the
		// layout params on every draw.
		chart.setChartSize(width, height);
	}

	private void configureChart(Context context) {
		try {
			chart.setDataSource(series);
			chart.setCategories(labels);
			chart.setLevelLines(levels);

			// A top of 20 in steps of 2 gives ten intervals until setMaxValue changes the top.
			chart.getDataAxis().setAxisMax(20d);
			chart.getDataAxis().setAxisMin(0.0d);
			chart.getDataAxis().setAxisSteps(2.0d);
			chart.getDataAxis().setDetailSteps(2.0d);

			int fontSize = context.getResources().getDimensionPixelSize(
					R.dimen.text_size_10);

			chart.getDataAxis().getTickLabelPaint().setTextSize(fontSize);

			chart.getDataAxis().setLabelFormatter(new BarChart07ViewLeftListener(this));

			// The tick labels are hidden, so the font size and formatter set above show only if
			// the labels are made visible.
			chart.getDataAxis().setTickLabelVisible(false);

			chart.getPanSettings().setHorizontalOnly();
			chart.getCategoryAxis().setAxisLineVisible(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initSeries() {
		List<Double> dataSeries = new LinkedList<Double>();
		List<Integer> colorList = new LinkedList<Integer>();

		dataSeries.add(0d);
		colorList.add(Color.RED);

		BarSeries plotSeries = new BarSeries("",
				dataSeries, colorList, Color.rgb(53, 169, 239));
		series.add(plotSeries);
	}

	private void initLabels() {
		// Yields labels 1 to 4, which is four categories against the series' single value.
		for (Integer i = 1; i < 5; i++) {
			labels.add(Integer.toString(i));

		}
	}

	/**
	 * 初始化轴级别横线标签
	 */
	private void initLevels() {

		LevelLine l1 = new LevelLine("适中", Double.valueOf(18.5d), Color
				.rgb(77, 184, 73), 3);

		// At 18.5 the level lies inside the initial 0-20 range, and hideLine keeps only its label.
		l1.setLabelAlign(XEnum.LabelAlign.LEFT);
		l1.hideLine();
		levels.add(l1);

	}

	/**
	 * Only the top moves while the minimum of 0 and the step of 2 stay, so a maxValue of 40 gives
	 * twenty intervals.
	 */
	public void setMaxValue(double maxValue) {
		chart.getDataAxis().setAxisMax(maxValue);
		invalidate();
	}

	@Override
	public void a(Canvas canvas) {
		try {
			chart.setChartRange(0, 0, getLayoutParams().width - 10,
					getLayoutParams().height - 10);
			// Fixed pixel padding is reapplied on every draw.
			chart.setPlotPadding(70, 120, 0, 180);
			chart.render(canvas);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	/**
	 * Returning false for every event, including ACTION_DOWN, means this view gets none of the
	 * later events of a gesture, and they pass to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
