/*
 * Runs the first registration step, in which the user enters a mobile number, requests an SMS code
 * and submits it before moving to the profile screen. The get-code click checks the number and
 * asks the server whether it can still register. If it can, the click requests the SMS and starts
 * a TimeThread countdown that posts to the shared handler; setTime turns the arg1 it receives into
 * the button label. The register click works only while the terms box is ticked; it verifies the
 * code and then opens RegistInfoActivity with a comma-joined mobile and code string and the chosen
 * City. The City starts as a built-in default and is replaced from result data in
 * updateResultData.
 */
package com.teldania.golf.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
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

/**
 * 注册功能
 */
public class RegistActivity extends HeadActivity implements Const {

	public static final String TAG = "RegistActivity";

	private Button regist;
	private TextView tips;
	private ClearEditText registMobile, registCode, registNewPassword,
			registConfrimPassword;
	private TextView registGetCode, content, area, hao, termServices;
	private CheckBox commit;// 是否同意"服务条例"

	/**
	 * Country whose phone code goes into the SMS request and which is passed to the next screen;
	 * overLoadData sets it, so it is not null once initView has run.
	 */
	private City city;
	/**
	 * Holds the result of the last mobile-reg-verify call.
	 */
	private boolean result;
	/**
	 * Countdown shared by the get-code click, httpSms and onDestroy.
	 */
	private TimeThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initBar();
		initData();
		initView();
		initListener();
	}

	/**
	 * Gives the timer the shared dataManager and mHandler, so its ticks are posted to this
	 * activity's handler.
	 */
	private void initData() {
		thread = new TimeThread();
		thread.setHandler(dataManager, mHandler);
	}

	private void initView() {
		regist = (Button) findViewById(R.id.regist);
		tips = (TextView) findViewById(R.id.tips);
		registMobile = (ClearEditText) findViewById(R.id.regist_mobile);
		registCode = (ClearEditText) findViewById(R.id.regist_code);
		registNewPassword = (ClearEditText) findViewById(R.id.regist_new_password);
		registConfrimPassword = (ClearEditText) findViewById(R.id.regist_confrim_password);
		registGetCode = (TextView) findViewById(R.id.regist_get_code);
		content = (TextView) findViewById(R.id.content);
		area = (TextView) findViewById(R.id.area);
		hao = (TextView) findViewById(R.id.hao);
		termServices = (TextView) findViewById(R.id.term_services);
		commit = (CheckBox) findViewById(R.id.commit);

		titleBar.setText(R.string.regist);

		overLoadData();

		registGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While a countdown runs, isFlag() is true and taps are ignored, so no second code
				// can be requested until the countdown ends or stop() is called.
				if (!thread.isFlag()) {
					String number = registMobile.getText().toString().trim();
					if (number.equals("")) {
						dataManager.showToast(getActivity(), null,
								R.string.input_mobile);
					} else {
						// Empty input and a bad format get different toasts; only a number passing
						// EditUtil.checkNumber reaches the server.
						if (!EditUtil.checkNumber(number, RegistActivity.this)) {
							dataManager.showToast(getActivity(), null,
									R.string.input_mobile_error);
						} else {
							httpMobile(number);
						}
					}
				}
			}
		});

		regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// With the terms box unticked the click does nothing; the button's background is
				// the only cue.
				if (commit.isChecked()) {
					String number = registMobile.getText().toString().trim();
					String code = registCode.getText().toString().trim();
					if (number.equals("")) {
						dataManager.showToast(getActivity(), null,
								R.string.input_mobile);
					} else {
						if (!EditUtil.checkNumber(number, RegistActivity.this)) {
							dataManager.showToast(getActivity(), null,
									R.string.input_mobile_error);
						} else {
							if (code.equals("")) {
								dataManager.showToast(getActivity(), null,
										R.string.input_code);
							} else {
								// Built before the request so the callback can pass it on; for
								// example, mobile 123 and code 456 give 123,pwd,456, and
								// RegistInfoActivity takes the part before the first comma as the
								// mobile.
								final String param = number + ",pwd," + code;
								HashMap<String, Object> params = new HashMap<String, Object>();
								params.put("mobile", number);
								params.put("code", code);
								volly.setProgress(true);
								volly.httpGet("/users/auth/verify-sms-code", false, params, new DefaultListener() {

									@Override
									public void onResponse(JSONObject response) {
										super.onResponse(response);
										try {
											// getBoolean throws JSONException if result is
											// missing; the exception is only printed, so the user
											// sees no message.
											boolean result = response.getBoolean("result");
											if (result) {
												Bundle bundle = new Bundle();
												bundle.putSerializable("city", city);
												// The city travels as a Serializable extra, so the
												// next screen can send its id as the registration
												// area.
												dataManager.toPageActivityResult(RegistActivity.this, RegistInfoActivity.class.getName(), param, bundle);
											} else {
												dataManager.showToast(getActivity(), null, R.string.get_code_error);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}
					}
				}
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dataManager.toPageActivityResult(getActivity(),
						CountryActivity.class.getName());
			}
		});

		termServices.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDialog.createTipDialog(getActivity(),
						R.string.terms_serivce);
			}
		});

		// Keeps the register button's background in step with the checkbox; overLoadData sets the
		// starting state.
		commit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					regist.setBackgroundResource(R.drawable.btn_sel);
				} else {
					regist.setBackgroundResource(R.drawable.btn_yellow_error);
				}
			}
		});
	}

	/**
	 * Sets the default country labels and the starting button background before any listener can
	 * fire.
	 */
	private void overLoadData() {
		city = new City();
		city.setId(156);
		city.setIndex("Z");
		city.setName(getString(R.string.china));
		city.setPhoneCode("86");
		area.setText(city.getName());
		hao.setText(city.getPhoneCode());

		if (!commit.isChecked()) {
			regist.setBackgroundResource(R.drawable.btn_yellow_error);
		} else {
			regist.setBackgroundResource(R.drawable.btn_sel);
		}

		// Colours only the app_tel text inside code_tips, from its start to start + length.
		String tip = getString(R.string.code_tips);
		int start = tip.indexOf(getString(R.string.app_tel));
		int length = getString(R.string.app_tel).length();
		int color = getResources().getColor(R.color.foot_range);
		dataManager.setTextViewColor(tips, tip, color, start, start + length);
	}

	@Override
	protected void isHiddenView() {
		super.isHiddenView();
		regist.setVisibility(View.GONE);
	}

	@Override
	protected void isShowView() {
		super.isShowView();
		regist.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.login_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			private int i;

			@Override
			public void resetLayout(boolean isFlag, int left, int top,
									int right, int bottom) {
			}

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// Only every second size change is reported: calls made while i is even (the
				// first, third and so on) just count, and the others send 4 when the height shrank
				// and 5 otherwise.
				if (i % 2 == 0) {
					i++;
				} else {
					int what = 0;
					if (h < oldh) {
						what = 4;
					} else {
						what = 5;
					}
					dataManager.sendMesage(mHandler, what);
					i++;
				}
			}
		});

		// Any press on the background hides the keyboard; returning false leaves the touch
		// unconsumed.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(RegistActivity.this);
					break;
				}
				return false;
			}
		});

	}

	@Override
	protected void setTime(Message msg) {
		super.setTime(msg);
		// An arg1 of 0 restores the original label; any other value is shown as that number
		// followed by the s_last_try text.
		if (msg.arg1 == 0) {
			registGetCode.setText(R.string.regist_get_code);
		} else {
			registGetCode.setText(msg.arg1 + getString(R.string.s_last_try));
		}
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		dataManager.toFinishActivityResult(getActivity());
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// A null Intent keeps the current city; otherwise its city extra replaces it and both
		// labels are refreshed.
		if (data != null) {
			city = (City) data.getExtras().get("city");
			area.setText(city.getName());
			hao.setText(city.getPhoneCode());
		}
	}

	/**
	 * First of two chained requests: httpSms is called with the same mobile only when the server
	 * reports result true.
	 */
	private void httpMobile(final String mobile) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		volly.setProgress(true);
		volly.httpGet("/users/auth/mobile-reg-verify", false, params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);

						try {
							result = response.getBoolean("result");
							// A false result means the number cannot register, so the user is told
							// and no SMS is requested.
							if (!result) {
								dataManager.showToast(getActivity(),
										new ShowDialogListener() {

										}, R.string.ready_regist);
							} else {
								httpSms(mobile);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void httpSms(final String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("type", "REGISTRAION");
		// The phone code comes from the current city, so the value sent follows the country picked
		// last.
		params.put("phoneCode", city.getPhoneCode());
		volly.setProgress(true);
		volly.httpPost("/users/auth/request-sms-code", params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						dataManager.showToast(R.string.send_success);
						// The countdown starts only after a successful response; start() does
						// nothing if a countdown thread already exists.
						thread.start();
					}
				});
	}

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
		// Clears the timer so its loop ends at its next check and stops posting to this activity's
		// handler.
		thread.stop();
	}

}
