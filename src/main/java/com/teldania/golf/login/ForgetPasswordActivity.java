/*
 * Second step of password recovery: the user types a new password twice, and the complete button
 * sends it together with the phone number and SMS code. Those two come from the intent action
 * "phone,code" that ForgetActivity built. The city extra supplies the phone code for the reset
 * request. After the server answers, the mobile and new password are saved to temp data and the
 * screen finishes with a result. A message reaching updateData opens the main screen.
 */
package com.teldania.golf.login;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.City;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;
import com.teldania.golf.widget.ResizeLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPasswordActivity extends HeadActivity implements Const {

	public static final String TAG = "ForgetPasswordActivity";

	private ClearEditText forgetNewPassword;
	private ClearEditText forgetConfrimPassword;

	/**
	 * Read from the "city" extra at creation; the reset request uses its phone code.
	 */
	private City city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		initBar();
		initData();
		initView();
		initListener();
	}

	private void initData() {
		// The screen needs a "city" extra holding a City.
		city = (City) getIntent().getExtras().get("city");
	}

	private void initView() {
		forgetNewPassword = (ClearEditText) this
				.findViewById(R.id.forget_new_password);
		forgetConfrimPassword = (ClearEditText) this
				.findViewById(R.id.forget_confrim_password);

		titleBar.setText(R.string.forget);
		// The complete button in the title bar is the submit action here.
		titleComplete.setVisibility(View.VISIBLE);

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
				// Checks run in order: empty new, empty confirm, mismatch, then the format rule,
				// so a single toast names the first problem found.
				if (newPassword.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_new_password);
				} else if (confirmPassword.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_confirm_password);
				} else if (!newPassword.equals(confirmPassword)) {
					dataManager.showToast(getActivity(), null,
							R.string.input_password_error);
				} else if (!EditUtil.isPassword(confirmPassword)) {
					dataManager.showToast(getActivity(), null,
							R.string.input_password_length_error);
				} else {
					// Index 0 is the phone and index 1 the SMS code, as ForgetActivity joined them
					// with a comma.
					String[] param = getIntent().getAction().split(",");
					final String phone = param[0];
					String verify = param[1];
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("mobile", phone);
					params.put("verify_code", verify);
					params.put("password", newPassword);
					params.put("phoneCode", city.getPhoneCode());
					volly.setProgress(true);
					volly.httpPost("/users/auth/reset-password", params,
							new DefaultListener() {
								@Override
								public void onResponse(JSONObject response) {
									super.onResponse(response);
									// The new password is stored under both "password" and
									// "new_password", next to the mobile.
									HashMap<String, String> param = new HashMap<String, String>();
									param.put("mobile", phone);
									param.put("password", newPassword);
									param.put("new_password", newPassword);
									dataManager.saveTempData(param);
									dataManager
											.showToast(R.string.forget_success);
									// Reached only through onResponse, so nothing is saved and the
									// screen stays open unless the server answers.
									dataManager
											.toFinishActivityResult(getActivity());
								}
							});
				}
			}
		});
	}

	private void initListener() {
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.login_layout);
		// Hides the keyboard on any touch-down and returns false, the same as on the previous
		// screen.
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
	protected void updateData(Message msg) {
		super.updateData(msg);
		// Any message reaching updateData leads to the main screen, whatever it holds.
		dataManager.toPageActivity(this, MainActivity.class.getName());
	}

	/**
	 * The remaining lifecycle overrides only log.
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
