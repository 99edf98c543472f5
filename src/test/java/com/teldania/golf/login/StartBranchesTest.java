package com.teldania.golf.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.OldHomeAndPushJobsTest;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.score.MyScoreEditActivity;
import com.teldania.golf.social.Feed;
import com.teldania.golf.version.DialogVersion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;

import standin.server.AccountRoutes;
import standin.server.MeRoutes;
import standin.server.StandInServer;

import static com.teldania.golf.login.V1.click;
import static com.teldania.golf.login.V1.next;
import static com.teldania.golf.login.V1.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The branches the older start rests on: notification starts, refused sign-ups, the server address, the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartBranchesTest {

	@Before
	public void setUp() {
		JobSupport.server();
		JobSupport.phone();
	}

	private static DataManager data() {
		return DataManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * With the app in the background, a friend's post and a round the friend uploads with me in it
	 * come as notifications; each one's start (the launcher with "notif,<refId>,<type>") logs in by
	 * itself and opens the feed with the post, then the round.
	 */
	@Test
	public void notificationStartOpensTheFeedOrTheScoreAfterLogin() {
		String mobile = LoginJobsTest.newMobile();
		JSONObject kim = JobSupport.register(mobile, "golf1234", "Kim Chip");
		JSONObject lou = JobSupport.register(LoginJobsTest.newMobile(), "golf1234", "Lou Shank");
		Feed.befriend(lou, kim);
		OldHomeAndPushJobsTest.backService();
		JobSupport.loginV1(mobile, "golf1234", true);
		JobSupport.waitFor("the push socket", 10000, () -> JobSupport.server().push().connected(kim.getIntValue("id")));

		int post = Feed.post(lou, "Eagle on the 9th");
		MainActivity feed = Robolectric.buildActivity(MainActivity.class, notified("notif," + post + ",dynamic")).setup().get();
		Intent opened = shadowOf(JobSupport.mainTabs(feed)).getNextStartedActivity();
		assertEquals(LogActivity.class.getName(), opened.getComponent().getClassName());
		LogActivity log = Robolectric.buildActivity(LogActivity.class, opened).setup().get();
		JobSupport.waitFor("the post in the feed", 10000, () -> log.findViewById(R.id.xListView) != null
				&& Feed.rowOf((ListView) log.findViewById(R.id.xListView), R.id.tv_description, "Eagle on the 9th") >= 0);

		int round = Feed.ok(JobSupport.call("POST", "/achievement/upload", "course.id=1&roundDate=2024-05-01"
				+ "&achievementGolfPlayers[0].player.user.id=" + lou.getString("id")
				+ "&achievementGolfPlayers[1].player.user.id=" + kim.getString("id"), null, lou.getString("token"))).getJSONObject("result").getIntValue("id");
		MainActivity score = Robolectric.buildActivity(MainActivity.class, notified("notif," + round + ",score")).setup().get();
		opened = shadowOf(JobSupport.mainTabs(score)).getNextStartedActivity();
		assertEquals(MyScoreEditActivity.class.getName(), opened.getComponent().getClassName());
		MyScoreEditActivity card = Robolectric.buildActivity(MyScoreEditActivity.class, opened).setup().get();
		JobSupport.waitFor("the round", 10000, () -> "Lakeside Golf Club".equals(((TextView) card.findViewById(R.id.tv_crout)).getText().toString()));
	}

	/** Waits for the app's notification whose start has this action; returns that start. */
	private static Intent notified(String action) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		JobSupport.waitFor("the notification " + action, 10000, () -> shadowOf(nm).getNotification(0) != null
				&& action.equals(shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getAction()));
		return shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
	}

	/** A mobile that is taken gets the "already registered" answer and no SMS code; a wrong code does not get past step one. */
	@Test
	public void signUpRefusesATakenMobileAndAWrongCode() {
		String taken = LoginJobsTest.newMobile();
		JobSupport.register(taken, "golf1234", "Lou Shank");
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(login, R.id.login_regist);
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.regist_mobile, taken);
		click(regist, R.id.regist_get_code);
		assertEquals(regist.getString(R.string.ready_regist), V1.dialogText());
		assertNull(AccountRoutes.smsCode(taken));
		V1.confirmDialog();

		String fresh = LoginJobsTest.newMobile();
		type(regist, R.id.regist_mobile, fresh);
		click(regist, R.id.regist_get_code);
		JobSupport.waitFor("the SMS code", 10000, () -> AccountRoutes.smsCode(fresh) != null);
		String wrong = AccountRoutes.smsCode(fresh).equals("000000") ? "111111" : "000000";
		type(regist, R.id.regist_code, wrong);
		((CheckBox) regist.findViewById(R.id.commit)).setChecked(true);
		click(regist, R.id.regist);
		assertEquals(regist.getString(R.string.get_code_error), V1.dialogText());
		assertFalse(V1.started(regist, RegistInfoActivity.class));
	}

	/** A device that gives no phone id (a tablet) still logs in; the login sends an empty UDID. */
	@Test
	public void deviceWithoutPhoneIdStillLogsIn() {
		String mobile = LoginJobsTest.newMobile();
		JobSupport.register(mobile, "golf1234", "Mia Slice");
		shadowOf((android.telephony.TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setDeviceId(null);
		assertEquals("", data().getPhoneDeviceId());
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, "golf1234");
		click(login, R.id.login);
		JobSupport.mainTabs(login);
		assertEquals("Mia Slice", data().readTempData("username"));
	}

	/** Web pages and user pictures follow the server address set in the app, like the requests. */
	@Test
	public void webPagesAndPicturesFollowTheServerAddressSetting() {
		StandInServer s = StandInServer.current();
		assertEquals(s.base(), data().getWebIp());
		assertEquals(s.base() + "/app//web/pics/user-main-picture/", data().getImageUrl());
		HashMap<String, String> other = new HashMap<String, String>();
		other.put("ip_url", "http://10.1.2.3:9090/app/ws");
		data().saveTempData(other);
		assertEquals("http://10.1.2.3:9090", data().getWebIp());
	}

	/** The server offers 1.1.0 to the app's 1.0; confirming downloads the package and hands it to the installer. */
	@Test
	public void updateCheckOffersANewerVersionAndInstallsIt() {
		StandInServer.current().store().add(MeRoutes.VERSIONS, new JSONObject().fluentPut("versionString", "1.1.0")
				.fluentPut("description", "Golf-ball red packets.").fluentPut("filePath", "").fluentPut("realFilePath", "/app/web/apk/golf-1.1.0.apk"));
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobSupport.waitFor("the version dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() instanceof DialogVersion);
		assertEquals("版本 1.0 >>> 1.1.0", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		V1.confirmDialog();
		JobSupport.waitFor("the installer", 10000, () -> shadowOf(start).peekNextStartedActivity() != null);
		assertEquals(start.getString(R.string.load_apk) + "1.1.0", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		Intent install = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	/** The server's newest version is the app's own: nothing is offered and the login goes on. */
	@Test
	public void updateCheckWithTheSameVersionGoesOnToLogin() {
		String mobile = LoginJobsTest.newMobile();
		JobSupport.register(mobile, "golf1234", "Ned Niblick");
		JobSupport.loginV1(mobile, "golf1234");
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogVersion));
	}

	/** The server cannot be reached: the check says so and the login screen stays. */
	@Test
	public void updateCheckErrorStaysOnTheLoginScreen() {
		HashMap<String, String> down = new HashMap<String, String>();
		down.put("ip_url", "http://127.0.0.1:1/app/ws");
		data().saveTempData(down);
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		JobSupport.waitFor("the error toast", 10000, () -> login.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(login.findViewById(R.id.login).isShown());
	}
}
