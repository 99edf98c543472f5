/*
 * Lists the teeing grounds of the currently selected sub-course and returns the tapped one to the
 * caller under the key color. initData picks the sub-course at getNear().getSelectOne() and takes
 * its teeing-ground list. The click handler finishes with that Tee as the result.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.TeeListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Tee;

import java.util.ArrayList;

/**
 * 发球台颜色选择
 * */
public class TeeColorActivity extends HeadActivity implements Const {
	public static final String TAG = "TeeColorActivity";
	private ArrayList<Tee> lists;
	private ListView listView;
	private TeeListAdapter adapter;
	private Club club;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_tee_color);
		initBar();
		initData();
		initView();
	}
	
	/**
	 * 初始化参数
	 * */
	private void initData(){
		// With no sub-courses, or a sub-course whose teeing-ground list is null, lists falls back
		// to an empty list, so the adapter never receives null.
		if(dataManager.getNear().getSubCourses().size() > 0){
			this.club = dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne());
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
		listView = (ListView) findViewById(R.id.listView);
		adapter = new TeeListAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		titleBar.setText(R.string.add_tip_1);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// position indexes lists directly because the adapter was built on the same list;
				// the whole Tee is returned, not only a color value.
				bundle.putSerializable("color", lists.get(position));
				dataManager.toFinishActivityResult(getActivity(), bundle);
			}
		});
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
