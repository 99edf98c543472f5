/*
 * Asks the server for the newest Android version with a GET through Volly, then decides what the
 * screen does next and reports it as a Handler message number. Message 3 means the installed
 * version is current or newer. Message 1 carries the Update after its APK URL is saved under
 * "apk_url" through DataManager. Message 4, with an error toast, covers an empty result, any
 * exception while handling it, or a request error.
 */
package com.teldania.golf.version;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Update;
import com.teldania.golf.thread.parent.Volly;

import java.util.HashMap;

import org.json.JSONObject;

public final class TaskUpdate implements Const {
	public static final String TAG = "TaskUpdate";
	private Handler handler;
	private DataManager dataManager;
	private Activity instance;
	private Volly volly;

	public TaskUpdate(Handler handler, DataManager dataManager,
			Activity instance, Volly volly) {

		this.handler = handler;
		this.dataManager = dataManager;
		this.instance = instance;
		this.volly = volly;
	}

	// 更新版本
	public void updateData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(false);
		volly.httpGet("/androidVersion/getNewest", false, params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {

							String result = response.getString("result");

							Thread.sleep(500);

							if (!result.equals("")) {

								Update update = JSON.parseObject(result,
										Update.class);

								// 取得当前版本信息
								String oldVerString = dataManager
										.getVersionName(instance);

								// The installed version is compared against the server's: zero or
								// positive means nothing newer exists, negative means an update is
								// offered.
								int flag = compareVersion(oldVerString, update
										.getVersionString());

								if (flag >= 0)
									dataManager.sendMesage(handler, 3);
								else {

									HashMap<String, String> map = new HashMap<String, String>();
									String filepath = update.getFilePath();

									// A null path, or one with no "http:" anywhere in it, is
									// replaced by getRealFilePath before it is saved.
									if (filepath == null
											|| filepath.indexOf("http:") == -1) {
										filepath = update.getRealFilePath();
									}

									map.put("apk_url", filepath);

									dataManager.saveTempData(map);
									// 显示版本更新对话框
									dataManager.sendMesage(handler, 1, update);
								}

							} else
								toPage();

						} catch (Exception e) {
							// A missing "result" key, bad JSON or an interrupted sleep all end in
							// toPage, the same as an empty result.
							e.printStackTrace();
							toPage();
						}
					}

					@Override
					public void onError(ErrorCode error) {
						super.onError(error);
						toPage();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						toPage();
					}

				});
	}

	/**
	 * Compares dotted versions part by part, padding the shorter one with "0" so "1.2" equals
	 * "1.2.0". Numeric parts compare as integers: for "1.9" against "1.10", 1 equals 1, then 9 is
	 * less than 10, giving -1. If either part is not a number, String.compareTo decides and its
	 * raw difference is returned, so callers use only the sign.
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				int ip = Integer.parseInt(p);
				int iq = Integer.parseInt(q);
				c = ip < iq ? -1 : (ip == iq ? 0 : 1);
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * The fallback for every failed or empty lookup: shows an error toast and sends message 4.
	 */
	private void toPage() {
		dataManager.showToast(R.string.get_data_error);
		dataManager.sendMesage(handler, 4);
	}
}
