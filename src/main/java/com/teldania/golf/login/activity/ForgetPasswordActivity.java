/*
 * Final step of password recovery. It takes the country, the number and the verified code from the
 * launching intent, collects the new password twice, and asks LoginRestService to reset it. On a
 * reply that Quicker lets through, it shows a success toast and finishes OK with the number as u
 * and the new password as p, which ForgetActivity forwards to its own caller.
 */
package com.teldania.golf.login.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.City;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.login.restservice.LoginRestService;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;
import com.teldania.golf.widget.ResizeLayout;

import retrofit.CallBackExtension;

public class ForgetPasswordActivity extends BaseActivity implements Const {

	private ClearEditText forgetNewPassword;
	private ClearEditText forgetConfrimPassword;
	protected LoginRestService loginRestService;
	/**
	 * Set from the city extra in initData, which onCreate runs before initView so that the
	 * complete handler can read its phone code.
	 */
	private City city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginRestService = RestServiceBuilder.build(this,
				LoginRestService.class);
		setContentView(R.layout.forget_password);
		initBar();
		initData();
		initView();
		initListener();
	}

	private void initData() {
		city = (City) getIntent().getSerializableExtra("city");
	}

	private void initView() {
		forgetNewPassword = (ClearEditText) findViewById(R.id.forget_new_password);
		forgetConfrimPassword = (ClearEditText) findViewById(R.id.forget_confrim_password);
		titleBar.setText(R.string.forget);
		// The title bar's complete button, shown with the okay icon, is the submit action for this
		// screen.
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.okay_2);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String newPassword = forgetNewPassword.getText()
						.toString().trim();
				final String confirmPassword = forgetConfrimPassword.getText()
						.toString().trim();

				// The checks run in order and stop at the first failure: empty new password, empty
				// confirmation, mismatch, then EditUtil.isPassword; because both values are equal
				// by the last check, testing confirmPassword is the same as testing newPassword.
				if (newPassword.equals("")) {
					dataManager.showToast(R.string.input_new_password);
				} else if (confirmPassword.equals("")) {
					dataManager.showToast(R.string.input_confirm_password);
				} else if (!newPassword.equals(confirmPassword)) {
					dataManager.showToast(R.string.input_password_error);
				} else if (!EditUtil.isPassword(confirmPassword)) {
					dataManager.showToast(R.string.input_password_length_error);
				} else {
					// u and p are the number and the code that verifySMSCode already accepted in
					// ForgetActivity.
					final String phone = getIntent().getExtras().getString("u");
					final String verify = getIntent().getExtras().getString("p");
					final Dialog dialog = Quicker
							.showWaitingDialog(getActivity());
					loginRestService.resetPassword(phone, verify, newPassword,
							city.getPhoneCode(),
							new CallBackExtension<RestServiceResponser>() {
								@Override
								public void callback(
										RestServiceResponser responser) {
									dialog.dismiss();
									if (!Quicker.lookingForSomethingHappened(
											responser, getActivity())) {
										dataManager
												.showToast(R.string.forget_success);
										Intent intent = new Intent();
										intent.putExtra("u", phone);
										// p now carries the new password, replacing the code that
										// arrived under the same key.
										intent.putExtra("p", newPassword);
										setResult(Activity.RESULT_OK, intent);
										finish();
									}
								}
							});
				}
			}
		});
	}

	private void initListener() {
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.login_layout);
		// As in ForgetActivity, a touch-down on the background hides the keyboard without
		// consuming the touch.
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
}
