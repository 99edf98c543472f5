/*
 * Collects a real name, a password and an optional code for a new account and submits them with a
 * mobile number and city id taken from the launching intent. Clicking the submit button runs local
 * checks and, if they pass, calls toRegist, which sends the register request. A waiting dialog
 * stays open until the request returns. On success the activity returns the mobile and password to
 * its caller with RESULT_OK and finishes.
 */
package com.teldania.golf.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.common.model.User;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.login.restservice.LoginRestService;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.InfoEditText;
import com.teldania.golf.widget.ResizeLayout;

import retrofit.CallBackExtension;

public class RegistInfoActivity extends BaseActivity implements Const{

	private TextView isGetCode;
	private InfoEditText infoPassword;
	private InfoEditText infoTruename;
	private InfoEditText infoCode;
	private City city;
	private Button qr;
	protected LoginRestService loginRestService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loginRestService = RestServiceBuilder.build(this, LoginRestService.class);

		setContentView(R.layout.login_activity_registration_form);
		initBar();
		
		// The city must arrive as the "city" extra, because toRegist dereferences it without a
		// null check.
		city = (City) getIntent().getSerializableExtra("city");
		isGetCode = (TextView) findViewById(R.id.is_get_code);
		qr = (Button) findViewById(R.id.qr);
		infoPassword = (InfoEditText) findViewById(R.id.info_password);
		infoTruename = (InfoEditText) findViewById(R.id.info_truename);
		infoCode = (InfoEditText) findViewById(R.id.info_code);
		
		titleComplete.setVisibility(View.GONE);
		titleBar.setText(R.string.regist);
		
		qr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: empty name, then empty password, then
				// EditUtil.isPassword, and only the first failure shows a toast. The code is never
				// checked, so an empty code is sent as "".
				String truename = infoTruename.getText().toString().trim();
				String password = infoPassword.getText().toString().trim();
				String code = infoCode.getText().toString().trim();
				if (truename.equals("")) {
					dataManager.showToast(getActivity(), null, R.string.input_truename_error);
				}else if (password.equals("")) {
					dataManager.showToast(getActivity(), null, R.string.input_confirm_password);
				}else if (!EditUtil.isPassword(password)) {
					dataManager.showToast(getActivity(), null, R.string.input_password_length_error);
				}else {
					toRegist(truename,code,password);
				}
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		isGetCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowDialog.createCodeDialog(getActivity());
			}
		});
		
		ResizeLayout loginLayout = (ResizeLayout)findViewById(R.id.login_layout);
		loginLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	AppUtil.hideInputKeyboard(RegistInfoActivity.this);
	                break;
	            default:
					break;
				}
				return false;
			}
		});
	}
	
	private void toRegist(String truename, String code, String password) {
		// The mobile is read from the "u" extra on each submit, so the launching intent must carry
		// extras with that key.
		String mobile = getIntent().getExtras().getString("u");
		final Dialog dialog = Quicker.showWaitingDialog(this);
		loginRestService.register(mobile, truename, password, code, 
				String.valueOf(city.getId()), new CallBackExtension<RestServiceResponser<User>>() {
			@Override
			public void callback(RestServiceResponser<User> responser) {
				// The dialog is dismissed before the response is inspected, so it closes on
				// failure as well as on success.
				dialog.dismiss();
				// The response counts as success only when lookingForSomethingHappened returns
				// false; in any other case nothing is returned to the caller.
				if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					dataManager.showToast(R.string.regist_success);
					Intent data = new Intent();
					// The caller receives the mobile under "u" and the trimmed password under "p".
					data.putExtra("u", mobile);
					data.putExtra("p", password);
					setResult(RESULT_OK,data);
					finish();
				}
			}
		});
	}
}
