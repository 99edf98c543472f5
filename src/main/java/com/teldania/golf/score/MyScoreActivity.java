/*
 * Shows a paged, pull-to-refresh list of the user's scores, set up from comma-separated fields in
 * the intent action. Field 0 is the title, 1 the description label, 3 a number shown with two
 * decimals, 4 the adapter type, and 5 a flag; when it is "2", requests also send m=field 2 and
 * count=10. Pages come from "/achievement/list"; page 1 replaces the list and later pages are
 * appended. A page of fewer than 10 items turns load-more off. Tapping a row opens
 * MyScoreEditActivity for that score, and when it returns, refreshData reloads page 1.
 */
package com.teldania.golf.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Scores;
import com.teldania.golf.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成绩顶部选项切换列表信息
 */
public class MyScoreActivity extends HeadActivity implements Const, RefreshListView.IXListViewListener {

	public static final String TAG = "MyScoreActivity";
	private RefreshListView mRefreshListView;
	private MyScoreAdapter myScoreAdapter;
	/**
	 * A single list instance is shared with the adapter and only cleared or appended to, never
	 * replaced.
	 */
	private ArrayList<Scores> scoreLists;
	private TextView scoreDescription;
	private TextView scoreDescriptionScore;
	private String[] param;
	private String type;
	private int pagePosition;
	/**
	 * True only after the last page held at least 10 items; onLoadMore checks it before asking for
	 * more.
	 */
	private boolean refresh;
	/**
	 * Set on each request and cleared by onResponse(String) or by the finally block; while it is
	 * still set, a JSON response fills the list but neither advances the page nor stops the
	 * indicators.
	 */
	private boolean local;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score);
		initBar();
		initData();
		initView();
		loadData(1, false);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		scoreLists = new ArrayList<Scores>();
	}

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		scoreDescription = (TextView) findViewById(R.id.score_description);
		scoreDescriptionScore = (TextView) findViewById(R.id.score_description_score);
		// The action needs at least six comma-separated fields, because loadData reads index 5;
		// fewer fields throw ArrayIndexOutOfBoundsException.
		param = getIntent().getAction().split(",");
		type = param[4];
		titleBar.setText(param[0]);
		scoreDescription.setText(param[1] + ":");
		DecimalFormat df = new DecimalFormat("0.00");
		// Formats with "0.00"; for example, "3.14159" becomes "3.14". A non-numeric field 3 throws
		// NumberFormatException.
		String params = df.format(Float.parseFloat(param[3]));
		scoreDescriptionScore.setText(params);
		// Load-more stays off until a response with a full page of 10 turns it on.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		myScoreAdapter = new MyScoreAdapter(this, dataManager, scoreLists);
		myScoreAdapter.setType(type);
		mRefreshListView.setAdapter(myScoreAdapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dataManager.toFinishActivityResult(getActivity());
			}
		});
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 列表首项为下拉刷新头部
				Scores scores = scoreLists.get(arg2 - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("score", scores);
				// The score's id, turned into a string, is passed as the target screen's action,
				// and the Scores itself goes in the bundle under "score".
				dataManager.toPageActivityResult(MyScoreActivity.this, MyScoreEditActivity.class.getName(), scores.getId() + "", bundle);
			}
		});
	}

	/**
	 * 加载成绩列表
	 */
	private void loadData(final int page, boolean isRefresh) {
		// The header is reset only for loads started by code (onCreate, refreshData). For
		// pull-to-refresh and load-more, the list view manages its own header.
		if (!isRefresh) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		if (param[5].equals("2")) {
			params.put("m", param[2]);
			params.put("count", 10);
		}
		// Records the page in flight. After page 1 loads with local already cleared, pagePosition
		// becomes 2, so the next onLoadMore asks for page 2.
		pagePosition = page;
		local = true;
		volly.setProgress(false);
		volly.httpGet("/achievement/list", true, params, new DefaultListener() {

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition)
					return;
				try {
					// Page 1 clears the list so that a refresh replaces the rows instead of
					// duplicating them.
					if (pagePosition == 1) {
						scoreLists.clear();
					}
					String result = response.getString("result");
					ArrayList<Scores> lists = (ArrayList<Scores>) JSON.parseArray(result, Scores.class);
					// A short page marks the end. For example, 7 items set refresh to false and
					// hide load-more, so onLoadMore does nothing until the next refresh.
					if (lists.size() < 10) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					scoreLists.addAll(lists);
					myScoreAdapter.updateAdapter(scoreLists);
					// The page number advances only when local was already cleared before this
					// callback ran.
					if (!local) {
						pagePosition++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (!local) {
						onLoad();
					}
					local = false;
				}
			}

			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				// Both error paths stop the refresh and load-more indicators so they do not stay
				// spinning.
				onLoad();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				onLoad();
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				local = false;
			}
		});
	}

	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			// The "last refreshed" label uses 24-hour "HH:mm", for example "14:05".
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		loadData(1, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back takes the same finishing path as the title back button. It returns false, and
		// super.onKeyDown is called only for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dataManager.toFinishActivityResult(getActivity());
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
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
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		// Without this check, a finished list would request pagePosition again.
		if (refresh) {
			loadData(pagePosition, true);
		}
	}
}
