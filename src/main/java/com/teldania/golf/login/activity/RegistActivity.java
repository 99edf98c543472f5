package com.teldania.golf.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceResponser;
import com.teldania.golf.R;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit.CallBackExtension;

/**
 * First step of registration, the counterpart of ForgetActivity on the same screen: a number that is
 * still free gets a REGISTRAION SMS code; once the code checks out, RegistInfoActivity takes the
 * number and region. That screen's result ("u", "p") is passed back to the caller.
 */
public class RegistActivity extends ForgetActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setText(R.string.regist);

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
					// The code is verified with the server before moving on.
					final Dialog dialog = Quicker
							.showWaitingDialog(getActivity());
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
													RegistInfoActivity.class);
											intent.putExtra("city", city);
											intent.putExtra("u", number);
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
	}

	@Override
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
							// True means the number is still free: only then is a code sent.
							if (responser.getResult()) {
								requestVerifyCode(mobile);
							} else {
								dataManager
										.showToast(R.string.ready_regist);
							}
						}
					}
				});
	}

	@Override
	protected void requestVerifyCode(String mobile) {
		final Dialog dialog = Quicker.showWaitingDialog(this);
		loginRestService.requestSMSCode(mobile, "REGISTRAION", city.getPhoneCode(),
				new CallBackExtension<RestServiceResponser>() {
					@Override
					public void callback(RestServiceResponser responser) {
						dialog.dismiss();
						if (!Quicker.lookingForSomethingHappened(responser,
								getActivity())) {
							dataManager.showToast(R.string.send_success);
							// The countdown starts only after the server accepts the request, so a
							// failed send leaves the button usable at once.
							countingTimer.start();
						}
					}
				});
	}
}
