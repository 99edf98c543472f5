/*
 * Lets a user link a login that arrives with accessToken, openId and unionid extras to an account,
 * by SMS code or by password. The intent action is a comma-separated string: parts 1 and 2 are
 * shown as the account, part 2 is sent as the user name, and the substring "code" anywhere in it
 * picks SMS mode. In SMS mode the code is first checked by a GET to verify-sms-code and only then
 * passed to checkLogin. checkLogin posts the credentials, the extras, device id and stored
 * coordinates to the login endpoint, then hands the raw response to
 * dataManager.toFinishActivityResult with 24.
 */
package com.teldania.golf.login;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.widget.ClearEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends HeadActivity implements Const {

	public static final String TAG = "BindActivity";

	private TextView bingTitle;
	private TextView tips;
	private TextView username;
	private ClearEditText password;
	private Button confirmBing;

	/**
	 * Read once in initData and parsed again by each later use; it needs at least three
	 * comma-separated parts, since index 2 is read.
	 */
	private String action;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind);
		initBar();
		// initData must run before initView, because initView and the click handler read action
		// straight away.
		initData();
		initView();
	}

	private void initData() {
		action = getIntent().getAction();
		bundle = getIntent().getExtras();
	}

	private void initView() {
		bingTitle = (TextView) this.findViewById(R.id.bing_title);
		tips = (TextView) this.findViewById(R.id.tips);

		username = (TextView) this.findViewById(R.id.username);
		password = (ClearEditText) this.findViewById(R.id.password);
		confirmBing = (Button) this.findViewById(R.id.confirm_bing);

		titleBar.setText(R.string.user_bing);
		// Parts 1 and 2 joined by a space, so an action "x,y,z" shows "y z".
		username.setText(action.split(",")[1] + " " + action.split(",")[2]);

		// A plain substring test, so "code" anywhere in any part switches the screen to SMS mode.
		if (action.indexOf("code") != -1) {
			tips.setVisibility(View.VISIBLE);
			bingTitle.setVisibility(View.GONE);
			password.setHint(R.string.input_code);
			// The visible-password variation keeps the typed code readable while the field is
			// still single-line text.
			password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			String tip = getString(R.string.code_tips);
			int start = tip.indexOf(getString(R.string.app_tel));
			// end holds only the length of the phone text, so the coloured span runs from start to
			// start + end; with the phone text at index 10 and 12 characters long, indices 10 to
			// 22 are coloured.
			int end = getString(R.string.app_tel).length();
			int colorId = getResources().getColor(R.color.foot_range);
			dataManager.setTextViewColor(tips, tip, colorId, start, start + end);
		} else {
			bingTitle.setVisibility(View.VISIBLE);
			tips.setVisibility(View.GONE);
			password.setHint(R.string.input_wei_password);
			password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		confirmBing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only part 2 is sent as the user name; part 1 is used for display alone.
				String username = action.split(",")[2];
				String password = BindActivity.this.password.getText()
						.toString().trim();
				if (action.indexOf("code") != -1) {
					validateCode(username, password);
				} else {
					checkLogin(username, password);
				}
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 验证短信验证码
	 * 
	 * @param number
	 * @param code
	 */
	private void validateCode(final String number, final String code) {
		// Only the number is checked here; an empty code still goes to the server and is caught
		// later in checkLogin.
		if (number.equals("")) {
			dataManager.showToast(getActivity(), null, R.string.input_mobile);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("mobile", number);
			params.put("code", code);
			volly.setProgress(true);
			volly.httpGet("/users/auth/verify-sms-code", false, params,
					new DefaultListener() {
						@Override
						public void onResponse(JSONObject response) {
							super.onResponse(response);
							try {
								// If "result" is missing, getBoolean throws, the stack trace is
								// printed, and the user gets no message.
								boolean result = response.getBoolean("result");
								if (result) { // 验证码正确
									// The verified code is passed as the password argument; in SMS
									// mode checkLogin sends it as verify_code.
									checkLogin(number, code);
								} else {
									dataManager
											.showToast(getActivity(), null,
													R.string.get_code_error);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 网络验证
	 * 
	 * @param u
	 * @param p
	 */
	private void checkLogin(String u, String p) {
		final HashMap<String, String> params = new HashMap<String, String>();
		if (u.equals("")) {
			dataManager
					.showToast(getActivity(), null, R.string.input_username);
		} else {
			// The same mode test as the screen setup decides whether p goes out under verify_code
			// or p; an empty value stops with a toast and sends nothing.
			if (action.indexOf("code") != -1) {
				if (p.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_code);
					return;
				} else {
					params.put("verify_code", p);
				}
			} else {
				if (p.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_password);
					return;
				} else {
					params.put("p", p);
				}
			}

			params.put("u", u);
			params.put("login_option", "login_with_weixin");

			// Taken from the launch extras; Bundle.getString gives null for an absent key, and
			// that null is put into the map as is.
			params.put("accessToken", bundle.getString("accessToken"));
			params.put("openId", bundle.getString("openId"));
			params.put("unionid", bundle.getString("unionid"));

			params.put("UDID", dataManager.getPhoneDeviceId());
			params.put("latitude", dataManager.readTempData("latitude"));
			params.put("longitude", dataManager.readTempData("longitude"));
			volly.setProgress(true);
			volly.httpPost("/users/auth/login", params, new DefaultListener() {
				@Override
				public void onResponse(JSONObject response) {
					super.onResponse(response);
					// The whole JSON reply is turned into a string and passed back with 24; no
					// field of it is checked here.
					dataManager.toFinishActivityResult(getActivity(), 24,
							response.toString());
				}
			});
		}
	}

	/**
	 * The lifecycle overrides below only log their state changes.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
}
