/*
 * Shows one roster tab of a team in a league party. onCreateView inflates the layout once and
 * builds a controller holding the league, team and join type. onActivityCreated then hands that
 * controller a new adapter plus the list, image and text views, and asks it for page 1.
 * getTeamUserLists reloads later and needs the controller, so it works only after onCreateView.
 */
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
import com.teldania.golf.adapter.friendShip.TeamFriendShipUserListAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.friendShip.controller.TeamFriendShipUserListsController;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;

/**
 * One tab of a team's league party roster: the users of one state ("ACCEPTED" or "UN_HANDLED").
 * setTeamLeagueParty must be called before the view is first created. The host swaps the tabs with
 * replace, so every new view loads page 1 again.
 */
public class TeamFriendShipUserListsFragment extends BaseFragment {

    private RefreshListView xListView;
    private ImageView image;
    private TextView content;

    private View rootView;
    private TeamFriendShipUserListsController controller;
    private TeamFriendShipUserListAdapter adapter;
    private TeamLeague teamLeague;
    private Team team;
    private String joinType;

    public void setTeamLeagueParty(TeamLeague teamLeague, Team team, String joinType) {
        this.teamLeague = teamLeague;
        this.team = team;
        this.joinType = joinType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The controller gets the league values only here, so calling setTeamLeagueParty after the
        // first view has no effect on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_ship_user_lists, null);
            controller = new TeamFriendShipUserListsController(this, dataManager);
            controller.setTeamLeagueParty(teamLeague, team, joinType);
        }
        // A kept view may still sit in the old container; a view can have one parent only, so
        // adding it again without this would throw IllegalStateException.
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
        // The adapter starts with no data; the controller fills it, and each activity creation
        // replaces the adapter and views it holds.
        adapter = new TeamFriendShipUserListAdapter(getActivity(), null, dataManager);
        xListView.setAdapter(adapter);
        controller.setTeamLeaguePartyListView(xListView, image, content, adapter);
        getTeamUserLists();
    }

    /**
     * Reloads the roster from page 1.
     */
    public void getTeamUserLists() {
        // false marks a plain load rather than a pull-down refresh.
        controller.getTeamPartyLists(1, false);
    }
}
