/*
 * Shows the golfer_team layout, using the intent action directly as the title text. The back
 * button finishes the screen, and the lifecycle overrides only call super and log.
 */
package com.teldania.golf.golfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;

public class GolferTeamActivity extends HeadActivity implements Const {
	public static final String TAG = "GolferTeamActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_team);
		initBar();
		initData();
		initView();
	}

	private void initData() {
	}

	private void initView() {
		// The caller must put the title in the action, because no extra is read.
		String title=getIntent().getAction();
		titleBar.setText(title);
		titleBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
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
