/*
 * Robolectric tests of the profile jobs reached from the older tab screen: the "me" tab, the
 * settings list, avatar, name, gender, birthday, invite codes, WeChat binding, QR code, feedback,
 * about and the tutorials. Each test gets a fresh member through MeSupport.memberV1 and a new
 * mobile. It opens a screen by tapping a row index in R.id.xListView, then follows the started
 * activity with V1.next or MeSupport.opened. Results flow back through V1.back, and the test
 * checks the server record (stored), the rows and DataManager. Row positions are fixed, so
 * removing or reordering a row shifts the indices every test taps.
 */
package com.teldania.golf.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.circlefriend.MyDynamicActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.MeActivity;
import com.teldania.golf.login.V1;
import com.teldania.golf.util.AlbumHelper;
import com.test.www.CirclePictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.server.StandInServer;

import static com.teldania.golf.me.MeSupport.confirm;
import static com.teldania.golf.me.MeSupport.dialog;
import static com.teldania.golf.me.MeSupport.memberV1;
import static com.teldania.golf.me.MeSupport.meTab;
import static com.teldania.golf.me.MeSupport.newMobile;
import static com.teldania.golf.me.MeSupport.row;
import static com.teldania.golf.me.MeSupport.settings;
import static com.teldania.golf.me.MeSupport.stored;
import static com.teldania.golf.me.MeSupport.tap;
import static com.teldania.golf.me.MeSupport.text;
import static com.teldania.golf.login.V1.click;
import static com.teldania.golf.login.V1.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile jobs from the older start: MainActivity, FragActivity, the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

	@Before
	public void setUp() {
		// The phone has its storage mounted (the app keeps its pictures there).
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		JobSupport.server();
		JobSupport.phone();
		// Clears AlbumHelper before each test so album contents from an earlier test do not carry
		// over.
		AlbumHelper.clearAlbum();
	}

	/**
	 * DataManager's temp data is where the app keeps the logged-in member's id, username and
	 * avatar url.
	 */
	private static DataManager data() {
		return DataManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The "me" tab shows the stored profile and its seven rows. */
	@Test
	public void profileHubShowsTheMember() {
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Fay Fairway");
		meTab(tabs);
		assertEquals("Fay Fairway", text(tabs, R.id.tv_username));
		assertEquals("Male", text(tabs, R.id.tv_sex));
		assertEquals("Invitation code: " + stored(mobile).getString("inviteCode"), text(tabs, R.id.tv_invit_code));
		// The list adapter must report 8 entries.
		assertEquals(8, ((android.widget.ListView) tabs.findViewById(R.id.xListView)).getAdapter().getCount());
	}

	/** Avatar from the album, cropped round and uploaded; the tab shows the new picture. */
	@Test
	public void changeAvatarFromTheAlbum() throws Exception {
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Gus Grip");
		MeActivity me = meTab(tabs);
		// One picture in the phone's album.
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		android.content.ContentValues picture = new android.content.ContentValues();
		picture.put(MediaStore.Images.Media.DISPLAY_NAME, "green.jpg");
		picture.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		picture.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		// The insert returns a row whose DATA column gives the file path the picker will read, so
		// an actual image file is written there next.
		android.net.Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		String path;
		try (android.database.Cursor c = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			path = c.getString(0);
		}
		// Creates the camera folder first, since FileOutputStream fails if the directory is
		// missing.
		new java.io.File(path).getParentFile().mkdirs();
		try (java.io.OutputStream out = new java.io.FileOutputStream(path)) {
			// A blank 640x480 bitmap saved as JPEG at quality 90 is enough for the picker and the
			// crop screen to decode.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		String before = stored(mobile).getJSONObject("mainPicture").getString("url_280_280");

		tabs.findViewById(R.id.iv_userphoto).performClick();
		android.widget.PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((android.view.ViewGroup) choice.getContentView()).getChildAt(2).performClick();
		SelectSignleImageActivity pick = V1.next(tabs, SelectSignleImageActivity.class);
		GridView grid = (GridView) pick.findViewById(R.id.gridview);
		// Position 0 is the one picture inserted above.
		grid.performItemClick(null, 0, 0);
		CirclePictureActivity crop = V1.next(pick, CirclePictureActivity.class);
		click(crop, R.id.title_complete);
		// The crop result goes back to the picker before the picker's result goes to the tabs, the
		// order in which the screens close.
		V1.back(crop);
		V1.back(pick);

		String after = stored(mobile).getJSONObject("mainPicture").getString("rawPicAccessUrl");
		assertFalse(after.equals(before));
		// The new avatar url also lands in DataManager's temp data under "url".
		assertEquals(after, data().readTempData("url"));
	}

	/** Name, gender and birthday edited in the older settings reach the server and the rows. */
	@Test
	public void editNameGenderAndBirthday() {
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Hal Hazard");
		MeSettingActivity setting = settings(tabs);

		tap(setting, R.id.xListView, 1);
		MeSignatureActivity name = V1.next(setting, MeSignatureActivity.class);
		assertEquals("Hal Hazard", text(name, R.id.me_signature));
		type(name, R.id.me_signature, "Hal Holeinone");
		click(name, R.id.title_complete);
		V1.back(name);
		// Once V1.back has delivered the result, row 1 shows the new name.
		assertEquals("Hal Holeinone", row(setting, R.id.xListView, 1));

		tap(setting, R.id.xListView, 6);
		// Item 1 of the gender choice gives "Female" on the row and "FEMALE" on the server.
		shadowOf(dialog()).clickOnItem(1);
		JobSupport.waitFor("gender saved", 10000, () -> "Female".equals(row(setting, R.id.xListView, 6)));

		tap(setting, R.id.xListView, 7);
		AlertDialog date = dialog();
		((DatePicker) shadowOf(date).getView()).updateDate(1990, 4, 17);
		// DatePicker months count from 0, so updateDate(1990, 4, 17) is 17 May: the row shows
		// "1990-05-17" and the server stores "1990-05-17 00:00:00".
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("birthday saved", 10000, () -> "1990-05-17".equals(row(setting, R.id.xListView, 7)));

		JSONObject user = stored(mobile);
		assertEquals("Hal Holeinone", user.getString("username"));
		assertEquals("FEMALE", user.getString("gender"));
		assertEquals("1990-05-17 00:00:00", user.getString("birthDate"));
		// The rename also reaches DataManager's temp username.
		assertEquals("Hal Holeinone", data().readTempData("username"));
	}

	/** Invite code: one's own code is refused; a member's code is taken once and the row goes away. */
	@Test
	public void enterAnInviteCodeOnce() {
		String inviter = newMobile();
		JobSupport.register(inviter, "golf1234", "Ray Range");
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Sue Slice");
		MeSettingActivity setting = settings(tabs);
		// 13 rows before an invite code is taken; row 9 is the invite-code entry.
		assertEquals(13, ((android.widget.ListView) setting.findViewById(R.id.xListView)).getAdapter().getCount());
		tap(setting, R.id.xListView, 9);
		((EditText) shadowOf(dialog()).getView()).setText(stored(mobile).getString("inviteCode"));
		// The first attempt uses the member's own code, which the server refuses.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		JobSupport.waitFor("the refusal", 10000, () -> "Some information is missing or not valid".equals(MeSupport.toast()));
		// The refusal leaves invitedBy empty.
		assertNull(stored(mobile).getString("invitedBy"));
		tap(setting, R.id.xListView, 9);
		((EditText) shadowOf(dialog()).getView()).setText(stored(inviter).getString("inviteCode"));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Taking the code removes the invite row, so 13 rows become 12.
		JobSupport.waitFor("the row gone", 10000, () -> ((android.widget.ListView) setting.findViewById(R.id.xListView)).getAdapter().getCount() == 12);
		assertEquals(stored(inviter).getString("inviteCode"), stored(mobile).getString("invitedBy"));
		// The rate row, tapped at index 10 in the about test, moves up to index 9 once the invite
		// row is gone.
		assertEquals("Rate the app", ((com.teldania.golf.model.ImgAndContent) ((android.widget.ListView) setting.findViewById(R.id.xListView)).getAdapter().getItem(9)).getTextName());
	}

	/** Binding needs WeChat (the stand-in has none: the app says so); unbinding a bound account works. */
	@Test
	public void bindAndUnbindWeChat() {
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Jo Jigger");
		MeSettingActivity setting = settings(tabs);
		assertEquals("Not bound", row(setting, R.id.xListView, 8));
		tap(setting, R.id.xListView, 8);
		assertEquals("WeChat is not installed", MeSupport.toast());

		// The server record gets an openId; settings is then finished and reopened so its row is
		// read again.
		stored(mobile).put("openId", "wx-open-1");
		setting.finish();
		MeSettingActivity again = settings(tabs);
		assertEquals("Bound to WeChat", row(again, R.id.xListView, 8));
		tap(again, R.id.xListView, 8);
		// Unbinding asks for confirmation first and clears openId on the server.
		confirm("Unbind your WeChat account?");
		JobSupport.waitFor("unbound", 10000, () -> "Not bound".equals(row(again, R.id.xListView, 8)));
		assertNull(stored(mobile).getString("openId"));
	}

	/** My QR code holds my user id. */
	@Test
	public void myQrCodeHoldsMyId() throws Exception {
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Kim Kick");
		meTab(tabs);
		tap(tabs, R.id.xListView, 4);
		Intent next = MeSupport.opened(tabs, MeErWeiMaActivity.class);
		MeErWeiMaActivity qr = Robolectric.buildActivity(MeErWeiMaActivity.class, next).setup().get();
		Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.er_wei_ma)).getDrawable()).getBitmap();
		// Pixels are copied into an int array of width times height, as RGBLuminanceSource
		// expects, then binarized and decoded by zxing's QR reader.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
		// The decoded text is the user id as a string.
		assertEquals(stored(mobile).getString("id"), read);
		assertEquals("Kim Kick", text(qr, R.id.er_content));
	}

	/** The invite page shows my code and how many joined with it; sharing reports the stand-in's outcome. */
	@Test
	public void inviteFriendsWithMyCode() {
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Lou Lie");
		String code = stored(mobile).getString("inviteCode");
		meTab(tabs);
		tap(tabs, R.id.xListView, 5);
		MeInvitationActivity invite = V1.next(tabs, MeInvitationActivity.class);
		assertEquals(code, text(invite, R.id.invitation_code_top));
		// The count is run straight into the label with no space: zero members joined with this
		// code.
		assertEquals("Invite0 people", text(invite, R.id.member_bt));
		click(invite, R.id.invit_bt);
		assertEquals("Not shared", MeSupport.toast());
	}

	/** Feedback is stored by the server. */
	@Test
	public void sendFeedback() {
		String mobile = newMobile();
		FragActivity tabs = memberV1(mobile, "Max Mulligan");
		MeSettingActivity setting = settings(tabs);
		// Row 12 opens feedback.
		tap(setting, R.id.xListView, 12);
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, MeSupport.opened(setting, FeedbackActivity.class)).setup().get();
		type(feedback, R.id.comment_message, "Please add a putting drill");
		click(feedback, R.id.submit);
		confirm("Submitted successfully");
		assertTrue(feedback.isFinishing());
		int id = stored(mobile).getIntValue("id");
		// Exactly one feedback record carries this user's id and the typed text.
		assertEquals(1, StandInServer.current().store().count("feedbacks",
				f -> f.getIntValue("userId") == id && "Please add a putting drill".equals(f.getString("content"))));
	}

	/** About shows the version and opens the terms; rate opens the market page. */
	@Test
	public void aboutTermsAndRate() {
		FragActivity tabs = memberV1(newMobile(), "Ned Nassau");
		MeSettingActivity setting = settings(tabs);
		// Drains every start queued so far, so the next getNextStartedActivity returns only what
		// the rate row starts.
		while (shadowOf(setting).getNextStartedActivity() != null) {
		}
		tap(setting, R.id.xListView, 10);
		Intent market = shadowOf(setting).getNextStartedActivity();
		// Row 10 opens the market page for the app's package.
		assertEquals("market://details?id=com.teldania.golf", market.getDataString());
		tap(setting, R.id.xListView, 11);
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, MeSupport.opened(setting, AboutMeActivity.class)).setup().get();
		// Only the "Version" prefix is checked.
		assertTrue(text(about, R.id.about_verson).startsWith("Version"));
		click(about, R.id.service_tk);
		Intent terms = MeSupport.opened(about, MeAgreementActivity.class);
		// The agreement screen builds and shows its R.id.nhb view.
		assertNotNull(Robolectric.buildActivity(MeAgreementActivity.class, terms).setup().get().findViewById(R.id.nhb));
	}

	/** My collection opens the feed in its "collect" mode. */
	@Test
	public void myCollection() {
		FragActivity tabs = memberV1(newMobile(), "Oz Out");
		meTab(tabs);
		tap(tabs, R.id.xListView, 3);
		MyDynamicActivity collect = V1.next(tabs, MyDynamicActivity.class);
		// The feed is opened with action "collect".
		assertEquals("collect", collect.getIntent().getAction());
	}

	/** The tutorial list, the photo album and the agreement, started as a host would. */
	@Test
	public void tutorialsPhotosAndAgreement() {
		// These screens are built with no intent, the way a host would start them.
		MeCourseListActivity courses = Robolectric.buildActivity(MeCourseListActivity.class).setup().get();
		tap(courses, R.id.xListView, 1);
		Intent detail = MeSupport.opened(courses, MeCourseDetailActivity.class);
		// The detail screen opened from row 1 shows this title.
		assertEquals("My events Tutorials", text(Robolectric.buildActivity(MeCourseDetailActivity.class, detail).setup().get(), R.id.title_bar));
		MePhotoActivity photos = Robolectric.buildActivity(MePhotoActivity.class).setup().get();
		assertTrue(((GridView) photos.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
		// Only checks that the agreement screen can be set up without an intent.
		Robolectric.buildActivity(MeAgreementActivity.class).setup();
	}
}
