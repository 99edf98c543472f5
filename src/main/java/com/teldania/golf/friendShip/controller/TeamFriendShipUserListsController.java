/*
 * Loads paged party-user entries for one team in a league into a pull-to-refresh list, filtered by
 * joinType, which is sent as the state parameter. setTeamLeagueParty and
 * setTeamLeaguePartyListView must be called before getTeamPartyLists, because the request reads
 * the league and team, and the callback writes to the stored views and adapter. Each reply appends
 * up to 10 TeamLeagueInvite entries to the shared lists, toggles load-more by page size and
 * advances pagePosition. onRefresh restarts at page 1, and onLoadMore continues from pagePosition
 * while refresh is true.
 */
package com.teldania.golf.friendShip.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipUserListAdapter;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.model.teamLeague.TeamLeagueInvite;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class TeamFriendShipUserListsController extends BaseController implements
		Const,
		com.cybenia.teldania.widget.xlistview.RefreshListView.IXListViewListener
/* 请求邀请公务 */
{

	private RefreshListView mXListView;
	private TextView content;
	private ImageView image;

	private ArrayList<TeamLeagueInvite> lists;
	private TeamFriendShipUserListAdapter adapter;
	private int pagePosition;
	/**
	 * Starts true, but the view's load-more stays disabled until a full page arrives.
	 */
	private boolean refresh = true;
	private Team team;
	private TeamLeague teamLeague;
	private String joinType;// 传入公务的类型，查询不同的公务列表
	private UpdateDataListener listener;

	public TeamFriendShipUserListsController(BaseFragment fragment,
			DataManager dataManager) {
		super(fragment, dataManager);
		this.dataManager = dataManager;
		lists = new ArrayList<TeamLeagueInvite>();
	}

	public void setTeamLeagueParty(TeamLeague teamLeague, Team team,
			String joinType) {
		this.teamLeague = teamLeague;
		this.team = team;
		this.joinType = joinType;
	}

	public void setTeamLeaguePartyListView(RefreshListView xlistview,
			ImageView image, TextView content,
			TeamFriendShipUserListAdapter adapter) {
		this.mXListView = xlistview;
		this.image = image;
		this.content = content;
		this.adapter = adapter;
		mXListView.setPullLoadEnable(false);
		// Registers this controller so that pull and load-more gestures call onRefresh and
		// onLoadMore.
		mXListView.setXListViewListener(this);
	}

	public void setListener(UpdateDataListener listener) {
		this.listener = listener;
	}

	public void getTeamPartyLists(final int page, boolean isRefresh) {
		// Without a list view no request is sent at all.
		if (mXListView == null)
			return;
		if (!isRefresh) {
			mXListView.resetHeader();
		}
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("leagueId", teamLeague.getId());
		// team must be non-null here, because its id is read for the teamId parameter.
		params.put("teamId", String.valueOf(team.getId()));
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(10));
		params.put("state", joinType);
		// Stored so that the callback knows whether this was page 1 and which page comes next.
		pagePosition = page;
		mRetrofit.setProgress(false);
		mExpertApi.httpGet("team/teamLeague/getTeamLeaguePartyUser", token,
				params, new ActivityCallback(mRetrofit) {
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						// Stops the refresh indicator; an empty body is treated as an empty list.
						onLoad();
						if (StringUtils.isEmpty(result))
							result = "[]";
						ArrayList<TeamLeagueInvite> list = (ArrayList<TeamLeagueInvite>) JSON
								.parseArray(result, TeamLeagueInvite.class);
						// Page 1 replaces the earlier entries, so a refresh does not duplicate
						// them.
						if (pagePosition == 1) {
							lists.clear();
						}
						// The no-golfer state shows only when this page and all earlier pages are
						// empty. An empty later page keeps the existing entries visible.
						if (list.size() == 0 && lists.size() == 0) {
							image.setImageResource(R.drawable.no_info);
							content.setText(R.string.no_golfer_tip);
						} else {
							image.setImageDrawable(null);
							content.setText("");
						}

						// Fewer than 10 entries marks the last page. For example, 4 entries on
						// page 2 sets refresh to false and disables load-more, while 10 keeps both
						// on.
						if (list.size() < 10) {
							refresh = false;
							mXListView.setPullLoadEnable(false);
						} else {
							refresh = true;
							mXListView.setPullLoadEnable(true);
						}

						lists.addAll(list);
						adapter.updateAdapter(lists);
						// For example, after page 3 is accepted, pagePosition becomes 4, which is
						// the page onLoadMore asks for next.
						pagePosition++;

					}
				});

	}

	private void onLoad() {
		// 更新ListView
		if (mXListView != null) {
			mXListView.onLoad();
		}

	}

	@Override
	public void onRefresh() {
		getTeamPartyLists(1, true);
	}

	@Override
	public void onLoadMore() {
		// Once refresh is false, further pages are requested only after onRefresh reloads page 1.
		if (refresh) {
			getTeamPartyLists(pagePosition, true);
		}
	}
}
