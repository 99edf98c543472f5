/*
 * Requests the detail record of one golf course by id. getUrl and getParam supply the endpoint
 * query and the form fields, built from the stored OAuth token pair and the id set through
 * setParam. setThreadResult parses the reply and returns "success" when status is "200", opening
 * the registration page on that path; otherwise it returns the server's "msg". setResult treats
 * any string other than "success" as an error text and shows it as a toast.
 */
package com.teldania.golf.thread;

import android.app.Activity;
import android.content.Context;

import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.login.RegistActivity;
import com.teldania.golf.thread.parent.HttpThread;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 球场基本信息
 **/
public class CourtGetDetailThread extends HttpThread implements Const {
	public static final String TAG = "CourtGetDetailThread";

	private DataManager dataManager;
	private Context context;
	private int courseId; // 球场Id

	public CourtGetDetailThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(int courseId) {
		// Must be called before the request is built, because an unset int field sends courseid
		// "0".
		this.courseId = courseId;
	}

	@Override
	public String getUrl() {
		return "mod=GolfCourse&act=detail";
	}

	@Override
	public HashMap<String, String> getParam() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("oauth_token",
				dataManager.readTempData("oauth_token"));
		param.put("oauth_token_secret",
				dataManager.readTempData("oauth_token_secret"));
		// Every form value is a String, so the id is joined to an empty string, e.g. 1024 becomes
		// "1024".
		param.put("courseid", courseId+"");
		return param;
	}

	@Override
	public void setResult(String val) throws JSONException {
		// "success" is the marker setThreadResult returns on status "200", so only other strings,
		// such as a server "msg", are toasted.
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
		// getString throws JSONException when "status" is absent, so such a reply reaches neither
		// branch.
		String statusCode = jsonObject.getString("status");
		String result;
		if (statusCode.equals("200")) {
			result = "success";
			String res = jsonObject.getString("data");
			// "data" is read as text and parsed again as an array, so a value that is not a JSON
			// array throws JSONException here.
			JSONArray jsonArray = new JSONArray(res);
			getInfo(jsonArray);

			// Navigation happens while the reply is parsed, and the cast means the thread must be
			// built with an Activity context or it throws ClassCastException.
			dataManager.toPageActivity((Activity) context,
					RegistActivity.class.getName());
		} else {
			// Any status other than "200" makes the server's "msg" the result, and setResult shows
			// it unless it reads "success".
			result = jsonObject.getString("msg");
		}
		return result;
	}
}
