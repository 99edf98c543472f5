/*
 * Loads pages of teams into a pull-to-refresh list from one of two endpoints, chosen by the action
 * string, and posts a chosen team as sponsor. setTeamListView must run before any load, because
 * the callbacks use the list view, the empty-state views and the adapter it stores, and it
 * registers this controller as the list's refresh listener. Both loaders share pagePosition,
 * refresh and teamLists. Each accepted page appends its teams, advances pagePosition and turns
 * load-more on only for a full page of 10. teamLeagueSponsor hands the server's reply to the
 * UpdateDataListener, so setListener must come first.
 */
package com.teldania.golf.friendShip.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipSelectAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class TeamFriendShipSponsorController extends BaseController implements
		Const,
		com.cybenia.teldania.widget.xlistview.RefreshListView.IXListViewListener
/* 冠名商切换选择界面 */
{
	private RefreshListView mXListView;
	private ImageView image;
	private TextView content;
	private TeamFriendShipSelectAdapter teamAdapter;
	protected ArrayList<Team> teamLists;
	/**
	 * Holds the page to request next. A load sets it to the requested page, and each accepted
	 * response adds one, so after page 1 is accepted onLoadMore asks for page 2.
	 */
	private int pagePosition;
	/**
	 * True when the last accepted page held at least 10 teams, so more may exist. onLoadMore does
	 * nothing while it is false.
	 */
	private boolean refresh = true;
	private TeamLeague teamLeague;
	/**
	 * Only the exact value "apply" selects the league endpoint. Any other value, null included,
	 * selects team/loadTeamByType.
	 */
	private String action;// 1.申请获取球队列表 2.冠名商获取球队列表

	private UpdateDataListener listener;

	public TeamFriendShipSponsorController(BaseActivity activity,
			DataManager dataManager) {
		super(activity, dataManager);
		this.activity = activity;
		this.dataManager = dataManager;
		teamLists = new ArrayList<Team>();
	}

	public void setTeamLeague(TeamLeague teamLeague) {
		this.teamLeague = teamLeague;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setListener(UpdateDataListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化ListView
	 * 
	 */
	public void setTeamListView(RefreshListView xListView, ImageView image,
			TextView content, TeamFriendShipSelectAdapter teamAdapter) {
		this.mXListView = xListView;
		this.image = image;
		this.content = content;
		this.teamAdapter = teamAdapter;
		// Load-more stays off until a first full page arrives.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
	}

	/**
	 * Requests one page of 10 BUILDER teams. Callers that pass isRefresh false get the list header
	 * reset first. onRefresh and onLoadMore pass true.
	 */
	public void getTeamLists(final int page, boolean isRefresh) {
		if (!isRefresh) {
			mXListView.resetHeader();
		}
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(10));
		params.put("type", "BUILDER");
		// Stored before the request is sent so that the callback can recognise a reply to a newer
		// request.
		pagePosition = page;
		mRetrofit.setProgress(false);
		mExpertApi.httpGet("team/loadTeamByType", token, params,
				new ActivityCallback(mRetrofit) {
					@SuppressWarnings("unchecked")
					@Override
					protected void onSuccess(String result) {

						super.onSuccess(result);
						// A response for a page other than the one last requested is outdated
						// and dropped.
						if (page != pagePosition)
							return;
						// The load state ends here, before the empty-body check, so an empty reply
						// still ends it.
						onLoad();
						if (mXListView == null || StringUtils.isEmpty(result))
							return;
						ArrayList<Team> lists = (ArrayList<Team>) JSON
								.parseArray(result, Team.class);
						// Page 1 replaces the accumulated teams instead of appending to them, so a
						// refresh drops the pages loaded earlier.
						if (pagePosition == 1) {
							teamLists.clear();
						}
						if (image != null) {
							// The empty-state picture shows only when this page and all earlier
							// pages are empty. A short final page after earlier results leaves the
							// list visible.
							if (lists.size() == 0 && teamLists.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.no_team_tip);
							} else {
								image.setImageDrawable(null);
								content.setText("");
							}
						}
						// A page of fewer than 10 teams is taken as the last one. For example, 7
						// teams disables load-more, while exactly 10 keeps it on, even if the next
						// page turns out empty.
						if (lists.size() < 10) {
							refresh = false;
							mXListView.setPullLoadEnable(false);
						} else {
							refresh = true;
							mXListView.setPullLoadEnable(true);
						}
						teamLists.addAll(lists);
						teamAdapter.updateAdapter(teamLists);
						pagePosition++;
					}

					@Override
					protected void onError() {
						super.onError();
						// A failure leaves teamLists, pagePosition and refresh unchanged, so a
						// later load-more asks for the same page again.
						onLoad();
					}
				});
	}

	/**
	 * Same flow as getTeamLists, but it lists the teams allowed to apply to the league. teamLeague
	 * must be set before this call, because its id is read here.
	 */
	public void getTeamLeagueLists(final int page, boolean isRefresh) {
		if (!isRefresh) {
			mXListView.resetHeader();
		}
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(10));
		params.put("teamLeagueId", teamLeague.getId());
		pagePosition = page;
		mRetrofit.setProgress(false);
		mExpertApi.httpGet("team/teamLeague/getAllowApplyTeamsByUserId", token,
				params, new ActivityCallback(mRetrofit) {
					@SuppressWarnings("unchecked")
					@Override
					protected void onSuccess(String result) {

						super.onSuccess(result);
						if (page != pagePosition)
							return;
						onLoad();
						if (mXListView == null || StringUtils.isEmpty(result))
							return;
						ArrayList<Team> lists = (ArrayList<Team>) JSON
								.parseArray(result, Team.class);
						if (pagePosition == 1) {
							teamLists.clear();
						}
						if (image != null) {
							if (lists.size() == 0 && teamLists.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.no_team_tip);
							} else {
								image.setImageDrawable(null);
								content.setText("");
							}
						}
						if (lists.size() < 10) {
							refresh = false;
							mXListView.setPullLoadEnable(false);
						} else {
							refresh = true;
							mXListView.setPullLoadEnable(true);
						}
						teamLists.addAll(lists);
						teamAdapter.updateAdapter(teamLists);
						pagePosition++;
					}

					@Override
					protected void onError() {
						super.onError();
						onLoad();
					}
				});
	}

	private void onLoad() {
		// 更新ListView
		if (mXListView != null) {
			mXListView.onLoad();
		}

	}

	/**
	 * Posts the team id as sponsor.id with the progress indicator shown. Only a successful reply
	 * reaches the listener, because no onError is overridden here.
	 */
	public void teamLeagueSponsor(String teamId) {
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("sponsor.id", teamId);
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("team/teamLeague/sponsor", token, params,
				new ActivityCallback(mRetrofit) {
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						listener.updateData(result);
					}
				});

	}

	@Override
	public void onRefresh() {
		if (action != null && action.equals("apply")) {
			getTeamLeagueLists(1, true);
		} else {
			getTeamLists(1, true);
		}

	}

	@Override
	public void onLoadMore() {
		// Once a short page has set refresh to false, no further page is requested until onRefresh
		// reloads page 1.
		if (refresh) {
			if (action != null && action.equals("apply")) {
				getTeamLeagueLists(pagePosition, true);
			} else {
				getTeamLists(pagePosition, true);
			}
		}
	}

}
