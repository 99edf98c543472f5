package com.teldania.golf.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.teldania.golf.adapter.team.TeamIndexViewAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;

import java.util.List;

/**
 * Team home pager: one page of four buttons per item, reporting "0" to "3" to the listener. While
 * a page other than the first shows, the sliding menu opens only from the screen edge, so the
 * pager can be swiped.
 */
public class TeamIndexTabView extends BaseTabView<String> {

	private ExecutionListener listener;
	private SlidingMenu menu;

	public TeamIndexTabView(Context context, DataManager dataManager) {
		super(context, dataManager);
	}

	public void setParams(List<String> lists, ExecutionListener listener) {
		this.lists = lists;
		this.listener = listener;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	public void initChildView(ViewPager viewPager, LinearLayout ll_point) {
		this.viewPager = viewPager;
		TeamIndexViewAdapter adapter = new TeamIndexViewAdapter(dataManager, lists, context);
		adapter.setListener(listener);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		initPoint(ll_point);
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (menu != null) {
			menu.setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);
		}
	}
}
