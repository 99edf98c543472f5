/*
 * Edits one hole of a round: the hole number arrives as the intent action and the round as the
 * "scores" extra. Two wheels driven by WheelSetMain pick the values. Save posts id, hole, the
 * wheel's number and the second field of its info text to /achievement/edit_detail, then shows a
 * toast whose confirmation finishes with a result.
 */
package com.teldania.golf.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Scores;
import com.teldania.golf.widget.time.MyWheelView;
import com.teldania.golf.widget.time.WheelSetMain;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的杆技
 */
public class MyScoreSetActivity extends HeadActivity implements Const {
	public static final String TAG = "MyScoreSetActivity";
	private TextView tvCircle, tvBubble, tvSave, tvGan, tvMa;
	private MyWheelView tuiGan, ganShu;
	private WheelSetMain wheelMain;
	private Scores scores;
	/**
	 * Hole number as text; shown in the circle and sent as "hole".
	 */
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_set);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		action = getIntent().getAction();
		// Needs extras; without any, getExtras() returns null and this line throws.
		scores = (Scores) getIntent().getExtras().get("scores");
	}

	private void initView() {
		tvCircle = (TextView) findViewById(R.id.tv_circle);
		tvBubble = (TextView) findViewById(R.id.tv_bubble);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvGan = (TextView) findViewById(R.id.tv_gan);
		tvMa = (TextView) findViewById(R.id.tv_ma);
		tuiGan = (MyWheelView) findViewById(R.id.tui_gan);
		ganShu = (MyWheelView) findViewById(R.id.gan_shu);

		titleBar.setText(R.string.my_score);

		initWheelView();
		overLoadData();

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 保存杆技
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	private void overLoadData() {
		// A numeric action above 9 gets the green circle, while 9 or below and null get the red
		// one, e.g. "10" is green and "9" red; a non-numeric action throws NumberFormatException.
		if (action != null && Integer.parseInt(action) > 9) {
			tvCircle.setBackgroundResource(R.drawable.score_green_circle);
			tvCircle.setTextColor(getActivity().getResources().getColor(
					R.color.green));
		} else {
			tvCircle.setBackgroundResource(R.drawable.score_red_circle);
			tvCircle.setTextColor(getActivity().getResources().getColor(
					R.color.foot_orange));
		}

		tvCircle.setText(action);
		// The bubble shows the username held in temp data.
		tvBubble.setText(dataManager.readTempData("username"));
	}

	// 初始化滚轮数据
	private void initWheelView() {
		// The wheels are set up here in initView, before Save can be tapped, because loadData
		// reads their current values.
		wheelMain = new WheelSetMain(this, tuiGan, ganShu);
		wheelMain.initView(null);
	}

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", scores.getId() + "");
		params.put("hole", action);
		params.put("score", wheelMain.getCurrentNum() + "");
		// Eight-space gaps in the info text become commas and the second field is sent as putts,
		// e.g. "A        B" becomes "A,B" and yields "B"; text without such a gap has no second
		// field and throws.
		params.put("putts", wheelMain.getCurrentInfo()
				.replaceAll("        ", ",").split(",")[1]);
		volly.setProgress(true);
		volly.httpPost("/achievement/edit_detail", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// Finishing waits for the toast's positive action, so the caller gets its result
				// only after the user confirms.
				dataManager.showToast(getActivity(),
						new ShowDialogListener() {
							@Override
							public void setPositiveAction(String name) {
								super.setPositiveAction(name);
								dataManager.toFinishActivityResult(getActivity());
							}
						}, R.string.save_success);
			}
		});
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
