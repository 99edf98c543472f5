/*
 * Shows a score card of every player in a team event, as gross totals or net scores depending on
 * the title it was created with. getStatus turns the title into a status and a net mode.
 * TeamFriendShipScoreController then loads golfers and calls back updateData, which shows or hides
 * a fixed hole row and par row above the list. Horizontal scrolling in any row is copied to every
 * visible row, the two fixed rows and the adapter, so the columns stay aligned. setTeamLeague must
 * be called before the view is created, because the controller setup and net-rule setup both read
 * teamBall.
 */
package com.teldania.golf.team.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.MyScoreCardNewAdapter;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.friendShip.controller.TeamFriendShipScoreController;
import com.teldania.golf.listener.ScrollViewListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.course.SubClub;
import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.score.MyScoreCardNewActivity;
import com.teldania.golf.score.listener.CardListener;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.CardNewLayout;
import com.teldania.golf.widget.SyncHorizontalScrollView;

import java.util.ArrayList;

public class TeamEventPlayerFragment extends BaseFragment implements ScrollViewListener,
        UpdateDataListener<String>, CardListener {

    @InjectView(R.id.allPlayersList)
    RefreshListView listView;
    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.content)
    TextView content;

    private TeamFriendShipScoreController controller;
    private MyScoreCardNewAdapter adapter;
    private String mTitle;
    private View rootView;

    /**
     * Passed unchanged, together with the status, to the controller on every load.
     */
    private int mode = 1;
    private Golfer hole, par;
    private boolean isGross, isNetScore;
    private SyncHorizontalScrollView holeView, parView;
    private LinearLayout holeLayout, parLayout;
    private TextView holeLeft, parLeft, barLeft, holeRight, parRight, barRight;
    private CardNewLayout holeCard, parCard;
    /**
     * Latest hole selection, which is also sent to the controller.
     */
    private String holeString;
    private TeamBall teamBall;

    /**
     * The title must match one of the prize strings to turn on net mode or the automatic load; it
     * is read in both onCreateView and onActivityCreated.
     */
    public static TeamEventPlayerFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        TeamEventPlayerFragment teamPlayerFragment = new TeamEventPlayerFragment();
        teamPlayerFragment.setArguments(bundle);
        return teamPlayerFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        // The inflated view is kept across view recreations, so initData and the controller are
        // built only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_ship_score, null);
            holeLayout = (LinearLayout) rootView.findViewById(R.id.holeLayout);
            parLayout = (LinearLayout) rootView.findViewById(R.id.parLayout);
            initData();

        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A cached view may still be attached to its former container. Detaching it lets the
        // caller add it again without Android's already-has-a-parent error.
        if (parent != null) {
            parent.removeView(rootView);
        }
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Only the gross total tab loads automatically, and mTitle must be non-null here. Other
        // tabs wait for a call to getAllUsers.
        if (mTitle.equals(getString(R.string.prize_personalTotal))) {
            getAllUsers(false);
        }
    }

    public void setTeamLeague(TeamBall teamBall) {
        this.teamBall = teamBall;
    }

    //选择球洞
    public void selectHole(String hole) {
        holeString = hole;
        controller.selectHole(holeString);
    }

    public void getAllUsers(boolean isRefresh) {
        getUsers();
    }

    private void initData() {
        hole = new Golfer();
        par = new Golfer();
        controller = new TeamFriendShipScoreController(this, dataManager);
        controller.setTeamBall(teamBall);
        // getStatus also sets isNetScore, which initView reads later in onActivityCreated.
        controller.setData(mode, getStatus(mTitle));
        controller.setListener(this);
    }

    private void initView() {
        holeCard = (CardNewLayout) holeLayout.findViewById(R.id.cardLayout);
        parCard = (CardNewLayout) parLayout.findViewById(R.id.cardLayout);

        holeView = (SyncHorizontalScrollView) holeLayout.findViewById(R.id.view);
        parView = (SyncHorizontalScrollView) parLayout.findViewById(R.id.view);

        holeLeft = (TextView) holeLayout.findViewById(R.id.cardLeft);
        parLeft = (TextView) parLayout.findViewById(R.id.cardLeft);
        holeRight = (TextView) holeLayout.findViewById(R.id.cardRight);
        parRight = (TextView) parLayout.findViewById(R.id.cardRight);

        barLeft = (TextView) holeLayout.findViewById(R.id.cardBar);
        barRight = (TextView) parLayout.findViewById(R.id.cardBar);

        // Both fixed rows stay hidden until updateData finds golfers.
        holeLayout.setVisibility(View.GONE);
        parLayout.setVisibility(View.GONE);

        holeLeft.setText(R.string.card_hole);
        parLeft.setText(R.string.card_par);

        holeRight.setText(R.string.score_total_par_title);
        parRight.setText("");

        // Both fixed rows report their scrolls to onScrollChanged, just as the list rows do.
        holeView.setOnScrollStateChangedListener(this, 0);
        parView.setOnScrollStateChangedListener(this, 0);

        adapter = new MyScoreCardNewAdapter(getActivity(), null, dataManager);
        adapter.setScrollViewListener(this, this);

        adapter.setNetBar(isNetScore);
        if (isNetScore) {
            barLeft.setVisibility(View.VISIBLE);
            barRight.setVisibility(View.VISIBLE);
            holeRight.setVisibility(View.GONE);
            parRight.setVisibility(View.GONE);
            // isGross always mirrors isNetScore here. Net tabs show the net bar; gross tabs show
            // the total column.
            isGross = true;
        } else {
            barLeft.setVisibility(View.GONE);
            barRight.setVisibility(View.GONE);
            holeRight.setVisibility(View.VISIBLE);
            parRight.setVisibility(View.VISIBLE);
            isGross = false;
        }
        adapter.setIsGross(isGross);

        // With the H36 rule there is no hole selection, and H36 totals and widths are used. Any
        // other net rule gets an empty selection list and the other totals and widths. Both bars
        // get the same width so the two fixed rows line up.
        if (teamBall.getNetScoreRule() != null && isNetScore) {
            if (teamBall.getNetScoreRule().getType().equals("H36")) {
                adapter.setSelectHole(null);
                barLeft.setText(adapter.getTotalH36());
                ImageUtil.resetViewSize(barLeft, adapter.getWidthH36(), 0);
                ImageUtil.resetViewSize(barRight, adapter.getWidthH36(), 0);

            } else {
                adapter.setSelectHole(new ArrayList<>());
                barLeft.setText(adapter.getTotalXin());
                ImageUtil.resetViewSize(barLeft, adapter.getWidthXin(), 0);
                ImageUtil.resetViewSize(barRight, adapter.getWidthXin(), 0);
            }
        }
        listView.setAdapter(adapter);
        controller.setTeamHallView(listView, adapter);

    }

    public void getUsers() {
        // The status is recomputed from the title on each call, then page 1 is requested.
        controller.setData(mode, getStatus(mTitle));
        controller.getAllUsers(1);
    }

    @Override
    public void onScrollChanged(int pos, int l, int t) {
        // Each visible row with a scroll view moves to the new offset. The fixed rows and the
        // adapter get the offset too, so rows scrolled into view later start at the same place. If
        // no row has a scroll view, nothing moves.
        for (int i = 0; i < listView.getChildCount(); i++) {
            SyncHorizontalScrollView scrollView = ((SyncHorizontalScrollView) listView.getChildAt(i).
                    findViewById(R.id.view));
            if (scrollView != null) {
                scrollView.scrollTo(l, t);

                adapter.setScrollTo(l, t);
                holeView.scrollTo(l, t);
                parView.scrollTo(l, t);
            }
        }
    }

    @Override
    public void updateData(String teamGolfer) {

        if (controller.getGolfers() != null && controller.getGolfers().size() > 0) {
            showScores();
            // The first golfer's hole specs set the columns of both fixed rows. Tag 0 fills hole
            // and tag 1 fills par, and par's gross becomes the right-hand total.
            holeCard.initView(getActivity(), controller.getGolfers().get(0).getHoleSpecList());
            parCard.initView(getActivity(), controller.getGolfers().get(0).getHoleSpecList());
            holeCard.setTvData(0, hole, controller.getGolfers().get(0).getHoleSpecList());
            parCard.setTvData(1, par, controller.getGolfers().get(0).getHoleSpecList());
            parRight.setText(String.valueOf(par.getGross()));
            barRight.setText(String.valueOf(par.getGross()));
        } else {
            hiddenScores();
        }
    }

    private void showScores() {
        holeLayout.setVisibility(View.VISIBLE);
        parLayout.setVisibility(View.VISIBLE);
        // Clears the empty-state image and text while scores are visible.
        image.setImageDrawable(null);
        content.setText("");
    }

    private void hiddenScores() {
        holeLayout.setVisibility(View.GONE);
        parLayout.setVisibility(View.GONE);
        image.setImageResource(R.drawable.no_info);
        content.setText(R.string.course_no_score);
    }

    @Override
    public void toClick(int position, int tag) {
        // Only events whose manageable value is exactly the string "true" open a card; otherwise
        // the tap does nothing.
        if (teamBall.getManageable() != null && teamBall.getManageable().equals("true")) {
            // The card gets this one golfer, keyed by the player's achievement id.
            Scores scores = new Scores();
            scores.setId(String.valueOf(controller.getGolfers().get(position).
                    getAchievement().getId()));
            ArrayList<Golfer> golfers = new ArrayList<>();
            golfers.add(controller.getGolfers().get(position));
            scores.setAchievementGolfPlayers(golfers);
            // 判断是否是自己
            boolean isShare = false;
            String myId = dataManager.readTempData("id");
            User user = controller.getGolfers().get(position).
                    getPlayer().getUser();

            // isShare is true only when the player's user id equals the id stored in dataManager.
            // A player with no user is never shared.
            if (user != null && String.valueOf(user.getId()).equals(myId))
                isShare = true;

            // The golfer's round comes as the older Scores (course as a Near): the card's course is
            // made of its course, its sub-courses and the round date.
            com.teldania.golf.model.Scores scores1 = controller.getGolfers().get(position).
                    getAchievement();
            ArrayList<SubClub> subClubs = new ArrayList<>();
            // Each sub-course becomes a SubClub with the same id and name, kept in the same order.
            for (Club club : scores1.getSubCourses()) {
                SubClub subClub = new SubClub();
                subClub.setClubId(club.getId());
                subClub.setGroupTitle(club.getName());
                subClubs.add(subClub);
            }
            Course course = new Course();
            course.setId(String.valueOf(scores1.getCourse().getId()));
            course.setCourseName(scores1.getCourse().getCourseName());
            course.setSubClubs(subClubs);
            course.setOpenDate(scores1.getRoundDate());
            scores.setCourse(course);

            Bundle bundle = new Bundle();
            bundle.putParcelable("scores", scores);
            bundle.putBoolean("isShare", isShare);
            gotoActivity(MyScoreCardNewActivity.class, "league", bundle, true);
        }

    }

    private int getStatus(String status) {
        // The gross title gives 1 with net off, and the net title gives 2 with net on. Any other
        // title gives 1 and leaves isNetScore as it was, false by default. A null title throws
        // here.
        int st = 1;
        if (status.equals(getString(R.string.prize_personalTotal))) {
            isNetScore = false;
            st = 1;
        } else if (status.equals(getString(R.string.prize_personalNet))) {
            isNetScore = true;
            st = 2;
        }
        return st;
    }

    public ArrayList<Golfer> getGolferPlayer() {
        return controller.getGolfers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
        // Clears the injected views; rootView itself stays cached for the next onCreateView.
        ButterKnife.reset(this);
    }
}
