/*
 * Ties a controller for adding a team league party to its activity and data manager. It stores an
 * ExecutionListener, given through setListener, for reporting results back to the screen.
 */
package com.teldania.golf.friendShip.controller;

import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;

public class TeamFriendShipEventAddController extends BaseController {

    private ExecutionListener listener;

    public TeamFriendShipEventAddController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
        this.activity = activity;
        this.dataManager = dataManager;
    }

    public void setListener(ExecutionListener listener) {
        this.listener = listener;
    }

    public void addTeamLeagueParty() {
    }

}
