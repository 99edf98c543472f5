/*
 * Shows a player's course score records as a paged pull-to-refresh list of ten per page, for the
 * userId given in the extras. loadData requests a page, and the reply either replaces the list for
 * page 1 or appends to it. It enables pull-up loading only when a full page of ten came back.
 * pagePosition is shared between requests and replies: it records the page asked for and lets
 * outdated replies be dropped. After a successful reply it points at the next page for onLoadMore.
 * Tapping a row opens MyScoreListActivity with a Scores carrying that row's achievement id.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.AllScoreCardAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.score.MyScoreListActivity;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人球场成绩信息
 */
public class AllScoreCardActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener {
	public static final String TAG = "AllScoreCardActivity";

	/** 控件定义 **/
	private RefreshListView listView; // 列表控件
	/**
	 * Set to the requested page when a load starts and incremented after its reply is applied, so
	 * it then names the next page to fetch.
	 */
	private int pagePosition; // 页面位置
	private AllScoreCardAdapter adapter; // 适配器
	private ArrayList<Golfer> lists; // 列表数据
	private int userId;// 所选用户id
	/**
	 * True only when the last page returned at least ten items; gates onLoadMore.
	 */
	private boolean refresh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

		setContentView(R.layout.activity_all_score_card);

		initBar(); // 标题
		initData(); // 初始化数据
		initView(); // 初始化界面
		loadData(1, false); // 加载数据
	}

	// 初始化数据
	private void initData() {
		// The intent must carry extras; Bundle.getInt yields 0 when "userId" is absent.
		userId = getIntent().getExtras().getInt("userId");
		lists = new ArrayList<Golfer>();
	}

	// 初始化界面
	private void initView() {
		// 将主界面 中的控件进行引用
		listView = (RefreshListView) getActivity().findViewById(R.id.xListView);
		listView.setPullLoadEnable(false); // 默认禁止上拉
		listView.setXListViewListener(this); // 设置listview监听
		// 设置适配器
		adapter = new AllScoreCardAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);

		// 为title设置标题
		titleBar.setText(R.string.my_signle_score);
		// 返回
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});

		// 监听item事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row positions are offset by one, so position 1 maps to lists.get(0).
				Golfer golfer = lists.get(arg2 - 1);
				Scores scores = new Scores();
				scores.setId(golfer.getAchievement().getId());
				Bundle bundle = new Bundle();
				bundle.putSerializable("score", scores);
				dataManager.toPageActivity(getActivity(), MyScoreListActivity.class.getName(), "", bundle);
			}
		});
	}
	
	/**
	 * 获取个人比赛球场数据
	 * @param position 请求页数
	 * @param isRefresh 是否刷新
	 */
	private void loadData(final int position, boolean isRefresh) {
		// Only a non-refresh load resets the header; refresh and load-more calls pass true and
		// leave it alone.
		if(!isRefresh){
			listView.resetHeader();
		}
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("userId", userId);
		hashMap.put("page", position);
		hashMap.put("count", 10);
		// Set before the request goes out so the callback can tell whether it answers the latest
		// request.
		pagePosition = position;
		volly.httpGet("/achievement/getAchievementGolfPlayerByUserId", false, hashMap,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						// A response for a page other than the one last requested is outdated
						// and dropped.
						if(position != pagePosition)
							return;
						try {
							// Page 1 replaces the list, so a pull-to-refresh discards earlier
							// pages.
							if(pagePosition == 1){
								lists.clear();
							}
							String result = response.getString("result");
							ArrayList<Golfer> golfers = (ArrayList<Golfer>) JSON.parseArray(result, Golfer.class);
							// Example: page 1 returns 10 items, so pull-up is enabled and
							// pagePosition becomes 2; page 2 then returns 4, so pull-up is
							// disabled and refresh blocks further loads.
							if(golfers.size() < 10){
								refresh = false;
								listView.setPullLoadEnable(false);
							}else{
								refresh = true;
								listView.setPullLoadEnable(true);
							}
							lists.addAll(golfers);
							adapter.updateAdapter(lists);
							pagePosition++;
						} catch (JSONException e) {
							e.printStackTrace();
						}finally{
							// onLoad also runs in both error callbacks, so the list's loading
							// state ends on every outcome.
							onLoad();
						}
					}

					@Override
					public void onError(ErrorCode errorCode) {
						super.onError(errorCode);
						onLoad();
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						super.onErrorResponse(arg0);
						onLoad();
					}
				});
	}
	
	/**
	 * Ends the list view's pending refresh or load-more state; skipped when listView is null.
	 */
	private void onLoad() {
		if(listView != null){
			listView.onLoad();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	/**
	 * Pull-to-refresh restarts at page 1, which replaces the list when its reply arrives.
	 */
	@Override
	public void onRefresh() {
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		// Loads the page pagePosition points to, only when the previous page was full.
		if(refresh) {
			loadData(pagePosition, true);
		}
	}
}
