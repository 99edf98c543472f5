/*
 * Loads a team league's prizes of one type into a pull-to-refresh list and shows a placeholder
 * image and tip when there is nothing to show. setTeamLeague, setPrizeType and setPrizeView must
 * run before a load, because the request reads the league id and type and the callback writes to
 * the adapter, image and text. The request sends no page or count, so the page number only decides
 * whether the accumulated list is cleared. onLoadMore requests only while refresh is true, and
 * load-more is also disabled on the view.
 */
package com.teldania.golf.friendShip.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipPrizeAdapter;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.teamLeague.Prize;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamFriendShipPrizeController extends BaseController implements Const, RefreshListView.IXListViewListener {

    private RefreshListView xListView;

    private ImageView image;
    private TextView content;

    private TeamFriendShipPrizeAdapter adapter;
    private TeamLeague teamLeague;
    private String prizeType;

    private int pagePosition;
    /**
     * Gate for onLoadMore; it starts false.
     */
    private boolean refresh = false;
    private ArrayList<Prize> lists;

    public TeamFriendShipPrizeController(BaseFragment fragment, DataManager dataManager) {
        super(fragment, dataManager);
        // Only the data manager is stored here; the fragment goes to the superclass.
        this.dataManager = dataManager;
        lists = new ArrayList<>();
    }

    public void setTeamLeague(TeamLeague teamLeague) {
        this.teamLeague = teamLeague;
    }

    public void setPrizeView(RefreshListView xListView, TeamFriendShipPrizeAdapter adapter, ImageView image, TextView content) {
        this.xListView = xListView;
        this.adapter = adapter;
        this.image = image;
        this.content = content;
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    /**
     * 获取队联赛奖项列表
     */
    public void getTeamLeaguePartyPrizeList(int page, boolean isProgress) {
        // The header is reset only when isProgress is false; onRefresh passes true, so a pull
        // keeps its header.
        if (!isProgress) {
            xListView.resetHeader();
        }
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("leagueId", teamLeague.getId());
        params.put("prizeType", prizeType);
        // Recorded so the callback clears the accumulated list for page 1.
        pagePosition = page;
        mRetrofit.setProgress(false);
        mExpertApi.httpGet("team/teamLeague/getTeamLeaguePartyPrizeList", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        // The list is cleared before the body is checked, so an empty body on page
                        // 1 leaves the adapter with an empty list.
                        if (pagePosition == 1) {
                            lists.clear();
                        }
                        // An empty body is taken as no prizes without parsing it. The adapter is
                        // updated with the current list in this branch.
                        if (result.equals("")) {
                            image.setImageResource(R.drawable.no_info);
                            content.setText(R.string.no_prize_tip);
                            adapter.updateAdapter(lists);
                            onLoad();
                        } else {
                            ArrayList<Prize> list = (ArrayList<Prize>) JSON.parseArray(result, Prize.class);
                            // The placeholder shows only when both the new page and the
                            // accumulated list are empty. For example, page 1 with 0 prizes shows
                            // it, while an empty later page after earlier prizes hides it and
                            // keeps those prizes.
                            if (list.size() == 0 && lists.size() == 0) {
                                image.setImageResource(R.drawable.no_info);
                                content.setText(R.string.no_prize_tip);
                            } else {
                                image.setImageDrawable(null);
                                content.setText("");
                            }
                            lists.addAll(list);
                            adapter.updateAdapter(lists);
                            // Advanced after each success, although the request itself sends no
                            // page number.
                            pagePosition++;
                            onLoad();
                        }
                    }

                    @Override
                    protected void onError() {
                        super.onError();
                        // Errors still end the pull animation.
                        onLoad();
                    }
                });
    }

    private void onLoad() {
        if (xListView != null) {
            xListView.onLoad();
        }
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the callback drop the prizes loaded so far.
        getTeamLeaguePartyPrizeList(1, true);
    }

    @Override
    public void onLoadMore() {
        if (refresh) {
            getTeamLeaguePartyPrizeList(pagePosition, true);
        }
    }

}
