/*
 * Lists every tee colour in dataManager's colour map and returns the tapped one to the caller.
 * initData copies the map's values into lists, which the adapter displays and the click handler
 * indexes, so both use the same list. A tap puts that RgbColor under key "color" in a bundle and
 * finishes with it as the result.
 */
package com.teldania.golf.ui.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.TeeColorAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.score.RgbColor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 全部颜色选择界面
 */
public class AllColorActivity extends HeadActivity implements Const {
	
	public final static String TAG = "AllColorActivity";
	
	private ListView listView;
	private TeeColorAdapter adapter;
	private ArrayList<RgbColor> lists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_tee_color);
		
		initBar();
		initData();
		initView();
	}

	/**
	 * Values follow HashMap iteration order, not insertion order, and keys are dropped; an empty
	 * map gives an empty list.
	 */
	private void initData(){
		lists = new ArrayList<RgbColor>();
		HashMap<String, RgbColor> map = dataManager.getColorMap();
		Iterator<Map.Entry<String, RgbColor>> iter = map.entrySet().iterator();
		while (iter.hasNext()) {
            Map.Entry<String, RgbColor> entry = iter.next();
            lists.add(entry.getValue());
        }
	}
	
	// 初始化页面参数
	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		adapter = new TeeColorAdapter(getActivity(), lists,dataManager);
		listView.setAdapter(adapter);
		
		// 为title设置标题
		titleBar.setText(R.string.add_tip_1);
		
		// 后退 返回
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Bundle bundle = new Bundle();
				// position indexes lists with no offset; the cast needs each RgbColor to be
				// Serializable at runtime.
				bundle.putSerializable("color", (Serializable) lists.get(position));
				dataManager.toFinishActivityResult(getActivity(), bundle);
			}
			
		});
		
	}

	/**
	 * The lifecycle overrides below only call through and log the callback name under TAG.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG,"onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG,"onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG,"onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
	}	
}
