/*
 * Shows the user's handicaps in a pull-to-refresh list, loaded ten at a time from
 * "/handicap/getMyHandicaps". loadData serves the first load, pull refresh, load-more and refresh
 * after returning to this screen. loadSeq drops stale replies, while pagePosition and refresh
 * carry paging state to onLoadMore. Tapping a row fetches its full record and opens
 * HandicapDetailActivity; a long press asks for confirmation, posts a delete and removes the row
 * by id once the server replies. On create, a stored "isHandicap" flag set to "true" is consumed
 * and a HANDLED message is sent through the app's background service.
 */
package com.teldania.golf.handicap;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.handicap.HandicapListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.handicap.Handicap;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandicapListActivity extends HeadActivity implements Const,RefreshListView.IXListViewListener{
	
	public static final String TAG="HandicapListActivity";
	
	private RefreshListView mRefreshListView;
	
	private HandicapListAdapter adapter;
	
	private ArrayList<Handicap> lists;
	
	/**
	 * Page to request on the next load-more; set only after a reply is parsed.
	 */
	private int pagePosition;
	
	/**
	 * Incremented per list request; each reply compares its captured value with this to tell
	 * whether it is still the latest.
	 */
	private int loadSeq;
	
	/**
	 * True when the last page came back full, which is the only case in which onLoadMore fetches.
	 */
	private boolean refresh;
	
	/**
	 * Empty-state picture and text, filled or cleared after each parsed page.
	 */
	private ImageView image;
	private TextView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handicap_list);
		initBar();
		initData();
		initView();
		loadData(1,false);
		// The flag is written back as "false" before pushing, so a later create does not send the
		// message again.
		if(dataManager.readTempData("isHandicap").equals("true")){
			HashMap<String, String> param=new HashMap<String, String>();
			param.put("isHandicap", "false");
			dataManager.saveTempData(param);
			toPush(dataManager.readTempData("handicap_connection"), "HANDICAPCREATE");
		}
	}
	
	/**
	 * Wraps the connection id and signal in a Client marked "HANDLED", serialises it with fastjson
	 * and hands it to the background service; it does nothing if the app or service is null, and a
	 * RemoteException is only printed.
	 */
	private void toPush(String connection,String serverSignal){
		Client web = new Client();
		web.setConversationID(connection);
		web.setServerSignal(serverSignal);
		web.setStatus("HANDLED");
		try {
			if(app!=null&&app.getiBackService()!=null){
				app.getiBackService().sendMessage(JSON.toJSONString(web));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void initData(){
		lists=new ArrayList<Handicap>();
	}
	
	private void initView(){
		mRefreshListView=(RefreshListView) findViewById(R.id.listView);
		image=(ImageView) getActivity().findViewById(R.id.image);
		content=(TextView) getActivity().findViewById(R.id.content);
		// Load-more stays off until a full page of ten arrives.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		adapter=new HandicapListAdapter(getActivity(), lists,dataManager);
		mRefreshListView.setAdapter(adapter);
		titleBar.setText(R.string.pk_cha);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.add);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is offset by the list header
				loadDataDetail(position-1);
			}
        });
		titleComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataManager.toPageActivityResult(getActivity(), HandicapAddActivity.class.getName());
			}
		});
		mRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				removeItem(position-1);
				// Returning true consumes the long press, so the row's click handler does not also
				// run.
				return true;
			}
		});
	}
	
	/**
	 * isRefresh is false for onCreate and refreshData, which reset the header themselves; it is
	 * true when the list's own refresh or load-more callback started the load.
	 */
	private void loadData(final int page,boolean isRefresh){
		if(!isRefresh){
			// Without the list view there is nothing to show, so no request is sent.
			if(mRefreshListView==null){return;}
				mRefreshListView.resetHeader();
		}
		HashMap<String, Object> param=new HashMap<String, Object>();
		param.put("page", page);
		param.put("count", 10);
		// Only the reply to the latest request is applied: on page 1 it clears the old rows, and
		// pagePosition then advances, so a full first page sets it to 2 for the next load-more.
		final int seq=++loadSeq;
		volly.setProgress(false);
		volly.httpGet("/handicap/getMyHandicaps", false,param, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				if(seq!=loadSeq){
					return;
				}
				if(page==1){
					lists.clear();
				}
				try {
					String result=response.getString("result");
					ArrayList<Handicap> list=(ArrayList<Handicap>) JSON.parseArray(result, Handicap.class);
					// The empty state shows only when both the new page and the existing rows are
					// empty; page 1 clears rows first, so an empty first page shows it.
					if(list.size()==0&&lists.size()==0){
						image.setImageResource(R.drawable.no_info);
						content.setText(R.string.no_handicap_tip);
					}else{
						image.setImageDrawable(null);
						content.setText("");
					}
					// A short page means there is nothing more to load
					if(list.size()<10){
						refresh=false;
						mRefreshListView.setPullLoadEnable(false);
					}else{
						refresh=true;
						mRefreshListView.setPullLoadEnable(true);
					}
					lists.addAll(list);
					adapter.updateAdapter(lists);
					// Skipped when parsing throws, so a failed page is requested again on the next
					// load-more.
					pagePosition=page+1;
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs even on a JSONException, so the refresh header and footer always stop.
					onLoad();
				}
			}
			
			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
				// Only the latest request may stop the spinners; an older failing request leaves
				// the newer load running.
				if(seq==loadSeq){
					onLoad();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				if(seq==loadSeq){
					onLoad();
				}
			}
		});
	}
	
	private void onLoad(){
		if(mRefreshListView!=null){
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}
	
	/**
	 * The position has already had the header row subtracted; the server's full record, not the
	 * list row, is passed on to the detail screen.
	 */
	private void loadDataDetail(int position){
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("handicapId", lists.get(position).getId());
		volly.setProgress(true);
		volly.httpGet("/handicap/loadHandicap", false,params,  new DefaultListener(){
			
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				try {
					String result=jsonObject.getString("result");
					Handicap handicap=JSON.parseObject(result, Handicap.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("handicap", handicap);
					dataManager.toPageActivityResult(getActivity(), HandicapDetailActivity.class.getName(), null, bundle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		// Returning here with a refresh result reloads from page 1, replacing all rows.
		loadData(1, false);
	}
	
	private void removeItem(final int position){
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String params) {
				super.setPositiveAction(params);
				remove(position);
			}
		}, R.string.is_delete_handicap);
	}
	
	private void remove(final int position){
		HashMap<String, String> params=new HashMap<String, String>();
		// The id is captured before the request, and the row is later found by this id rather than
		// by position, so it still matches if the list reloads meanwhile.
		final String handicapId=lists.get(position).getId()+"";
		params.put("handicapId", handicapId);
		volly.setProgress(true);
		volly.httpPost("/handicap/delHandicap", params, new DefaultListener(){
			
			@Override
			public void onResponse(JSONObject jsonObject) {
				super.onResponse(jsonObject);
				// The row leaves the list only after the server confirms the delete, found by the
				// id sent in the request.
				for(int i=0;i<lists.size();i++){
					if(handicapId.equals(lists.get(i).getId()+"")){
						lists.remove(i);
						break;
					}
				}
				adapter.updateAdapter(lists);
				showMessage(R.string.delete_success);
			}
		});
	}
	
	private void showMessage(int id){
		// A plain listener is passed, so dismissing the toast triggers nothing further.
		dataManager.showToast(getActivity(), new ShowDialogListener(), id);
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
		// Pull-down refresh always restarts at page 1.
		loadData(1,true);
	}
	
	@Override
	public void onLoadMore() {
		// Load-more only fetches when the previous page was full, using the page number stored by
		// the last successful load.
		if(refresh){
			loadData(pagePosition, true);
		}
	}

}
