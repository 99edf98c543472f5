/*
 * Loads a golfer's profile from the friends/profile endpoint, turns it into grouped data for an
 * expandable list, and lets the user accept or ignore a friend invitation. Callers must pass the
 * list view and adapter through setGolferDetailView, and the listener and target id through
 * setGolferDetailData, before calling getGolferDetailData, because its callback uses all four. The
 * user field is filled only when that load succeeds. accept reads it afterwards to update the
 * local contact row and store the friend. Results reach the screen through the listener callbacks.
 */
package com.teldania.golf.golfer.controller;

import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.GolferDetailAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.golfer.listener.GolferDetailListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.FriendInvitation;
import com.teldania.golf.model.GolferDetail;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class GolferDetailController extends BaseController {
    /**
     * Child data keyed by group position; each section that is present maps to the same
     * GolferDetail, which holds both the feed and the players.
     */
    private HashMap<Integer, GolferDetail> lists = new HashMap<Integer, GolferDetail>();
    /**
     * Group header entries built by addGroup, added in the same order as the keys in lists.
     */
    private ArrayList<GolferDetail> groupLists = new ArrayList<GolferDetail>();
    private GolferDetailAdapter adapter;
    private ExpandableListView listView;
    private User user;
    private String userId;
    private GolferDetailListener listener;

    public GolferDetailController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
    }

    public void setGolferDetailView(ExpandableListView listView, GolferDetailAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    public void setGolferDetailData(GolferDetailListener listener, String userId) {
        this.listener = listener;
        this.userId = userId;
    }

    /**
     * Sends target_user_id and, on success, parses the response into user and builds at most two
     * sections: a feed section of type 0 when a feed is present, then a score section of type 1
     * when there is at least one player.
     */
    public void getGolferDetailData() {
        mRetrofit.setProgress(true);
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("target_user_id", userId);
        mExpertApi.httpGet("friends/profile", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                user = JSON.parseObject(result, User.class);
                GolferDetail golferDetail = new GolferDetail();
                ArrayList<Golfer> golfers = user.getGolfPlayers();
                final Circle feed = user.getFeed();
                golferDetail.setGolfPlayers(golfers);
                golferDetail.setFeed(feed);
                if (user.getFeed() != null) {
                    groupLists.add(addGroup(0, activity.getString(R.string.new_dynamic)));
                    // lists.size() yields the next free key. With a feed and three players, the
                    // feed gets key 0 and the scores key 1; without a feed, the scores take key 0.
                    lists.put(lists.size(), golferDetail);
                }
                if (golfers != null && golfers.size() > 0) {
                    groupLists.add(addGroup(1, activity.getString(R.string.my_signle_score)));
                    lists.put(lists.size(), golferDetail);
                }

                // Groups are expanded only after the adapter update, so getGroupCount sees the new
                // groups.
                adapter.updateAdapter(lists);
                int groupCount = adapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }
                listener.updateData();
            }
        });
    }

    /**
     * Builds a header-only entry that carries just the section type and title.
     */
    private GolferDetail addGroup(int type, String title) {
        GolferDetail golferDetail = new GolferDetail();
        golferDetail.setType(type);
        golferDetail.setTitle(title);
        return golferDetail;
    }

    /**
     * Posts the invitation id to the ignore endpoint; nothing local changes, and the listener is
     * notified only on success.
     */
    public void ignore(final FriendInvitation friendInvitation) {
        mRetrofit.setProgress(true);
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("invite_id", friendInvitation.getId());
        mExpertApi.httpPost("friends/invitations/ignore", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                listener.ignore();
            }
        });
    }

    /**
     * Accepts the invitation on the server, then on success notifies the listener, rewrites the
     * matching local contact row and saves user through GetContact; user must already have been
     * loaded by getGolferDetailData.
     */
    public void accept(final FriendInvitation friendInvitation) {
        mRetrofit.setProgress(true);
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("invite_id", friendInvitation.getId());
        mExpertApi.httpPost("friends/invitations/accept", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                listener.accept();
                ContactDao contact = new ContactDao(activity);
                // escape quotes so the id can't break out of the SQL string literal
                contact.executeRaw("update contact set acceptedInvitation = 'true', isMember = 'false' , invited = 'false' , id = 1 where userId = '" + String.valueOf(user.getId()).replace("'", "''") + "' ");
                GetContact getContact = new GetContact(activity, dataManager, null);
                UserDao userDao = new UserDao(activity);
                getContact.insertSingleFriendData(user, userDao);
            }
        });
    }


    public HashMap<Integer, GolferDetail> getLists() {
        return lists;
    }

    public ArrayList<GolferDetail> getGroupLists() {
        return groupLists;
    }

    public User getUser() {
        return user;
    }
}
