/*
 * Shows one Team passed under the "team" extra: its title in the header and the title view, and
 * its value in the content view. Back only finishes.
 */
package com.teldania.golf.team;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.model.team.Team;

/**
 * 俱乐部规则查看
 * 
 * 
 */
public class TeamCheckDetailActivity extends HeadActivity  {

	public static final String TAG = "TeamCheckDetailActivity";

	private TextView title,content;
	private Team team;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_check_detail);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Required: initView dereferences team without a check.
		team = (Team) bundle.get("team");
	}

	private void initView() {
		title =  (TextView) findViewById(R.id.title);
		content =  (TextView) findViewById(R.id.content);
		titleBar.setText(team.getTitle());
		title.setText(team.getTitle());
		content.setText(team.getValue());
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				getActivity().finish();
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
