/*
 * Hosts a LogFragment and refreshes it whenever MessageBackReciver delivers a message. onCreate
 * makes this activity the receiver's listener and registers the receiver. It then places the
 * fragment in R.id.main_layout with the intent extras as arguments, and onDestroy unregisters the
 * receiver. The back key hides the soft keyboard and finishes the activity outright instead of
 * popping the fragment back stack.
 */
package com.teldania.golf.log.msg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.teldania.golf.R;
import com.teldania.golf.base.FragHeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.util.AppUtil;

/**
 * 日志的Activity
 *
 */
public class LogActivity extends FragHeadActivity implements Const, ReceiveListener{

	public static final String TAG = "LogActivity";
	
	private MessageBackReciver reciver;
	
	private LogFragment logFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_log);
		initData();
		initView();
	}
	
	private void initData(){
		// The receiver comes from getInstance and this activity becomes its listener, so receive
		// below runs for its broadcasts until onDestroy unregisters it.
		reciver = MessageBackReciver.getInstance(getActivity(), dataManager);
		reciver.setListener(this);
		registGuangbo(reciver);
	}
	
	private void initView(){
		logFragment = new LogFragment();
		toPage(logFragment, getIntent().getExtras());
	}
	
	/***
	 * 跳转到下个页面
	 * @param fragment 要显示的页面
	 * @param bundle 跳转到下个页面带的参数
	 */
	private void toPage(Fragment fragment, Bundle bundle){
		fragment.setArguments(bundle);
		// commitAllowingStateLoss lets the replace go through even after the state has been saved,
		// at the cost of that change not being restored.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.main_layout, fragment)
		.addToBackStack(null).commitAllowingStateLoss();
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
		unRegistGuangbo(reciver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			AppUtil.hideInputKeyboard(getActivity());
			getActivity().finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void receive(Object object) {
		// The receiver is registered in initData before initView creates the fragment, so this
		// check covers a message arriving while logFragment is still null.
		if(logFragment != null)
			logFragment.refresh();
	}
	
}
