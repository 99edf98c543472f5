/*
 * Screen for editing the titles held by one team member: it loads the team's titles, pre-marks
 * those the member already has, and saves the checked ones. The member is
 * team.getTeamMembers().get(pos), taken from the intent extras. A list footer opens
 * TeamIndexManagerAddActivity, and refreshData appends the title it returns. Long-pressing a
 * custom "OTHER" title offers deletion. The complete button checks the selection count against the
 * duty and posts it, and back finishes with code 22 only after a deletion.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexManagerSettingAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.OnLongListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录管理~俱乐部成员职位设置
 *
 */
public class TeamIndexManagerSettingActivity extends HeadActivity implements Const, OnLongListener {

    public static final String TAG = "TeamIndexManagerSettingActivity";


    private ListView mListView;
    private Team team;
    /**
     * Index of the edited member within team.getTeamMembers(); used to pre-mark held titles and to
     * pick the user whose titles are saved.
     */
    private int pos;
    /**
     * Passed to the adapter and checked in showDialog; "BUILDER" lowers the selection limit from
     * four to three.
     */
    private String duty;
    private TeamIndexManagerSettingAdapter adapter;
    private ArrayList<TeamTitles> lists;
    /**
     * Set after a successful deletion, so back finishes with result code 22 instead of a plain
     * finish.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_index_detail);
        initBar();
        initData();
        initView();
        loadData();
    }

    private void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            team = (Team) b.get("team");
            pos = b.getInt("pos");
            duty = b.getString("duty");
        }
        lists = new ArrayList<TeamTitles>();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.xListView);
        titleBar.setText(R.string.menu_left_5);
        titleComplete.setVisibility(View.VISIBLE);
        // The footer is added before setAdapter, an order that older ListView implementations
        // require.
        initFootView();
        adapter = new TeamIndexManagerSettingAdapter(getActivity(), lists, dataManager);
        // This activity is the adapter's long-press listener, so onLong receives positions into
        // lists.
        adapter.setListener(this, duty);
        mListView.setAdapter(adapter);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRefresh) {
                    dataManager.toFinishActivityResult(getActivity(), 22);
                } else {
                    AppUtil.toFinish(getActivity());
                }
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDeleteDialog(final int position) {
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                removeTitle(position);
            }
        }, R.string.team_manager_is_delete);
    }

    private void removeTitle(final int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        // position indexes lists, which at this point is the same list the adapter was last
        // updated with.
        params.put("titleId", String.valueOf(lists.get(position).getId()));
        volly.setProgress(true);
        volly.httpPost("/team/removeTitle", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // The item is removed locally only after the server responds, so a failed request
                // leaves the list unchanged.
                lists.remove(position);
                adapter.updateAdapter(lists);
                dataManager.showToast(getActivity(), null, R.string.delete_success);
                isRefresh = true;//删除自定义的titles需要刷新本页面 好直接刷新其他的页面
            }
        });
    }

    private void initFootView() {
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_manager_add, null);
        TextView tvTitle = (TextView) footView.findViewById(R.id.tv_title);
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", team);
                // Started for a result; the title created there arrives back through refreshData.
                dataManager.toPageActivityResult(getActivity(), TeamIndexManagerAddActivity.class.getName(), null, bundle);
            }
        });
        mListView.addFooterView(footView);
    }

    private void loadData() {
        HttpRequest.getTeamTitle(getActivity(), dataManager, volly, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String result = response.getString("result");
                    ArrayList<TeamTitles> list = (ArrayList<TeamTitles>) JSON.parseArray(result, TeamTitles.class);
                    for (int i = 0; i < list.size(); i++) {
                        // Compares every fetched title with every title the member holds by id,
                        // and marks the matches selected so the adapter shows them checked.
                        for (TeamTitles title : team.getTeamMembers().get(pos).getTitles()) {
                            if (title.getId() == list.get(i).getId()) {
                                list.get(i).setSelect(true);
                            }
                        }
                    }
                    // lists is replaced by the parsed list, and the adapter is given the new
                    // instance so later deletions and additions act on it.
                    lists = list;
                    adapter.updateAdapter(lists);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, String.valueOf(team.getId()));
    }

    private void showDialog() {
        ArrayList<TeamTitles> titles = new ArrayList<TeamTitles>();
        int size = 0;
        // Selection is read from the adapter's own list, since the adapter holds the checked state
        // the user toggled.
        for (int i = 0; i < adapter.getLists().size(); i++) {
            if (adapter.getLists().get(i).isSelect()) {
                titles.add(adapter.getLists().get(i));
                size++;
            }
        }
        // BUILDER 最多选三个
        if (duty != null && duty.equals("BUILDER")) {
            if (size > 3) {
                dataManager.showToast(R.string.team_create_duty_size_error);
                return;
            }
        }
        // 其他最多选四个
        if (size > 4) {
            dataManager.showToast(R.string.team_duty_size_error);
            return;
        }
        User user = team.getTeamMembers().get(pos).getMember();
        // titles is the full checked set, and the same set is returned under "titles" once the
        // server accepts it.
        HttpRequest.editTeamTitle(getActivity(), dataManager, team, user, titles, volly, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                Bundle bundle = new Bundle();
                bundle.putSerializable("titles", titles);
                dataManager.toFinishActivityResult(getActivity(), bundle);
            }
        });
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        // Expects the "teamTitles" extra sent by the add screen; the new title is appended and
        // shown unselected unless its flag says otherwise.
        TeamTitles teamTitles = (TeamTitles) data.getExtras().get("teamTitles");
        lists.add(teamTitles);
        adapter.updateAdapter(lists);
    }

    //--------------------------------------------------------activity生命周期------------------------------------------------------------//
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
    public boolean onLong(int position) {
        //OTHER为动态添加的 可删除
        if (!lists.get(position).getTitle().equals("OTHER")) {
            return true;
        }
        showDeleteDialog(position);
        return false;
    }

}
