/*
 * Runs the login screen: it sends either typed credentials or third-party tokens to
 * "/users/auth/login", saves the returned profile through dataManager and opens FragActivity. The
 * login button calls checkLogin directly. The weiLogin link starts shareLogin, whose result comes
 * back through execution and then into the same checkLogin. A successful reply goes to
 * getUserInfo. If the server asks for account binding, UserBindActivity opens and its reply comes
 * back through getData. Flags and saved fields live in dataManager's temp store, so initParams,
 * saveLoginInfo and savePassword all overwrite the same keys.
 */
package com.teldania.golf.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.easemob.chat.EMChatManager;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.base.CrashApplication;
import com.teldania.golf.base.MainHeadActivity;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.WeiXinListener;
import com.teldania.golf.model.User;
import com.teldania.golf.share.ShareLoginUtil;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ClearEditText;
import com.teldania.golf.widget.ResizeLayout;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends MainHeadActivity implements WeiXinListener {

	public static final String TAG = "MainActivity";

	private ClearEditText loginUsername;
	private ClearEditText loginPassword;
	private CheckBox loginSwd;
	private Button login;
	private ResizeLayout layout;
	private TextView loginRegist;
	private TextView loginForget;
	private TextView weiLogin;
	/**
	 * Set only when this activity made the bind call, so onDestroy unbinds only a connection it
	 * created.
	 */
	private boolean isBind;
	private CrashApplication app;

	private ShareLoginUtil shareLogin;
	/**
	 * Kept from execution so that getData can pass the same token and openId to getUserInfo after
	 * the bind screen returns.
	 */
	private String access_token;
	private String unionid;
	private String openId;

	/**
	 * Checks the system's running services (no limit on count) for an exact class-name match; an
	 * empty list returns false at once.
	 */
	public boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		if(serviceList.size()>0){
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className) == true) {
					isRunning = true;
					break;
				}
			}
		}else{
			return false;
		}
		return isRunning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Resets the stored page and feature flags before the views read any saved state.
		initParams();
		initView();
		initListener();
		app = (CrashApplication) getApplication();
		// Binds the application's service only when the application has no service handle yet.
		if (app == null || app.getiBackService() == null) {
			bindService(app.getmServiceIntent(), app.getConn(),
					Context.BIND_AUTO_CREATE);
			isBind = true;
		}
	}

	private void initView() {
		weiLogin = (TextView) this.findViewById(R.id.wei_login);
		loginRegist = (TextView) this.findViewById(R.id.login_regist);
		loginForget = (TextView) this.findViewById(R.id.login_forget);
		loginUsername = (ClearEditText) this.findViewById(R.id.login_username);
		loginPassword = (ClearEditText) this.findViewById(R.id.login_password);
		loginSwd = (CheckBox) this.findViewById(R.id.login_swd);
		login = (Button) this.findViewById(R.id.login);

		final ImageView headImage = (ImageView) this
				.findViewById(R.id.head_image);
		
		// Created here because weiLogin clicks and onActivityResult both go through this instance.
		shareLogin = ShareLoginUtil.getInstance(getActivity());
		// Must run after the findViewById calls above, because it writes into the checkbox and
		// both text fields.
		readData();

		// A long press on the head image opens a text dialog; the positive button stores its text
		// under "ip_url" and the other button stores it under "web_url".
		headImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ShowDialog.createNewEditTextDialog(getActivity(),
						new ShowDialogListener() {
							@Override
							public void setPositiveAction(String str) {
								super.setPositiveAction(str);
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("ip_url", str);
								dataManager.saveTempData(params);
							}

							@Override
							public void setOtherAction(String str) {
								super.setOtherAction(str);
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("web_url", str);
								dataManager.saveTempData(params);
							}
						}, "设置IP");
				return true;
			}
		});

		loginRegist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivityResult(LoginActivity.this,
						RegistActivity.class.getName());
			}
		});

		loginForget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivityResult(LoginActivity.this,
						ForgetActivity.class.getName());
			}
		});

		// Checking the box saves the current password together with check=true. Unchecking saves
		// an empty password, so a remembered password is cleared as soon as the box is cleared.
		loginSwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							String passWord = loginPassword.getText()
									.toString();
							savePassword(passWord, isChecked);
						} else {
							savePassword("", isChecked);
						}

					}
				});

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkLogin(false, null, null, null);
			}
		});
		
		weiLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weiLogin();
			}
		});

	}

	private void weiLogin(){
		shareLogin.login(this,dataManager);
	}
	
	private void checkLogin(boolean isWeiXin, String accessToken,
			String openId, String unionid) {
		// Sets clickLogin=true before validation, so the flag stays set even when an empty field
		// stops the login below.
		clickLogin();
		HashMap<String, String> params = new HashMap<String, String>();
		if (!isWeiXin) {
			String username = loginUsername.getText().toString().trim();
			String password = loginPassword.getText().toString().trim();
			// The username is checked before the password; on the first empty one the user sees a
			// toast and no request is sent.
			if (username.equals("")) {
				dataManager.showToast(getActivity(), null,
						R.string.input_username);
				return;
			}
			if (password.equals("")) {
				dataManager
						.showToast(getActivity(), null, R.string.input_password);
				return;
			}
			// Only the typed-credential path persists the fields; the token path leaves the stored
			// username and password untouched.
			saveLoginInfo();
			params.put("u", username);
			params.put("p", password);
		} else {
			params.put("login_option", "login_with_weixin");
			params.put("accessToken", accessToken);
			params.put("unionid", unionid);
			params.put("openId", openId);
		}
		// Both paths send the device id and the last latitude and longitude read from the temp
		// store.
		params.put("UDID", dataManager.getPhoneDeviceId());
		params.put("latitude", dataManager.readTempData("latitude"));
		params.put("longitude", dataManager.readTempData("longitude"));
		volly.setProgress(true);
		volly.httpPost("/users/auth/login", params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							String data = response.getString("result");
							getUserInfo(data, accessToken, openId, isWeiXin,
									response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void otherLogin() {
						super.otherLogin();
						Bundle bundle = new Bundle();
						bundle.putString("accessToken", accessToken);
						bundle.putString("openId", openId);
						bundle.putString("unionid", unionid);
						dataManager.toPageActivityResult(getActivity(),
								UserBindActivity.class.getName(), null, bundle);
					}
				});
	}

	private void getUserInfo(String result, String accessToken,
			String openId, boolean isWeiXin, JSONObject response)
			throws JSONException {
		// 是否有用户登录
		if (EMChatManager.getInstance().isConnected()) {
			EMChatManager.getInstance().logout();
		}
		// Clears the page and feature flags again, so the new user does not inherit state from a
		// previous session.
		initParams();
		User user = JSON.parseObject(result, User.class);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("age", new StringBuilder(String.valueOf(user.getAge()))
				.toString());
		// Keeps only the part before the first space, e.g. "1990-05-01 00:00:00" gives
		// "1990-05-01".
		String[] date = user.getBirthDate().split(" ");
		param.put("birthDate", new StringBuilder(String.valueOf(date[0]))
				.toString());
		param.put("gender", user.getGender());
		param.put("id", new StringBuilder(String.valueOf(user.getId()))
				.toString());
		param.put("username", user.getUsername());
		param.put("email", user.getEmail());
		param.put("realName", user.getRealName());
		param.put("invitCode", user.getInviteCode());
		param.put("golf_page", "0");
		param.put("link", user.getInviteLink());
		param.put("isLogin", "true");
		if (isWeiXin) {
			param.put("login_option", "login_with_weixin");
			param.put("accessToken", accessToken);
			param.put("openId", openId);
		} else {
			param.put("login_option", "login");
		}
		param.put("hxPassword", user.getHuanxinpassword());
		// Picture URLs and the signature are stored as "" when null, so later reads of these keys
		// never get null from this step.
		if (user.getMainPicture().getUrl_280_280() != null) {
			param.put("url", user.getMainPicture().getUrl_280_280());
		} else {
			param.put("url", "");
		}
		if (user.getFeedBgPicture().getUrl_280_280() != null) {
			param.put("bg_url", user.getFeedBgPicture().getUrl_280_280());
		} else {
			param.put("bg_url", "");
		}
		if (user.getPersonalizedSign() != null) {
			param.put("sign", user.getPersonalizedSign());
		} else {
			param.put("sign", "");
		}

		// When present, the token is stored twice: in the temp store as login_token and in
		// SharedPreferencesManager under the service-token key.
		if (!response.isNull("token")) {
			String token = response.getString("token");
			param.put("login_token", new StringBuilder(String.valueOf(token))
					.toString());
			SharedPreferencesManager.getInstance().set(SharedPreferencesManager.KEY_SERVICE_TOKEN, token);
		}

		dataManager.saveTempData(param);
		dataManager.toPageActivityResult(LoginActivity.this,
				FragActivity.class.getName());
	}

	/**
	 * Resets every navigation and feature flag to its default in a single saveTempData call, e.g.
	 * all the "is…" flags become "false" and the size counters "0".
	 */
	private void initParams() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isAct", "false");
		param.put("golf_page", "");
		param.put("isInvit", "false");
		param.put("logSize", "0");
		param.put("indexSize", "0");
		param.put("actSize", "0");
		param.put("logUrl", "");
		param.put("isLog", "false");
		param.put("isChat", "false");
		param.put("isLogFeed", "false");
		param.put("isIndex", "false");
		param.put("isPk", "false");
		param.put("isTeam", "false");
		param.put("isHandicap", "false");
		param.put("isBag", "false");
		param.put("clickLogin", "false");
		dataManager.saveTempData(param);
	}

	@Override
	protected void isHiddenView() {
		super.isHiddenView();
	}

	@Override
	protected void isShowView() {
		super.isShowView();
	}

	private void initListener() {
		layout = (ResizeLayout) findViewById(R.id.login_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {

			}

			// Compares the layout bottom with device height minus 220 and sends message 4 or 5.
			// For example, with a height of 1920 the threshold is 1700: b=1920 sends 4, and b=1100
			// sends 5.
			@Override
			public void resetLayout(boolean changed, int l, int t, int r,
					int b) {
				int height = dataManager.getDeviceHeight(LoginActivity.this);
				Log.i("log", "height=" + height);
				int change;
				if (b > dataManager.getDeviceHeight(LoginActivity.this) - 220) {
					change = 4;
				} else {
					change = 5;
				}
				dataManager.sendMesage(mHandler, change);
			}

		});

		// Hides the soft keyboard on any touch-down. Returning false lets the layout still handle
		// the event.
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(LoginActivity.this);
					break;
				}
				return false;
			}
		});
	}

	// 读取登录信息
	private void readData() {
		String userName = dataManager.readTempData("mobile");
		String passWord = dataManager.readTempData("password");
		String check = dataManager.readTempData("check");
		// An empty "check" means nothing was ever saved, so auto-login is skipped.
		if (check.length() > 0) {
			loginSwd.setChecked(Boolean.parseBoolean(check));
			// Auto-login (message 2) needs isLogin="true" plus either the remember box checked or
			// the last login made by the third-party option.
			if (loginSwd.isChecked()
					|| dataManager.readTempData("login_option").equals(
							"login_with_weixin")) {
				String isLogin = dataManager.readTempData("isLogin");
				if (isLogin.equals("true")) {
					dataManager.sendMesage(mHandler, 2);
				}
			}
		}
		loginUsername.setText(userName);
		loginPassword.setText(passWord);
		// Puts the cursor at the end of each restored value.
		loginUsername.setSelection(userName.length());
		loginPassword.setSelection(passWord.length());
	}

	/**
	 * Opens FragActivity when the base class hands this activity a handler message.
	 */
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		dataManager.toPageActivityResult(LoginActivity.this,
				FragActivity.class.getName());
	}

	/** 保存登录信息 */
	private void saveLoginInfo() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("mobile", loginUsername.getText().toString());
		// new_password is always written, but password only when remember is checked. Unchecked,
		// any earlier "password" value stays as it was in the store.
		if (loginSwd.isChecked()) {
			param.put("password", loginPassword.getText().toString());
			param.put("new_password", loginPassword.getText().toString());
		} else {
			param.put("new_password", loginPassword.getText().toString());
		}
		param.put("check", new StringBuilder(String.valueOf(loginSwd
				.isChecked())).toString());
		dataManager.saveTempData(param);
	}

	private void clickLogin() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("clickLogin", "true");
		dataManager.saveTempData(param);
	}

	/** 保存登录密码 */
	private void savePassword(String passWord, boolean check) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("password", passWord);
		param.put("new_password", passWord);
		param.put("check", new StringBuilder(String.valueOf(check)).toString());
		dataManager.saveTempData(param);
	}

	/**
	 * Reloads the saved fields and then unchecks the box. A real state change fires the listener,
	 * which clears the stored password but not the field text, so the checkLogin call still sends
	 * the restored password.
	 */
	protected void refreshData(Intent data) {
		super.refreshData(data);
		readData();
		loginSwd.setChecked(false);
		checkLogin(false, null, null, null);
	}

	@Override
	protected void getData(Intent data) {
		super.getData(data);
		if (data != null) {
			String action = data.getAction();
			try {
				// The Intent's action string carries the whole JSON reply; its "result" goes to
				// getUserInfo as a third-party login using the tokens saved in execution.
				JSONObject json = new JSONObject(action);
				String result = json.getString("result");
				getUserInfo(result, access_token, openId, true, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue = false;

		switch (keyCode) {
		// Back closes the other activities through the application and returns false instead of
		// calling super; other keys go to the base class.
		case KeyEvent.KEYCODE_BACK:
			quitLogin();
			break;

		default:
			returnValue = super.onKeyDown(keyCode, event);
			break;
		}

		return returnValue;

	}

	private void quitLogin() {
		app.activityOtherFinish();
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		quitLogin();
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
		// Unbinds only if onCreate bound the service, then saves the current field contents so the
		// next readData sees them.
		if (isBind) {
			unbindService(app.getConn());
		}
		saveLoginInfo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the result to the social SDK handler registered for this request code, so
		// third-party authorisation can finish and reach execution.
		UMSsoHandler ssohandler = shareLogin.getmController().getConfig().getSsoHandler(requestCode) ;
        if(ssohandler != null){
        	ssohandler.authorizeCallBack(requestCode, resultCode, data);
        }
	}

	@Override
	public void execution(String access_token , String openId , String unionid) {
		this.access_token =access_token;
		this.unionid =unionid;
		this.openId=openId;
		checkLogin(true, access_token , openId, unionid);
	}

}
