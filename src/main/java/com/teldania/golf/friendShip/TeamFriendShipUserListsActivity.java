/*
 * Hosts two tabs over TeamFriendShipUserListsFragment instances for one team in a team league:
 * text1 shows one set up with status ACCEPTED and text2 one with UN_HANDLED. onCreate reads
 * teamLeague, team, users and isAdd from the intent extras and configures both fragments before
 * wiring the title bar and tab clicks. When isAdd is true, the title button opens
 * TeamLeagueMemberActivity to invite more users. A result code of 21 reloads the visible tab and
 * sets refresh, which changes what the back button does.
 */
package com.teldania.golf.friendShip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.friendShip.fragment.TeamFriendShipUserListsFragment;
import com.teldania.golf.member.TeamLeagueMemberActivity;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

public class TeamFriendShipUserListsActivity extends BaseFragmentActivity {
	
	public static final String TAG = "TeamFriendShipUserListsActivity";
	
	@InjectView(R.id.text1)
	TextView text1; 
	@InjectView(R.id.text2)
	TextView text2;
	// Fragment
	private TeamFriendShipUserListsFragment currentFragment,
			invitFragment, registFragment;
	// 数据
	private TeamLeague teamLeague;
	private Team team;
	/**
	 * True shows the title add button; false hides it.
	 */
	private boolean isAdd;
	// 是否刷新
	private boolean refresh;
	/**
	 * User ids from the "users" extra; they are set on team just before the add screen opens.
	 */
	private ArrayList<Integer> users;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_friend_ship_lists);
		ButterKnife.inject(this);

		initBar(); // 初始化标题横栏
		initData(); 
		initView(); 

	}	
	
	/**
	 * Requires the intent to carry extras, since the bundle is used without a null check; a
	 * missing key yields null, or false for isAdd.
	 */
	private void initData() {
		
		Bundle bundle = getIntent().getExtras();
		teamLeague = (TeamLeague) bundle.get("teamLeague");
		team = (Team) bundle.get("team");
		users = (ArrayList<Integer>) bundle.get("users");
		isAdd = bundle.getBoolean("isAdd");
		
		invitFragment = new TeamFriendShipUserListsFragment();
		registFragment = new TeamFriendShipUserListsFragment();
		 
		// Both fragments get the same league and team and differ only in the status string.
		registFragment.setTeamLeagueParty(teamLeague, team,
				"ACCEPTED");
		invitFragment.setTeamLeagueParty(teamLeague, team,
				"UN_HANDLED");
	}
	
	private void initView() { 
		
		// { 区分显示添加按钮 
		if (isAdd) {
			titleComplete.setVisibility(View.VISIBLE);
			dataManager.setViewRightIcon(titleComplete, R.drawable.add_1);
			
		} else {
			
			titleComplete.setVisibility(View.GONE);
		}
		
		showText1();
		// currentFragment tracks the shown tab so onActivityResult reloads the list the user sees;
		// it starts as registFragment to match showText1.
		currentFragment = registFragment;

		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// refresh only becomes true after a result code of 21, so back then calls
				// cometoActivity instead of just finishing.
				if (refresh) {
					cometoActivity();
					
				} else {
					AppUtil.toFinish(getActivity());
				}
			}
		});
		
		text1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFragment = registFragment;
				showText1();
			}
		});
		
		text2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				currentFragment = invitFragment;
				showText2();
			}
		});
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// { 新增用户
				team.setAllAppliedUserIds(users);
				
				// team is updated with users before it is parcelled, so the member screen gets the
				// current id list along with isCheck set to true.
				Bundle bundle = new Bundle();
				bundle.putParcelable("team", team);
				bundle.putParcelable("teamLeague", teamLeague);
				bundle.putBoolean("isCheck", true);
				gotoActivity(TeamLeagueMemberActivity.class, "invited",
						bundle, true);
			}
		});
	}
	
	/**
	 * Hides the keyboard, styles text1 as the selected tab and shows registFragment in
	 * main_layout; showText2 does the same for text2 and invitFragment.
	 */
	private void showText1() { 

		AppUtil.hideInputKeyboard(getActivity());
		highlightText1();
		toPage(R.id.main_layout, registFragment, null);
	}
	
	private void showText2() { 

		AppUtil.hideInputKeyboard(getActivity());
		highlightText2();
		toPage(R.id.main_layout, invitFragment, null); 
	}
	
	private void highlightText1() {
		
		text1.setBackgroundResource(R.drawable.left_corners);
		// Background resource 0 clears the other tab's corner drawable, so only one tab looks
		// selected.
		text2.setBackgroundResource(0);
		text1.setTextColor(Color.WHITE);
		text2.setTextColor(getResources().getColor(R.color.foot_range));
	}
	
	private void highlightText2() {
		
		text2.setBackgroundResource(R.drawable.right_corners);
		text1.setBackgroundResource(0);
		text2.setTextColor(Color.WHITE);
		text1.setTextColor(getResources().getColor(R.color.foot_range));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code, so any screen started from here
		// that returns 21 triggers a reload.
		if (resultCode == 21) {
			refresh = true;
			currentFragment.getTeamUserLists();
		}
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
