/*
 * Lets the user report a user, a feed post or a group with a chosen reason and optional text.
 * initData reads the target type and id from the intent extras and builds three reason rows.
 * Tapping a row highlights it through the adapter, and the title's complete button sends the
 * report to "/users/report". On success the screen closes with a result code that depends on the
 * target type.
 */
package com.teldania.golf.chat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.ReportAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 举报
 *
 */
public class ReportActivity extends HeadActivity implements Const{
	public static final String TAG="ReportActivity";
	/**参数(目标类别)**/
	private int chatType;//判断条件
	/**参数(目标id)**/
	private String id;
	/**初始化list**/
	private ArrayList<String> lists;
	private ListView listView;
	private ReportAdapter adapter;
	/**
	 * Index of the chosen reason row; it starts at 0, so pressing complete without tapping a row
	 * reports the first reason.
	 */
	private int pos;//游标
	private EditText edit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initBar();
		initData();
		initView();
	}
	private void initData(){
		Bundle bundle= getIntent().getExtras();
		chatType= bundle.getInt("chatType");
		id= bundle.getString("id");
		lists = new ArrayList<String>();
		// Row order matters: report() maps index 0 to "SPAM" and indexes 1 and 2 both to
		// "INAPPROP".
		lists.add(getString(R.string.report_title_1));
		lists.add(getString(R.string.report_title_2));
		lists.add(getString(R.string.report_title_3));
	}
	private void initView(){
		listView=(ListView) findViewById(R.id.xListView);
		edit=(EditText) findViewById(R.id.edit);
		// 头部右边显示complete按钮
		titleComplete.setVisibility(View.VISIBLE);
		titleBar.setText(R.string.report);
		adapter= new ReportAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ReportActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				pos=arg2;
				// The adapter only learns the selection through setPosition, and
				// notifyDataSetChanged redraws the rows so the highlight moves.
				adapter.setPosition(pos);
				adapter.notifyDataSetChanged();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(chatType, pos);
			}
		});
	}
	private void report(int isGroup, int pos){
		HashMap<String, String> params = new HashMap<String, String>();
		// The target key comes from the chatType field rather than the isGroup argument. For
		// example, 1 sends target_user_id, 3 sends target_feed_id, and any other value, such as 2,
		// sends target_group_id.
		if(chatType ==1){
			params.put("target_user_id", id);
		}else if(chatType ==3){
			params.put("target_feed_id", id);
		}else{
			params.put("target_group_id", id);
		}
		if(pos ==0 ){
			params.put("type", "SPAM");
		}else{
			params.put("type", "INAPPROP");
		}
		// The text is trimmed, so input of only spaces sends no "content" key.
		String content = edit.getText().toString().trim();
		if(!content.equals("")){
			params.put("content", content);
		}
		volly.httpPost("/users/report", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// Feed reports (chatType 3) finish with result code 80, and all other targets
				// finish with 22.
				if(chatType == 3){
					dataManager.toFinishActivityResult(getActivity(), 80);
				}else{
					dataManager.toFinishActivityResult(getActivity(), 22);
				}
			}
		});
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
