/*
 * A pager of ChartBean pages built on BaseTabView. initChildView attaches a ChartViewAdapter made
 * from the inherited data manager, list and context, registers this view as the page listener and
 * builds the indicator dots. Each change in scroll state then passes the current page index, as a
 * string, to the listener, if one has been set.
 */
package com.teldania.golf.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.teldania.golf.adapter.score.ChartViewAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.chart.ChartBean;

public class ChartTabView extends BaseTabView<ChartBean> {

	private ExecutionListener listener;

	public ChartTabView(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	public void initChildView(ViewPager viewpager, LinearLayout ll_point) {
		// The pager is stored so that later scroll callbacks can read its current item.
		this.viewPager = viewpager;

		ChartViewAdapter adapter = new ChartViewAdapter(dataManager, lists,
				context);
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(this);
		initPoint(ll_point);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		super.onPageScrollStateChanged(state);
		if (listener != null) {
			// The index is sent as text, so the third page sends "2".
			listener.execution(viewPager.getCurrentItem() + "");
		}
	}
}
