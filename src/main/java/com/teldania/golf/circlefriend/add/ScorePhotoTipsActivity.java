/*
 * Shows a fixed tips screen for adding a scorecard photo, with a header image, a lower tip image
 * and a description in which two phrases are drawn in the tip color. onCreate sets the layout
 * before initView, because initView's findViewById calls look in that layout, and initView also
 * sets the inherited title views, which initBar handles first. The back button only finishes the
 * activity. The lifecycle overrides log, and onDestroy also drops the two image views' drawing
 * caches.
 */
package com.teldania.golf.circlefriend.add;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;

/**
 * 带上记分牌 提示类
 * 
 * */

public class ScorePhotoTipsActivity extends HeadActivity implements Const{
	
	public final static String TAG = "ScorePhotoTipsActivity";
	
	private ImageView headImage;//头部 界面提示
	
	private ImageView tipImage;//下部分提示
	
	private TextView specific;//具体描述
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_add_score_photo);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		
	}

	private void initView() {
		headImage = (ImageView) findViewById(R.id.head_image);
		tipImage = (ImageView) findViewById(R.id.tip_image);
		specific = (TextView) findViewById(R.id.add_photo_specific_tip);
		
		// This screen has nothing to confirm, so the right-hand title action is hidden.
		titleComplete.setVisibility(View.GONE);
		titleBar.setText(R.string.add_score_photo_tip);
		
		headImage.setImageResource(R.drawable.score_photo_head);
		tipImage.setImageResource(R.drawable.score_photo_tip);
		
		overLoadData();
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Finds each highlight phrase inside the full description with indexOf, so only its first
	 * occurrence is marked, and sets the end to start plus the phrase length. For example, the
	 * phrase "clear" in "Take a clear photo" gives start 7 and end 12.
	 */
	private void overLoadData() {
		String specificText = getString(R.string.add_photo_specific_tip);
		String colorText1 = getString(R.string.add_photo_specific_color_tip_1);
		String colorText2 = getString(R.string.add_photo_specific_color_tip_2);
		
		int startPos1 = specificText.indexOf(colorText1);
		int endPos1 = startPos1 + colorText1.length();
		int startPos2 = specificText.indexOf(colorText2);
		int endPos2 = startPos2 + colorText2.length();
		
		// Hands the text, the tip color and both spans to dataManager, which applies them to the
		// specific TextView.
		dataManager.setTextViewColor(specific, specificText, 
				getResources().getColor(R.color.color_tip), 
				startPos1, endPos1, startPos2, endPos2);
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
		
		// Releases the cached drawing bitmaps of both tip images when the screen goes away.
		headImage.destroyDrawingCache();
		tipImage.destroyDrawingCache();
	}

}
