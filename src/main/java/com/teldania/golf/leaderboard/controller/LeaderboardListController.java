/*
 * Requests one page of "charts/list", ten entries per page, with the progress indicator shown. On
 * success it replaces the adapter's contents with the parsed leaders. Pages are not collected, so
 * asking for page 2 shows only page 2's rows.
 */
package com.teldania.golf.leaderboard.controller;

import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.leaderboard.adapter.LeaderListAdapter;
import com.teldania.golf.model.leader.Leader;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaderboardListController extends BaseController implements Const {

	private ListView listView;
	private LeaderListAdapter adapter;

	protected int pagePosition;
	protected boolean refresh = true;

	public LeaderboardListController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
	}

	public void setLeaderView(ListView listView, LeaderListAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
	}

	public void getChartsList(int page) {
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(10));

		// Unlike the detail loader, this request shows the progress indicator.
		mRetrofit.setProgress(true);

		mExpertApi.httpGet("charts/list", token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				ArrayList<Leader> leaderLists = (ArrayList<Leader>) JSON.parseArray(result, Leader.class);
				// The adapter gets only this response's list; earlier pages are dropped.
				adapter.updateAdapter(leaderLists);
			}
		});
	}
}
