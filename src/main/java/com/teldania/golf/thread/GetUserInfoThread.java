/*
 * Loads the signed-in user's profile. getParam sends the stored user id and OAuth token pair to
 * the endpoint from getUrl. setThreadResult parses the reply, and on status "200" it copies uname,
 * phone and sex from the "data" object into the temp store through setLoginInfo and returns
 * "success"; otherwise it returns the server's "msg". setResult toasts any string other than
 * "success" and otherwise opens the main fragment page. threadStart sets the progress dialog text
 * once the base thread has started.
 */
package com.teldania.golf.thread;

import android.content.Context;
import android.util.Log;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.thread.parent.HttpThread;
import com.teldania.golf.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 得到用户信息
 **/
public class GetUserInfoThread extends HttpThread implements Const {
	public static final String TAG = "GetUserInfoThread";

	private Context context;
	private DataManager dataManager;

	public GetUserInfoThread(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	@Override
	public String getUrl() {
		return "mod=Oauth&act=getUserInfo";
	}

	@Override
	public HashMap<String, String> getParam() {
		String ip = HttpUtil.readIp(context);
		HashMap<String, String> param = new HashMap<String, String>();
		// The id is read from the temp store under "user_id", so it must have been saved there
		// before this request.
		param.put("uid", dataManager.readTempData("user_id"));
		param.put("oauth_token", dataManager.readTempData("oauth_token"));
		param.put("oauth_token_secret", dataManager.readTempData("oauth_token_secret"));
		Log.i(TAG, ip);
		return param;
	}

	@Override
	public void setResult(String val) throws JSONException {
		if (!val.equals("success")) {
			setError(val);
		} else {
			// The context is cast to HeadActivity, so only a HeadActivity or a subclass can start
			// this thread without a ClassCastException.
			dataManager.toPageActivity((HeadActivity) context,FragActivity.class.getName());
		}
	}

	/**
	 * The map is filled before anything is saved, so a missing key makes getString throw and no
	 * partial profile is written.
	 */
	private void setLoginInfo(JSONObject jsonObject) throws JSONException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uname", jsonObject.getString("uname"));
		params.put("phone", jsonObject.getString("phone"));
		params.put("sex", jsonObject.getString("sex"));
		dataManager.saveTempData(params);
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
		// The text is set after super.threadStart() returns, replacing whatever dialog message the
		// base class showed first.
		setDialogMessage(context.getString(R.string.get_user_info));
	}

	@Override
	protected void setDialogMessage(String message) {
		super.setDialogMessage(message);
	}

	@Override
	public String setThreadResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		String statusCode = jsonObject.getString("status");
		String result;
		if (statusCode.equals("200")) {
			result = "success";
			String res = jsonObject.getString("data");
			// Here "data" holds a single object, not an array, and it is parsed into the same
			// variable that held the whole reply.
			jsonObject = new JSONObject(res);
			setLoginInfo(jsonObject);
		} else {
			// A failing status with no "msg" key throws JSONException instead of returning text.
			result = jsonObject.getString("msg");
		}
		return result;
	}
}
