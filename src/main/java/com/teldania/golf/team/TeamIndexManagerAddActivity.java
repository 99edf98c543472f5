/*
 * Screen for creating a custom team title: it fetches a list of colour strings from the server,
 * shows them as a five-column colour grid, and posts the typed name with the selected colour.
 * onCreate runs initData, initView and then loadData, so the adapter is built on the empty list
 * that loadData later fills. The shared list and the adapter's last position together decide which
 * colour is sent. After the server responds and the user confirms the success dialog, the created
 * title is returned to the caller with result code 21.
 */
package com.teldania.golf.team;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexManagerAddAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录管理编辑添加item列表
 *
 */
public class TeamIndexManagerAddActivity extends HeadActivity implements Const {

    public static final String TAG = "TeamIndexManagerAddActivity";


    private LinearLayout layout;
    private Button nexts;
    private EditText edit;
    private GridView gridView;

    /**
     * Read from the "team" extra; only its id is used, as the "team.id" request parameter.
     */
    private Team team;
    private TeamIndexManagerAddAdapter adapter;
    /**
     * One entry per colour returned by the server, each holding only a colour; the adapter gets
     * this same instance.
     */
    private ArrayList<TeamTitles> lists;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manager_add);
        initBar();
        // initData must run before initView, because the adapter is constructed with the lists
        // reference created there.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            team = (Team) b.get("team");
        }
        // Created empty here so that loadData can append to the very list the adapter already
        // holds.
        lists = new ArrayList<TeamTitles>();
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        nexts = (Button) findViewById(R.id.nexts);
        edit = (EditText) findViewById(R.id.edit);
        gridView = (GridView) findViewById(R.id.gridView);

        titleBar.setText(R.string.team_manager_add_title);
        titleComplete.setVisibility(View.GONE);

        adapter = new TeamIndexManagerAddAdapter(getActivity(), lists, dataManager);
        gridView.setNumColumns(5);// 这是自动定义5列
        // Each cell gets a fifth of the device width, e.g. a 1080-pixel-wide device gives
        // 216-pixel columns.
        gridView.setColumnWidth(dataManager.getDeviceWidth(getActivity()) / 5);
        gridView.setAdapter(adapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });

        nexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = edit.getText().toString().trim();
                // The text is trimmed first, so input of only spaces also counts as empty and
                // shows the tip instead of being sent.
                if (title.equals("")) {
                    dataManager.showToast(getActivity(), null, R.string.team_manager_tips);
                } else if (!lists.isEmpty()) {
                    createTitle(lists.get(adapter.getLastPosition()), title);
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the tapped index as the selection and redraws the grid, so the highlight
                // moves to it and nexts sends that colour.
                adapter.setLastPosition(i);
                adapter.updateAdapter(lists);
            }
        });

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AppUtil.hideInputKeyboard(getActivity());//按下空白区隐藏键盘就OK
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so views inside the layout still
                // receive it after the keyboard is hidden.
                return false;
            }
        });
    }

    private void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        volly.setProgress(true);
        volly.httpGet("/team/loadTeamTitleColor", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String result = response.getString("result");
                    // The "result" field is a JSON array of colour strings; each one becomes a
                    // TeamTitles with only its colour set.
                    ArrayList<String> list = (ArrayList<String>) JSON.parseArray(result, String.class);
                    for (int i = 0; i < list.size(); i++) {
                        TeamTitles teamTitles = new TeamTitles();
                        teamTitles.setTitleColor(list.get(i));
                        lists.add(teamTitles);
                    }
                    adapter.updateAdapter(lists);

                } catch (JSONException e) {
                    // On a parse failure the grid stays empty, so nexts keeps doing nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    private void createTitle(TeamTitles teamTitles, String title) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("team.id", team.getId()+"");
        params.put("titleName", title);
        params.put("titleColor", teamTitles.getTitleColor());
        // "OTHER" marks a custom title; the settings screen offers deletion only for titles with
        // this value.
        params.put("title", "OTHER");
        volly.setProgress(true);
        volly.httpPost("/team/createTitle", params, new DefaultListener() {
            @Override
            public void onResponse(final JSONObject response) {
                super.onResponse(response);
                // The result is sent back only from the dialog's positive action, so the screen
                // stays open until the user confirms.
                ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
                            @Override
                            public void setPositiveAction(String name) {
                                super.setPositiveAction(name);
                                try {
                                    String result = response.getString("result");
                                    TeamTitles teamTitles = JSON.parseObject(result, TeamTitles.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("teamTitles", teamTitles);
                                    // Result code 21 carries the new title under "teamTitles", the
                                    // key the settings screen's refreshData reads.
                                    dataManager.toFinishActivityResult(getActivity(), 21, bundle);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, R.string.golf_success);
            }
        });
    }


    //--------------------------------------------------------activity生命周期------------------------------------------------------------//
    @Override
    protected void onStart() {
        // The lifecycle overrides below only log each transition under TAG and otherwise defer to
        // the base class.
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
}
