/*
 * Drives shared screens under Robolectric: a recharge payment, finding and reviewing a course, a
 * tour inquiry, the VIP pages, the coupon list, a star bar and a course that fails to load. Tests
 * start from Session.login or Session.tabs and move by clicks. `follow` takes the activity just
 * started, `back` returns from it, and JobSupport.waitFor polls slow loads. Results are checked in
 * the screens' text and in the records Session.store keeps. There, `last` reads a collection's
 * newest record, and `firstTour` fetches the tour list directly through JobSupport.call.
 */
package com.cybenia.teldania.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.common.activity.CouponListActivity;
import com.cybenia.teldania.common.activity.CourseCommentAddActivity;
import com.cybenia.teldania.common.activity.CourseCommentListActivity;
import com.cybenia.teldania.common.activity.CourseDetailActivity;
import com.cybenia.teldania.common.activity.CourseListActivity;
import com.cybenia.teldania.common.activity.PayActivity;
import com.cybenia.teldania.common.activity.TourDetailActivity;
import com.cybenia.teldania.common.activity.VipCenterActivity;
import com.cybenia.teldania.common.activity.VipJoinActivity;
import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.Tour;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.common.model.VIPSeller;
import com.cybenia.teldania.widget.CustomRatingBarNews;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldania.golf.JobSupport;
import com.teldania.golf.index.activity.MainTabActivity;
import com.cybenia.teldania.widget.NestedListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static com.cybenia.teldania.common.Session.back;
import static com.cybenia.teldania.common.Session.dialogTexts;
import static com.cybenia.teldania.common.Session.follow;
import static com.cybenia.teldania.common.Session.text;
import static com.cybenia.teldania.common.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge online, find a course, course reviews, tour inquiry, VIP centre and join, my coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CommonJobsTest {

	/**
	 * Top up 50 as the wallet's top-up screen starts payment (the "me" part's test drives the wallet
	 * path to Alipay); UnionPay's payment screen answers "cancelled" and nothing is paid.
	 */
	@Test
	public void rechargeIsNotPaid() {
		// The user record's id is passed as the recharge target.
		JSONObject me = Session.login("Ray");
		// The activity is started directly with the id, fee and type extras.
		PayActivity pay = Session.start(PayActivity.class, new Intent().putExtra("id", me.getIntValue("id"))
				.putExtra("fee", 50.0).putExtra("type", "RECHARGE"));
		assertEquals("￥50.0", text(pay, R.id.textview_1));
		((ViewGroup) pay.findViewById(R.id.linearlayout)).findViewWithTag("1").performClick();
		JobSupport.waitFor("UnionPay started", 5000, () -> shadowOf(pay).peekNextStartedActivity() != null);
		Activity union = follow(pay);
		// Returning from that screen without paying leaves the pay page open with the cancel
		// dialog.
		back(pay, union);
		assertTrue(dialogTexts().contains("支付取消"));
		assertFalse(pay.isFinishing());
		// A recharge payment record is still created, with 50 as a whole-number string and status
		// WAIT_PAY.
		JSONObject payment = last("payments");
		assertEquals("RECHARGE", payment.getString("orderType"));
		assertEquals("50", payment.getString("amount"));
		assertEquals("WAIT_PAY", payment.getString("status"));
	}

	/** Home "courses" → nearby list → search "hill" → detail (score, reviews, tel). */
	@Test
	public void findCourse() {
		MainTabActivity tabs = Session.tabs("Sam");
		Session.home(tabs).findViewById(R.id.relativelayout_3).performClick();
		CourseListActivity list = (CourseListActivity) follow(tabs);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// There must be more than two nearby entries so that the search can drop one.
		JobSupport.waitFor("nearby courses", 5000, () -> rows.getAdapter().getCount() > 2);
		// The count before searching; searching for "hill" must leave exactly one fewer.
		int all = rows.getAdapter().getCount();
		((EditText) list.findViewById(R.id.edittext_1)).setText("hill");
		// the search runs once the text has rested a second
		JobSupport.waitFor("search", 5000, () -> {
			// Each poll advances the main looper by 100 ms, so the one-second rest passes within
			// about ten polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return rows.getAdapter().getCount() == all - 1;
		});
		// Position 1 is opened, and the detail checks below confirm it is the matching course.
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
		CourseDetailActivity detail = (CourseDetailActivity) follow(list);
		JobSupport.waitFor("course", 5000, () -> text(detail, R.id.textview_1).length() > 0);
		assertEquals("Hill View Golf Course", text(detail, R.id.textview_1));
		assertEquals("3.8分", text(detail, R.id.textview_4));
		assertEquals("0人评论", text(detail, R.id.textview_5));
		detail.findViewById(R.id.imageview_2).performClick();
		// The phone icon starts a tel intent carrying the course's number.
		assertEquals(Uri.parse("tel:0898-80000002"), shadowOf(detail).getNextStartedActivity().getData());
	}

	/** Home "courses" → a course → its reviews → write (4 stars, text, share, a photo) → the list shows it. */
	@Test
	public void writeCourseReview() throws Exception {
		MainTabActivity tabs = Session.tabs("Liz");
		JSONObject me = Session.me;
		Session.home(tabs).findViewById(R.id.relativelayout_3).performClick();
		CourseListActivity courses = (CourseListActivity) follow(tabs);
		ListView courseRows = (ListView) courses.findViewById(R.id.listview);
		JobSupport.waitFor("courses", 5000, () -> courseRows.getChildCount() > 2);
		// Lakeside may be child 1 or child 2 depending on list order, so its index is chosen by
		// text.
		int lakeside = texts(courseRows.getChildAt(1)).contains("Lakeside Golf Club") ? 1 : 2;
		courseRows.performItemClick(courseRows.getChildAt(lakeside), lakeside, courseRows.getItemIdAtPosition(lakeside));
		CourseDetailActivity detail = (CourseDetailActivity) follow(courses);
		JobSupport.waitFor("course", 5000, () -> text(detail, R.id.textview_5).endsWith("人评论"));
		detail.findViewById(R.id.textview_5).performClick();
		CourseCommentListActivity list = (CourseCommentListActivity) follow(detail);
		// The reviews list receives course id 1 from the detail page.
		assertEquals(1, list.getIntent().getIntExtra("id", 0));
		ListView rows = (ListView) list.findViewById(R.id.listview);
		JobSupport.waitFor("score", 5000, () -> text(list, R.id.textview_1).length() > 0);
		// This count is kept so that the reloaded list must show exactly one more.
		int before = rows.getAdapter().getCount();
		((NavigationHeaderBar) list.findViewById(R.id.nhb)).findViewById(R.id.nhbtextview_3).performClick();
		CourseCommentAddActivity add = (CourseCommentAddActivity) follow(list);
		ViewGroup stars = (ViewGroup) add.findViewById(R.id.ratingbar);
		// Child 3 is the fourth star, and it is stored as rate 4 below.
		stars.getChildAt(3).performClick();
		((EditText) add.findViewById(R.id.edittext_1)).setText("Fast greens");
		add.findViewById(R.id.textview_1).performClick();
		// A small temp file serves as the picked photo.
		File photo = File.createTempFile("green", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		}
		// attach a photo from the album (the photo screens belong to another part: their answer is given here)
		ViewGroup group = (ViewGroup) add.findViewById(R.id.imagegroup);
		((ViewGroup) ((ViewGroup) ((ViewGroup) group.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		// The choice list is the second child inside the dialog's content.
		ListView sheet = (ListView) ((ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(1);
		// Item 1 starts the album for a result, and the album intent is checked by its action.
		sheet.getAdapter().getView(1, null, sheet).performClick();
		Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("ACTION_PHOTOPICKING", album.getAction());
		// The album's answer is delivered as RESULT_OK with the file's Uri in the data extra.
		shadowOf(add).receiveResult(album, Activity.RESULT_OK,
				new Intent().setType(Uri.class.getName()).putExtra("data", Uri.fromFile(photo)));
		((NavigationHeaderBar) add.findViewById(R.id.nhb)).findViewById(R.id.nhbtextview_3).performClick();
		// Sending first asks for confirmation; a second dialog reports success, and its button
		// finishes the form.
		Session.positive(ShadowDialog.getLatestDialog()).performClick();
		JobSupport.waitFor("sent", 5000, () -> dialogTexts().contains("评论成功"));
		Session.positive(ShadowDialog.getLatestDialog()).performClick();
		assertTrue(add.isFinishing());
		// The newest comment record carries the user, the four-star rate, share set and one
		// picture.
		JSONObject c = last("courseComments");
		assertEquals(me.getIntValue("id"), c.getIntValue("userId"));
		assertEquals(4, c.getIntValue("rate"));
		assertEquals(true, c.getBooleanValue("share"));
		assertEquals(1, c.getJSONArray("pictures").size());

		// back on the list, which reloads on start
		CourseCommentListActivity again = Session.start(CourseCommentListActivity.class, list.getIntent());
		ListView rows2 = (ListView) again.findViewById(R.id.listview);
		JobSupport.waitFor("review listed", 5000, () -> rows2.getAdapter().getCount() == before + 1);
		// Child 1 must be the new review.
		assertTrue(texts(rows2.getChildAt(1)).contains("Fast greens"));
	}

	/** A star bar nobody has set or tapped draws its stars empty, so it reads 0, not a full 5. */
	@Test
	public void untouchedStarsReadZero() {
		// The bar is built from a context alone, with nothing set, and must read 0.
		assertEquals(0f, new CustomRatingBarNews(RuntimeEnvironment.getApplication()).getCurrent(), 0f);
	}

	/** Home tour list → a tour → "ask": the server's answer is shown; asking again is off. */
	@Test
	public void tourInquiry() {
		MainTabActivity tabs = Session.tabs("Zoe");
		JSONObject me = Session.me;
		View home = Session.home(tabs);
		NestedListView tours = (NestedListView) home.findViewById(R.id.listview);
		// Once loaded, the home list holds exactly two tours.
		JobSupport.waitFor("the tours", 5000, () -> tours.getChildCount() == 2);
		assertEquals("Hainan golf week", ((Tour) tours.getAdapter().getItem(0)).getName());
		tours.getChildAt(0).performClick();
		TourDetailActivity detail = (TourDetailActivity) follow(tabs);
		assertEquals("Ask about this tour", text(detail, R.id.button_1));
		detail.findViewById(R.id.button_1).performClick();
		// The answer dialog's first text starts with the inquiry line and must include the user's
		// mobile.
		JobSupport.waitFor("answer", 5000, () -> dialogTexts().size() > 0 && dialogTexts().get(0).startsWith("Inquiry about"));
		assertTrue(dialogTexts().get(0).contains(me.getString("mobile")));
		Session.positive(ShadowDialog.getLatestDialog()).performClick();
		// Confirming the answer closes the tour page.
		assertTrue(detail.isFinishing());

		// Reopening the same tour shows the ask button disabled with a sent label.
		TourDetailActivity again = Session.start(TourDetailActivity.class, new Intent().putExtra("data", firstTour(me)));
		assertFalse(again.findViewById(R.id.button_1).isEnabled());
		assertEquals("Inquiry sent", text(again, R.id.button_1));
	}

	/**
	 * Me VIP icon: a non-VIP gets the join page with the home tab's offer; paying (WeChat) is not
	 * possible here, so nobody turns VIP. A VIP (test-only store setup) gets the centre.
	 */
	@Test
	public void vipCentreAndJoin() {
		MainTabActivity tabs = Session.tabs("Vic");
		JSONObject me = Session.me;
		Session.meTab(tabs).findViewById(R.id.imageview_3).performClick();
		VipJoinActivity join = (VipJoinActivity) follow(tabs);
		// The join page receives a seller whose news URL ends in the VIP page path.
		assertTrue(((VIPSeller) join.getIntent().getSerializableExtra("seller")).getNewsUrl().endsWith("/app/web/vip/1"));
		assertEquals("Vic", text(join, R.id.textview_1));
		join.findViewById(R.id.button_1).performClick();
		PayActivity pay = (PayActivity) follow(join);
		assertEquals("￥1980.0", text(pay, R.id.textview_1));
		((ViewGroup) pay.findViewById(R.id.linearlayout)).findViewWithTag("2").performClick();
		JobSupport.waitFor("WeChat answer", 5000, () -> dialogTexts().contains("客户端未安装"));
		assertFalse(pay.isFinishing());
		assertFalse(join.isFinishing());
		// A VIP payment record is made, yet neither the stored user nor the saved login becomes
		// VIP.
		assertEquals("VIP", last("payments").getString("orderType"));
		assertFalse(Session.record(me).getBooleanValue("isVip"));
		assertFalse(SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class).isVip());

		// a VIP sees the centre with the end date
		MainTabActivity vipTabs = Session.tabs("Val", true);
		Session.meTab(vipTabs).findViewById(R.id.imageview_3).performClick();
		VipCenterActivity centre = (VipCenterActivity) follow(vipTabs);
		assertEquals("Val", text(centre, R.id.textview_1));
		// The centre shows the VIP end date in its second text.
		assertEquals("(到期时间：2099-12-31)", text(centre, R.id.textview_2));
	}

	/** Me → coupons: the user's coupons with their state. */
	@Test
	public void myCoupons() {
		MainTabActivity tabs = Session.tabs("Cat");
		JSONObject me = Session.me;
		// The three coupons are one unused and valid, one used, and one unused but expired.
		Session.coupon(me, "COURSEBOOKING", 100, "NORMAL", "2099-12-31 00:00:00");
		Session.coupon(me, "HOTEL", 200, "USED", "2099-12-31 00:00:00");
		Session.coupon(me, "TOUR", 300, "NORMAL", "2001-01-31 00:00:00");
		View meTab = Session.meTab(tabs);
		// The badge reads 1, matching the only unused coupon that has not expired.
		assertEquals("1", text(tabs, R.id.textview_6));
		meTab.findViewById(R.id.linearlayout_2).performClick();
		CouponListActivity coupons = (CouponListActivity) follow(tabs);
		ListView rows = ((PullToRefreshListView) coupons.findViewById(R.id.listview)).getRefreshableView();
		// The count is the three coupon rows plus two further adapter entries.
		JobSupport.waitFor("coupons", 5000, () -> rows.getAdapter().getCount() == 3 + 2);
		assertTrue(texts(rows.getChildAt(1)).contains("100"));
		// Child 3 is the expired coupon, showing its amount and its validity range.
		List<String> expired = texts(rows.getChildAt(3));
		assertTrue(expired.toString(), expired.contains("300") && expired.contains("期限:2000-01-01至2001-01-31"));
	}

	/** A course page whose load failed (the course is gone) ignores taps on its review count and phone. */
	@Test
	public void courseThatFailedToLoad() {
		Session.login("Ned");
		// Course 99 cannot be loaded, so an error toast appears.
		CourseDetailActivity detail = Session.start(CourseDetailActivity.class, new Intent().putExtra("id", 99));
		JobSupport.waitFor("the error", 5000, () -> ShadowToast.getTextOfLatestToast() != null);
		detail.findViewById(R.id.textview_5).performClick();
		detail.findViewById(R.id.imageview_2).performClick();
		// After the failed load, both taps start nothing and the page stays open.
		assertEquals(null, shadowOf(detail).peekNextStartedActivity());
		assertFalse(detail.isFinishing());
	}

	/**
	 * Fetches the tour list with the user's token and parses the first product as a Tour.
	 */
	static Tour firstTour(JSONObject me) {
		JSONArray products = JobSupport.call("GET", "/v4/api/tour/list/1/10/", null, null, me.getString("token"))
				.getJSONObject("result").getJSONArray("products");
		return BaseModel.parse(products.getJSONObject(0).toJSONString(), Tour.class);
	}

	/**
	 * Returns a collection's newest record, failing with the collection's name if the collection
	 * is empty.
	 */
	static JSONObject last(String collection) {
		List<JSONObject> all = Session.store().all(collection);
		assertFalse(collection + " is empty", all.isEmpty());
		return all.get(all.size() - 1);
	}
}
