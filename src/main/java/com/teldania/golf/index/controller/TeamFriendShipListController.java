/*
 * Loads a paginated list of team leagues from the server into a pull-to-refresh list, and submits
 * a team's application to one league. setTeamLeagueListView must run first: it stores the views
 * and adapter and registers this controller as the list listener, so pulling down calls onRefresh
 * (page 1) and pulling up calls onLoadMore (the next page). Each page that arrives is appended to
 * teamLeagueLists, which the adapter displays and which applyTeamLeague indexes by row position.
 * Requests go through the mRetrofit, mExpertApi and token members this class inherits.
 */
package com.teldania.golf.index.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamFriendShipAdapter;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.fragment.TeamFriendShipListFragment;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamFriendShipListController extends TeamListController implements Const, RefreshListView.IXListViewListener {

    private RefreshListView mXListView;
    private ImageView image;
    private TextView content;
    private TeamFriendShipAdapter teamAdapter;
    private Team team;

    private int pagePosition;
    /**
     * Whether another page may exist; a short page sets it false, and then onLoadMore does nothing
     * until a refresh loads a full page again.
     */
    private boolean refresh = true;

    /**
     * Leagues from every page loaded so far, in display order, so a row position from the adapter
     * indexes straight into this list.
     */
    private ArrayList<TeamLeague> teamLeagueLists;

    public TeamFriendShipListController(TeamFriendShipListFragment fragment,
                                        DataManager dataManager) {
        super(fragment, dataManager);
        this.fragment = fragment;
        this.dataManager = dataManager;
        teamLeagueLists = new ArrayList<>();
    }

    public void setTeamLeagueListView(RefreshListView mXListView, ImageView image,
                                      TextView content, TeamFriendShipAdapter teamAdapter) {
        this.mXListView = mXListView;
        this.image = image;
        this.content = content;
        this.teamAdapter = teamAdapter;
        // Pull-to-load stays off until a full page of 10 has arrived.
        this.mXListView.setPullLoadEnable(false);
        this.mXListView.setXListViewListener(this);
    }

    public void getTeamLeagueLists(final int page, boolean isProgress) {
        if (mXListView != null) {
            // Pull gestures reach this method with true and leave the header as it is; a caller
            // passing false resets the header before the load starts.
            if (!isProgress) {
                mXListView.resetHeader();
            }
            // The callback drops a response whose page is no longer this one. It is advanced on
            // success, so if page 1 returns 10 leagues, the next load-more asks for page 2.
            pagePosition = page;
            mRetrofit.setProgress(false);
            HashMap<String, String> params = mRetrofit.getMap();
            params.put("page", String.valueOf(page));
            params.put("count", String.valueOf(10));
            mExpertApi.httpGet("team/getTeamLeagueList", token, params,
                    new ActivityCallback(mRetrofit) {
                        @Override
                        protected void onSuccess(String result) {
                            super.onSuccess(result);
                            if (page != pagePosition)
                                return;
                            if (mXListView != null) {
                                ArrayList<TeamLeague> lists = (ArrayList<TeamLeague>) JSON
                                        .parseArray(result, TeamLeague.class);
                                // Page 1 replaces the list instead of appending, so a pull-down
                                // refresh does not duplicate rows.
                                if (pagePosition == 1) {
                                    teamLeagueLists.clear();
                                }

                                // The empty tip appears only when nothing at all is loaded; an
                                // empty later page keeps the existing rows and hides the tip.
                                if (lists.size() == 0 && teamLeagueLists.size() == 0) {
                                    image.setImageResource(R.drawable.no_info);
                                    content.setText(R.string.no_team_league_tip);
                                } else {
                                    image.setImageDrawable(null);
                                    content.setText("");
                                }
                                // A page shorter than the requested count of 10 is taken as the
                                // last one: 7 items turn pull-to-load off, while exactly 10 keep
                                // it on, so the next load may return 0 items.
                                if (lists.size() < 10) {
                                    refresh = false;
                                    mXListView.setPullLoadEnable(false);
                                } else {
                                    refresh = true;
                                    mXListView.setPullLoadEnable(true);
                                }
                                teamLeagueLists.addAll(lists);
                                teamAdapter.updateAdapter(teamLeagueLists);
                                pagePosition++;
                                // Ends the list's loading state; onError does the same so a failed
                                // request does not leave the header or footer spinning.
                                onLoad();
                            }
                        }

                        @Override
                        protected void onError() {
                            super.onError();
                            // A failed request leaves pagePosition where it was, so the next
                            // load-more asks for the same page again.
                            onLoad();
                        }
                    });
        }
    }

    /**
     * Posts the chosen team's id with the id of the league at this row; on success that row is
     * replaced with the league object from the response and a success dialog is shown. position
     * must still index teamLeagueLists when the response arrives.
     */
    public void applyTeamLeague(final Team team, final int position) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamLeagueId", teamLeagueLists.get(position).getId());
        params.put("participantTeamId", String.valueOf(team.getId()));
        // Unlike list loads, this request shows the progress indicator.
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/teamLeague/apply", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        TeamLeague teamLeague = JSON.parseObject(result, TeamLeague.class);
                        teamLeagueLists.set(position, teamLeague);
                        teamAdapter.updateAdapter(teamLeagueLists);

                        showDialogToast(R.string.friend_ship_apply_success, null);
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
        getTeamLeagueLists(1, true);
    }

    @Override
    public void onLoadMore() {
        // Skipped once a short page has arrived, so pulling up at the end sends no request.
        if (refresh) {
            getTeamLeagueLists(pagePosition, true);
        }
    }

    /**
     * Returns the live list that the adapter shows, not a copy.
     */
    public ArrayList<TeamLeague> getTeamLeagueLists() {
        return teamLeagueLists;
    }

}
