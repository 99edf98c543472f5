/*
 * Shows the signed-in user's average-score periods as a pull-to-refresh list, with a badge
 * counting the user's locally stored cards. Setup runs in onActivityCreated: the title bar, the
 * row list, the list view and the adapter are built, then loadData requests the periods from the
 * server. The response is turned into comma-joined rows in datetimesLists, which the adapter also
 * holds. Tapping a row opens MyScoreActivity for that row, and the title's right icon opens
 * UploadCardActivity. The temp flag "score_delete" decides whether refreshData reloads, and
 * loadData resets it after every successful response.
 */
package com.teldania.golf.course.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreToggleAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.score.MyScoreActivity;
import com.teldania.golf.ui.score.UploadCardActivity;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends HeadFragment implements RefreshListView.IXListViewListener{
	
	public static final String TAG = "NearOverViewActivity";
	private RefreshListView mRefreshListView; // 自定义listView层
	/**
	 * Each entry has the form "label,months,lastUpdate", for example "<label>,3,<time>". Only
	 * loadData rebuilds it, and the click handler reads it with the list header offset.
	 */
	private ArrayList<String> datetimesLists;
	private MyScoreToggleAdapter myScoreToggleAdapter;
	
	/**
	 * Set to true before each request. The JSON callback calls onLoad only when the string
	 * callback has already cleared it, then clears it itself.
	 */
	private boolean local;
	
	public static final CourseListActivity newInstance(){
		return new CourseListActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.course_friend, container,false);
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

		initBar();					//初始化title bar
		initData();
		initView();
        // Passing false resets the list header before the first request.
        loadData(false);
	}

	private void initData() {
		datetimesLists = new ArrayList<String>();
	}

	/**
	 * Counts the Card rows saved for the stored user id. A count of 0 hides the badge, and 5 shows
	 * "5".
	 */
	private void showDash(){
		
		// 红点统计
				CardDao cardDao = new CardDao(getActivity());
				String userId = dataManager.readTempData("id");
				int dash = cardDao.getCardNum(userId);
				
				if(dash < 1){
					barDash.setVisibility(View.GONE);
				}else{
					barDash.setText(dash + "");
					barDash.setVisibility(View.VISIBLE);
				}
	}
	
	
	
	private void initView() {
		// The view is looked up through the host activity, so this must run after onCreateView has
		// inflated the layout. The order in onActivityCreated ensures that.
		mRefreshListView =(RefreshListView)getActivity().findViewById(R.id.xListView);
		
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete,
						R.drawable.updown);
		
		// No load-more footer is shown, which is why onLoadMore is empty.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		
		myScoreToggleAdapter = new MyScoreToggleAdapter(getActivity(), dataManager);
		// The adapter gets the same list instance, so later clear and add calls change what it
		// displays.
		myScoreToggleAdapter.setParam(datetimesLists, 2);
		
		mRefreshListView.setAdapter(myScoreToggleAdapter);
		
		titleBar.setText(R.string.my_score);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		
		// 为列表添加事件监听函数
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// position-1：列表首项为下拉刷新的header
				String data = getActivity().getString(R.string.score_datetime) + "," + datetimesLists.get(position-1) + "," + "0" + "," +2;
				Intent intent = dataManager.getIntent(getActivity(), 
						MyScoreActivity.class.getName(), data, null);
				
				startActivityForResult(intent, 1);
			}
		});
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dataManager.toPageActivity(getActivity(), UploadCardActivity.class.getName());
				
			}
		});
		
		
	}
	
	/**
	 * what is true for a pull gesture, whose header is already showing. It is false for
	 * programmatic loads, which reset the header first.
	 */
	private void loadData(boolean what){
		if(!what){
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		volly.setProgress(false);
		//0表示这个月
		String url = "/achievement/avgscore/list";
		// These are periods in months, where "0" is the current month. The JSON keys read in the
		// response must match them.
		String[] datetimes = new String[]{"0","1","3","6","12"};
		url += getUrl(datetimes, "&unit=M");
		Log.i("log", "url="+url);
		local=true;
		volly.httpGet(url, true, data, new DefaultListener(){
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				try {
					// onDestroyView nulls this field, so a response that arrives after the view is
					// gone is ignored.
					if (mRefreshListView==null) {
						return;
					}
					//清空曾经加载的数据
					datetimesLists.clear();
					// A missing key throws after the list has been cleared above; the catch then
					// shows the emptied list.
					String result = jsonObject.getString("result");
					JSONObject jsobj = new JSONObject(result);
					String lastUpdateTime_3month = jsobj.getString("3");
					String lastUpdateTime_1month = jsobj.getString("1");
					String lastUpdateTime_0month = jsobj.getString("0");
					String lastUpdateTime_6month = jsobj.getString("6");
					String lastUpdateTime_12month = jsobj.getString("12");
					// Rows are added in the order 1, 3, 6 and 12 months, with the current month
					// last, whatever order the request used.
					datetimesLists.add(getString(R.string.o_month_ago)+","+"1"+","+lastUpdateTime_1month);
					datetimesLists.add(getString(R.string.t_month_ago)+","+"3"+","+lastUpdateTime_3month);
					datetimesLists.add(getString(R.string.s_month_ago)+","+"6"+","+lastUpdateTime_6month);
					datetimesLists.add(getString(R.string.tw_month_ago)+","+"12"+","+lastUpdateTime_12month);
					datetimesLists.add(getString(R.string.month_ago)+","+"0"+","+lastUpdateTime_0month);
					myScoreToggleAdapter.setParam(datetimesLists, 2);
					myScoreToggleAdapter.updateAdapter(datetimesLists);
					
				} catch (JSONException e) {
					e.printStackTrace();
					myScoreToggleAdapter.setParam(datetimesLists, 2);
					myScoreToggleAdapter.updateAdapter(datetimesLists);
				} finally{
					// Resetting "score_delete" to empty stops refreshData from reloading again
					// until another screen sets it to "1".
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("score_delete", "");
					dataManager.saveTempData(map);
					
					//加载数据完成后，将listview隐藏的header重置出来
					if(!local){
						onLoad();
					}
					local=false;
				}
				
			}
			
			@Override
			public void onError(ErrorCode errorCode) {
				super.onError(errorCode);
				// Stops the refresh spinner so a failed request does not leave the header stuck.
				onLoad();
				
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				onLoad();
			}
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				local=false;
			}
			
		});
	}


	/**
	 * Stops both header and footer animations and labels the refresh time as HH:mm, for example
	 * "14:05". It does nothing once the view is destroyed.
	 */
	private void onLoad() {
		if(mRefreshListView != null){
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString(
					"HH:mm", new Date()));
		}

	}

	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Only the value "1" triggers a reload with a reset header.
		String where = dataManager.readTempData("score_delete");
		if(where.equals("1")){
			loadData(false);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// The badge is recounted each time the fragment starts, so the count is current when the
		// user returns from another screen.
		showDash();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		// Dropping these references lets the response callback detect that the view is gone.
		mRefreshListView = null;
		datetimesLists = null;
		myScoreToggleAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}
	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefresh() {
		// Keeps the pulled header visible while reloading.
		loadData(true);
	}
}
