/*
 * Fetches teams from the server, optionally filtered by a search keyword, into a pull-to-refresh
 * list, and sends requests to join a listed team. setTeamHallView stores the views and registers
 * this controller as the list listener: pulling down reloads page 1 and pulling up asks for
 * pagePosition. Loaded teams collect in teamLists, the field inherited from TeamListController,
 * which applyJoin indexes by row position. After a successful join, the row's status is changed
 * locally and isRefresh records that a join went through.
 */
package com.teldania.golf.index.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamHallAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamHallController extends TeamListController implements Const, RefreshListView.IXListViewListener {

    private RefreshListView mXListView;
    private ImageView image;
    private TextView content;
    private TeamHallAdapter teamHallAdapter;

    /**
     * Next page to request; set to the page sent and moved past it on success.
     */
    private int pagePosition;
    private boolean refresh = true;
    /**
     * Becomes true after the first successful join and is never reset here; read through
     * isRefresh().
     */
    private boolean isRefresh;

    /**
     * Search term sent with every page request; changing it only affects later requests, and rows
     * already shown stay until a page-1 load clears them.
     */
    private String keywords;

    public TeamHallController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
        this.dataManager = dataManager;
    }

    public TeamHallController(BaseFragment fragment, DataManager dataManager) {
        super(fragment, dataManager);
        this.dataManager = dataManager;
    }

    public void setTeamHallView(RefreshListView mXListView, ImageView image,
                                TextView content, TeamHallAdapter teamHallAdapter) {
        this.mXListView = mXListView;
        this.image = image;
        this.content = content;
        this.teamHallAdapter = teamHallAdapter;
        mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Asks to join the team at this row; position must still index teamLists when the response
     * arrives.
     */
    public void applyJoin(final int position) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamId", String.valueOf(teamLists.get(position).getId()));
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/applyJoin", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        isRefresh = true;
                        // The row is marked "UN_HANDLED" locally, so the adapter shows the new
                        // state without reloading the list.
                        teamLists.get(position).setStatus("UN_HANDLED");
                        teamHallAdapter.updateAdapter(teamLists);
                    }
                });

    }

    public void getMyTeamList(final int page, boolean isProgress) {
        // Pull gestures pass true and keep the header; false resets it first.
        if (!isProgress) {
            mXListView.resetHeader();
        }
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(10));
        // The "search" key is always present in the request, with the keyword or with no value.
        if (keywords != null) {
            params.put("search", keywords);
        } else {
            params.put("search", null);
        }
        pagePosition = page;
        mRetrofit.setProgress(false);
        mExpertApi.httpGet("team/getTeamList", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        if (mXListView != null) {
                            ArrayList<Team> lists = (ArrayList<Team>) JSON
                                    .parseArray(result, Team.class);
                            // A null parse result becomes an empty list, so the checks below treat
                            // it as an empty page.
                            if (lists == null) lists = new ArrayList<Team>();
                            // Page 1 replaces the list, so a refresh after a new search shows only
                            // the new results.
                            if (page == 1) {
                                teamLists.clear();
                            }

                            // The empty tip shows only when no team is loaded at all.
                            if (lists.size() == 0 && teamLists.size() == 0) {
                                image.setImageResource(R.drawable.no_info);
                                content.setText(R.string.no_myteam_tip);
                            } else {
                                image.setImageDrawable(null);
                                content.setText("");
                            }
                            // A page of fewer than 10 teams is taken as the last; exactly 10 keeps
                            // pull-to-load on.
                            if (lists.size() < 10) {
                                refresh = false;
                                mXListView.setPullLoadEnable(false);
                            } else {
                                refresh = true;
                                mXListView.setPullLoadEnable(true);
                            }
                            teamLists.addAll(lists);
                            teamHallAdapter.updateAdapter(teamLists);
                            // Set from the page this response belongs to: a response for page 3
                            // makes the next load-more ask for page 4.
                            pagePosition = page + 1;
                            onLoad();
                        }
                    }

                    @Override
                    protected void onError() {
                        super.onError();
                        // Ends the loading state on failure and leaves pagePosition unchanged, so
                        // the same page is asked for again.
                        onLoad();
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
        getMyTeamList(1, true);
    }

    @Override
    public void onLoadMore() {
        // No request once a short page has ended the list.
        if (refresh) {
            getMyTeamList(pagePosition, true);
        }
    }

    public boolean isRefresh() {
        return isRefresh;
    }

}
