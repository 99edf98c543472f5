/*
 * Shows an event's scores as two tabs, personal total and personal net. Each tab is a
 * TeamEventPlayerFragment in a ViewPager driven by a ViewPagerIndicator. A header above them comes
 * from the TeamBall passed in the "act" extra. onCreate must inject views before initData and
 * initView, because initView reads both teamBall and the bound views. Selecting a page, or
 * returning from hole selection with result code 21, routes through refreshFragment to the current
 * tab's fragment with the comma-joined hole ids. The title button calls the controller, and its
 * updateData callback opens ScoreCalActivity.
 */
package com.teldania.golf.team.score;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.friendShip.controller.TeamFriendShipScoreController;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.team.fragment.TeamEventPlayerFragment;
import com.teldania.golf.ui.score.ScoreCalActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.tabhost.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 赛事成绩查看
 */
public class TeamEventScoreActivity extends BaseFragmentActivity implements ViewPagerIndicator.PageChangeListener, UpdateDataListener<Scores> {

    /**
     * Tab titles: index 0 is personal total and index 1 is personal net. The list size is the page
     * count, and each title is passed to its fragment's newInstance.
     */
    private List<String> mDatas;
    private FragmentPagerAdapter mAdapter;
    /**
     * Set either by getItem on first creation or by instantiateItem when the FragmentManager
     * already holds the page. refreshFragment dereferences these fields.
     */
    private TeamEventPlayerFragment personalNet, personalTotal;
    private TeamBall teamBall;
    /**
     * The currently selected tab. It starts at 0, matching setViewPager(viewPager, 0), and tells
     * onActivityResult which fragment to refresh.
     */
    private int selectPosition;
    /**
     * Null until a hole selection returns; after that it holds hole ids joined by commas, e.g. ids
     * 3 and 7 give "3,7".
     */
    private String holeString;

    @InjectView(R.id.tvTitle)
    TextView tvTitle;
    @InjectView(R.id.tvContent)
    TextView tvContent;
    @InjectView(R.id.id_indicator)
    ViewPagerIndicator idIndicator;
    @InjectView(R.id.viewPager)
    ViewPager viewPager;

    private TeamFriendShipScoreController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_score);
        ButterKnife.inject(this);
        initBar();
        initData();
        initView();
    }

    private void initData() {
        controller = new TeamFriendShipScoreController(this, dataManager);
        controller.setListener(this);
        // Requires a TeamBall under "act". If the intent has no extras, getExtras() returns null
        // and this line throws.
        teamBall = (TeamBall) getIntent().getExtras().get("act");
        // This order fixes the tab order that switchRefresh and refreshFragment rely on: total at
        // 0, net at 1.
        mDatas = Arrays.asList(getString(R.string.prize_personalTotal),
                getStrings(R.string.prize_personalNet));
        controller.setTeamBall(teamBall);
    }


    private void initView() {
        titleBar.setText("个人成绩");
        titleComplete.setText(R.string.friend_ship_select_hole);
        // The hole-selection button stays hidden unless a net score rule exists whose type is not
        // "H36".
        titleComplete.setVisibility(View.GONE);
        //判断是不是h36,如果是隐藏全部18洞选择
        if (teamBall.getNetScoreRule() != null){
            if (teamBall.getNetScoreRule().getType().equals("H36")){
                titleComplete.setVisibility(View.GONE);
            }else {
                titleComplete.setVisibility(View.VISIBLE);
            }
        }

        overLoadData();

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mDatas.size();
            }

            @Override
            public Fragment getItem(int position) {
                return switchRefresh(position, null);

            }

            // FragmentPagerAdapter skips getItem when the FragmentManager already has the page,
            // e.g. after recreation. Capturing the returned instance keeps personalTotal and
            // personalNet pointing at the live fragments.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    personalTotal = (TeamEventPlayerFragment) item;
                } else if (position == 1) {
                    personalNet = (TeamEventPlayerFragment) item;
                }
                return item;
            }

        };
        // With only two pages, a limit of 1 keeps both fragments alive, so neither reference goes
        // stale while swiping.
        viewPager.setOffscreenPageLimit(1);
        idIndicator.setTabItemTitles(mDatas, null);
        viewPager.setAdapter(mAdapter);
        idIndicator.setViewPager(viewPager, 0);
        idIndicator.setOnPageChangeListener(this);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtil.toFinish(getActivity());
            }
        });

        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.getTeamLeagueAchievementOnlyOne();
            }
        });
    }

    /**
     * Returns the cached fragment for tab 0 or 1, creating it on first use. Any other position
     * returns null.
     */
    private Fragment switchRefresh(int postion, Intent intent) {
        switch (postion) {
            case 0:
                // 判断TAB是否已创建,未创建时才新建
                personalTotal = getFragmentData(personalTotal, postion);
                return personalTotal;
            case 1:
                personalNet = getFragmentData(personalNet, postion);
                return personalNet;

        }
        return null;
    }

    /**
     * Reuses the given fragment when non-null. Otherwise it creates one titled mDatas[postion] and
     * hands it the TeamBall.
     */
    private TeamEventPlayerFragment getFragmentData(TeamEventPlayerFragment fragment, int postion) {
        TeamEventPlayerFragment t = fragment;
        if (t == null) {
            t = TeamEventPlayerFragment.newInstance(mDatas.get(postion));
            t.setTeamLeague(teamBall);

        }
        return t;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectPosition = position;
        // A plain page switch passes the last hole selection (possibly null) with isRefresh false.
        refreshFragment(position, holeString,false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void overLoadData() {
        if (teamBall != null) {
            tvTitle.setText(teamBall.getGolfCourse().getCourseName());
            StringBuffer sb = new StringBuffer();
            // Keeps only the text before the first space of the start time. With sub-courses "A"
            // and "B" the header reads "<that text>-A B ", trailing space included.
            sb.append(teamBall.getStartTime().split(" ")[0]);
            sb.append("-");
            for (int i = 0; i < teamBall.getGolfCourse().getSubCourses().size(); i++) {
                sb.append(teamBall.getGolfCourse().getSubCourses().get(i).getName());
                sb.append(" ");
            }
            tvContent.setText(sb.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 21 is handled. The else below pairs with the extras check, so code 21
        // without extras refreshes using the previous holeString.
        if (resultCode == 21)
            if (data.getExtras() != null) {
                ArrayList<TeeDetail> teeDetails = (ArrayList) data.getExtras().get("teeDetails");
                StringBuffer sb = new StringBuffer();
                for (TeeDetail detail : teeDetails) {
                    sb.append(detail.getHole().getId());
                    sb.append(",");
                }
                // Drops the trailing comma: "3,7," becomes "3,7".
                holeString = sb.substring(0, sb.length() - 1);
                // A new hole selection passes isRefresh true.
                refreshFragment(selectPosition, holeString, true);
            } else {
                refreshFragment(selectPosition, holeString,false);
            }
    }

    /**
     * index must be 0 or 1, matching the tab order; other values do nothing. The target fragment
     * must already be instantiated.
     */
    private void refreshFragment(int index, String str, boolean isRefresh) {
        switch (index) {
            case 0:
                personalTotal.selectHole(str);
                personalTotal.getAllUsers(isRefresh);
                break;
            case 1:
                personalNet.selectHole(str);
                personalNet.getAllUsers(isRefresh);
                break;
        }
    }


    @Override
    public void updateData(Scores t) {
        // Builds an achievementGolfPlayers list holding a single Golfer that carries only the hole
        // spec list. The Scores is then bundled with a title id and passed to ScoreCalActivity.
        ArrayList<Golfer> achievementGolfPlayers = new ArrayList<Golfer>();

        Golfer golfer = new Golfer();
        golfer.setHoleSpecList(t.getHoleSpecList());

        achievementGolfPlayers.add(golfer);
        t.setAchievementGolfPlayers(achievementGolfPlayers);
        Bundle bundle = new Bundle();
        bundle.putInt("titleId", R.string.card_menu_4);
        bundle.putParcelable("score", t);
        gotoActivity(ScoreCalActivity.class, bundle, true);
    }
}
