/*
 * Lists per-course statistics for one term in pages of 10, with pull-to-refresh and
 * pull-to-load-more. The term is field index 1 of the comma-separated intent action. Refresh
 * always requests page 1, which replaces the list, and load-more requests pagePosition, which
 * moves on after each accepted page. A page shorter than 10 rows is treated as the last and turns
 * load-more off.
 */
package com.teldania.golf.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.Scores;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreToggleDetailActivity extends HeadActivity implements Const, RefreshListView.IXListViewListener {
	public static final String TAG = "MyScoreToggleDetailActivity"; /* 日志tag */
	private RefreshListView mRefreshListView;
	private MyScoreAdapter myScoreAdapter;
	private ArrayList<Scores> scoreLists;
	/**
	 * The action must contain at least two comma-separated fields, because initView and loadData
	 * both read index 1.
	 */
	private String action = null;
	/**
	 * This holds the page of the request in flight, and after a successful response it holds the
	 * next page to ask for.
	 */
	private int pagePosition;
	/**
	 * This is true only when the last page held a full 10 rows, so more may exist; onLoadMore
	 * checks it before requesting.
	 */
	private boolean refresh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.my_score_toggle_detail);
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		scoreLists = new ArrayList<Scores>();
		action = this.getIntent().getAction();
		loadData(1);
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		titleBar.setText(action.split(",")[1]);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		myScoreAdapter = new MyScoreAdapter(getActivity(), dataManager, scoreLists);
		myScoreAdapter.setType("1");
		mRefreshListView.setAdapter(myScoreAdapter);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadData(final int page){
		HashMap<String, Object> params = new HashMap<String, Object>();
		String stats = "/achievement/stats/group/by/course";
		params.put("term", action.split(",")[1]);
		params.put("page", page);
		params.put("count", 10);
		
		// This is recorded before the request so the response handler can tell whether a newer
		// request has replaced this one.
		pagePosition = page;
		volly.setProgress(true);
		volly.httpGet(stats, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition)
					return;
				try {
					String result = response.getString("result");
					// Page 1 comes from the first load or a refresh, so it replaces the list
					// instead of adding to it.
					if (pagePosition == 1) {
						scoreLists.clear();
					}
					ArrayList<Scores> lists = (ArrayList<Scores>) JSON.parseArray(result, Scores.class);
					// For example, a page of 10 rows keeps load-more enabled, while a page of 7
					// marks the end and disables it.
					if (lists.size() < 10) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					scoreLists.addAll(lists);
					myScoreAdapter.updateAdapter(scoreLists);
					// After page 1 succeeds this becomes 2, so the next onLoadMore requests page
					// 2.
					pagePosition++;
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// The refresh and load-more indicators are stopped even when parsing the page
					// fails.
					onLoad();
				}
			}
		});
	}
	
	/**
	 * Stops both pull indicators and stamps the refresh time as the current hour and minute.
	 */
	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
	
	@Override
	public void onRefresh() {
		loadData(1);
	}

	@Override
	public void onLoadMore() {
		if (refresh) {
			loadData(pagePosition);
		}
	}
	
}
