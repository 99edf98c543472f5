/*
 * WeiXin login screen. A tap on the WeiXin panel starts authentication through
 * WeiXinAuthenticator, and its success listener sends the tokens to LoginActivity.loginImmediately
 * with slot 0 set to login_with_weixin. When before() sees response code 408, UserBindActivity is
 * started with the tokens. Its result comes back through onActivityResult as a second login that
 * also carries the entered username and password. The other panel, and checkSomething whenever
 * WeiXin is not installed, hide this fragment and show its target fragment. The authenticator is
 * created in onActivityCreated and must exist before checkSomething or any click runs.
 */
package com.teldania.golf.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cybenia.teldania.common.GPSManager;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.WeiXinAuthenticator;
import com.cybenia.teldania.common.model.User;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.common.OnWeiXinAuthenticationListener;
import com.teldania.golf.login.Callback;
import com.teldania.golf.login.activity.LoginActivity;
import com.teldania.golf.login.activity.UserBindActivity;

// 不参与账号密码登陆，仅作账号自动登录和微信登录接口
public class WeiXinLoginFragment extends Fragment {

	protected RelativeLayout relativeLayoutWeiXin;
	protected RelativeLayout relativeLayoutOfficial;

	protected WeiXinAuthenticator authenticator;
	/**
	 * Time of the last accepted WeiXin tap in milliseconds; because it starts at 0, the first tap
	 * always passes.
	 */
	protected long lastClickTime;
	
	protected final int REQUESTCODE_USERBINDACTIVITY = 100;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment_weixin, null);
		//控件初始化
		relativeLayoutWeiXin = (RelativeLayout) view.findViewById(R.id.relativelayout_1);
		relativeLayoutOfficial = (RelativeLayout) view.findViewById(R.id.relativelayout_2);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//初始化
		authenticator = new WeiXinAuthenticator(getActivity());
		//设置点击监听
		relativeLayoutWeiXin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				long nowTime = System.currentTimeMillis();
				// Taps within one second of the last accepted one are ignored: if a tap is
				// accepted at 5000 ms, one at 5400 ms is dropped and one at 6000 ms goes through.
				if(nowTime - lastClickTime >= 1000) {
					lastClickTime = nowTime;
					// A new listener is installed on each accepted tap, before doAuthentication
					// starts.
					authenticator.setOnWeiXinAuthenticationListener(new OnWeiXinAuthenticationListener(getActivity()) {
						
						@Override
						public void onSuccess(String accessToken, String unionId, String openId) {
							String latitude = String.valueOf(GPSManager.getInstance().getLatitude());  
							String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
							loginImmediately(new String[] { "login_with_weixin", null, null,
									accessToken, openId, unionId, null, latitude, longitude, null });
						}
					});
					authenticator.doAuthentication("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
				}
			}
		});
		relativeLayoutOfficial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().beginTransaction()
						.hide(getFragment())
						.show(getTargetFragment())
						.commitAllowingStateLoss();
			}
		});
		// 检测
		checkSomething(false);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if(!hidden) {
			//恢复显示时检查，未安装微信则提示
			checkSomething(true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("WeiXinLoginFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("WeiXinLoginFragment");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String latitude = String.valueOf(GPSManager.getInstance().getLatitude());  
			String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
			String udid = DataManager.getInstance(getActivity()).getPhoneDeviceId();
			switch (requestCode) {
			case REQUESTCODE_USERBINDACTIVITY:
				String accessToken = data.getExtras().getString("accessToken");
				String unionId = data.getExtras().getString("unionId");
				String openId = data.getExtras().getString("openId");
				String u = data.getExtras().getString("u");
				String p = data.getExtras().getString("p");
				// This second login carries the bound account: slots 1 and 2 hold u and p, slot 6
				// holds the device id, and p is also placed in slot 9.
				loginImmediately(new String[] { "login_with_weixin", u, p,
						accessToken, unionId, openId, udid, latitude, longitude, p });
			}
		}
	}
	
	//登录，核心代码
	protected void loginImmediately(final String[] params) {
		getRootActivity().loginImmediately(params, new Callback() {
			@Override
			public boolean before(RestServiceResponser<User> responser) {
				// On 408, the tokens are read back from the params array captured by this callback
				// and handed to UserBindActivity; any other code returns false.
				if(responser.getCode() == 408){
					Intent intent = new Intent(getActivity(), UserBindActivity.class);
					intent.putExtra("accessToken", params[3]);
					intent.putExtra("unionId", params[4]);
					intent.putExtra("openId", params[5]);
					startActivityForResult(intent, REQUESTCODE_USERBINDACTIVITY);
					return true;
				}
				return false;
			}
			@Override
			public boolean after(RestServiceResponser<User> responser) {
				return false;
			}
		});
	}
	
	//检测必要条件
	protected void checkSomething(boolean changeHiddenState) {
		//检查微信 
		if (!authenticator.isInstalled()) {
			if (changeHiddenState) {
				Toast.makeText(getActivity(), R.string.is_install_weixin, Toast.LENGTH_SHORT).show();
			}
			// Unlike the click handler, this uses commit(), which throws if the activity has
			// already saved its state.
			getFragmentManager().beginTransaction()
					.hide(getFragment())
					.show(getTargetFragment())
					.commit();
		}
	}
	
	//严格封装
	protected Fragment getFragment() {
		// Needed because inside the anonymous listeners, this refers to the listener rather than
		// the fragment.
		return this;
	}
	
	//获取这页碎片的父Activity
	protected LoginActivity getRootActivity() {
		// Throws ClassCastException if the fragment is hosted by any other activity.
		return (LoginActivity) getActivity();
	}
}
