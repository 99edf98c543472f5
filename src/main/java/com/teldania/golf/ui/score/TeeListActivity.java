/*
 * Shows the teeing grounds of one sub-course and either returns a chosen one or starts adding a
 * new one. initData takes the sub-course at the pos extra from getNear(). Tapping a row finishes
 * with the tee and both indexes. The add button fetches the first teeing ground's details from the
 * server and opens TeeAddActivity with them. refreshData appends the tee that comes back to the
 * sub-course's list.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.TeeListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Tee;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发球台列表
 * */
public class TeeListActivity  extends HeadActivity implements Const {
	public static final String TAG = "TeeListActivity";
	private ArrayList<Tee> lists;
	private Button addTeeButton;
	private NoScrollListView listView;
	private TeeListAdapter adapter;
	private TextView teeSettingTip;
	private Club club;
	private int pos;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_tee_list);
		initBar();
		initData();
		initView();
	}
	
	/**
	 * 初始化参数
	 * */
	@SuppressWarnings("unchecked")
	private void initData(){
		Bundle bundle = getIntent().getExtras();
		// Without extras, club stays null and lists is empty; the add button then does nothing,
		// because loadTeeDetail returns on an empty list.
		if(bundle != null){
			pos = bundle.getInt("pos");
			club = dataManager.getNear().getSubCourses().get(pos);
			lists = club.getTeeingGrounds();
		}
		if (lists == null) {
			lists = new ArrayList<Tee>();
		}
	}
	
	/**
	 * 初始化控件
	 * */
	private void initView() {
		listView = (NoScrollListView) findViewById(R.id.listView);
		teeSettingTip = (TextView) findViewById(R.id.tee_setting_tip);
		addTeeButton = (Button) findViewById(R.id.add_tee_button);
		teeSettingTip.setText(dataManager.getNear().getCourseName());
		adapter = new TeeListAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		titleBar.setText(R.string.golfer_tip_1);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		addTeeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadTeeDetail();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("tee", lists.get(position));
				// pos is the sub-course index from the extras and teePos is the tapped row within
				// its teeing grounds.
				bundle.putInt("pos", pos);
				bundle.putInt("teePos", position);
				dataManager.toFinishActivityResult(getActivity(), "1", bundle);
			}
		});
	}
	
	/**
	 * 加载发球台选项
	 * */
	private void loadTeeDetail() {
		if (lists.isEmpty()) {
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		// Only the first teeing ground is fetched; for example, if its id is 7, the request goes
		// to /golfcourse/teeinggrounds/7.
		String url = "/golfcourse/teeinggrounds/" + lists.get(0).getId();
		volly.httpGet(url, false, params, new DefaultListener() {
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				Tee tee =  null;
				try {
					String result = response.getString("result");
					// The response's result field holds the tee as JSON, which fastjson maps onto
					// Tee.
					tee = JSON.parseObject(result, Tee.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("tee", tee);
				// TeeAddActivity submits this id as subCourse.id and takes the hole list it sends
				// from this tee.
				bundle.putInt("id", club.getId());
				bundle.putInt("clubId", club.getClubId());
				dataManager.toPageActivityResult(getActivity(), TeeAddActivity.class.getName(), null, bundle);
			}
		});
	}
	
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if(data != null){
			Tee tee  = (Tee) data.getExtras().get("tee");
			dataManager.getNear().getSubCourses().get(pos);
			// Appends the new tee to the club's teeing-ground list, then refreshes the adapter
			// with lists.
			club.getTeeingGrounds().add(tee);
			adapter.updateAdapter(lists);
		}
	}

	/**
	 * Lifecycle overrides only log the callback name after calling super.
	 */
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

}
