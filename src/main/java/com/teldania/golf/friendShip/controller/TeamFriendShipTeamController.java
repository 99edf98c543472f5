/*
 * Loads team achievement rows for one league into a pull-to-refresh list. Before getTeamScoreList
 * is called, the caller sets the league, the mode and type, an optional hole string, and the views
 * through setPrizeView. Each successful reply is parsed into Prize entries, which are appended to
 * the shared lists, pushed to the adapter, and followed by an increment of pagePosition. getLists
 * hands out that same list, so later loads change what callers see.
 */
package com.teldania.golf.friendShip.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipTeamAdapter;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.teamLeague.Prize;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamFriendShipTeamController extends BaseController implements
		Const, RefreshListView.IXListViewListener
{

	private RefreshListView xListView;
	private TextView content;
	private ImageView image;
	private TeamFriendShipTeamAdapter adapter;
	private ArrayList<Prize> lists;
	/**
	 * Starts false, and onLoadMore requests a page only while it is true.
	 */
	private boolean refresh = false;

	private TeamLeague teamLeague;
	private int pagePosition;
	private int mode;// 模式
	private int type;// 全场、全部

	/**
	 * Sent to the server only when type is 2.
	 */
	private String holeString;// 用作洞分数查询

	public TeamFriendShipTeamController(BaseFragment fragment,
			DataManager dataManager) {
		super(fragment, dataManager);
		this.dataManager = dataManager;
		lists = new ArrayList<Prize>();
	}

	public void setTeamLeague(TeamLeague teamLeague) {
		this.teamLeague = teamLeague;
	}

	public void selectHole(String holeString) {
		this.holeString = holeString;
	}

	public void setPrizeView(RefreshListView xListView,
			TeamFriendShipTeamAdapter adapter, ImageView image,
			TextView content) {
		this.xListView = xListView;
		this.adapter = adapter;
		this.image = image;
		this.content = content;
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
	}

	public void setMode(int mode, int type) {
		this.mode = mode;
		this.type = type;
	}

	public void getTeamScoreList(final int page, boolean isProgress) {
		if (!isProgress) {
			xListView.resetHeader();
		}
		HashMap<String, String> params = mRetrofit.getMap();
		// teamLeague must be set before this call, because its id is read here.
		params.put("leagueId", teamLeague.getId());
		params.put("mode",String.valueOf(mode));
		params.put("type",String.valueOf(type));
		// A hole filter applies only when type is 2. For any other type the stored holeString is
		// ignored.
		if(holeString!=null && type == 2){
			params.put("holeString", holeString);
		}
		String teamScoreListUrl = "team/teamLeague/getTeamLeagueTeamAchievements";

		// The page number is not sent with the request. It is only stored, and the callback uses
		// it to decide whether to clear lists.
		pagePosition = page;
		mRetrofit.setProgress(false);
		mExpertApi.httpGet(teamScoreListUrl, token, params,
				new ActivityCallback(mRetrofit) {
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						// Clearing happens before the empty-body check, so a first-page load
						// starts from an empty list either way.
						if (pagePosition == 1) {
							lists.clear();
						}
						// An empty body shows the no-score state without parsing, and pagePosition
						// is not advanced.
						if (result.equals("")) {
							image.setImageResource(R.drawable.no_info);
							content.setText(R.string.course_no_score);
							onLoad();
						} else {
							ArrayList<Prize> list = (ArrayList<Prize>) JSON
									.parseArray(result, Prize.class);
							// The no-score state shows only when both the new page and the earlier
							// rows are empty.
							if (list.size() == 0 && lists.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.course_no_score);
							} else {
								image.setImageDrawable(null);
								content.setText("");
							}
							lists.addAll(list);
							adapter.updateAdapter(lists);
							pagePosition++;
							onLoad();
						}
					}

					@Override
					protected void onError() {
						super.onError();
						// A failure only ends the list's load state. The rows and pagePosition
						// stay as they were.
						onLoad();
					}

				});

	}

	/**
	 * 更新ListView
	 */
	private void onLoad() {
		if (xListView != null) {
			xListView.onLoad();
		}

	}

	@Override
	public void onRefresh() {
		getTeamScoreList(1, true);
	}

	@Override
	public void onLoadMore() {
		if (refresh) {
			getTeamScoreList(pagePosition, true);
		}
	}

	/**
	 * Returns the field itself rather than a copy, so the adapter and callers share it.
	 */
	public ArrayList<Prize> getLists() {
		return lists;
	}
}
