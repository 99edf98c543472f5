/*
 * Shows the groups of one team event, passed as a TeamBall under the "act" extra, and lets the
 * user share them. onCreate wires an empty adapter first, then loadData fetches the groups for the
 * event's id through HttpRequest.getGroupLists. Each parsed group is given a four-seat user list
 * in which placeholders are overwritten by participants, after which the adapter is updated and an
 * empty-state image and text are toggled. The share button does nothing until teamGroupDetail has
 * been loaded, and onActivityResult hands results to the sharing controller's SSO handler.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamGridGroupDetailAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.model.team.TeamGroupDetail;
import com.teldania.golf.model.team.TeamGroupUser;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.widget.MGridView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamGroupDetailActivity extends HeadActivity {

    public static final String TAG = "TeamGroupDetailActivity";

    private MGridView gridView;

    /**
     * Starts on an empty list; loadData later passes the parsed groups in through updateAdapter.
     */
    private TeamGridGroupDetailAdapter gAdapter;

    private ArrayList<TeamGroup> lists;

    private TeamBall teamBall;

    /**
     * Null until the first response arrives; the share click checks it.
     */
    private TeamGroupDetail teamGroupDetail;

    /**
     * Decoded only when sharing without a picture; recycled in onDestroy.
     */
    private Bitmap bitmap;

    private ShareUtil shareUtil;

    private TextView content;

    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_group_detail);
        initBar();
        initData();
        initView();
        loadData();
    }

    private void initData() {
        teamBall = (TeamBall) getIntent().getExtras().get("act");
        // Also used by onActivityResult to reach the SSO handler, so it must exist before any
        // result arrives.
        shareUtil = ShareUtil.getInstance(getActivity(), dataManager);
    }

    private void initView() {
        image = (ImageView) getActivity().findViewById(R.id.image);
        content = (TextView) getActivity().findViewById(R.id.content);
        gridView = (MGridView) getActivity().findViewById(R.id.gridView);
        titleBar.setText(R.string.team_group_detail_title);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, R.drawable.act_share);

        gridView.setScroll(true);
        lists = new ArrayList<TeamGroup>();
        gAdapter = new TeamGridGroupDetailAdapter(getActivity(), lists, dataManager);
        gridView.setAdapter(gAdapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提示分享
                if (teamGroupDetail != null) {
                    String imageUrl = null;
                    // Uses the first picture's 280x280 URL when the event has pictures.
                    if (teamBall.getPictures().size() > 0) {
                        imageUrl = teamBall.getPictures().get(0).getUrl_280_280();
                    }

                    // The share title is the event title plus the screen title, and it doubles as
                    // the share text.
                    String title = teamBall.getTitle() + getString(R.string.team_group_detail_title);
                    String targetUrl = teamGroupDetail.getGroupShareLink();

                    String content = title;
                    if (imageUrl != null && !imageUrl.equals("")) {
                        shareUtil.showDialog(getActivity(), imageUrl, content, targetUrl, title,
                                null);
                    } else {
                        // Without an image URL, the launcher icon is decoded and shared as a
                        // bitmap.
                        bitmap = BitmapFactory.decodeResource(getActivity().getResources(),
                                R.drawable.ic_launcher);
                        shareUtil.showDialog(getActivity(), bitmap, content, targetUrl, title, null);
                    }
                }
            }
        });
    }

    private void loadData() {
        HttpRequest.getGroupLists(getActivity(), dataManager, volly, new DefaultListener() {

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String result = response.getString("result");
                    teamGroupDetail = JSON.parseObject(result, TeamGroupDetail.class);

                    // Each group's users list starts with four placeholder seats. Every
                    // participant then replaces the placeholder at its own number. For example,
                    // one participant with number 1 gives placeholder, participant, placeholder,
                    // placeholder. number must lie between 0 and 3.
                    for (int i = 0; i < teamGroupDetail.getGolfPartyGroups().size(); i++) {
                        TeamGroup teamGroup = teamGroupDetail.getGolfPartyGroups().get(i);
                        ArrayList<User> users = new ArrayList<User>();
                        // 先设置成默认的用户
                        users.addAll(addNewUser());
                        for (int j = 0; j < teamGroup.getGolfPartyUsers().size(); j++) {
                            TeamGroupUser gU = teamGroup.getGolfPartyUsers().get(j);
                            User user = gU.getParticipant();
                            int number = gU.getNumber();
                            // A participant with a non-zero id is marked selected; one with id 0
                            // only gets the default seat name.
                            if (user.getId() != 0) {
                                user.setSelect(true);
                            } else {
                                user.setEventRemarkName(getString(R.string.team_group_default_name));
                            }
                            users.set(number, user);
                        }
                        // Each group keeps its own four-entry list, read later by the adapter.
                        teamGroup.setUsers(users);
                    }

                    lists = teamGroupDetail.getGolfPartyGroups();
                    // No groups shows the no_info image and the no_team_group_tip text.
                    if (lists.size() == 0) {
                        image.setImageResource(R.drawable.no_info);
                        content.setText(R.string.no_team_group_tip);
                    } else {
                        // With groups present, the empty-state image and text are cleared.
                        image.setImageDrawable(null);
                        content.setText("");
                    }
                    gAdapter.updateAdapter(lists);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, teamBall.getId());
    }

    /**
     * 添加一些空用户
     */
    private ArrayList<User> addNewUser() {
        ArrayList<User> users = new ArrayList<User>();
        // Builds four fresh User objects on each call, so groups never share placeholder
        // instances.
        for (int j = 0; j < 4; j++) {
            User user = new User();
            user.setEventRemarkName(getString(R.string.team_group_default_name));
            // 先设置成默认的用户
            user.setSelect(false);
            users.add(user);
        }
        return users;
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
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = shareUtil.getmController().getConfig()
                .getSsoHandler(requestCode);
        // Forwards the result only when the sharing controller has an SSO handler for this request
        // code.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
