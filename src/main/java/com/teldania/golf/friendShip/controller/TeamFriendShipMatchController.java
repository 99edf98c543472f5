/*
 * Pages through the match records of one team league into a pull-to-refresh list and lets the user
 * join the match of one record. setTeamLeagueListView and setTeamLeagueData must be called before
 * any load, because the request reads the league id and the callback drives the list view and
 * adapter. A page holds 10 records. A refresh asks for page 1 and clears the accumulated list,
 * while load-more asks for the page that the counter advanced to after the last success. Joining
 * picks a record by its index in that same accumulated list and passes the league the server
 * returns to the listener.
 */
package com.teldania.golf.friendShip.controller;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.adapter.friendShip.TeamLeagueMatchAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.friendShip.listener.TeamFriendShipMatchListener;
import com.teldania.golf.index.controller.TeamListController;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamFriendShipMatchController extends TeamListController implements Const, RefreshListView.IXListViewListener {

    private TeamLeagueMatchAdapter adapter;
    private RefreshListView mXListView;

    /**
     * The next page to request. It is set to the requested page when sending and incremented after
     * each successful parse.
     */
    private int pagePosition;
    /**
     * True when the last page came back full, so onLoadMore may fetch another page.
     */
    private boolean refresh = true;
    private TeamLeague teamLeague;
    private ArrayList<TeamLeague> lists;
    private TeamFriendShipMatchListener listener;

    public TeamFriendShipMatchController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
        this.activity = activity;
        this.dataManager = dataManager;
        lists = new ArrayList<>();
    }

    public void setTeamLeagueListView(RefreshListView mXListView, TeamLeagueMatchAdapter adapter) {
        this.mXListView = mXListView;
        this.adapter = adapter;
        // Load-more stays off until a full page of 10 arrives.
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
    }

    public void setTeamLeagueData(TeamLeague teamLeague) {
        this.teamLeague = teamLeague;
    }

    public void setListener(TeamFriendShipMatchListener listener) {
        this.listener = listener;
    }

    /**
     * 获取队联赛赛事列表
     */
    public void getTeamMacthLists(int page, final boolean isRefresh) {
        // When the caller is not refreshing, the pull header is reset before the request goes out.
        if (!isRefresh) {
            mXListView.resetHeader();
        }
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamLeagueId", teamLeague.getId());
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(10));
        params.put("type", "ALL");
        // Recorded before the request so the callback can decide whether to clear the list; a
        // later request overwrites it while an earlier one is still in flight.
        pagePosition = page;
        mRetrofit.setProgress(false);
        mExpertApi.httpGet("team/teamLeague/getTeamLeagueRecordsByLeagueId", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String str) {
                        super.onSuccess(str);
                        if (mXListView != null) {
                            ArrayList<TeamLeague> list = (ArrayList<TeamLeague>) JSON.parseArray(str, TeamLeague.class);
                            // A null parse result is treated as an empty page, so the size check
                            // and addAll below still work.
                            if (list == null) list = new ArrayList<>();
                            if (pagePosition == 1) {
                                lists.clear();
                            }
                            // A short page marks the end. For example, 7 records disable
                            // load-more, and exactly 10 enable it.
                            if (list.size() < 10) {
                                refresh = false;
                                mXListView.setPullLoadEnable(false);
                            } else {
                                refresh = true;
                                mXListView.setPullLoadEnable(true);

                            }
                            lists.addAll(list);
                            adapter.updateAdapter(lists);
                            // Example: page 1 returns 10 records, so pagePosition becomes 2 and
                            // the next onLoadMore requests page 2.
                            pagePosition++;
                            onLoad();
                        }
                    }

                    @Override
                    protected void onError() {
                        super.onError();
                        // Errors still finish the pull animation, so the list does not stay in its
                        // loading state.
                        onLoad();
                    }
                });
    }

    /**
     * 参加联赛赛事
     */
    public void teamLeagueMatch(int position) {
        HashMap<String, String> params = mRetrofit.getMap();
        // position indexes the accumulated list the adapter was given, so it must lie between 0
        // and size minus one.
        params.put("teamLeagueRecordId", lists.get(position).getId());
        params.put("leagueId", teamLeague.getId());
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/teamLeague/match", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // The league field is replaced by the server's reply, so later list loads and
                // joins use the id it carries.
                teamLeague = JSON.parseObject(result, TeamLeague.class);
                listener.updateMatch(teamLeague);
            }
        });
    }

    private void onLoad() {
        if (mXListView != null) {
            mXListView.onLoad();
        }
    }

    @Override
    public void onRefresh() {
        getTeamMacthLists(1, true);
    }

    @Override
    public void onLoadMore() {
        if (refresh) {
            // Passing true skips the header reset, since the list is already mid-load.
            getTeamMacthLists(pagePosition, true);
        }
    }

    public ArrayList<TeamLeague> getTeamLeagueLists() {
        return lists;
    }

}
