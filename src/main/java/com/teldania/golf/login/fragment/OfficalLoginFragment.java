/*
 * Username-and-password login screen that hands the actual request to its hosting LoginActivity.
 * The login button validates the trimmed fields, disables itself, shows a waiting dialog and
 * passes a ten-slot parameter array to the activity's loginImmediately. The callback's after()
 * then dismisses the dialog, re-enables the button and saves the remembered fields. Remembered
 * data lives in SharedPreferencesManager under three keys: it is written by
 * rememberedInfomationSave and read back into the fields on every onStart. Registration and
 * password recovery return credentials through onActivityResult, which fills the fields and logs
 * in at once. The WeiXin button swaps this fragment for the activity's WeiXin fragment.
 */
package com.teldania.golf.login.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.teldania.common.GPSManager;
import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.User;
import com.umeng.analytics.MobclickAgent;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.login.Callback;
import com.teldania.golf.login.activity.ForgetActivity;
import com.teldania.golf.login.activity.LoginActivity;
import com.teldania.golf.login.activity.RegistActivity;

import org.apache.commons.lang3.StringUtils;

// 账号密码登陆
public class OfficalLoginFragment extends Fragment {

	protected TextView textViewRegistration;
	protected EditText editTextUsername;
	protected EditText editTextPassword;
	protected CheckBox checkBoxRemember;
	protected TextView textViewForgot;
	protected Button buttonLogin;
	protected Button buttonWeiXin;
	/**
	 * Created by the login click, reused while it is still showing, and dismissed only in the
	 * login callback's after().
	 */
	protected Dialog waitingDialog;
	
	/**
	 * Both request codes get the same handling in onActivityResult.
	 */
	protected final int REQUESTCODE_REGISTACTIVITY = 100;
	protected final int REQUESTCODE_FORGETACTIVITY = 101;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_fragment_official, null);
		//控件初始化
		textViewRegistration = (TextView) view.findViewById(R.id.textview_1);
		editTextUsername = (EditText) view.findViewById(R.id.edittext_1);
		editTextPassword = (EditText) view.findViewById(R.id.edittext_2);
		checkBoxRemember = (CheckBox) view.findViewById(R.id.checkbox_1);
		textViewForgot = (TextView) view.findViewById(R.id.textview_2);
		buttonLogin = (Button) view.findViewById(R.id.button_1);
		buttonWeiXin = (Button) view.findViewById(R.id.button_2);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		//读取记忆的登录信息，无论是否勾选“记住密码”都要读出用户名
		editTextUsername.setText(null);
		editTextPassword.setText(null);
		rememberedInfomationRead();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//点击注册
		textViewRegistration.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), RegistActivity.class), REQUESTCODE_REGISTACTIVITY);
			}
		});
		
		//点击忘记密码
		textViewForgot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), ForgetActivity.class), REQUESTCODE_FORGETACTIVITY);
			}
		});
		
		//点击登录
		buttonLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEnabled() blocks repeat taps while a request is in flight, since the button is
				// disabled here and re-enabled only in after(); performButtonLoginClick goes
				// through this same check.
				if(buttonLogin.isEnabled() && loginForValidation()) {
					buttonLogin.setEnabled(false);
					if (waitingDialog == null || !waitingDialog.isShowing()) {
						waitingDialog = Quicker.showWaitingDialog(getActivity());
					}
					String udid = DataManager.getInstance(getActivity()).getPhoneDeviceId();
					String latitude = String.valueOf(GPSManager.getInstance().getLatitude());
					String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
					String username = editTextUsername.getText().toString().trim();
					String password = editTextPassword.getText().toString().trim();
					// Slots 1, 2, 6, 7 and 8 carry username, password, device id, latitude and
					// longitude; the other slots stay null, and the positions are read by
					// LoginActivity.loginImmediately.
					loginImmediately(new String[] { null, username, password, null, null,
							null, udid, latitude, longitude, null });
				}
			}
		});
		
		//点击微信登录
		buttonWeiXin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getFragment() is used because inside the anonymous listener this refers to the
				// listener, not the fragment; commitAllowingStateLoss lets the swap go through
				// even after state has been saved.
				getFragmentManager().beginTransaction()
						.hide(getFragment())
						.show(getRootActivity().getWeiXinLoginFragment())
						.commitAllowingStateLoss();
			}
		});
		
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OfficalLoginFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OfficalLoginFragment");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as the user backing out, leaves the fields
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			String latitude = String.valueOf(GPSManager.getInstance().getLatitude());  
			String longitude = String.valueOf(GPSManager.getInstance().getLongitude());
			String udid = DataManager.getInstance(getActivity()).getPhoneDeviceId();
			switch (requestCode) {
			// Both cases share this handling, because either activity returns the account in the
			// extras u and p.
			case REQUESTCODE_REGISTACTIVITY:
			case REQUESTCODE_FORGETACTIVITY:
				 String u = data.getExtras().getString("u");
				 String p = data.getExtras().getString("p");
				 // 显示在用户名和密码框
				 editTextUsername.setText(u);
				 editTextPassword.setText(p);
				 // 勾选记住密码时保存明文密码
				 if (checkBoxRemember.isChecked()) {
					 // Only the password is written here; the username and login_checked are saved
					 // later by after() when the login reports back.
					 SharedPreferencesManager.getInstance().set("KEY_LOGINER_PASSWORD", p);
				 }
				// 自动登录
				 loginImmediately(new String[] { null, u, p, null, null,
						null, udid, latitude, longitude, null });
			}
		}
	}
	
	//登录
	protected void loginImmediately(String[] params) {
		getRootActivity().loginImmediately(params, new Callback() {
			@Override
			public boolean before(RestServiceResponser<User> responser) {
				return false;
			}
			@Override
			public boolean after(RestServiceResponser<User> responser) {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				buttonLogin.setEnabled(true);
				// Saves whatever the fields hold when after() runs, so the username used for this
				// attempt is the one shown on the next onStart.
				rememberedInfomationSave();
				return false;
			}
		});
	}
	
	//登录校验
	protected boolean loginForValidation() {
		// The username is checked first, so with both fields empty only the username prompt
		// appears; because of trimming, a field of spaces counts as empty.
		boolean result = false;
		//读取用户输入的内容
		String username = editTextUsername.getText().toString().trim();
		String password = editTextPassword.getText().toString().trim();
		if (StringUtils.isEmpty(username)) {
			Toast.makeText(getActivity(), R.string.input_username, Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(password)) {
			Toast.makeText(getActivity(), R.string.input_password, Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	//读取记忆的登录信息
	protected void rememberedInfomationRead() {
		SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
		// 用户名永远显示
		editTextUsername.setText(spm.get("KEY_LOGINER_USERNAME"));
		// Moves the cursor to the end of the restored text; the password gets the same treatment
		// below.
		editTextUsername.setSelection(editTextUsername.getText().length());
		// 是否保存过密码?是否记住密码?
		Boolean isChecked = spm.get("login_checked", Boolean.class);
		if (isChecked) {
			checkBoxRemember.setChecked(isChecked);
			// 记住了就显示明文密码
			editTextPassword.setText(spm.get("KEY_LOGINER_PASSWORD"));
			editTextPassword.setSelection(editTextPassword.getText().length());
		}
	}

	//保存登录信息
	protected void rememberedInfomationSave() {
		String username = editTextUsername.getText().toString().trim();
		String password = editTextPassword.getText().toString().trim();
		// Unchecking does not delete a stored password, but writing login_checked as false stops
		// rememberedInfomationRead from showing it.
		boolean isChecked = checkBoxRemember.isChecked();
		SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
		spm.set("KEY_LOGINER_USERNAME", username);
		spm.set("login_checked", isChecked);
		if (isChecked) {
			spm.set("KEY_LOGINER_PASSWORD", password);
		}
	}
	
	//模拟登录按钮点击
	public void performButtonLoginClick() {
		// performClick runs the listener set in onActivityCreated, so a simulated click still
		// passes through the enabled and validation checks.
		buttonLogin.performClick();
	}
	
	//严格封装
	protected Fragment getFragment() {
		return this;
	}
	
	//获取这页碎片的父Activity
	public LoginActivity getRootActivity() {
		// Throws ClassCastException if the fragment is hosted by any other activity.
		return (LoginActivity) getActivity();
	}
}
