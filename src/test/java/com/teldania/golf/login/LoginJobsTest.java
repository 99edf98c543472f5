/*
 * Runs the account jobs of the older start from the launcher screen against the server started in
 * setUp: registering with a region and details, logging in, a refused password, a remembered
 * login, resetting a password by SMS code, and changing the server address from a hidden dialog.
 * Screens are driven with V1's click, type, next and back. Results are checked in DataManager's
 * stored values and through direct server calls from JobSupport. newMobile is shared with
 * StartBranchesTest, so both draw mobiles from one counter.
 */
package com.teldania.golf.login;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.model.City;
import com.teldania.golf.near.CountryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.AccountRoutes;
import standin.server.StandInServer;

import static com.teldania.golf.login.V1.back;
import static com.teldania.golf.login.V1.click;
import static com.teldania.golf.login.V1.next;
import static com.teldania.golf.login.V1.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs of the older start, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	/**
	 * Clock-seeded so that mobiles differ between runs; each newMobile call increments it.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));

	@Before
	public void setUp() {
		// Every test needs the server and the phone set up before its first screen starts.
		JobSupport.server();
		JobSupport.phone();
	}

	static String newMobile() {
		// Eleven digits: the prefix, then the counter zero-padded to eight.
		return "139" + String.format("%08d", SEQ.incrementAndGet());
	}

	private static DataManager data() {
		return DataManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registerWithRegionCodeAndDetailsThenLandOnMainTabs() {
		String mobile = newMobile();
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(login, R.id.login_regist);
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.regist_mobile, mobile);
		// Tapping the region field opens the country picker.
		click(regist, R.id.content);
		CountryActivity countries = next(regist, CountryActivity.class);
		ListView list = (ListView) countries.findViewById(R.id.country_lvcountry);
		// More than three entries means the list has loaded from the server.
		JobSupport.waitFor("the countries", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		int hk = -1;
		// Scans every row, so the last "Hong Kong" row wins. If none matches, hk stays -1 and the
		// click below goes to position -1.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof City
					&& "Hong Kong".equals(((City) list.getAdapter().getItem(i)).getName())) {
				hk = i;
			}
		}
		list.performItemClick(null, hk, hk);
		// Going back returns the chosen region to the sign-up screen, which shows its name and
		// dialling code.
		back(countries);
		assertEquals("Hong Kong", ((TextView) regist.findViewById(R.id.area)).getText().toString());
		assertEquals("852", ((TextView) regist.findViewById(R.id.hao)).getText().toString());

		click(regist, R.id.regist_get_code);
		// The server records the code it sends for a mobile, so the test reads it instead of an
		// SMS.
		JobSupport.waitFor("the SMS code", 10000, () -> AccountRoutes.smsCode(mobile) != null);
		type(regist, R.id.regist_code, AccountRoutes.smsCode(mobile));
		((CheckBox) regist.findViewById(R.id.commit)).setChecked(true);
		// The box checked above must be set before sign-up can go on.
		click(regist, R.id.regist);
		RegistInfoActivity info = next(regist, RegistInfoActivity.class);
		type(info, R.id.info_truename, "Ada Birdie");
		type(info, R.id.info_password, "secret12");
		type(info, R.id.info_email, "ada@example.com");
		// The sex field reacts to a touch-down, not a click, so an ACTION_DOWN event is sent.
		info.findViewById(R.id.info_sex).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the choice dialog is the female entry.
		shadowOf(sex).clickOnItem(1);
		assertEquals("Female", ((TextView) info.findViewById(R.id.info_sex)).getText().toString());
		info.findViewById(R.id.info_birthday).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		// The DatePicker is found by walking the dialog's view tree. Its months count from zero,
		// so month 6 is shown as 07.
		for (View v : allViews(date.getWindow().getDecorView())) {
			if (v instanceof DatePicker) {
				((DatePicker) v).updateDate(1988, 6, 15);
			}
		}
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The date is written to the field only once the dialog closes.
		JobSupport.waitFor("the birthday", 2000, () -> !date.isShowing());
		assertEquals("1988-07-15", ((TextView) info.findViewById(R.id.info_birthday)).getText().toString());
		click(info, R.id.qr);
		back(info);
		back(regist);
		// The launcher moves on to the main tabs after the sign-up screens close.
		FragActivity tabs = JobSupport.mainTabs(login);

		assertNotNull(tabs);
		assertEquals("true", data().readTempData("isLogin"));
		assertEquals("Ada Birdie", data().readTempData("username"));
		// Stored sex is the upper-case enum form, not the label shown.
		assertEquals("FEMALE", data().readTempData("gender"));
		assertEquals("1988-07-15", data().readTempData("birthDate"));
		// A direct server login proves that the region and email reached the account.
		JSONObject me = JobSupport.login(mobile, "secret12");
		assertEquals("Hong Kong", me.getJSONObject("regArea").getString("name"));
		assertEquals("ada@example.com", me.getString("email"));
	}

	@Test
	public void logInWithMobileAndPassword() {
		String mobile = newMobile();
		JobSupport.register(mobile, "golf1234", "Ben Eagle");
		FragActivity tabs = JobSupport.loginV1(mobile, "golf1234");
		assertNotNull(tabs);
		assertEquals("Ben Eagle", data().readTempData("username"));
		assertEquals("true", data().readTempData("isLogin"));
		// A non-empty token shows that the login reply was stored.
		assertFalse(data().readTempData("login_token").isEmpty());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() {
		String mobile = newMobile();
		JobSupport.register(mobile, "golf1234", "Cal Par");
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, "wrong-one");
		click(login, R.id.login);
		// The server's refusal is shown as the c_411 text in a dialog.
		assertEquals(login.getString(R.string.c_411), V1.dialogText());
		assertFalse(login.isFinishing());
		assertFalse(V1.started(login, FragActivity.class));
		// Compared with assertNotEquals because the key may never have been written.
		assertNotEquals("true", data().readTempData("isLogin"));
	}

	@Test
	public void rememberedLoginLogsInByItselfOnTheNextStart() {
		String mobile = newMobile();
		JobSupport.register(mobile, "golf1234", "Dee Bogey");
		JobSupport.loginV1(mobile, "golf1234", true);

		// A second launcher is started with the same stored data. It fills in the mobile and goes
		// on to the tabs without any typing.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(mobile, ((EditText) again.findViewById(R.id.login_username)).getText().toString());
		FragActivity tabs = JobSupport.mainTabs(again);
		assertNotNull(tabs);
	}

	@Test
	public void resetForgottenPasswordWithSmsCodeThenLogInWithTheNewOne() {
		String mobile = newMobile();
		JobSupport.register(mobile, "golf1234", "Eve Albatross");
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(login, R.id.login_forget);
		ForgetActivity forget = next(login, ForgetActivity.class);
		type(forget, R.id.regist_mobile, mobile);
		click(forget, R.id.forget_get_code);
		JobSupport.waitFor("the SMS code", 10000, () -> AccountRoutes.smsCode(mobile) != null);
		type(forget, R.id.forget_code, AccountRoutes.smsCode(mobile));
		// Once the code is accepted, the new-password screen opens.
		click(forget, R.id.forget);
		ForgetPasswordActivity reset = next(forget, ForgetPasswordActivity.class);
		type(reset, R.id.forget_new_password, "newpass99");
		type(reset, R.id.forget_confrim_password, "newpass99");
		click(reset, R.id.title_complete);
		back(reset);
		back(forget);
		FragActivity tabs = JobSupport.mainTabs(login);
		assertNotNull(tabs);
		assertEquals("Eve Albatross", data().readTempData("username"));
		// The old password is replaced: logging in with the new one works.
		assertNotNull(JobSupport.login(mobile, "newpass99"));
		// The SMS countdown ticks on for 45 s after the screen closes; its ticks would reach the next tests.
		((TimeThread) ReflectionHelpers.getField(forget, "thread")).stop();
	}

	@Test
	public void hiddenLongPressDialogChangesTheServerAddress() throws Exception {
		String mobile = newMobile();
		JobSupport.register(mobile, "golf1234", "Fay Hook");
		StandInServer s = StandInServer.current();
		// The double-brace map is an anonymous HashMap subclass. It sets an address other than the
		// test server's, so the dialog can be checked for showing the stored value.
		data().saveTempData(new HashMap<String, String>() {{
			put("ip_url", "http://127.0.0.1:1/app/ws");
		}});
		MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A long press on the head image is the only way into the address dialog.
		login.findViewById(R.id.head_image).performLongClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText ip = null, web = null;
		// The first EditText in tree order is the request address and the second is the socket
		// address. Any further ones are ignored.
		for (View v : allViews(d.getWindow().getDecorView())) {
			if (v instanceof EditText) {
				if (ip == null) {
					ip = (EditText) v;
				} else if (web == null) {
					web = (EditText) v;
				}
			}
		}
		assertEquals("http://127.0.0.1:1/app/ws", ip.getText().toString());
		ip.setText(s.base() + "/app/ws");
		// The socket address has no scheme, only host, port and path.
		web.setText("127.0.0.1:" + s.port() + "/app/ws/websocket");
		// Confirming saves both fields under ip_url and web_url.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("the dialog's answer", 2000, () -> !d.isShowing());
		assertEquals(s.base() + "/app/ws", data().readTempData("ip_url"));
		assertEquals("127.0.0.1:" + s.port() + "/app/ws/websocket", data().readTempData("web_url"));

		// The login succeeds only if the requests now go to the test server's address.
		type(login, R.id.login_username, mobile);
		type(login, R.id.login_password, "golf1234");
		click(login, R.id.login);
		assertNotNull(JobSupport.mainTabs(login));
	}

	/**
	 * Pre-order: the root comes first, then each child's subtree in child order.
	 */
	private static List<View> allViews(View v) {
		List<View> out = new ArrayList<>();
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
