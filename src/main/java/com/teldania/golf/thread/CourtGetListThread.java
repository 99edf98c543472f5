/*
 * Fetches one page of the golf course list. setParam stores the page number and page size, and
 * getParam sends them with the stored OAuth token pair to the list endpoint named by getUrl.
 * setThreadResult parses the reply, reading the "data" array and returning "success" for status
 * "200", or returning the server's "msg" otherwise. setResult toasts any string other than
 * "success", and on "success" it moves to the registration page, so here navigation runs in
 * setResult rather than during parsing.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.login.RegistActivity;
import com.teldania.golf.thread.parent.HttpThread;
import com.teldania.golf.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 球场列表
 **/
public class CourtGetListThread extends HttpThread implements Const {
	public static final String TAG = "CourtGetListThread";

	private DataManager dataManager;
	private Context context;
	private int p; // 页码
	private int count; // 每页条数

	public CourtGetListThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(int p, int count) {
		// Both values stay 0 unless this is called; e.g. setParam(1, 10) sends p="1" and
		// count="10".
		this.p = p;
		this.count = count;
	}

	@Override
	public String getUrl() {
		return "mod=GolfCourse&act=GolfCourseList";
	}

	@Override
	public HashMap<String, String> getParam() {
		// The stored IP is only written to the debug log below and is never added to the request
		// fields.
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
		if (!val.equals("success")) {
			setError(val);
		} else {
			// The context is cast to Activity for the page switch, so callers must pass an
			// Activity or a ClassCastException is thrown.
			dataManager.toPageActivity((Activity) context,
					RegistActivity.class.getName());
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
		// Status is compared as text; getString turns a numeric 200 in the JSON into "200", so
		// both forms match.
		if (statusCode.equals("200")) {
			result = "success";
			String res = jsonObject.getString("data");
			// "data" must hold a JSON array; an object or plain value makes the JSONArray
			// constructor throw JSONException.
			JSONArray jsonArray = new JSONArray(res);
			getInfo(jsonArray);
		} else {
			// A reply without "msg" on a failing status throws JSONException instead of returning
			// a message.
			result = jsonObject.getString("msg");
		}
		return result;
	}
}
