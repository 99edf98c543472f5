/*
 * Displays one nearby-course entry passed in the launching intent: its name, content and date,
 * plus an image pager whose pages open an enlarged image-and-content dialog. onCreate must run
 * initData before initView because building the pager reads the entry's image list. overLoadData
 * runs last, once the text views are bound.
 */
package com.teldania.golf.near;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Near;
import com.teldania.golf.view.ImgAndContentView;

public class NearDetailActivity extends HeadActivity implements Const{
	public static final String TAG = "NearDetailActivity";
	/**
	 * Set once from the "near" serializable extra, so initData assumes the intent carries extras
	 * with that key.
	 */
	private Near near;
	
	private ViewPager flipper;
	private LinearLayout ll_point;
	private FrameLayout frameLayout;
	private TextView tvTitle,llImage,tvContent,tvDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_near_detail);
		initBar();
		initData();
		initView();
		overLoadData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		near = (Near) intent.getExtras().getSerializable("near");
	}

	private void initView() {
		titleBar.setText(R.string.near_court_detail);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvDate = (TextView) findViewById(R.id.tv_date);
		flipper = (ViewPager) findViewById(R.id.viewPage);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		llImage = (TextView) findViewById(R.id.ll_image);
		frameLayout = (FrameLayout) findViewById(R.id.fl_main);
		// initTabView runs only after flipper, ll_point and frameLayout are found, because it
		// binds the pager to all three.
		initTabView();
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The image label always opens the dialog at index 0, whatever page the pager shows.
		llImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//查看大图
				ShowDialog.createImageAndContentDialog(NearDetailActivity.this, dataManager, near.getImgLists(), 0);
			}
		});
	}
	
	private void overLoadData() {
		tvTitle.setText(near.getCourseName());
		tvContent.setText(near.getContent());
		tvDate.setText(near.getDateTime());
	}
	
	private void initTabView() {
		ImgAndContentView tabView = ImgAndContentView.createView(this, dataManager, near.getImgLists());
		tabView.initChildView(flipper, ll_point);
		tabView.setFragHeight(R.dimen.flipper_height);
		// The frame's height is read from the tab view after setFragHeight has been applied, so
		// the container is resized to match the pager.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
		lp.height = tabView.getFrameheight();
		frameLayout.setLayoutParams(lp);
		
		// Draws the indicator for index 0, matching the page a ViewPager starts on.
		tabView.draw_Point(0);
		
		tabView.setListener(new ShowDialogListener(){
			@Override
			public void setPositiveAction(String params) {
				super.setPositiveAction(params);
				// The listener passes the tapped page as a string. An empty string falls back to
				// page 0, and any other value must be a decimal integer or parseInt throws
				// NumberFormatException. Example: "2" opens the dialog at the third image.
				String id = "0";
				if(!params.equals("")) {
					id = params;
				}
				ShowDialog.createImageAndContentDialog(NearDetailActivity.this, dataManager, near.getImgLists(), Integer.parseInt(id));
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
