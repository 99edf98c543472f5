/*
 * Shows a pageable list of golf courses near the stored latitude and longitude, and switches to
 * keyword search when the search box reports text. loadData and searchData request pages of ten.
 * Nearby results are parsed on a worker thread and handed through mHandler to updateData, while
 * search results are applied directly in the response callback. Both paths share nearLists,
 * pagePosition, refresh and type, so pull-to-refresh and load-more continue whichever mode ran
 * last. With action score or team, tapping a row returns the course to the caller; otherwise its
 * detail is fetched and opened.
 */
package com.teldania.golf.circlefriend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.NearGolfAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.NearAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Near;
import com.teldania.golf.near.NearFragActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;
import com.teldania.golf.widget.SearchClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NearGolfActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener,ExecutionListener {
	public static final String TAG = "NearGolfActivity";
	private ArrayList<Near> nearLists;
	private NearGolfAdapter nearGolfAdapter;
	private RefreshListView mRefreshListView;
	/**
	 * True while the last page came back full (ten items), meaning onLoadMore may ask for another
	 * page.
	 */
	private boolean refresh = true;
	/**
	 * Page number the next load-more request uses; it is set to the requested page before each
	 * request and advanced by one after a successful result.
	 */
	private int pagePosition;
	/**
	 * msg holds the msg field of the last search response and is reset to null by a nearby load;
	 * loadDetail sends it as the language parameter when it is set.
	 */
	private String msg,action;
	/**
	 * type is "normal" or "search" once a load has run, and decides which request onRefresh and
	 * onLoadMore repeat; the initial empty value routes them to loadData.
	 */
	private String value,type="";
	private SearchClearEditText filterEdit;
	private ProgressBar bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_friend);
		action=getIntent().getAction();
		initBar();
		initData();
		initView();
		loadData(1,false, false);
	}

	private void initData() {
		nearLists = new ArrayList<Near>();
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		filterEdit=(SearchClearEditText) findViewById(R.id.filter_edit);
		bar=(ProgressBar) findViewById(R.id.bar);
		filterEdit.setListener(this);
		// The score and team actions open this screen as a picker, so the add button is hidden.
		if(action!=null&&(action.equals("score")||action.equals("team"))){
			titleComplete.setVisibility(View.GONE);
		}else{
			titleComplete.setVisibility(View.VISIBLE);
			dataManager.setViewRightIcon(titleComplete,R.drawable.add);
		}
		titleBar.setText(R.string.near_court);
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		nearGolfAdapter = new NearGolfAdapter(this, dataManager);
		nearGolfAdapter.setParam(nearLists);
		nearGolfAdapter.setImgSize(R.dimen.height_70);
		mRefreshListView.setAdapter(nearGolfAdapter);
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dataManager.getLinkedLists().clear();
				dataManager.toPageActivityResult(NearGolfActivity.this,
						NearAddActivity.class.getName());
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				finish();
			}
		});
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Subtracts one because the list puts a header row at position 0, so tapping
				// position 1 reads nearLists index 0.
				Near near = nearLists.get(arg2 - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("near", near);
				if(action!=null&&(action.equals("score")||action.equals("team"))){
					// Picker mode hands the chosen course back to the caller with result code 22
					// instead of opening its detail page.
					dataManager.toFinishActivityResult(getActivity(), 22, bundle);
				}else{
					loadDetail(near.getId());
				}
			}
		});
		mRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mRefreshListView.requestFocus();
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});
	}

	/**
	 * 
	 * @param p
	 *            页码
	 * @param isRefresh
	 *            是否刷新(false时重置列表头)
	 * @param isLocal
	 *            是否获取本地数据(true,获取本地数据。不做错误处理；false,获取在线数据，做错误处理)
	 */
	private void loadData(int p, boolean isRefresh, boolean isLocal) {
		// A fresh load resets the pull header; pull-to-refresh and load-more pass true so the
		// header animation already in progress is kept.
		if(!isRefresh) mRefreshListView.resetHeader();
		type="normal";
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", dataManager.readTempData("latitude"));
		params.put("longitude",dataManager.readTempData("longitude"));
		params.put("language", dataManager.getLoc());
		// Requests ten courses per page within the search range; updateData treats a shorter page
		// as the last one.
		params.put("search_range", 5000);
		params.put("page", p);
		params.put("count", 10);
		if(action!=null&&action.equals("score")) params.put("full", "true");
		pagePosition = p;
		volly.setProgress(false);
		volly.httpGet("/golfcourse/nearby", isLocal, params, new DefaultListener() {
			@Override
			public void onResponse(final JSONObject response) {
				super.onResponse(response);
				// Parsing runs off the main thread; the list is posted as message 1 so updateData
				// touches the views on the handler's thread, and message 8 is posted in the
				// finally block whether or not parsing succeeded.
				new Thread() {
					public void run() {
						try {
							String result = response.getString("result");
							msg=null;
							ArrayList<Near> lists = (ArrayList<Near>) JSON.parseArray(result, Near.class);
							dataManager.sendMesage(mHandler, 1, lists);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							dataManager.sendMesage(mHandler, 8);
						}
					}
				}.start();
			}
			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				onLoad();
				// On a failed online request the same page is retried once with isLocal true; that
				// retry passes true, so it does not retry again.
				if (!isLocal)
					loadData(p, true, true);
			}
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
				onLoad();
				if (!isLocal)
					loadData(p, true, true);
			}
		});
	}

	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		ArrayList<Near> lists = (ArrayList<Near>) msg.obj;
		// Page 1 replaces the list while later pages append. For example, page 1 returning 10
		// items enables load-more and sets pagePosition to 2; page 2 returning 4 items appends
		// them and disables load-more.
		if (pagePosition == 1)
			nearLists.clear();
		if (lists.size() < 10) {
			refresh = false;
			mRefreshListView.setPullLoadEnable(false);
		} else {
			refresh = true;
			mRefreshListView.setPullLoadEnable(true);
		}
		nearLists.addAll(lists);
		nearGolfAdapter.updateAdapter(nearLists);
		if (pagePosition == 1)
			mRefreshListView.setSelection(0);
		pagePosition++;
	}

	@Override
	protected void failed(Message msg) {
		super.failed(msg);
		onLoad();
	}

	private void searchData(int p, String name, boolean isLocal){
		// An empty keyword falls back to the nearby list from page 1, which also sets type back to
		// normal.
		if (name.equals(""))
			loadData(1, false,false);
		else {
			type="search";
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The raw keyword is kept for the error retries, so the retry does not encode text
			// that is already URL-encoded.
			final String keyword = name;
			try {
				name = URLEncoder.encode(name, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("keyword", name);
			params.put("page", p);
			params.put("count", 10);
			if(action!=null&&action.equals("score")) params.put("full", "true");
			pagePosition = p;
			volly.setProgress(false);
			bar.setVisibility(View.VISIBLE);
			volly.httpGet("/golfcourse/search", isLocal, params, new DefaultListener() {
				@Override
				public void onResponse(final JSONObject response) {
					super.onResponse(response);
					bar.setVisibility(View.GONE);
					try {
						if(p==1) nearLists.clear();
						String result = response.getString("result");
						msg = response.getString("msg");
						ArrayList<Near> lists = (ArrayList<Near>) JSON.parseArray(result, Near.class);
						if(lists.size()<10){
							refresh=false;
							mRefreshListView.setPullLoadEnable(false);
						}else{
							refresh=true;
							mRefreshListView.setPullLoadEnable(true);
						}
						nearLists.addAll(lists);
						nearGolfAdapter.updateAdapter(nearLists);
						if(p==1) mRefreshListView.setSelection(0);
						// Unlike the nearby path, the next page is derived from the requested page
						// rather than incremented, so a repeated page 1 refresh always resets
						// paging to 2.
						pagePosition = p + 1;
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						onLoad();
					}
				}
				@Override
				public void onError(ErrorCode error) {
					super.onError(error);
					bar.setVisibility(View.GONE);
					onLoad();
					// Same single fallback as loadData: an online failure repeats the search once
					// from local data.
					if (!isLocal)
						searchData(p, keyword, true);
				}
				
				@Override
				public void onErrorString(String error) {
					super.onErrorString(error);
					bar.setVisibility(View.GONE);
					onLoad();
					if (!isLocal)
						searchData(p, keyword, true);
				}
			});
		}
	}

	private void loadDetail(final int id){
		HashMap<String, Object> params = new HashMap<String, Object>();
		if(msg!=null)
			params.put("language", msg);
		else 
			params.put("language", dataManager.getLoc());
		// The detail request shows the progress indicator, while the list requests turn it off.
		volly.setProgress(true);
		String url="/golfcourse/"+id;
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(final JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					Near near = JSON.parseObject(result, Near.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("near", near);
					if(msg!=null) bundle.putString("msg", msg);
					// The full course and, if a search ran, its msg value are passed on to the
					// detail screen.
					dataManager.toPageActivityResult(NearGolfActivity.this, NearFragActivity.class.getName(),"",bundle);	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Coming back with new data clears the search box and reloads nearby courses from page 1.
		filterEdit.setText("");
		mRefreshListView.setSelection(0);
		loadData(1, false,false);
	}

	/**
	 * Ends the pull header and footer animations and stamps the header with the current time as
	 * HH:mm; the null check covers calls made before initView.
	 */
	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// Finishes this screen with result code 24.
		dataManager.toFinishActivityResult(getActivity(), 24);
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
		// Refresh repeats the current mode from page 1, using the last keyword saved by execution.
		if(type.equals("search")){
			searchData(1, value,false);
		}else{
			loadData(1, true, false);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more does nothing once a short page has set refresh to false.
		if (refresh) {
			if(type.equals("search")){
				searchData(pagePosition, value,false);
			}else{
				loadData(pagePosition, true, false);
			}
		}
	}

	@Override
	public void execution(String value) {
		// Called by the search box listener; the keyword is stored so later refresh and load-more
		// calls repeat the same search.
		this.value=value;
		searchData(1, value, false);
	}
}
