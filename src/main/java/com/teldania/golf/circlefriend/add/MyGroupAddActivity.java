/*
 * Creates a named friend group: it checks that the title is non-empty, posts it to
 * "/friends/sublist/add", parses the "result" field into a Group and opens the success screen with
 * the group's title and id. When a result returns through refreshData, this screen finishes, so
 * the success screen's return closes it too.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferSuccessActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.Group;
import com.teldania.golf.widget.InfoEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *（添加分组）
 */
public class MyGroupAddActivity extends HeadActivity implements Const {

	public static final String TAG = "MyGroupAddActivity";
	
	private InfoEditText initTitleAdd;
	
	private Group group;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_my_group);
		initBar();
		initData();
		initView();
	}
	
	private void initData(){
		// group starts as an empty Group until a response is parsed.
		group = new Group();
	}

	private void initView() {
		
		initTitleAdd = (InfoEditText) findViewById(R.id.init_title_add);

		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.complete);

		titleBar.setText(R.string.add_golf_group);

		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The back button also returns a result instead of calling finish() directly.
				dataManager.toFinishActivityResult(getActivity());
			}
		});


	}
	
	private void loadData(){
		
		String title = initTitleAdd.getText().toString().trim();
		
		// Only a trimmed empty title is rejected; the toast reuses the input_tip message.
		if (title.equals("")) {
			dataManager.showToast(R.string.input_tip);
		} else {
			
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("title", title);
			
			// Turns on the progress display for the request.
			volly.setProgress(true);
			
			volly.httpPost("/friends/sublist/add", params,
					new DefaultListener() {
						@Override
						public void onResponse(JSONObject response) {
							super.onResponse(response);
							
							try {
								String result = response.getString("result");
								// "result" holds the new group as a JSON string. On JSONException
								// no success page opens.
								group = JSON.parseObject(result, Group.class);
							} catch (JSONException e) {
								e.printStackTrace();
								return;
							}
							
							// action is "title,id"
							String action = new StringBuilder(String.valueOf(group.getTitle()))
							.append(",")
							.append(group.getId())
							.toString();
							
							dataManager.toPageActivityResult(MyGroupAddActivity.this,
									GolferSuccessActivity.class.getName(), action);
							
						}
					});
		}
		
		
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);

		dataManager.toFinishActivityResult(getActivity());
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
