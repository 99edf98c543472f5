/*
 * Shows every picture on the device in a grid where several can be picked, up to the "size" limit
 * the caller passes in. The adapter handles the selection itself, and this activity only wires the
 * title bar. Complete either opens the add-circle screen for a result (action "1") or finishes
 * with a result. When a result later comes back, updateResultData closes this screen with code 22.
 */
package com.teldania.golf.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.SelectImageGridAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.CircleFriendAddActivity;
import com.teldania.golf.lazylist.LocalImageLoader;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.util.AlbumHelper;

import java.util.ArrayList;

/**
 * 1.圈子--添加圈子（圈子图片）<br>
 * 
 * 
 */

public class SelectImageActivity extends HeadActivity {
	public static final String TAG = "SelectImageActivity";
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private ArrayList<ImageItem> dataList;
	private SelectImageGridAdapter adapter;
	private GridView gridView;
	private AlbumHelper helper;
	private LocalImageLoader localImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_image_grid);
		initBar();
		findView();
	}

	/**
	 * 实例化控件
	 */
	private void findView() {
		localImageLoader = LocalImageLoader.createLocalImage(getActivity(), com.teldania.golf.R.drawable.df);
		helper = AlbumHelper.getHelper();
		// The helper has to be initialised with the application context before getImagesItemList
		// is read.
		helper.init(getApplicationContext());
		dataList = helper.getImagesItemList(false);
		gridView = (GridView) findViewById(R.id.gridview);
		Intent intent = getIntent();
		// getExtras() is expected to be non-null, so the starting intent must carry "size", as
		// AlbumActivity's does with 8.
		int size = intent.getExtras().getInt("size");
		adapter = new SelectImageGridAdapter(this, dataList, dataManager , size, gridView, localImageLoader);
		gridView.setAdapter(adapter);
		titleBar.setText(R.string.photo);
		titleComplete.setVisibility(View.VISIBLE);
		/** 返回按钮的点击事件 */
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		/** 完成按钮的点击事件 */
		titleComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The constant is compared first, so a null action takes the else branch and
				// simply finishes with a result.
				if ("1".equals(getIntent().getAction())) {/** 添加圈子--添加圈子  */
					dataManager.toPageActivityResult(SelectImageActivity.this, CircleFriendAddActivity.class.getName());
				} else {
					dataManager.toFinishActivityResult(SelectImageActivity.this);
				}
			}
		});
	}
	
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// Passes code 22 back to whoever started this screen, after the screen it opened for a
		// result has returned.
		dataManager.toFinishActivityResult(getActivity(), 22);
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
		// Frees the local thumbnail cache built for the grid when the screen is destroyed.
		localImageLoader.clearCache();
	}

}
