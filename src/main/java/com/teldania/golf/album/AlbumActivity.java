/*
 * Lists the phone's image folders and opens one of them when it is tapped. AlbumHelper must be
 * initialised with the application context before the bucket list is read, and the data must be
 * loaded before initView builds the adapter on it. The intent action picked by the caller decides
 * the next screen: "1" opens a browse grid and "2" opens a multi-select grid. Each is handed the
 * tapped folder's images and a limit of 8.
 */
package com.teldania.golf.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.ImageBucketAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.ImageBucket;
import com.teldania.golf.util.AlbumHelper;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * @filename：AlbumActivity.java
 * @category：显示手机里的所有图片的列表页
 */
public class AlbumActivity extends HeadActivity implements Const {
	/** 日志标识 */
	public static final String TAG = "AlbumActivity";

	/** 用来获取图片资源 */
	private AlbumHelper helper;

	/**
	 * Image folders from AlbumHelper; the tapped row's position indexes this list directly.
	 */
	private List<ImageBucket> dataList;

	private ListView gridView;

	private ImageBucketAdapter adapter;// 自定义的适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		Log.i(TAG, "onCreate");
		// 获取图片资源
		helper = AlbumHelper.getHelper();
		// Must run before getImagesBucketList in initData.
		helper.init(getApplicationContext());
		initBar();
		// initData runs before initView because the adapter is built on dataList.
		initData();
		initView();
	}

	/**
	 * 得到图片资源
	 */
	private void initData() {
		// 得到分类好的所有图片
		dataList = helper.getImagesBucketList(false);
	}

	/**
	 * @category 实例化控件，并绑定数据
	 */
	private void initView() {
		gridView = (ListView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
		titleBar.setText(R.string.photo);
		/** 监听点击事件 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/** 接收传过来的Action */
				String action = getIntent().getAction();
				/** 显示图片列表 1 */
				if (action.equals("1")) {
					toPageActivity(MyImageActivity.class, position);
				}
				/** 选择图片 2 */
				else if (action.equals("2")) {
					toPageActivity(SelectImageActivity.class, position);
				}
			}
		});
		/** 返回按钮的点击事件 */
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void toPageActivity(Class<?> cls, int position) {
		/** 因为要实现打开相机时有最大张数的限制 */
		Bundle bundle = new Bundle();
		// A fixed cap of 8 pictures, passed as "size" to the next screen, where
		// SelectImageActivity reads it.
		int size = 8;
		bundle.putInt("size", size);
		Intent intent = new Intent(AlbumActivity.this, cls);
		// The folder's image list is passed as a Serializable extra under "imagelist", the key the
		// two target activities read.
		intent.putExtra("imagelist",
				(Serializable) dataList.get(position).imageList);
		intent.putExtras(bundle);
		startActivity(intent);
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
