/*
 * Shows a fixed album of six images in a three-column grid and opens a viewer dialog on the tapped
 * image. initData builds the list, and initView hands that same list to ImgAndContentAdapter and
 * to the click handler, so onCreate must run initData before initView. The lifecycle overrides
 * only log.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.ImgAndContentAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

/** @describe 我的相册*/
public class MePhotoActivity extends HeadActivity implements Const{

	public static final String TAG = "MePhotoActivity";
	private GridView gridView;// 列表
	private ImgAndContentAdapter imgAdapter;// 图文并行适配器
	private ArrayList<ImgAndContent> contentLists;// 图片文字列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.me_photo);
		initBar();
		// Must come before initView, because the adapter and the click handler both read
		// contentLists, which stays null until initData runs.
		initData();
		initView();
	}
	
	/** 初始化数据 */
	private void initData() {
		// The content is hard-coded: six entries that use three image names, each twice, so
		// positions 0-5 show three pictures two times over.
		contentLists = new ArrayList<ImgAndContent>();
		
		ImgAndContent img = new ImgAndContent();
		ImgAndContent img1 = new ImgAndContent();
		ImgAndContent img2 = new ImgAndContent();
		ImgAndContent img3 = new ImgAndContent();
		ImgAndContent img4 = new ImgAndContent();
		ImgAndContent img5 = new ImgAndContent();
		img.setImageName("http://photos.example/a.jpg");
		img1.setImageName("http://photos.example/b.jpg");
		img2.setImageName("http://photos.example/c.jpg");
		img3.setImageName("http://photos.example/a.jpg");
		img4.setImageName("http://photos.example/b.jpg");
		img5.setImageName("http://photos.example/c.jpg");
		contentLists.add(img);
		contentLists.add(img1);
		contentLists.add(img2);
		contentLists.add(img3);
		contentLists.add(img4);
		contentLists.add(img5);
	}
	
	/** 初始化界面 */
	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		titleBar.setText(R.string.me_photo);
		
		// R.dimen.height_90 and R.dimen.height_24 go to the adapter as resource ids, and
		// ImgAndContentAdapter decides how they are used.
		imgAdapter = new ImgAndContentAdapter(this, dataManager, gridView, R.dimen.height_90);
		imgAdapter.setParam(contentLists, false, R.dimen.height_24);
		// With three columns, the six items fill two rows.
		gridView.setNumColumns(3);
		gridView.setAdapter(imgAdapter);
		
		// Back finishes the screen without setting a result.
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The position is passed along with the whole list, so the dialog can start at the tapped
		// image; this depends on the grid showing contentLists in list order.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//图片浏览  显示名字
				ShowDialog.createImageAndContentDialog(MePhotoActivity.this, dataManager, contentLists, position);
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
