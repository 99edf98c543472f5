/*
 * Submits a password change with a phone number, verification code and new password, shows the
 * server's message, and signals the handler on success. Callers set the four values with setParam
 * before starting, and getParam packs them into a form map. setResult toasts the "msg" field of
 * each parsed reply and sends message 1 to the handler only when "status" is the string "200".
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
变更密码
 */
public class ChangePwdThread extends HttpThread implements Const {

	private Handler handler;

	private Context context;
	private String phone;
	private String verify;
	private String password;
	private String code;

	private DataManager dataManager;

	public static final String TAG = "ChangePwdThread";

	public ChangePwdThread(Context context, DataManager dataManager,
						   Handler handler) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.handler = handler;
	}

	public void setParam(String phone, String password, String verify, String code) {
		this.phone = phone;
		this.password = password;
		this.verify = verify;
		this.code = code;
	}

	@Override
	public String getUrl() {
		return "mod=Register&act=changePwd";
	}

	@Override
	public HashMap<String, String> getParam() {
		// The IP address is read only to be logged; it is not sent.
		String ip = HttpUtil.readIp(context);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("verify", verify);
		map.put("password", password);
		map.put("code", code);
		Log.i(TAG, ip);
		return map;
	}

	@Override
	public void setResult(String val) throws JSONException {
		JSONObject jsonObject = new JSONObject(val);
		// status is read first, so a reply without it throws before any toast; a reply without
		// "msg" throws after that, and the handler is then not notified.
		String status=jsonObject.getString("status");
		setMessage(jsonObject);

		if(status.equals("200")){
			dataManager.sendMesage(handler, 1);
		}
	}

	private void setMessage(JSONObject jsonObject)
			throws JSONException {
		String msg = jsonObject.getString("msg");
		dataManager.showToast(msg);
	}

	@Override
	public void setTimeOut(String val) {
		dataManager.showToast(val);
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}

	@Override
	public String setThreadResult(String value) throws JSONException {
		// This request uses setResult only; isThreadResult returns false and no thread result is
		// produced.
		return null;
	}

	@Override
	public boolean isThreadResult() {
		return false;
	}

	@Override
	public void setThreadTimeOut() {

	}

}
