/*
 * Shows the details of one team league party between two teams and sends the user's taps to
 * related screens or to the controller. onCreate binds the views, builds a
 * TeamFriendShipDetailController from the TeamLeague passed in the intent and registers this
 * activity as its listener, then asks it for the party detail; updateData hands the result to
 * overLoadData, which fills the views. The click handlers read the latest party from
 * controller.getTeamLeaguePartyDetail's holder (controller.getTeamLeagueParty()), so they depend
 * on the detail having arrived. Join and cancel results come back through eventJoin and
 * cancelJoin, whose message dialog reloads the detail on confirm; returning from a started screen
 * through refreshData or updateResultData reloads it as well.
 */
package com.teldania.golf.friendShip;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.friendShip.controller.TeamFriendShipDetailController;
import com.teldania.golf.friendShip.listener.TeamFriendShipDetailListener;
import com.teldania.golf.group.TeamGroupActivity;
import com.teldania.golf.group.TeamGroupDetailActivity;
import com.teldania.golf.layout.FriendShipLayout;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.teamLeague.PrizeConfigs;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.model.teamLeague.TeamLeagueParty;
import com.teldania.golf.social.activity.SocialUserDetailActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.ImageUrl;

import java.util.ArrayList;

public class TeamFriendShipDetailActivity extends BaseActivity implements TeamFriendShipDetailListener {

    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.tv_address)
    TextView tvAddress;
    @InjectView(R.id.tvDesc)
    TextView tvDesc;
    @InjectView(R.id.myTeam)
    FriendShipLayout myTeam;
    @InjectView(R.id.otherTeam)
    FriendShipLayout otherTeam;
    @InjectView(R.id.ballChat)
    Button ballChat;
    @InjectView(R.id.friendRegist)
    Button friendRegist;
    @InjectView(R.id.friendShare)
    Button friendShare;
    @InjectView(R.id.tvRuleType)
    TextView tvRuleType;
    @InjectView(R.id.teamTotal)
    TextView teamTotal;
    @InjectView(R.id.teamNetScore)
    TextView teamNetScore;
    @InjectView(R.id.memberTotal)
    TextView memberTotal;
    @InjectView(R.id.memberNetScore)
    TextView memberNetScore;
    @InjectView(R.id.tvEndSingupTime)
    TextView tvEndSingupTime;
    @InjectView(R.id.tvEndTime)
    TextView tvEndTime;
    @InjectView(R.id.ivHead)
    SimpleDraweeView ivHead;
    @InjectView(R.id.leagueScore)
    TextView leagueScore;
    @InjectView(R.id.leaguePrize)
    TextView leaguePrize;
    @InjectView(R.id.leagueGroup)
    TextView leagueGroup;
    @InjectView(R.id.leaguePhoto)
    TextView leaguePhoto;

    /**
     * Read from the intent extra "teamLeague" in initData; it is given to the controller and
     * forwarded to the prize, score, group and user list screens.
     */
    private TeamLeague teamLeague;
    private TeamFriendShipDetailController controller;
    private TeamFriendShipDetailListener listener;
    /**
     * A resolved color int, not a resource id; setPrizeText applies it to the number part of each
     * prize label.
     */
    private int footRange;

    public static final String TAG = "TeamFriendShipDetailActivity";

    /**
     * Order matters here: setContentView must run before ButterKnife.inject, or no views can be
     * found, and initData must create the controller and register the listener before
     * getTeamLeaguePartyDetail so that the result reaches updateData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_ship_detail);
        ButterKnife.inject(this);
        initBar();
        initData();
        initView();
        controller.getTeamLeaguePartyDetail();
    }

    private void initData() {
        footRange = getResources().getColor(R.color.foot_range);
        controller = new TeamFriendShipDetailController(this, dataManager);
        // The launching intent has to carry extras holding a TeamLeague under "teamLeague"; no
        // fallback exists when it is absent.
        teamLeague = (TeamLeague) getIntent().getExtras().get("teamLeague");
        controller.setTeamLeague(teamLeague);
        controller.setListener(this);
    }

    private void initView() {
        titleBar.setText(R.string.friend_ship_detail_title);
        // With null, overLoadData changes nothing, so the views keep their layout contents until
        // the detail arrives.
        overLoadData(null);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        // Builds a TeamBall from the loaded party and passes it as "act". Admins go to
        // TeamGroupActivity to create teams, or to edit them when grouping is already in progress;
        // other users go to the read-only group detail.
        leagueGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamBall teamBall = new TeamBall();
                teamBall.setId(controller.getTeamLeagueParty().getId());
                teamBall.setTeamLeagueId(teamLeague.getId());
                teamBall.setPictures(controller.getTeamLeagueParty().getPictures());
                teamBall.setTitle(controller.getTeamLeagueParty().getTitle());
                Bundle bundle = new Bundle();
                bundle.putParcelable("act", teamBall);
                // Both admin and grouping flags arrive as strings, and only the exact text "true"
                // counts; null or any other value is treated as false.
                if (controller.getTeamLeagueParty().getIsAdmin() != null && controller.getTeamLeagueParty().getIsAdmin().equals("true")) {
                    String action = "TEAM_CREATE";
                    if (controller.getTeamLeagueParty().getIsGroupIng() != null && controller.getTeamLeagueParty().getIsGroupIng().equals("true")) {
                        action = "EDIT";
                    }
                    bundle.putSerializable("teams", controller.getTeamLeagueParty().getLeagueTeams());
                    bundle.putString("title", tvTitle.getText().toString());
                    bundle.putBoolean("isLeague", true);
                    gotoActivity(TeamGroupActivity.class, action, bundle, true);
                } else {
                    gotoActivity(TeamGroupDetailActivity.class, bundle, false);
                }
            }
        });
        leaguePrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("teamLeague", teamLeague);
                gotoActivity(TeamFriendShipPrizeActivity.class, bundle, true);
            }
        });
        leagueScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("teamLeague", teamLeague);
                bundle.putParcelable("teamLeagueParty", controller.getTeamLeagueParty());
                gotoActivity(TeamFriendShipScoreActivity.class, bundle, true);
            }
        });
        // The button's current label picks the action: overLoadData sets it to cancel_regist when
        // the user is already registered, so that label opens the quit dialog and any other label
        // starts joining.
        friendRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = friendRegist.getText().toString();
                if (title.equals(getString(R.string.cancel_regist))) {
                    eventQuitDialog();
                } else {
                    // When the user belongs to two or more teams, only the first two are offered
                    // in the picker; exactly one team skips the picker and goes straight to
                    // confirmation, and none shows a toast.
                    if (controller.getTeamLeagueParty().getLoginerTeams().size() > 1) {
                        final Team teamA = controller.getTeamLeagueParty().getLoginerTeams().get(0);
                        final Team teamB = controller.getTeamLeagueParty().getLoginerTeams().get(1);
                        selectTeamDialog(teamA, teamB);
                    } else if (controller.getTeamLeagueParty().getLoginerTeams().size() == 1) {
                        final Team team = controller.getTeamLeagueParty().getLoginerTeams().get(0);
                        eventJoinDialog(team);
                    } else {
                        showToast(R.string.friend_ship_is_no_join);
                    }
                }
            }
        });
        ballChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens only when the party has a chat group with a non-null Huanxin group
                // id; otherwise a toast says no group exists yet.
                if (controller.getTeamLeagueParty().getChatGroup() != null && controller.getTeamLeagueParty().getChatGroup().getHuanxinGroupId() != null) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId", controller.getTeamLeagueParty().getChatGroup().getHuanxinGroupId());
                    intent.putExtra("groupName", controller.getTeamLeagueParty().getChatGroup().getName());
                    intent.putExtra("detail", "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    dataManager.showToast(R.string.act_no_create_group);
                }
            }
        });
        // The photo entry has no screen behind it and only shows the look_forward_to toast.
        leaguePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.showToast(R.string.look_forward_to);
            }
        });
    }

    /**
     * A null party is ignored. Otherwise the party must have a golf course, a non-null prize
     * config list and at least two league teams, since indexes 0 and 1 are read without checks.
     */
    private void overLoadData(TeamLeagueParty data) {
        if (data != null) {
            tvTitle.setText(data.getTitle());
            tvTime.setText(getString(R.string.course_date_s, data.getStartTime()));
            tvName.setText(getString(R.string.course_name_s, data.getGolfCourse().getCourseName()));
            tvAddress.setText(getString(R.string.course_address_s, data.getGolfCourse().getAddress()));
            tvEndSingupTime.setText(data.getEndSingupTime());
            tvEndTime.setText(data.getEndTime());
            tvDesc.setText(data.getDescription());
            if(data.getPictures() != null && data.getPictures().size() > 0){
                ImageUrl.displayImage(data.getPictures().get(0), ivHead, R.drawable.empty_1);
            }else{
                ImageUrl.displayImageId(R.drawable.empty_1, ivHead);
            }

            if (data.getNetScoreRule() != null) {
                // Rule type "H36" selects card_menu_5 and any other type card_menu_4; a party
                // without a net score rule clears the label.
                if (data.getNetScoreRule().getType().equals("H36")) {
                    tvRuleType.setText(R.string.card_menu_5);
                } else {
                    tvRuleType.setText(R.string.card_menu_4);
                }
            } else {
                tvRuleType.setText("");
            }
            // A single buffer serves every prize label, and setPrizeText empties it before
            // building each one.
            StringBuffer sb = new StringBuffer();
            // Each config fills the label for its type; unknown types are skipped, and a repeated
            // type overwrites the label set by the earlier config.
            for (int i = 0; i < data.getPrizeConfigs().size(); i++) {
                PrizeConfigs prizeConfigs = data.getPrizeConfigs().get(i);
                if (prizeConfigs.getType().equals("TEAM_TOTAL")) {
                    setPrizeText(teamTotal,prizeConfigs.getNumber(), R.string.friend_ship_title_6, sb);
                } else if (prizeConfigs.getType().equals("TEAM_NETSCORE")) {
                    setPrizeText(teamNetScore,prizeConfigs.getNumber(), R.string.friend_ship_title_7, sb);
                } else if (prizeConfigs.getType().equals("MEMBER_TOTAL")) {
                    setPrizeText(memberTotal,prizeConfigs.getNumber(), R.string.friend_ship_title_8, sb);
                } else if (prizeConfigs.getType().equals("MEMBER_NETSCORE")) {
                    setPrizeText(memberNetScore,prizeConfigs.getNumber(), R.string.friend_ship_title_9, sb);
                }
            }
            // Only the presence value "OK" means registered; null or anything else shows the
            // register label, which the friendRegist handler then reads.
            if (data.getLoginerPresence() != null && data.getLoginerPresence().equals("OK")) {
                friendRegist.setText(R.string.cancel_regist);
            } else {
                friendRegist.setText(R.string.friend_ship_regist);
            }
            // The positions 0 and 1 passed here are what FriendShipLayout hands back as
            // teamPosition in toAdd and toMore.
            myTeam.setData(data.getLeagueTeams().get(0), 0);
            myTeam.setListener(this);
            otherTeam.setData(data.getLeagueTeams().get(1), 1);
            otherTeam.setListener(this);
        }
    }

    /**
     * Builds "<num><ming>\n<title>" and passes the range [start, end) of the number plus its
     * suffix to dataManager.setTextSize with size 12 and the footRange color. For num 10 and a
     * one-character ming string, end is 3, so characters 0 to 2 are styled and the title after the
     * newline is not.
     */
    private void setPrizeText(TextView view, int num, int id, StringBuffer sb){
        sb.delete(0, sb.length());
        int start = 0;
        sb.append(num);
        sb.append(getString(R.string.ming));
        int end = sb.length();
        sb.append("\n");
        sb.append(getString(id));
        dataManager.setTextSize(view,sb.toString(),12,footRange,start,end);
    }


    /**
     * These lifecycle overrides only call super and log their name under TAG.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    /**
     * Listener callback with the fetched party; it does nothing more than redraw the views.
     */
    @Override
    public void updateData(TeamLeagueParty teamLeagueParty) {
        overLoadData(teamLeagueParty);
    }

    /**
     * Adding and viewing more members both open the same user list screen for the tapped team.
     */
    @Override
    public void toAdd(int teamPosition) {
        toAddAndMore(teamPosition);
    }

    @Override
    public void toMore(int teamPosition) {
        toAddAndMore(teamPosition);
    }

    /**
     * Opens the tapped member's social profile, passing the User as "user".
     */
    @Override
    public void toDetail(User user) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        gotoActivity(SocialUserDetailActivity.class, bundle, false);
    }

    /**
     * After a successful join, the message dialog's confirm reloads the detail so the register
     * button switches to its cancel label.
     */
    @Override
    public void eventJoin() {
        showMsgDialog(R.string.confrim_regist_success);
    }

    @Override
    public void cancelJoin() {
        showMsgDialog(R.string.cancel_regist_success);
    }

    /**
     * teamPosition indexes getLeagueTeams of the loaded party. "users" carries the applied user
     * ids of both teams, first team 0 and then team 1, kept in an ArrayList, so ids that occur in
     * both teams stay duplicated.
     */
    private void toAddAndMore(int teamPosition) {
        Bundle bundle = new Bundle();
        Team team = controller.getTeamLeagueParty().getLeagueTeams().get(teamPosition);
        bundle.putParcelable("teamLeague", teamLeague);
        bundle.putParcelable("team", team);
        ArrayList<Integer> entry = new ArrayList<Integer>();
        entry.addAll(controller.getTeamLeagueParty().getLeagueTeams().get(0).getAllAppliedUserIds());
        entry.addAll(controller.getTeamLeagueParty().getLeagueTeams().get(1).getAllAppliedUserIds());
        bundle.putSerializable("users", entry);
        // Adding members is allowed only when the team is non-null and its permission flag is the
        // string "true".
        if (team != null && "true".equals(team.getLoginerHasPermission())) {
            bundle.putBoolean("isAdd", true);
        } else {
            bundle.putBoolean("isAdd", false);
        }
        gotoActivity(TeamFriendShipUserListsActivity.class, bundle, true);
    }

    /**
     * Both result paths reload the party, so changes made on the opened screen show up here.
     */
    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        controller.getTeamLeaguePartyDetail();
    }

    @Override
    protected void updateResultData(Intent data) {
        super.updateResultData(data);
        controller.getTeamLeaguePartyDetail();
    }

    /**
     * Confirmation before joining; only the positive button posts the join for the given team, and
     * its result comes back through eventJoin.
     */
    public void eventJoinDialog(final Team team) {
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                controller.postEventJoin(team);
            }
        }, R.string.is_accpet_act);
    }

    /**
     * Confirmation before leaving; the positive button posts the quit request, whose result comes
     * back through cancelJoin.
     */
    public void eventQuitDialog() {
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                controller.postEventQuit();
            }
        }, R.string.is_cancel_act);
    }

    /**
     * Shows msg through dataManager.showToast with a listener whose positive action refreshes the
     * party detail.
     */
    private void showMsgDialog(int msg) {
        dataManager.showToast(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                controller.getTeamLeaguePartyDetail();
            }
        }, msg);
    }

    /**
     * Lets the user pick between the first two of their teams: the positive button chooses teamA,
     * the other button teamB, and either choice opens the join confirmation, so joining takes two
     * dialogs in a row.
     */
    private void selectTeamDialog(final Team teamA, final Team teamB) {
        ShowDialog.createSettingDialog(getActivity(), teamA.getTeamName(), teamB.getTeamName(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                eventJoinDialog(teamA);
            }

            @Override
            public void setOtherAction(String name) {
                super.setOtherAction(name);
                eventJoinDialog(teamB);
            }
        });


    }

}
