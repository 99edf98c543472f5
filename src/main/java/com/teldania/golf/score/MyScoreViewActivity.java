/*
 * Shows one round's course name, address and date from a Scores extra, and lets the user pick a
 * new date on year, month and day wheels. Saving posts the round id, taken from the intent action,
 * with the chosen date to "/achievement/edit", then re-renders the returned record. Both the title
 * back button and the hardware back key hand the displayed date back to the caller as the activity
 * result.
 */
package com.teldania.golf.score;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.Scores;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.time.JudgeDate;
import com.teldania.golf.widget.time.MyWheelMain;
import com.teldania.golf.widget.time.MyWheelView;
import com.teldania.golf.widget.time.ScreenInfo;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreViewActivity extends HeadActivity implements Const {
	public static final String TAG = "MyScoreViewActivity"; /* 日志tag */
	private String action;
	private TextView tvCrout;
	private TextView tvAddress;
	private TextView tvDate;
	private TextView tvDateTxt;
	private Scores scores;
	private TextView scoreDateComplete;
	private MyWheelView year;
	private MyWheelView month;
	private MyWheelView day;
	private MyWheelMain wheelMain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.my_score_view);
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		action = getIntent().getAction();
		// A "scores" extra must be present, because initView passes it straight to overLoadData,
		// which dereferences it.
		scores = (Scores) getIntent().getExtras().get("scores");
	}

	private void initView() {
		year = (MyWheelView) findViewById(R.id.year);
		month = (MyWheelView) findViewById(R.id.month);
		day = (MyWheelView) findViewById(R.id.day);
		
		tvCrout = (TextView) findViewById(R.id.tv_crout); // 球场名称
		tvAddress = (TextView) findViewById(R.id.tv_address); // 地址
		tvDate = (TextView) findViewById(R.id.tv_date); // 日期
		tvDateTxt = (TextView) findViewById(R.id.tv_date_txt); // 日期
		scoreDateComplete = (TextView) findViewById(R.id.score_date_complete);
		
		titleBar.setText(R.string.my_score);
		
		overLoadData(scores);
		initDate();
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands back the date currently shown instead of the wheel selection, so an
				// unsaved wheel change is not returned.
				dataManager.toFinishActivityResult(getActivity(), tvDate.getText().toString());
			}
		});
		
		scoreDateComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}
	
	/**
	 * Sets up the wheels with the current date selected and a year range from 1900 to the current
	 * year.
	 */
	private void initDate() {
		wheelMain = new MyWheelMain(this, year, month, day);
		String time = System.currentTimeMillis() + "";
		Calendar calendar = Calendar.getInstance();
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain.screenheight = screenInfo.getHeight();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(sdfDate.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, with January as 0, and is passed to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		MyWheelMain.setEND_YEAR(year);
		MyWheelMain.setSTART_YEAR(1900);
		wheelMain.setType(2);
		wheelMain.initDateTimePicker(year, month, day);
	}
	
	
	/**
	 * Shows the text before the first space of roundDate, which is the date part when the value is
	 * a date followed by a time. tvDate also serves as the activity's result text.
	 */
	private void overLoadData(Scores scores) {
		tvCrout.setText(scores.getCourse().getCourseName());
		tvAddress.setText(scores.getCourse().getAddress());
		tvDate.setText(scores.getRoundDate().split(" ")[0]);
		tvDateTxt.setText(scores.getRoundDate().split(" ")[0]);
	}
	
	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// action carries the id of the round being edited, as set by the screen that opened this
		// one.
		params.put("id", action);
		params.put("date", wheelMain.getDate());
		volly.setProgress(true);
		volly.httpPost("/achievement/edit", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Scores scores = JSON.parseObject(result, Scores.class);
					// Re-rendering from the server's record updates tvDate, so going back
					// afterwards returns the saved date instead of the original.
					overLoadData(scores);
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
	
	/**
	 * The back key returns the same result as the title back button, and then the superclass still
	 * handles the key as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dataManager.toFinishActivityResult(getActivity(), tvDate.getText().toString());
		}
		return super.onKeyDown(keyCode, event);
	}
}
