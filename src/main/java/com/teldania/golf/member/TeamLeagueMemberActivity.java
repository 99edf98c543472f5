/*
 * Member list screen for adding players to a team league. initData reads the team, league and
 * check flag from the extras and configures a TeamLeagueMemberController, and initView builds the
 * list, title buttons and confirm button. Confirming hands the current list to the controller,
 * whose server call reports back through updateData, which then calls cometoActivity. With the
 * "invited" action, editing is enabled only for BUILDER or ADMIN duty, and the head view opens
 * InvitationGroupActivity to pick more players.
 */
package com.teldania.golf.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexMemberAdapter;
import com.teldania.golf.circlefriend.add.ManualAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.member.controller.TeamLeagueMemberController;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

public class TeamLeagueMemberActivity extends TeamIndexMemberActivity implements Const,UpdateDataListener<String> {

	public static final String TAG = "TeamLeagueMemberActivity";

	/**
	 * Set from the "team" extra and also handed to the controller; it may be null for the
	 * controller, but the "invited" paths below read it.
	 */
	private Team team;

	private TeamLeague teamLeague;


	private TeamLeagueMemberController controller;

	@Override
	protected void initData() {
		// The controller must exist before the extras are read, since the league, team and
		// listener are pushed into it right after.
		controller = new TeamLeagueMemberController(this, dataManager);
		action = getIntent().getAction();
		Bundle b = getIntent().getExtras();
		team = (Team) (b.get("team"));
		teamLeague = (TeamLeague) b.get("teamLeague");
		isCheck = b.getBoolean("isCheck");
		controller.setTeamLeague(teamLeague, team);
		controller.setListener(this);
		// No "users" extra is read here, so a null list becomes empty and starts with no members.
		if (uLists == null) {
			uLists = new ArrayList<>();
		}
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.xListView);
		initHeadView();
		initFootView();
		titleBar.setText(R.string.team_member_golfer);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.add_1);
		adapter = new TeamIndexMemberAdapter(getActivity(), uLists, dataManager);
		// The total comes from the list size before anything is added on this screen.
		adapter.setTotal(uLists.size(), teamCheck, teamAdd);
		if (action != null && action.equals("invited")) {
			// Needs a team whose duty is set; any other duty leaves the adapter in its default
			// state.
			if (team.getDuty().equals("BUILDER") || team.getDuty().equals("ADMIN")) {
				adapter.setIsShow(true);
			}
		} else {
			adapter.setIsShow(true);
		}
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
		// Unlike GroupMemberActivity there is no null check, so initFootView must have set
		// confirmApply.
		confirmApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (uLists.size() == 0) {
					dataManager.showToast(getActivity(), null, R.string.team_select_golfer);
				} else {
					// The live list object is passed, so the controller reads whatever selection
					// the adapter holds at submit time.
					controller.setPartyUsers(uLists);
					controller.addTeamLeaguePartyUser();
				}
			}
		});
	}

	@Override
	protected void initHeadView() {
		super.initHeadView();
		// Only the "invited" action makes the member header open InvitationGroupActivity, passing
		// the team, its applied user ids and the current list under action "teamParty".
		if (action != null && action.equals("invited")) {
			teamMember.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putParcelable("team", team);
					b.putSerializable("friend", team.getAllAppliedUserIds());
					b.putSerializable("friends", uLists);
					gotoActivity(InvitationGroupActivity.class, "teamParty", b, true);
				}
			});
		}
	}

	@Override
	public void updateData(String data) {
		// Called by the controller after a successful submit; the response text itself is ignored.
		cometoActivity();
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
}
