/*
 * Shows a team league's player score cards for one scoring kind, which is picked from the title
 * argument. A hole row and a par row sit as headers over a list of golfers. onCreateView inflates
 * the layout once and builds the controller; onActivityCreated wires the header views and the
 * adapter, and the controller fills the list and calls back into updateData. The title decides
 * both the status passed to the controller and the isNetScore flag that initView reads, so
 * setTeamLeague must run before the view is first created. Horizontal scrolling of any row is
 * mirrored to the visible rows and both headers.
 */
package com.teldania.golf.friendShip.fragment;

import android.content.Intent;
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
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.model.teamLeague.TeamLeagueParty;
import com.teldania.golf.score.MyScoreCardNewActivity;
import com.teldania.golf.score.listener.CardListener;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.CardNewLayout;
import com.teldania.golf.widget.SyncHorizontalScrollView;

import java.util.ArrayList;

public class TeamFriendShipPlayerFragment extends BaseFragment implements ScrollViewListener, UpdateDataListener<String>, CardListener {

    @InjectView(R.id.allPlayersList)
    RefreshListView listView;
    @InjectView(R.id.image)
    ImageView image;
    @InjectView(R.id.content)
    TextView content;

    /**
     * Kept across view destruction, so a later onCreateView reuses the same inflated tree instead
     * of inflating again.
     */
    private View rootView;
    private TextView parLeft, parRight, holeLeft, holeRight, barLeft, barRight;
    private LinearLayout parLayout, holeLayout;
    private SyncHorizontalScrollView holeView, parView;
    private String mTitle, holeString;
    private MyScoreCardNewAdapter adapter;
    private TeamFriendShipScoreController controller;

    /**
     * Passed with the status to the controller. It stays 1 unless setMode changes it, and getUsers
     * reads it again on every call.
     */
    private int mode = 1;

    /**
     * Set as a side effect of getStatus: true only for the personal net-score title. initView
     * reads it to choose the bar layout.
     */
    private boolean isNetScore;


    /**
     * Set in initView to the same value as isNetScore and handed to the adapter.
     */
    private boolean isGross;
    private TeamLeagueParty teamLeagueParty;
    private TeamLeague teamLeague;
    /**
     * Header rows filled by setTvData in updateData. The par row's gross is then shown on the
     * right of the par header.
     */
    private Golfer hole, par;
    private CardNewLayout holeCard, parCard;

    /**
     * The title is the only argument. Only the personal net title switches getStatus to net
     * scoring; every other title gives gross scoring.
     */
    public static TeamFriendShipPlayerFragment newInstance(String title) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        TeamFriendShipPlayerFragment fragment = new TeamFriendShipPlayerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title");
            mTitle = title;
        }
        // First creation only: the layout, the two header layouts and the controller survive later
        // view recreations, so initData runs once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_friend_ship_score, null);
            holeLayout = (LinearLayout) rootView.findViewById(R.id.holeLayout);
            parLayout = (LinearLayout) rootView.findViewById(R.id.parLayout);
            initData();

        }

        // A reused rootView may still be attached to the previous container, and adding a view
        // that already has a parent throws, so it is detached first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        // Rebinds listView, image and content on every creation, since onDestroyView clears them.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation and rebuilds the adapter. holeLayout and parLayout must
        // already be set by onCreateView.
        initView();

    }


    public void setTeamLeague(TeamLeague teamLeague, TeamLeagueParty teamLeagueParty) {
        this.teamLeague = teamLeague;
        this.teamLeagueParty = teamLeagueParty;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Needs the controller, so this only works after the first onCreateView.
     */
    public void selectHole(String holeString) {
        this.holeString = holeString;
        controller.selectHole(holeString);
    }


    /**
     * isRefresh is not used; this always reloads through getUsers.
     */
    public void getAllUsers(boolean isRefresh) {
        getUsers();
    }

    /**
     * Reads teamLeague, mode and mTitle as they are at this point, so setTeamLeague must already
     * have run. getStatus also sets isNetScore here, before initView uses it.
     */
    private void initData() {
        hole = new Golfer();
        par = new Golfer();
        controller = new TeamFriendShipScoreController(this, dataManager);
        controller.setTeamLeague(teamLeague);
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

        // Headers stay hidden until updateData finds golfers.
        holeLayout.setVisibility(View.GONE);
        parLayout.setVisibility(View.GONE);

        holeLeft.setText(R.string.card_hole);
        parLeft.setText(R.string.card_par);
        holeRight.setText(R.string.score_total_par_title);
        parRight.setText("");

        holeView.setOnScrollStateChangedListener(this, 0);
        parView.setOnScrollStateChangedListener(this, 0);

        adapter = new MyScoreCardNewAdapter(getActivity(), null, dataManager);
        adapter.setScrollViewListener(this, this);
        adapter.setNetBar(isNetScore);
        // Net mode shows the bar columns in place of the right-hand total texts; gross mode does
        // the opposite.
        if (isNetScore) {
            barLeft.setVisibility(View.VISIBLE);
            barRight.setVisibility(View.VISIBLE);
            holeRight.setVisibility(View.GONE);
            parRight.setVisibility(View.GONE);
            isGross = true;
        } else {
            barLeft.setVisibility(View.GONE);
            barRight.setVisibility(View.GONE);
            holeRight.setVisibility(View.VISIBLE);
            parRight.setVisibility(View.VISIBLE);
            isGross = false;
        }
        adapter.setIsGross(isGross);
        // teamLeagueParty must be set before this runs. A rule of type H36 clears the selected
        // holes and sizes both bars to the H36 width. Any other rule type uses an empty selection
        // with the Xin total and width.
        if (teamLeagueParty.getNetScoreRule() != null && isNetScore) {
            if (teamLeagueParty.getNetScoreRule().getType().equals("H36")) {
                adapter.setSelectHole(null);
                barLeft.setText(adapter.getTotalH36());
                barRight.setText("");
                ImageUtil.resetViewSize(barLeft, adapter.getWidthH36(), 0);
                ImageUtil.resetViewSize(barRight, adapter.getWidthH36(), 0);
            } else {
                adapter.setSelectHole(new ArrayList<>());
                barLeft.setText(adapter.getTotalXin());
                barRight.setText("");
                ImageUtil.resetViewSize(barLeft, adapter.getWidthXin(), 0);
                ImageUtil.resetViewSize(barRight, adapter.getWidthXin(), 0);
            }
        }

        listView.setAdapter(adapter);
        // From here the controller drives loading into this list and adapter.
        controller.setTeamHallView(listView, adapter);

    }

    public void getUsers() {
        // Re-applies mode and status before each load of page 1, so a setMode call takes effect
        // here even after the view exists.
        controller.setData(mode, getStatus(mTitle));
        controller.getAllUsers(1);
    }

    @Override
    public void onScrollChanged(int pos, int l, int t) {
        for (int i = 0; i < listView.getChildCount(); i++) {
            SyncHorizontalScrollView view = (SyncHorizontalScrollView) listView.getChildAt(i).findViewById(R.id.view);
            if (view != null) {
                view.scrollTo(l, t);
                adapter.setScrollTo(l, t);
                holeView.scrollTo(l, t);
                parView.scrollTo(l, t);
            }
        }

    }

    @Override
    public void updateData(String data) {
        // Called back by the controller after a load. The first golfer's hole list lays out both
        // header cards: index 0 fills the hole row from hole, and index 1 fills the par row from
        // par. A null or empty list hides the headers and shows the no-score image and text.
        if (controller.getGolfers() != null && controller.getGolfers().size() > 0) {
            showScores();
            holeCard.initView(getActivity(), controller.getGolfers().get(0).getHoleSpecList());
            parCard.initView(getActivity(), controller.getGolfers().get(0).getHoleSpecList());

            holeCard.setTvData(0, hole, controller.getGolfers().get(0).getHoleSpecList());
            parCard.setTvData(1, par, controller.getGolfers().get(0).getHoleSpecList());
            // Read after setTvData, so it shows par's gross as it stands after that call.
            parRight.setText(String.valueOf(par.getGross()));
        } else {
            hiddenScores();
        }


    }

    private void showScores() {
        holeLayout.setVisibility(View.VISIBLE);
        parLayout.setVisibility(View.VISIBLE);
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
    public void toClick(int i, int tag) {
        // Only an admin of the party can open a golfer's card. isAdmin is compared with the string
        // "true", so null or any other value does nothing. i must be a valid index into the
        // controller's golfer list.
        if (teamLeagueParty.getIsAdmin() != null && teamLeagueParty.getIsAdmin().equals("true")) {
            // The card screen gets a new Scores that holds only this golfer, under the id of the
            // golfer's achievement.
            Scores achievement = new Scores();
            achievement.setId(String.valueOf(controller.getGolfers().get(i).getAchievement().getId()));
            ArrayList<Golfer> golferList = new ArrayList<Golfer>();
            golferList.add(controller.getGolfers().get(i));
            achievement.setAchievementGolfPlayers(golferList);

            boolean isShare = false;
            // isShare is true only when the golfer's user id, as a string, equals the value
            // dataManager stores under "id".
            String myId = dataManager.readTempData("id");
            User data = controller.getGolfers().get(i).getPlayer().getUser();
            if (data != null && String.valueOf(data.getId()).equals(myId)) {
                isShare = true;
            }
            // The golfer's round comes as the older Scores (course as a Near): the card's course is
            // made of its course, its sub-courses and the round date.
            com.teldania.golf.model.Scores scores = controller.getGolfers().get(i).getAchievement();
            ArrayList<SubClub> clubs = new ArrayList<>();
            for (Club club : scores.getSubCourses()) {
                SubClub clubData = new SubClub();
                clubData.setClubId(club.getId());
                clubData.setGroupTitle(club.getName());
                clubs.add(clubData);
            }
            Course course = new Course();
            course.setId(String.valueOf(scores.getCourse().getId()));
            course.setCourseName(scores.getCourse().getCourseName());
            course.setSubClubs(clubs);
            course.setOpenDate(scores.getRoundDate());
            achievement.setCourse(course);
            // Sent under the keys scores and isShare, with league as the second argument to
            // gotoActivity.
            Bundle bundle = new Bundle();
            bundle.putParcelable("scores", achievement);
            bundle.putBoolean("isShare", isShare);
            gotoActivity(MyScoreCardNewActivity.class, "league", bundle, true);
        }
    }


    /**
     * Maps the title to the controller status. For example, the personal net title gives 2 and
     * sets isNetScore true, while the personal total title gives 1 and sets it false. Any other
     * title gives 1 and leaves isNetScore as it was. A null title throws, since equals is called
     * on it.
     */
    private int getStatus(String status) {
        int i;
        if (status.equals(getString(R.string.prize_personalTotal))) {
            i = 1;
            isNetScore = false;
        } else if (status.equals(getString(R.string.prize_personalNet))) {
            i = 2;
            isNetScore = true;
        } else {
            i = 1;
        }
        return i;
    }

    @Override
    protected void refreshData(Intent intent) {
        // Reloads page 1 with the mode and status set earlier; getUsers, by contrast, sets them
        // again first.
        super.refreshData(intent);
        controller.getAllUsers(1);
    }

    public ArrayList<Golfer> getGolferPlayer() {
        return controller.getGolfers();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
        // Only the three injected fields are cleared. rootView and the header views stay for the
        // next onCreateView to reuse.
        ButterKnife.reset(this);
    }


}
