/*
 * Shows the golfers for a score round and hands the chosen ones on to score entry, reusing the
 * team member screen it extends. The base onCreate runs initData, initView and then
 * loadTeamMember; since initData here never sets myAct, loadTeamMember returns at once. When the
 * round type is "ball", the event's registrations are fetched and split: players whose result
 * upload is FINISH go to a grid in the list footer, the rest go to the list. Otherwise the list
 * starts with the logged-in user and grows through manual adds handled in the base class. The
 * confirm button runs toPage, which stores the selected players as golfers in dataManager's shared
 * round object and opens the next screen chosen by the intent action.
 */
package com.teldania.golf.member;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexMemberAdapter;
import com.teldania.golf.circlefriend.add.ManualAddActivity;
import com.teldania.golf.circlefriend.add.ScorePhotoAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.ActListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShareListener;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.team.TeamInvit;
import com.teldania.golf.score.MyScoreCardActivity;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ActGridLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 球局Member
 */
public class ScoreMemberActivity extends TeamIndexMemberActivity implements Const,
        ShareListener, ActListener {
    public static final String TAG = "ScoreMemberActivity";
    /**
     * Grid attached as the list footer in ball mode; it draws users, and its detail taps come back
     * through toDetail.
     */
    private ActGridLayout gridLayout;
    /**
     * Players who have finished uploading results. It is only created in ball mode, which is also
     * the only mode that builds the grid that calls toDetail.
     */
    private ArrayList<User> users;

    @Override
    protected void initData() {
        // Does not call super, so myAct stays null and the base loadTeamMember skips its request;
        // an existing uLists is kept.
        action = getIntent().getAction();
        if (uLists == null) {
            uLists = new ArrayList<User>();
        }
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.xListView);
        String type = dataManager.getNear().getScoreType();
        // users must exist before initFootHeadView hands it to the grid and before the loadData
        // response fills it.
        if (type != null && type.equals("ball")) {
            users = new ArrayList<User>();
            // Manual adding is hidden in ball mode because the list comes from the event's
            // registrations.
            titleComplete.setVisibility(View.GONE);
            initFootHeadView();
            initFootView();
            loadData(1);
            adapter = new TeamIndexMemberAdapter(getActivity(), uLists,
                    dataManager);
            adapter.setIsSelect(true);
        } else {
            initHeadView();
            initFootView();
            titleComplete.setVisibility(View.VISIBLE);
            dataManager.setViewRightIcon(titleComplete, R.drawable.add);
            // The list starts with the logged-in user, already selected and with order 1, so
            // toPage includes that user without a tap.
            uLists.add(addUser());
            adapter = new TeamIndexMemberAdapter(getActivity(), uLists,
                    dataManager);
            adapter.setIsSelect(false);
        }
        titleBar.setText(R.string.team_member_golfer);
        mListView.setAdapter(adapter);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });
        // A manually added player comes back through the base refreshFriendData, which appends it
        // and resorts uLists.
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataManager.toPageActivityResult(getActivity(),
                        ManualAddActivity.class.getName());
            }
        });
        // initFootView has already attached the base listener to confirmApply; this replaces it,
        // so the button runs this class's toPage instead of toInvit or the base toPage.
        if (confirmApply != null) {
            confirmApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPage();
                }
            });
        }
    }

    /**
     * 获取球局报名列表
     */
    private void loadData(final int page) {
        HttpRequest.getActRegistLists(getActivity(), dataManager, volly,
                new DefaultListener() {

                    @Override
                    public void onResponse(JSONObject result) {
                        super.onResponse(result);
                        try {
                            String str = result.getString("result");
                            ArrayList<TeamInvit> lists = (ArrayList<TeamInvit>) JSON
                                    .parseArray(str, TeamInvit.class);
                            // Both lists are cleared before refilling, so a repeated call does not
                            // leave duplicates. The page argument is passed to the request
                            // unchanged.
                            uLists.clear();
                            users.clear();
                            // 已上传成绩的放入底部网格，其余放入列表
                            for (TeamInvit teamInvit : lists) {
                                // Example: three registrations with statuses FINISH, another value
                                // and FINISH put two players in the grid and one in the list.
                                if (teamInvit.getUploadAchievementStatus().equals("FINISH")) {
                                    users.add(teamInvit.getParticipant());
                                } else {
                                    uLists.add(teamInvit.getParticipant());
                                }
                            }
                            adapter.updateAdapter(uLists);
                            // The grid gets the same size and count arguments as in
                            // initFootHeadView, so it redraws with the new users.
                            gridLayout.setParam(dataManager, users,
                                    getResources().getDimensionPixelSize(
                                            R.dimen.height_24), 5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, dataManager.getNear().getActId(), page);
    }

    private void initFootHeadView() {
        // The grid is built before any data arrives, with the still-empty users list, and this
        // activity is its listener, so grid taps reach toDetail.
        View footView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xlistview_team_score_member_foot, null);
        gridLayout = (ActGridLayout) footView.findViewById(R.id.gridView);
        gridLayout.setListener(this);
        gridLayout.setAction(null);
        gridLayout.setParam(dataManager, users,
                getResources().getDimensionPixelSize(R.dimen.height_24), 5);
        mListView.addFooterView(footView);
    }

    /**
     * 当前登录用户
     */
    private User addUser() {
        User user = new User();
        // Id, name and picture url come from dataManager temp data; Integer.parseInt throws if the
        // stored id is not a number.
        user.setId(Integer.parseInt(dataManager.readTempData("id")));
        user.setRemarkName(dataManager.readTempData("username"));
        user.getMainPicture().setUrl_280_280(
                dataManager.readTempData("url"));
        user.setSelect(true);
        user.setOrder(1);
        return user;
    }

    private void toPage() {
        // Golfers left from an earlier round are cleared first, so only this selection is passed
        // on.
        dataManager.getNear().getGolfers().clear();
        ArrayList<Golfer> golfers = new ArrayList<Golfer>();
        String id = dataManager.readTempData("id");
        boolean isUserFlag = false;
        for (int i = 0; i < uLists.size(); i++) {
            // Rows with id -1 never become golfers, even when selected. Example: selected ids 5
            // (the logged-in user) and 12 plus an unselected 8 give two golfers, and share is set
            // to true.
            if (uLists.get(i).isSelect() && uLists.get(i).getId() != -1) {
                Golfer golfer = new Golfer();
                Contact contacts = new Contact();
                contacts.setMember(uLists.get(i));
                golfer.setContact(contacts);
                golfers.add(golfer);
                if (id.equals(uLists.get(i).getId() + "") && !isUserFlag) {
                    isUserFlag = true;
                }
            }
        }
        // With nothing selected the user only sees a toast and stays on this screen.
        if (golfers.size() == 0) {
            dataManager.showToast(getActivity(), null,
                    R.string.team_select_golfer);
        } else {
            dataManager.getNear().setGolfers(golfers);
            dataManager.getNear().setShare(isUserFlag);
            // "add" resets the history flag in temp data and zeroes the new golfers' scores before
            // opening the score card. "photo" opens photo entry. Any other action returns to the
            // caller with a result.
            if (action.equals("add")) {
                HashMap<String, String> temp = new HashMap<String, String>();
                temp.put("isHostory", "false");
                dataManager.saveTempData(temp);
                cleanData();
                dataManager.toPageActivityResult(getActivity(),
                        MyScoreCardActivity.class.getName(), null, null);
            } else if (action.equals("photo")) {
                dataManager.toPageActivityResult(getActivity(),
                        ScorePhotoAddActivity.class.getName(), null, null);
            } else {
                dataManager.toFinishActivityResult(getActivity());
            }
        }
    }

    // 清空数据
    private void cleanData() {
        // Resets the golfers just stored in dataManager: totals go to 0 and, for each of 18 holes,
        // score, putts and running totals go to 0 and handicaps to -10. It must run after
        // setGolfers, or it would act on the list cleared at the start of toPage.
        for (int i = 0; i < dataManager.getNear().getGolfers().size(); i++) {
            Golfer golfer = dataManager.getNear().getGolfers().get(i);
            golfer.setTotalScores(0);
            golfer.setTotalPutts(0);
            golfer.setTotalHandicap(0);
            for (int j = 0; j < 18; j++) {
                golfer.getScoreI()[j] = 0;
                golfer.getPutt()[j] = 0;
                golfer.getHandicaps()[j] = -10;
                golfer.getTotalHandicaps()[j] = 0;
            }
        }
    }

    /**
     * Every base call to overLoadData does nothing here, so teamAdd keeps the visibility it was
     * inflated with.
     */
    @Override
    protected void overLoadData() {

    }

    /**
     * The lifecycle hooks only log under TAG after the framework call.
     */
    @Override
    protected void onStart() {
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
    protected void finishData(Intent data) {
        // Runs the base handling, then closes this screen with result code 24, the same code the
        // base uses for its share, cancel and execution exits.
        super.finishData(data);
        dataManager.toFinishActivityResult(getActivity(), 24);
    }

    /**
     * The other grid callbacks do nothing here; only toDetail acts.
     */
    @Override
    public void execution(int position, boolean isFrame) {

    }

    @Override
    public void invitation(int position) {

    }

    @Override
    public void refuse(int position, boolean isFrame) {

    }

    @Override
    public void delete(int position) {

    }

    @Override
    public void toDetail(int position) {
        toPageDetail(position);
    }

    private void toPageDetail(int position) {
        // position indexes users, the grid's list, not uLists. The user goes into the bundle under
        // "user" and its name again under "username".
        User user = users.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putSerializable("username", user.getRemarkName());
        dataManager.toPageActivity(getActivity(),
                GolferDetailActivity.class.getName(), "", bundle);
    }

}
