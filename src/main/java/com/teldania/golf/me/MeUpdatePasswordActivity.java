/*
 * Builds the change-password screen on the shared title bar: initView wires the back button to
 * close the screen and the complete button to check the two fields, and modifyPassword sends the
 * request while a waiting dialog covers the screen. The current password is never typed here; it
 * is read from the launching intent when the request is sent, so the screen depends on that extra.
 * The temp data are updated and the screen closed only after the reply passes Quicker's check;
 * otherwise the screen stays open with the dialog gone.
 */
package com.teldania.golf.me;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.index.restservice.MeRestService;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;

import java.util.HashMap;

import retrofit.CallBackExtension;

/**
 * Change password, opened from MeSettingActivity once the current password (extra "password") has
 * been checked. The new one is typed twice and sent with it to /users/password/reset. On success
 * the stored passwords become the new one ("password" only when the login is remembered).
 */
public class MeUpdatePasswordActivity extends HeadActivity implements Const {

	public static final String TAG = "MeUpdatePasswordActivity";
	private ClearEditText newPassword;
	private ClearEditText confirmPassword;
	/**
	 * Built in initView from this activity, before any click can reach modifyPassword.
	 */
	private MeRestService meRestService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_update_password);
		initBar();
		initView();
	}

	private void initView() {
		newPassword = (ClearEditText) findViewById(R.id.update_new_password);
		confirmPassword = (ClearEditText) findViewById(R.id.update_confirm_password);
		meRestService = RestServiceBuilder.build(this, MeRestService.class);
		titleBar.setText(R.string.me_update_password);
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
				// Both fields are trimmed, so leading and trailing spaces are neither checked nor
				// sent, and a field of only spaces counts as empty.
				String password = newPassword.getText().toString().trim();
				String confirm = confirmPassword.getText().toString().trim();
				// Checks run in this order, as on the forgotten-password page; only the first
				// failing one is shown.
				if (password.equals("")) {
					dataManager.showToast(getActivity(), null, R.string.input_new_password);
				} else if (confirm.equals("")) {
					dataManager.showToast(getActivity(), null, R.string.input_confirm_password);
				} else if (!password.equals(confirm)) {
					dataManager.showToast(getActivity(), null, R.string.input_password_error);
				} else if (!EditUtil.isPassword(confirm)) {
					// This check is reached only when both entries match, so testing confirm here
					// is the same as testing password.
					dataManager.showToast(getActivity(), null, R.string.input_password_length_error);
				} else {
					modifyPassword(password);
				}
			}
		});
	}

	/** 修改密码 */
	private void modifyPassword(final String password) {
		final Dialog dialog = Quicker.showWaitingDialog(this);
		// The current password comes from the intent extra, not from this form; if the extra is
		// missing, getStringExtra gives null and null is sent as the old password.
		meRestService.modifyPassword(getIntent().getStringExtra("password"), password,
				new CallBackExtension<RestServiceResponser>() {
					@Override
					public void callback(RestServiceResponser responser) {
						// The dialog is dismissed before the reply is checked, so it closes on
						// failure as well as on success.
						dialog.dismiss();
						if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
							HashMap<String, String> param = new HashMap<String, String>();
							// new_password is always replaced. For example, with check set to
							// "false", only new_password changes and any stored password value is
							// left as it was.
							param.put("new_password", password);
							if (dataManager.readTempData("check").equals("true")) {
								param.put("password", password);
							}
							dataManager.saveTempData(param);
							dataManager.showToast(R.string.me_update_password_success);
							// finish runs only on success, so after a failed request the typed
							// passwords stay in the form for another try.
							finish();
						}
					}
				});
	}
}
