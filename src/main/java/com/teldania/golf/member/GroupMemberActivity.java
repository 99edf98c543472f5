/*
 * Shows a selectable member list for a team activity and submits it. initData pulls the user list,
 * check flag, TeamBall, team and league flag from the intent extras, and initView relies on those
 * fields to put the current user at the head of the list and to wire the adapter and buttons. The
 * confirm button sends the list through addTeamLeaguePartyUser when the league flag is set,
 * otherwise through toInvit, and the title button opens ManualAddActivity. A successful server
 * reply is parsed into TeamGroupUser objects and handed on through cometoActivity, and finishData
 * ends with code 24.
 */
package com.teldania.golf.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexMemberAdapter;
import com.teldania.golf.circlefriend.add.ManualAddActivity;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamGroupUser;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberActivity extends TeamIndexMemberActivity implements UpdateDataListener<String> {

	public static final String TAG = "GroupMemberActivity";

	/**
	 * Read from the "isLeague" extra; it picks which submit path the confirm button takes.
	 */
	private boolean isLeague; // 是否是联赛

	@Override
	protected void initData() {
		// Assumes the intent carries extras, since every value below is read from that bundle.
		action = getIntent().getAction();
		Bundle b = getIntent().getExtras();
		uLists = (ArrayList<User>) b.get("users");
		isCheck = b.getBoolean("isCheck");
		myAct = (TeamBall) getIntent().getExtras().get("act");
		team = (Team) (b.get("team"));
		isLeague = b.getBoolean("isLeague");
		// A missing "users" extra becomes an empty list, so initView can size it and insert into
		// it.
		if (uLists == null) {
			uLists = new ArrayList<User>();
		}

	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.xListView);
		initHeadView();
		initFootView();
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.add_1);
		// A new User is built on each call, so whether contains finds it depends on how User
		// compares instances.
		User myUser = addUser();
		// Counted before any insert and raised only in the empty case, e.g. three passed users
		// without self give 3, an empty list gives 1.
		int number = uLists.size();
		// The "member" action leaves the passed list untouched and shows the select-all label.
		if (action != null && action.equals("member")) {
			noAllSelect();

		} else {
			if (!uLists.contains(myUser)) {
				// With no passed users the current user is the only entry, stays marked for score
				// input and the toggle shows the deselect label.
				if (uLists.size() == 0) {
					myUser.setIsScoreInput(true);
					allSelect();
					number += 1;
				} else {
					myUser.setIsScoreInput(false);
					noAllSelect();
				}
				// Index 0 keeps the current user first in the adapter's list.
				uLists.add(0, myUser);
			} else {
				allSelect();
			}
		}
		adapter = new TeamIndexMemberAdapter(getActivity(), uLists, dataManager);
		adapter.setIsShow(true);
		adapter.setTotal(number, teamCheck, teamAdd);
		titleBar.setText(R.string.team_member_golfer);
		mListView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppUtil.toFinish(getActivity());
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoActivity(ManualAddActivity.class, true);
			}
		});
		if (confirmApply != null) {
			confirmApply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Outside the "member" action the list always holds the current user by now,
					// so only that action can reach this toast.
					if (uLists.size() == 0) {
						dataManager.showToast(getActivity(), null, R.string.team_select_golfer);
					} else {
						if (isLeague) {
							addTeamLeaguePartyUser();
						} else {
							toInvit();
						}
					}
				}
			});
		}
	}

	/**
	 * Shows the deselect-all label with the rightkg icon, the state used when entries are
	 * selected.
	 */
	private void allSelect() {
		teamCheck.setText(R.string.no_all_select);
		dataManager.setViewLeftIcon(teamCheck, R.drawable.rightkg);
	}

	private void noAllSelect() {
		teamCheck.setText(R.string.all_select);
		dataManager.setViewLeftIcon(teamCheck, R.drawable.rightk);
	}

	/**
	 * Builds the signed-in user from the temp data keys "id", "username" and "url", with order 1
	 * and score input on; initView may turn score input off.
	 */
	private User addUser() {
		User user = new User();
		user.setId(dataManager.readTempData("id"));
		user.setRemarkName(dataManager.readTempData("username"));
		Picture picture = new Picture();
		picture.setUrl_280_280(dataManager.readTempData("url"));
		user.setMainPicture(picture);
		user.setOrder(1);
		user.setIsScoreInput(true);
		return user;
	}

	@Override
	protected void initeSuccess(JSONObject response) {
		try {
			String result = response.getString("result");
			ArrayList<TeamGroupUser> teamGroupUsers = (ArrayList<TeamGroupUser>) JSON.parseArray(result,
					TeamGroupUser.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("teamGroupUsers", teamGroupUsers);
			cometoActivity(bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 加载数据
	@Override
	protected void overLoadData() {
		// Shows the add control once loading ends, if the layout provided it.
		if (teamAdd != null) {
			teamAdd.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateData(String data) {

	}

	// Activity在运行中的状态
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
	protected void finishData(Intent data) {
		// The base handling runs first, then the screen returns with code 24.
		super.finishData(data);
		cometoActivity(24);
	}
}
