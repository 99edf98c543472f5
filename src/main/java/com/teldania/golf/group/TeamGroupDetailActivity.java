/*
 * Read-only view of a team event's groups with a share action. The TeamBall from the intent goes
 * to TeamGroupDetailController, which loads the groups and fills the grid, image and text views it
 * is given. Sharing works only once the controller has a detail. It uses the event's first picture
 * URL, or else a decoded launcher bitmap that is kept so onDestroy can recycle it. Activity
 * results are forwarded to SocialSharedManager.
 */
package com.teldania.golf.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.teldania.common.SocialSharedManager;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamGridGroupDetailAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.group.controller.TeamGroupDetailController;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.widget.MGridView;

public class TeamGroupDetailActivity extends BaseActivity {

    private MGridView gridView;
    private TeamGridGroupDetailAdapter gAdapter;
    /**
     * Set only when sharing falls back to the launcher icon, and recycled in onDestroy.
     */
    private Bitmap bitmap;
    private TextView content;
    private ImageView image;
    private TeamBall teamBall;
    private TeamGroupDetailController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_group_detail);
        initBar();
        initData();
        initView();
        // Runs after initView, because setTeamGroupDetailView is what gives the controller the
        // views it fills.
        controller.getGroupLists();
    }

    private void initData() {
        controller = new TeamGroupDetailController(this, dataManager);
        Bundle bundle = this.getIntent().getExtras();
        teamBall = (TeamBall) bundle.get("act");
        controller.setTeamBall(teamBall);
    }

    private void initView() {
        image = (ImageView) getActivity().findViewById(R.id.image);
        content = (TextView) getActivity().findViewById(R.id.content);
        gridView = (MGridView) getActivity().findViewById(R.id.gridView);
        titleBar.setText(R.string.team_group_detail_title);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, R.drawable.act_share);

        gridView.setScroll(true);
        // Starts with no data; the controller supplies the group list once it has loaded.
        gAdapter = new TeamGridGroupDetailAdapter(getActivity(), null, dataManager);
        gridView.setAdapter(gAdapter);
        controller.setTeamGroupDetailView(gridView, gAdapter, image, content);
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TeamGroupDetailActivity.this.getActivity().finish();
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Until the group detail has loaded, a tap does nothing.
                if (controller.getTeamGroupDetail() != null) {
                    String url = null;
                    // Only the first picture's 280x280 URL is used. A null or empty URL both fall
                    // through to the bitmap branch.
                    if (teamBall.getPictures() != null && teamBall.getPictures().size() > 0) {
                        url = teamBall.getPictures().get(0).getUrl_280_280();
                    }
                    // The share title is the event title followed by the detail-screen title
                    // string, and the body is the detail's group share link.
                    String title = teamBall.getTitle() + getString(R.string.team_group_detail_title);
                    String content = controller.getTeamGroupDetail().getGroupShareLink();
                    if (url != null && !url.equals("")) {
                        SocialSharedManager.open(getActivity(), url, title, content);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
                        SocialSharedManager.open(getActivity(), bitmap, title, content);
                    }

                }
            }
        });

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
        // The isRecycled check keeps a bitmap from being recycled twice. Bitmap stays null when
        // every share used a URL.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to SocialSharedManager after the
        // base handling.
        SocialSharedManager.shareForActivityResult(getActivity(), requestCode, resultCode, data);
    }

}
