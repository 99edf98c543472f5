/*
 * Hosts the team friendship list fragment declared in the layout and reacts to results from
 * screens opened here. The title bar's add button opens TeamFriendShipSelectActivity. Returned
 * results are routed by result code to reload or update the fragment's list, or to open the event
 * add screen with the returned extras. The lifecycle callbacks only log under TAG.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.friendShip.TeamFriendShipEventAddActivity;
import com.teldania.golf.friendShip.TeamFriendShipSelectActivity;
import com.teldania.golf.index.fragment.TeamFriendShipListFragment;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.util.AppUtil;

public class TeamFriendShipActivity extends BaseFragmentActivity {
	public static final String TAG = "TeamFriendShipActivity";
	private TeamFriendShipListFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_friend_ship);
		initBar();
		initData();
		initView();
	}

	private void initData() {

	}

	private void initView() {
		// The fragment is looked up from the layout by id and may be null, so each result branch
		// checks it before use.
		fragment = (TeamFriendShipListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		titleBar.setText(R.string.menu_left_0);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.add_1);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(TeamFriendShipSelectActivity.class, true);
			}
		});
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
	 * 监听结果返回结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches test only resultCode, never requestCode, so any child screen that returns 25
		// makes the fragment reload its list.
		if (resultCode == 25) {
			if (fragment != null) {
				fragment.getTeamLeagueLists();
			}
		} else if (resultCode == 26) {
			if (fragment != null) {
				// For code 26, the updated Team is read from the extras under "team"; unlike the
				// 28 and 29 branches, this one requires data to be non-null.
				Team team = (Team) data.getExtras().get("team");
				fragment.updateTeamLeague(team);
			}

		} else if (resultCode == 28 && data != null) { // 比赛详细添加
			// 数据在add中已经包含了
			gotoActivity(TeamFriendShipEventAddActivity.class, data.getExtras(), true);
		} else if (resultCode == 29 && data != null) {
			// 更新列表
			if (fragment != null && data.getExtras() != null) {
				// For code 29, the changed TeamLeague stored under "teamLeague" is handed to the
				// fragment's updateTeamLeagueLists.
				TeamLeague teamLeague = (TeamLeague) data.getExtras().get("teamLeague");
				fragment.updateTeamLeagueLists(teamLeague);
			}
		}
	}

}
