/*
 * Backs a friend picker that works from either the full friend list or one friend group. The fetch
 * calls put an id -1 header entry in front of the results and hand the users to updateLocalData.
 * That method merges the current choice on a background thread, marks each user as selected and as
 * an existing member, sorts the list and posts it to the handler. refreshData then loads a
 * message's list into the member adapter. setInvitationGroupView and setFriendList must both run
 * before any fetch, because the callbacks and the background step use the views, adapters, handler
 * and lists they set.
 */
package com.teldania.golf.invitation.controller;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.InvitGroupAdapter;
import com.teldania.golf.adapter.score.InvitGroupMemberAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.Group;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.sidebar.FriendPinyinComparator;
import com.teldania.golf.thread.parent.ActivityCallback;
import com.teldania.golf.thread.parent.ExecutionThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class InvitationGroupController extends BaseController implements Const {
    private RefreshListView mRefreshListView;
    private InvitGroupAdapter groupAdapter;
    private InvitGroupMemberAdapter adapter;
    /**
     * Friend groups for the group list. After each load the pseudo-group -1 titled my_friend sits
     * at index 0, and getGroupDetail positions index into this list.
     */
    private ArrayList<com.teldania.golf.model.Group> groupLists = new ArrayList<com.teldania.golf.model.Group>();
    /**
     * lists holds the chosen users and is rebuilt on every background update. userLists holds the
     * fetched friends behind an id -1 header. friendlists holds existing members, whose entries
     * get the group flag.
     */
    private ArrayList<User> lists, userLists = new ArrayList<User>(), friendlists;
    private FriendPinyinComparator pinyinComparator = new FriendPinyinComparator();
    private Handler handler;
    private GetContact getContact;
    private UserDao userDao;
    /**
     * Decides how friendlists entries are matched against users in updateLocalData.
     */
    private String action;

    public InvitationGroupController(BaseActivity activity,
                                     DataManager dataManager) {
        super(activity, dataManager);
        getContact = new GetContact(activity, dataManager, null);
        userDao = new UserDao(activity);
    }

    /**
     * Both pull gestures start disabled. Refresh stays off, and load-more is turned back on only
     * by getFriendLists when a full page arrives.
     */
    public void setInvitationGroupView(RefreshListView mRefreshListView,
                                       InvitGroupAdapter groupAdapter, InvitGroupMemberAdapter adapter, Handler handler) {
        this.mRefreshListView = mRefreshListView;
        this.groupAdapter = groupAdapter;
        this.adapter = adapter;
        this.handler = handler;
        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setPullRefreshEnable(false);
        onLoad();
    }

    /**
     * Must run before any update, because the background step adds to lists without a null check.
     */
    public void setFriendList(ArrayList<User> friendlists,
                              ArrayList<User> lists, String action) {
        this.friendlists = friendlists;
        this.lists = lists;
        this.action = action;
    }

    public void getFriendLists(int page) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("page", String.valueOf(page));
        // 3000 is the page size. A shorter page means there is nothing more to load: 120 friends
        // turns pull-load off, and exactly 3000 turns it on.
        params.put("count", String.valueOf(3000));
        mRetrofit.setProgress(true);
        mExpertApi.httpGet("friends/list", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        ArrayList<User> list = (ArrayList<User>) JSON
                                .parseArray(result, User.class);
                        if (list.size() < 3000) {
                            mRefreshListView.setPullLoadEnable(false);
                        } else {
                            mRefreshListView.setPullLoadEnable(true);
                        }
                        ArrayList<User> removeLists = new ArrayList<User>();
                        for (int i = 0; i < list.size(); i++) {
                            // Public accounts are collected first and removed in a single
                            // removeAll, so the loop's indices do not shift while it runs.
                            if (list.get(i).getPublicAccount().equals("true")) {
                                removeLists.add(list.get(i));
                            }
                        }
                        list.removeAll(removeLists);
                        userLists.clear();
                        // A header entry with id -1 goes first. updateLocalData skips it when
                        // marking users and stores the select-all flag on it.
                        User user = new User();
                        user.setId("-1");
                        userLists.add(user);
                        userLists.addAll(list);
                        updateData(userLists);
                        onLoad();
                    }

                    @Override
                    protected void onError() {
                        super.onError();
                        onLoad();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    public void getGroups() {
        HashMap<String, String> params = mRetrofit.getMap();
        mRetrofit.setProgress(true);
        mExpertApi.httpGet("friends/sublist", token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        onLoad();
                        // An empty reply leaves the previous groups in place.
                        if (!StringUtils.isEmpty(result)) {
                            ArrayList<com.teldania.golf.model.Group> lists = (ArrayList<com.teldania.golf.model.Group>) JSON
                                    .parseArray(result,
                                            com.teldania.golf.model.Group.class);
                            groupLists.clear();
                            // Pseudo-group -1 stands for the whole friend list and stays at the
                            // top of the groups.
                            com.teldania.golf.model.Group group = new com.teldania.golf.model.Group();
                            group.setId(-1);
                            group.setTitle(activity.getString(R.string.my_friend));
                            groupLists.add(group);
                            groupLists.addAll(lists);
                            groupAdapter.updateAdapter(groupLists);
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
     * position indexes groupLists, with the pseudo-group counted at 0, and groupId fills the URL
     * path.
     */
    public void getGroupDetail(final int position, int groupId) {
        HashMap<String, String> params = mRetrofit.getMap();
        String url = "friends/sublist/" + groupId;
        mRetrofit.setProgress(true);
        mExpertApi.httpGet(url, token, params,
                new ActivityCallback(mRetrofit) {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                        Group group = JSON.parseObject(result, Group.class);
                        // The group's earlier members are cleared first, so a group that now has
                        // none holds an empty list.
                        if (groupLists.get(position).getFriends() != null) {
                            groupLists.get(position).getFriends().clear();
                        }
                        // Members get the same id -1 header as the full friend list, so
                        // updateLocalData can treat both lists alike.
                        if (group.getFriends().size() > 0) {
                            User user = new User();
                            user.setId("-1");
                            ArrayList<User> users = new ArrayList<User>();
                            users.add(user);
                            users.addAll(group.getFriends());
                            groupLists.get(position).setFriends(users);
                            groupLists.get(position).setRefresh(true);
                            updateData(groupLists.get(position).getFriends());
                        } else {
                            // With no members, the member adapter is given null instead of a list.
                            adapter.updateAdapter(null);
                        }
                    }
                });
    }

    /**
     * Takes the user list from msg.obj and a count from msg.arg1, and updates the size before the
     * rows.
     */
    public void refreshData(Message msg) {
        ArrayList<User> lists = (ArrayList<User>) msg.obj;
        adapter.updateSize(lists, msg.arg1);
        adapter.updateAdapter(lists);
    }

    public void updateData(final ArrayList<User> list) {
        updateLocalData(list);
    }

    /**
     * The merge and marking run on an ExecutionThread, and the result reaches the adapters only
     * through the handler message.
     */
    private void updateLocalData(final ArrayList<User> list) {
        ExecutionThread thread = new ExecutionThread(activity, dataManager,
                handler);
        thread.setExecution(new ExecutionListener() {

            @Override
            public void execution(String value) {
                // Locks the controller so two overlapping updates cannot interleave their changes
                // to lists.
                synchronized (InvitationGroupController.this) {
                // Users the adapter reports as added join the chosen list. The HashSet then drops
                // duplicates by User equality and loses order. lists becomes a new ArrayList, so
                // references taken earlier through getLists or setFriendList no longer follow it.
                lists.addAll(adapter.getAddList());
                Set<User> set = new HashSet<User>();
                set.addAll(lists);
                lists = new ArrayList<User>(set);
                adapter.setMemberList(lists, action);
                boolean isAll = true;
                int size = 0;
                // Each non-header user is marked selected or not. The header at index 0 ends with
                // isAll 1 only if no user is unselected. For example, [header, A, B] with only A
                // chosen sets isAll 1 after A, then 0 after B, and size ends at 1.
                for (User user : list) {
                    if (!lists.contains(user) && user.getId() != -1) {
                        isAll = false;
                        list.get(0).setIsAll(0);
                        user.setSelect(false);
                        size++;
                    } else if (user.getId() != -1) {
                        user.setSelect(true);
                    }

                    // action decides what friendlists holds. "team" matches TeamMembers by user
                    // id. "teamParty" matches Integer ids. Any other action matches Users directly.
                    if (action != null && action.equals("team")) {
                        TeamMembers team = new TeamMembers();
                        team.setUserId(String.valueOf(user.getId()));
                        // The group flag is only ever set to true here, never cleared.
                        if (friendlists != null && friendlists.contains(team)) {
                            user.setGroup(true);
                        }
                    } else if (action != null && action.equals("teamParty")) {
                        if (friendlists != null
                                && friendlists.contains(user.getId())) {
                            user.setGroup(true);
                        }
                    } else if (friendlists != null
                            && friendlists.contains(user)) {
                        user.setGroup(true);
                    }
                    if (isAll) {
                        list.get(0).setIsAll(1);
                    }
                }
                // Sorting comes after the flags are written through list.get(0), while the header
                // is still at index 0.
                Collections.sort(list, pinyinComparator);
                // Code 2 carries the sorted list and the count of unselected users to the handler.
                dataManager.sendMesage(handler, 2, list, size);
                }
            }
        });
        thread.start();
    }

    private void onLoad() {
        if (mRefreshListView != null) {
            mRefreshListView.onLoad();
        }
    }

    public ArrayList<com.teldania.golf.model.Group> getGroupLists() {
        return groupLists;
    }

    public ArrayList<User> getUserLists() {
        return userLists;
    }

    /**
     * Returns the current merged list. The field is replaced on each update, so callers should
     * read it again after a refresh.
     */
    public ArrayList<User> getLists() {
        return lists;
    }
}
