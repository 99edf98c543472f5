/*
 * Shows a summary screen for one score, taken from the "scores" extra. The intent action is shown
 * in a circle colored by its numeric value, the user name in a bubble, and the gross score in
 * tvNumber. A grid below lists four fixed "label,value" entries with zero values. Tapping the
 * gross opens MyScoreSetActivity with the same action and extras, and when that screen returns a
 * result, this screen finishes through dataManager.
 */
package com.teldania.golf.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreDetailAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.Scores;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

public class MyScoreDetailActivity extends HeadActivity implements Const {

	public static final String TAG = "MyScoreDetailActivity";
	private Scores scores;
	private String action;
	private ArrayList<String> lists;
	private TextView tvCircle, tvBubble, tvNumber, tvNumber1, tvNumber2, tvGan, tvMa;
	private GridView gridview; // 视图
	private MyScoreDetailAdapter adapter; // 视图适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.my_score_detail);
		initBar();
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The extra key here is "scores", which is not the "score" key the other screens use; the
		// Scores must be present, because overLoadData reads getGross from it.
		scores = (Scores) getIntent().getExtras().get("scores");
		action = getIntent().getAction();
		// Each grid entry is one string holding a label and a value separated by a comma.
		lists = new ArrayList<String>();
		lists.add("球道命中率,0%");
		lists.add("杆数,0");
		lists.add("GIF,0%");
		lists.add("推杆,0");
	}

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		tvCircle = (TextView) findViewById(R.id.tv_circle);
		tvBubble = (TextView) findViewById(R.id.tv_bubble);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvNumber1 = (TextView) findViewById(R.id.tv_number_1);
		tvNumber2 = (TextView) findViewById(R.id.tv_number_2);
		tvGan = (TextView) findViewById(R.id.tv_gan);
		tvMa = (TextView) findViewById(R.id.tv_ma);
		gridview = (GridView) findViewById(R.id.gridview);
		titleBar.setText(R.string.my_score);
		adapter = new MyScoreDetailAdapter(this, dataManager);
		adapter.setParam(lists);
		gridview.setAdapter(adapter);
		overLoadData(scores);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tvNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Forwards this screen's action and the whole extras bundle unchanged, so the next
				// screen receives the same Scores.
				dataManager.toPageActivityResult(MyScoreDetailActivity.this, MyScoreSetActivity.class.getName(), action, getIntent().getExtras());
			}
		});
	}

	/**
	 * 完善数据
	 * 
	 * @param scores
	 */
	private void overLoadData(Scores scores) {
		// The action is parsed as an integer. Values above 9 give the green circle, so "12" is
		// green, while "9" or a null action give the red one. A non-numeric action throws
		// NumberFormatException.
		if (action != null && Integer.parseInt(action) > 9) {
			tvCircle.setBackgroundResource(R.drawable.score_green_circle);
			tvCircle.setTextColor(this.getActivity().getResources().getColor(R.color.green));
		} else {
			tvCircle.setBackgroundResource(R.drawable.score_red_circle);
			tvCircle.setTextColor(this.getActivity().getResources().getColor(R.color.foot_orange));
		}
		// The circle shows the raw action text, which can be null.
		tvCircle.setText(action);
		tvBubble.setText(dataManager.readTempData("username"));
		tvNumber.setText(scores.getGross() + "");
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// A result from the set screen closes this screen as well, through dataManager's
		// finish-with-result path.
		dataManager.toFinishActivityResult(getActivity());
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
}
