/*
 * Shows one album folder's pictures as a grid and opens a single picture full screen when it is
 * tapped. The images come only from the "imagelist" extra that AlbumActivity supplies; nothing is
 * queried here. A tap hands the file path to PictureActivity with "position" fixed to "1".
 */
package com.teldania.golf.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.test.www.PictureActivity;
import com.teldania.golf.R;
import com.teldania.golf.adapter.ImageGridAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.lazylist.LocalImageLoader;
import com.teldania.golf.model.ImageItem;

import java.util.ArrayList;

/**
 * 
 * @filename：MyImageActivity.java
 * @category：选中要显示的图片文件夹后，该Activity显示该文件夹下的所有图片，实际显示图片的地方
 *                                                         配合AlbumActivity使用
 */
public class MyImageActivity extends HeadActivity {
	/** 日志标识 */
	public static final String TAG = "MyImageActivity";

	/**
	 * Must match the extra key that AlbumActivity uses when it starts this screen.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private ArrayList<ImageItem> dataList;
	private GridView gridView;
	private ImageGridAdapter adapter;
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
	@SuppressWarnings("unchecked")
	private void findView() {
		localImageLoader = LocalImageLoader.createLocalImage(getActivity(), com.teldania.golf.R.drawable.df);
		// The cast is unchecked, because the extra is stored as a plain Serializable; the list has
		// to come from a caller that put ImageItems under this key.
		dataList = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageGridAdapter(this, dataManager, dataList, localImageLoader, gridView);
		gridView.setAdapter(adapter);
		titleBar.setText(R.string.photo);
		/** 图片的点击事件 */
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = dataList.get(position).imagePath;
				Bundle mBundle = new Bundle();
				mBundle.putString("image", path);
				// "1" is always sent here, while SelectSignleImageActivity passes its own action
				// in this field.
				mBundle.putString("position", "1");
				Intent intent = new Intent(MyImageActivity.this, PictureActivity.class);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		/** 返回按钮的点击事件 */
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
