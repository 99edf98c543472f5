package com.cybenia.teldania.booking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.booking.activity.BookingContentActivity;
import com.cybenia.teldania.booking.activity.BookingOrderMakeActivity;
import com.cybenia.teldania.booking.activity.BookingOrderMakeDoneActivity;
import com.cybenia.teldania.booking.model.Booking;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.common.Session;
import com.cybenia.teldania.common.activity.CouponListActivity;
import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.Course;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldania.golf.JobSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import static com.cybenia.teldania.common.Session.back;
import static com.cybenia.teldania.common.Session.follow;
import static com.cybenia.teldania.common.Session.text;
import static com.cybenia.teldania.common.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the booking jobs rest on: prices by day, coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BookingRulesTest {

	/** On a holiday the course page shows only weekend prices; its map opens at the course. */
	@Test
	public void pricesKeepTheirDaysAndHours() {
		Session.login("Hal");
		// the course page shows only the weekend price on a holiday (the date the list asked for)
		BookingContentActivity content = onAHoliday();
		ListView prices = (ListView) content.findViewById(R.id.listview);
		JobSupport.waitFor("prices", 5000, () -> prices.getAdapter().getCount() > 0);
		assertEquals("10-01", text(content, R.id.textview_3));
		assertEquals(1, prices.getAdapter().getCount());
		assertEquals("Weekend and holiday", texts(prices.getChildAt(0)).get(0));
		// the map opens at latitude, longitude
		content.findViewById(R.id.relativelayout_2).performClick();
		assertEquals(Uri.parse("geo:22.53,113.93?q=22.53,113.93"), shadowOf(content).getNextStartedActivity().getData());
	}

	/** A booking coupon is chosen from the usable ones, lowers the price and is used up. */
	@Test
	public void couponLowersTheOrder() throws Exception {
		JSONObject me = Session.login("Kim");
		JSONObject coupon = Session.coupon(me, "COURSEBOOKING", 100, "NORMAL", "2099-12-31 00:00:00");
		Session.coupon(me, "HOTEL", 100, "NORMAL", "2099-12-31 00:00:00");
		Session.coupon(me, "COURSEBOOKING", 50, "USED", "2099-12-31 00:00:00");
		BookingOrderMakeActivity make = orderForm(me);
		assertEquals("￥260.0", text(make, R.id.textview_8));
		make.findViewById(R.id.textview_6).performClick();
		CouponListActivity coupons = (CouponListActivity) follow(make);
		ListView rows = ((PullToRefreshListView) coupons.findViewById(R.id.listview)).getRefreshableView();
		JobSupport.waitFor("usable booking coupons", 5000, () -> rows.getAdapter().getCount() == 1 + 2);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		back(make, coupons);
		assertEquals("-￥100", text(make, R.id.textview_6));
		assertEquals("￥160.0", text(make, R.id.textview_8));
		Activity done = send(make, "Kim");
		assertEquals(BookingOrderMakeDoneActivity.class, done.getClass());
		BookingOrder order = (BookingOrder) done.getIntent().getSerializableExtra("data");
		assertEquals("160", order.getAmount());
		assertEquals("USED", Session.store().get("coupons", coupon.getIntValue("id")).getString("status"));
	}

	/** On a holiday a course without a weekend price shows no price; the page stays up. */
	@Test
	public void holidayWithoutWeekendPrice() {
		Session.login("Ivy");
		// test-only: the course keeps only its weekday prices
		Session.store().remove("bookingPrices", 3);
		BookingContentActivity content = onAHoliday();
		JobSupport.waitFor("the course", 5000, () -> "10-01".equals(text(content, R.id.textview_3)));
		assertEquals(0, ((ListView) content.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Names typed into the players field, not picked, set the order's player count and amount. */
	@Test
	public void typedNamesCountAsPlayers() throws Exception {
		JSONObject me = Session.login("Lee");
		BookingOrderMakeActivity make = orderForm(me);
		BookingOrder order = (BookingOrder) send(make, "Lee;Amy").getIntent().getSerializableExtra("data");
		JSONObject stored = Session.store().get("bookingOrders", order.getId());
		assertEquals(2, stored.getIntValue("playerNo"));
		assertEquals("520", stored.getString("amount"));
	}

	/** Course 1's page for next year's October 1 (a holiday), as the course list opens it. */
	private static BookingContentActivity onAHoliday() {
		String holiday = LocalDate.now().getYear() + 1 + "-10-01";
		Date date = java.sql.Timestamp.valueOf(holiday + " 00:00:00");
		return Session.start(BookingContentActivity.class,
				new Intent().putExtra("courseId", 1).putExtra("selectedDate", date));
	}

	/** The order form for course 2's first price, tee time in three days at 10:00, as the course page opens it. */
	private static BookingOrderMakeActivity orderForm(JSONObject me) throws Exception {
		JSONObject course = JobSupport.call("GET", "/v4/golfCourse/getBookingInfoDetailByCourseId", "courseId=2", null,
				me.getString("token")).getJSONObject("result");
		Booking price = BaseModel.parse(course.getJSONArray("prices").getJSONObject(0).toJSONString(), Booking.class);
		price.setCourse(BaseModel.parse(course.getJSONObject("course").toJSONString(), Course.class));
		Date tee = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(LocalDate.now().plusDays(3) + " 10:00:00");
		return Session.start(BookingOrderMakeActivity.class,
				new Intent().putExtra("data", price).putExtra("date", tee));
	}

	/** The players typed in, the order sent; the page the form went on to. */
	private static Activity send(BookingOrderMakeActivity make, String players) {
		((EditText) make.findViewById(R.id.edittext_1)).setText(players);
		make.findViewById(R.id.button_1).performClick();
		JobSupport.waitFor("order sent", 5000, () -> shadowOf(make).peekNextStartedActivity() != null);
		return follow(make);
	}
}
