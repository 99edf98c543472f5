/*
 * Shows one team, received as a serialized Team under the launching intent's "team" extra, and
 * routes the user to its chat, photo, pay, management and member screens. onCreate reads the
 * intent before building views, because overLoadData and the member sizing in initView both read
 * the team field. overLoadData fills the texts, the logo and the quit button's label and
 * visibility from that field. refreshData fetches the team again from "/team/loadTeam", replaces
 * the field and repeats the same fill and sizing steps. The quit button's label later decides
 * whether confirming calls the quit or the dismiss endpoint.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.team.pay.TeamPayListActivity;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.MyImageView;
import com.teldania.golf.widget.TeamGridLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ExecutionListener only so it can register itself with the member grid; its execution
 * callback has an empty body.
 */
public class TeamDetailActivity extends HeadActivity implements Const, ExecutionListener {

    public static final String TAG = "TeamDetailActivity";

    /**
     * Replaced as a whole on each reload; every click listener reads this field when clicked, so
     * it always sees the most recently loaded team.
     */
    private Team team;

    private TextView tvManager;
    private TextView tvMore;

    private ImageView ivImage;

    private TextView tvTeamname;
    private TextView tvTeamIntroduContent;

    private TextView tvRemark;

    private TextView length;

    private Button quit;

    private TeamGridLayout teamGridview;

    private Bitmap bitmap;

    private TextView actShare;
    private TextView actScore;
    private TextView actChat;

    /**
     * Intent action; the value "INVATION" hides the quit button in overLoadData.
     */
    private String action;

    /**
     * Holds pixels from getDimensionPixelSize, kept so loadDataDetail can repeat the strip width
     * calculation with the same base size.
     */
    private int widthDp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_detail);
        initBar();
        // initData must run first, since initView dereferences team through overLoadData and the
        // member list.
        initData();
        initView();
    }

    private void initData() {
        Bundle b = getIntent().getExtras();
        action = getIntent().getAction();
        // The launching intent must carry a Team under "team"; every other method of this screen
        // reads it.
        team = (Team) b.get("team");
    }

    private void initView() {

        titleBar.setText(R.string.team_name_title);
        quit = (Button) findViewById(R.id.quit);
        actShare = (TextView) findViewById(R.id.act_share);
        actScore = (TextView) findViewById(R.id.act_score);
        actChat = (TextView) findViewById(R.id.act_chat);

        ivImage = (MyImageView) findViewById(R.id.iv_userphoto);
        tvTeamname = (TextView) findViewById(R.id.tv_teamname);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvManager = (TextView) findViewById(R.id.tv_manager);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvTeamIntroduContent = (TextView) findViewById(R.id.tv_team_introdu_content);
        teamGridview = (TeamGridLayout) findViewById(R.id.grid);
        length = (TextView) findViewById(R.id.length);
        TextView topLine = (TextView) findViewById(R.id.top_line);
        topLine.setVisibility(View.GONE);
        titleBar.setFocusable(true);
        titleBar.setFocusableInTouchMode(true);

        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, R.drawable.team_config);

        // Fills texts from team before the member strip is sized and the grid is given its data.
        overLoadData();
        widthDp = getResources().getDimensionPixelSize(R.dimen.height_24);
        // The strip is two thirds of widthDp plus one getWidth(5, widthDp) per member, with
        // integer division; for widthDp 72 and three members of width 60 that is 72/3*2 = 48 plus
        // 180, so 228.
        int width = getWidth(5, widthDp);
        int dWidth = width * team.getTeamMembers().size();
        ImageUtil.resetViewSize(length, widthDp / 3 * 2 + dWidth, 0);
        teamGridview.setListener(this);
        // The grid gets the member list, the pixel size of height_17 and the member count;
        // loadDataDetail repeats this call after a reload.
        teamGridview.setParam(dataManager, team.getTeamMembers(), getResources()
                .getDimensionPixelSize(R.dimen.height_17), team.getTeamMembers().size());

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a team group or its HuanxinGroupId a toast is shown instead of opening
                // ChatActivity.
                if (team.getTeamGroup() == null || team.getTeamGroup().getHuanxinGroupId() == null) {
                    dataManager.showToast(R.string.act_no_create_group);
                } else {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
                    intent.putExtra("groupId", team.getTeamGroup().getHuanxinGroupId());
                    intent.putExtra("groupName", team.getTeamGroup().getName());
                    intent.putExtra("position", "act");
                    intent.putExtras(bundle);
                    // Opens the group chat in group mode, passing the group's id and name and the
                    // position tag "act".
                    startActivityForResult(intent, 0);
                }
            }
        });
        actScore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", team);
                dataManager.toPageActivityResult(getActivity(), TeamPhotoActivity.class.getName(),
                        null, bundle);
            }
        });

        actChat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", team);
                // Unlike the other child screens, the pay list is opened with toPageActivity
                // rather than toPageActivityResult.
                dataManager.toPageActivity(getActivity(), TeamPayListActivity.class.getName(),
                        null, bundle);
            }
        });


        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("team", team);
                // Opens team management with the current team.
                dataManager.toPageActivityResult(getActivity(), TeamManagerActivity.class.getName(), null, b);
            }
        });

        tvMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("team", team);
                // The member count label opens the invitation list for this team.
                dataManager.toPageActivityResult(getActivity(), TeamInvitListsActivity.class.getName(), null, b);
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断当前按钮是否是删除球队
                final String text = quit.getText().toString();
                // The label set in overLoadData stands for the user's role: delete_team means the
                // duty is BUILDER, so showDialog(false) leads to dismissal; any other label leads
                // to quitting.
                if (text.equals(getString(R.string.delete_team))) {
                    showDialog(false);
                } else {
                    showDialog(true);
                }
            }

        });
    }

    /**
     * 弹出对话框
     */
    private void showDialog(final boolean isTeam) {
        // isTeam true means quit and picks is_quit_team; false means dismiss and picks
        // is_delete_team.
        int msg;
        if (isTeam)
            msg = R.string.is_quit_team;
        else
            msg = R.string.is_delete_team;
        // 提示退出球队
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            public void setPositiveAction(String tag) {
                super.setPositiveAction(tag);
                // The request goes out only after the positive button is pressed; cancelling sends
                // nothing.
                quitTeam(isTeam);
            }
        }, msg);
    }

    /**
     * 退出或解散球队
     */
    private void quitTeam(final boolean isTeam) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The team id is sent as a string form parameter.
        params.put("teamId", "" + team.getId());

        String url;
        if (isTeam)
            url = "/team/quitTeam";
        else
            url = "/team/dismissTeam";
        // Shows a progress indicator for this request, unlike the silent reload in loadDataDetail.
        volly.setProgress(true);
        volly.httpPost(url, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                int msg;
                if (isTeam)
                    msg = R.string.quit_team_success;
                else
                    msg = R.string.delete_team_success;
                dataManager.showToast(getActivity(), new ShowDialogListener() {
                    public void setPositiveAction(String tag) {
                        super.setPositiveAction(tag);
                        // The screen finishes with a result only after the user acknowledges the
                        // success message.
                        dataManager.toFinishActivityResult(getActivity());
                    }
                }, msg);
            }
        });

    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        // Fetches the team again by the id of the team currently held.
        loadDataDetail(team.getId());
    }

    private void overLoadData() {

        actShare.setText(R.string.group_chat);
        dataManager.setViewTopIcon(actShare, R.drawable.team_chat);
        actScore.setText(R.string.team_photo);
        dataManager.setViewTopIcon(actScore, R.drawable.team_photo);
        actChat.setText(R.string.team_pay);
        dataManager.setViewTopIcon(actChat, R.drawable.team_pay);

        tvTeamname.setText(team.getTeamName());
        // An empty description shows the team_intr text instead.
        if (team.getTeamDesc().equals("")) {
            tvTeamIntroduContent.setText(R.string.team_intr);
        } else {
            tvTeamIntroduContent.setText(team.getTeamDesc());
        }

        tvRemark.setText("" + team.getTeamBuilder().getRemarkName());
        tvManager.setText(R.string.team_builder);
        // Builds the member count label; 12 members give "12 " followed by the ren string.
        StringBuffer sb = new StringBuffer();
        sb.append(team.getCountMember());
        sb.append(" ");
        sb.append(getString(R.string.ren));
        tvMore.setText(sb.toString());

        String url = "";
        // The logo is loaded by URL only when a non-empty raw picture URL exists; otherwise
        // act_default is shown.
        if (team.getTeamLogo() != null
                && team.getTeamLogo().getRawPicAccessUrl() != null) {
            url = team.getTeamLogo().getRawPicAccessUrl();
        }
        if (url != null && !url.equals("")) {
            ImageLoader.getInstance().displayImage(url, ivImage);
        } else {
            ivImage.setImageResource(R.drawable.act_default);
        }
        // Only duty "BUILDER" gets the delete label; the quit button's click handler reads this
        // label.
        if (team.getDuty().equals("BUILDER")) {
            quit.setText(R.string.delete_team);
        } else {
            quit.setText(R.string.quit_team);
        }
        // A null action or any value but "INVATION" keeps the button visible.
        if (action != null && action.equals("INVATION")) {
            quit.setVisibility(View.GONE);
        } else {
            quit.setVisibility(View.VISIBLE);
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("duty", team.getDuty());
        // Stores the current duty through dataManager on every fill, so it follows each reload.
        dataManager.saveTempData(params);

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
        ivImage.destroyDrawingCache();
        ivImage = null;
        tvMore = null;
        teamGridview = null;
        // The bitmap is recycled only when present and not already recycled, so a repeated call
        // never recycles twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void execution(String tag) {
    }

    private void loadDataDetail(int nearId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("teamId", nearId);
        // Reloads without a progress indicator.
        volly.setProgress(false);
        String url = "/team/loadTeam";
        volly.httpGet(url, false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String result = response.getString("result");
                    // Replaces the team, then repeats the label fill and initView's sizing with
                    // the new member count.
                    team = JSON.parseObject(result, Team.class);
                    overLoadData();
                    int width = getWidth(5, widthDp);
                    int dWidth = width * team.getTeamMembers().size();
                    ImageUtil.resetViewSize(length, widthDp / 3 * 2 + dWidth, 0);
                    teamGridview.setParam(dataManager, team.getTeamMembers(), getResources()
                            .getDimensionPixelSize(R.dimen.height_17), team.getTeamMembers().size());
                } catch (JSONException e) {
                    // If "result" is missing, the stack trace is printed and the previous team
                    // stays on screen.
                    e.printStackTrace();
                }
            }
        });
    }
}
