package com.teldania.golf.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.FragmentTabHost;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.barcode.core.CaptureActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.MeActivity;
import com.teldania.golf.index.advertising.AdvWebActivity;
import com.teldania.golf.invitation.InvitationSingleMemberActivity;
import com.teldania.golf.login.TimeThread;
import com.teldania.golf.login.V1;
import com.teldania.golf.me.MePackageActivity;
import com.teldania.golf.me.MeSupport;
import com.teldania.golf.social.Feed;
import com.teldania.golf.team.pay.TeamPayActivity;
import com.cybenia.teldania.common.activity.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.AccountRoutes;
import standin.server.BookingRoutes;
import standin.server.MeRoutes;
import standin.server.StandInServer;
import standin.server.Users;

import static com.teldania.golf.login.V1.click;
import static com.teldania.golf.login.V1.type;
import static com.teldania.golf.me.MeSupport.confirm;
import static com.teldania.golf.me.MeSupport.newMobile;
import static com.teldania.golf.me.MeSupport.stored;
import static com.teldania.golf.me.MeSupport.tap;
import static com.teldania.golf.me.MeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The golf-ball bag jobs from the older start: the "me" tab's golf-ball bag. */
@RunWith(RobolectricTestRunner.class)
public class BallJobsTest {

	@Before
	public void setUp() {
		// The phone has its storage mounted (the app keeps its pictures there).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		JobSupport.server();
		JobSupport.phone();
	}

	private static int balls(String mobile) {
		JSONObject bag = MeRoutes.bag(StandInServer.current().store(), stored(mobile).getIntValue("id"));
		return bag == null ? 0 : bag.getIntValue("balance");
	}

	/**
	 * A member (password golf1234). With balls, the member has bought them (a GOLFBALL order sent as
	 * PayActivity sends it, then the provider's paid notice, which only tests give) and has pay
	 * password 123456.
	 */
	private static String member(String name, int balls) {
		String mobile = newMobile();
		String token = JobSupport.register(mobile, "golf1234", name).getString("token");
		if (balls > 0) {
			JobSupport.call("POST", "/pay/send", "number=" + balls + "&amount=" + (balls * 10) + "&payChannel=ALIPAY&orderType=GOLFBALL&payDesc=balls&id=0", null, token);
			List<JSONObject> pays = StandInServer.current().store().where(BookingRoutes.PAYMENTS, "userId", stored(mobile).getIntValue("id"));
			MeRoutes.paid(pays.get(pays.size() - 1).getIntValue("id"));
			JobSupport.call("GET", "/users/sendMessageWithLogin", "type=CREATE", null, token);
			Map<String, String> form = new HashMap<>();
			form.put("type", "CREATE");
			form.put("newPassword", "123456");
			form.put("verificationCode", AccountRoutes.smsCode(mobile));
			JobSupport.call("POST", "/users/settingPayPassword", null, form, token);
		}
		return mobile;
	}

	/** Logs in through the older start and opens the golf-ball bag (the "me" tab's 6th row). */
	private static MePackageActivity bag(String mobile) {
		FragActivity tabs = JobSupport.loginV1(mobile, "golf1234");
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("me");
		JobSupport.waitFor("the me tab", 5000, () -> tabs.getSupportFragmentManager().findFragmentByTag("me") instanceof MeActivity
				&& tabs.findViewById(R.id.tv_username) != null);
		tap(tabs, R.id.xListView, 6);
		return V1.next(tabs, MePackageActivity.class);
	}

	/** The bag's "give" row (TransferActivity), then its "give to a friend" row. */
	private static TransferMemberActivity give(MePackageActivity pack) {
		tap(pack, R.id.xListView, 3);
		TransferActivity transfer = V1.next(pack, TransferActivity.class);
		tap(transfer, R.id.xListView, 0);
		TransferMemberActivity give = V1.next(transfer, TransferMemberActivity.class);
		JobSupport.waitFor("the bag", 10000, () -> ReflectionHelpers.getField(give, "transfer") != null);
		return give;
	}

	/** The friend picker's answer (result 25 with the friend) on the give form, then the count typed and "give" pressed. */
	private static void giveTo(TransferMemberActivity give, String friend, String token, String count) {
		java.util.ArrayList<com.teldania.golf.model.User> chosen = new java.util.ArrayList<>();
		chosen.add(com.alibaba.fastjson.JSON.parseObject(JobSupport.call("GET", "/friends/profile",
				"target_user_id=" + stored(friend).getIntValue("id"), null, token).getString("result"), com.teldania.golf.model.User.class));
		shadowOf(give).callOnActivityResult(1, 25, new Intent().putExtra("friends", chosen));
		type(give, R.id.edit_num, count);
		click(give, R.id.confirm_tran);
	}

	/** The ship form filled in (count, name, mobile, address) and sent. */
	private static void shipTo(BallSendActivity send, String count, String name, String mobile, String address) {
		type(send, R.id.edit_num, count);
		type(send, R.id.edit_user, name);
		type(send, R.id.edit_mobile, mobile);
		type(send, R.id.edit_address, address);
		click(send, R.id.confirm_receive);
	}

	/**
	 * A member without balls and with the named friends, at the give form's friend picker once it
	 * lists them (V1.back from it returns the give form).
	 */
	private static InvitationSingleMemberActivity picker(String name, String... friends) {
		String giver = member(name, 0);
		for (String friend : friends) {
			Users.befriend(StandInServer.current().store(), stored(giver).getIntValue("id"), stored(member(friend, 0)).getIntValue("id"));
		}
		TransferMemberActivity give = give(bag(giver));
		click(give, R.id.edit_user);
		InvitationSingleMemberActivity pick = V1.next(give, InvitationSingleMemberActivity.class);
		Feed.rows((ListView) pick.findViewById(R.id.country_lvcountry), friends.length);
		return pick;
	}

	/** Waits for the dialog that asks for the pay password (its view is the password field), types it and confirms. */
	private static void payPassword(String password) {
		JobSupport.waitFor("the pay password dialog", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("the click", 500, () -> true);
	}

	/** The page the server serves at a link the app opens (as the member of the last login). */
	private static String page(Activity a, String link) {
		return MeSupport.page(link, DataManager.getInstance(a).readTempData("login_token"));
	}

	/** The bag shows the balance. */
	@Test
	public void bagShowsTheBalance() {
		MePackageActivity pack = bag(member("Ann Ace", 12));
		assertEquals("12 balls", text(pack, R.id.tv_ball));
	}

	/** The golf-ball pages open in the web page screen at the server the app is set to. */
	@Test
	public void golfBallPages() {
		MePackageActivity pack = bag(member("Bob Birdie", 0));
		tap(pack, R.id.xListView, 1);
		MyBallActivity about = V1.next(pack, MyBallActivity.class);
		assertEquals("My golf balls", text(about, R.id.title_bar));
		tap(about, R.id.xListView, 2);
		Intent web = shadowOf(about).getNextStartedActivity();
		String link = web.getStringExtra("link");
		assertEquals(DataManager.getInstance(about).getWebIp() + "/teldania/web/wacow/price", link);
		assertTrue(link.startsWith(StandInServer.current().base()));
		AdvWebActivity page = Robolectric.buildActivity(AdvWebActivity.class, web).setup().get();
		assertEquals("Golf-ball price", text(page, R.id.title_bar));
	}

	/**
	 * From the give form's recipient: nothing picked is refused; a pick, then a search and
	 * another pick leave only the last one, which the form shows.
	 */
	@Test
	public void pickOneRecipientWithTheSearch() {
		InvitationSingleMemberActivity pick = picker("Cy Chip", "Ben Birdie", "Carl Chip");
		ListView list = (ListView) pick.findViewById(R.id.country_lvcountry);
		ShadowToast.reset();
		click(pick, R.id.title_complete);
		assertEquals(pick.getString(R.string.please_invit_member), ShadowToast.getTextOfLatestToast());
		Feed.tick(list, "Ben Birdie");
		type(pick, R.id.filter_edit, "Car");
		Feed.rows(list, 1);
		Feed.tick(list, "Carl Chip");
		click(pick, R.id.title_complete);
		assertEquals("Carl Chip", text(V1.back(pick), R.id.edit_user));
	}

	/** Give balls to a friend (balance check, pay password), then both bags' records show it. */
	@Test
	public void giveBallsToAFriendThenReadTheRecords() {
		String giver = member("Cy Chip", 20);
		String friend = member("Di Draw", 0);
		Users.befriend(StandInServer.current().store(), stored(giver).getIntValue("id"), stored(friend).getIntValue("id"));
		MePackageActivity pack = bag(giver);
		TransferMemberActivity give = give(pack);
		assertEquals("Golf balls in your bag: 20 balls", text(give, R.id.transfer_title));

		click(give, R.id.edit_user);
		InvitationSingleMemberActivity pick = V1.next(give, InvitationSingleMemberActivity.class);
		ListView friends = (ListView) pick.findViewById(R.id.country_lvcountry);
		JobSupport.waitFor("the friends", 10000, () -> friends.getAdapter() != null && friends.getAdapter().getCount() > 1);
		friends.getAdapter().getView(1, null, friends).findViewById(R.id.check).performClick();
		click(pick, R.id.title_complete);
		V1.back(pick);
		assertEquals("Di Draw", text(give, R.id.edit_user));

		type(give, R.id.edit_num, "30");
		click(give, R.id.confirm_tran);
		confirm("You do not have enough golf balls");
		RechargeActivity recharge = V1.next(give, RechargeActivity.class);
		recharge.finish();

		type(give, R.id.edit_num, "5");
		type(give, R.id.edit_remark, "Good game");
		click(give, R.id.confirm_tran);
		confirm("Give Di Draw 5 golf balls?");
		payPassword("000000");
		confirm("Wrong password");
		assertEquals(20, balls(giver));
		click(give, R.id.confirm_tran);
		confirm("Give Di Draw 5 golf balls?");
		payPassword("123456");
		confirm("You gave Di Draw 5 golf balls.");
		Activity transfer = V1.back(give);
		assertTrue(transfer.isFinishing());
		V1.back(transfer);
		assertEquals(15, balls(giver));
		assertEquals(5, balls(friend));

		tap(pack, R.id.xListView, 2);
		TransferLogActivity log = V1.next(pack, TransferLogActivity.class);
		ListView rows = (ListView) log.findViewById(R.id.xListView);
		JobSupport.waitFor("the records", 10000, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		android.view.View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("You gave golf balls to Di Draw", ((android.widget.TextView) first.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("-5 golf balls", ((android.widget.TextView) first.findViewById(R.id.tv_num)).getText().toString());
		tap(log, R.id.xListView, 1);
		String detail = shadowOf(log).getNextStartedActivity().getStringExtra("link");
		assertTrue(page(log, detail).contains("Good game"));
	}

	/** Server rule: balls spent elsewhere after the bag was read are refused by the server, and the app offers to buy more. */
	@Test
	public void giveMoreThanTheServerHolds() {
		String giver = member("Mo Mid", 5);
		String friend = member("Nia Nine", 0);
		String token = JobSupport.login(giver, "golf1234").getString("token");
		MePackageActivity pack = bag(giver);
		TransferMemberActivity give = give(pack);
		Map<String, String> ship = new HashMap<>();
		ship.put("number", "3");
		ship.put("name", "Mo Mid");
		ship.put("tel", giver);
		ship.put("address", "2 Green Lane");
		ship.put("payPassword", "123456");
		JobSupport.call("POST", "/users/applyGolfBall", null, ship, token);
		giveTo(give, friend, token, "4");
		confirm("Give Nia Nine 4 golf balls?");
		payPassword("123456");
		confirm("You do not have enough golf balls");
		assertEquals(2, balls(giver));
		assertEquals(0, balls(friend));
	}

	/** Find a member by mobile (opens the member's page); an unknown mobile offers an SMS invite. */
	@Test
	public void findAMemberByMobile() {
		String me = member("Ed Eagle", 0);
		String other = member("Flo Flop", 0);
		MePackageActivity pack = bag(me);
		tap(pack, R.id.xListView, 3);
		TransferActivity transfer = V1.next(pack, TransferActivity.class);
		tap(transfer, R.id.xListView, 1);
		TransferSearchActivity search = V1.next(transfer, TransferSearchActivity.class);
		type(search, R.id.edit, other);
		click(search, R.id.find);
		JobSupport.waitFor("the member's page", 10000, () -> shadowOf(search).peekNextStartedActivity() != null);
		Intent page = shadowOf(search).getNextStartedActivity();
		assertEquals(GolferDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("search", page.getAction());
		assertEquals("Flo Flop", ((com.teldania.golf.model.User) page.getSerializableExtra("user")).getUsername());

		type(search, R.id.edit, "13900000000");
		click(search, R.id.find);
		confirm(search.getString(R.string.golfer_search_error));
	}

	/** Buying balls goes to the payment page; the payment stand-in leaves it unpaid and the bag unchanged. */
	@Test
	public void buyBallsStaysUnpaid() {
		String mobile = member("Gil Grip", 0);
		MePackageActivity pack = bag(mobile);
		click(pack, R.id.tv_tran);
		RechargeActivity recharge = V1.next(pack, RechargeActivity.class);
		assertEquals("One golf ball costs 10.0 yuan", text(recharge, R.id.textTip));
		// a count too long for a number is refused, not a crash
		type(recharge, R.id.edit, "99999999999");
		click(recharge, R.id.imm_recharge);
		confirm("Enter a valid number of golf balls");
		type(recharge, R.id.edit, "3");
		click(recharge, R.id.imm_recharge);
		TeamPayActivity teamPay = V1.next(recharge, TeamPayActivity.class);
		PayActivity pay = V1.next(teamPay, PayActivity.class);
		((android.view.ViewGroup) pay.findViewById(R.id.linearlayout)).getChildAt(2).performClick();
		int id = stored(mobile).getIntValue("id");
		JobSupport.waitFor("the order (PayActivity sends it through a RestService, with the token the login stored as KEY_SERVICE_TOKEN)", 10000, () -> !StandInServer.current().store().where(BookingRoutes.PAYMENTS, "userId", id).isEmpty());
		JSONObject order = StandInServer.current().store().where(BookingRoutes.PAYMENTS, "userId", id).get(0);
		assertEquals("GOLFBALL", order.getString("orderType"));
		assertEquals(3, order.getIntValue("number"));
		assertEquals(30, order.getDoubleValue("amount"), 0.001);
		JobSupport.waitFor("the payment's outcome", 10000, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
				&& MeSupport.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付取消"));
		pay.finish();
		V1.back(pay);
		V1.back(teamPay);
		assertEquals("failed", DataManager.getInstance(pack).readTempData("pay_status"));
		assertFalse(recharge.isFinishing());
		assertEquals("WAIT_PAY", order.getString("status"));
		assertEquals(0, balls(mobile));
	}

	/** Shipping needs at least 3 balls and the pay password; the server keeps the request and takes the balls. */
	@Test
	public void shipBalls() {
		String mobile = member("Hank Hook", 10);
		MePackageActivity pack = bag(mobile);
		tap(pack, R.id.xListView, 4);
		BallSendActivity send = V1.next(pack, BallSendActivity.class);
		type(send, R.id.edit_num, "2");
		click(send, R.id.confirm_receive);
		confirm("At least 3 golf balls can be shipped");
		shipTo(send, "4", "Hank Hook", mobile, "1 Fairway Road");
		confirm("Ship 4 golf balls to this address?");
		payPassword("123456");
		confirm("Your request to ship 4 golf balls has been sent.");
		V1.back(send);
		assertEquals(6, balls(mobile));
		assertEquals(1, StandInServer.current().store().count(MeRoutes.APPLICATIONS,
				a -> "1 Fairway Road".equals(a.getString("address")) && a.getIntValue("number") == 4));
	}

	/** A count too long for a number is more than the bag holds, on the ship form and on the give form. */
	@Test
	public void tooLongACountIsMoreThanTheBag() {
		String mobile = member("Pip Pitch", 10);
		String friend = member("Rex Rough", 0);
		String token = JobSupport.login(mobile, "golf1234").getString("token");
		MePackageActivity pack = bag(mobile);
		tap(pack, R.id.xListView, 4);
		BallSendActivity send = V1.next(pack, BallSendActivity.class);
		shipTo(send, "99999999999", "Pip Pitch", mobile, "3 Bunker Row");
		confirm("You do not have enough golf balls");
		TransferMemberActivity give = give(pack);
		giveTo(give, friend, token, "99999999999");
		confirm("You do not have enough golf balls");
		V1.next(give, RechargeActivity.class).finish();
		assertEquals(10, balls(mobile));
	}

	/** Without a pay password, giving asks for one: SMS code, 6 digits twice; the bag then has one. */
	@Test
	public void setThePayPassword() {
		String mobile = member("Ivy Iron", 0);
		MePackageActivity pack = bag(mobile);
		TransferMemberActivity give = give(pack);
		click(give, R.id.confirm_tran);
		confirm("Set a payment password first");
		TransferSetPwdActivity set = V1.next(give, TransferSetPwdActivity.class);
		assertEquals("Set payment password", text(set, R.id.title_bar));
		click(set, R.id.set_get_code);
		JobSupport.waitFor("the SMS code", 10000, () -> AccountRoutes.smsCode(mobile) != null);
		type(set, R.id.set_new_password, "65432");
		type(set, R.id.set_confrim_password, "65432");
		type(set, R.id.set_code, AccountRoutes.smsCode(mobile));
		click(set, R.id.submit);
		confirm("The payment password needs 6 digits");
		type(set, R.id.set_new_password, "654321");
		type(set, R.id.set_confrim_password, "654321");
		click(set, R.id.submit);
		confirm("Password set");
		V1.back(set);
		assertEquals("654321", MeRoutes.bag(StandInServer.current().store(), stored(mobile).getIntValue("id")).getString("payPassword"));
		assertEquals("true", DataManager.getInstance(give).readTempData("set_pwd"));
		// The SMS countdown ticks on for 45 s after the screen closes; its ticks would reach the next tests.
		((TimeThread) ReflectionHelpers.getField(set, "thread")).stop();
	}

	/** Scanning a member's QR code opens the transfer to that member; a finished transfer closes the scanner too. */
	@Test
	public void scanAMembersQrCodeToGiveBalls() throws Exception {
		String giver = member("Jay Jab", 8);
		String friend = member("Kay Kick", 0);
		MePackageActivity pack = bag(giver);
		tap(pack, R.id.xListView, 3);
		TransferActivity transfer = V1.next(pack, TransferActivity.class);
		click(transfer, R.id.title_complete);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		CaptureActivity scan = V1.next(transfer, CaptureActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		SurfaceHolder holder = preview.getHolder();
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame("not a member", size));
		JobSupport.waitFor("the toast", 10000, () -> "This is not a member's QR code".equals(MeSupport.toast()));
		shadowOf(camera).invokePreviewCallback(frame(stored(friend).getString("id"), size));
		TransferMemberActivity give = V1.next(scan, TransferMemberActivity.class);
		assertEquals("Kay Kick", text(give, R.id.edit_user));

		type(give, R.id.edit_num, "3");
		click(give, R.id.confirm_tran);
		confirm("Give Kay Kick 3 golf balls?");
		payPassword("123456");
		confirm("You gave Kay Kick 3 golf balls.");
		V1.back(give);
		assertTrue(scan.isFinishing());
		assertEquals(24, shadowOf(scan).getResultCode());
		V1.back(scan);
		assertTrue(transfer.isFinishing());
		assertEquals(3, balls(friend));
	}

	/** A preview frame (NV21) of the camera's size showing a QR code of the text. */
	private static byte[] frame(String text, Camera.Size size) throws Exception {
		int side = Math.min(size.width, size.height) * 3 / 4;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		int left = (size.width - side) / 2, top = (size.height - side) / 2;
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				boolean dark = x >= left && x < left + side && y >= top && y < top + side && m.get(x - left, y - top);
				nv21[y * size.width + x] = (byte) (dark ? 16 : 235);
			}
		}
		for (int i = size.width * size.height; i < nv21.length; i++) {
			nv21[i] = (byte) 128;
		}
		return nv21;
	}

	/** The red-packet page opens with the bag. */
	@Test
	public void sendARedPacketPage() {
		String mobile = member("Lee Lob", 7);
		MePackageActivity pack = bag(mobile);
		click(pack, R.id.tv_send_pack);
		AdvWebActivity web = V1.next(pack, AdvWebActivity.class);
		String link = web.getIntent().getStringExtra("link");
		assertEquals(DataManager.getInstance(web).getWebIp() + "/teldania/web/redpacket/entry", link);
		assertEquals("Send red packet", text(web, R.id.title_bar));
	}

	/** From the give form's recipient: two picks in turn in one search leave only the last one ticked. */
	@Test
	public void pickTwiceInOneSearch() {
		InvitationSingleMemberActivity pick = picker("Cy Chip", "Ben Birdie", "Carl Chip", "Cal Chop");
		ListView list = (ListView) pick.findViewById(R.id.country_lvcountry);
		type(pick, R.id.filter_edit, "Ca");
		Feed.rows(list, 2);
		Feed.tick(list, "Carl Chip", "Cal Chop");
		TextView carl = (TextView) Feed.row(list, Feed.rowOf(list, R.id.title, "Carl Chip")).findViewById(R.id.check);
		assertEquals(R.drawable.check_off_pressed, shadowOf(carl.getCompoundDrawables()[0]).getCreatedFromResId());
		click(pick, R.id.title_complete);
		assertEquals("Cal Chop", text(V1.back(pick), R.id.edit_user));
	}

	/** From the give form's recipient: a friend opened from a search and given to from the friend's page is the one the form shows. */
	@Test
	public void giveFromTheFriendsPageAfterASearch() {
		InvitationSingleMemberActivity pick = picker("Eve Eagle", "Ben Birdie", "Carl Chip");
		type(pick, R.id.filter_edit, "Car");
		Feed.rows((ListView) pick.findViewById(R.id.country_lvcountry), 1);
		tap(pick, R.id.country_lvcountry, 1);
		GolferDetailActivity page = V1.next(pick, GolferDetailActivity.class);
		JobSupport.waitFor("the give button", 10000, () -> text(page, R.id.golf_refuse).equals(page.getString(R.string.send_ball_tv)));
		click(page, R.id.golf_refuse);
		V1.back(page);
		assertEquals("Carl Chip", text(V1.back(pick), R.id.edit_user));
	}
}
