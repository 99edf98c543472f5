/*
 * Robolectric tests that walk the login, sign-up and password-reset screens one activity at a
 * time: each screen is built from the intent the previous one started, its views are filled in and
 * clicked, and its result is handed back up the chain with NewStart.result. The outcome is then
 * checked in three places: SharedPreferencesManager, DataManager's temp data, and the records in
 * JobSupport.server().store(). Every test runs after NewStart.fresh() and shares only the
 * preferences manager fetched in setUp. The last four tests check single rules: one submit per
 * Enter key, refused logins, remembered passwords and which numbers get SMS codes.
 */
package com.teldania.golf.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.WeiXinAuthenticator;
import com.cybenia.teldania.common.model.User;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.NewStart;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.login.fragment.OfficalLoginFragment;
import com.teldania.golf.login.fragment.WeiXinLoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.server.AccountRoutes;
import standin.server.Users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The newer generation's login, sign-up and password reset, from login.activity.LoginActivity
 * (its launcher entry) to the tab host, against the stand-in server; then the login rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLoginJobsTest {

	private SharedPreferencesManager spm;

	@Before
	public void setUp() {
		NewStart.fresh();
		// Fetched after NewStart.fresh() so every assertion reads the preferences as they stand
		// for this test.
		spm = SharedPreferencesManager.getInstance();
	}

	@Test
	public void officialLoginOpensTheTabHostAndStoresTheUser() {
		// The returned record's "id" is the server's user id, which the local user, the session
		// and the temp data must all match.
		JSONObject anna = JobSupport.register("13900004001", "golf123", "Anna");
		MainTabActivity tabs = JobSupport.loginV2("13900004001", "golf123");

		User loginer = spm.get(SharedPreferencesManager.KEY_LOGINER, User.class);
		assertEquals(anna.getIntValue("id"), loginer.getId());
		assertEquals("Anna", loginer.getUsername());
		String token = spm.get(SharedPreferencesManager.KEY_SERVICE_TOKEN);
		// The token saved on the phone must resolve, through the server's sessions, to the same
		// user id, which proves the session came from this login.
		assertEquals(anna.getIntValue("id"), Users.byToken(JobSupport.server().store(), token).getIntValue("id"));
		DataManager dm = DataManager.getInstance(RuntimeEnvironment.getApplication());
		// DataManager keeps the id as text, so the integer id is converted before comparing.
		assertEquals(String.valueOf(anna.getIntValue("id")), dm.readTempData("id"));
		assertEquals(token, dm.readTempData("token"));
		assertEquals("Anna", dm.readTempData("username"));
		assertEquals("13900004001", spm.get("KEY_LOGINER_USERNAME"));
		assertEquals("home", ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void weChatStandInReportsNothingAndNoLoginIsSent() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		OfficalLoginFragment official = NewStart.fragment(login, OfficalLoginFragment.class);
		WeiXinLoginFragment weixin = NewStart.fragment(login, WeiXinLoginFragment.class);
		assertTrue("without WeChat the WeChat page hands over", weixin.isHidden());
		assertFalse(official.isHidden());
		int sessions = JobSupport.server().store().all(Users.SESSIONS).size();

		official.getView().findViewById(R.id.button_2).performClick();
		// The toast comes first; the fragment swap back to the official form may come later, hence
		// the separate wait.
		JobSupport.waitFor("the swap back", 2000, () -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
		JobSupport.waitFor("official again", 2000, () -> weixin.isHidden() && !official.isHidden());
		// The toast is cleared so the assertion two lines down can only see a toast raised by the
		// WeChat page's own click.
		ShadowToast.reset();
		weixin.getView().findViewById(R.id.relativelayout_1).performClick();
		assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());

		assertEquals(sessions, JobSupport.server().store().all(Users.SESSIONS).size());
		// No activity was started by either click.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void weChatLoginBindsANewMobile() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WeiXinLoginFragment weixin = NewStart.fragment(login, WeiXinLoginFragment.class);
		weixin.getView().findViewById(R.id.relativelayout_1).performClick();
		// What a WeChat client would report after sign-in (the stand-in SDK never does).
		Field listener = WeiXinAuthenticator.class.getDeclaredField("onWeiXinAuthenticationListener");
		// getDeclaredField plus setAccessible lets the test read both fields whatever their
		// access; onSuccess then receives access token, openId and unionId in that order, matching
		// the values checked at the end.
		listener.setAccessible(true);
		Field authenticator = WeiXinLoginFragment.class.getDeclaredField("authenticator");
		authenticator.setAccessible(true);
		((WeiXinAuthenticator.OnWeiXinAuthenticationListener) listener.get(authenticator.get(weixin)))
				.onSuccess("wx-access-1", "wx-open-1", "wx-union-1");

		// The bind screen must receive the access token passed to onSuccess.
		Intent toBind = NewStart.started(login, "UserBindActivity after code 408");
		assertEquals(UserBindActivity.class.getName(), toBind.getComponent().getClassName());
		assertEquals("wx-access-1", toBind.getStringExtra("accessToken"));
		UserBindActivity userBind = Robolectric.buildActivity(UserBindActivity.class, toBind).setup().get();
		((EditText) userBind.findViewById(R.id.regist_mobile)).setText("13900004003");
		userBind.findViewById(R.id.nexts).performClick();
		Intent toConfirm = NewStart.started(userBind, "BindActivity");
		// The number has never been registered, so the confirm screen is told isRegistered=false
		// (the default of true would make a wrong extra fail the check).
		assertFalse(toConfirm.getBooleanExtra("isRegistered", true));
		BindActivity bind = Robolectric.buildActivity(BindActivity.class, toConfirm).setup().get();
		((EditText) bind.findViewById(R.id.password)).setText(AccountRoutes.smsCode("13900004003"));
		// The SMS code the server issued for the number was typed into the field with id password
		// before this click.
		bind.findViewById(R.id.confirm_bing).performClick();
		// Results go back innermost first, bind to user-bind and then user-bind to login, the same
		// order the platform would unwind the stack.
		NewStart.result(userBind, toConfirm, bind);
		NewStart.result(login, toBind, userBind);

		// Only after both results have arrived is the login screen expected to lead on to the tab
		// host.
		NewStart.tabs(login);
		User loginer = spm.get(SharedPreferencesManager.KEY_LOGINER, User.class);
		// Looked up by the logged-in user's id, so the check covers the account the phone actually
		// ended up in.
		JSONObject stored = JobSupport.server().store().get(Users.USERS, loginer.getId());
		assertEquals("13900004003", stored.getString("mobile"));
		assertEquals("wx-union-1", stored.getString("unionid"));
		assertEquals("wx-open-1", stored.getString("openId"));
	}

	@Test
	public void registerThenLoggedInAutomatically() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		NewStart.fragment(login, OfficalLoginFragment.class).getView().findViewById(R.id.textview_1).performClick();
		Intent toRegist = NewStart.started(login, "RegistActivity");
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, toRegist).setup().get();
		((EditText) regist.findViewById(R.id.regist_mobile)).setText("13900004004");
		regist.findViewById(R.id.forget_get_code).performClick();
		// The code request is answered asynchronously, so the test waits until the server holds a
		// code for this number.
		JobSupport.waitFor("an SMS code", 10000, () -> AccountRoutes.smsCode("13900004004") != null);
		((EditText) regist.findViewById(R.id.forget_code)).setText(AccountRoutes.smsCode("13900004004"));
		regist.findViewById(R.id.forget).performClick();
		Intent toInfo = NewStart.started(regist, "RegistInfoActivity");
		// The extra "u" carries the verified mobile to the profile screen.
		assertEquals("13900004004", toInfo.getStringExtra("u"));
		RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class, toInfo).setup().get();
		((EditText) info.findViewById(R.id.info_truename)).setText("Bruno");
		((EditText) info.findViewById(R.id.info_password)).setText("pass456");
		info.findViewById(R.id.qr).performClick();
		// As in the WeChat test, info's result goes to regist before regist's result goes to
		// login.
		NewStart.result(regist, toInfo, info);
		NewStart.result(login, toRegist, regist);

		NewStart.tabs(login);
		User loginer = spm.get(SharedPreferencesManager.KEY_LOGINER, User.class);
		assertEquals("Bruno", loginer.getUsername());
		assertEquals("13900004004", loginer.getMobile());
	}

	@Test
	public void resetPasswordThenLoggedInWithTheNewOne() {
		JobSupport.register("13900004005", "old789", "Chen");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		NewStart.fragment(login, OfficalLoginFragment.class).getView().findViewById(R.id.textview_2).performClick();
		Intent toForget = NewStart.started(login, "ForgetActivity");
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, toForget).setup().get();
		((EditText) forget.findViewById(R.id.regist_mobile)).setText("13900004005");
		forget.findViewById(R.id.forget_get_code).performClick();
		JobSupport.waitFor("an SMS code", 10000, () -> AccountRoutes.smsCode("13900004005") != null);
		((EditText) forget.findViewById(R.id.forget_code)).setText(AccountRoutes.smsCode("13900004005"));
		forget.findViewById(R.id.forget).performClick();
		Intent toNew = NewStart.started(forget, "ForgetPasswordActivity");
		ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, toNew).setup().get();
		((EditText) reset.findViewById(R.id.forget_new_password)).setText("new789");
		((EditText) reset.findViewById(R.id.forget_confrim_password)).setText("new789");
		reset.findViewById(R.id.title_complete).performClick();
		NewStart.result(forget, toNew, reset);
		NewStart.result(login, toForget, forget);

		NewStart.tabs(login);
		// The server record for the number now holds the new password.
		assertEquals("new789", JobSupport.server().store().one(Users.USERS, "mobile", "13900004005").getString("password"));
		// The remember-password checkbox is never ticked in this test, so no password is kept in
		// the preferences.
		assertNull("not kept without remember-password", spm.get("KEY_LOGINER_PASSWORD"));
	}

	/** One Enter on the keyboard submits the recovery once: one reset screen. */
	@Test
	public void enterSubmitsTheRecoveryOnce() {
		JobSupport.register("13900004008", "old789", "Finn");
		// Built with no intent, since only the recovery screen's own key handling is under test.
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.regist_mobile)).setText("13900004008");
		forget.findViewById(R.id.forget_get_code).performClick();
		JobSupport.waitFor("an SMS code", 10000, () -> AccountRoutes.smsCode("13900004008") != null);
		((EditText) forget.findViewById(R.id.forget_code)).setText(AccountRoutes.smsCode("13900004008"));
		// Down and up together make one Enter press.
		forget.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		forget.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Takes the one expected start off the queue.
		NewStart.started(forget, "ForgetPasswordActivity");
		// Waiting until no dialog is still showing gives any second submission time to answer
		// before the queue is checked again.
		JobSupport.waitFor("every check answered", 10000, () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// A second reset screen would show up here as another started activity.
		assertNull(shadowOf(forget).getNextStartedActivity());
	}

	/** A refused login keeps the screen open with the server's reason; remember-password fills the form next time. */
	@Test
	public void loginRefusalAndRememberedPassword() {
		JobSupport.register("13900004006", "right1", "Dora");
		// A fresh LoginActivity with the remember-password box ticked below.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View form = NewStart.fragment(login, OfficalLoginFragment.class).getView();
		((EditText) form.findViewById(R.id.edittext_1)).setText("13900004006");
		((EditText) form.findViewById(R.id.edittext_2)).setText("wrong1");
		((CheckBox) form.findViewById(R.id.checkbox_1)).setChecked(true);
		Button button = (Button) form.findViewById(R.id.button_1);
		button.performClick();
		// The button is enabled again once the refused request has answered, which is the cue to
		// check the toast.
		JobSupport.waitFor("the refusal", 10000, () -> button.isEnabled());
		assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refusal leaves the login screen open.
		assertFalse(login.isFinishing());

		((EditText) form.findViewById(R.id.edittext_2)).setText("right1");
		button.performClick();
		NewStart.tabs(login);
		// A second LoginActivity built after a successful login with the box ticked must find the
		// number and password already filled in.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View form2 = NewStart.fragment(again, OfficalLoginFragment.class).getView();
		assertEquals("13900004006", ((EditText) form2.findViewById(R.id.edittext_1)).getText().toString());
		assertEquals("right1", ((EditText) form2.findViewById(R.id.edittext_2)).getText().toString());
	}

	/** Registration wants a free number, password recovery a known one; neither sends a code otherwise. */
	@Test
	public void codesOnlyForTheRightNumbers() {
		JobSupport.register("13900004007", "pw1234", "Emil");
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.regist_mobile)).setText("13900004007");
		// SMS records are counted before both requests; the count at the end must be unchanged.
		int codes = JobSupport.server().store().all(AccountRoutes.SMS).size();
		regist.findViewById(R.id.forget_get_code).performClick();
		// The number was registered just above, so registration refuses it.
		JobSupport.waitFor("the refusal", 10000, () -> "This mobile number is already registered. Log in?".equals(ShadowToast.getTextOfLatestToast()));

		ShadowToast.reset();
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		((EditText) forget.findViewById(R.id.regist_mobile)).setText("13900004070");
		// This number was never registered, so recovery refuses it.
		forget.findViewById(R.id.forget_get_code).performClick();
		JobSupport.waitFor("the refusal", 10000, () -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(codes, JobSupport.server().store().all(AccountRoutes.SMS).size());
	}
}
