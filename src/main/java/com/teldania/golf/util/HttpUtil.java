package com.teldania.golf.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldania.golf.common.DataManager;

/**
 * Network state and the server address setting.
 */
public class HttpUtil {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * The server address the requests go to (setting "ip_url", or the built-in default).
	 */
	public static String readIp(Context context) {
		return DataManager.getInstance(context).defaultIpAddress();
	}
}
