package com.teldania.golf.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.User;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.login.Callback;
import com.teldania.golf.login.fragment.OfficalLoginFragment;
import com.teldania.golf.login.fragment.WeiXinLoginFragment;
import com.teldania.golf.login.restservice.LoginRestService;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

import retrofit.CallBackExtension;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Login screen of the newer generation. It holds the WeChat fragment and the mobile and password
 * fragment, each of which swaps to the other; both log in through loginImmediately. A successful
 * login stores the user and the token and opens the tab host.
 */
public class LoginActivity extends BaseFragmentActivity {

	protected OfficalLoginFragment officalLoginFragment;
	protected WeiXinLoginFragment weiXinLoginFragment;
	protected LoginRestService loginRestService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_login);
		loginRestService = RestServiceBuilder.build(this, LoginRestService.class);

		officalLoginFragment = new OfficalLoginFragment();
		weiXinLoginFragment = new WeiXinLoginFragment();
		// The support library refuses a target cycle, so only the WeChat fragment gets its pair as
		// target; the official fragment reaches the WeChat one through getWeiXinLoginFragment.
		weiXinLoginFragment.setTargetFragment(officalLoginFragment, 0);
		// The WeChat fragment shows first and hands over to the official one when WeChat is not
		// installed.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.login_container, officalLoginFragment)
				.add(R.id.login_container, weiXinLoginFragment)
				.hide(officalLoginFragment)
				.commit();
	}

	public Fragment getWeiXinLoginFragment() {
		return weiXinLoginFragment;
	}

	/**
	 * Logs in with params in the order of LoginRestService.login: login_option, u, p, accessToken,
	 * unionid, openId, UDID, latitude, longitude, verify_code. callback.before sees the reply first
	 * and returning true leaves it to the fragment; callback.after runs on success and failure
	 * alike, and returning true keeps this screen open.
	 */
	public void loginImmediately(String[] params, final Callback callback) {
		loginRestService.login(params[0], params[1], params[2], params[3], params[4], params[5],
				params[6], params[7], params[8], params[9], null, getPackageName(),
				new CallBackExtension<RestServiceResponser<User>>() {
					private String token;

					@Override
					public void success(RestServiceResponser<User> responser, Response response) {
						for (Header header : response.getHeaders()) {
							if ("HEADER_SECURITY_TOKEN".equals(header.getName())) {
								token = header.getValue();
							}
						}
						super.success(responser, response);
					}

					@Override
					public void callback(RestServiceResponser<User> responser) {
						if (callback.before(responser)) {
							return;
						}
						boolean failed = Quicker.lookingForSomethingHappened(responser, getActivity());
						if (!failed) {
							saveLoginer(responser.getResult(), token);
						}
						if (callback.after(responser) || failed) {
							return;
						}
						startActivity(new Intent(getActivity(), MainTabActivity.class).putExtras(new Bundle()));
						finish();
					}
				});
	}

	/**
	 * The newer screens read the user from KEY_LOGINER and send KEY_SERVICE_TOKEN; the older screens
	 * the newer tabs still open read the same user and token from the temp data.
	 */
	protected void saveLoginer(User user, String token) {
		SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
		spm.set(SharedPreferencesManager.KEY_LOGINER, user);
		spm.set(SharedPreferencesManager.KEY_SERVICE_TOKEN, token);
		spm.set(SharedPreferencesManager.KEY_MARK_LOGIN, true);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", String.valueOf(user.getId()));
		param.put("username", StringUtils.defaultString(user.getUsername()));
		param.put("realName", StringUtils.defaultString(user.getRealName()));
		param.put("mobile", StringUtils.defaultString(user.getMobile()));
		param.put("gender", user.getGender() == null ? "" : user.getGender().name());
		param.put("birthDate", StringUtils.defaultString(user.getBirthDate()).split(" ")[0]);
		param.put("invitCode", StringUtils.defaultString(user.getInviteCode()));
		param.put("sign", StringUtils.defaultString(user.getPersonalizedSign()));
		param.put("url", user.getMainPicture() == null ? "" : StringUtils.defaultString(user.getMainPicture().getUrl_280_280()));
		param.put("bg_url", user.getFeedBgPicture() == null ? "" : StringUtils.defaultString(user.getFeedBgPicture().getUrl_280_280()));
		param.put("token", StringUtils.defaultString(token));
		param.put("login_token", StringUtils.defaultString(token));
		param.put("isLogin", "true");
		dataManager.saveTempData(param);
	}
}
