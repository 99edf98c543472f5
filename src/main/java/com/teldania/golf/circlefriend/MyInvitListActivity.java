/*
 * Shows invitation records as a pull-to-refresh list of users, fetched ten at a time from
 * /users/invitelogs. onCreate creates the empty friendLists, binds it to MyInvitListAdapter and
 * requests page 1. onRefresh starts again from page 1, while onLoadMore asks for pagePosition, the
 * next page not yet fetched. Every request path, success or failure, ends in onLoad so the list's
 * indicators stop. Tapping a row opens GolferDetailActivity with that User.
 */
package com.teldania.golf.circlefriend;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyInvitListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请记录列表
 */
public class MyInvitListActivity extends HeadActivity implements Const,
        RefreshListView.IXListViewListener {

    public static final String TAG = "MyInvitListActivity";
    private RefreshListView mRefreshListView;
    private MyInvitListAdapter myActListAdapter;

    /**
     * Backing list shared with the adapter: a page-1 response clears it and later pages append to
     * it.
     */
    private ArrayList<User> friendLists;
    /**
     * Next page to request. It is set to the requested page when a call starts and advanced by one
     * after that page's rows are added.
     */
    private int pagePosition;
    /**
     * True only when the last page came back full (10 items), which is the only case in which
     * onLoadMore fetches more. It starts false.
     */
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_friend);
        initBar();
        initData();
        initView();
        // The first page is requested only after initView, because the response writes into the
        // adapter and list view created there.
        loadData(1);
    }

    private void initData() {
        friendLists = new ArrayList<User>();
    }

    private void initView() {

        mRefreshListView = (RefreshListView) findViewById(R.id.xListView);

        titleBar.setText(R.string.act_people);

        // Load-more stays off until a full page of 10 arrives.
        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setXListViewListener(this);

        myActListAdapter = new MyInvitListAdapter(MyInvitListActivity.this, dataManager);
        myActListAdapter.setParam(friendLists);
        mRefreshListView.setAdapter(myActListAdapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of friendLists indexes, so row 1 maps to element 0.
                toPageDetail(position - 1);
            }
        });

    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the header with the current
     * time as HH:mm. The null check covers calls made before the list view is found.
     */
    private void onLoad() {
        if (mRefreshListView != null) {
            mRefreshListView.stopRefresh();
            mRefreshListView.stopLoadMore();
            mRefreshListView.setRefreshTime(DateUtil.dateToString(
                    "HH:mm", new Date()));
        }

    }

    private void toPageDetail(int position) {
        // The User is passed whole, as a Serializable under "user", to the detail screen.
        User user = friendLists.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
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
        // Skipped once a short page has shown that the list is complete.
        if (refresh) {
            loadData(pagePosition);
        }
    }

    /**
     * 加載邀請記錄列表
     * @param page
     */
    private void loadData(final int page) {
        // Example: page 2 sends page=2 and count=10. If 10 users come back, refresh stays true and
        // pagePosition becomes 3; if 7 come back, refresh turns false and load-more is disabled.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("count", 10);
        // Recorded before the request so the response handler can tell whether its page is still
        // the latest one asked for.
        pagePosition = page;
        volly.setProgress(true);
        volly.httpGet("/users/invitelogs", false, params,
                new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        // A response for a page other than the one last requested is outdated
                        // and dropped.
                        if (page != pagePosition)
                            return;
                        // A page-1 response replaces the list instead of appending, which is how
                        // pull-to-refresh discards old rows.
                        if (pagePosition == 1) {
                            friendLists.clear();
                        }
                        try {
                            String result = response.getString("result");
                            ArrayList<User> lists = (ArrayList<User>) JSON
                                    .parseArray(result, User.class);
                            if (lists.size() < 10) {
                                refresh = false;
                                mRefreshListView.setPullLoadEnable(false);
                            } else {
                                refresh = true;
                                mRefreshListView.setPullLoadEnable(true);
                            }
                            friendLists.addAll(lists);
                            myActListAdapter.updateAdapter(friendLists);
                            pagePosition++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs whether parsing succeeded or threw, so the indicators always
                            // stop.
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
}
