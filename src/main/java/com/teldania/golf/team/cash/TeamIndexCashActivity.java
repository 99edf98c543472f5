/*
 * Team account home: shows the team balance as an animated number in a list header, lists balance
 * change logs ten per page, and links to the pay and withdraw screens. getTeamBalanceIndex is the
 * single loader. onCreate, refreshData and pull-to-refresh fetch page 1, onLoadMore fetches
 * pagePosition, and each successful response replaces or extends lists and advances pagePosition.
 * The TeamCash from the latest response is kept in teamCash and decides whether the withdraw entry
 * opens password setup or the amount screen. Successful handling and both error callbacks end with
 * onLoad, which resets the list's loading state.
 */
package com.teldania.golf.team.cash;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.cash.TeamIndexCashAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.cash.BalanceChangeLogs;
import com.teldania.golf.model.team.cash.TeamCash;
import com.teldania.golf.team.pay.TeamPayListActivity;
import com.teldania.golf.widget.MagicScrollView;
import com.teldania.golf.widget.MagicTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队账户首页
 */
public class TeamIndexCashActivity extends HeadActivity implements Const, RefreshListView.IXListViewListener {
    public static final String TAG = "TeamIndexCashActivity";

    private RefreshListView mRefreshListView;

    private MagicTextView balanceView;

    private MagicScrollView magicScrollView;

    /**
     * Reused buffer for getLocationInWindow: index 0 receives the view's x in the window and index
     * 1 its y.
     */
    private int[] location = new int[2];

    private void onMeasureTxt(MagicTextView magicTextView) {
        // Stores the balance view's window y on the view through setLocHeight. This runs from the
        // handler after the delay, once the scroll view has been drawn.
        magicTextView.getLocationInWindow(location);
        magicTextView.setLocHeight(location[1]);
        Log.d("window y is ====>", location[1] + "");
    }

    private Team team;

    /**
     * True when the last page came back full (ten logs), so more may exist; onLoadMore does
     * nothing while it is false.
     */
    private boolean refresh;

    private TeamCash teamCash;

    /**
     * The page the next load-more asks for. It is set to the requested page when a request starts
     * and incremented after a successful response, so after page 1 returns it holds 2.
     */
    private int pagePosition;

    private ArrayList<BalanceChangeLogs> lists;

    private TeamIndexCashAdapter adapter;

    /**
     * Delayed step of the balance animation: it measures the balance view's window position, then
     * calls sendScroll(1, 0) on the scroll view that was given that view as a listener.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onMeasureTxt(balanceView);
            magicScrollView.sendScroll(1, 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_cash);
        initBar();
        initData();
        initView();
        // The initial load of page 1 passes isProgress false, so the list header is reset first.
        getTeamBalanceIndex(1, false);
    }


    private void initData() {
        lists = new ArrayList<BalanceChangeLogs>();
        team = (Team) getIntent().getExtras().get("team");
    }

    private void initView() {

        mRefreshListView = (RefreshListView) findViewById(R.id.xListView);


        titleBar.setText(R.string.cash_team_cash_index_title);

        initHeadView();
        // Load-more stays off until a response returns a full page.
        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setXListViewListener(this);

        adapter = new TeamIndexCashAdapter(getActivity(), lists, dataManager);
        mRefreshListView.setAdapter(adapter);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.xlistview_team_index_cash_head, null);
        Rect fram = new Rect();
        getActivity().getWindow()
                .getDecorView().getWindowVisibleDisplayFrame(fram);  //获取手机实际高度
        balanceView = (MagicTextView) headView.findViewById(R.id.cashPrice);
        magicScrollView = (MagicScrollView) headView.findViewById(R.id.scrollView);
        RelativeLayout pay = (RelativeLayout) headView.findViewById(R.id.pay);
        RelativeLayout cash = (RelativeLayout) headView.findViewById(R.id.cash);
        // The balance view's minimum height is the window's visible display height, measured from
        // the decor view just above.
        balanceView.setMinHeight(fram.height());

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", team);
                dataManager.toPageActivityResult(getActivity(), TeamPayListActivity.class.getName(), null, bundle);
            }
        });

        cash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Before the first successful load teamCash is null and the tap does nothing.
                if (teamCash == null) {
                    return;
                }
                bundle.putSerializable("teamCash", teamCash);
                // settingTeamPass is a string. Exactly "false" opens password setup, and any other
                // value opens the amount screen.
                if (teamCash.getSettingTeamPass().equals("false")) {
                    dataManager.toPageActivityResult(getActivity(), CashSetPwdActivity.class.getName(), null, bundle);
                } else {
                    dataManager.toPageActivityResult(getActivity(), CashSetPriceActivity.class.getName(), null, bundle);

                }

            }
        });
        mRefreshListView.addHeaderView(headView);
    }

    //加载数据
    private void overLoadData() {

    }

    /**
     * teamBalanceIndex
     * 球队账户首页
     */
    private void getTeamBalanceIndex(final int page, boolean isProgress) {
        // Only refreshData and the initial load reset the header; the two pull callbacks pass
        // true.
        if (!isProgress) {
            mRefreshListView.resetHeader();
        }
        HashMap<String, Object> params = new HashMap<String, Object>(); //请求参数-map
        params.put("teamId", team.getId());
        params.put("page", page);
        // Page size 10, the same count the response handler compares against to decide whether
        // another page may exist.
        params.put("count", 10);
        pagePosition = page;
        volly.setProgress(true);
        volly.httpGet("/team/teamBalanceIndex", false, params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                // A response for a page other than the one last requested is outdated and dropped.
                if (page != pagePosition)
                    return;
                try {
                    String result = jsonObject.getString("result");

                    teamCash = JSON.parseObject(result, TeamCash.class);
                    String amount = balanceView.getText().toString();
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The balance is formatted to two decimals, so "1234.5" becomes "1234.50", and
                    // compared with the current text. The animation restarts only when they
                    // differ, so a reload with the same balance leaves the number as it is.
                    String blanace = df.format(Double.parseDouble(teamCash.getBalance()));
                    if (!amount.equals(blanace)) {
                        balanceView.setValue(Double.parseDouble(teamCash.getBalance()));//设置文本显示的效果值
                        magicScrollView.AddListener(balanceView);//打开监听
                        handler.sendEmptyMessageDelayed(0, 500);//由于scrollview没绘制完，需要延迟0.5s发送
                    }
                    // Page 1 replaces the list and later pages append to it.
                    if (pagePosition == 1) {
                        lists.clear();
                    }
                    // A short page, for example 7 logs, ends paging: refresh becomes false and
                    // load-more is disabled. Exactly 10 logs keeps it enabled.
                    if (teamCash.getBalanceChangeLogs().size() < 10) {
                        refresh = false;
                        mRefreshListView.setPullLoadEnable(false);
                    } else {
                        refresh = true;
                        mRefreshListView.setPullLoadEnable(true);
                    }
                    lists.addAll(teamCash.getBalanceChangeLogs());
                    adapter.updateAdapter(lists);
                    // The page advances only after the logs were added. A JSONException skips this
                    // step, so a later load-more asks for the same page again.
                    pagePosition++;
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not parsing succeeded, so the list always leaves its loading
                    // state after a handled response.
                    onLoad();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                onLoad();
            }

            @Override
            public void onError(ErrorCode errorCode) {
                super.onError(errorCode);
                onLoad();
            }
        });
    }

    /**
     * Does nothing if the list view has not been found.
     */
    private void onLoad() {
        if (mRefreshListView != null) {
            mRefreshListView.onLoad();
        }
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
    }

    @Override
    protected void refreshData(Intent intent) {
        super.refreshData(intent);
        // Reloads page 1 with the header reset, the same as the initial load.
        getTeamBalanceIndex(1, false);
    }

    @Override
    public void onRefresh() {
        getTeamBalanceIndex(1, true);
    }

    @Override
    public void onLoadMore() {
        // Guarded by refresh, so after a short last page no further requests are sent.
        if (refresh) {
            getTeamBalanceIndex(pagePosition, true);
        }
    }

    @Override
    protected void getData(Intent intent) {
        super.getData(intent);
        Bundle bundle = new Bundle();
        // Marks the password as set on the cached teamCash and opens the amount screen with it.
        // Until the next load replaces teamCash, a tap on the withdraw entry also goes straight to
        // the amount screen.
        teamCash.setSettingTeamPass("true");
        bundle.putSerializable("teamCash", teamCash);
        dataManager.toPageActivityResult(getActivity(), CashSetPriceActivity.class.getName(), null, bundle);
    }


}
