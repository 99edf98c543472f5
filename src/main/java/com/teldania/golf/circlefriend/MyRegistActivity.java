/*
 * Lists the events joined (type JOIN from /event/myevents), ten per page. Paging matches the
 * invitation list: pagePosition tracks the next page, page-1 replies replace nearLists, and a
 * short page turns load-more off. Tapping a row fetches the full event and opens MyDetailActivity
 * for a result. When that screen returns, refreshData reloads page 1. Rows here get no action
 * listener.
 */
package com.teldania.golf.circlefriend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyGolfLayoutAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.MyAct;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的比賽
 */
public class MyRegistActivity extends HeadActivity implements Const,
        RefreshListView.IXListViewListener {

    public static final String TAG = "MyRegistActivity";
    private RefreshListView mRefreshListView;
    private MyGolfLayoutAdapter myRegistAdapter;

    /**
     * Events shown, shared with myRegistAdapter and indexed by row taps.
     */
    private ArrayList<MyAct> nearLists;
    private int pagePosition;
    /**
     * Starts true, though load-more stays disabled until a full page of 10 arrives.
     */
    private boolean refresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses its own my_regist layout, which must still contain xListView.
        setContentView(R.layout.my_regist);
        initBar();
        initData();
        initView();
        loadData(1);
    }

    private void initData() {
        nearLists = new ArrayList<MyAct>();
    }

    private void initView() {

        mRefreshListView = (RefreshListView) findViewById(R.id.xListView);

        titleBar.setText(R.string.my_regist);

        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setXListViewListener(this);

        myRegistAdapter = new MyGolfLayoutAdapter(MyRegistActivity.this, dataManager);
        myRegistAdapter.setParam(nearLists, volly);
        myRegistAdapter.setImgSize(R.dimen.height_100);
        // Unlike the invitation screen, no ActListener is given, and the adapter mode is "regist".
        myRegistAdapter.setListener(null, "regist");
        mRefreshListView.setAdapter(myRegistAdapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the row position, which is one ahead of the nearLists index.
                loadDataDetail(nearLists.get(arg2 - 1).getId());
            }
        });
    }

    /**
     * 加載賽事列表
     * @param page
     */
    private void loadData(final int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // JOIN selects the events joined, from the endpoint shared with the invitation screen.
        params.put("type", "JOIN");
        params.put("page", page);
        params.put("count", 10);
        // Recorded before the call so that a reply for an earlier request is discarded.
        pagePosition = page;
        volly.setProgress(true);
        volly.httpGet("/event/myevents", false, params,
                new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // A response for a page other than the one last requested is outdated
                        // and dropped.
                        if (page != pagePosition)
                            return;
                        try {
                            if (pagePosition == 1) {
                                nearLists.clear();
                            }
                            String result = response.getString("result");
                            ArrayList<MyAct> lists = (ArrayList<MyAct>) JSON
                                    .parseArray(result, MyAct.class);
                            // Example: with 12 events in total, page 1 returns 10 (load-more on,
                            // pagePosition 2) and page 2 returns 2 (load-more off, refresh false).
                            if (lists.size() < 10) {
                                refresh = false;
                                mRefreshListView.setPullLoadEnable(false);
                            } else {
                                refresh = true;
                                mRefreshListView.setPullLoadEnable(true);
                            }
                            nearLists.addAll(lists);
                            myRegistAdapter.updateAdapter(nearLists);
                            pagePosition++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs after success or a JSON error, so the header stops spinning.
                            onLoad();
                        }
                    }

                    @Override
                    public void onError(ErrorCode error) {
                        super.onError(error);
                        onLoad();
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        super.onErrorResponse(arg0);
                        onLoad();
                    }
                }
        );
    }

    /**
     * 加載賽事詳情
     * @param nearId
     */
    private void loadDataDetail(int nearId) {
        // Requests /event/{id} with no query parameters. The detail screen opens only after a
        // successful reply.
        HashMap<String, Object> params = new HashMap<String, Object>();
        volly.setProgress(true);
        String url = "/event/" + nearId;
        volly.httpGet(url, false, params,
                new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        try {
                            String result = response.getString("result");
                            // Parsed as TeamBall, a type assignable to MyAct, so it can be stored
                            // as a Serializable under "near".
                            MyAct act = JSON.parseObject(result, TeamBall.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("near", act);
                            // Opened for a result so that refreshData runs when the detail screen
                            // returns; the relation JOIN gives it the cancel-registration button.
                            dataManager.toPageActivityResult(MyRegistActivity.this, MyDetailActivity.class.getName(), "JOIN", bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }


    private void onLoad() {
        mRefreshListView.stopRefresh();
        mRefreshListView.stopLoadMore();
        mRefreshListView.setRefreshTime(DateUtil.dateToString(
                "HH:mm", new Date()));
    }

    /**
     * Reloading from page 1 clears and rebuilds nearLists, so the rows reflect any change made on
     * the detail screen.
     */
    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        loadData(1);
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
    public void onRefresh() {
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        if (refresh) {
            // Not called after a short page, because refresh is then false.
            loadData(pagePosition);
        }
    }

}
