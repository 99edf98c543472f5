/*
 * Shows four golf-ball information entries and opens a web page for the one tapped. initData
 * builds the entries in display order. initView binds them through a TransferAdapter and uses the
 * launching intent's action string as the title. A tap's position selects a path under
 * dataManager.getWebIp(), and toWeb passes that link and the entry's name as the title to
 * AdvWebActivity.
 */
package com.teldania.golf.transfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.transfer.TransferAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.model.ImgAndContent;

import java.util.ArrayList;

/**
 * 我的高尔夫球
 * 
 */
public class MyBallActivity extends HeadActivity implements Const {

	public static final String TAG = "MyBallActivity";
	private ListView mListView;
	private TransferAdapter adapter;
	private ArrayList<ImgAndContent> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_package);

		initBar();
		initData();
		initView();
	}

	/**
	 * Entries are added in the order that switchTab's cases 0 to 3 expect, so reordering them
	 * changes which page each entry opens.
	 */
	private void initData() {
		lists = new ArrayList<ImgAndContent>();

		ImgAndContent aboutItem = new ImgAndContent();
		aboutItem.setTextName(getString(R.string.ball_title_1));
		aboutItem.setImageId(R.drawable.ball_title_1);

		ImgAndContent useItem = new ImgAndContent();
		useItem.setTextName(getString(R.string.ball_title_2));
		useItem.setImageId(R.drawable.ball_title_2);

		ImgAndContent priceItem = new ImgAndContent();
		priceItem.setTextName(getString(R.string.ball_title_3));
		priceItem.setImageId(R.drawable.ball_title_3);

		ImgAndContent obtainItem = new ImgAndContent();
		obtainItem.setTextName(getString(R.string.ball_title_4));
		obtainItem.setImageId(R.drawable.ball_title_4);

		lists.add(aboutItem);
		lists.add(useItem);
		lists.add(priceItem);
		lists.add(obtainItem);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.xListView);

		// 标题取自 action
		String action = getIntent().getAction();
		titleBar.setText(action);

		adapter = new TransferAdapter(this, dataManager);
		adapter.setParam(lists);

		mListView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switchTab(position);
			}
		});
	}

	private void switchTab(int position) {
		// 1、关于高尔夫球
		// 2、使用详情
		// 3、收费标准
		// 4、获取高尔夫球
		String url = "";
		// Only positions 0 to 3 get a path. With the four entries from initData, no other position
		// can be tapped.
		switch (position) {
		case 0:
			url = dataManager.getWebIp()
					+ "/teldania/web/wacow/about";
			break;
		case 1:
			url = dataManager.getWebIp()
					+ "/teldania/web/wacow/use";
			break;
		case 2:
			url = dataManager.getWebIp()
					+ "/teldania/web/wacow/price";
			break;
		case 3:
			url = dataManager.getWebIp()
					+ "/teldania/web/wacow/get";
			break;
		default:
			break;
		}
		toWeb(url, position);
	}

	/**
	 * position must be a valid index into lists, because the page title is that entry's name.
	 */
	public void toWeb(String link, int position) {
		Bundle bundle = new Bundle();
		bundle.putString("link", link);
		bundle.putString("title", lists.get(position).getTextName());

		dataManager.toPageActivity(getActivity(),
				AdvWebActivity.class.getName(), "normal", bundle);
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
