/*
 * Fetches one page of the user's activity timeline. setParam stores the page number and page size,
 * which getParam sends with the stored OAuth token pair to the timeline endpoint from getUrl.
 * setThreadResult parses the reply and returns "success" for status "200" after reading the "data"
 * array, or the server's "msg" for any other status. setResult acts only on failure, showing that
 * message as a toast, and does nothing on "success".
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 动态列表
 **/
public class DynamicGetListThread extends HttpThread implements Const {
	public static final String TAG = "DynamicGetListThread";

	private DataManager dataManager;
	private Context context;
	private Handler handler;
	private int p;// 页码
	private int count;// 每页显示条数

	/**
	 * Takes a Handler besides the context and data manager that every request thread here passes
	 * to its base class.
	 */
	public DynamicGetListThread(Context context, DataManager dataManager,Handler handler) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.handler=handler;
	}

	public void setParam(int p, int count) {
		// e.g. setParam(2, 20) asks for the second page of twenty entries; both default to 0 when
		// this is never called.
		this.p = p;
		this.count = count;
	}

	@Override
	public String getUrl() {
		return "mod=golf&act=user_timeline";
	}

	@Override
	public HashMap<String, String> getParam() {
		// Read only so that it can be logged below; the IP is not sent as a request field.
		String ip = HttpUtil.readIp(context);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("oauth_token",
				dataManager.readTempData("oauth_token"));
		param.put("oauth_token_secret",
				dataManager.readTempData("oauth_token_secret"));
		param.put("p", p + "");
		param.put("count", count + "");
		Log.i(TAG, ip);
		return param;
	}

	@Override
	public void setResult(String val) throws JSONException {
		// Only the failure branch is handled here, so a successful reply produces no visible
		// action from this method.
		if (!val.equals("success")) {
			setError(val);
		}
	}

	private void getInfo(JSONArray jsonArray) throws JSONException {
		if (jsonArray != null && jsonArray.length() > 0) {
			JSONObject jsonObject = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = (JSONObject) jsonArray.opt(i);
				
			}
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
		String statusCode = jsonObject.getString("status");
		String result;
		// Only the text "200" counts as success; any other code takes the "msg" branch.
		if (statusCode.equals("200")) {
			result = "success";
			String res = jsonObject.getString("data");
			// A "data" value that is not an array text throws JSONException before getInfo runs.
			JSONArray jsonArray = new JSONArray(res);
			getInfo(jsonArray);
			
		} else {
			result = jsonObject.getString("msg");
		}
		return result;
	}

}
