/*
 * Lists the members who can be invited to, or recorded for, a golf event or team, and sends the
 * chosen ones on. onCreate runs initBar, initData, initView and loadTeamMember in that order.
 * loadTeamMember appends team members fetched from the server, while the header buttons, manual
 * add and returned results feed uLists through setData and refreshFriendData. After each change to
 * uLists, overLoadData updates the add view and the adapter is refreshed. The confirm button
 * either posts invitations through toInvit or saves the event through HttpRequest.addBall, whose
 * share, cancel and execution callbacks end the screen with result code 24.
 */
package com.teldania.golf.member;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexMemberAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.circlefriend.add.ManualAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.contact.AddMyContactActivity;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShareListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 球队Member
 */
public class TeamIndexMemberActivity extends BaseActivity implements Const,
        ShareListener, ExecutionListener {
    public static final String TAG="TeamIndexMemberActivity";
    // views
    protected ListView mListView;
    /**
     * teamAdd and teamCheck belong to the list header; teamContact and teamMember belong to the
     * activity layout.
     */
    protected TextView teamAdd, teamContact, teamMember, teamCheck;
    /**
     * Set in initFootView; subclasses may replace its click listener after that call.
     */
    protected Button confirmApply;

    // datas
    protected ArrayList<User> uLists;
    /**
     * Only read by addTeamLeaguePartyUser, which sends its id when it is set.
     */
    protected Team team;
    protected TeamIndexMemberAdapter adapter;
    // 标记
    private boolean isRefresh, flag;
    /**
     * Intent action. "member" switches confirm to inviting and limits the add controls to the
     * sponsor.
     */
    protected String action;
    /**
     * Event being edited. Null means there is no event, which toInvit treats as a temporary group.
     */
    protected TeamBall myAct;
    // 勾选模式：行的勾选为 isScoreInput，表头可全选
    protected boolean isCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_index_member);
        initBar();// 需要在 initView 之前调用

        // initData must run before initView, which reads action and myAct. loadTeamMember comes
        // last because its response updates the adapter created in initView.
        initData();
        initView();
        loadTeamMember();
    }

    protected void initData() {
        action = getIntent().getAction();
        uLists = new ArrayList<User>();
        // The launching intent must carry extras. The "act" entry may be absent, and
        // loadTeamMember treats that as nothing to load, but toPage reads it.
        myAct = (TeamBall) getIntent().getExtras().get("act");
    }

    protected void initView() {
        mListView = (ListView) findViewById(R.id.xListView);
        // The header is added in initHeadView before setAdapter is called on the list.
        initHeadView();
        initFootView();
        titleBar.setText(R.string.team_member_golfer);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, R.drawable.add);
        // Runs while uLists is still empty, so teamAdd starts hidden until members arrive.
        overLoadData();
        adapter = new TeamIndexMemberAdapter(getActivity(), uLists, dataManager);
        // In "member" mode only the event's sponsor, or anyone without an event, gets the
        // adapter's show flag, while every other action always gets it.
        if (action != null && action.equals("member")) {
            String id = dataManager.readTempData("id");
            if (myAct == null || id.equals(myAct.getSponsor().getId() + "")) {
                adapter.setIsShow(true);
            }
        } else {
            adapter.setIsShow(true);
        }
        mListView.setAdapter(adapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRefresh is set only after a successful invite that carried a join type; in
                // that case back finishes with a result instead of a plain finish.
                if (isRefresh) {
                    dataManager.toFinishActivityResult(getActivity());
                } else {
                    AppUtil.toFinish(getActivity());
                }
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.toPageActivityResult(getActivity(), ManualAddActivity.class.getName());
            }
        });
    }

    /**
     * Called again after every change to uLists, so teamAdd follows the current list size.
     */
    protected void overLoadData() {
        if (teamAdd != null) {
            // teamAdd shows only when the list is non-empty and, in "member" mode, only for the
            // sponsor or without an event. For a non-sponsor the visibility is left as it was
            // rather than hidden.
            if (uLists.size() > 0) {
                if (action != null && action.equals("member")) {
                    String id = dataManager.readTempData("id");
                    if (myAct == null || id.equals(myAct.getSponsor().getId() + "")) {
                        teamAdd.setVisibility(View.VISIBLE);
                    }
                } else {
                    teamAdd.setVisibility(View.VISIBLE);
                }
            } else {
                teamAdd.setVisibility(View.GONE);
            }
        }
    }

    protected void initHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xlistview_team_index_member_head, null);
        teamAdd = (TextView) headView.findViewById(R.id.teamAdd);
        teamCheck = (TextView) headView.findViewById(R.id.teamCheck);
        // Visibility is fixed from isCheck when the header is inflated, so isCheck must be set
        // before initView runs; tapping selects every row through the adapter.
        teamCheck.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        teamCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.checkAll();
            }
        });
        // tlayout, teamContact and teamMember are looked up in the activity layout, not in the
        // inflated header.
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.tlayout);
        layout.setVisibility(View.VISIBLE);
        teamContact = (TextView) getActivity().findViewById(R.id.teamContact);
        teamMember = (TextView) getActivity().findViewById(R.id.teamMember);
        teamMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The current uLists goes out as "friends"; setData reads a "friends" extra back
                // into uLists.
                bundle.putSerializable("friends", uLists);
                if (action != null && action.equals("member")) {
                    // In member mode the event's participants also go out, as null when there is
                    // no event.
                    bundle.putSerializable("friend", myAct == null ? null : myAct.getParticipants());
                    dataManager.toPageActivityResult(getActivity(), InvitationGroupActivity.class.getName(), "member", bundle);
                } else {
                    dataManager.toPageActivityResult(getActivity(), InvitationGroupActivity.class.getName(), "quiz", bundle);
                }
            }
        });
        teamContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("friends", uLists);
                dataManager.toPageActivityResult(getActivity(), AddMyContactActivity.class.getName(), "quiz", bundle);
            }
        });
        mListView.addHeaderView(headView);
    }

    protected void initFootView() {
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.blayout);
        layout.setVisibility(View.VISIBLE);
        confirmApply = (Button) getActivity().findViewById(R.id.confirmApply);
        confirmApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member mode invites, or returns checked players; any other action, null
                // included, saves the event through toPage.
                if (action != null && action.equals("member")) {
                    toInvit();
                } else {
                    toPage();
                }
            }
        });

    }

    /**
     * 加载参与球队的人
     */
    protected void loadTeamMember() {
        // Nothing is loaded without an event or when its team relation is DEFAULT.
        if (myAct == null || myAct.getTeamEventRelation().equals("DEFAULT")) {
            return;
        }
        HashMap<String, Object> param = new HashMap<String, Object>();
        // teamId takes precedence over eventId; with neither, the request is sent with no
        // parameters.
        if (!TextUtils.isEmpty(myAct.getTeamId())) {
            param.put("teamId", myAct.getTeamId());
        } else if (myAct.getId() > 0) {
            param.put("eventId", myAct.getId());
        }
        volly.setProgress(true);
        volly.httpGet("/team/getTeamMembers", false, param,
                new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        super.onResponse(result);
                        try {
                            String str = result.getString("result");
                            ArrayList<TeamMembers> lists = (ArrayList<TeamMembers>) JSON
                                    .parseArray(str, TeamMembers.class);
                            String id = dataManager
                                    .readTempData("id");
                            // 跳过当前登录用户
                            for (TeamMembers teamMembers : lists) {
                                // Members are appended to uLists rather than replacing it, and
                                // each one is marked selected.
                                User member = teamMembers.getMember();
                                if (!id.equals(member.getId() + "")) {
                                    member.setSelect(true);
                                    uLists.add(member);
                                }
                            }
                            // Updates teamAdd from the now larger list before the adapter redraws.
                            overLoadData();
                            adapter.updateAdapter(uLists);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 邀请
     */
    protected void toInvit() {
        // 没有活动（临时分组）：勾选的球员直接交回
        if (myAct == null) {
            ArrayList<User> users = new ArrayList<User>();
            for (User user : uLists) {
                if (user.isScoreInput()) {
                    users.add(user);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("users", users);
            cometoActivity(bundle);
            return;
        }
        // flag starts false and turns true if any invitation carries a join type; initeSuccess
        // reads it.
        flag = false;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", myAct.getId() + "");
        // j counts only the rows actually sent, so indices stay contiguous. Example: rows with ids
        // 10 (selected), -1, 0 and 7 (unselected) send invitee 10 at index 0 and the id-0 row as a
        // player at index 1, and skip -1 and 7.
        int j = 0;
        for (int i = 0; i < uLists.size(); i++) {
            int id = uLists.get(i).getId();
            // In check mode unchecked rows are dropped first, and every remaining registered user
            // is then sent whatever its isSelect value.
            if (isCheck && !uLists.get(i).isScoreInput()) {
                continue;
            }
            if (id > 0 && (isCheck || uLists.get(i).isSelect())) {
                params.put("invitations[" + j + "].invitee.id", id + "");
                if (uLists.get(i).getJoinType() != null && !uLists.get(i).getJoinType().equals("")) {
                    params.put("invitations[" + j + "].joinType", uLists.get(i).getJoinType() + "");
                    flag = true;
                }
                j++;
            } else if (id <= 0 && id != -1) {
                params.put("invitations[" + j + "].player.nickName", uLists.get(i).getRemarkName());
                params.put("invitations[" + j + "].player.phoneNumber", uLists.get(i).getMobile());
                params.put("invitations[" + j + "].player.smsInvite", uLists.get(i).isNotif() + "");
                if (uLists.get(i).getPhoneCode() != null) {
                    params.put("invitations[" + j + "].player.phoneCode", uLists.get(i).getPhoneCode() + "");
                }
                if (uLists.get(i).getJoinType() != null && !uLists.get(i).getJoinType().equals("")) {
                    params.put("invitations[" + j + "].joinType", uLists.get(i).getJoinType() + "");
                    flag = true;
                }
                j++;
            }
        }
        String url = "/event/invite-or-add";
        volly.setProgress(true);
        volly.httpPost(url, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject result) {
                super.onResponse(result);
                initeSuccess(result);
            }
        });
    }

    /**
     * 邀请成功
     */
    protected void initeSuccess(JSONObject response) {
        // The response body is not read. The toast's positive button sets isRefresh when flag is
        // on and then finishes with a result.
        dataManager.showToast(getActivity(),
                new ShowDialogListener() {
                    @Override
                    public void setPositiveAction(String data) {
                        super.setPositiveAction(data);
                        if (flag) {
                            isRefresh = true;
                        }
                        dataManager.toFinishActivityResult(getActivity());
                    }
                }, R.string.invit_member_success);
    }

    /**
     * 联赛活动：把勾选的球员加入本队的参赛名单，成功后同邀请
     */
    protected void addTeamLeaguePartyUser() {
        // Needs myAct to be non-null. Only checked rows are sent, and count rises only for sent
        // rows, so the indices stay contiguous.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("leagueId", myAct.getId() + "");
        if (team != null) {
            params.put("id", team.getId() + "");
        }
        int count = 0;
        for (int i = 0; i < uLists.size(); i++) {
            User user = uLists.get(i);
            if (!user.isScoreInput()) {
                continue;
            }
            // Registered users go as participant ids, and other rows except id -1 go as players by
            // name and phone; id -1 rows are skipped before count rises.
            if (user.getId() > 0) {
                params.put("golfPartyUsers[" + count + "].participant.id", user.getId() + "");
            } else if (user.getId() != -1) {
                params.put("golfPartyUsers[" + count + "].player.nickName", user.getRemarkName());
                params.put("golfPartyUsers[" + count + "].player.phoneNumber", user.getMobile());
                params.put("golfPartyUsers[" + count + "].player.smsInvite", user.isNotif() + "");
                if (user.getPhoneCode() != null) {
                    params.put("golfPartyUsers[" + count + "].player.phoneCode", user.getPhoneCode() + "");
                }
            } else {
                continue;
            }
            if (user.getJoinType() != null && !user.getJoinType().equals("")) {
                params.put("golfPartyUsers[" + count + "].joinType", user.getJoinType());
            }
            count++;
        }
        volly.setProgress(true);
        volly.httpPost("/team/teamLeague/addTeamLeaguePartyUser", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject result) {
                super.onResponse(result);
                initeSuccess(result);
            }
        });
    }

    private void toPage() {
        // The whole uLists, selected or not, becomes the event's participants. addBall reports
        // back through this activity's ShareListener and ExecutionListener methods.
        myAct.setParticipants(uLists);
        HttpRequest.addBall(getActivity(), dataManager, myAct, volly, this, myAct.getImageUrl(), true);
    }

    @Override
    protected void setData(Intent data) {
        super.setData(data);
        // uLists is replaced by the returned list and sorted by order, highest first, so orders 1,
        // 3, 2 become 3, 2, 1; updateAdapter then hands the new list to the adapter.
        uLists = (ArrayList<User>) (data.getExtras().get("friends"));
        Collections.sort(uLists, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                return Integer.valueOf(rhs.getOrder()).compareTo(lhs.getOrder());
            }
        });
        overLoadData();
        adapter.updateAdapter(uLists);
    }

    @Override
    protected void refreshFriendData(Intent data) {
        super.refreshFriendData(data);
        // The single returned user is appended and marked selected in the adapter, then the list
        // is resorted the same way as in setData, so a higher order moves it ahead.
        User user = (User) (data.getExtras().get("user"));
        uLists.add(user);
        adapter.addSelected(user);

        Collections.sort(uLists, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                return Integer.valueOf(rhs.getOrder()).compareTo(lhs.getOrder());
            }
        });
        overLoadData();
        adapter.updateAdapter(uLists);
    }

    @Override
    protected void onStart() {
        // The lifecycle hooks only log under TAG after the framework call.
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void shareUrl(String url, String detail, String pushUrl) {
        // The share data is returned to the caller with result code 24 and action "share" instead
        // of being shared here.
        Bundle bundle = new Bundle();
        bundle.putString("shareLink", url);
        bundle.putString("content", detail);
        bundle.putString("imageUrl", pushUrl);
        dataManager.toFinishActivityResult(getActivity(), 24, "share", bundle);

    }

    @Override
    public void cancel() {
        // Closing without a share still returns result code 24.
        dataManager.toFinishActivityResult(getActivity(), 24);
    }

    /*********************************************************
     * 分享
     *********************************************************/
    private void share(String shareLink, String content, String imageUrl) {
        // Shares to WeChat through ShareUtil using an image url; the overload below uses the
        // bundled default event picture instead.
        ShareUtil share = ShareUtil.getInstance(getActivity(), dataManager);
        share.shareWeixin(getActivity(), imageUrl, content, shareLink, this);
    }

    private void share(String shareLink, String content) {
        ShareUtil share = ShareUtil.getInstance(getActivity(), dataManager);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.act_default);
        share.shareWeixin(getActivity(), bitmap, content, shareLink, this);
    }

    @Override
    public void execution(String data) {
        // Any completion reported by the listener finishes with result code 24; the data string is
        // ignored.
        dataManager.toFinishActivityResult(getActivity(), 24);
    }

}
