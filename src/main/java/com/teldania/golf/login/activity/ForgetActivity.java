/*
 * Password-recovery entry screen where the user picks a country, enters a mobile number, requests
 * an SMS code and submits it. The get-code button runs verifyRegistered, which calls
 * requestVerifyCode when the result is false. A successful send starts countingTimer, and clicks
 * on the button are ignored while the timer runs. The submit button checks the code with
 * verifySMSCode and, if it is accepted, opens ForgetPasswordActivity with city, u and p; the OK
 * result from that screen is passed straight back to this screen's caller.
 */
package com.teldania.golf.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.activity.RegionCountryActivity;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.util.CountingTimer;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.login.restservice.LoginRestService;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ClearEditText;
import com.teldania.golf.widget.ResizeLayout;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit.CallBackExtension;

public class ForgetActivity extends BaseActivity {

	protected final String TAG = getClass().getSimpleName();
	protected final int REQUESTCODE_COUNTRYACTIVITY = 100;
	protected final int REQUESTCODE_REGISTINFOACTIVITY = 101;

	@InjectView(R.id.regist_mobile)
	protected ClearEditText forgetMobile;
	@InjectView(R.id.forget_code)
	protected ClearEditText forgetCode;
	@InjectView(R.id.forget_get_code)
	protected TextView forgetGetCode;
	@InjectView(R.id.content)
	protected TextView content;
	@InjectView(R.id.area)
	protected TextView area;
	@InjectView(R.id.hao)
	protected TextView hao;
	@InjectView(R.id.tips)
	protected TextView tips;
	@InjectView(R.id.forget)
	protected Button forget;

	protected LoginRestService loginRestService;
	private boolean result;
	protected City city;
	/**
	 * The get-code click, requestVerifyCode and the back button all use this timer, and its
	 * listener drives the get-code label.
	 */
	protected CountingTimer countingTimer = new CountingTimer(45, 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loginRestService = RestServiceBuilder.build(this,
				LoginRestService.class);
		setContentView(R.layout.login_activity_forget);
		ButterKnife.inject(this);
		initBar();
		titleBar.setText(R.string.forget);

		// process shows the current count followed by the s_last_try text; complete and stop both
		// restore the original label, so cancelling through back also resets the label.
		countingTimer.setCountingTimerListener(new CountingTimer.CountingTimerListener() {
			@Override
			public void process(int now) {
				forgetGetCode.setText(now + getString(R.string.s_last_try));
			}

			@Override
			public void complete() {
				forgetGetCode.setText(R.string.regist_get_code);
			}

			@Override
			public void stop() {
				forgetGetCode.setText(R.string.regist_get_code);
			}
		});

		// This default country is used until the picker returns one, and its phone code is sent
		// with the SMS request.
		city = new City();
		city.setId(156);
		city.setIndex("Z");
		city.setName(getString(R.string.china));
		city.setPhoneCode("86");

		area.setText(city.getName());
		hao.setText(city.getPhoneCode());

		String codeTips = getString(R.string.code_tips);
		int start = codeTips.indexOf(getString(R.string.app_tel));
		int end = getString(R.string.app_tel).length();
		int color = getResources().getColor(R.color.foot_range);
		dataManager.setTextViewColor(tips, codeTips, color, start, start + end);

		forgetGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click during the countdown does nothing, which blocks repeated SMS requests.
				if (!countingTimer.isRunning()) {
					String number = forgetMobile.getText().toString();
					if (StringUtils.isEmpty(number)) {
						dataManager.showToast(getActivity(), null,
								R.string.input_mobile);
					} else if (!NumberUtils.isNumber(number)) {
						dataManager.showToast(getActivity(), null,
								R.string.input_mobile_error);
					} else {
						verifyRegistered(number);
					}
				}
			}
		});

		forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String number = forgetMobile.getText().toString().trim();
				final String code = forgetCode.getText().toString().trim();
				if (StringUtils.isEmpty(number)) {
					dataManager.showToast(R.string.input_mobile);
				} else if (!NumberUtils.isNumber(number)) {
					dataManager.showToast(R.string.input_mobile_error);
				} else if (StringUtils.isEmpty(code)) {
					dataManager.showToast(R.string.input_code);
				} else {
					final Dialog dialog = Quicker
							.showWaitingDialog(getActivity());
					// The number and code are forwarded to the next screen as u and p only after
					// the server accepts the pair; a false result shows get_code_error and stays
					// on this screen.
					loginRestService.verifySMSCode(number, code,
							new CallBackExtension<RestServiceResponser<Boolean>>() {
								@Override
								public void callback(
										RestServiceResponser<Boolean> responser) {
									dialog.dismiss();
									if (!Quicker.lookingForSomethingHappened(
											responser, getActivity())) {
										if (responser.getResult()) {
											Intent intent = new Intent(
													getActivity(),
													ForgetPasswordActivity.class);
											intent.putExtra("city", city);
											intent.putExtra("u", number);
											intent.putExtra("p", code);
											startActivityForResult(intent,
													REQUESTCODE_REGISTINFOACTIVITY);
										} else {
											dataManager
													.showToast(R.string.get_code_error);
										}
									}
								}
							});

				}
			}
		});

		// The timer is stopped before finishing so that no countdown keeps running once the screen
		// closes.
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countingTimer.stop();
				finish();
			}
		});

		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(),
						RegionCountryActivity.class),
						REQUESTCODE_COUNTRYACTIVITY);
			}
		});

		ResizeLayout layout = (ResizeLayout) findViewById(R.id.login_layout);
		// A touch-down anywhere on the background hides the keyboard, and returning false lets the
		// touch continue to its normal handling.
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				return false;
			}
		});
	}

	/**
	 * A true result shows the no_ready_regist toast and stops; only a false result goes on to
	 * request a code. The dialog is dismissed before the result is inspected, so every reply
	 * clears it.
	 */
	protected void verifyRegistered(final String mobile) {
		final Dialog dialog = Quicker.showWaitingDialog(this);
		loginRestService.verifyRegistered(mobile,
				new CallBackExtension<RestServiceResponser<Boolean>>() {
					@Override
					public void callback(
							RestServiceResponser<Boolean> responser) {
						dialog.dismiss();
						if (!Quicker.lookingForSomethingHappened(responser,
								getActivity())) {
							if (responser.getResult()) {
								dataManager
										.showToast(R.string.no_ready_regist);
							} else {
								requestVerifyCode(mobile);
							}
						}
					}
				});
	}

	protected void requestVerifyCode(String mobile) {
		final Dialog dialog = Quicker.showWaitingDialog(this);
		// The purpose string FORGET_PASSWORD and the selected country's phone code are sent with
		// the number; the countdown starts only after a reply that
		// Quicker.lookingForSomethingHappened lets through.
		loginRestService.requestSMSCode(mobile, "FORGET_PASSWORD", city.getPhoneCode(),
				new CallBackExtension<RestServiceResponser>() {
					@Override
					public void callback(RestServiceResponser responser) {
						dialog.dismiss();
						if (!Quicker.lookingForSomethingHappened(responser,
								getActivity())) {
							dataManager.showToast(R.string.send_success);
							countingTimer.start();
						}
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens the keyboard on the mobile field each time the screen becomes visible.
		AppUtil.showInputKeyboard(getActivity(), forgetMobile);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported in onPause to pair with the page start in onResume, and both are
		// keyed by TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// This fires once per Enter press, on key-up only.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP) {
			forget.performClick();
		}
		// Enter still goes on to the default handling after the simulated click.
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the current country and this
		// screen unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_COUNTRYACTIVITY:
				// The picker must return a City under the key city; area and hao are refreshed
				// from it, and later SMS requests use its phone code.
				city = (City) data.getSerializableExtra("city");
				area.setText(city.getName());
				hao.setText(city.getPhoneCode());
				break;
			case REQUESTCODE_REGISTINFOACTIVITY:
				// Passes ForgetPasswordActivity's result intent, which carries u and the new p, up
				// to the caller unchanged.
				setResult(Activity.RESULT_OK, data);
				finish();
				break;
			}
		}
	}
}
