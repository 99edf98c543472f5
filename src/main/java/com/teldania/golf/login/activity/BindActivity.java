/*
 * Screen that binds a phone number, launched with the extras phoneCode, mobile and isRegistered.
 * initView shows the number and turns the single input into either an SMS-code entry or a masked
 * password entry. The confirm button then calls validateCode or validatePassword. Each of these
 * shows a waiting dialog, calls LoginRestService and, on success, returns mobile and the typed
 * value through finishWithReturn as an OK result. The back button finishes without setting a
 * result.
 */
package com.teldania.golf.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.widget.LoadingDialog;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.login.restservice.LoginRestService;
import com.teldania.golf.widget.ClearEditText;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;

public class BindActivity extends BaseActivity {

	private TextView tips;
	private TextView bingTitle;
	private TextView username;
	private ClearEditText password;
	private Button confirmBing;
	private LoginRestService loginRestService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_bind);
		loginRestService = RestServiceBuilder.build(BindActivity.this,
				LoginRestService.class);
		initBar();
		initView();
	}

	private void initView() {
		tips = (TextView) findViewById(R.id.tips);
		bingTitle = (TextView) findViewById(R.id.bing_title);
		username = (TextView) findViewById(R.id.username);
		password = (ClearEditText) findViewById(R.id.password);
		confirmBing = (Button) findViewById(R.id.confirm_bing);
		titleBar.setText(R.string.user_bing);

		// The launching intent must carry extras, because getExtras returns null when there are
		// none and the next line would then fail; both click handlers reuse this bundle.
		final Bundle b = getIntent().getExtras();
		username.setText(String.format("%s %s", b.getString("phoneCode"), b.getString("mobile")));

		// Unregistered numbers get a code field with visible text and the tips line, while
		// registered numbers get a masked password field and the bind title instead.
		if (!b.getBoolean("isRegistered")) {
			tips.setVisibility(View.VISIBLE);
			bingTitle.setVisibility(View.GONE);
			password.setHint(R.string.input_code);
			password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			String codeTips = getString(R.string.code_tips);
			int start = codeTips.indexOf(getString(R.string.app_tel));
			// end holds the length of the phone text, not an index, so the colored span runs from
			// start to start + end; with the phone text of length 3 at index 6, the span is 6 to
			// 9.
			int end = getString(R.string.app_tel).length();

			int color = getResources().getColor(R.color.foot_range);
			dataManager.setTextViewColor(tips, codeTips, color, start, start
					+ end);

			confirmBing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mobile comes from the extras, not from a field, so the empty check below
					// only fails if the caller passed no mobile.
					String u = b.getString("mobile");
					String p = password.getText().toString().trim();

					if (StringUtils.isEmpty(u)) {
						dataManager.showToast(getActivity(), null,
								R.string.input_username);
					} else if (StringUtils.isEmpty(p)) {
						dataManager.showToast(getActivity(), null,
								R.string.input_password);
					} else {
						validateCode(u, p);
					}
				}
			});
		} else {
			bingTitle.setVisibility(View.VISIBLE);
			tips.setVisibility(View.GONE);
			password.setHint(R.string.input_wei_password);
			password.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			confirmBing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String u = b.getString("mobile");
					String p = password.getText().toString().trim();
					if (StringUtils.isEmpty(p)) {
						dataManager.showToast(getActivity(), null,
								R.string.input_password);
					} else {
						validatePassword(u, p);
					}
				}
			});
		}

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The waiting dialog appears only after the mobile check passes, and the callback dismisses it
	 * before anything else so every outcome clears it; a false result shows get_code_error and
	 * keeps the screen open.
	 */
	private void validateCode(final String mobile, final String verifyCode) {
		if (StringUtils.isEmpty(mobile)) {
			dataManager.showToast(getActivity(), null,
					com.teldania.golf.R.string.input_mobile);
		} else {
			final LoadingDialog dialog = Quicker
					.showWaitingDialog(BindActivity.this);
			loginRestService.verifySMSCode(mobile, verifyCode,
					new CallBackExtension<RestServiceResponser<Boolean>>() {
						@Override
						public void callback(
								RestServiceResponser<Boolean> responser) {
							dialog.dismiss();
							if (!Quicker.lookingForSomethingHappened(responser,
									getActivity())) {
								if (responser.getResult()) {
									finishWithReturn(mobile,verifyCode);
								} else {
									dataManager.showToast(getActivity(), null,
											R.string.get_code_error);
								}
							}
						}
					});
		}
	}

	private void validatePassword(final String mobile, final String password) {
		final LoadingDialog dialog = Quicker
				.showWaitingDialog(BindActivity.this);
		// Only mobile and password are passed to login; every other argument is null.
		loginRestService.login(null, mobile, password, null, null, null, null,
				null, null, null, null, null,
				new CallBackExtension<RestServiceResponser<User>>() {
					@Override
					public void callback(RestServiceResponser<User> responser) {
						dialog.dismiss();
						if (!Quicker.lookingForSomethingHappened(responser,
								getActivity())) {
							// A non-null user counts as success, and a null one leaves the screen
							// open with no message.
							if (responser.getResult() != null) {
								finishWithReturn(mobile,password);
							}
						}
					}
				});
	}
	
	/**
	 * Puts the mobile and the typed value under u and p, then copies every launching extra into
	 * the same intent, so the caller also gets phoneCode, mobile and isRegistered back; a
	 * launching key named u or p would replace the new value.
	 */
	protected void finishWithReturn(String u, String p) {
		Bundle b = getIntent().getExtras();
		Intent intent = new Intent();
		intent.putExtra("u", u);
		intent.putExtra("p", p);
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
