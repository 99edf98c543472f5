/*
 * Shows the user's score card list under a header with chart pages, a sort toggle and a total
 * title. onCreateView builds the header, then onActivityCreated makes a ScoreListsController,
 * wires the adapter and list to it and requests the list. The controller reports a MyScore through
 * updateData, which turns each present chart into a ChartBean for ChartTabView, while execution
 * follows page changes from the tab view so the label matches the page. sortMode is held by the
 * fragment, the controller and the adapter, and each toggle updates all three before reloading.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.MyScoreListAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.chart.ChartBean;
import com.teldania.golf.model.score.MyScore;
import com.teldania.golf.model.score.ScoreExtra;
import com.teldania.golf.score.MyScoreListActivity;
import com.teldania.golf.ui.score.controller.ScoreListsController;
import com.teldania.golf.view.ChartTabView;
import com.teldania.golf.widget.ChartViewPager;

import java.util.ArrayList;

public class ScoreListsFragment extends BaseFragment implements Const, UpdateDataListener<MyScore>, ExecutionListener {

	public static final String TAG = "ScoreListsFragment";

	@InjectView(R.id.xListView)
	RefreshListView xListView;
	
	/**
	 * Kept across onCreateView calls so inflation, injection and header setup happen once and the
	 * same view and its state are reused.
	 */
	private View rootView;
	private TextView tvOrder;
	private TextView scoreTitle;
	private TextView chartBar; //图表条 

	private FrameLayout chartLayout;
	private ChartViewPager chartViewPage;
	private LinearLayout chartPoint;
	private ChartTabView tabView;
	private MyScoreListAdapter adapter;
	private ScoreListsController controller;
	
	//类型排序 1is open_date, 2is created_date
	private int sortMode;
	
	/**
	 * The ScoreExtra from the last updateData; null until the first result arrives.
	 */
	private ScoreExtra extra;
	
	/**
	 * Index of the chart page being shown, kept across reloads and reset to 0 when a new result
	 * has fewer pages.
	 */
	private int position;
	/**
	 * One label for each chart type, 1 to 5. execution indexes this array by the chart type of the
	 * shown page, so page keys must stay between 0 and 4.
	 */
	private int[] chartBars = {R.string.chart_bar_1, R.string.chart_bar_2, R.string.chart_bar_3, R.string.chart_bar_4, R.string.chart_bar_5};
	
	//每页图表的类型
	private ArrayList<Integer> chartTypes = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_score_lists, null);
			ButterKnife.inject(this, rootView);
			initHeadView();
		}
		// A reused rootView may still be attached to its old container, and Android refuses to add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	/**
	 * Has no effect before onActivityCreated has created the controller.
	 */
	public void setSelectExtra(String selectExtra) {
		if (controller != null)
			controller.setExtra(selectExtra);
	}
	
	/**
	 * Returns null until the controller exists.
	 */
	public String getSelectExtra() {
		if (controller != null)
			return controller.getExtra();
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData must run before initView because initView hands the list and adapter to the
		// controller it creates.
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
		//获取成绩单列表
		controller.getScoreList(1, false, 1);
	}

	/**
	 * Sort mode 2 is the default; the fragment registers as the controller's listener so score
	 * details reach updateData.
	 */
	private void initData() {
		sortMode = 2;
		controller = new ScoreListsController(this, dataManager);
		controller.setSortMode(sortMode);
		controller.setListener(this);
	}

	private void initView() {
		position = 0;
		// The title shows a total of 0 until updateData receives an achievement.
		scoreTitle.setText(getString(R.string.score_lists_title, 0));
		chartBar.setText(chartBars[0]);
		tvOrder.setText(R.string.order_create_time);
		// The adapter starts with no data; the controller fills it after setScoreView.
		adapter = new MyScoreListAdapter(getActivity(), null, dataManager);
		//成绩单列表的排序方式
		adapter.setSortMode(sortMode);
		xListView.setAdapter(adapter);
		controller.setScoreView(xListView, adapter);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the first two rows are list headers
				if (position <= 1) {
					return;
				}
				Bundle bundle = new Bundle();
				// The list row is shifted by the two header rows to index the controller's list,
				// so row 2 opens item 0.
				bundle.putParcelable("score", (Parcelable) controller.getLists().get(position - 2));
				gotoActivity(MyScoreListActivity.class, bundle, true);
			}
		});
		xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Long clicks on header rows are consumed without action because true is still
				// returned.
				if (position > 1) {
					showRemoveDialog(position - 2);
				}
				return true;
			}
		});
	}

	/**
	 * Runs from onCreateView after injection because it needs xListView, and it adds the header
	 * before initView sets the adapter.
	 */
	private void initHeadView() {
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_score_lists_header, null);
		tvOrder = (TextView) headView.findViewById(R.id.tvOrder);
		scoreTitle = (TextView) headView.findViewById(R.id.scoreTitle);
		chartBar = (TextView) headView.findViewById(R.id.chartBar);
		chartLayout = (FrameLayout) headView.findViewById(R.id.chartLayout);
		chartViewPage = (ChartViewPager) headView.findViewById(R.id.chartViewPage);
		chartPoint = (LinearLayout) headView.findViewById(R.id.chartPoint);
		// The tab view gets its pages only in updateData and reports page changes back through
		// execution.
		tabView = new ChartTabView(getActivity(), dataManager);
		tabView.setListener(this);
		xListView.addHeaderView(headView);
		tvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//更新不同排序分类方式
				if (sortMode == 1) {
					sortMode = 2;
					tvOrder.setText(R.string.order_create_time);
				} else {
					sortMode = 1;
					tvOrder.setText(R.string.order_open_date);
				}
				controller.setSortMode(sortMode);
				adapter.setSortMode(sortMode);
				// Controller and adapter get the new mode before the reload so the request and the
				// row display use the same order.
				controller.getScoreList(1, false, 1);
			}
		});
	}

	/**
	 * position is an index into the controller's list, and removal happens only when the dialog's
	 * positive action is chosen.
	 */
	private void showRemoveDialog(final int position) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String message) {
				super.setPositiveAction(message);
				controller.removeAchieventment(position);
			}
		}, R.string.is_delete_card);
	}

	/**
	 * Charts are added in the fixed order 1 to 5, skipping null ones, so a page index equals its
	 * type only when no chart is missing; types records the type of each page. With only chart 1
	 * and chart 3 present, types is [1, 3] and page 1 is labelled chartBars[2]. A chart value that
	 * Float.parseFloat cannot read throws and ends the update.
	 */
	@Override
	public void updateData(MyScore score) {
		//获取成绩单详情
		ArrayList<ChartBean> chartLists = new ArrayList<>();
		ArrayList<Integer> types = new ArrayList<>();
		extra = score.getExtra();
		// Chart 3 and chart 4 values are multiplied by this, so 0.25 becomes 25; charts 1, 2 and 5
		// are used as parsed.
		int rate = 100;
		if (score.getChart1() != null) {
			ChartBean bean = new ChartBean();
			float[] floatArray = new float[] { Float.parseFloat(score.getChart1().getEagle()),
					Float.parseFloat(score.getChart1().getBirdie()), Float.parseFloat(score.getChart1().getPar()),
					Float.parseFloat(score.getChart1().getBogey()), Float.parseFloat(score.getChart1().getDouble_Bogey()) };
			bean.setType(1);
			types.add(1);
			bean.setChartArray(floatArray);
			chartLists.add(bean);
		}

		if (score.getChart2() != null) {
			ChartBean bean = new ChartBean();
			float[] floatArray = new float[] { Float.parseFloat(score.getChart2().getPAR3()),
					Float.parseFloat(score.getChart2().getPAR4()), Float.parseFloat(score.getChart2().getPAR5()) };
			bean.setType(2);
			types.add(2);
			bean.setChartArray(floatArray);
			chartLists.add(bean);
		}
		
		if (score.getChart3() != null) {
			ChartBean bean = new ChartBean();
			float[] floatArray = new float[] { Float.parseFloat(score.getChart3().getHit()) * rate,
					Float.parseFloat(score.getChart3().getMissed()) * rate };
			bean.setType(3);
			types.add(3);
			bean.setChartArray(floatArray);
			chartLists.add(bean);
		}

		if (score.getChart4() != null) {
			ChartBean bean = new ChartBean();
			float[] floatArray = new float[] { Float.parseFloat(score.getChart4().getUP()) * rate,
					Float.parseFloat(score.getChart4().getLEFT()) * rate, Float.parseFloat(score.getChart4().getCENTRE()) * rate, 
					Float.parseFloat(score.getChart4().getRIGHT()) * rate,	Float.parseFloat(score.getChart4().getDOWN()) * rate };
			bean.setType(4);
			types.add(4);
			bean.setChartArray(floatArray);
			chartLists.add(bean);
		}

		if (score.getChart5() != null) {
			ChartBean bean = new ChartBean();
			float[] floatArray = new float[] { Float.parseFloat(score.getChart5().getBunker()), Float.parseFloat(score.getChart5().getPenalty()) };
			bean.setType(5);
			types.add(5);
			bean.setChartArray(floatArray);
			chartLists.add(bean);
		}

		// Without an achievement the title keeps its previous total.
		if (score.getAchievement() != null) {
			scoreTitle.setText(getString(R.string.score_lists_title, score.getAchievement().getTotal()));
		}
			
		// When no chart is present, the previous pages, chartTypes and label are left as they
		// were.
		if (chartLists.size() > 0) {
			chartTypes = types;
			//设置成绩单图表统计
			tabView.setParams(chartLists);
			// 设置childView
			tabView.initChildView(chartViewPage, chartPoint);
			// 动态设置图表高度
			tabView.setFragHeight(R.dimen.chart_height);

			// The cast requires chartLayout's parent in the header layout to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chartLayout.getLayoutParams();
			params.height = tabView.getFrameheight();
			chartLayout.setLayoutParams(params);
			// The shown page is kept across reloads unless it no longer exists; position 3 with 2
			// pages falls back to 0.
			if (position >= chartLists.size())
				position = 0;
			tabView.setDisplayedChild(position);
			tabView.draw_Point(position);
			chartBar.setText(chartBars[chartTypes.get(position) - 1]);
		}
	}
	
	//更新成绩单列表
	public void getScores() {
		// Makes the same request as the first load and the sort toggle.
		controller.getScoreList(1, false, 1);
	}

	@Override
	public void execution(String key) {
		// key must be a decimal page index within chartTypes; chartTypes maps the page to its
		// type, and the type minus one picks the label.
		position = Integer.parseInt(key);
		chartBar.setText(chartBars[chartTypes.get(position) - 1]);
	}
	
	/**
	 * Null until the first updateData.
	 */
	public ScoreExtra getExtra() {
		return extra;
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		getScores();
	}
}
