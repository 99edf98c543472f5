package com.teldania.golf.login;

import android.content.Intent;
import android.widget.CheckBox;

import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.log.msg.LogActivity;
import com.teldania.golf.score.MyScoreEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

import static com.teldania.golf.login.V1.click;
import static com.teldania.golf.login.V1.next;
import static com.teldania.golf.login.V1.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The branches the older start rests on: notification starts, refused sign-ups, the server address. */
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

	/** A push notification opens the launcher with "notif,<refId>,<type>"; after the automatic login the main tabs open that page. */
	@Test
	public void notificationStartOpensTheFeedOrTheScoreAfterLogin() {
		String mobile = LoginJobsTest.newMobile();
		JobSupport.register(mobile, "golf1234", "Kim Chip");
		JobSupport.loginV1(mobile, "golf1234", true);

		MainActivity feed = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("notif,41,dynamic")).setup().get();
		FragActivity tabs = JobSupport.mainTabs(feed);
		Intent opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals(LogActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("false", data().readTempData("toDynamic"));

		MainActivity score = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("notif,77,score")).setup().get();
		tabs = JobSupport.mainTabs(score);
		opened = shadowOf(tabs).getNextStartedActivity();
		assertEquals(MyScoreEditActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("77", opened.getAction());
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
}
