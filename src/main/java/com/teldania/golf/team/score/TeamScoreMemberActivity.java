/*
 * Shows a team member list in a refreshable list view backed by TeamScoreMemberAdapter. onCreate
 * inflates the layout and runs initBar, initData and initView in that order; the lifecycle
 * overrides only log.
 */
package com.teldania.golf.team.score;

import android.os.Bundle;
import android.util.Log;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.score.TeamScoreMemberAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listview.RefreshListView;

import java.util.ArrayList;

/**
 * 团队成员Activity
 */
public class TeamScoreMemberActivity extends HeadActivity implements Const {
	public static final String TAG = "TeamScoreMemberActivity";

	/****************** Movable Variable *******************/
	private RefreshListView listView; // 团队成员ListView

	private TeamScoreMemberAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_score_member);
		initBar();
		initData();
		initView();
	}

	private void initData() {

	}

	private void initView() {
		listView = (RefreshListView) getActivity().findViewById(R.id.listView);
		// The adapter starts with an empty list, and nothing in this class adds members to it.
		adapter = new TeamScoreMemberAdapter(getActivity(),
				new ArrayList<>(), dataManager);
		listView.setAdapter(adapter);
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
}
