/*
 * Shows the about screen: a version line built from the app's version name and three tappable
 * rows. The website and microblog rows pass fixed web addresses to AppUtil.toWeb. The
 * service-terms row opens another activity, and the back button finishes the screen.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.util.AppUtil;

public class AboutMeActivity extends HeadActivity implements Const {

	public static final String TAG = "AboutMeActivity";

	private TextView aboutVerson;

	private TextView guanwang;

	private TextView serviceTk;

	private TextView weibo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me);
		initBar();
		this.initData();
		this.initView();
	}

	private void initData() {

	}

	private void initView() {
		guanwang = (TextView) findViewById(R.id.guanwang);
		serviceTk = (TextView) findViewById(R.id.service_tk);
		weibo = (TextView) findViewById(R.id.weibo);
		aboutVerson = (TextView) findViewById(R.id.about_verson);
		// Joins the version label, two spaces and the name from dataManager, so version name 2.1
		// shows as the label followed by "  2.1".
		aboutVerson.setText(getString(R.string.version)+"  "+dataManager.getVersionName(getActivity()));
		titleBar.setText(R.string.about_me);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		guanwang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each link click passes dataManager and a fixed address, so no state from this
				// screen is involved.
				AppUtil.toWeb(getActivity(),dataManager, "http://www.sportsclub.example");
			}
		});
		
		weibo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppUtil.toWeb(getActivity(),dataManager,"http://weibo.com/sportsclub");
			}
		});
		
		serviceTk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The service terms open in-app in MeAgreementActivity.
				dataManager.toPageActivity(getActivity(), MeAgreementActivity.class.getName());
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
