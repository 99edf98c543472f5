/*
 * Shows one round's score card, taking the Scores object passed under the "score" extra. The
 * header gets the course name, the address and the user name from DataManager's temp data, and the
 * round's detail comes from "/achievement/{id}", parsed into a ScoreDetail. A shared touch
 * listener forwards every touch on the list or the header to the header's horizontal scroll view,
 * so both scroll together. setData, setBottomData and setTextColor write 18 per-hole values, with
 * color coding, into the fixed cells bound by initScoreView.
 */
package com.teldania.golf.score;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.ScoreDetail;
import com.teldania.golf.model.Scores;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfMyScoreListActivity extends HeadActivity implements AbsListView.OnScrollListener, Const {

	public static final String TAG = "MyScoreListActivity";
	/**
	 * Starts as an empty ScoreDetail from initData and is replaced once the detail request
	 * succeeds.
	 */
	private ScoreDetail scoresLists;
	private ListView listview;
	private MyScoreListAdapter myScoreListAdapter; // 视图适配器
	private RelativeLayout mHead;
	private TextView tvCrout, tvAddress, scoreTitle, clean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_list);
		// initData must run before initView, because overLoadData, which initView calls,
		// dereferences scores.
		initData();
		initView();
		loadData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		scoresLists = new ScoreDetail();
		// The starting intent must carry a Scores under "score"; overLoadData and loadData both
		// read it without a null check.
		scores = (Scores) getIntent().getExtras().get("score");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		initScoreView();
		listview = (ListView) findViewById(R.id.listview);
		clean = (TextView) findViewById(R.id.clean);
		mHead = (RelativeLayout) findViewById(R.id.head);
		tvCrout = (TextView) findViewById(R.id.tv_crout);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		scoreTitle = (TextView) findViewById(R.id.score_title);
		mHead.setFocusable(true);
		mHead.setClickable(true);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(onItemClickListener);
		// The list and the header each get their own instance of the same forwarding listener, so
		// a drag on either one moves the header's scroll view.
		listview.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		mHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		listview.setAdapter(myScoreListAdapter);
		overLoadData();
		
		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 重新加载数据
	 */
	private void overLoadData() {
		tvCrout.setText(scores.getCourse().getCourseName());
		tvAddress.setText(scores.getCourse().getAddress());
		// The title shows the user name stored in DataManager's temp data under "username".
		scoreTitle.setText(dataManager.readTempData("username"));
	}

	/**
	 * 滑动对应的数据同步滑动
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// The scroll view is looked up again on each touch and fed the raw event. Returning
			// false lets the touched view handle the event too, so list scrolling and item clicks
			// still work.
			HorizontalScrollView headSrcrollView = (HorizontalScrollView) mHead.findViewById(R.id.horizontalScrollView1);
			headSrcrollView.onTouchEvent(arg1);
			return false;
		}
	}

	/**
	 * Binds the 18 top-row cells, the 18 bottom-row cells and the total cell. If an id is missing
	 * from my_score_list, its field stays null and a later setText call on it throws.
	 */
	private void initScoreView() {
		score1 = (TextView) findViewById(R.id.score_1);
		score2 = (TextView) findViewById(R.id.score_2);
		score3 = (TextView) findViewById(R.id.score_3);
		score4 = (TextView) findViewById(R.id.score_4);
		score5 = (TextView) findViewById(R.id.score_5);
		score6 = (TextView) findViewById(R.id.score_6);
		score7 = (TextView) findViewById(R.id.score_7);
		score8 = (TextView) findViewById(R.id.score_8);
		score9 = (TextView) findViewById(R.id.score_9);
		score10 = (TextView) findViewById(R.id.score_10);
		score11 = (TextView) findViewById(R.id.score_11);
		score12 = (TextView) findViewById(R.id.score_12);
		score13 = (TextView) findViewById(R.id.score_13);
		score14 = (TextView) findViewById(R.id.score_14);
		score15 = (TextView) findViewById(R.id.score_15);
		score16 = (TextView) findViewById(R.id.score_16);
		score17 = (TextView) findViewById(R.id.score_17);
		score18 = (TextView) findViewById(R.id.score_18);
		score1Bottom = (TextView) findViewById(R.id.score_1_bottom);
		score2Bottom = (TextView) findViewById(R.id.score_2_bottom);
		score3Bottom = (TextView) findViewById(R.id.score_3_bottom);
		score4Bottom = (TextView) findViewById(R.id.score_4_bottom);
		score5Bottom = (TextView) findViewById(R.id.score_5_bottom);
		score6Bottom = (TextView) findViewById(R.id.score_6_bottom);
		score7Bottom = (TextView) findViewById(R.id.score_7_bottom);
		score8Bottom = (TextView) findViewById(R.id.score_8_bottom);
		score9Bottom = (TextView) findViewById(R.id.score_9_bottom);
		score10Bottom = (TextView) findViewById(R.id.score_10_bottom);
		score11Bottom = (TextView) findViewById(R.id.score_11_bottom);
		score12Bottom = (TextView) findViewById(R.id.score_12_bottom);
		score13Bottom = (TextView) findViewById(R.id.score_13_bottom);
		score14Bottom = (TextView) findViewById(R.id.score_14_bottom);
		score15Bottom = (TextView) findViewById(R.id.score_15_bottom);
		score16Bottom = (TextView) findViewById(R.id.score_16_bottom);
		score17Bottom = (TextView) findViewById(R.id.score_17_bottom);
		score18Bottom = (TextView) findViewById(R.id.score_18_bottom);
		scoreEnd = (TextView) findViewById(R.id.score_end);
	}

	/**
	 * The lifecycle overrides below do nothing but call super and log under TAG.
	 */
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

	/**
	 * 加载成绩详情
	 */
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(false);
		// The detail path is built from the round's id; for example, id 42 gives
		// "/achievement/42". The params map stays empty.
		String url = "/achievement/" + scores.getId();
		volly.httpGet(url, false, params, new DefaultListener() {

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					// fastjson parses the JSON string under "result" into a ScoreDetail. If
					// "result" is missing, getString throws JSONException, which is printed, and
					// the empty ScoreDetail from initData stays in place.
					scoresLists = JSON.parseObject(result, ScoreDetail.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The hole cells are laid out by index: scoreN shows the value for hole N, and scoreEnd is the
	 * extra total cell.
	 */
	private TextView score1, score2, score3, score4, score5, score6, score7, score8, score9, score10, score11, score12, score13,
			score14, score15, score16, score17, score18, scoreEnd;
	/**
	 * Second value row, one cell per hole, written only by setBottomData.
	 */
	private TextView score1Bottom, score2Bottom, score3Bottom, score4Bottom, score5Bottom, score6Bottom, score7Bottom, score8Bottom,
			score9Bottom, score10Bottom, score11Bottom, score12Bottom, score13Bottom, score14Bottom, score15Bottom, score16Bottom,
			score17Bottom, score18Bottom;
	private Scores scores;

	/**
	 * Item clicks are received but do nothing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}
	};

	/**
	 * 数据填充
	 */
	private void setData(Integer[] lists, String[] color) {
		// Hole N gets lists[N-1] as text and color[N-1] as its background label. Both arrays need
		// at least 18 entries. A null Integer is printed as the text "null" because of string
		// concatenation.
		score1.setText(lists[0] + "");
		setTextColor(score1, color[0]);
		score2.setText(lists[1] + "");
		setTextColor(score2, color[1]);
		score3.setText(lists[2] + "");
		setTextColor(score3, color[2]);
		score4.setText(lists[3] + "");
		setTextColor(score4, color[3]);
		score5.setText(lists[4] + "");
		setTextColor(score5, color[4]);
		score6.setText(lists[5] + "");
		setTextColor(score6, color[5]);
		score7.setText(lists[6] + "");
		setTextColor(score7, color[6]);
		score8.setText(lists[7] + "");
		setTextColor(score8, color[7]);
		score9.setText(lists[8] + "");
		setTextColor(score9, color[8]);
		score10.setText(lists[9] + "");
		setTextColor(score10, color[9]);
		score11.setText(lists[10] + "");
		setTextColor(score11, color[10]);
		score12.setText(lists[11] + "");
		setTextColor(score12, color[11]);
		score13.setText(lists[12] + "");
		setTextColor(score13, color[12]);
		score14.setText(lists[13] + "");
		setTextColor(score14, color[13]);
		score15.setText(lists[14] + "");
		setTextColor(score15, color[14]);
		score16.setText(lists[15] + "");
		setTextColor(score16, color[15]);
		score17.setText(lists[16] + "");
		setTextColor(score17, color[16]);
		score18.setText(lists[17] + "");
		setTextColor(score18, color[17]);
	}

	/**
	 * 设置textView的背景颜色
	 */
	private void setTextColor(TextView textView, String param) {
		// Matching is exact and case-sensitive. Par gives blue, Bogey gives green, and Birdie,
		// Eagle or Triple_Eagle give red. Double_Bogey and every other label, such as "par" in
		// lower case, fall through to black.
		if (param.equals("Par")) {
			textView.setBackgroundColor(Color.BLUE);
		} else if (param.equals("Bogey")) {
			textView.setBackgroundColor(Color.GREEN);
		} else if (param.equals("Double_Bogey")) {
			textView.setBackgroundColor(Color.BLACK);
		} else if (param.equals("Birdie") || param.equals("Eagle") || param.equals("Triple_Eagle")) {
			textView.setBackgroundColor(Color.RED);
		} else {
			textView.setBackgroundColor(Color.BLACK);
		}
	}

	/**
	 * 底部数据
	 */
	private void setBottomData(Integer[] lists) {
		// Uses the same 18-entry index mapping as setData, but writes text only and leaves the
		// background colors unchanged.
		score1Bottom.setText(lists[0] + "");
		score2Bottom.setText(lists[1] + "");
		score3Bottom.setText(lists[2] + "");
		score4Bottom.setText(lists[3] + "");
		score5Bottom.setText(lists[4] + "");
		score6Bottom.setText(lists[5] + "");
		score7Bottom.setText(lists[6] + "");
		score8Bottom.setText(lists[7] + "");
		score9Bottom.setText(lists[8] + "");
		score10Bottom.setText(lists[9] + "");
		score11Bottom.setText(lists[10] + "");
		score12Bottom.setText(lists[11] + "");
		score13Bottom.setText(lists[12] + "");
		score14Bottom.setText(lists[13] + "");
		score15Bottom.setText(lists[14] + "");
		score16Bottom.setText(lists[15] + "");
		score17Bottom.setText(lists[16] + "");
		score18Bottom.setText(lists[17] + "");
	}

	/**
	 * The scroll callbacks are registered in initView but have empty bodies.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
