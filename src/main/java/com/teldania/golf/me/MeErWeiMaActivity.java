/*
 * Shows the user's avatar, name and signature, plus a QR code built from the stored user id, all
 * read from dataManager temp data. onCreate calls AppUtil.setNoTitle before setContentView.
 * initView then looks up the views, and initBitmap fills them in. The QR bitmap is kept in a field
 * so that onDestroy can recycle it.
 */
package com.teldania.golf.me;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.BitmapUtil;
import com.teldania.golf.widget.MyImageView;

public class MeErWeiMaActivity extends HeadActivity implements Const {
	
	public static final String TAG = "MeErWeiMaActivity";
	
	private MyImageView erImage;
	private ImageView erWeiMa;
	private TextView erContent;
	private TextView erSign;
	
	private Bitmap bitmap; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.me_erweima);
		
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		
	}
	
	private void initView() {
		erImage = findViewById(R.id.er_image);
		erWeiMa = findViewById(R.id.er_wei_ma);
		erContent = findViewById(R.id.er_content);
		erSign = findViewById(R.id.er_sign);
		
		titleBar.setText(R.string.me_ewm);
		
		initBitmap();
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initBitmap() {
		String url = dataManager.readTempData("url");
		// An empty stored url shows the bundled default head drawable instead of loading the image
		// through ImageLoader.
		if (url.equals("")) {
			erImage.setImageResource(R.drawable.head_default);
		}else {
			ImageLoader.getInstance().displayImage(url, erImage);
		}
		
		erContent.setText(dataManager.readTempData("username"));
		erSign.setText(dataManager.readTempData("sign"));
		
		Resources r = getResources();
		// The QR content is the stored "id" value. The bitmap goes into the field rather than a
		// local variable, so onDestroy can reach it.
		bitmap = BitmapUtil.createQRCode(dataManager.readTempData("id"), r);
		erWeiMa.setImageBitmap(bitmap);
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
		// The bitmap is recycled at most once, and the field is nulled so that a later pass never
		// touches a recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {  
	        bitmap.recycle();  
	        bitmap = null;  
	    }
	}
}
