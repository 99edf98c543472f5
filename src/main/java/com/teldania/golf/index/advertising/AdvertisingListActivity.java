/*
 * Shows one advertisement image, passed in the intent extras under "adver", inside a titled
 * screen. Tapping the image opens AdvWebActivity with the advertisement's link and title, and the
 * back button closes the screen.
 */
package com.teldania.golf.index.advertising;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.score.Advertisement;
import com.teldania.golf.widget.RectImageView;

/**
 * 
 * 广告页列表
 *
 */
public class AdvertisingListActivity extends HeadActivity implements Const
{
	/** TAG */
	public static final String TAG = "AdvertisingListActivity";
	private RectImageView imageView;
	/** 广告页 */
	private Advertisement adver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertis_image);
		initBar();
		initData();
		initView();
	}

	/**
	 * 获取传来的数据
	 */
	private void initData()
	{
		// Expects the starting intent to carry extras containing an Advertisement under "adver".
		adver = (Advertisement) getIntent().getExtras().get("adver");
	}

	/**
	 * 初始化view
	 */
	private void initView()
	{
		imageView = (RectImageView) findViewById(R.id.imageView);
		titleBar.setText(R.string.advertis_image);
		titleBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});
		// 加载图片
		ImageLoader.getInstance().displayImage(adver.getMainPicturePath(), imageView);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no link, the tap does nothing.
				if(adver.getLink()!=null){
					Bundle bundle=new Bundle();
					bundle.putString("link", adver.getLink());
					bundle.putString("title", getString(R.string.advertis_image));
					dataManager.toPageActivity(getActivity(), AdvWebActivity.class.getName(), bundle);
				}
			}
		});

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Clears the image view's drawing cache as the activity is destroyed.
		imageView.destroyDrawingCache();
	}
}
