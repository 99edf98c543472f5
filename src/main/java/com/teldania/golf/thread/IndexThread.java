/*
 * Calls the user-show endpoint named by getUrl, sending only the stored OAuth token pair from
 * getParam. setThreadResult parses the reply and returns "success" for status "200" or the
 * server's "msg" otherwise, without reading any other field. setResult shows a toast only for
 * strings other than "success". The Handler passed to the constructor is stored with the context.
 */
package com.teldania.golf.thread;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.thread.parent.HttpThread;
import com.teldania.golf.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 首页接口
 **/
public class IndexThread extends HttpThread implements Const {
	public static final String TAG = "IndexThread";

	private DataManager dataManager;
	private Context context;
	private Handler handler;
	/**
	 * Takes a Handler in addition to the context and data manager that are passed on to the base
	 * class.
	 */
	public IndexThread(Context context, DataManager dataManager,Handler handler) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.handler=handler;
	}

	@Override
	public String getUrl() {
		return "mod=User&act=show";
	}

	@Override
	public HashMap<String, String> getParam() {
		// The IP is read only to be logged below and is not sent with the request.
		String ip = HttpUtil.readIp(context);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("oauth_token",
				dataManager.readTempData("oauth_token"));
		param.put("oauth_token_secret",
				dataManager.readTempData("oauth_token_secret"));
		Log.i(TAG, ip);
		return param;
	}

	@Override
	public void setResult(String val) throws JSONException {
		// On "success" nothing is done here, so a good reply has no visible effect from this
		// class.
		if (!val.equals("success")) {
			setError(val);
		}
	}

	private void setError(String msg) throws JSONException {
		dataManager.showToast(msg);

	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
	}

	@Override
	public boolean isThreadResult() {
		return true;
	}

	@Override
	public void setThreadTimeOut() {

	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	@Override
	public String setThreadResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		// getString throws JSONException when "status" is absent, so the reply must contain it.
		String statusCode = jsonObject.getString("status");
		String result;
		if (statusCode.equals("200")) {
			// On status "200" only the marker is returned; the rest of the reply body is not read.
			result = "success";

		} else {
			result = jsonObject.getString("msg");
		}
		return result;
	}
}
