package com.teldania.golf.near;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragActivity;

/**
 * One course ("near" extra, optional "msg"): its overview (NearOverViewActivity), ratings and
 * comments (NearDynamicActivity) and photos (NearPhotoActivity) as tabs. The tabs read the extras
 * from this activity's intent and bring their own title bars.
 */
public class NearFragActivity extends BaseFragActivity {
	public static final String TAG = "NearFragActivity";
	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frag_tabs);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.addTab(mTabHost.newTabSpec("overview").setIndicator(getString(R.string.near_club_detail)),
				NearOverViewActivity.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("dynamic").setIndicator(getString(R.string.near_dynamic)),
				NearDynamicActivity.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("photo").setIndicator(getString(R.string.near_photo_title)),
				NearPhotoActivity.class, null);
	}
}
