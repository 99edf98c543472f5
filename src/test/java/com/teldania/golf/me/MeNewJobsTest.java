/*
 * Robolectric tests that drive the "me" tab reached through the newer login (JobSupport.loginV2)
 * with real clicks. Each test checks the result both on screen and in the member record the server
 * keeps, read through MeSupport.stored. The private helpers chain together: home logs in and waits
 * for the home tab, meTab switches to "me" and waits for the member data, and started or V1.next
 * pick up the page a click launched. sheet, find and pick work the dialogs, and file writes the
 * image files a camera or crop intent asked for. Each test gets a new mobile number from
 * newMobile, so members from different tests do not share a record.
 */
package com.teldania.golf.me;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.activity.PayActivity;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.photo.PhotoTakingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.index.fragment.MeTabFragment;
import com.teldania.golf.login.V1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.BookingRoutes;
import standin.server.MeRoutes;
import standin.server.StandInServer;

import static com.teldania.golf.login.V1.click;
import static com.teldania.golf.login.V1.type;
import static com.teldania.golf.me.MeSupport.newMobile;
import static com.teldania.golf.me.MeSupport.stored;
import static com.teldania.golf.me.MeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile and wallet jobs from the newer start: LoginActivity, the tab host's "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MeNewJobsTest {

	/**
	 * JUnit runs this before each test. Storage is marked mounted before JobSupport.server() and
	 * phone() are called, and the camera and crop steps below write their JPEGs to external file
	 * paths.
	 */
	@Before
	public void setUp() {
		// The phone has its storage mounted (the app keeps its pictures there).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		JobSupport.server();
		JobSupport.phone();
	}

	/** Registers a member (password golf1234), logs in through the newer start and opens the "me" tab. */
	private static MainTabActivity meTab(String mobile, String name) {
		// The password must match the one home passes to loginV2.
		JobSupport.register(mobile, "golf1234", name);
		// Going through home first means the home tab's requests have finished before the tab is
		// switched away, as the comment on home explains.
		MainTabActivity host = home(mobile);
		((FragmentTabHost) host.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		// This waits for three things: the "me" fragment is attached under its tag, the wallet
		// figure view exists, and that view holds text. Tests read textview_4 and its neighbours
		// right after this returns, so the member data must already be on screen.
		JobSupport.waitFor("the me tab", 10000, () -> host.getSupportFragmentManager().findFragmentByTag("me") instanceof MeTabFragment
				&& host.findViewById(R.id.textview_4) != null && !text(host, R.id.textview_4).isEmpty());
		return host;
	}

	/**
	 * Logs in through the newer start and waits until the home tab has loaded (the home tab's
	 * answers, if they come after the tab is left, would write into its released views).
	 */
	private static MainTabActivity home(String mobile) {
		MainTabActivity host = JobSupport.loginV2(mobile, "golf1234");
		android.support.v4.app.Fragment home = host.getSupportFragmentManager().findFragmentByTag("home");
		JobSupport.waitFor("the home tab", 10000, () -> {
			// The private field "listView" of the home fragment is read by reflection. It is null
			// until the fragment's view is built, which the null check on the next line covers.
			View tours = ReflectionHelpers.getField(home, "listView");
			android.widget.Adapter a = tours == null ? null : ReflectionHelpers.callInstanceMethod(tours, "getAdapter");
			// A loaded home tab is taken to mean an adapter with at least one row. Without that,
			// the wait keeps polling until its 10 s run out.
			return a != null && a.getCount() > 0;
		});
		return host;
	}

	/** The activity the host (or activity) started last, created and resumed. */
	private static <T extends Activity> T started(Activity from, Class<T> cls) {
		// peekNextStartedActivity does not take the start off the queue, but
		// getNextStartedActivity below does. A second call to started on the same activity
		// therefore sees the next start, not this one.
		JobSupport.waitFor(cls.getSimpleName(), 10000, () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		// Checking the class here makes a wrong page fail at this point instead of at a later cast
		// or view lookup.
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// The page is built from the very intent that was started, so its extras reach onCreate.
		// setup() takes it through create, start and resume.
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** A new member's "me" tab, then its member row: the newer profile page. */
	private static MeInfomationActivity profile(String mobile, String name) {
		MainTabActivity host = meTab(mobile, name);
		// On the "me" tab, linearlayout_3 is the member row that leads to the newer profile page.
		click(host, R.id.linearlayout_3);
		return started(host, MeInfomationActivity.class);
	}

	/** Taps item i of the action sheet shown last. */
	private static void sheet(int i) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The first ListView found depth-first in the dialog's decor view is taken as the sheet's
		// list.
		ListView list = find(d.getWindow().getDecorView(), ListView.class);
		// getView builds a fresh row and performClick fires the click listener set on that row
		// view. The ListView's own item listener is not called this way.
		list.getAdapter().getView(i, null, list).performClick();
	}

	/**
	 * The search is depth-first in pre-order: the view itself first, then each child in order. It
	 * returns the first match, or null when no view in the tree is of the class.
	 */
	@SuppressWarnings("unchecked")
	private static <V extends View> V find(View v, Class<V> cls) {
		if (cls.isInstance(v)) {
			return (V) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), cls);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Turns a picker of the dialog shown last to a value as a finger would, then confirms. */
	private static void pick(int[] pickerIds, int[] values) {
		Dialog d = ShadowDialog.getLatestDialog();
		for (int i = 0; i < pickerIds.length; i++) {
			NumberPicker p = (NumberPicker) d.findViewById(pickerIds[i]);
			// The private setValueInternal is called with true so that the picker's value-change
			// listener fires as it would for a finger scroll. The public setValue does not notify
			// listeners. pickerIds and values are paired by index.
			ReflectionHelpers.callInstanceMethod(p, "setValueInternal", ClassParameter.from(int.class, values[i]),
					ClassParameter.from(boolean.class, true));
		}
		// The dialog's own confirm button commits the turned values.
		d.findViewById(R.id.confirm).performClick();
	}

	private static void file(Uri uri) throws Exception {
		// The Uri's path is used as a file path, so this expects a file-style Uri such as the ones
		// the camera and crop intents carry.
		File f = new File(uri.getPath());
		f.getParentFile().mkdirs();
		// This writes a 300×300 JPEG at quality 90 where the camera app or crop tool would have
		// left its image. Robolectric only records started intents and runs no such app.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(f));
	}

	/** The newer "me" tab shows the wallet, orders, coupons and the member. */
	@Test
	public void profileHubShowsTheMember() {
		String mobile = newMobile();
		MainTabActivity host = meTab(mobile, "Quinn Quail");
		// A new member's wallet shows "0.00", and the two counts next to it show "0".
		assertEquals("0.00", text(host, R.id.textview_4));
		assertEquals("0", text(host, R.id.textview_5));
		assertEquals("0", text(host, R.id.textview_6));
		assertEquals("Quinn Quail", text(host, R.id.textview_1));
		// The invitation code on screen must match the one the server generated for this member.
		assertEquals("Invitation code: " + stored(mobile).getString("inviteCode"), text(host, R.id.textview_3));
	}

	/** A new avatar from the camera: taken, cropped, uploaded. */
	@Test
	public void changeAvatarWithTheCamera() throws Exception {
		String mobile = newMobile();
		MainTabActivity host = meTab(mobile, "Rae Rough");
		// The 280×280 picture URL is kept so the upload can be detected below as a change of this
		// value.
		String before = stored(mobile).getJSONObject("mainPicture").getString("url_280_280");
		click(host, R.id.imageview_1);
		// The first item of the action sheet is the camera choice, which opens
		// PhotoAgencyActivity.
		sheet(0);
		PhotoAgencyActivity agency = V1.next(host, PhotoAgencyActivity.class);
		PhotoTakingActivity taking = V1.next(agency, PhotoTakingActivity.class);
		ShadowActivity.IntentForResult camera = shadowOf(taking).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is written to EXTRA_OUTPUT before the result arrives, because RESULT_OK comes
		// with null data. The page has to read the file it named, not the returned intent.
		file((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(taking).receiveResult(camera.intent, Activity.RESULT_OK, null);
		V1.back(taking);
		// After the taking page returns, the agency page starts a crop intent. Its "output" extra
		// is where the cropped image must be written.
		ShadowActivity.IntentForResult crop = shadowOf(agency).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		file((Uri) crop.intent.getParcelableExtra("output"));
		shadowOf(agency).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		V1.back(agency);
		// The upload counts as done once the server's avatar URL differs from the one recorded
		// before.
		JobSupport.waitFor("the upload", 10000, () -> !before.equals(stored(mobile).getJSONObject("mainPicture").getString("url_280_280")));
	}

	/** Name, gender, birthday and occupation edited on the newer profile page; its QR page. */
	@Test
	public void editNameGenderBirthdayAndOccupation() {
		String mobile = newMobile();
		MeInfomationActivity info = profile(mobile, "Sid Sand");

		click(info, R.id.linearlayout_2);
		MeSingleFieldEditorActivity name = V1.next(info, MeSingleFieldEditorActivity.class);
		// The name editor reuses the me_signature field and opens holding the current name.
		assertEquals("Sid Sand", text(name, R.id.me_signature));
		type(name, R.id.me_signature, "Sid Sandtrap");
		// nhbtextview_3 saves the name. The server's username then changes, which the wait below
		// checks.
		click(name, R.id.nhbtextview_3);
		V1.back(name);
		JobSupport.waitFor("the name", 10000, () -> "Sid Sandtrap".equals(stored(mobile).getString("username")));

		click(info, R.id.linearlayout_3);
		// Index 1 of the gender picker is the female choice. The server stores "FEMALE" and the
		// row shows "Female".
		pick(new int[] { R.id.picker }, new int[] { 1 });
		JobSupport.waitFor("the gender", 10000, () -> "FEMALE".equals(stored(mobile).getString("gender"))
				&& "Female".equals(text(info, R.id.textview_2)));
		assertEquals("Female", text(info, R.id.textview_2));

		click(info, R.id.linearlayout_5);
		// Year 1988, month 2, day 29 is a leap day. The server keeps it as "1988-02-29 00:00:00"
		// and the row shows only the date part.
		pick(new int[] { R.id.year, R.id.month, R.id.day }, new int[] { 1988, 2, 29 });
		JobSupport.waitFor("the birthday", 10000, () -> "1988-02-29 00:00:00".equals(stored(mobile).getString("birthDate"))
				&& "1988-02-29".equals(text(info, R.id.textview_4)));
		assertEquals("1988-02-29", text(info, R.id.textview_4));

		// The private "occupations" field is filled from the server. This waits until it is
		// non-null before the occupation row is tapped, because the pick by index below relies on
		// it.
		JobSupport.waitFor("the occupations", 10000, () -> ReflectionHelpers.getField(info, "occupations") != null);
		click(info, R.id.linearlayout_6);
		pick(new int[] { R.id.picker }, new int[] { 2 });
		// Picker index 2 is matched with entry 2 of the server's OCCUPATIONS collection. This
		// relies on the picker listing occupations in the order the server stores them.
		JSONObject third = StandInServer.current().store().all(MeRoutes.OCCUPATIONS).get(2);
		JobSupport.waitFor("the occupation", 10000, () -> stored(mobile).getJSONObject("occupation") != null
				&& third.getString("title").equals(stored(mobile).getJSONObject("occupation").getString("title"))
				&& third.getString("title").equals(text(info, R.id.textview_5)));
		assertEquals(third.getString("title"), text(info, R.id.textview_5));

		click(info, R.id.linearlayout_7);
		QRCodeActivity qr = started(info, QRCodeActivity.class);
		// A QR page showing its code is judged by the er_wei_ma image having a drawable.
		assertNotNull(((android.widget.ImageView) qr.findViewById(R.id.er_wei_ma)).getDrawable());
	}

	/** A gender change keeps the member's name; the name editor still opens on it. */
	@Test
	public void genderChangeKeepsTheName() {
		String mobile = newMobile();
		MeInfomationActivity info = profile(mobile, "Tam Tee");
		click(info, R.id.linearlayout_3);
		pick(new int[] { R.id.picker }, new int[] { 1 });
		// The wait reads the logged-in user saved under KEY_LOGINER, not the server record. Its
		// gender must turn FEMALE before the name check runs.
		JobSupport.waitFor("the gender", 10000, () -> User.Gender.FEMALE == SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class).getGender());
		click(info, R.id.linearlayout_2);
		// Once the gender change has been written back, the saved user still holds the name the
		// editor opens with.
		assertEquals("Tam Tee", text(V1.next(info, MeSingleFieldEditorActivity.class), R.id.me_signature));
	}

	/** The invite row and the settings row: both open with what they show (the share link, the settings). */
	@Test
	public void inviteFriendsAndSettingsFromTheMenu() {
		String mobile = newMobile();
		MainTabActivity host = meTab(mobile, "Tia Tee");
		com.cybenia.teldania.widget.MenuList menu = (com.cybenia.teldania.widget.MenuList) host.findViewById(R.id.menulist);
		// Menu item 4 is the invite row and item 5, below, is the settings row.
		menu.getMenuListItemAt(4).performClick();
		MeInvitationActivity invite = started(host, MeInvitationActivity.class);
		assertEquals(stored(mobile).getString("inviteCode"), text(invite, R.id.invitation_code_top));
		menu.getMenuListItemAt(5).performClick();
		MeSettingActivity setting = started(host, MeSettingActivity.class);
		// Row 8 of the settings list shows "Not bound" for a new member, read from the row's
		// ImgAndContent content.
		assertEquals("Not bound", MeSupport.row(setting, R.id.xListView, 8));
	}

	/** From the settings row, the current password is checked, then the new one is set; a wrong current one stops it. */
	@Test
	public void changePassword() {
		String mobile = newMobile();
		MainTabActivity host = meTab(mobile, "Ida Iron");
		((com.cybenia.teldania.widget.MenuList) host.findViewById(R.id.menulist)).getMenuListItemAt(5).performClick();
		MeSettingActivity setting = started(host, MeSettingActivity.class);

		// Row 3 of the settings list asks for the current password in a dialog whose custom view
		// is an EditText.
		MeSupport.tap(setting, R.id.xListView, 3);
		((EditText) shadowOf(MeSupport.dialog()).getView()).setText("wrong-one");
		MeSupport.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MeSupport.confirm("The current password is not right");
		Intent started;
		// This drains every start the settings page has queued and asserts that none of them is
		// the update page. The queue is then empty for the correct try that follows.
		while ((started = shadowOf(setting).getNextStartedActivity()) != null) {
			assertFalse(MeUpdatePasswordActivity.class.getName().equals(started.getComponent().getClassName()));
		}

		MeSupport.tap(setting, R.id.xListView, 3);
		((EditText) shadowOf(MeSupport.dialog()).getView()).setText("golf1234");
		MeSupport.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// opened skips any other start and returns the update page's intent, which is then built
		// with its extras.
		Intent next = MeSupport.opened(setting, MeUpdatePasswordActivity.class);
		MeUpdatePasswordActivity change = Robolectric.buildActivity(MeUpdatePasswordActivity.class, next).setup().get();
		type(change, R.id.update_new_password, "newgolf99");
		// "newgolf98" does not match "newgolf99", so completing must show the mismatch dialog
		// instead of saving.
		type(change, R.id.update_confirm_password, "newgolf98");
		click(change, R.id.title_complete);
		MeSupport.confirm("The passwords do not match");
		type(change, R.id.update_confirm_password, "newgolf99");
		click(change, R.id.title_complete);
		JobSupport.waitFor("the change", 10000, change::isFinishing);

		assertEquals("newgolf99", stored(mobile).getString("password"));
		// Besides the server record, the new password is kept locally under the temp key
		// "new_password".
		assertEquals("newgolf99", com.teldania.golf.common.DataManager.getInstance(setting).readTempData("new_password"));
	}

	/** The wallet after a paid top-up, its bill log; a new top-up stays unpaid. */
	@Test
	public void walletBillsAndTopUp() {
		String mobile = newMobile();
		// register returns the member's JSON, whose token authorises the API call below.
		String t = JobSupport.register(mobile, "golf1234", "Uma Up").getString("token");
		int id = stored(mobile).getIntValue("id");
		// A RECHARGE payment of 50 is created through the API, as the app itself would send it.
		JobSupport.call("POST", "/pay/send", "number=1&amount=50&payChannel=ALIPAY&orderType=RECHARGE&payDesc=wallet&id=" + id, null, t);
		// The member's first payment record is marked paid on the server. After that the wallet is
		// expected to show 50.00.
		MeRoutes.paid(StandInServer.current().store().where(BookingRoutes.PAYMENTS, "userId", id).get(0).getIntValue("id"));
		// The login happens after the payment, so the "me" tab loads the new balance. meTab is not
		// used because it would register the member again.
		MainTabActivity host = home(mobile);
		((FragmentTabHost) host.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		JobSupport.waitFor("the wallet figure", 10000, () -> host.findViewById(R.id.textview_4) != null && "50.00".equals(text(host, R.id.textview_4)));

		click(host, R.id.linearlayout_1);
		MeWalletActivity wallet = started(host, MeWalletActivity.class);
		JobSupport.waitFor("the balance", 10000, () -> "50.00".equals(text(wallet, R.id.textview_1)));
		// The wallet page lists one entry, for the paid top-up.
		assertEquals(1, ((ListView) wallet.findViewById(R.id.listview)).getAdapter().getCount());
		click(wallet, R.id.textview_3);
		MeWalletBillListActivity bills = started(wallet, MeWalletBillListActivity.class);
		ListView rows = ((PullToRefreshListView) bills.findViewById(R.id.listview)).getRefreshableView();
		// The log needs more than one row, and row 1 (not row 0) must show "Top up".
		JobSupport.waitFor("the bill log", 10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1
				&& MeSupport.shows(rows.getAdapter().getView(1, null, rows), "Top up"));

		click(wallet, R.id.textview_2);
		MeWalletPayActivity pay = V1.next(wallet, MeWalletPayActivity.class);
		type(pay, R.id.edittext_1, "25.5");
		click(pay, R.id.button_1);
		PayActivity channel = V1.next(pay, PayActivity.class);
		((ViewGroup) channel.findViewById(R.id.linearlayout)).getChildAt(2).performClick();
		// The new top-up is the member's second payment record. It is read by index 1 once two
		// exist.
		JobSupport.waitFor("the top-up order", 10000, () -> StandInServer.current().store().where(BookingRoutes.PAYMENTS, "userId", id).size() == 2);
		JSONObject order = StandInServer.current().store().where(BookingRoutes.PAYMENTS, "userId", id).get(1);
		// The typed "25.5" reaches the server as the amount 25.5, compared within 0.001.
		assertEquals(25.5, order.getDoubleValue("amount"), 0.001);
		// The dialog text checked here is the payment's outcome shown on the channel page. The
		// page stays open and the order remains WAIT_PAY.
		JobSupport.waitFor("the payment's outcome", 10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& MeSupport.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付取消"));
		assertFalse(channel.isFinishing());
		assertEquals("WAIT_PAY", order.getString("status"));
	}

	/** A top-up of "00" is refused as a wrong amount; no payment is started. */
	@Test
	public void topUpOfZerosIsRefused() {
		MainTabActivity host = meTab(newMobile(), "Zoe Zero");
		click(host, R.id.linearlayout_1);
		MeWalletActivity wallet = started(host, MeWalletActivity.class);
		click(wallet, R.id.textview_2);
		MeWalletPayActivity pay = V1.next(wallet, MeWalletPayActivity.class);
		type(pay, R.id.edittext_1, "00");
		// Every start queued so far is drained, so the null check at the end sees only what the
		// tap on button_1 started.
		while (shadowOf(pay).getNextStartedActivity() != null) {
			// the pages started so far
		}
		click(pay, R.id.button_1);
		// The amount "00" is refused with this toast instead of opening a payment page.
		assertEquals("输入有误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	/** The avatar's camera page recreated (rotation) while the camera is open: no second camera, and the photo taken comes back. */
	@Test
	public void cameraPageRecreatedKeepsThePhoto() {
		// The page is built without an intent. setup() alone makes it start the camera for a
		// result.
		org.robolectric.android.controller.ActivityController<PhotoTakingActivity> page = Robolectric.buildActivity(PhotoTakingActivity.class).setup();
		ShadowActivity.IntentForResult camera = shadowOf(page.get()).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate destroys the activity and builds a new instance in its place, as a rotation
		// does.
		page.recreate();
		PhotoTakingActivity again = page.get();
		// The recreated page must not start the camera a second time.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		// The camera's result goes to the new instance under the original request code.
		shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		// The result's "data" extra equals the output Uri the first instance gave the camera, so
		// the Uri survived recreation.
		assertEquals(photo, shadowOf(again).getResultIntent().getParcelableExtra("data"));
	}
}
