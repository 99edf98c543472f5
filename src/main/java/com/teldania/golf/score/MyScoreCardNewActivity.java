/*
 * A score card editing screen for one round. It receives a Scores object, a share flag, an
 * optional stored Card and an intent action ("local", "league", "lists" or none). It builds a row
 * list for the adapter in which row 0 holds the hole layout, row 1 is a blank row, and each player
 * follows from row 2. Score edits go through a card dialog into per-hole arrays on each player,
 * then into ScoreAddController for queued or full upload. On destroy, unless a flag says
 * otherwise, the edited players are written back as JSON into a local Card, or the local card is
 * deleted once upload has synchronized it.
 */
package com.teldania.golf.score;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.MyScoreCardNewAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.circlefriend.add.controller.ScoreAddController;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ScrollViewListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.score.Card;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.score.listener.CardListener;
import com.teldania.golf.social.activity.GossipAddWithScoreActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.HttpUtil;
import com.teldania.golf.widget.SyncHorizontalScrollView;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class MyScoreCardNewActivity extends BaseActivity implements ScrollViewListener, CardListener,
        UpdateDataListener<String>, ExecutionListener {
    @InjectView(R.id.xListView)
    ListView xListView;
    private MyScoreCardNewAdapter adapter;
    private boolean isShare;
    /**
     * Rows shown by the adapter. The first two rows are not players, so every player index from
     * the dialog is shifted by 2.
     */
    private ArrayList<Golfer> golfers;
    private Card card;
    private Scores scores;
    /**
     * The last hole index that triggered a scroll message. Starting at -1 means the first edit
     * always scrolls.
     */
    private int currentPosition = -1;
    /**
     * Intent action. It decides how players are loaded, what the back button does, whether the
     * complete button shows, and how the card is saved.
     */
    private String action;
    private int totalDisance;
    /**
     * When true, onDestroy skips saving the draft card, except on the "lists" and
     * synchronized-local paths, which are handled before this check. Paths that leave by
     * navigating to another page set it to false so the draft is kept.
     */
    private boolean isBack;
    private int totalPar;
    TextView courseName;
    TextView courseDate;
    private ScoreAddController controller;
    /**
     * Set from the save dialog's answer, and read after a successful upload to choose between the
     * share page and finishing.
     */
    private boolean isShareDialog;
    /**
     * Becomes true after any score is entered, so the back button asks before leaving. Cleared
     * after a successful upload.
     */
    private boolean isShowDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);
        ButterKnife.inject(this);
        initBar();
        // initData must run before initView, because initView builds the adapter from golfers and
        // reads scores.
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        controller = new ScoreAddController(this, dataManager);
        // Registers this activity as the controller's listener; updateData(String) here handles
        // the upload result.
        controller.setListener(this);
        action = getIntent().getAction();
        Bundle bundle = getIntent().getExtras();
        // Reads extras without a null check, so the activity expects to be started with a bundle
        // that contains "scores".
        scores = (Scores) bundle.get("scores");
        isShare = bundle.getBoolean("isShare");
        card = (Card) bundle.get("card");
        golfers = new ArrayList<>();
        addGolfers(scores);
        controller.setScores(scores);
    }

    /**
     * 添加球员
     *
     * @param scores
     */
    private void addGolfers(Scores scores) {
        // The hole row takes the first player's hole spec list when there is one, and otherwise
        // the list on Scores.
        Golfer hole = new Golfer();
        ArrayList<Golfer> scoreGolfers = scores.getAchievementGolfPlayers();
        if (scoreGolfers == null || scoreGolfers.size() <= 0 || scoreGolfers.get(0).getHoleSpecList() == null) {
            hole.setHoleSpecList(scores.getHoleSpecList());
        } else {
            hole.setHoleSpecList(scoreGolfers.get(0).getHoleSpecList());
        }
        // Both inserts go at index 0, so the hole row ends up at index 0 and the blank golfer at
        // index 1.
        golfers.add(0, new Golfer());
        golfers.add(0, hole);
        // With no players, only the two leading rows are shown.
        if (scoreGolfers == null) {
            return;
        }
        if (action != null && action.equals("local")) {
            // Local drafts were saved from these same Golfer objects, so their per-hole arrays are
            // already filled and are added as they are.
            golfers.addAll(scoreGolfers);
        } else {
            // Players from the server have a scoreboard list instead; each entry is copied into
            // the per-hole arrays at slot holeIndex - 1. For example, holeIndex 1 fills slot 0.
            for (int i = 0; i < scoreGolfers.size(); i++) {
                Golfer golfer = scoreGolfers.get(i);
                golfer.setType(1);
                if (golfer.getScoreboard() != null) {
                    ArrayList<GolfScore> golferScores = golfer.getScoreboard();
                    for (int j = 0; j < golferScores.size(); j++) {
                        GolfScore golfScore = golferScores.get(j);
                        golfer.getScoreI()[golfScore.getHoleIndex() - 1] = golfScore.getScore();
                        golfer.getPutt()[golfScore.getHoleIndex() - 1] = golfScore.getPutts();
                        golfer.getBunker()[golfScore.getHoleIndex() - 1] = golfScore.getBunker();
                        golfer.getPunish()[golfScore.getHoleIndex() - 1] = golfScore.getPenalty();
                        golfer.getFairway()[golfScore.getHoleIndex() - 1] = controller.getFairway(golfScore.getFairwayHit());
                        // Takes the hole id from the player's own hole spec list, or from the hole
                        // row's list when the player has none.
                        golfer.getHole()[golfScore.getHoleIndex() - 1] = (golfer.getHoleSpecList() != null ? golfer.getHoleSpecList() : hole.getHoleSpecList()).get(golfScore.getHoleIndex() - 1).getHole().getId();
                    }
                }
                golfers.add(scoreGolfers.get(i));
            }
        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        // The "lists" action hides the complete (save) button; every other action shows it with
        // the top_down icon.
        if (action != null && action.equals("lists")) {
            titleComplete.setVisibility(View.GONE);
        } else {
            titleComplete.setVisibility(View.VISIBLE);
            dataManager.setViewRightIcon(titleComplete, R.drawable.top_down);
        }
        initHeadView();
        adapter = new MyScoreCardNewAdapter(getActivity(), golfers, dataManager);
        adapter.setScrollViewListener(this, this);
        xListView.setAdapter(adapter);
        // Runs after initHeadView, because overLoadData writes into the header's courseName and
        // courseDate views.
        overLoadData(scores.getCourse());
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null && action.equals("local")) {
                    //本地打分
                    if (isShowDialog) {
                        isSaveDialog();
                    } else {
                        toFinish();
                    }
                } else if (action != null && (action.equals("league") || action.equals("lists"))) {
                    if (isShowDialog) {
                        isBack = true;
                        cometoActivity();
                    } else {
                        toFinish();
                    }
                } else if (isShowDialog) {
                    isDialog();
                } else {
                    toFinish();
                }
            }
        });
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSaveDialog(isShare);
            }
        });
    }

    /**
     * Adds the course name and date as a list header. This puts one extra child at the top of the
     * ListView alongside the rows.
     */
    private void initHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_my_score_card, null);
        courseName = (TextView) headView.findViewById(R.id.courseName);
        courseDate = (TextView) headView.findViewById(R.id.courseDate);
        xListView.addHeaderView(headView);
    }

    private void toFinish() {
        // Leaving through here marks the draft as not to be saved in onDestroy.
        isBack = true;
        AppUtil.toFinish(getActivity());
    }

    /**
     * 关闭界面
     */

    private void isSaveDialog() {
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            //本地有打分直接跳转
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                // Keeps the draft: isBack false lets onDestroy save the card before opening the
                // local page.
                isBack = false;
                toLocalPage();
            }

            @Override
            public void setOnCancelAction(String name) {
                super.setOnCancelAction(name);
                toFinish();
            }
        }, R.string.is_card);
    }

    private void isDialog() {
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                isBack = false;
                exitIndex();
            }

            @Override
            public void setOnCancelAction(String name) {
                super.setOnCancelAction(name);
                toFinish();
            }
        }, R.string.is_card);
    }

    private void overLoadData(Course course) {
        if (course == null) {
            return;
        }
        // Joins the sub-club group titles, adding a space only after the first one when there are
        // several; titles A, B and C give "A BC". The name, date and title are set only when the
        // sub-club list is not null.
        if (course.getSubClubs() != null) {
            StringBuffer sb = new StringBuffer();
            int size = course.getSubClubs().size();
            for (int i = 0; i < size; i++) {
                sb.append(course.getSubClubs().get(i).getGroupTitle());
                if (i == 0 && size > 1) {
                    sb.append(" ");
                }
            }
            courseName.setText(sb.toString());
            courseDate.setText(course.getOpenDate());
            titleBar.setText(course.getCourseName());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Saving runs on every destroy, and the action and flags decide whether anything is
        // deleted, written or skipped.
        saveCardData();
    }

    /**
     * 联动滑动实现
     *
     * @param pos
     * @param l
     * @param t
     */
    @Override
    public void onScrollChanged(int pos, int l, int t) {
        // Applies one row's horizontal scroll offset to every visible row that has a
        // SyncHorizontalScrollView, and also hands the offset to the adapter. The header has no
        // such view and is skipped by the null check.
        for (int i = 0; i < xListView.getChildCount(); i++) {
            SyncHorizontalScrollView view = (SyncHorizontalScrollView) xListView.getChildAt(i).
                    findViewById(R.id.view);
            if (view != null) {
                view.scrollTo(l, t);
                adapter.setScrollTo(l, t);
            }
        }
    }

    private void arrowScroll(Message msg) {
        int disance = msg.arg1;
        // The scroll target is msg.arg1 times the card_table_height dimension in pixels; an arg1
        // of 3 scrolls to three of those widths.
        totalDisance = getResources().getDimensionPixelSize(R.dimen.card_table_height) * disance;
        for (int i = 0; i < xListView.getChildCount(); i++) {
            SyncHorizontalScrollView view = (SyncHorizontalScrollView) xListView.getChildAt(i).
                    findViewById(R.id.view);
            if (view != null) {
                view.smoothScrollTo(totalDisance, 0);
            }
        }
    }

    /**
     * 打分详情
     *
     * @param position
     * @param tag
     */
    @Override
    public void toClick(final int position, final int tag) {
        ShowDialog.createCardDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(Object object, DialogInterface dialog) {
                super.setPositiveAction(object, dialog);
                // The dialog returns seven comma-separated integers: score, putts, bunker,
                // fairway, penalty, player index and hole slot. For example, "5,2,0,1,0,0,3"
                // writes to row 2 (the first player) at slot 3. A non-numeric field throws
                // NumberFormatException.
                String[] params = ((String) object).split(",");
                int score = Integer.parseInt(params[0]);
                int putts = Integer.parseInt(params[1]);
                int bunker = Integer.parseInt(params[2]);
                int fairway = Integer.parseInt(params[3]);
                int punish = Integer.parseInt(params[4]);
                // Adds 2 back, because the dialog was opened with position - 2, which is the index
                // among players only.
                int position = Integer.parseInt(params[5]) + 2;
                int tag = Integer.parseInt(params[6]);
                golfers.get(position).getScoreI()[tag] = score;
                golfers.get(position).getPutt()[tag] = putts;
                golfers.get(position).getBunker()[tag] = bunker;
                golfers.get(position).getFairway()[tag] = fairway;
                golfers.get(position).getPunish()[tag] = punish;
                golfers.get(position).getHole()[tag] = golfers.get(position).getHoleSpecList().get(tag).getHole().getId();
                // Sends message 2 only when the hole changes, so the scroll does not repeat for
                // edits on the same hole.
                if (currentPosition != tag) {
                    currentPosition = tag;
                    dataManager.sendMesage(mHandler, 2, tag);
                }
                // Message 1 carries the hole slot and row. It is sent only when a network
                // connection is present.
                if (HttpUtil.isNetworkConnected(getActivity())) {
                    dataManager.sendMesage(mHandler, 1, tag, position);
                }
                // The dialog is closed automatically only after the last player's last hole is
                // entered.
                if (position == golfers.size() - 1 && currentPosition == golfers.get(position).getHoleSpecList().size() - 1) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
                isShowDialog = true;
                adapter.updateAdapter(golfers);
            }

            @Override
            public void setOnCancelAction(String name) {
                super.setOnCancelAction(name);
            }
        }, golfers, position - 2, tag, dataManager);
    }

    /**
     * 滑动
     *
     * @param msg
     */
    @Override
    protected void refreshData(Message msg) {
        super.refreshData(msg);
        // arrowScroll uses msg.arg1 as the number of widths to scroll.
        arrowScroll(msg);
    }

    /**
     * 手动输入队列也是这个
     *
     * @param msg
     */
    @Override
    protected void updateData(Message msg) {
        super.updateData(msg);
        // Queues the edited hole (msg.arg1) and row (msg.arg2) for upload as manual input.
        controller.addGolferQueue(golfers, "MANUALLY_INPUT", false, msg.arg1, msg.arg2);
    }

    /**
     * 是否保存成绩
     */
    private void showSaveDialog(final boolean isShare) {
        // 0 means no share prompt text is passed when sharing is off.
        int msg = isShare ? R.string.save_share_score : 0;
        ShowDialog.createScoreDialog(getActivity(), R.string.no_save_score, R.string.save_score, msg, new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                // The dialog reports the share choice as a string, which is parsed here; any value
                // other than "true" (case ignored) means no sharing.
                isShareDialog = Boolean.parseBoolean(name);
                // Uploads all rows. The result comes back through updateData(String).
                controller.allUpload("MANUALLY_INPUT", true, golfers);
            }

            @Override
            public void setOtherAction(String name) {
                super.setOtherAction(name);
                dataManager.showToast(R.string.save_success);
                if (action != null && action.equals("local")) {
                    isBack = false;
                    toLocalPage();
                } else {
                    // Saving only locally: isBack false makes onDestroy write the draft card
                    // before the next page opens.
                    isBack = false;
                    exitIndex();
                }
            }
        });
    }

    /**
     * 保存Card数据
     */
    private void saveCardData() {
        // Cards opened from the "lists" action are never written or deleted here.
        if (StringUtils.equals(getIntent().getAction(), "lists")) {
            return;
        }
        // The "synchronized" extra is added by updateData(String) after an upload succeeds. A
        // local card that has been uploaded is deleted, and listeners are told through the
        // BC_SCORE_LOCAL_CHANGED broadcast.
        if (getIntent().hasExtra("card") && getIntent().hasExtra("synchronized") && StringUtils.equals(getIntent().getAction(), "local")) {
            Card localCard = (Card) getIntent().getParcelableExtra("card");
            CardDao cardDao = new CardDao(getActivity());
            try {
                cardDao.delete(localCard);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            sendBroadcast(new Intent("BC_SCORE_LOCAL_CHANGED"));
        } else {
            if (isBack) {
                return;
            }
            CardDao cardDao = new CardDao(getActivity());
            // Drops the hole row and blank row so only players are stored. This changes golfers
            // itself, which is acceptable only because the activity is being destroyed.
            golfers.remove(0);
            golfers.remove(0);
            scores.setAchievementGolfPlayers(golfers);
            if (action != null && action.equals("local")) {
                // A "local" draft overwrites its existing card. Any other action creates a new
                // card of type "add" for the current user id.
                card.setText(JSON.toJSONString(scores));
            } else {
                card = new Card();
                card.setUserId(dataManager.readTempData("id"));
                card.setText(JSON.toJSONString(scores));
                card.setType("add");
            }
            try {
                cardDao.createOrUpdate(card);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 跳转至本地array
     */
    private void toLocalPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("near", scores);
        // Passes the current scores to the page that request code 22 opens.
        cometoActivity(bundle, 22);
    }

    /**
     * 退出打分流程
     */

    public void exitIndex() {
        cometoActivity(24);
    }

    /**
     * 上传成功之后跳转
     *
     * @param result
     */
    @Override
    public void updateData(final String result) {
        // Called by the controller after upload. isBack stops onDestroy from writing a draft card
        // for a round that has already been uploaded.
        isBack = true;
        dataManager.showToast(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
                // Marks the intent so saveCardData deletes the local card on destroy when the
                // action is "local".
                getIntent().putExtra("synchronized", true);
                isShowDialog = false;
                if (isShareDialog) {
                    toSharePage(result);
                } else {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, R.string.upload_success);
    }

    /**
     * 上传成功之后进行(1,分享进行；2结束打分)
     *
     * @param result
     */
    private void toSharePage(String result) {
        // Replaces scores with the server's response, so the share dialog and the next activity
        // use the uploaded data and its share link.
        scores = JSON.parseObject(result, Scores.class);
        ShowDialog.createShareScoreDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String name) {
                Intent intent = new Intent(getActivity(), GossipAddWithScoreActivity.class);
                intent.putExtra("score", scores);
                startActivity(intent);
            }

            @Override
            public void setOnCancelAction(String name) {
                super.setOnCancelAction(name);
                cometoActivity(25);
            }
        }, dataManager, scores.getShareLink(), this);
    }

    @Override
    public void execution(String value) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
