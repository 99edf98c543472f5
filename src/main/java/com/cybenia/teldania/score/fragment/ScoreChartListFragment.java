/*
 * Shows a pull-to-refresh score statistics screen: a five-page chart pager with a title and
 * indicator dots, a total count, a sort toggle, and a list of score cards. Each load calls
 * ScoreRestService.getScore with the current sortMode, rangeMode and latestRoundMode, and one
 * callback feeds both adapters. ChartPagerAdapter takes the "chart1".."chart5" maps and writes
 * each one into its chart. ListViewAdapter takes the "achievement" items and draws one row per
 * item. sortMode is shared state: it chooses the server-side ordering and also which date field
 * each row shows. Loads start from onStart, the pull gesture, the sort toggle and
 * loadInformationWithQueryCondition.
 */
package com.cybenia.teldania.score.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabelFormatter;
import com.github.mikephil.charting.utils.YLabels;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.activity.ScoreCardListActivity;
import com.cybenia.teldania.score.restservice.ScoreRestService;
import com.cybenia.teldania.score.widget.ScoreBarLineChart;
import com.cybenia.teldania.score.widget.ScorePieChart;
import com.cybenia.teldania.widget.AlertBox;
import com.cybenia.teldania.widget.ViewPagerIndexer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

/**
 * 
 * 成绩统计
 */
public class ScoreChartListFragment extends Fragment {
	// views
	protected PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Holds the title of the chart page now showing, read from ChartPagerAdapter.getTitle on page
	 * change and in onStart.
	 */
	protected TextView textViewChartTitle;
	protected ViewPager viewPager;
	protected ViewPagerIndexer pagerIndexer;
	/**
	 * Filled from achievement.total as "共N场成绩" after each successful load.
	 */
	protected TextView textViewCount;
	protected TextView textViewSort;
	protected ListView listView;
	// mode & status
	protected int sortMode = 1; // 1:按开始回合(默认)　2:按上传时间
	/**
	 * Both modes start at 0 and change only through their setters, which do not reload. They are
	 * sent unchanged as getScore arguments on the next load.
	 */
	protected int rangeMode;
	protected int latestRoundMode;
	// rest service
	protected ScoreRestService scoreRestService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout root must be the PullToRefreshScrollView, because the next line casts the
		// whole inflated view to it.
		View view = inflater.inflate(R.layout.score_fragment_chartlist, null);
		this.pullToRefreshScrollView = (PullToRefreshScrollView) view;
		this.textViewChartTitle = (TextView) view.findViewById(R.id.textview_1);
		this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		this.pagerIndexer = (ViewPagerIndexer) view
				.findViewById(R.id.viewpagerindexer);
		this.textViewCount = (TextView) view.findViewById(R.id.textview_2);
		this.textViewSort = (TextView) view.findViewById(R.id.textview_3);
		this.listView = (ListView) view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// restservice

		this.scoreRestService = RestServiceBuilder.build(this.getActivity(),
				ScoreRestService.class);
		// Keeps the title text matching the selected page when the user swipes. The first page's
		// title is set in onStart instead.
		this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				ChartPagerAdapter adapter = (ChartPagerAdapter) viewPager
						.getAdapter();
				textViewChartTitle.setText(adapter.getTitle(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// A pull gesture reloads with the current modes. The request callback ends the refresh
		// animation.
		this.pullToRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						loadInformation();
					}
				});
		// 排序
		this.textViewSort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Flips between 1 (round start) and 2 (upload time). For example, 1 becomes 2, and
				// the next load and row rendering both use the new value.
				sortMode = (sortMode == 1) ? 2 : 1;
				// Shows the refresh indicator by hand, since this reload was not started by a
				// pull. onRefreshComplete in the callback hides it again.
				pullToRefreshScrollView.setRefreshing();
				loadInformation();
			}
		});
		// 成绩单列表点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ScoreCardListActivity.class);
				// The row's map goes to ScoreCardListActivity as the "score" extra. At runtime it
				// must implement Serializable, or the cast throws ClassCastException.
				Map selectedItem = ((ListViewAdapter) listView.getAdapter())
						.getItem(position);
				intent.putExtra("score", (Serializable) selectedItem);
				startActivity(intent);
			}
		});
		// 成绩单列表长按
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 删除确认
				AlertBox.Builder builder = new AlertBox.Builder(getActivity());
				builder.setMessage("是否删除成绩卡？");
				builder.setPositiveListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((ListViewAdapter) listView.getAdapter())
								.getItem(position);
					}
				});
				builder.create().show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the card list.
				return true;
			}
		});

		// listview设定初始内容(动态加载用)
		this.listView.setAdapter(new ListViewAdapter());
		// 初始化轮播图＆圆点
		this.viewPager.setOffscreenPageLimit(4);
		// This runs after the offscreen limit of 4 is set, so all five pages stay attached as
		// pager children. refresh depends on that to find every chart by child index.
		this.viewPager.setAdapter(new ChartPagerAdapter());
		// 切换的圆点
		this.pagerIndexer.setViewPager(this.viewPager);
	}

	@Override
	public void onStart() {
		// Loads data each time the fragment starts. The title is set here because onPageSelected
		// does not fire for the page shown first.
		super.onStart();
		// 加载初始数据
		loadInformation();
		// 设定图表标题
		ChartPagerAdapter adapter = (ChartPagerAdapter) this.viewPager
				.getAdapter();
		this.textViewChartTitle.setText(adapter.getTitle(this.viewPager
				.getCurrentItem()));
	}

	/**
	 * 显示刷新状态并重新加载数据
	 */
	public void loadInformationWithQueryCondition() {
		// For outside callers, typically after setRangeMode or setLatestRoundMode. It shows the
		// spinner and then runs the same load as a pull.
		this.pullToRefreshScrollView.setRefreshing();
		this.loadInformation();
	}

	/**
	 * 加载远端数据
	 */
	protected void loadInformation() {
		// The sort button text always shows the mode in effect. It is refreshed before the
		// request, so it changes even if the request fails.
		String textSort = (this.sortMode == 1) ? "按开始回合" : "按上传时间";
		this.textViewSort.setText(textSort);

		// 加载远端数据
		this.scoreRestService.getScore(1, 20, this.sortMode, this
				.getRangeMode(), this.getLatestRoundMode(), null, null,
				1, new CallBackExtension<RestServiceResponser<Map>>() {
					@Override
					public void callback(RestServiceResponser<Map> responser) {
						// Refreshing is ended before the result check, so the spinner stops on
						// failure as well as success.
						pullToRefreshScrollView.onRefreshComplete();
						// success
						if (!Quicker
								.lookingForSomethingHappened(responser, getActivity())) {
							// Both the chart data and the list data come from this one result map.
							Map result = responser.getResult();
							// 更新"上次更新时间"
							String timeInfo = String.format("上次更新时间:%s",
									(new SimpleDateFormat("HH:mm"))
											.format(new Date()));
							// Records the local time of this successful load. A load at 9:05 gives
							// "上次更新时间:09:05".
							pullToRefreshScrollView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(timeInfo);

							// 清空轮播图旧数据,并赋上新数据
							ChartPagerAdapter pagerAdapter = (ChartPagerAdapter) viewPager
									.getAdapter();
							// Charts are refreshed on every success, even when some chart keys are
							// missing. Missing keys become empty maps and show zero bars.
							pagerAdapter.refresh(result, viewPager);

							// achievement
							if (result.containsKey("achievement")) {
								Map achievement = (Map) result.get("achievement");
								String total;
								if (achievement.containsKey("total")) {
									total = achievement.get("total").toString();
								} else {
									total = "0";
								}
								// The total is parsed as a float and then truncated, so a value
								// that arrives as "12.0" still shows as "共12场成绩". A missing key
								// shows 0.
								Float totalF = Float.parseFloat(total);
								textViewCount.setText("共" + totalF.intValue() + "场成绩");
								
								if (achievement.containsKey("items")) {
									List<Map> items = (List<Map>) achievement
											.get("items");
									ListViewAdapter listViewAdapter = (ListViewAdapter) listView
											.getAdapter();
									// The existing list is replaced in place rather than swapped
									// for a new one, because ListViewAdapter keeps and renders
									// this same list object. If "items" is absent, the old rows
									// stay.
									listViewAdapter.getList().clear();
									listViewAdapter.getList().addAll(items);
									listViewAdapter.notifyDataSetChanged();
								}
							}

						}

					}
				});
	}

	/** 轮播图controller */
	class ChartPagerAdapter extends PagerAdapter {
		/**
		 * Page titles, indexed by pager position and read by getTitle.
		 */
		protected String[] array;
		public ChartPagerAdapter() {
			String[] array = { "成绩分布", "平均杆对比", "上果岭率", "球道命中率", "平均每场沙坑和罚杆(18洞)" };
			this.array = array;
		}
		@Override
		public int getCount() {
			// The count is fixed at five. It must match the title array and the five maps that
			// refresh builds.
			return 5;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewGroup.LayoutParams layoutParams;
			View view;
			// 饼状图
			if (position == 2) {
				// chart container
				RelativeLayout relativeLayout = new RelativeLayout(container
						.getContext());
				// Only position 2 is wrapped in a RelativeLayout around a pie chart. refresh later
				// reads that chart back as child 0 of this layout.
				layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				view = relativeLayout;
				// chart real
				ScorePieChart pieChart = new ScorePieChart(container
						.getContext());
				Float density = container.getResources().getDisplayMetrics().density;
				// The pie is sized at 210×110 dp, converted to pixels. At density 2.0 that gives
				// 420×220 px, centered in the page.
				Float width = 210 * density;
				Float height = 110 * density;
				RelativeLayout.LayoutParams rlLayoutParams = new RelativeLayout.LayoutParams(
						width.intValue(), height.intValue());
				rlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				pieChart.setLayoutParams(rlLayoutParams);
				// add into container
				relativeLayout.addView(pieChart);
			} else {
				// 柱状图
				ScoreBarLineChart chart = new ScoreBarLineChart(container
						.getContext());
				// Bar charts ignore touch, so horizontal swipes reach the ViewPager.
				chart.setTouchEnabled(false);
				view = chart;
				layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// 设定格式
				setChartStyle(chart, position);
			}
			// The page is added to the container here, in creation order. refresh assumes pager
			// child i is page i.
			view.setLayoutParams(layoutParams);
			container.addView(view);

			return view;
		}

		/**
		 * Builds a five-entry list from "chart1".."chart5", with an empty map for each missing
		 * key. It then walks the pager children and sends map i to the chart of page i. Only the
		 * bar charts get invalidate and a 1000 ms X animation.
		 */
		public void refresh(Map result, ViewPager viewPager) {
			// chart item
			List<Map> list = new ArrayList<Map>();
			if (result.containsKey("chart1")) {
				list.add((Map) result.get("chart1"));
			} else {
				list.add(new HashMap());
			}
			if (result.containsKey("chart2")) {
				list.add((Map) result.get("chart2"));
			} else {
				list.add(new HashMap());
			}
			if (result.containsKey("chart3")) {
				list.add((Map) result.get("chart3"));
			} else {
				list.add(new HashMap());
			}
			if (result.containsKey("chart4")) {
				list.add((Map) result.get("chart4"));
			} else {
				list.add(new HashMap());
			}
			if (result.containsKey("chart5")) {
				list.add((Map) result.get("chart5"));
			} else {
				list.add(new HashMap());
			}

			// Only pages already created as children are refreshed. Under the offscreen limit set
			// earlier, that is all five.
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				// 准备刷新的上果岭圆形
				if (i == 2) {
					// 取得RelativeLayout
					RelativeLayout layout = (RelativeLayout) viewPager
							.getChildAt(i);
					// 从容器中取得
					ScorePieChart chart = (ScorePieChart) layout.getChildAt(0);
					// 刷新圆形图
					this.refresh3thChart(chart, list.get(i));
				} else {
					// 取得柱状图
					ScoreBarLineChart chart = (ScoreBarLineChart) viewPager
							.getChildAt(i);
					// switch
					switch (i) {
					// Positions 0, 1, 3 and 4 are bar charts. Position 2 was handled above as the
					// pie.
					case 0:
						this.refresh1stChart(chart, list.get(i));
						break;
					case 1:
						this.refresh2ndChart(chart, list.get(i));
						break;
					case 3:
						this.refresh4thChart(chart, list.get(i));
						break;
					case 4:
						this.refresh5thChart(chart, list.get(i));
						break;
					}
					// 重绘图表
					chart.invalidate();
					// 执行一次动画
					chart.animateX(1000);
				}
			}

		}

		// 柱形图总体格式
		protected void setChartStyle(ScoreBarLineChart chart, int position) {
			// Sets the look shared by all bar charts, then picks number formats for each position.
			// Position 2 never reaches this method.
			chart.setValueTextSize(12);
			chart.setValueTypeface(Typeface.SANS_SERIF);
			chart.setDescription("");
			chart.setDrawLegend(false);
			chart.setDrawVerticalGrid(false);
			chart.setDrawGridBackground(false);
			chart.setDrawBarShadow(false);

			// The default is two decimals. Whole-number axes use "#0" and position 4's axis uses
			// "#0.0". For example, 3.456 shows as "3.46", "3" or "3.5".
			DecimalFormat xDecimalFormat = new DecimalFormat("#0.00");
			DecimalFormat yDecimalFormat = new DecimalFormat("#0.00");
			switch (position) {
			case 0:
				yDecimalFormat = new DecimalFormat("#0");
				xDecimalFormat = new DecimalFormat("#0");
				break;
			case 1:
				yDecimalFormat = new DecimalFormat("#0");
				break;
			case 2:
				break;
			case 3:
				yDecimalFormat = new DecimalFormat("#0");
				xDecimalFormat = new DecimalFormat("#0");
				break;
			case 4:
				yDecimalFormat = new DecimalFormat("#0.0");
				break;
			}
			// 横轴数值格式
			XLabels xl = chart.getXLabels();
			xl.setCenterXLabelText(true);
			xl.setPosition(XLabels.XLabelPosition.BOTTOM);
			xl.setTypeface(Typeface.SANS_SERIF);
			xl.setTextSize(12);
			// 竖轴数值格式
			final DecimalFormat finalYDecimalFormat = yDecimalFormat;
			YLabels yl = chart.getYLabels();
			// Y-axis labels use the format chosen for this position, captured through the final
			// copy because the anonymous class needs it.
			YLabelFormatter yLabelFormatter = new YLabelFormatter() {
				@Override
				public String getFormattedLabel(float value) {
					return finalYDecimalFormat.format(value);
				}
			};
			yl.setFormatter(yLabelFormatter);
			// Asks for three Y-axis labels on every bar chart.
			yl.setLabelCount(3);
			yl.setTypeface(Typeface.SANS_SERIF);
			yl.setTextSize(12);

			// The x format is passed as the chart's value formatter. It is "#0" for positions 0
			// and 3 and two decimals otherwise.
			chart.setValueFormatter(xDecimalFormat);
		}

		/**
		 * 成绩分布
		 */
		protected void refresh1stChart(ScoreBarLineChart chart, Map map) {
			// A missing key becomes "0". Present values must be non-null and parseable as floats,
			// or toString or parseFloat throws.
			String eagle;
			if (map.containsKey("Eagle")) {
				eagle = map.get("Eagle").toString();
			} else {
				eagle = "0";
			}
			String birdie;
			if (map.containsKey("Birdie")) {
				birdie = map.get("Birdie").toString();
			} else {
				birdie = "0";
			}
			String par;
			if (map.containsKey("Par")) {
				par = map.get("Par").toString();
			} else {
				par = "0";
			}
			String bogey;
			if (map.containsKey("Bogey")) {
				bogey = map.get("Bogey").toString();
			} else {
				bogey = "0";
			}
			String doubleBogey;
			if (map.containsKey("Double_Bogey")) {
				doubleBogey = map.get("Double_Bogey").toString();
			} else {
				doubleBogey = "0";
			}

			// edit数据
			BarData barData = chart.getDataCurrent();
			// On the first refresh the chart has no data, so the dataset is built. Later refreshes
			// edit the existing entries in place, which relies on five entries in the fixed order
			// below.
			if (barData != null) {
				BarDataSet barDataSet = barData
						.getDataSetByIndex(0);
				// Entry index follows the x-label order: Eagle, Birdie, Par, Bogey, 2+Bogey.
				barDataSet.getYVals().get(0)
						.setVal(java.lang.Float.parseFloat(eagle));
				barDataSet.getYVals().get(1)
						.setVal(java.lang.Float.parseFloat(birdie));
				barDataSet.getYVals().get(2)
						.setVal(java.lang.Float.parseFloat(par));
				barDataSet.getYVals().get(3)
						.setVal(java.lang.Float.parseFloat(bogey));
				barDataSet.getYVals().get(4)
						.setVal(java.lang.Float.parseFloat(doubleBogey));
				// 图表更新
				barDataSet.notifyDataSetChanged();
			} else {
				// 横纵坐标值
				int[] colors = new int[] { R.color.chart1_item1,
						R.color.chart1_item2, R.color.chart1_item3,
						R.color.chart1_item4, R.color.chart1_item5 };
				// Each value's x index matches its position in xVals and in colors.
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				yVals.add(new BarEntry(java.lang.Float.parseFloat(eagle), 0));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(birdie), 1));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(par), 2));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(bogey), 3));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(doubleBogey), 4));

				ArrayList<String> xVals = new ArrayList<String>();
				xVals.add("Eagle");
				xVals.add("Birdie");
				xVals.add("Par");
				xVals.add("Bogey");
				xVals.add("2+Bogey");

				// colors
				BarDataSet barDataSet = new BarDataSet(yVals, "");
				// Bar space is set to 50 percent, the same as on the other bar charts.
				barDataSet.setBarSpacePercent(50);
				barDataSet.setColors(colors, getActivity());

				// data
				BarData data = new BarData(xVals, barDataSet);
				chart.setData(data);
			}
		}

		/**
		 * 平均杆对比
		 */
		protected void refresh2ndChart(ScoreBarLineChart chart, Map map) {
			// Average strokes for PAR3, PAR4 and PAR5. It follows the same build-once, then
			// edit-in-place pattern with three entries.
			String par3;
			if (map.containsKey("PAR3")) {
				par3 = map.get("PAR3").toString();
			} else {
				par3 = "0";
			}
			String par4;
			if (map.containsKey("PAR4")) {
				par4 = map.get("PAR4").toString();
			} else {
				par4 = "0";
			}
			String par5;
			if (map.containsKey("PAR5")) {
				par5 = map.get("PAR5").toString();
			} else {
				par5 = "0";
			}

			// edit数据
			BarData barData = chart.getDataCurrent();
			if (barData != null) {
				BarDataSet barDataSet = barData
						.getDataSetByIndex(0);
				barDataSet.getYVals().get(0)
						.setVal(java.lang.Float.parseFloat(par3));
				barDataSet.getYVals().get(1)
						.setVal(java.lang.Float.parseFloat(par4));
				barDataSet.getYVals().get(2)
						.setVal(java.lang.Float.parseFloat(par5));
				// 图表更新
				barDataSet.notifyDataSetChanged();
			} else {
				// 横纵坐标值
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				yVals.add(new BarEntry(java.lang.Float.parseFloat(par3), 0));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(par4), 1));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(par5), 2));
				int[] colors = new int[] { R.color.chart2_item1,
						R.color.chart2_item2, R.color.chart2_item3 };
				ArrayList<String> xVals = new ArrayList<String>();
				xVals.add("Par3");
				xVals.add("Par4");
				xVals.add("Par5");
				BarDataSet barDataSet = new BarDataSet(yVals, "");
				barDataSet.setColors(colors, getActivity());
				barDataSet.setBarSpacePercent(50);

				// data
				BarData data = new BarData(xVals, barDataSet);
				chart.setData(data);
			}
		}

		/**
		 * 上果岭率
		 */
		protected void refresh3thChart(ScorePieChart chart, Map map) {
			// Hit and missed counts default to 0. They go to the pie with missed first and hit
			// second.
			String hit;
			if (map.containsKey("hit")) {
				hit = map.get("hit").toString();
			} else {
				hit = "0";
			}
			String missed;
			if (map.containsKey("missed")) {
				missed = map.get("missed").toString();
			} else {
				missed = "0";
			}
			// float
			java.lang.Float hitF = java.lang.Float.parseFloat(hit);
			java.lang.Float missedF = java.lang.Float.parseFloat(missed);
			// chart
			chart.refresh(missedF, hitF);
		}

		/**
		 * 球道命中率
		 */
		protected void refresh4thChart(ScoreBarLineChart chart, Map map) {
			// Five direction ratios feed the bars, with missing ones treated as 0.
			String up;
			if (map.containsKey("UP")) {
				up = map.get("UP").toString();
			} else {
				up = "0";
			}
			String left;
			if (map.containsKey("LEFT")) {
				left = map.get("LEFT").toString();
			} else {
				left = "0";
			}
			String center;
			if (map.containsKey("CENTER")) {
				center = map.get("CENTER").toString();
			} else {
				center = "0";
			}
			String right;
			if (map.containsKey("RIGHT")) {
				right = map.get("RIGHT").toString();
			} else {
				right = "0";
			}
			String down;
			if (map.containsKey("DOWN")) {
				down = map.get("DOWN").toString();
			} else {
				down = "0";
			}

			// edit数据
			BarData barData = chart.getDataCurrent();
			if (barData != null) {
				BarDataSet barDataSet = barData
						.getDataSetByIndex(0);
				// Ratios are scaled to percent, so "0.25" becomes 25 and is shown with the "%"
				// postfix set at build time.
				barDataSet.getYVals().get(0)
						.setVal(java.lang.Float.parseFloat(up) * 100);
				barDataSet.getYVals().get(1)
						.setVal(java.lang.Float.parseFloat(left) * 100);
				barDataSet.getYVals().get(2)
						.setVal(java.lang.Float.parseFloat(center) * 100);
				barDataSet.getYVals().get(3)
						.setVal(java.lang.Float.parseFloat(right) * 100);
				barDataSet.getYVals().get(4)
						.setVal(java.lang.Float.parseFloat(down) * 100);
				// 图表更新
				barDataSet.notifyDataSetChanged();
			} else {
				// 横纵坐标值
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				yVals.add(new BarEntry(java.lang.Float.parseFloat(up) * 100, 0));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(left) * 100,
						1));
				yVals.add(new BarEntry(
						java.lang.Float.parseFloat(center) * 100, 2));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(right) * 100,
						3));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(down) * 100, 4));

				int[] drawables = new int[] { R.drawable.card_top_small,
						R.drawable.card_left_small,
						R.drawable.card_middle_small,
						R.drawable.card_right_small,
						R.drawable.card_bottom_small };

				int[] colors = new int[] { R.color.chart4_item1,
						R.color.chart4_item2, R.color.chart4_item3,
						R.color.chart4_item4, R.color.chart4_item5 };

				ArrayList<String> xVals = new ArrayList<String>();
				xVals.add("Up");
				xVals.add("Left");
				xVals.add("Center");
				xVals.add("Right");
				xVals.add("Bottom");

				BarDataSet barDataSet = new BarDataSet(yVals, "");
				barDataSet.setBarSpacePercent(50);
				barDataSet.setColors(colors, getActivity());
				// data
				BarData data = new BarData(xVals, barDataSet);
				chart.setData(data);

				// 标示补足
				chart.setPostfix("%");
				// Images, colors and x labels all follow the order up, left, center, right, down.
				// The postfix and images are set only once, on the first build.
				chart.setIsImg(true);
				chart.setImageArray(drawables);
			}
		}

		/**
		 * 平均每场沙坑和罚杆
		 */
		protected void refresh5thChart(ScoreBarLineChart chart, Map map) {
			// Average bunker and penalty values form two bars labeled 沙坑 and 罚杆, with missing keys
			// shown as 0.
			String bunker;
			if (map.containsKey("bunker")) {
				bunker = map.get("bunker").toString();
			} else {
				bunker = "0";
			}
			String penalty;
			if (map.containsKey("penalty")) {
				penalty = map.get("penalty").toString();
			} else {
				penalty = "0";
			}

			// edit数据
			BarData barData = chart.getDataCurrent();
			if (barData != null) {
				BarDataSet barDataSet = barData
						.getDataSetByIndex(0);
				barDataSet.getYVals().get(0)
						.setVal(java.lang.Float.parseFloat(bunker));
				barDataSet.getYVals().get(1)
						.setVal(java.lang.Float.parseFloat(penalty));
				// 图表更新
				barDataSet.notifyDataSetChanged();
			} else {
				// 横纵坐标值
				ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
				yVals.add(new BarEntry(java.lang.Float.parseFloat(bunker), 0));
				yVals.add(new BarEntry(java.lang.Float.parseFloat(penalty), 1));

				int[] colors = new int[] { R.color.chart5_item1,
						R.color.chart5_item2 };

				ArrayList<String> xVals = new ArrayList<String>();
				xVals.add("沙坑");
				xVals.add("罚杆");

				BarDataSet barDataSet = new BarDataSet(yVals, "");
				barDataSet.setBarSpacePercent(50);
				barDataSet.setColors(colors, getActivity());
				// data
				BarData data = new BarData(xVals, barDataSet);
				chart.setData(data);
			}
		}

		/**
		 * Valid only for positions 0–4. Any other index throws ArrayIndexOutOfBoundsException.
		 */
		public String getTitle(int position) {
			return this.array[position];
		}
	}

	/** 成绩单下拉列表controller */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Row maps come from achievement.items. loadInformation replaces the contents through
		 * getList.
		 */
		protected List<Map> list; // 数据

		public ListViewAdapter() {
			this.list = new ArrayList<Map>();
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Map getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. The click handler uses position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused. Every field below is set again, so no value from the old
			// row remains.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(),
						R.layout.score_listadapter_chartlist, null);
			}

			TextView textViewCount = (TextView) convertView
					.findViewById(R.id.textview_1);
			TextView textViewCourseName = (TextView) convertView
					.findViewById(R.id.textview_2);
			ImageView imageViewStatus = (ImageView) convertView
					.findViewById(R.id.imageview_1);
			TextView textViewStatus = (TextView) convertView
					.findViewById(R.id.textview_3);
			TextView textViewWhen = (TextView) convertView
					.findViewById(R.id.textview_4);

			// 数据设定
			Map map = this.getItem(position);
			// Missing fields become the string "0", so a row with no courseName shows "0" as the
			// course.
			String gross;
			if (map.containsKey("gross")) {
				gross = map.get("gross").toString();
			} else {
				gross = "0";
			}
			String courseName;
			if (map.containsKey("courseName")) {
				courseName = map.get("courseName").toString();
			} else {
				courseName = "0";
			}
			String uploadType;
			if (map.containsKey("uploadType")) {
				uploadType = map.get("uploadType").toString();
			} else {
				uploadType = "0";
			}
			String progress;
			if (map.containsKey("progress")) {
				progress = map.get("progress").toString();
			} else {
				progress = "0";
			}
			String createTime;
			if (map.containsKey("createTime")) {
				createTime = map.get("createTime").toString();
			} else {
				createTime = "0";
			}
			String roundDate;
			if (map.containsKey("roundDate")) {
				roundDate = map.get("roundDate").toString();
			} else {
				roundDate = "0";
			}
			// Gross and progress must parse as floats. Gross is truncated for display, so "86.0"
			// shows as 86.
			java.lang.Float grossF = java.lang.Float.parseFloat(gross);
			java.lang.Float progressF = java.lang.Float.parseFloat(progress);
			// ui 设定
			textViewCount.setText(String.valueOf(grossF.intValue()));
			textViewCourseName.setText(courseName);
			// 回合日期 OR　上传时间
			textViewWhen.setText((sortMode != 1) ? createTime : roundDate);
			// Clears any icon left by a recycled row, so an uploadType that matches neither value
			// shows no icon.
			imageViewStatus.setImageDrawable(null);
			// status
			if (progressF == 18) {
				// Progress of exactly 18 counts as complete and gets the orange style with the
				// camera_1 or keyboard_1 icon. Anything else, for example 9, shows "已录入9洞" in grey
				// with the _2 icons.
				textViewStatus
						.setBackgroundResource(R.drawable.shape_round2dp_orangeborder_transparency);
				textViewStatus.setTextColor(getResources().getColor(
						R.color.theme_orange));
				textViewStatus.setText("录入完成");
				// 上传类型
				if (StringUtils.equals("UPLOAD_SCORE_CARD", uploadType)) {
					imageViewStatus.setImageResource(R.drawable.camera_1);
				} else if (StringUtils.equals("MANUALLY_INPUT", uploadType)) {
					imageViewStatus.setImageResource(R.drawable.keyboard_1);
				}
			} else {
				textViewStatus
						.setBackgroundResource(R.drawable.shape_round2dp_silvergreyborder_transparency);
				textViewStatus.setTextColor(getResources().getColor(
						R.color.theme_silver_grey));
				textViewStatus.setText("已录入" + progressF.intValue() + "洞");
				// 图标
				if (StringUtils.equals("UPLOAD_SCORE_CARD", uploadType)) {
					imageViewStatus.setImageResource(R.drawable.camera_2);
				} else if (StringUtils.equals("MANUALLY_INPUT", uploadType)) {
					imageViewStatus.setImageResource(R.drawable.keyboard_2);
				}
			}

			return convertView;
		}

		/**
		 * Returns the live backing list. Changes to it appear only after notifyDataSetChanged.
		 */
		public List<Map> getList() {
			return list;
		}

		@Override
		public void notifyDataSetChanged() {
			// After each data change, Quicker.setViewGroupAutoHeight runs on the listview, which
			// sits inside the pull-to-refresh scroll view.
			super.notifyDataSetChanged();
			Quicker.setViewGroupAutoHeight(listView);
		}
	}

	/**
	 * Read by loadInformation on each request.
	 */
	public int getRangeMode() {
		return rangeMode;
	}

	public void setRangeMode(int rangeMode) {
		this.rangeMode = rangeMode;
	}

	public int getLatestRoundMode() {
		return latestRoundMode;
	}

	/**
	 * Stored only. Call loadInformationWithQueryCondition afterwards to fetch with the new value.
	 */
	public void setLatestRoundMode(int latestRoundMode) {
		this.latestRoundMode = latestRoundMode;
	}

}
