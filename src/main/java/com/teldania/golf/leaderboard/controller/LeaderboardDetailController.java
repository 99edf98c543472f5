/*
 * Loads a leader's detail entries from "charts/detail/<id>" ten at a time into a pull-to-refresh
 * list, collecting the pages into one list that the adapter shows. setLeaderView and setLeaderData
 * must run before any load, because loading uses both the list view and the leader's id. Pulling
 * down calls onRefresh, which restarts at page 1. Pulling up calls onLoadMore, which requests
 * pagePosition, the page after the last one that loaded.
 */
package com.teldania.golf.leaderboard.controller;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.leaderboard.adapter.LeaderDetailAdapter;
import com.teldania.golf.model.leader.Leader;
import com.teldania.golf.model.leader.LeaderDetail;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class LeaderboardDetailController extends BaseController implements Const, RefreshListView.IXListViewListener {

	private RefreshListView mRefreshListView;
	private LeaderDetailAdapter adapter;

	private Leader leader;
	private ArrayList<LeaderDetail> lists = new ArrayList<LeaderDetail>();

	private int pagePosition;
	private boolean refresh;

	public LeaderboardDetailController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
	}

	public void setLeaderView(RefreshListView mRefreshListView, LeaderDetailAdapter adapter) {
		this.mRefreshListView = mRefreshListView;
		this.adapter = adapter;
		// Load-more starts switched off and is switched on only after a full page of ten has
		// arrived.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
	}

	public void setLeaderData(Leader leader) {
		this.leader = leader;
	}

	/**
	 * isProgress only decides whether the header is reset; the request's progress flag is set to
	 * false either way.
	 */
	public void getLeaderLists(final int page, boolean isProgress) {

		if (!isProgress)
			mRefreshListView.resetHeader();

		HashMap<String, String> params = mRetrofit.getMap();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(10));

		pagePosition = page;
		mRetrofit.setProgress(false);

		String url = "charts/detail/" + leader.getId();
		mExpertApi.httpGet(url, token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition)
					return;
				ArrayList<LeaderDetail> leaderLists = (ArrayList<LeaderDetail>) JSON.parseArray(result, LeaderDetail.class);
				// Worked example: page 1 returns 10 rows, so load-more is enabled and pagePosition
				// becomes 2; page 2 then returns 4 rows, so load-more is disabled and the list
				// holds 14 entries.
				if (leaderLists.size() < 10) {
					refresh = false;
					mRefreshListView.setPullLoadEnable(false);
				} else {
					refresh = true;
					mRefreshListView.setPullLoadEnable(true);
				}
				// Page 1 replaces the rows already shown, so a pull-to-refresh does not append
				// duplicates.
				if (pagePosition == 1) {
					lists.clear();
				}
				lists.addAll(leaderLists);
				adapter.updateAdapter(lists);
				// Moves on to the next page only after a success, so a failed load-more asks for
				// the same page again.
				pagePosition++;
				onLoad();
			}

			@Override
			protected void onError() {
				// Stops the header or footer indicator without touching the list or pagePosition.
				super.onError();
				onLoad();
			}
		});
	}

	private void onLoad() {
		if (mRefreshListView != null)
			mRefreshListView.onLoad();
	}

	public ArrayList<LeaderDetail> getLists() {
		return lists;
	}

	@Override
	public void onRefresh() {
		getLeaderLists(1, true);
	}

	@Override
	public void onLoadMore() {
		if (refresh) {
			getLeaderLists(pagePosition, true);
		}
	}
}
