package com.teldania.golf.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cybenia.teldania.common.WeiXinAuthenticator;
import com.teldania.golf.R;

/**
 * WeChat sign-in callback bound to a screen: the caller gives onSuccess, and a failure is told to
 * the user here.
 */
public abstract class OnWeiXinAuthenticationListener implements
		WeiXinAuthenticator.OnWeiXinAuthenticationListener {

	public static final String TAG = "OnWeiXinAuthenticationListener";

	protected Context context;

	public OnWeiXinAuthenticationListener(Context context) {
		this.context = context;
	}

	/**
	 * A missing WeChat client is shown as a toast; any other failure is only logged.
	 */
	@Override
	public void onFailure(int code, String error) {
		if (code == WeiXinAuthenticator.CODE_UNINSTALLED) {
			Toast.makeText(context, R.string.is_install_weixin, Toast.LENGTH_SHORT).show();
		} else {
			Log.w(TAG, "WeChat authentication failed: " + code + " " + error);
		}
	}
}
