/*
 * Shows a team event's score ranking in two swipeable tabs, gross first and net second. On
 * creation it reads the event from the intent extras, fills the title and subtitle, and requests
 * every score in one call. The callback copies the server order into the gross list, sorts the
 * same result in place by net score for the net list, and refreshes both pages. Each page is an
 * ExpandableListView whose groups are ranked golfers and whose single child is a scorecard of
 * hole, par and round rows. Both pages read the two activity lists directly, so the lists are
 * created before the pager adapter is set.
 */
package com.teldania.golf.team.score;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.widget.EmptyContentView;
import com.cybenia.teldania.widget.LoadingDialog;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.listener.ScrollViewListener;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.thread.restservice.GolfRestService;
import com.teldania.golf.widget.CardNewLayout;
import com.teldania.golf.widget.SyncHorizontalScrollView;
import com.teldania.golf.widget.tabhost.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

/**
 * 拉单成绩查看页
 *
 */

public class TeamLookScoreActivity extends BaseActivity{
    protected TextView tvTitle;
    protected TextView tvContent;
    protected ViewPager viewPager;
    protected ViewPagerIndicator pagerIndicator;

    protected TeamBall teamBall;
    /**
     * Filled once by loadData in the order the server returns; shown on page 0.
     */
    protected ArrayList<Golfer> mScoreDatas;// 总杆成绩排名
    /**
     * Holds the same golfers as mScoreDatas but sorted ascending by net score; shown on page 1.
     */
    protected ArrayList<Golfer> mNetScoreDatas;// 净杆成绩排名
    /**
     * Group index of the last clicked row, or -1 before any click. It is one activity field shared
     * by the click listeners of both pages.
     */
    protected int lastClick = -1;
    protected GolfRestService golfRestService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_look_score);
        initBar();
        initView();
        // Order matters: initData uses views found in initView, and initEvent uses titleBack found
        // in initBar.
        initData();
        initEvent();
    }

    @Override
    protected void initBar() {
        titleIcon = (TextView) findViewById(R.id.title_icon);
        titleBar = (TextView) findViewById(R.id.title_bar);
        titleComplete = (TextView) findViewById(R.id.title_complete);
        titleBack = (TextView) findViewById(R.id.title_back);
        titleBar.setText("赛事成绩");
        titleComplete.setVisibility(View.GONE);
    }

    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerIndicator = (ViewPagerIndicator) findViewById(R.id.indicator);
    }

    protected void initData() {
        // The lists are created before the adapter is set, because each page's adapter keeps a
        // reference to one of these lists and later reads it.
        mScoreDatas = new ArrayList<>();
        mNetScoreDatas = new ArrayList<>();
        golfRestService = RestServiceBuilder.build(getThis(), GolfRestService.class);
        pagerIndicator.setTabItemTitles(Arrays.asList(getString(R.string.prize_personalTotal), getStrings(R.string.prize_personalNet)), null);
        viewPager.setAdapter(pagerAdapter);
        // Starts on page 0, the gross ranking.
        pagerIndicator.setViewPager(viewPager, 0);
        //设置标题及副标题
        //活动信息
        teamBall = (TeamBall) getIntent().getExtras().get("act");
        if (teamBall != null) {
            // Falls back to an empty title when the event has no course.
            tvTitle.setText(teamBall.getGolfCourse() != null ? teamBall.getGolfCourse().getCourseName() : "");
            StringBuilder sb = new StringBuilder();
            // Keeps only the text before the first space of the start time, then appends each
            // sub-course name followed by a space.
            sb.append((teamBall.getStartTime().split(" ")[0])).append(" ");
            if (teamBall.getGolfCourse() != null && teamBall.getGolfCourse().getSubCourses() != null) {
                for (int i = 0; i < teamBall.getGolfCourse().getSubCourses().size(); i++) {
                    sb.append(teamBall.getGolfCourse().getSubCourses().get(i).getName()).append(" ");
                }
            }
            tvContent.setText(sb.toString());
        }
        //成绩列表
        if (teamBall != null && teamBall.getId() > 0) {
            // Page 1 with Integer.MAX_VALUE as the count asks for the whole ranking in a single
            // page, so nothing pages in later.
            loadData((long) teamBall.getId(), 1, Integer.MAX_VALUE);
        }
    }

    protected void initEvent() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void loadData(Long id, int page, int count) {
        // The dialog is dismissed in the callback before the result is checked, so it closes on
        // success and failure alike.
        final LoadingDialog loadingDialog = Quicker.showWaitingDialog(getThis());
        //内容加载
        golfRestService.getTeamBallSCoreList(id, page, count, new CallBackExtension<RestServiceResponser<List<Golfer>>>() {
            @Override
            public void callback(RestServiceResponser<List<Golfer>> responser) {
                loadingDialog.dismiss();
                // Results are used only when this check returns false; otherwise nothing is added
                // and both lists stay as they were.
                if (!Quicker.lookingForSomethingHappened(responser, getThis())) {
                    // addAll copies the element references in server order before makeSort
                    // reorders the same result list, so the gross tab keeps that order.
                    mScoreDatas.addAll(responser.getResult());
                    mNetScoreDatas.addAll(makeSort((ArrayList<Golfer>) responser.getResult()));
                    // Page 0 holds the gross list and page 1 the net list; both pages are expected
                    // to be attached by now, since the pager keeps one neighbour page alive and
                    // there are only two.
                    ExpandableListView grossList = (ExpandableListView) viewPager.getChildAt(0);
                    ExpandableListView netList = (ExpandableListView) viewPager.getChildAt(1);
                    BaseExpandableListAdapter grossAdapter = (BaseExpandableListAdapter) grossList.getExpandableListAdapter();
                    BaseExpandableListAdapter netAdapter = (BaseExpandableListAdapter) netList.getExpandableListAdapter();
                    // Both adapters hold references to the lists just filled, so notifying them is
                    // enough to redraw the rankings.
                    grossAdapter.notifyDataSetChanged();
                    netAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Sorts the given list in place and returns the same list. Ascending order puts the lowest net
     * score first.
     */
    public ArrayList<Golfer> makeSort(ArrayList<Golfer> list) {
        Collections.sort(list, new Comparator<Golfer>() {
            @Override
            public int compare(Golfer lhs, Golfer rhs) {
                // A pair where either net score is empty compares as equal, so golfers without a
                // net score keep no defined place relative to the others.
                if (StringUtils.isNotEmpty(lhs.getNetScore()) && StringUtils.isNotEmpty(rhs.getNetScore())) {
                    String[] ls = lhs.getNetScore().split("\\.");
                    String[] rs = rhs.getNetScore().split("\\.");
                    // Each net score is split at the dot and the two parts are compared as
                    // integers, integer part first. Example: "71.9" against "72.1" gives 71 - 72 =
                    // -1, so 71.9 ranks first; "72.5" against "72.3" ties on 72 and then gives 5 -
                    // 3 = 2, so 72.3 ranks first.
                    return (Integer.parseInt(ls[0]) - Integer.parseInt(rs[0]) == 0) ? Integer.parseInt(ls[1]) - Integer.parseInt(rs[1]) : Integer.parseInt(ls[0]) - Integer.parseInt(rs[0]);
                }
                return 0;
            }
        });
        return list;
    }

    protected PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Exactly two pages: 0 is gross, 1 is net.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the list view itself as the page key, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ExpandableListView listView = new ExpandableListView(TeamLookScoreActivity.this);
            listView.setEmptyView(new EmptyContentView(getActivity()));
            // The tag must be set before MyListAdapter is built, because its constructor reads the
            // tag to decide whether it shows gross or net scores.
            listView.setTag(position);
            listView.setCacheColorHint(0);
            listView.setSelector(R.drawable.cancel_default_click);
            listView.setDivider(null);
            listView.setGroupIndicator(null);
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (position == 0) {
                listView.setAdapter(new MyListAdapter(listView, mScoreDatas));
            } else {
                listView.setAdapter(new MyListAdapter(listView, mNetScoreDatas));
            }
            // Turns group clicks into an accordion: a first click expands, a click on another
            // group collapses the previous one and expands the new one, and a repeat click on the
            // same group toggles it.
            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (lastClick == -1) {
                        parent.expandGroup(groupPosition);
                    }
                    if (lastClick != -1 && lastClick != groupPosition) {
                        parent.collapseGroup(lastClick);
                        parent.expandGroup(groupPosition);
                    } else if (lastClick == groupPosition) {
                        if (parent.isGroupExpanded(groupPosition)) {
                            parent.collapseGroup(groupPosition);
                        } else if (!parent.isGroupExpanded(groupPosition)) {
                            parent.expandGroup(groupPosition);
                        }
                    }
                    lastClick = groupPosition;

                    // Returning true consumes the click, so the list does not also toggle the
                    // group on its own on top of the calls above.
                    return true;
                }
            });
            container.addView(listView);
            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Removes the page that instantiateItem added to the container.
            container.removeView((View) object);
        }

    };

    protected Activity getThis() {
        return this;
    }

    /**
     * Adapter for one page. Each group is one golfer row and its one child is that golfer's
     * scorecard.
     */
    protected class MyListAdapter extends BaseExpandableListAdapter {

        private List<Golfer> list;
        /**
         * Page index read from the list view's tag: 0 shows gross values, anything else shows net
         * values.
         */
        private int curPosition;

        public MyListAdapter(ExpandableListView listView, ArrayList<Golfer> list) {
            curPosition = (int) listView.getTag();
            this.list = list;
        }

        @Override
        public int getGroupCount() {
            // A null list counts as an empty ranking.
            return list == null ? 0 : list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every golfer has exactly one child, the scorecard.
            return 1;
        }

        @Override
        public Golfer getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are reused, so every field below is set again on each call rather than only on
            // inflation.
            if (convertView == null) {
                convertView = View.inflate(getThis(), R.layout.layout_team_look_score_groupview, null);
            }
            TextView tvNumber = (TextView) convertView.findViewById(R.id.number);
            SimpleDraweeView ivHead = (SimpleDraweeView) convertView.findViewById(R.id.head);
            TextView tvName = (TextView) convertView.findViewById(R.id.name);
            TextView tvScore = (TextView) convertView.findViewById(R.id.score);
            ImageView ivArrow = (ImageView) convertView.findViewById(R.id.arrow);
            ivArrow.setImageResource(isExpanded ? R.drawable.arrow_down_3 : R.drawable.arrow_right_4);
            Golfer golfer = list.get(groupPosition);
            // The rank is the row position plus one, so it follows the list's current order.
            tvNumber.setText((groupPosition + 1) + "");
            // Ranks 1 to 3 get white text on red, orange and light blue badges; from rank 4 on the
            // badge is cleared and the text is grey, which also resets a reused row.
            switch (groupPosition) {
                case 0:
                    tvNumber.setTextColor(Color.WHITE);
                    tvNumber.setBackground(getResources().getDrawable(R.drawable.shape_round2dp_red));
                    break;
                case 1:
                    tvNumber.setTextColor(Color.WHITE);
                    tvNumber.setBackground(getResources().getDrawable(R.drawable.shape_round2dp_orange));
                    break;
                case 2:
                    tvNumber.setTextColor(Color.WHITE);
                    tvNumber.setBackground(getResources().getDrawable(R.drawable.shape_round2dp_light_blue));
                    break;
                default:
                    tvNumber.setTextColor(getResources().getColor(R.color.theme_grey));
                    tvNumber.setBackground(null);
                    break;
            }

            // The default avatar is set first so a reused row never keeps the previous golfer's
            // picture when this golfer has no user.
            ivHead.setImageURI(Quicker.getUriByResource(R.drawable.avatar_default));
            if (golfer.getPlayer() != null && golfer.getPlayer().getUser() != null) {
                if (golfer.getPlayer().getUser().getMainPicture() != null) {
                    Quicker.setAvatar(ivHead, golfer.getPlayer().getUser().getMainPicture().getUrl_280_280(), null);
                } else {
                    // Any gender other than "FEMALE", ignoring case, including null, is treated as
                    // male.
                    User.Gender gender = "FEMALE".equalsIgnoreCase(golfer.getPlayer().getUser().getGender())
                            ? User.Gender.FEMALE : User.Gender.MALE;
                    ivHead.setImageURI(gender == User.Gender.FEMALE ? Quicker.getUriByResource(R.drawable.avatar_female) : Quicker
                            .getUriByResource(R.drawable.avatar_male));
                }
            }
            tvName.setText(golfer.getPlayer() != null ? golfer.getPlayer().getNickName() : "");
            // The gross tab shows the gross score; the net tab shows the net score or a
            // placeholder when it is empty.
            if (curPosition == 0) {
                tvScore.setText(golfer.getGross() + "");
            } else {
                if(StringUtils.isEmpty(golfer.getNetScore())){
                    tvScore.setText("暂无");
                }else{
                    tvScore.setText(golfer.getNetScore() + "");
                }
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(getThis(), R.layout.layout_team_look_score_childview, null);
            }
            ViewGroup holeLayout = (ViewGroup) convertView.findViewById(R.id.holeLayout);
            TextView holeLeft = (TextView) holeLayout.findViewById(R.id.cardLeft);
            TextView holeRight = (TextView) holeLayout.findViewById(R.id.cardRight);
            CardNewLayout holeCard = (CardNewLayout) holeLayout.findViewById(R.id.cardLayout);
            final SyncHorizontalScrollView holeScrollView = (SyncHorizontalScrollView) holeLayout.findViewById(R.id.view);
            ViewGroup parLayout = (ViewGroup) convertView.findViewById(R.id.parLayout);
            TextView parLeft = (TextView) parLayout.findViewById(R.id.cardLeft);
            TextView parRight = (TextView) parLayout.findViewById(R.id.cardRight);
            CardNewLayout parCard = (CardNewLayout) parLayout.findViewById(R.id.cardLayout);
            final SyncHorizontalScrollView parScrollView = (SyncHorizontalScrollView) parLayout.findViewById(R.id.view);
            ViewGroup roundLayout = (ViewGroup) convertView.findViewById(R.id.roundLayout);
            TextView roundLeft = (TextView) roundLayout.findViewById(R.id.cardLeft);
            TextView roundRight = (TextView) roundLayout.findViewById(R.id.cardRight);
            CardNewLayout roundCard = (CardNewLayout) roundLayout.findViewById(R.id.cardLayout);
            final SyncHorizontalScrollView roundScrollView = (SyncHorizontalScrollView) roundLayout.findViewById(R.id.view);

            // One listener is shared by the three rows, so scrolling any of them moves all three
            // to the same offset and keeps the hole, par and score columns lined up.
            ScrollViewListener listener = new ScrollViewListener() {
                @Override
                public void onScrollChanged(int pos, int l, int t) {
                    holeScrollView.scrollTo(l, t);
                    parScrollView.scrollTo(l, t);
                    roundScrollView.scrollTo(l, t);
                }
            };
            holeScrollView.setOnScrollStateChangedListener(listener, 0);
            parScrollView.setOnScrollStateChangedListener(listener, 0);
            roundScrollView.setOnScrollStateChangedListener(listener, 0);

            // Builds one TeeDetail per scoreboard entry, holding only hole and par, and copies
            // each entry's score into scoreI at the same index.
            Golfer golfer = list.get(groupPosition);
            ArrayList<TeeDetail> aList = new ArrayList<>();
            // scoreI is written by index, so it must have at least as many slots as the scoreboard
            // has entries.
            Integer[] scoreI = golfer.getScoreI();
            for (int j = 0; j < golfer.getScoreboard().size(); j++) {
                TeeDetail holeSpec = new TeeDetail();
                holeSpec.setHole(golfer.getScoreboard().get(j).getHoleSpec().getHole());
                holeSpec.setPar(golfer.getScoreboard().get(j).getHoleSpec().getPar());
                aList.add(holeSpec);
                scoreI[j] = golfer.getScoreboard().get(j).getScore();
            }
            golfer.setScoreI(scoreI);

            //设置数据并加载
            holeLeft.setText("Hole");
            parLeft.setText("Par");
            roundLeft.setText("Round");
            // The gross tab puts total par and gross in the right column; the net tab blanks the
            // par cell and shows the net score or its placeholder.
            if (curPosition == 0) {
                holeRight.setText("总杆");
                parRight.setText(golfer.getTotalPar() + "");
                roundRight.setText(golfer.getGross() + "");
            } else {
                holeRight.setText("净杆");
                parRight.setText("    ");
                if(StringUtils.isEmpty(golfer.getNetScore())){
                    roundRight.setText("暂无");
                }else{
                    roundRight.setText(golfer.getNetScore() + "");
                }
            }
            // Each card is laid out from the same hole list, so the three rows have the same
            // columns; the first argument to setTvData picks the row: 0 hole, 1 par, 2 score.
            holeCard.initView(getThis(), aList);
            holeCard.setTvData(0, golfer, aList);
            parCard.initView(getThis(), aList);
            parCard.setTvData(1, golfer, aList);
            roundCard.initView(getThis(), aList);
            // The score row's type is set before its data so setTvData renders it as that row
            // type.
            roundCard.setType(2);
            roundCard.setTvData(2, golfer, aList);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
