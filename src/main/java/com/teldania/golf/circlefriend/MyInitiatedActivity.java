/*
 * Lists the events the current user sponsored, fetched from /event/myevents ten at a time and
 * shown through MyGolfLayoutAdapter. Pull-to-refresh reloads page 1, and load-more asks for
 * pagePosition only while the last page came back full. Tapping a row fetches the full event and
 * opens MyDetailActivity with the "SPONSOR" action. The title button clears the shared linked
 * lists and opens the add-event screen for a result.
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
import com.teldania.golf.circlefriend.add.MyGolferAddActivity;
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
 * 我的活动-我发起的活动
 */
public class MyInitiatedActivity extends HeadActivity implements Const,RefreshListView.IXListViewListener{
	
	public static final String TAG = "MyInitiatedActivity";
	
	private RefreshListView mRefreshListView;
	private MyGolfLayoutAdapter myGolfAdapter;
	private ArrayList<MyAct> nearLists;
	private int pagePosition;
	/**
	 * Whether another page is expected; set from each response's size and checked by onLoadMore.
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
	
	private void initData(){
		nearLists = new ArrayList<MyAct>();
	}
	
	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.add);
		titleBar.setText(R.string.my_initiated);
		
		//设置刷新及加载
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		
		myGolfAdapter = new MyGolfLayoutAdapter(this, dataManager);
		myGolfAdapter.setParam(nearLists, volly);
		myGolfAdapter.setImgSize(R.dimen.height_100);
		myGolfAdapter.setListener(null, "initiated");
		mRefreshListView.setAdapter(myGolfAdapter);
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the shared list held by dataManager so the add screen starts empty.
				dataManager.getLinkedLists().clear();
				dataManager.toPageActivityResult(MyInitiatedActivity.this, MyGolferAddActivity.class.getName());
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are shifted by one from nearLists: tapping position 1 opens
				// nearLists index 0.
				loadDataDetail(nearLists.get(position-1).getId());
			}
		});
		
	}
	
	private void loadData(final int page){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "SPONSOR");
		map.put("page", page);
		map.put("count", 10);
		// Holds the requested page until the response arrives. It is then set to the next page, so
		// loadData(1) leaves it at 2 and the next load-more asks for page 2.
		pagePosition = page;
		volly.setProgress(true);
		volly.httpGet("/event/myevents", false, map, new DefaultListener() {
			 
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					// Page 1 replaces the list, so a refresh does not duplicate rows.
					if(page == 1) {
						nearLists.clear();
					}
					
					String result = response.getString("result");
					ArrayList<MyAct> lists = (ArrayList<MyAct>) JSON.parseArray(result, MyAct.class);
					
					// A short page marks the end: 7 items turn load-more off. Exactly 10 keep it
					// on, and if the next page is empty that response turns it off.
					if(lists.size() < 10){
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					}else{
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					
					nearLists.addAll(lists);
					myGolfAdapter.updateAdapter(nearLists);
					pagePosition = page + 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Indicators stop even when the result cannot be parsed.
					onLoad();
				}
			}
			@Override
			public void onError(ErrorCode error) {
				// After a failure pagePosition still equals the requested page, so the next
				// load-more retries that same page.
				super.onError(error);
				onLoad();
			}
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
				onLoad();
			}
		});	
	}
	
	/**
	 * The full event is fetched before the detail page opens, rather than passing the list item; it
	 * is read as a TeamBall, which the detail's member list (MyActListActivity) takes.
	 */
	private void loadDataDetail(int nearId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/event/"+nearId, false, map, new DefaultListener() {
			 
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					MyAct near = JSON.parseObject(result, TeamBall.class);
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("near", near);
					// The action is the sponsor's relation, SPONSOR: MyDetailActivity hides the cancel
					// button, appends the invite placeholder and lets participants be removed.
					dataManager.toPageActivity(getActivity(), MyDetailActivity.class.getName(), "SPONSOR", bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});	
	}
	
	/**
	 * Stops both the refresh and load-more indicators, whichever is running, and stamps the
	 * refresh time as HH:mm.
	 */
	private void onLoad() {
        mRefreshListView.stopRefresh();
        mRefreshListView.stopLoadMore();
        mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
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
		// Ignored once the last page has been reached, so no request is made past the end.
		if(refresh) {
			loadData(pagePosition);
		}
	}
}
