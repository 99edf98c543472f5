/*
 * Lists the sub-courses of one golf club and returns the chosen one to the calling screen. The
 * club arrives as a Near under "near". Only when it has no sub-courses does loadData fetch it from
 * /golfcourse/{id}. Both that id and a result mode come from the comma-separated intent action. A
 * row tap finishes this screen with result code 22 or 23, depending on that mode. Pull-to-refresh
 * and load-more are both off, so the list listener methods do nothing.
 */
package com.teldania.golf.circlefriend;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.NearClubAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Near;
import com.teldania.golf.util.DateUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球会页面
 */
public class NearClubsActivity extends HeadActivity implements Const,
        RefreshListView.IXListViewListener {

    public static final String TAG = "NearClubsActivity";
    private RefreshListView mRefreshListView;

    /**
     * Shows near's sub-courses. The whole list is replaced when the club is reloaded.
     */
    private NearClubAdapter nearGolfAdapter;

    /**
     * The club being shown; it is reassigned from the server reply when loadData runs.
     */
    private Near near;

    /**
     * Comma-separated intent action: part 0 is the course id for the URL and part 1 is the result
     * mode, so it needs at least two parts.
     */
    private String action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_friend);
        action = getIntent().getAction();
        initBar();
        initData();
        initView();
    }

    private void initData() {
        near = (Near) getIntent().getExtras().get("near");
        if (near.getSubCourses().size() == 0) {
            // The fetch starts here, before initView creates nearGolfAdapter, so this relies on
            // the reply arriving after onCreate has finished.
            loadData(1);
        }
    }

    private void initView() {

        mRefreshListView = (RefreshListView) findViewById(R.id.xListView);

        titleBar.setText(R.string.near_club);

        mRefreshListView.setPullLoadEnable(false);
        mRefreshListView.setPullRefreshEnable(false);
        // Called once so that the header shows the current time even though no refresh will run.
        onLoad();

        nearGolfAdapter = new NearClubAdapter(this, near.getSubCourses(), dataManager);
        mRefreshListView.setAdapter(nearGolfAdapter);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Example: action "15,0" returns code 22 with the whole club and the raw row
                // position; "15,1" returns code 23 with the chosen sub-course's name and id.
                if (action.split(",")[1].equals("0")) {
                    bundle.putSerializable("near", near);
                    bundle.putInt("pos", position);
                    dataManager.toFinishActivityResult(getActivity(), 22, bundle);
                } else {
                    // The sub-course index is position minus one, while "pos" still carries the
                    // raw row position.
                    bundle.putString("name", near.getSubCourses().get(position - 1).getName());
                    bundle.putInt("clubId", near.getSubCourses().get(position - 1).getId());
                    bundle.putInt("pos", position);
                    dataManager.toFinishActivityResult(getActivity(), 23, bundle);
                }
            }
        });

    }

    /**
     * 加载賽事俱乐部列表
     *
     * @param page
     */
    private void loadData(int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("language", dataManager.getLoc());
        volly.setProgress(true);
        String url = "/golfcourse/" + action.split(",")[0];
        volly.httpGet(url, false, params,
                new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        super.onResponse(response);
                        try {
                            String result = response.getString("result");
                            // Replaces near, so later row taps read sub-courses from the reloaded
                            // club.
                            near = JSON.parseObject(result, Near.class);
                            nearGolfAdapter.updateAdapter(near.getSubCourses());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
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


    private void onLoad() {
        // The null check covers replies that arrive before the list view exists.
        if (mRefreshListView != null) {
            mRefreshListView.stopRefresh();
            mRefreshListView.stopLoadMore();
            mRefreshListView.setRefreshTime(DateUtil.dateToString(
                    "HH:mm", new Date()));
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


    /**
     * Empty because initView disables pull-to-refresh.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Empty because initView disables load-more.
     */
    @Override
    public void onLoadMore() {

    }


}
