/*
 * Lists events of type INVITE from /event/myevents, ten per page, and lets the user accept one.
 * Paging works as in the other list screens: loadData records the requested page in pagePosition,
 * page-1 responses replace nearLists, later pages append, and a short page turns load-more off.
 * When an invitation is accepted, the adapter calls execution with a row index; execution posts
 * /event/join and drops that row on success. Tapping a row first fetches the full event, then
 * opens MyDetailActivity.
 */
package com.teldania.golf.circlefriend;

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
import com.teldania.golf.listener.ActListener;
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
public class MyInvitationActivity extends HeadActivity implements Const,
        RefreshListView.IXListViewListener, ActListener {

    public static final String TAG = "MyInvitationActivity";
    private RefreshListView mRefreshListView;
    private MyGolfLayoutAdapter myGolfAdapter;

    /**
     * Events shown in the list, shared with myGolfAdapter. Row taps and accept callbacks also look
     * events up here.
     */
    private ArrayList<MyAct> nearLists;
    private int pagePosition;
    /**
     * Starts true, but initView also disables load-more until a full page arrives.
     */
    private boolean refresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_friend);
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

        titleBar.setText(R.string.my_invitation);

        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setXListViewListener(this);

        myGolfAdapter = new MyGolfLayoutAdapter(MyInvitationActivity.this, dataManager);
        // The adapter is given the same request helper that this screen uses.
        myGolfAdapter.setParam(nearLists, volly);
        myGolfAdapter.setImgSize(R.dimen.height_100);
        // INVITE gives each row its accept and refuse buttons.
        myGolfAdapter.setListener(this, "INVITE");
        mRefreshListView.setAdapter(myGolfAdapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions are one ahead of nearLists indexes. Only the event id is passed
                // on, because the detail is fetched fresh.
                loadDataDetail(nearLists.get(position - 1).getId());
            }
        });

    }

    /**
     * 加載賽事列表
     * @param page
     */
    private void loadData(final int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // INVITE limits the shared myevents endpoint to invitations; MyRegistActivity uses JOIN on
        // the same path.
        params.put("type", "INVITE");
        params.put("page", page);
        params.put("count", 10);
        // Set before the call so that a response for an older page can be recognised and ignored.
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
                            // Because the clear is inside the try, a page-1 reply empties the list
                            // before its result is parsed.
                            if (pagePosition == 1) {
                                nearLists.clear();
                            }
                            String result = response.getString("result");
                            ArrayList<MyAct> lists = (ArrayList<MyAct>) JSON
                                    .parseArray(result, MyAct.class);
                            // Example: 10 events on page 1 keep load-more on and move pagePosition
                            // to 2; 3 events would end paging.
                            if (lists.size() < 10) {
                                refresh = false;
                                mRefreshListView.setPullLoadEnable(false);
                            } else {
                                refresh = true;
                                mRefreshListView.setPullLoadEnable(true);
                            }
                            nearLists.addAll(lists);
                            myGolfAdapter.updateAdapter(nearLists);
                            pagePosition++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Reached after success or a JSON failure, so the refresh header
                            // always stops.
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
        // Fetches the full event by id before opening the detail screen, which opens only if this
        // request succeeds. The relation INVITE is passed along.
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
                            // Parsed as TeamBall, which is assignable to MyAct, and handed to the
                            // detail screen under "near".
                            MyAct act = JSON.parseObject(result, TeamBall.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("near", act);
                            dataManager.toPageActivity(getActivity(), MyDetailActivity.class.getName(), "INVITE", bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }


    /**
     * Stops both indicators and shows the time of this load as HH:mm in the header. Unlike the
     * invite-log screen it has no null check, so it must run only after initView.
     */
    private void onLoad() {
        mRefreshListView.stopRefresh();
        mRefreshListView.stopLoadMore();
        mRefreshListView.setRefreshTime(DateUtil.dateToString(
                "HH:mm", new Date()));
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
    public void delete(int position) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 1, which clears the list when the reply arrives.
        loadData(1);
    }

    @Override
    public void onLoadMore() {
        if (refresh) {
            // pagePosition already points one past the last loaded page.
            loadData(pagePosition);
        }
    }

    @Override
    public void execution(int position, boolean isInvit) {
        // position is used as the adapter gives it, without the offset of one that the click
        // listener subtracts.
        String actId = nearLists.get(position).getId() + "";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", actId);
        volly.setProgress(true);
        // Accepting posts the event id to /event/join; the isInvit flag is not sent.
        volly.httpPost("/event/join", params, new DefaultListener() {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                // The row is removed only in onResponse, so the invitation stays listed unless the
                // join request answers.
                nearLists.remove(position);
                myGolfAdapter.updateAdapter(nearLists);
            }
        });

    }

    @Override
    public void invitation(int position) {

    }

    @Override
    public void toDetail(int position) {

    }

    @Override
    public void refuse(int position, boolean isRefuse) {

    }

}
