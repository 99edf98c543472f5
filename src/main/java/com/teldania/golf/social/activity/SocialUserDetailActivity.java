/*
 * Shows a golfer's profile: a header with name, avatar, area, signature and score statistics above
 * an expandable list, with a bottom button whose label decides what it does. onCreate reads a User
 * from the intent, fills the header from it at once, and asks GolferDetailController to fetch the
 * full details. updateData then swaps in the controller's User and redraws. The text on golfInvit
 * links display and action, and isRefresh (set by accept and ignore) changes how back navigation
 * leaves the screen.
 */
package com.teldania.golf.social.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.teldania.golf.R;
import com.teldania.golf.adapter.GolferDetailAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.chat.ChatActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferPermissionsActivity;
import com.teldania.golf.golfer.GolferValidateActivity;
import com.teldania.golf.golfer.controller.GolferDetailController;
import com.teldania.golf.golfer.listener.GolferDetailListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.GolferDetail;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.handicap.HandicapDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.score.MyScoreListActivity;
import com.teldania.golf.social.restservice.SocialRestService;
import com.teldania.golf.ui.score.AllScoreCardActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.SlowScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SocialUserDetailActivity extends BaseActivity implements Const, ExecutionListener, GolferDetailListener {

    @InjectView(R.id.listView)
    protected ExpandableListView listView;
    private TextView tvRemark, tvFriendname, tvSignName, tvAreaName;
    private SimpleDraweeView ivFriendPhoto;
    private TextView indexGirScore;
    private TextView indexPutScore;
    private TextView indexScore;
    private TextView indexHandicap;
    private TextView indexTotal;
    private TextView indexTime;
    @InjectView(R.id.golf_invit)
    protected
    TextView golfInvit;
    /**
     * Starts false and becomes true in accept or ignore. Both the title back button and the
     * hardware back key check it.
     */
    private boolean isRefresh;
    @InjectView(R.id.b_layout)
    protected
    RelativeLayout bLayout;
    private GolferDetailController controller;
    private GolferDetailAdapter adapter;
    private String action;
    private User user;
    /**
     * Read from the intent extras and later passed back as a string in refreshData.
     */
    private int pos;
    private SlowScrollView scroll;

    protected SocialRestService socialRestService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        socialRestService = RestServiceBuilder.build(this, SocialRestService.class);

        setContentView(R.layout.activity_golfer_detail);
        // Has to follow setContentView so that listView, golfInvit and bLayout resolve in the
        // inflated layout.
        ButterKnife.inject(this);
        initBar();
        // initData runs before initView, because initView uses controller and user.
        initData();
        initView();
        // The fetch starts last, after the controller has the list and adapter. Its result comes
        // back through updateData.
        controller.getGolferDetailData();
    }

    private void initData() {
        controller = new GolferDetailController(this, dataManager);
        Bundle bundle = getIntent().getExtras();
        action = getIntent().getAction();
        // The launching intent must carry extras with a User under "user", because initView calls
        // user.getId() without checking.
        user = (User) bundle.get("user");
        // getInt gives 0 when "pos" is absent.
        pos = bundle.getInt("pos");
    }

    private void initView() {
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        initHeadView();
        listView.setGroupIndicator(null);
        adapter = new GolferDetailAdapter(getActivity(),
                controller.getGroupLists(), controller.getLists(), dataManager);
        // Registers this activity as the adapter's listener. execution(String) parses the value it
        // receives as a group position.
        adapter.setListener(this);
        listView.setAdapter(adapter);

        controller.setGolferDetailView(listView, adapter);
        controller.setGolferDetailData(this, String.valueOf(user.getId()));
        // Each statistic cell gets a third of the device width, so three fit in a row. For
        // example, 1080 px gives 360 px per cell.
        ImageUtil.resetViewSize(indexScore, dataManager.getDeviceWidth(getActivity()) / 3, 0);
        ImageUtil.resetViewSize(indexPutScore, dataManager.getDeviceWidth(getActivity()) / 3, 0);
        ImageUtil.resetViewSize(indexGirScore, dataManager.getDeviceWidth(getActivity()) / 3, 0);
        ImageUtil.resetViewSize(indexHandicap, dataManager.getDeviceWidth(getActivity()) / 3, 0);
        ImageUtil.resetViewSize(indexTime, dataManager.getDeviceWidth(getActivity()) / 3, 0);
        ImageUtil.resetViewSize(indexTotal, dataManager.getDeviceWidth(getActivity()) / 3, 0);

        titleBar.setText(R.string.golf_detail);
        dataManager.setViewRightIcon(titleComplete, 0);
        titleComplete.setText(R.string.setting);

        // With isVisible false, only a pending invite sets the button label now. The friend and
        // self cases wait until updateData passes true with the fetched data.
        overLoadData(user, false);

        updateScoreData(user);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes group clicks, so tapping a group header never expands or
                // collapses it.
                return true;
            }
        });


        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returns false after navigating, so the child click is not reported as consumed.
                toActivity(groupPosition, childPosition);
                return false;
            }
        });

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRefresh) {
                    cometoActivity(26);
                } else {
                    AppUtil.toFinish(getActivity());
                }
            }
        });

        golfInvit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String tip = golfInvit.getText().toString();
                // Compares the shown label with the string resource. overLoadData sets "commit"
                // when the user has a friend invite with a non-null state.
                if (tip.equals(getString(R.string.commit))) {
                    // Accepts the user's pending friend invite through the controller.
                    controller.accept(user.getFriendInviteRequest());
                } else {
                    toMessageOrChat(tip);
                }
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("user", user);
                gotoActivity(GolferPermissionsActivity.class, bundle, true);
            }
        });


        ivFriendPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        Picture image = user.getMainPicture();
        // Opens the image dialog only when ImageUtil does not treat the main picture as empty,
        // showing a one-item list that starts at index 0.
        if (!ImageUtil.isEmptyPicture(image)) {
            ArrayList<Picture> bitlist = new ArrayList<>();
            bitlist.add(user.getMainPicture());
            ShowDialog.createImageDialog(getActivity(), dataManager, bitlist, 0, null);
        }
    }

    private void initHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xlistview_golfer_detail, null);
        scroll = (SlowScrollView) headView.findViewById(R.id.scroll_layout);
        tvRemark = (TextView) headView.findViewById(R.id.tv_remark);
        tvFriendname = (TextView) headView.findViewById(R.id.tv_username);
        ivFriendPhoto = (SimpleDraweeView) headView.findViewById(R.id.iv_userphoto);
        tvAreaName = (TextView) headView.findViewById(R.id.tv_area);
        tvSignName = (TextView) headView.findViewById(R.id.tv_sign);
        indexScore = (TextView) headView.findViewById(R.id.index_score);
        indexPutScore = (TextView) headView.findViewById(R.id.index_put_score);
        indexGirScore = (TextView) headView.findViewById(R.id.index_gir_score);
        indexHandicap = (TextView) headView.findViewById(R.id.index_handicap);
        indexTotal = (TextView) headView.findViewById(R.id.index_total);
        indexTime = (TextView) headView.findViewById(R.id.index_time);
        // The header sits above the groups in the list. The group and child callbacks still
        // receive group and child positions.
        listView.addHeaderView(headView);
    }

    /**
     * With the "send message" label, opens ChatActivity. Any other label, such as "add contact",
     * opens GolferValidateActivity with just the user.
     */
    private void toMessageOrChat(String tip) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        if (tip.equals(getString(R.string.send_message))) {
            String url = "";
            if (!ImageUtil.isEmptyPicture(user.getMainPicture())) {
                // Uses the 280x280 avatar URL, or "" when there is no main picture.
                url = user.getMainPicture().getUrl_280_280();
            }
            ArrayList<User> temp = new ArrayList<>();
            temp.add(user);
            bundle.putSerializable("chats", temp);
            bundle.putString("userId", String.valueOf(user.getId()));
            bundle.putString("title", user.getRemarkName());
            bundle.putString("value", url);
            gotoActivity(ChatActivity.class, "golfdetail", bundle, true);
        } else {
            gotoActivity(GolferValidateActivity.class, null, bundle, true);
        }

    }


    /**
     * Gate first: a user who is neither a friend nor the stored "id" gets a toast and nothing
     * more. A type-0 group always opens the feed, whatever child was tapped. For example, a tap on
     * child 2 of a non-zero-type group calls toMyScore(2).
     */
    private void toActivity(int groupPosition, int pos) {
        if (!user.getIsFriends().equals("true")
                && !dataManager.readTempData("id").equals(String.valueOf(user.getId()))) {
            dataManager.showToast(R.string.golfer_info_no_see);
            return;
        } else {
            if (controller.getGroupLists().get(groupPosition).getType() == 0) {
                toMyDynamic();
                return;
            }
        }
        // Reaching this point means the group type is not 0. So a pos of -1, which execution
        // passes for a tap on the group itself, opens all score cards.
        if (pos == -1) {
            if (controller.getGroupLists().get(groupPosition).getType() == 0) {
                toMyDynamic();
            } else {
                toAllCard();
            }
        } else {
            toMyScore(pos);
        }
    }

    /**
     * 查看自己出杆记录
     */
    private void toMyScore(int pos) {
        // The child position indexes user.getGolfPlayers(). The Scores passed on carries only that
        // player's achievement id.
        Golfer golfer = user.getGolfPlayers().get(pos);
        Scores score = new Scores();
        score.setId(String.valueOf(golfer.getAchievement().getId()));
        Bundle bundle = new Bundle();
        bundle.putParcelable("score", score);
        gotoActivity(MyScoreListActivity.class, "", bundle, true);
    }

    /**
     * 查看所有分享或所有成绩
     */
    private void toAllCard() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", String.valueOf(user.getId()));
        gotoActivity(AllScoreCardActivity.class, bundle, true);
    }

    /**
     * 查看自己的动态
     */
    private void toMyDynamic() {
        // The action string is whatever name overLoadData put in tvFriendname: the remark name, or
        // the username.
        String action = tvFriendname.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(user.getId()));
        String url = "";
        if (!ImageUtil.isEmptyPicture(user.getMainPicture())) {
            url = user.getMainPicture().getUrl_280_280();
        }
        bundle.putString("url", url);
        String bg_url = "";
        // The background URL is sent only when a feed background picture exists and its raw URL is
        // not empty; otherwise "" is sent.
        if (user.getFeedBgPicture() != null && !TextUtils.isEmpty(user.getFeedBgPicture().getRawPicAccessUrl())) {
            bg_url = user.getFeedBgPicture().getRawPicAccessUrl();
        }
        bundle.putString("bg_url", bg_url);

        bundle.putString("username", user.getRemarkName());
        gotoActivity(MyDynamicActivity.class, action, bundle, true);
    }

    /**
     * 对界面进行赋值
     */
    private void overLoadData(User user, boolean isVisible) {
        // Returns without touching the header if user, username or isFriends is null.
        if (user == null || user.getUsername() == null
                || user.getIsFriends() == null) {
            return;
        }
        String name = user.getRemarkName();
        tvRemark.setVisibility(View.VISIBLE);
        // The remark line shows only when the remark name is non-empty and differs from the
        // username. For example, remark "Bob" with username "bob88" shows "Bob" as the name and
        // "bob88" on the remark line. A remark equal to the username shows the username and hides
        // the remark line.
        if (name == null || name.equals("") || name.equals(user.getUsername())) {
            name = user.getUsername();
            tvRemark.setVisibility(View.GONE);
        }
        tvFriendname.setText(name);

        tvRemark.setText(getString(R.string.golfer_tip_5) + " : "
                + user.getUsername());

        ImageUrl.displayImage(user.getMainPicture(), ivFriendPhoto,
                R.drawable.avatar_team);

        // Any gender value other than exactly "MALE" gets the woman icon.
        if (user.getGender().equals("MALE")) {
            dataManager.setViewRightIcon(tvFriendname, R.drawable.man_d);
        } else {
            dataManager.setViewRightIcon(tvFriendname, R.drawable.woman_d);
        }

        // A pending invite with a non-null state takes priority over everything else: the label is
        // "commit" and settings are hidden, whatever isVisible is.
        if (user.getFriendInviteRequest() != null && user.getFriendInviteRequest().getState() != null) {
            golfInvit.setText(R.string.commit);
            titleComplete.setVisibility(View.GONE);
        } else {
            if (isVisible) {
                // A user who is not a friend and not the stored "id" gets "add contact". Otherwise
                // the label is "send message". Settings show only for an account whose public flag
                // is exactly "false" and that is not the stored "id".
                if (!user.getIsFriends().equals("true")
                        && !dataManager.readTempData("id").equals(
                        String.valueOf(user.getId()))) {
                    golfInvit.setText(R.string.golf_add_contact);
                    titleComplete.setVisibility(View.GONE);
                } else {
                    golfInvit.setText(R.string.send_message);
                    if ("false".equals(user.getPublicAccount()) && !dataManager.readTempData("id").equals(
                            String.valueOf(user.getId()))) {
                        titleComplete.setVisibility(View.VISIBLE);
                    } else {
                        titleComplete.setVisibility(View.GONE);
                    }
                }
            }
        }
        // An unknown last active area shows as an empty line.
        String areaName = "";
        if (user.getLastActiveArea() != null) {
            areaName = user.getLastActiveArea().getName();
        }
        tvAreaName.setText(areaName);
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.golfer_tip_8)).append(" : ")
                .append(user.getPersonalizedSign());
        tvSignName.setText(sb.toString());
    }

    /**
     * 对成绩进行赋值
     */

    private void updateScoreData(User user) {
        // Numbers are shown with two decimals. For example, an average score of "85.456" becomes
        // "85.46", and a GIR of "45.5" becomes "45.50%". Without an achievement, the defaults "0",
        // "0" and "0%" are shown.
        DecimalFormat df = new DecimalFormat("0.00");
        String avg = "0";
        String put = "0";
        String gir = "0%";
        if (user.getAchievement() != null) {
            avg = df.format(Float.parseFloat(user.getAchievement().getAvgScore()));
            put = df.format(Float.parseFloat(user.getAchievement().getAvgPut()));
            gir = df.format(Float.parseFloat(user.getAchievement().getGir())) + "%";
        }
        setTextColor(put, getString(R.string.avg_put), indexPutScore);
        setTextColor(avg, getString(R.string.avg_gan), indexScore);
        setTextColor(gir, getString(R.string.avg_gir), indexGirScore);

        // Times played and handicap info are shown as the strings the User gives, with no
        // formatting.
        String times = user.getTimes();
        setTextColor(times, getString(R.string.avg_total), indexTime);

        String total = user.getHandicapInfo();
        setTextColor(total, getString(R.string.avg_handicap), indexTotal);

        // Uses the holes and strokes from the last handicap detail, or "0" for each when there is
        // none.
        HandicapDetail handicap = null;
        if (user.getHandicap() != null) {
            handicap = user.getHandicap().getLastHandicapDetail();
        }
        if (handicap != null) {
            setHoles(handicap.getHoles(), handicap.getPoles());
        } else {
            setHoles("0", "0");
        }
    }


    private void setHoles(String eat, String pole) {
        StringBuffer sb = new StringBuffer();
        sb.append(eat).append(getString(R.string.dong)).append("  |  ")
                .append(pole).append(getString(R.string.gan));
        // end is taken before the newline, so only the first line, holes and strokes, gets the
        // colour and size style.
        int end = sb.length();
        sb.append("\n").append(getString(R.string.avg_pk));

        setTextColor(sb.toString(), end, indexHandicap);
    }

    /**
     * Shows "value\ntitle" and styles only the range from 0 to value length at size 14. For
     * example, put "1.85" styles characters 0 to 4.
     */
    private void setTextColor(String params, String title, TextView textView) {
        int start = 0;
        int end = params.length();
        int color = getResources().getColor(R.color.foot_black);
        dataManager.setTextViewColorOrSizeNoBold(textView, params + "\n" + title, color, start, end,
                14);
    }

    /**
     * Overload for text that is already built, where the caller gives the end of the styled range.
     */
    private void setTextColor(String title, int end, TextView textView) {
        int start = 0;
        int color = getResources().getColor(R.color.foot_black);
        dataManager.setTextViewColorOrSizeNoBold(textView, title, color, start,
                end, 14);
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        // Returns pos as a string through cometoActivity with 21.
        cometoActivity("" + pos, 21);
    }

    @Override
    protected void updateResultData(Intent data) {
        super.updateResultData(data);
        // Replaces only the user field. The header shows the new data only when overLoadData and
        // updateScoreData run again.
        if (data != null) {
            Bundle bundle = data.getExtras();
            user = (User) bundle.get("user");
        }
    }

    @Override
    protected void finishData(Intent data) {
        super.finishData(data);
        cometoActivity();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back itself and returns false. All other keys go to the superclass.
        boolean isReturn = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isReturn = false;
            if (isRefresh) {
                cometoActivity(26);
            } else {
                getActivity().finish();
            }

        } else {
            isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    @Override
    public void execution(String value) {
        // value must be a decimal integer, or parseInt throws NumberFormatException. It is used as
        // a group position, with -1 standing for the group itself.
        int position = Integer.parseInt(value);
        toActivity(position, -1);
    }

    @Override
    public void updateData() {
        // Takes the controller's freshly loaded User. The bottom bar is hidden for a public
        // account (exactly "true") or for the stored "id", and shown otherwise.
        user = controller.getUser();
        if (user.getPublicAccount() != null && user.getPublicAccount().equals("true")) {
            bLayout.setVisibility(View.GONE);
        } else if (dataManager.readTempData("id").equals(
                String.valueOf(user.getId()))) {
            bLayout.setVisibility(View.GONE);
        } else {
            bLayout.setVisibility(View.VISIBLE);
        }
        overLoadData(user, true);
        updateScoreData(user);

        // One second later, smoothly scrolls the header's SlowScrollView horizontally to x equal
        // to the device width.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll.smoothScrollTo(dataManager.getDeviceWidth(getActivity()), 0);
            }
        }, 1000);

    }

    @Override
    public void accept() {
        // accept and ignore both set isRefresh, so back navigation then goes through
        // cometoActivity(26) and not a plain finish.
        isRefresh = true;
        golfInvit.setText(R.string.send_message);
    }

    @Override
    public void ignore() {
        isRefresh = true;
        golfInvit.setText(R.string.golf_add_contact);
    }

}
