/*
 * Shows a golf score card: one list row per golfer, with a per-hole grid that scrolls sideways.
 * The card opens in one of two modes. If a finished card (`Scores`) is passed in, it is fetched
 * from `/achievement/{id}` and each edit is posted to the server. Otherwise the holes are built
 * from the course and tee chosen in the shared `Near`, and entered scores update the golfers'
 * arrays in place. The adapter calls `execution(String)` to open the scoring dialog. The flags
 * `isSave`, `isBack` and `isShowDialog` decide which exit dialog is shown and whether `onDestroy`
 * stores the card through `CardDao`.
 */
package com.teldania.golf.score;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.MyScoreCardAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.TeamFriendAddActivity;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ScoreListener;
import com.teldania.golf.listener.ScrollViewListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.score.Card;
import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.model.score.Hole;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.model.score.TeeDetail;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.ui.score.GolferBarActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.HttpUtil;
import com.teldania.golf.widget.SyncHorizontalScrollView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreCardActivity extends HeadActivity implements ExecutionListener, ScoreListener, ScrollViewListener {
    /**
     * 记分卡界面
     */

    private ListView listView;; // 列表
    /**
     * Sum of the par of every hole added through `addLocalHole`. It is zero when the finished-card
     * mode builds the adapter, and `loadData` resets it before rebuilding.
     */
    private int totalPars; // 总杆数
    private TextView courseName, courseDate; // 头部
    /**
     * One entry per hole in hole-spec order, so list index i is hole i+1.
     */
    private ArrayList<GolferScore> scoreDatas; // 每个洞的详情
    private MyScoreCardAdapter adapter;
    private Tee tee; // 球洞信息
    public static final String TAG = "MyScoreCardActivity";
    /**
     * `saveCardData` stores the card only when `scores` is null and `isBack` is false.
     * `isShowDialog` turns true after the first locally entered score, which makes the back button
     * ask before leaving.
     */
    private boolean isSave, isBack, isShowDialog; // 是否保存记分卡，或者退出
    private Scores scores;
    private Dialog dialog; // dialog
    /**
     * Set after a successful server edit, so that leaving in "detail" mode reports a result
     * instead of just finishing.
     */
    private boolean isRefresh; // 已完成记分卡是否需要刷新
    /**
     * The intent action. The code branches on "local", "detail" and anything else, including null.
     */
    private String action; // 来源
    /**
     * Comes from the extras when an unsaved local card is reopened. `saveCardData` rewrites its
     * text or replaces it with a new `Card`.
     */
    private Card card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_card);
        initBar();
        // `initData` must run before `initView`, because `initView` reads `scores` and the `Near`
        // held by `dataManager`.
        initData();
        initView(); // 布局控件
    }

    private void initData() {
        scoreDatas = new ArrayList<GolferScore>();
        Bundle bundle = getActivity().getIntent().getExtras();
        action = getIntent().getAction();
        if (bundle != null) {
            scores = (Scores) bundle.get("score");
            card = (Card) bundle.get("card");
            Near near = (Near) bundle.get("near");
            if (near != null) {
                // Stored in `dataManager`, so every later `getNear()` call in this class sees the
                // passed course, its golfers and selections.
                dataManager.setNear(near);
            }
        }

    }

    private void initView() {

        // 初始化每个组件
        courseName = (TextView) getActivity().findViewById(R.id.courseName);
        courseDate = (TextView) getActivity().findViewById(R.id.courseDate);
        listView = (ListView) getActivity().findViewById(R.id.xListView);
        titleBar.setText(R.string.card_score);

        dataManager.setViewRightIcon(titleComplete, R.drawable.top_down);

        // A non-null `scores` means finished-card mode: the header and rows are filled later by
        // the network response. Otherwise the holes and header come from the local `Near` at once.
        if (scores != null) { // 进入已完成记分卡
            titleComplete.setVisibility(View.GONE);
            loadData();// 获取网络数据
        } else { // 进入新建记分卡
            addData(); // 获取本地数据
            titleComplete.setVisibility(View.VISIBLE);
            Near near = dataManager.getNear();
            overLoadData(near, null); // 处理文本数据
        }
        // In finished-card mode this receives `totalPars` of 0 and the not-yet-fetched golfers.
        // `updateAdapter` replaces both once `loadData` answers.
        adapter = new MyScoreCardAdapter(getActivity(), dataManager.getNear().getGolfers(), dataManager, totalPars); // 实例化适配器
        adapter.setScrollViewListener(this);
        // In finished-card mode `tee` may still be null here, so `updateAdapter` passes it again
        // after loading.
        adapter.setListener(this, scoreDatas, tee); // 监听事件
        initFootImage();
        listView.setAdapter(adapter);

        // 左上角返回按钮事件监听
        titleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Local drafts ask through `isSaveDialog`, "detail" returns a result only after an
                // edit, and new cards ask through `isDialog` only once a score was entered.
                if (action != null && action.equals("local")) {
                    if (isShowDialog) { // 是方保存记分卡，退出时的dialog
                        isSaveDialog();
                    } else {
                        toFinish();
                    }
                } else if (action != null && action.equals("detail")) {

                    if (isRefresh) {
                        dataManager.toFinishActivityResult(getActivity());
                    } else {
                        toFinish();
                    }
                } else {
                    if (scores != null) {
                        toFinish();
                    } else { // 没有保存记分卡，点击返回dialog，分别判断来源
                        if (isShowDialog) {
                            isDialog();
                        } else {
                            toFinish();
                        }
                    }
                }

            }
        });

        // 右上角按钮事件监听
        titleComplete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showSaveDialog(dataManager.getNear().isShare()); // 处理数据，保存dialog
            }
        });

        // listView添加监听事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The adapter is told whether a touch scroll is under way. Fling and other states
                // leave the flag unchanged.
                switch (scrollState) {
                // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        adapter.setIsScorll(false);
                        break;

                    // 时触屏滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        adapter.setIsScorll(true);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // 初始化底部view
    private void initFootImage() {
        // Inflated without a parent and added before `setAdapter`, so it shows as the list's last
        // row.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_card_footer, null);
        listView.addFooterView(view);
    }

    /**
     * When a save was requested (`isSave`), `isBack` stays false, so `onDestroy` still writes the
     * card through `saveCardData`. Otherwise the card is dropped.
     */
    private void toFinish() {
        isBack = true;
        if (isSave) {
            isBack = false;
        }
        AppUtil.toFinish(getActivity());
    }

    // 未保存记录，点击返回，dialog提醒
    private void isSaveDialog() {
        // The positive button keeps the draft (`isBack` false) and returns the `Near` to the local
        // record page. Cancel sets `isBack` so `onDestroy` does not store it.
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String params) {
                super.setPositiveAction(params);
                isBack = false;
                toLocalPage();
            }

            @Override
            public void setOnCancelAction(String params) {
                super.setOnCancelAction(params);
                isBack = true;
                getActivity().finish();
            }
        }, R.string.is_card);

    }

    // 退出时dialog提醒
    private void isDialog() {
        // Same choice as `isSaveDialog`, except that the positive button leaves with `exitIndex`
        // instead of the local page.
        ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
            @Override
            public void setPositiveAction(String params) {
                super.setPositiveAction(params);
                isBack = false;
                exitIndex();
            }

            @Override
            public void setOnCancelAction(String params) {
                super.setOnCancelAction(params);
                isBack = true;
                getActivity().finish();
            }
        }, R.string.is_card);
    }

    // 销毁acitivty时，处理数据
    private void saveCardData() {
        // Runs from `onDestroy`, and only for cards not yet on the server (`scores` null) that
        // were not abandoned.
        if (scores == null && !isBack) {
            CardDao cardDao = new CardDao(getActivity());
            // A reopened local draft updates the `Card` it was opened with. Any other source
            // creates a new `Card` typed "add" for the current user id, holding the whole `Near`
            // as JSON.
            if (action != null && action.equals("local")) {
                card.setText(JSON.toJSONString(dataManager.getNear()));
            } else {
                card = new Card();
                card.setUserId(dataManager.readTempData("id"));
                card.setText(JSON.toJSONString(dataManager.getNear()));
                card.setType("add");
            }
            try {
                cardDao.createOrUpdate(card);
            } catch (SQLException e) {
                // A failed write is only printed, so the activity still closes and the draft is
                // lost.
                e.printStackTrace();
            }

        }
    }

    // 获取新建本地数据
    private void addData() {
        // The tee is found through the chosen sub course (`getSelectOne`) and then the chosen
        // teeing ground (`getTeePos`) of the shared `Near`.
        tee = dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getTeeingGrounds()
                .get(dataManager.getNear().getTeePos()); // 获取选择的tee
        ArrayList<TeeDetail> details = tee.getHoleSpecList(); // 获取tee详情
        // Builds one `GolferScore` per hole spec in list order, which also adds up `totalPars`.
        for (int i = 0; i < details.size(); i++) {
            if (details.size() > 0) {
                GolferScore scoreData = addLocalHole(details, i);
                scoreDatas.add(scoreData);
            }
        }
    }

    // 加载本地数据到headView
    private void overLoadData(Near near, ArrayList<Club> clubs) {
        // Builds the header as "openDate - first course", adding " - second course" when each sub
        // course has 9 holes. In finished-card mode the names come from `clubs[0]` and `clubs[1]`,
        // otherwise from the `getSelectOne` and `getSelectTwo` sub courses.
        if (near != null) {
            courseName.setText(near.getCourseName()); // 课名
            StringBuffer stringBuffer = new StringBuffer();
            // 日期
            stringBuffer.append(near.getOpenDate());
            stringBuffer.append(" - ");
            if (scores != null) { // 判断记分卡来源
                stringBuffer.append(clubs.get(0).getName());
            } else {
                stringBuffer.append(near.getSubCourses().get(dataManager.getNear().getSelectOne()).getName());
            }
            if (near.getHolesCountPerSubCourse() == 9) { // 野球场
                stringBuffer.append(" - ");
                if (scores != null) {
                    stringBuffer.append(clubs.get(1).getName());
                } else {
                    stringBuffer.append(near.getSubCourses().get(dataManager.getNear().getSelectTwo()).getName());
                }
            }

            courseDate.setText(stringBuffer.toString());
        }
    }

    // 添加本地无网络数据
    private GolferScore addLocalHole(ArrayList<TeeDetail> lists, int i) {
        // Copies handicap, par, distance and hole id from hole spec i. The hole index is 1-based,
        // so `i = 0` gives hole 1.
        GolferScore scoreData = new GolferScore();
        Hole hole = lists.get(i).getHole();
        scoreData.setHandicap(hole.getHandicap()); // 难度
        scoreData.setPar(lists.get(i).getPar()); // 杆数
        scoreData.setDistance(lists.get(i).getDistance()); // 距离
        scoreData.setHoleIndex(i + 1); // hole index

        scoreData.setHoleId(hole.getId()); // holeId
        // Accumulates across calls, which is why `loadData` zeroes `totalPars` before rebuilding.
        totalPars += lists.get(i).getPar(); // 总杆数
        return scoreData;
    }

    // activity生命周期start
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    // activity生命周期resume
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    // activity生命周期pause
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    // activity生命周期stop
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    // activity生命周期destroy
    protected void onDestroy() {
        // The card is persisted after `super.onDestroy`, using the flags set by the dialogs and
        // exit paths above.
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        saveCardData();
    }

    /**
     * Opens `GolferBarActivity` with the current `scores` and request code 1. After a save,
     * `toPage` sets `scores` first so that the screen receives the saved card.
     */
    private void toBar() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("score", scores);
        Intent intent = dataManager.getIntent(getActivity(), GolferBarActivity.class.getName(), null, bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Called by the adapter and by the share dialog. "success" or "cancel" closes the share dialog
     * if it is open and goes on to `GolferBarActivity`. Any other value is
     * "golferIndex,holeIndex,holeId" for a tapped cell, with `holeIndex` 0-based.
     */
    @Override
    public void execution(String params) {
        if (params.equals("success") || params.equals("cancel")) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }
            toBar();
        } else {

            String[] values = params.split(",");
            final int golferIndex = Integer.parseInt(values[0]);
            final int holeIndex = Integer.parseInt(values[1]);
            final int holeId = Integer.parseInt(values[2]);
            // Message 2 carries the golfer index as `arg1`. After 200 ms `refreshData(Message)`
            // scrolls that golfer's row into view while the dialog opens.
            Message msg = mHandler.obtainMessage();
            msg.what = 2;
            msg.arg1 = golferIndex;
            mHandler.sendMessageDelayed(msg, 200); // 跳转到item对应位置

            // dialog选择记分，是需要更新adapter
            ShowDialog.createCardDialog(getActivity(), new ShowDialogListener() {

                @Override
                public void setPositiveAction(String params) {
                    super.setPositiveAction(params);
                    // The dialog answers "score,putts". For example, "5,2" gives score 5 and 2
                    // putts.
                    int score = Integer.parseInt(params.split(",")[0]);
                    int putts = Integer.parseInt(params.split(",")[1]); // 推杆
                    Golfer golfer = dataManager.getNear().getGolfers().get(golferIndex);
                    // A finished card is changed on the server first, with a 1-based hole number,
                    // and shown only after the response. A new card is updated locally at once and
                    // marked as needing the exit prompt.
                    if (scores != null) { // 已完成记分卡，更新记录
                        editScoreData(holeId, holeIndex + 1, score, putts, golfer, golferIndex);
                    } else { // 本地记录直接更新成绩
                        showScore(golferIndex, holeIndex, score, putts, golfer, holeId);
                        isShowDialog = true;
                    }
                }

                @Override
                public void setOnCancelAction(String params) {
                    super.setOnCancelAction(params);
                    adapter.updateAdapter(dataManager.getNear().getGolfers());
                }

                @Override
                public void setOtherTAction(String params) {
                    super.setOtherTAction(params);
                    adapter.updateAdapter(dataManager.getNear().getGolfers()); // 更新adapter
                }
            }, scoreDatas.get(holeIndex), dataManager.getNear().getGolfers().get(golferIndex), dataManager);

        }
    }

    @Override
    protected void refreshData(Intent predata) {
        super.refreshData(predata);
        toBar(); // 中转界面，记杆页面回到其它页面
    }

    @Override
    protected void refreshData(Message msg) {
        super.refreshData(msg);
        // Scrolls to the golfer's row and removes any other queued message 2, so taps that pile up
        // do not jump the list again.
        if (listView != null) { // 跳转到对应item
            listView.setSelection(msg.arg1);
            mHandler.removeMessages(2);
        }
    }

    // 计算总成绩
    private void showScore(int golferIndex, int holeIndex, int score, int putts, Golfer golfer, int holeId) {
        // Updates one golfer's per-hole arrays at the 0-based `holeIndex`. A 0 in girs marks a
        // green in regulation and 1 marks a miss. Per-hole handicap is score minus par, or 0 for a
        // score of 0. For example, par 4 with score 5 stores 1.
        int par = scoreDatas.get(holeIndex).getPar(); // 杆数
        boolean isGir = isGir(par, score, putts);
        if (isGir) { // 计算gir
            golfer.getGirs()[holeIndex] = 0;
        } else {
            golfer.getGirs()[holeIndex] = 1;
        }
        golfer.getScoreI()[holeIndex] = score;
        golfer.getPutt()[holeIndex] = putts;
        int hand = 0;
        if (score == 0) {
            hand = 0;
        } else {
            hand = score - par;
        }
        golfer.getHandicaps()[holeIndex] = hand;
        GolfScore golfScore = new GolfScore();
        golfScore.setHoleIndex(holeIndex + 1);
        golfScore.setHoldId(holeId);
        golfScore.setScore(score);
        golfScore.setPutts(putts);
        // Boards are keyed by the 1-based hole number. Their count is the hole total that
        // `setTotalHandicap` divides by.
        dataManager.getNear().getGolfers().get(golferIndex).getBoards().put(holeIndex + 1, golfScore);
        // Totals are recomputed over every hole after each entry instead of being adjusted, so
        // re-entering a hole overwrites the old value cleanly.
        setTotalHandicap(getGirSize(golferIndex, golfer), golferIndex, golfer); // 设置总成绩
        setTotalScore(golfer); // 设置总杆数
        adapter.updateAdapter(dataManager.getNear().getGolfers());

    }

    // 计算总成绩
    private void setTotalHandicap(int size, int position, Golfer golfer) {
        // The GIR percentage is truncated. For example, 3 hits over 4 boards gives 0.75, stored as
        // 75. `showScore` adds a board just before this call, so the board count is at least 1 on
        // that path.
        int total = 0;
        int size2 = golfer.getBoards().size();
        double num = (double) size / size2;
        int girsize = (int) (num * 100);
        golfer.setGir(girsize);
        // `totalHandicaps[i]` holds the running sum up to hole i+1. Entries equal to -10 are
        // skipped and their running total is left unchanged. For example, handicaps 1, 0, 2 give
        // 1, 1, 3 and a total of 3.
        for (int i = 0; i < golfer.getHandicaps().length; i++) {
            if (golfer.getHandicaps()[i] != -10) {
                total = total + golfer.getHandicaps()[i];
                golfer.getTotalHandicaps()[i] = total;
            }
        }
        golfer.setTotalHandicap(total);
    }

    // 计算累计杆数
    private void setTotalScore(Golfer golfer) {
        int total = 0;
        int put = 0;
        // Plain sums over every slot of the score and putt arrays. A slot still at 0 adds nothing.
        for (int i = 0; i < golfer.getScoreI().length; i++) {
            total = total + golfer.getScoreI()[i];
            put = put + golfer.getPutt()[i];
        }
        golfer.setTotalScores(total);
        golfer.setTotalPutts(put);
    }

    // 是否girs
    private int getGirSize(int position, Golfer golfer) {
        // Counts slots equal to 0 in girs. `showScore` writes 0 for a hit.
        int girs = 0;
        for (int i = 0; i < golfer.getGirs().length; i++) {
            if (golfer.getGirs()[i] == 0) {
                girs++;
            }
        }
        return girs;
    }

    // 判断是否girs
    private boolean isGir(int par, int score, int putt) {

        // GIR holds when (par - score) + putts is at least 2, which is the same as score - putts
        // <= par - 2. For example, par 4, score 4 and 2 putts gives 0+2=2, a GIR. Par 4, score 5
        // and 2 putts gives 1, no GIR.
        int num = par - score;
        if ((num + putt) >= 2) {
            return true;
        } else {
            return false;
        }
    }

    // 获取网络数据
    public void loadData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        volly.setProgress(true);
        // Fetches the finished card by its id. The response's "result" string is parsed as
        // `Scores` with fastjson.
        String url = "/achievement/" + scores.getId();
        volly.httpGet(url, true, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                try {
                    String string = response.getString("result");
                    Scores scoresLists = JSON.parseObject(string, Scores.class);
                    Near near = scoresLists.getCourse();
                    // Keeps only the part of the round date before the first space as the header
                    // date.
                    near.setOpenDate(scoresLists.getRoundDate().split(" ")[0]);
                    overLoadData(near, scoresLists.getSubCourses()); // 处理数据
                    // The fetched players replace the golfers of the shared `Near` before their
                    // arrays are filled in the loop below.
                    dataManager.getNear().setGolfers(scoresLists.getAchievementGolfPlayers());
                    for (int i = 0; i < scoresLists.getAchievementGolfPlayers().size(); i++) {
                        Golfer golfer = scoresLists.getAchievementGolfPlayers().get(i);
                        ArrayList<GolfScore> golfScores = golfer.getScoreboard();
                        int total = 0;
                        int put = 0;
                        for (int j = 0; j < golfScores.size(); j++) {
                            GolfScore score = golfScores.get(j);
                            // Each scoreboard entry fills slot `holeIndex - 1`. The golfer's total
                            // handicap and GIR are overwritten on every entry, so they end up with
                            // the values of the last entry in list order.
                            golfer.getScoreI()[score.getHoleIndex() - 1] = score.getScore(); // 成绩
                            total += score.getScore();
                            put += score.getPutts(); // 推杆
                            golfer.getHandicaps()[score.getHoleIndex() - 1] = score.getHandicap(); // 不同成绩
                            golfer.getTotalHandicaps()[score.getHoleIndex() - 1] = score.getAccumulativeHandicap(); // 累计成绩
                            golfer.getPutt()[score.getHoleIndex() - 1] = score.getPutts(); // 推杆数
                            golfer.setTotalHandicap(score.getAccumulativeHandicap());
                            golfer.setGir(score.getGir());
                            // A blank board per recorded hole, so that the board count matches the
                            // played holes when a later edit recomputes the GIR percentage in
                            // `setTotalHandicap`.
                            dataManager.getNear().getGolfers().get(i).getBoards().put(score.getHoleIndex(), new GolfScore());
                        }
                        golfer.setTotalScores(total); // 累计成绩
                        golfer.setTotalPutts(put);
                        // The tee and first name shown for each golfer come from its first teeing
                        // ground and its player record.
                        golfer.setTee(golfer.getTeeingGroundList().get(0)); // tee
                        golfer.setFirstName(golfer.getPlayer().getFirstName());
                    }

                    // With no players the hole rows are left as they were and the adapter is not
                    // refreshed.
                    if (scoresLists.getAchievementGolfPlayers().size() > 0) {
                        // Hole specs now come from the response, and `totalPars` is zeroed first
                        // so that the sum covers this card only.
                        tee = scoresLists.getAchievementGolfPlayers().get(0).getTeeingGroundList().get(0); // 获取tee
                        ArrayList<TeeDetail> details = scoresLists.getHoleSpecList();
                        scoreDatas.clear();
                        totalPars = 0;
                        for (int i = 0; i < details.size(); i++) {
                            if (details.size() > 0) {
                                GolferScore scoreData = addLocalHole(details, i);
                                scoreDatas.add(scoreData);
                            }
                        }
                        updateAdapter(scoresLists.getAchievementGolfPlayers());
                    }
                } catch (JSONException e) {
                    // A missing "result" key is only printed, which leaves the header and rows as
                    // they were.
                    e.printStackTrace();
                }

            }
        });
    }

    // 更新adapter，网络数据刷新
    private void updateAdapter(List<Golfer> golfers) {
        // Passes the rebuilt `scoreDatas` and `tee` again, because the adapter was created before
        // the response with an empty hole list and possibly a null tee.
        if (adapter != null) {
            adapter.setListener(this, scoreDatas, tee);
            adapter.updateData(golfers, totalPars);
        }
    }

    // 保存网络记录dialog
    private void showSaveDialog(boolean isShare) {
        // The third message appears only for shared cards. A value of 0 is passed otherwise.
        int msg = 0;
        if (isShare) {
            msg = R.string.save_share_score;
        }
        ShowDialog.createScoreDialog(getActivity(), R.string.no_save_score, R.string.save_score, msg, new ShowDialogListener() {
            @Override
            public void setPositiveAction(String params) {
                // `isSave` is set before either save, so a later `toFinish` keeps `isBack` false
                // and `onDestroy` still stores the draft. `params` is carried along and compared
                // with "true" by `showSuccessDialog`.
                super.setPositiveAction(params);
                isSave = true;
                if (scores != null) { // 已完成记分卡保存网络记录
                    saveScore(params); // 已完成记分卡，网络保存记录
                } else { // 新建记分卡，本地记录保存
                    saveLocalSocre(params);
                }
            }

            @Override
            public void setOtherAction(String params) {
                // Keeps the card only on the device. A reopened draft returns to the local page,
                // and any other card leaves with `exitIndex` while `onDestroy` writes it.
                super.setOtherAction(params);
                dataManager.showToast(R.string.save_success); // 新建记分卡无网络保存记录
                if (action != null && action.equals("local")) {
                    isBack = false;
                    toLocalPage();
                } else {
                    isSave = true;
                    exitIndex();
                }
            }
        });
    }

    // 已完成记分卡，网络保存
    private void saveScore(final String result) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the card id is posted. The "result" string of the response and the dialog's choice
        // go on to `showSuccessDialog`.
        params.put("id", scores.getId() + "");
        volly.setProgress(true);
        volly.httpPost("/achievement/save", params, new DefaultListener() {

            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                showSuccessDialog(response.optString("result"), result);
            }
        });

    }

    // 是否有分享dialog
    private void showShareDialog(String result) {
        toSharePage(result);
    }

    // 本地记分卡，处理保存网络记录
    private void saveLocalSocre(String result) {
        // Without a network the card stays local: `isBack` is cleared so `onDestroy` stores it.
        // With a network this activity is passed as the listener to `HttpRequest.saveLocalData`.
        if (!HttpUtil.isNetworkConnected(getActivity())) {
            ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener() {
                @Override
                public void setPositiveAction(String params) {
                    super.setPositiveAction(params);
                    isBack = false;
                    if (action != null && action.equals("local")) {
                        toLocalPage();
                    } else {
                        exitIndex();
                    }
                }
            }, R.string.is_save_local_card);
        } else {
            HttpRequest.saveLocalData(getActivity(), dataManager, dataManager.getNear(), result, this);
        }
    }

    // 跳转到本地记录页面
    private void toLocalPage() {
        // Ends the screen with code 22 and the current `Near` in the bundle.
        Near near = dataManager.getNear();
        Bundle bundle = new Bundle();
        bundle.putSerializable("near", near);
        dataManager.toFinishActivityResult(getActivity(), 22, bundle);
    }

    // 本地记录，保存网络dialog
    private void showMessage(String result) {
        dataManager.showToast(getActivity(), null, result);
    }

    // 本地记录，保存网络记录，接口
    public void exitIndex() {
        // Ends the screen with code 24.
        dataManager.toFinishActivityResult(getActivity(), 24);
    }

    @Override
    public void execution(String result, String params) {
        // Reports a finished upload and routes on the same way as a server save.
        dataManager.showToast(R.string.upload_success);
        showSuccessDialog(result, params);
    }

    // 成功分享界面
    private void showSuccessDialog(String result, String params) {
        // The value "true" takes the share path. Any other value ends the flow through `toPage`.
        if (params.equals("true")) { // 比赛记分卡，进行分享处理
            showShareDialog(result);
        } else {
            toPage(result);
        }
    }

    // 普通记分卡
    private void toPage(String result) {
        // `isBack` is set so `onDestroy` does not store a local copy of a card that was just
        // saved. The "isHostory" temp value is compared with `equals`, so it must be present.
        isBack = true;
        if (dataManager.readTempData("isHostory").equals("true")) { // 我的web跳转
            dataManager.toFinishActivityResult(getActivity(), 24);
        } else if (action != null && action.equals("local")) { // 本地记录保存
            dataManager.toFinishActivityResult(getActivity(), 21);
        } else { // 本地页面跳转
            // The saved card switches this screen to finished-card mode (`scores` non-null) before
            // `GolferBarActivity` opens.
            scores = JSON.parseObject(result, Scores.class);
            toBar(); // 需要先更新scores,改变已完成记分卡状态，跳转到记杆页面
        }
    }

    // 分享界面
    private void toSharePage(String result) {
        isBack = true;
        if (dataManager.readTempData("isHostory").equals("true")) { // 我的web跳转
            dataManager.toFinishActivityResult(getActivity(), 24);
        } else { // 本地跳转
            // The dialog is kept in `dialog` so that `execution("success")` or
            // `execution("cancel")` can dismiss it. Its positive button opens
            // `TeamFriendAddActivity` with the card, and cancel goes to `GolferBarActivity`.
            scores = JSON.parseObject(result, Scores.class);
            dialog = ShowDialog.createShareScoreDialog(getActivity(), new ShowDialogListener() {
                @Override
                public void setPositiveAction(String params) {
                    super.setPositiveAction(params);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("score", scores);
                    Intent intent = dataManager.getIntent(getActivity(), TeamFriendAddActivity.class.getName(), "score", bundle);
                    startActivityForResult(intent, 1);
                }

                @Override
                public void setOnCancelAction(String params) {
                    super.setOnCancelAction(params);
                    toBar();
                }
            }, dataManager, scores.getShareLink(), this);
        }
    }

    // 已完成记分卡，编辑记录
    private void editScoreData(final int holeId, final int hole, final int score, final int putt, final Golfer golfer, final int golferIndex) {
        // Every value is sent as a string, and `hole` is the 1-based hole number.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", scores.getId() + "");
        params.put("player_id", golfer.getPlayer().getId() + "");
        params.put("hole_id", holeId + "");
        params.put("hole", hole + "");
        params.put("score", score + "");
        params.put("putts", putt + "");
        volly.setProgress(true);
        volly.httpPost("/achievement/edit_detail", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // The local arrays change only after the server answers, using the 0-based index
                // `hole - 1`.
                showScore(golferIndex, hole - 1, score, putt, golfer, holeId);
                isRefresh = true;
            }
        });

    }

    @Override
    protected void finishData(Intent data) {
        super.finishData(data);
        dataManager.toFinishActivityResult(getActivity(), 24);
    }

    @Override
    public void onScrollChanged(int scrollX, int l, int t) {
        // Scrolls the horizontal view of every visible row to the same offset. The adapter records
        // it for rows bound later.
        for (int i = 0; i < listView.getChildCount(); i++) {
            SyncHorizontalScrollView scrollView = (SyncHorizontalScrollView) listView.getChildAt(i).findViewById(R.id.view);
            if (scrollView != null) {
                scrollView.scrollTo(l, t);
                adapter.setScrollTo(l, t);
            }
        }
    }

}
