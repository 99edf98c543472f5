/*
 * First step of password recovery: the user enters a phone number, can pick a country (China and
 * "86" by default), and asks for an SMS code. A registration check runs first, and a true "result"
 * stops the flow with the no_ready_regist message. Otherwise the code is requested with the
 * country's phone code and a TimeThread countdown starts; its ticks update the get-code label
 * through setTime. Submitting checks the code through verify-sms-code. On success it opens
 * ForgetPasswordActivity with the action "number,code" and the chosen city, and a result coming
 * back through refreshData closes this screen too.
 */
package com.teldania.golf.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.City;
import com.teldania.golf.near.CountryActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;
import com.teldania.golf.widget.ResizeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends HeadActivity implements Const {

	public static final String TAG = "ForgetActivity";

	private ClearEditText forgetMobile;
	private ClearEditText forgetCode;
	private TextView forgetGetCode;
	private Button forget;

	/**
	 * Created in initData and started only after the SMS request succeeds; a get-code tap does
	 * anything only while isFlag() is false.
	 */
	private TimeThread thread;

	private TextView content;
	private TextView area;
	private TextView hao;
	private TextView tips;

	/**
	 * Holds the default from overLoadData until the country picker replaces it; its phone code
	 * goes into the SMS request and the city itself goes to the next screen.
	 */
	private City city;
	/**
	 * Keeps the last answer of the registration check.
	 */
	private boolean result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);
		initBar();
		initData();
		initView();
		initListener();
	}

	private void initData() {
		thread = new TimeThread();
		// The handler must be set here, before httpSms can call thread.start().
		thread.setHandler(dataManager, mHandler);
	}

	private void initView() {
		tips = (TextView) this.findViewById(R.id.tips);
		forgetMobile = (ClearEditText) this.findViewById(R.id.regist_mobile);
		forgetCode = (ClearEditText) this.findViewById(R.id.forget_code);
		forgetGetCode = (TextView) this.findViewById(R.id.forget_get_code);
		forget = (Button) this.findViewById(R.id.forget);

		content = (TextView) this.findViewById(R.id.content);
		area = (TextView) this.findViewById(R.id.area);
		hao = (TextView) this.findViewById(R.id.hao);

		titleBar.setText(R.string.forget);
		// Sets city before any listener that reads it can fire.
		overLoadData();

		forgetGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored entirely while the countdown runs, so no second code request
				// can be made.
				if (!thread.isFlag()) {
					String number = forgetMobile.getText().toString();
					if (number.equals("")) {
						dataManager
								.showToast(getActivity(), null, R.string.input_mobile);
					} else if (!EditUtil.checkNumber(number,
							ForgetActivity.this)) {
						dataManager.showToast(getActivity(), null,
								R.string.input_mobile_error);
					} else {
						httpMobile(number);
					}
				}

			}
		});

		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String number = forgetMobile.getText().toString().trim();
				final String code = forgetCode.getText().toString().trim();
				if (number.equals("")) {
					dataManager
							.showToast(getActivity(), null, R.string.input_mobile);
				} else if (!EditUtil.checkNumber(number, ForgetActivity.this)) {
					dataManager.showToast(getActivity(), null,
							R.string.input_mobile_error);
				} else if (code.equals("")) {
					dataManager
							.showToast(getActivity(), null, R.string.input_code);
				} else {
					// Becomes the next screen's intent action, which splits it on the comma:
					// "555,1234" gives phone "555" and code "1234".
					final String param = number + "," + code;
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
										boolean result = response
												.getBoolean("result");
										if (result) { // 验证码正确
											Bundle bundle = new Bundle();
											// Passing city on lets the reset request use the same
											// phone code as the SMS request.
											bundle.putSerializable("city", city);
											dataManager
													.toPageActivityResult(
															ForgetActivity.this,
															ForgetPasswordActivity.class
																	.getName(),
															param, bundle);
										} else {
											dataManager
													.showToast(R.string.get_code_error);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}

			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the country picker; its choice comes back through updateResultData.
				dataManager.toPageActivityResult(getActivity(),
						CountryActivity.class.getName());
			}
		});
	}

	/**
	 * 默认国家及提示信息
	 */
	private void overLoadData() {
		city = new City();
		city.setId(156);
		city.setIndex("Z");
		city.setName(getString(R.string.china));
		// Only the name and phone code are shown; the phone code is the value later sent with the
		// SMS request.
		city.setPhoneCode("86");
		area.setText(city.getName());
		hao.setText(city.getPhoneCode());

		String tip = getString(R.string.code_tips);
		int start = tip.indexOf(getString(R.string.app_tel));
		int end = getString(R.string.app_tel).length();
		int colorId = getResources().getColor(R.color.foot_range);
		// The same span rule as in the bind screen: the coloured range runs from where the phone
		// text starts to that start plus its length.
		dataManager.setTextViewColor(tips, tip, colorId, start, start + end);
	}

	/**
	 * 验证码计时器设置
	 */
	@Override
	protected void setTime(Message msg) {
		super.setTime(msg);
		// arg1 is the remaining count: 0 restores the get-code label, while 42 shows "42" followed
		// by the s_last_try text.
		if (msg.arg1 == 0) {
			forgetGetCode.setText(R.string.regist_get_code);
		} else {
			forgetGetCode.setText(msg.arg1
					+ getString(R.string.s_last_try));
		}
	}

	/**
	 * 检测关闭
	 */
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Any result passed back here closes this screen with its own result, so both steps close
		// together.
		dataManager.toFinishActivityResult(getActivity());
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// A null intent leaves the current city in place.
		if (data != null) {
			city = (City) data.getExtras().get("city");
			area.setText(city.getName());
			hao.setText(city.getPhoneCode());
		}
	}

	/**
	 * 网络获取验证码
	 */
	private void httpSms(final String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// The request is tagged FORGET_PASSWORD and carries the phone code of the country chosen
		// at that moment.
		params.put("type", "FORGET_PASSWORD");
		params.put("phoneCode", city.getPhoneCode());
		volly.setProgress(true);
		volly.httpPost("/users/auth/request-sms-code", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(R.string.send_success);
				// The countdown starts only once the server has answered, so a failed request
				// leaves the button usable.
				thread.start();
			}
		});
	}

	/**
	 * 网络检测手机号码注册状态
	 */
	private void httpMobile(final String mobile) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		volly.setProgress(true);
		volly.httpGet("/users/auth/mobile-reg-verify", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					// Stored in the field as well as tested; a missing key throws, prints the
					// trace, and sends no SMS.
					result = response.getBoolean("result");
					if (result) {
						// True stops here with a dialog message; only false goes on to request the
						// code.
						dataManager.showToast(getActivity(),
								new ShowDialogListener() {
								}, R.string.no_ready_regist);
					} else {
						httpSms(mobile);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initListener() {
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.login_layout);
		// Any touch-down on the layout hides the keyboard, and returning false leaves the touch
		// unconsumed for the views beneath.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(getActivity());
				}
				return false;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		// Shows the keyboard on the mobile field each time the screen starts again, not only on
		// first creation.
		AppUtil.showInputKeyboard(getActivity(), forgetMobile);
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
