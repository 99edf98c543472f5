/*
 * Loads the groups of one team event from the server and turns each group into a four-seat roster
 * for a grid adapter. A caller first hands over the views and adapter through
 * setTeamGroupDetailView and the event through setTeamBall, then calls getGroupLists. The
 * asynchronous success callback parses the reply, fills each group's seats, switches an
 * empty-state image and text on or off, and pushes the groups to the adapter. The parsed reply can
 * be read back through getTeamGroupDetail once that callback has run.
 */
package com.teldania.golf.group.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamGridGroupDetailAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.model.team.TeamGroupDetail;
import com.teldania.golf.model.team.TeamGroupUser;
import com.teldania.golf.thread.parent.ActivityCallback;
import com.teldania.golf.widget.MGridView;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamGroupDetailController extends BaseController implements
        Const {
    private MGridView gridView;
    private TextView content;
    private ImageView image;
    private TeamBall teamBall;
    /**
     * Holds the last parsed server reply; it stays null until the first successful load.
     */
    private TeamGroupDetail teamGroupDetail;
    /**
     * Label shown on empty seats, read once from the string resources in the constructor.
     */
    private String defaultName;
    private TeamGridGroupDetailAdapter adapter;
    /**
     * Groups last handed to the adapter; it starts empty and is replaced, not merged, on each
     * successful load.
     */
    private ArrayList<TeamGroup> lists;

    public TeamGroupDetailController(BaseActivity activity, DataManager dm) {
        super(activity, dm);
        defaultName = activity
                .getString(R.string.team_group_default_name);
        lists = new ArrayList<TeamGroup>();
    }


    /**
     * Stores the views that the load callback writes to. Call this before getGroupLists, because
     * the callback uses adapter, image and content without null checks.
     */
    public void setTeamGroupDetailView(MGridView gridView, TeamGridGroupDetailAdapter adapter,
                                       ImageView image, TextView content) {
        this.gridView = gridView;
        this.adapter = adapter;
        this.image = image;
        this.content = content;

    }

    /**
     * Sets the event whose id getGroupLists sends. Calling getGroupLists with no event set throws
     * NullPointerException at teamBall.getId().
     */
    public void setTeamBall(TeamBall teamBall) {
        this.teamBall = teamBall;
    }


    /**
     * Adds the event id to the request map and sends the request with a progress indicator on. All
     * further work happens in onSuccess, once the reply arrives.
     */
    public void getGroupLists() {
        HashMap<String, String> map = mRetrofit.getMap();
        map.put("eventId", String.valueOf(teamBall.getId()));
        mRetrofit.setProgress(true);
        mExpertApi.httpGet("/event/loadGroupByEventId", token, map,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        teamGroupDetail = JSON.parseObject(result, TeamGroupDetail.class);
                        for (int i = 0; i < teamGroupDetail.getGolfPartyGroups().size(); i++) {
                            TeamGroup group = teamGroupDetail.getGolfPartyGroups().get(i);

                            ArrayList<User> userArrayList = new ArrayList<User>();

                            // Each group starts with four unselected placeholders named
                            // defaultName, and its participants replace them by number.
                            userArrayList.addAll(addNewUser());
                            for (int j = 0; j < group.getGolfPartyUsers().size(); j++) {
                                TeamGroupUser teamGroupUser = group.getGolfPartyUsers().get(j);
                                User user = teamGroupUser.getParticipant();
                                int number = teamGroupUser.getNumber();

                                if (user == null) {
                                    user = new User();
                                }
                                // A participant with a nonzero id is shown as selected under the
                                // seat's remark name, and its id is overwritten with the seat
                                // record's id. Any other entry gets the default label and keeps
                                // whatever selection state it already had.
                                if (user.getId() != 0) {
                                    user.setId(teamGroupUser.getId());
                                    user.setSelect(true);
                                    user.setEventRemarkName(teamGroupUser.getRemarkName());
                                } else {
                                    user.setEventRemarkName(defaultName);
                                }
                                // The participant replaces the placeholder at number, so the
                                // group keeps four entries. number must lie between 0 and the
                                // list's size minus one, or set throws
                                // IndexOutOfBoundsException.
                                userArrayList.set(number, user);
                            }
                            // Example: in a group whose users sit at numbers 0 and 2, the roster
                            // ends with four entries, with participants at 0 and 2 and
                            // placeholders at 1 and 3.
                            group.setUsers(userArrayList);
                        }
                        lists = teamGroupDetail.getGolfPartyGroups();
                        // An empty group list shows the no-info picture and tip. Otherwise both
                        // are cleared, so an earlier empty state does not linger.
                        if (lists.size() == 0) {
                            image.setImageResource(R.drawable.no_info);
                            content.setText(R.string.no_team_group_tip);
                        } else {
                            image.setImageDrawable(null);
                            content.setText("");
                        }
                        adapter.updateAdapter(lists);

                    }
                });
    }

    /**
     * Builds four new placeholder users, unselected and labelled with defaultName. Fresh objects
     * are made on each call, so no two groups share entries.
     */
    private ArrayList<User> addNewUser() {
        User user;
        ArrayList<User> userList = new ArrayList<User>();
        for (int i = 0; i < 4; i++) {
            user = new User();
            user.setEventRemarkName(defaultName);
            user.setSelect(false);
            userList.add(user);
        }
        return userList;
    }

    /**
     * Returns null until the first successful load in getGroupLists.
     */
    public TeamGroupDetail getTeamGroupDetail() {
        return teamGroupDetail;
    }

}
