/*
 * Lists the user's collected posts in a pull-to-refresh list that reuses the friend-circle layout.
 * initData must run before initView, because initView hands friendLists to the adapter through
 * setParam. The list entries are built locally, load-more is turned off, and tapping a row opens
 * MeCollectDetailActivity.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.MeCollectAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.CircleFriend;
import com.teldania.golf.model.Content;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MeCollectActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener {

	public static final String TAG = "MeCollectActivity";

	private RefreshListView mRefreshListView;

	private MeCollectAdapter meCollectAdapter;

	private ArrayList<CircleFriend> friendLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_friend);// 我的收藏就用朋友圈的吧
		initBar();
		this.initData();
		this.initView();
	}

	private void initData() {
		friendLists = new ArrayList<CircleFriend>();
		// Builds five entries. Each holds one Content whose id equals the loop index (0 to 4) and
		// the same three image URLs.
		for (int i = 0; i < 5; i++) {
			CircleFriend mCircleFriend = new CircleFriend();

			ArrayList<Content> contentLists = new ArrayList<Content>();
			Content content = new Content();
			content.setContent("12345");
			content.setDateTime("54321");
			content.setDiscussTime("123490");
			content.setUserName("76578");
			content.setContentId(i);
			contentLists.add(content);
			// 由路径取网络图片
			ArrayList<String> bitmapLists = new ArrayList<String>();
			bitmapLists.add("http://mobileapi.jia.com/a.jpg");
			bitmapLists.add("http://mobileapi.jia.com/b.jpg");
			bitmapLists.add("http://mobileapi.jia.com/c.jpg");

			mCircleFriend.setBitmapLists(bitmapLists);
			mCircleFriend.setContentLists(contentLists);

			friendLists.add(mCircleFriend);
		}
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		titleBar.setText(R.string.me_collect);
		// Load-more is switched off; the activity still registers itself as IXListViewListener for
		// the list's callbacks.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		meCollectAdapter = new MeCollectAdapter(this, dataManager);
		// friendLists must already be filled at this point, which initData ensures by running
		// first in onCreate.
		meCollectAdapter.setParam(friendLists);
		mRefreshListView.setAdapter(meCollectAdapter);

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, final long id) {
				// Any row opens the same detail screen; neither position nor id is passed along.
				dataManager.toPageActivity(MeCollectActivity.this,
						MeCollectDetailActivity.class.getName());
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

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
