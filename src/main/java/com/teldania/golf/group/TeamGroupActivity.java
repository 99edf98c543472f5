/*
 * Screen for arranging a team event's golfers into groups by dragging between a list and a grid.
 * The TeamBall, optional title, optional teams list and league flag arrive in the intent.
 * TeamGroupController holds the data and the drag, long-click and delete logic, while the activity
 * forwards its listener callbacks to it. Golfers are added on GroupMemberActivity, and the golfers
 * returned in refreshData go to controller.groupInvte. One-time guide images are shown unless a
 * matching temp-data flag reads "true", and execution(Object) records those flags.
 */
package com.teldania.golf.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamGridGroupAdapter;
import com.teldania.golf.adapter.team.TeamListGroupAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.group.controller.TeamGroupController;
import com.teldania.golf.group.listener.TeamGroupListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.GuideListener;
import com.teldania.golf.listener.MoveListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.member.GroupMemberActivity;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.MGridView;
import com.teldania.golf.widget.MListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamGroupActivity extends BaseActivity implements MoveListener, ExecutionListener, GuideListener, TeamGroupListener {
    public static final String TAG = "TeamGroupActivity";

    private TeamGroupController controller;
    private TextView add;
    private TextView delete;
    private MListView listView;
    private MGridView gridView;
    private Button submit;
    private TeamListGroupAdapter adapter;
    private TeamGridGroupAdapter gAdapter;

    private TeamBall teamBall;
    private String title;
    private String action;
    /**
     * Present only when the caller supplied "teams". With two or more entries, adding golfers
     * first asks which of the first two teams to use.
     */
    private ArrayList<Team> teams;
    /**
     * Set once golfers come back from the member screen. Back then calls cometoActivity instead of
     * only finishing.
     */
    private boolean isRefresh;
    private boolean isLeague;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_group);
        initBar();
        initData();
        initView();
        // The step-1 guide shows until the "team_one_create_group" flag is saved as "true", which
        // execution(Object) does for step 1.
        if (!dataManager.readTempData("team_one_create_group").equals("true")) {
            addGuideImage(dataManager, R.drawable.group_step_2, this, 1);
        }
        // Runs after initView because the controller needs the adapters and views handed to it
        // there.
        controller.getEditGroup();
    }

    private void initData() {
        controller = new TeamGroupController(this, dataManager);
        // The action decides create mode. It is compared with equals below, so the launching
        // intent must set an action, as GroupAddActivity does with "CREATE".
        action = this.getIntent().getAction();
        Bundle bundle = this.getIntent().getExtras();
        teamBall = (TeamBall) bundle.get("act");
        title = (String) bundle.get("title");
        teams = (ArrayList<Team>) bundle.get("teams");
        isLeague = bundle.getBoolean("isLeague");
        // The controller gets the event before setCreateData so create mode works on it.
        controller.setTeamEvent(teamBall);
        controller.setListener(this);
        if (action.equals("CREATE")) {
            controller.setCreateData();
        }
    }

    private void initView() {
        add = (TextView) getActivity().findViewById(R.id.add);
        delete = (TextView) getActivity().findViewById(R.id.delete);
        submit = (Button) getActivity().findViewById(R.id.submit);
        listView = (MListView) getActivity().findViewById(R.id.listView);
        gridView = (MGridView) getActivity().findViewById(R.id.gridView);
        if (title != null) {
            titleBar.setText(title);
        } else {
            titleBar.setText(R.string.team_group_title);
        }
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, 0);
        titleComplete.setText(R.string.edit);

        listView.setScroll(true);
        gridView.setScroll(true);
        // Appends the result of controller.addGroup to the grid's list before the grid adapter
        // wraps that same list.
        controller.getContentLists().add(controller.addGroup());

        adapter = new TeamListGroupAdapter(getActivity(), controller.getLlists(), dataManager);
        // The list adapter is given the counts of ungrouped and unavailable participants taken
        // from the controller.
        adapter.setSize(controller.getUnGroupLists().size(), controller.getUnAvailableParticipants().size());
        adapter.setListener(this);
        listView.setAdapter(adapter);

        gAdapter = new TeamGridGroupAdapter(getActivity(), controller.getContentLists(), dataManager, gridView);
        // This activity serves as the grid adapter's listener in both roles it takes.
        gAdapter.setListener(this, this);
        gridView.setAdapter(gAdapter);
        // The controller keeps both adapters and views so its move and long-click handling can
        // update them directly.
        controller.setGroupView(adapter, gAdapter, listView, gridView);
        controller.setDeleteView(delete);

        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isRefresh) {
                    cometoActivity();
                } else {
                    AppUtil.toFinish(getActivity());
                }
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button's label doubles as its state. While it reads "edit", a tap turns on
                // the grid's clean mode and relabels it "complete", and the next tap reverses
                // this.
                String title = titleComplete.getText().toString();
                if (title.equals(getString(R.string.edit))) {
                    gAdapter.setIsClean(true);
                    titleComplete.setText(R.string.complete);
                } else {
                    gAdapter.setIsClean(false);
                    titleComplete.setText(R.string.edit);
                }
                gAdapter.notifyDataSetChanged();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                controller.showDialog();// 展示弹出框
            }
        });

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (teams != null && teams.size() > 1) {
                    selectTeam();
                } else {
                    addGolfers();
                }

            }
        });

    }

    // 添加球员
    private void addGolfers() {
        Bundle bundle = getBundle(null);
        gotoActivity(GroupMemberActivity.class, "member", bundle, true);
    }

    // 选择创建邀请的队伍
    private void selectTeam() {
        final Team teamA = teams.get(0);
        final Team teamB = teams.get(1);
        selectTeamDialog(teamA, teamB);

    }

    // 弹出选择对话框
    private void selectTeamDialog(final Team teamA, final Team teamB) {
        ShowDialog.createSettingDialog(getActivity(), teamA.getTeamName(), teamB.getTeamName(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String result) {
                super.setPositiveAction(result);
                Bundle bundle = getBundle(teamA);
                gotoActivity(GroupMemberActivity.class, "member", bundle, true);
            }

            @Override
            public void setOtherAction(String result) {
                super.setOtherAction(result);
                Bundle bundle = getBundle(teamB);
                gotoActivity(GroupMemberActivity.class, "member", bundle, true);
            }
        });
    }

    // 组装方法
    private Bundle getBundle(Team team) {
        // Writes the controller's current members into the shared teamBall and sets its relation
        // to "DEFAULT" before each trip to the member screen.
        teamBall.setParticipants(controller.getMembers());
        teamBall.setTeamEventRelation("DEFAULT");
        Bundle bundle = new Bundle();
        bundle.putParcelable("act", teamBall);
        bundle.putBoolean("isCheck", true);
        bundle.putBoolean("isLeague", isLeague);
        // With no team chosen, the "team" key is omitted entirely rather than stored as null.
        if (team != null) {
            bundle.putParcelable("team", team);
        }
        return bundle;

    }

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
    public boolean move(String position, View v, MotionEvent ev, boolean isGrid, ImageView image) {
        return controller.move(position, v, ev, isGrid, image);
    }

    @Override
    public void startView(final View v) {
        // A background thread waits 200 ms and then posts message 1 carrying the view. updateData
        // later casts msg.obj back to that view and makes it visible.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                dataManager.sendMesage(mHandler, 1, v);
            };
        }.start();

    }

    @Override
    public void addGuideImage(int resId, int value) {
        addGuideImage(dataManager, resId, this, value);
    }

    @Override
    protected void updateData(Message msg) {
        super.updateData(msg);
        View view = (View) msg.obj;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean longClick(String action, View view, boolean isMove) {
        return controller.longClick(action, view, isMove);
    }

    @Override
    public void clean(int position) {
        controller.deleteGroupDialog(position);
    }

    @Override
    public void execution(String value) {
        // Shows the step-0 drag guide until "team_one_drag_group" is saved. It then asks the
        // controller to add a group and refresh.
        if (!dataManager.readTempData("team_one_drag_group").equals("true")) {
            addGuideImage(dataManager, R.drawable.group_step_1, this, 0);
        }
        controller.addAndRefreshGroup();
    }

    @Override
    public void execution(Object object) {
        // The step values match those passed to addGuideImage here: 0 for dragging, 1 for
        // creating, 2 for cancelling. Each step saves its flag as "true" so that guide is not
        // shown again. Any other value saves an empty map.
        int step = (Integer) object;
        HashMap<String, String> params = new HashMap<String, String>();
        if (step == 0) {
            params.put("team_one_drag_group", "true");
        } else if (step == 1) {
            params.put("team_one_create_group", "true");
        } else if (step == 2) {
            params.put("team_one_cancel_group", "true");
        }
        dataManager.saveTempData(params);

    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        // Marks that golfers were returned, so back takes the cometoActivity path. The raw
        // "teamGroupUsers" list is then handed to the controller as is.
        isRefresh = true;
        Bundle bundle = data.getExtras();
        ArrayList users = (ArrayList) bundle.get("teamGroupUsers");
        controller.groupInvte(users);
    }

}
