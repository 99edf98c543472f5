/*
 * Shows the entries fetched from /friends/feeds/newfeedbacks and lets the user open one or clear
 * the list. onCreate stores isLogThread as false, binds an adapter over lists, wires the title
 * buttons and item clicks, and then loads. On success it replaces lists and resets the stored
 * feed, comment and like counts. For each pending server signal it sends a HANDLED acknowledgement
 * through the app's back service and then blanks that signal.
 */
package com.teldania.golf.log.msg;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.LogMessageAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.score.Client;
import com.teldania.golf.model.score.WebClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示新消息
 *
 */

public class LogMessageActivity extends HeadActivity implements Const {

	public static final String TAG = "LogMessageActivity";
	
	private ListView listView;
	private LogMessageAdapter adapter;
	private ArrayList<WebClient> lists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_msg);
		initBar();
		initData();
		initView();
		loadData();
	}
	
	private void initData(){
		lists = new ArrayList<WebClient>();
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("isLogThread", "false");
		dataManager.saveTempData(param);
	}
	
	private void initView(){
		listView = (ListView) findViewById(R.id.listView);
		// The adapter starts over the empty list; loadData later assigns a new object to lists and
		// passes it through updateAdapter, so clicks and clearing work on whatever was last
		// loaded.
		adapter = new LogMessageAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		
		titleBar.setText(R.string.log_msg);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.log_msg_clear);
		
		titleBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dataManager.toFinishActivityResult(getActivity());
			}
			
		});
		
		//listview 点击该条目
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				Bundle bundle = new Bundle();
				// Position indexes lists, the same list last given to the adapter, so the clicked
				// row and its entry match.
				bundle.putString("username", lists.get(position).getSourceFeed().getUser().getRemarkName());
				bundle.putSerializable("circle", lists.get(position).getSourceFeed());
				dataManager.toPageActivity(getActivity(), MyDynamicActivity.class.getName(),
						"logmsg", bundle);
			}
			
		});
		
		//remove msg list
		titleComplete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){

					@Override
					public void setPositiveAction(String info) {
						super.setPositiveAction(info);
						// Clearing only empties the local list and adapter; no request is sent
						// here.
						lists.clear();
						adapter.updateAdapter(lists);
					}
					
				}, R.string.is_log_msg_clear);
			}
			
		});
		
	}
	
	private void loadData(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		
		volly.httpGet("/friends/feeds/newfeedbacks", false, params, new DefaultListener(){

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				
				// If the key is missing, result stays null, and a null parse result is turned into
				// an empty list below.
				String result = null;
				try {
					result = response.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				lists = (ArrayList<WebClient>) JSON.parseArray(result,WebClient.class); 
				if (lists == null) lists = new ArrayList<WebClient>();
				adapter.updateAdapter(lists);
				
				// Only a successful load zeroes these stored counts and blanks logUrl; the error
				// callbacks leave them unchanged.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("isLogFeed", "false");
				param.put("logSize", "0");
				param.put("logUrl", "");
				param.put("comment_size", "0");
				param.put("like_size", "0");
				
				// Each non-empty signal is acknowledged with its paired connection id and then
				// blanked in the same saveTempData call, so a later load does not send it again.
				if(!dataManager.readTempData("logServerSignal").equals("")){
					toPush(dataManager.readTempData("feed_connection"), dataManager.readTempData("logServerSignal"));
					param.put("logServerSignal", "");
				}
				if(!dataManager.readTempData("likeServerSignal").equals("")){
					toPush(dataManager.readTempData("like_connection"), dataManager.readTempData("likeServerSignal"));
					param.put("likeServerSignal", "");
				}
				
				dataManager.saveTempData(param);
				
			}
			
			// The error callbacks only defer to DefaultListener, so the list keeps its previous
			// contents.
			@Override
			public void onError(ErrorCode error) {
				super.onError(error);
			}

			@Override
			public void onErrorResponse(VolleyError arg0) {
				super.onErrorResponse(arg0);
			}
			
		});
	}
	
	/***
	 * Push
	 * @param connection key
	 * @param serverSignal key
	 */
	private void toPush(String connection, String serverSignal){
		// Sends a Client marked HANDLED for the given conversation and signal as JSON through the
		// back service. If app or its service is null nothing is sent, and a RemoteException is
		// only printed.
		Client web = new Client();
		web.setConversationID(connection);
		web.setServerSignal(serverSignal);
		web.setStatus("HANDLED");
		try {
			if(app != null && app.getiBackService()!=null)
				app.getiBackService().sendMessage(JSON.toJSONString(web));
		} catch (RemoteException e) {
			e.printStackTrace();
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
	
}
