/*
 * Builds one ViewPager page per ChartBean. Each page holds a bar chart and a pie panel, and only
 * one of them is shown. instantiateItem inflates the page, and setData picks the chart by the
 * bean's type. Type 3 fills the pie panel from the first array value. Any other type styles the
 * bar chart and fills it through setChartData, setChart and generateDataBar, which look up labels
 * and colors again by position. The chart and stats fields point at the views of the page built
 * most recently, so setData locates them before the helpers run. updatePageAdatper swaps the list,
 * and notifyDataSetChanged with getItemPosition makes the pager rebuild the pages it already
 * holds.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabelFormatter;
import com.github.mikephil.charting.utils.YLabels;
import com.teldania.golf.R;
import com.teldania.golf.common.Constants;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.chart.ChartBean;
import com.teldania.golf.view.PanelPieChart;
import com.teldania.golf.widget.chart.BarChartView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartViewAdapter extends PagerAdapter {

	/**
	 * These are the views of the page currently being filled. setData overwrites them on each
	 * instantiateItem, so afterwards they are not tied to any one page.
	 */
	private BarChartView chart;
	private PanelPieChart stats;

	private Context context;
	/**
	 * Counts how many more getItemPosition calls should report POSITION_NONE. It is reset to the
	 * page count on each data change.
	 */
	private int mChildCount = 0;
	private DataManager dataManager;
	private List<ChartBean> arrayList;
	/**
	 * Direction images for type 4 charts, in the same order as that type's labels: Up, Left,
	 * Center, Right, Bottom.
	 */
	private int[] imageArray=new int[]{R.drawable.card_top_small,R.drawable.card_left_small,R.drawable.card_middle_small,R.drawable.card_right_small,R.drawable.card_bottom_small};

	public ChartViewAdapter(DataManager dataManager, List<ChartBean> arrayList, Context context) {
		this.arrayList = arrayList;
		this.dataManager = dataManager;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	@Override
	public void notifyDataSetChanged() {
		// The counter is set before the superclass call, because that call makes the pager ask
		// getItemPosition about its pages.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy and re-create the page, so it shows the new list.
		// For example, with 3 charts the next 3 calls return POSITION_NONE and later calls fall
		// back to the default.
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_chart_view, null);
		setData(arrayList, itemView, position);
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * UI区域更新
	 * 
	 * @param arrayList
	 */
	public void updatePageAdatper(List<ChartBean> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	public void setData(List<ChartBean> lists, View view, int position) {
		chart = (BarChartView) view.findViewById(R.id.chart);
		stats = (PanelPieChart) view.findViewById(R.id.stats);
		
		// Type 3 is the only pie type. Every other type is drawn as bars, including values that
		// getBarLabels does not list.
		ChartBean chartBean = lists.get(position);
		//柱状样式 //饼状样式
		if (chartBean.getType() == 3) {
			chart.setVisibility(View.GONE);
			stats.setVisibility(View.VISIBLE);
			setCircleData(position);
		} else {
			chart.setVisibility(View.VISIBLE);
			stats.setVisibility(View.GONE);
			setChartData(position, chartBean);
		}
	}

	/**
	 * 饼状图数据刷新
	 * 
	 * @param position
	 */
	private void setCircleData(int position) {
		// Only the first value of the array is passed to the pie panel.
		stats.updateView(arrayList.get(position).getChartArray()[0]);
	}

	/**
	 * 柱状图数据刷新
	 * 
	 * @param position
	 */
	private void setChartData(int position,ChartBean chartBean) {
		chart.setValueTextSize(12);
		chart.setValueTypeface(Typeface.SANS_SERIF);
		chart.setDescription("");
		chart.setDrawLegend(false);
		chart.setDrawVerticalGrid(false);
		chart.setDrawGridBackground(false);
		chart.setDrawBarShadow(false);
		DecimalFormat f = null;
		// Types 1 and 4 show whole numbers, so 4.0 prints "4". The other types keep two decimals,
		// so 1.5 prints "1.50".
		if (chartBean.getType() == 1 || chartBean.getType() == 4) {
			f = new DecimalFormat("#0");
		} else {
			f = new DecimalFormat("#0.00");
		}
		// Only type 4 appends a percent sign and draws the direction images. Other types clear the
		// suffix and the image array explicitly.
		if (chartBean.getType() == 4) {
			chart.setPostfix("%");
			chart.setIsImg(true);
			chart.setImageArray(imageArray);
		} else {
			chart.setPostfix("");
			chart.setIsImg(false);
			chart.setImageArray(null);
		}
		chart.setValueFormatter(f);
		XLabels xl = chart.getXLabels(); // 轴线文本
		xl.setCenterXLabelText(true);
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTypeface(Typeface.SANS_SERIF);
		xl.setTextSize(12);
		YLabels yl = chart.getYLabels(); // Y 轴数值线 y的垂直数字
		// Type 5 axis labels use one decimal with a leading space, so 1.5 becomes " 1.5". Type 1
		// uses whole numbers. Other types keep the chart's default formatter.
		if (chartBean.getType() == 5) {
			YLabelFormatter format = new YLabelFormatter() {

				@Override
				public String getFormattedLabel(float v) {
					DecimalFormat f = new DecimalFormat("#0.0");
					return " " + f.format(v);
				}
			};
			yl.setFormatter(format);
		} else if (chartBean.getType() == 1) {
			YLabelFormatter format = new YLabelFormatter() {

				@Override
				public String getFormattedLabel(float v) {
					DecimalFormat f = new DecimalFormat("#0");
					return f.format(v);
				}
			};
			yl.setFormatter(format);
		}
		yl.setLabelCount(3);
		yl.setTypeface(Typeface.SANS_SERIF);
		yl.setTextSize(12);
		setChart(chartBean.getChartArray(), position);
	}

	/**
	 *	chart图表赋值
	 * @param values
	 */
	private void setChart(float[] values, int position) {
		BarData data = (BarData) generateDataBar(values, position);
		chart.setData(data);
		chart.invalidate();
		// Redraws with the new data, then animates along the X axis over 1000 ms.
		chart.animateX(1000);
	}

	/**
	 * 每个的值
	 * @param values
	 * @return
	 */
	private ChartData generateDataBar(float[] values, int position) {
		// Each value's x index is its array position, so the label list from getBarLabels must be in
		// the same order and at least as long.
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		for (int i = 0; i < values.length; i++) {
			entries.add(new BarEntry(values[i], i));
		}
		BarDataSet d = new BarDataSet(entries, "");
		d.setBarSpacePercent(50f);
		// This overload takes color resource ids and resolves them through the context. The ids
		// come from getColors for the same position.
		d.setColors(getColors(position), context);
		return new BarData(getBarLabels(position), d);
	}

	/**
	 * 获取文本信息allArray
	 * @return
	 */
	private ArrayList<String> getBarLabels(int position) {
		// Builds the label list for each type. A type not listed here gets an empty list.
		ChartBean chartBean = arrayList.get(position);
		ArrayList<String> labels = new ArrayList<String>();
		if (chartBean.getType() == 1) {
			labels.add("Eagle");
			labels.add("Birdie");
			labels.add("Par");
			labels.add("Bogey");
			labels.add("2+Bogey");
		} else if (chartBean.getType() == 2) {
			labels.add("Par3");
			labels.add("Par4");
			labels.add("Par5");
		} else if (chartBean.getType() == 3) {
			labels.add("Hit");
			labels.add("Missed");
		} else if (chartBean.getType() == 4) {
			labels.add("Up");
			labels.add("Left");
			labels.add("Center");
			labels.add("Right");
			labels.add("Bottom");
		}else if (chartBean.getType() == 5) {
			labels.add("沙坑");
			labels.add("罚杆");
		}
		return labels;
	}

	/**
	 * 每个图标的色值
	 * @return
	 */
	private int[] getColors(int position) {
		// Picks the color set for each bar type. Types other than 1, 2, 4 and 5 get null.
		ChartBean chartBean = arrayList.get(position);
		int[] colors = null;
		if (chartBean.getType() == 1) {
			colors = Constants.COLORS;
		} else if (chartBean.getType() == 2) {
			colors = Constants.PARCOLORS;
		} else if (chartBean.getType() == 4) {
			colors = Constants.FAIRWAYCOLORS;
		}else if (chartBean.getType() == 5) {
			colors = Constants.BUNKERCOLORS;
		}
		return colors;
	}

}
