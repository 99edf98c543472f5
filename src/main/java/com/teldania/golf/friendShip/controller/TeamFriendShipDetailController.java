/*
 * Loads the detail of one team league's golf party and lets the user join or leave it. Each
 * successful response is reported to the listener. setTeamLeague must run before
 * getTeamLeaguePartyDetail and postEventQuit, because both read the league id. postEventJoin reads
 * the id of the party parsed by the detail call, so the detail call must succeed first. Requests
 * show the progress indicator and finish asynchronously. The parsed party is kept for
 * getTeamLeaguePartyDetail's callers through getTeamLeagueParty.
 */
package com.teldania.golf.friendShip.controller;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.friendShip.listener.TeamFriendShipDetailListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.model.teamLeague.TeamLeagueParty;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.HashMap;

public class TeamFriendShipDetailController extends BaseController {

    private TeamLeague teamLeague;
    /**
     * Null until the detail request succeeds; after that it holds the most recently parsed party,
     * and postEventJoin takes its id from here.
     */
    private TeamLeagueParty teamLeagueParty;
    private TeamFriendShipDetailListener listener;

    public TeamFriendShipDetailController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
        this.activity = activity;
        this.dataManager = dataManager;
    }

    public void setListener(TeamFriendShipDetailListener listener) {
        this.listener = listener;
    }

    public void setTeamLeague(TeamLeague teamLeague) {
        this.teamLeague = teamLeague;
    }

    /**
     * 获取队球详情
     */
    public void getTeamLeaguePartyDetail() {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("id", teamLeague.getId());
        mRetrofit.setProgress(true);
        mExpertApi.httpGet("team/teamLeague/getTeamLeagueGolfPartyById", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        // The cached party is replaced on every successful response before the
                        // listener is told, so getTeamLeagueParty and later joins see the new
                        // data.
                        teamLeagueParty = JSON.parseObject(result, TeamLeagueParty.class);
                        listener.updateData(teamLeagueParty);
                    }
                });
    }

    /**
     * 参加队球
     */
    public void postEventJoin(Team team) {
        HashMap<String, String> params = mRetrofit.getMap();
        // A join sends the id of the loaded party together with the chosen team's numeric id
        // converted to text.
        params.put("id", teamLeagueParty.getId());
        params.put("teamId", String.valueOf(team.getId()));
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("event/join", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                listener.eventJoin();
            }
        });
    }

    /**
     * 取消参加队球
     */
    public void postEventQuit() {
        HashMap<String, String> params = mRetrofit.getMap();
        // Leaving is keyed by the league id, not by the party id that joining uses.
        params.put("leagueId", teamLeague.getId());
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("team/teamLeague/removeTeamLeagueParty", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                listener.cancelJoin();
            }
        });
    }

    public TeamLeagueParty getTeamLeagueParty() {
        return teamLeagueParty;
    }

}
