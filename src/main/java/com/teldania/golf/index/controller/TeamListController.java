/*
 * Manages the user's own team list: it loads the teams page by page into a swipeable XListView,
 * fetches one team's details, and posts mark, accept and refuse actions for rows chosen by
 * position. setTeamListView must run before getTeamLists, because it stores the views, registers
 * this controller as the list listener and sets up swipe behaviour. The results of row actions are
 * handled in one of three ways: TeamListListener is asked to refresh, teamLists is edited in
 * place, or a loaded Team goes to UpdateDataListener inside a Bundle. TeamHallController and
 * TeamFriendShipListController extend this class; TeamHallController fills teamLists itself.
 */
package com.teldania.golf.index.controller;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.XListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.TeamListListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class TeamListController extends BaseController implements Const, XListView.IXListViewListener {

    /**
     * Teams shown by the adapter, in display order, so positions passed to the action methods
     * index into it; protected so subclasses can fill it.
     */
    protected ArrayList<Team> teamLists;

    private XListView mXListView;
    private ImageView image;
    private TextView content;
    private TeamAdapter teamAdapter;
    private Team team;

    /**
     * Next page to request; also used to drop responses for a page that is no longer current.
     */
    private int pagePosition;
    /**
     * False after a short page, which turns onLoadMore into a no-op.
     */
    private boolean refresh = true;

    /**
     * Optional; getTeamDetail skips delivery when it is null.
     */
    private UpdateDataListener updateListener;
    /**
     * Needed by markAsMasterOrDefault, which calls it without a null check.
     */
    private TeamListListener listener;

    public TeamListController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
        this.dataManager = dataManager;
        teamLists = new ArrayList<>();

    }

    public TeamListController(BaseFragment fragment, DataManager dataManager) {
        super(fragment, dataManager);
        this.dataManager = dataManager;
        teamLists = new ArrayList<>();
    }

    public void setListener(TeamListListener listener) {
        this.listener = listener;
    }

    public void setUpDateListener(UpdateDataListener updateListener) {
        this.updateListener = updateListener;
    }

    /**
     * Besides storing the views, this turns pull-to-load off until a full page arrives and applies
     * the swipe settings through reload().
     */
    public void setTeamListView(XListView mXListView, ImageView image, TextView content, TeamAdapter teamAdapter) {
        this.mXListView = mXListView;
        this.image = image;
        this.content = content;
        this.teamAdapter = teamAdapter;
        this.mXListView.setPullLoadEnable(false);
        this.mXListView.setXListViewListener(this);
        reload();
    }

    /**
     * isProgress false resets the list header first; progress decides whether this request shows
     * the progress indicator, and the pull gestures pass false.
     */
    public void getTeamLists(final int page, boolean isProgress, boolean progress) {
        if (!isProgress) {
            mXListView.resetHeader();
        }
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(10));
        pagePosition = page;
        mRetrofit.setProgress(progress);

        mExpertApi.httpGet("team/getMyTeams", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // A response for a page other than the one last requested is outdated and dropped.
                if (page != pagePosition)
                    return;
                // The loading state ends before parsing, so it also ends when the body is empty.
                onLoad();
                // An empty body skips parsing and leaves rows and pagePosition as they were, so
                // the next load-more asks for the same page.
                if (mXListView != null && !StringUtils.isEmpty(result)) {
                    ArrayList<Team> lists = (ArrayList<Team>) JSON
                            .parseArray(result, Team.class);
                    if (pagePosition == 1) {
                        teamLists.clear();
                    }
                    // The empty-state tip is updated only when an image view was supplied.
                    if (image != null) {
                        if (lists.size() == 0 && teamLists.size() == 0) {
                            image.setImageResource(R.drawable.no_info);
                            content.setText(R.string.no_team_tip);
                        } else {
                            image.setImageDrawable(null);
                            content.setText("");
                        }
                    }

                    // Fewer than 10 teams marks the last page; exactly 10 keeps pull-to-load on.
                    if (lists.size() < 10) {
                        refresh = false;
                        mXListView.setPullLoadEnable(false);
                    } else {
                        refresh = true;
                        mXListView.setPullLoadEnable(true);
                    }
                    teamLists.addAll(lists);
                    teamAdapter.updateAdapter(teamLists);
                    // Advances only after a page is appended: page 1 with 10 teams makes the next
                    // load-more ask for page 2.
                    pagePosition++;
                }
            }

            @Override
            protected void onError() {
                super.onError();
                onLoad();
            }
        });
    }

    /**
     * Loads one team by id and, on success, passes it to updateListener in a Bundle under the key
     * "team".
     */
    public void getTeamDetail(String teamId) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamId", teamId);
        mRetrofit.setProgress(true);
        mExpertApi.httpGet("team/loadTeam", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                team = JSON.parseObject(result, Team.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("team", team);
                if (updateListener != null) {
                    updateListener.updateData(bundle);
                }

            }
        });
    }

    /**
     * Sends the row's team id with teamType as given; on success it asks the listener to reload
     * rather than editing the row.
     */
    public void markAsMasterOrDefault(final int position, String teamType) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamId", String.valueOf(teamLists.get(position).getId()));
        params.put("teamType", teamType);
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/markAsMasterOrDefault", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                listener.toRefresh();
            }
        });
    }

    public void acceptTeam(final int position) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamId", String.valueOf(teamLists.get(position).getId()));
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("/team/accept", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // Success depends on a body of exactly "true"; any other body keeps the row and
                // shows an error toast.
                if (result.equals("true")) {
                    // Removes by the position captured when the request was made, so the list must
                    // not change while the request is pending.
                    teamLists.remove(position);
                    teamAdapter.updateAdapter(teamLists);
                } else {
                    showToast(R.string.accept_error);
                }
            }
        });
    }

    /**
     * Works like acceptTeam but posts to the ignore endpoint and shows its own error text.
     */
    public void refuseTeam(final int position) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("teamId", String.valueOf(teamLists.get(position).getId()));
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/ignored", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                if (result.equals("true")) {
                    teamLists.remove(position);
                    teamAdapter.updateAdapter(teamLists);
                } else {
                    showToast(R.string.refuse_error);
                }
            }
        });
    }

    /**
     * Swipe-left reveals a row's actions: on a 1080-pixel-wide device the left offset is 1080 * 2
     * / 3 = 720 and the offset is 1080 * 1 / 3 = 360, using integer division.
     */
    private void reload() {
        mXListView.setSwipeMode(XListView.SWIPE_MODE_LEFT);
        mXListView.setSwipeActionLeft(XListView.SWIPE_ACTION_REVEAL);
        mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity()) * 2 / 3);
        mXListView.setOffSet(dataManager.getDeviceWidth(getActivity()) * 1 / 3);
        // An animation time of zero makes rows open and close at once; a long press also opens a
        // row.
        mXListView.setAnimationTime(0L);
        mXListView.setSwipeOpenOnLongPress(true);
    }

    private void onLoad() {
        if (mXListView != null) {
            mXListView.onLoad();
        }
    }

    @Override
    public void onRefresh() {
        getTeamLists(1, true, false);
    }

    @Override
    public void onLoadMore() {
        // Skipped once the last page has been reached.
        if (refresh) {
            getTeamLists(pagePosition, true, false);
        }
    }

    /**
     * Returns the live list behind the adapter, not a copy.
     */
    public ArrayList<Team> getTeamLists() {
        return teamLists;
    }


}
