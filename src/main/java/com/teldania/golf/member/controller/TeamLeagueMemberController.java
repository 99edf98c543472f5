/*
 * Sends the selected players of a team league to the server in one form POST. The activity first
 * stores the league, team, player list and listener through the setters; addTeamLeaguePartyUser
 * then flattens the players into indexed golfPartyUsers form keys and, on success, passes the raw
 * response to the listener.
 */
package com.teldania.golf.member.controller;

import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamLeagueMemberController extends BaseController {
	private TeamLeague teamLeague;

	private Team team;

	private ArrayList<User> users;

	private UpdateDataListener listener;

	public TeamLeagueMemberController(BaseActivity mActivity, DataManager mDataManager) {
		super(mActivity, mDataManager);
	}

	public void setTeamLeague(TeamLeague teamLeague, Team team) {
		this.teamLeague = teamLeague;
		this.team = team;
	}

	public void setPartyUsers(ArrayList<User> users) {
		this.users = users;
	}

	public void setListener(UpdateDataListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs setTeamLeague with a non-null league and setListener called first; the team and users
	 * may be null.
	 */
	public void addTeamLeaguePartyUser() {
		HashMap<String, String> map = mRetrofit.getMap();
		map.put("leagueId", teamLeague.getId());
		if (team != null) {
			map.put("id", String.valueOf(team.getId()));
		}
		// count moves apart from i so the form indexes stay dense, e.g. selected id 5, unselected,
		// selected id 0 give participant entry [0] and player entry [1].
		int count = 0;
		if (users != null) {
			for (int i = 0; i < users.size(); i++) {
				User user = users.get(i);
				// Only users marked for score input are sent.
				if (user.isScoreInput()) {
					long userId = user.getId();
					// A positive id is sent as a registered participant; -1 is skipped, and any
					// other id is sent as a player with name and phone.
					if (userId > 0) {
						map.put("golfPartyUsers[" + count + "].participant.id", userId + "");
						if (user.getJoinType() != null && !user.getJoinType().equals("")) {
							map.put("golfPartyUsers[" + count + "].joinType", user.getJoinType() + "");
						}
						count++;
					} else if (userId != -1) {
						map.put("golfPartyUsers[" + count + "].player.nickName", user.getRemarkName());
						map.put("golfPartyUsers[" + count + "].player.phoneNumber", user.getMobile());
						map.put("golfPartyUsers[" + count + "].player.smsInvite", user.isNotif() + "");
						if (user.getPhoneCode() != null) {
							map.put("golfPartyUsers[" + count + "].player.phoneCode", user.getPhoneCode() + "");
						}
						if (users.get(i).getJoinType() != null && !user.getJoinType().equals("")) {
							map.put("golfPartyUsers[" + count + "].joinType", user.getJoinType() + "");
						}
						count++;
					}
				}
			}
		}
		// Turns on the progress display before the request starts.
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("team/teamLeague/addTeamLeaguePartyUser", token, map, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {

				super.onSuccess(result);
				// Runs after the base success handling and forwards the raw response text.
				listener.updateData(result);
			}
		});
	}
}
