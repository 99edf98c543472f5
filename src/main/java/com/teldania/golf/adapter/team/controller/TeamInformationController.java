/*
 * Loads team message bulletins page by page into a pull-to-refresh list and handles team join
 * applications. setTeamInformationView must run first: getMyTeamList does nothing while the list
 * view is null, and every response handler uses the adapter and empty-state views set there.
 * getMyTeamList picks the endpoint from the team id, asks for 10 items per page and keeps
 * pagePosition as the next page to fetch. onRefresh and onLoadMore call it again with the
 * remembered team id. Accepting or ignoring an application posts to one endpoint and, on success,
 * rewrites only the status of the list item at the given position.
 */
package com.teldania.golf.adapter.team.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamInformationAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.TeamMessage;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 球队消息页面控制器
 */
public class TeamInformationController extends BaseController implements Const, RefreshListView.IXListViewListener {
    private ImageView image;
    private TextView content;
    protected ArrayList<TeamMessage> teamInformationLists;
    private RefreshListView mXListView;// 自定义的列表控件
    /**
     * True only when the last loaded page held a full 10 items; while it is false, onLoadMore
     * fetches nothing.
     */
    private boolean refresh = true;// 列表控件是否有上拉加载更多功能
    private TeamInformationAdapter teamInformationAdapter;// 适配器
    /**
     * Set to the requested page, then raised by one once that page is appended, so between loads
     * it names the next page; for example, page 1 with 10 items leaves 2.
     */
    private int pagePosition;// 当前页
    private String teamid;//团队id

    public TeamInformationController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
        this.activity = activity;
        this.dataManager = dataManager;
        teamInformationLists = new ArrayList<TeamMessage>();
    }

    public void setTeamInformationView(RefreshListView mXListView, ImageView image, TextView content, TeamInformationAdapter teamInformationAdapter) {
        this.mXListView = mXListView;
        this.image = image;
        this.content = content;
        this.teamInformationAdapter = teamInformationAdapter;
        // Load-more stays off until a response returns a full page.
        mXListView.setPullLoadEnable(false);// 设置上拉加载更多功能
        mXListView.setXListViewListener(this);
    }

    /**
     * 接受申请
     */
    public void getAccept(String userId,String teamId,String applyProcessType,final int position){
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("userId", userId);
        params.put("teamId", teamId);
        params.put("applyProcessType", applyProcessType);
        mRetrofit.setProgress(true);
        // No reload follows: on success only the item at position is marked accepted and the
        // adapter is refreshed, so position must still index that item in teamInformationLists.
        mExpertApi.httpPost("team/processApply", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);

                teamInformationLists.get(position).getExpands().setStatus("TEAM_APPLY_ACCEPT");
                teamInformationAdapter.updateAdapter(teamInformationLists);
            }
        });
    }

    /**
     * Sends the same request as getAccept; only the status written locally on success differs, and
     * the server action depends on applyProcessType.
     */
    public void getIgnored(String userId,String teamId,String applyProcessType,final int position){
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("userId",userId);
        params.put("teamId", teamId);
        params.put("applyProcessType", applyProcessType);
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/processApply", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);

                teamInformationLists.get(position).getExpands().setStatus("TEAM_APPLY_IGNORED");
                teamInformationAdapter.updateAdapter(teamInformationLists);
            }
        });
    }

    /**
     * @param page  请求第几页数据
     */
    public void getMyTeamList(final int page,final boolean isRefresh,String teamid) {
        // Remembered so that onRefresh and onLoadMore query the same endpoint.
        this.teamid=teamid;
        if (mXListView != null) {
            // The header is reset only for loads that did not come from a pull gesture.
            if (!isRefresh) {
                mXListView.resetHeader();
            }
            HashMap<String, String> params = mRetrofit.getMap();
            String url;
            // A null team id selects the hall notification endpoint, which is sent without a
            // teamId parameter.
            if(teamid !=null){
                params.put("teamId", teamid);
                url="team/getTeamMessageBulletins";
            }else{
                url="team/getTeamHallMessageBulletinForNotification";
            }

            params.put("page", String.valueOf(page));
            params.put("count", String.valueOf(10));
            pagePosition = page;
            mRetrofit.setProgress(false);
            mExpertApi.httpGet(url, token, params, new ActivityCallback(mRetrofit) {
                @Override
                protected void onSuccess(String result) {
                    super.onSuccess(result);
                    // A response for a page other than the one last requested is outdated and
                    // dropped.
                    if (page != pagePosition)
                        return;
                    // Stops the list's loading indicators before the body is checked, so an empty
                    // result still ends the animation.
                    onLoad();
                    if (mXListView != null && !StringUtils.isEmpty(result)) {
                        ArrayList<TeamMessage> lists = (ArrayList) JSON.parseArray(result, TeamMessage.class);
                        // Page 1 replaces the list; later pages append to it.
                        if (pagePosition == 1)
                            teamInformationLists.clear();
                        // The empty tip appears only when nothing at all is listed, not when a
                        // later page comes back empty.
                        if (lists.size() == 0 && teamInformationLists.size() == 0) {
                            image.setImageResource(R.drawable.no_info);
                            content.setText(R.string.no_myteam_tip);
                        } else {
                            image.setImageDrawable(null);
                            content.setText("");
                        }

                        // A short page marks the end: 7 items turn load-more off, while 10 turn it
                        // on.
                        if (lists.size() < 10) {
                            refresh = false;
                            mXListView.setPullLoadEnable(false);// 设置上拉加载更多功能
                        } else {
                            refresh = true;
                            mXListView.setPullLoadEnable(true);// 设置上拉加载更多功能
                        }
                        teamInformationLists.addAll(lists);
                        teamInformationAdapter.updateAdapter(teamInformationLists);

                        pagePosition++;
                    }
                }

                @Override
                protected void onError() {
                    super.onError();
                    // pagePosition is not advanced on error, so the next load asks for the same
                    // page again.
                    onLoad();
                }
            });
        }
    }

    /**
     * 重置列表显示数据
     */
    private void onLoad() {
        if (mXListView != null) {
            mXListView.onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Starts again at page 1; isRefresh true leaves the header as the pull gesture set it.
        getMyTeamList(1, true,teamid);
    }

    @Override
    public void onLoadMore() {
        // After a successful load, pagePosition already names the next page.
        if (refresh)
            getMyTeamList(pagePosition, true,teamid);
    }

    /**
     * Returns the list held by this controller itself, which later loads clear and refill.
     */
    public ArrayList<TeamMessage> getTeamLists() {
        return teamInformationLists;
    }
}
