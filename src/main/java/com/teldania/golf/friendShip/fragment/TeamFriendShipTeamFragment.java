package com.teldania.golf.friendShip.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.friendShip.TeamFriendShipTeamAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.friendShip.controller.TeamFriendShipTeamController;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.model.teamLeague.TeamLeagueParty;

/**
 * Team ranking of a league party, one of the score tabs. The tab title passed to newInstance picks
 * the type: group total is type 1 (gross), group net type 2 (net, the only one a hole filter
 * narrows). setTeamLeague must be called before the view is first created.
 */
public class TeamFriendShipTeamFragment extends BaseFragment {

    private RefreshListView xListView;
    private ImageView image;
    private TextView content;

    private View rootView;
    private String mTitle;
    private TeamFriendShipTeamController controller;
    private TeamFriendShipTeamAdapter adapter;
    private TeamLeague teamLeague;
    /**
     * 1 (all players) until setMode is called; sent with every request.
     */
    private int mode = 1;
    private boolean isNetScore;

    public static TeamFriendShipTeamFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        TeamFriendShipTeamFragment fragment = new TeamFriendShipTeamFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the league is used: the team ranking is asked for by league id.
     */
    public void setTeamLeague(TeamLeague teamLeague, TeamLeagueParty teamLeagueParty) {
        this.teamLeague = teamLeague;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        // The view and the controller are made once and kept when the pager re-creates the view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_ship_team, null);
            initData();
        }
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        xListView = (RefreshListView) rootView.findViewById(R.id.xListView);
        image = (ImageView) rootView.findViewById(R.id.image);
        content = (TextView) rootView.findViewById(R.id.content);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getTeamScoreLists(false);
    }

    private void initData() {
        controller = new TeamFriendShipTeamController(this, dataManager);
        controller.setTeamLeague(teamLeague);
        controller.setMode(mode, getStatus(mTitle));
    }

    private void initView() {
        adapter = new TeamFriendShipTeamAdapter(getActivity(), null);
        adapter.setIsNetScore(isNetScore);
        xListView.setAdapter(adapter);
        controller.setPrizeView(xListView, adapter, image, content);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Needs the controller, so it only works after onCreateView has run.
     */
    public void selectHole(String holeString) {
        controller.selectHole(holeString);
    }

    /**
     * Reloads from page 1 with the current mode; isRefresh true keeps the list's pull header.
     */
    public void getTeamScoreLists(boolean isRefresh) {
        controller.setMode(mode, getStatus(mTitle));
        controller.getTeamScoreList(1, isRefresh);
    }

    /**
     * Group total → 1 (gross), group net → 2 (net); any other title → 1.
     */
    private int getStatus(String status) {
        if (status.equals(getString(R.string.prize_groupNet))) {
            isNetScore = true;
            return 2;
        }
        isNetScore = false;
        return 1;
    }
}
