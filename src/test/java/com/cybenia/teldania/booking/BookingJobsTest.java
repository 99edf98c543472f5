/*
 * Drives the booking screens end to end under Robolectric, starting from a tab host that
 * Session.tabs builds for a named user. Each step clicks a view, `follow` returns the activity
 * that click started, and `back` returns from it to the screen below, so steps must run in screen
 * order. JobSupport.waitFor polls until asynchronous loads land. Session.me is the user record,
 * and Session.store holds the order and payment records that the tests read after the UI has sent
 * them. The position helper finds a list row by its text.
 */
package com.cybenia.teldania.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.booking.activity.BookingContentActivity;
import com.cybenia.teldania.booking.activity.BookingListActivity;
import com.cybenia.teldania.booking.activity.BookingOrderDetailActivity;
import com.cybenia.teldania.booking.activity.BookingOrderMakeActivity;
import com.cybenia.teldania.booking.activity.BookingOrderMakeDoneActivity;
import com.cybenia.teldania.booking.model.BookingOrder;
import com.cybenia.teldania.common.Session;
import com.cybenia.teldania.common.activity.PayActivity;
import com.cybenia.teldania.common.activity.PlayerAddActivity;
import com.cybenia.teldania.common.activity.PlayerPickingActivity;
import com.cybenia.teldania.common.activity.RegionCityActivity;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teldania.golf.JobSupport;
import com.teldania.golf.index.activity.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import static com.cybenia.teldania.common.Session.back;
import static com.cybenia.teldania.common.Session.follow;
import static com.cybenia.teldania.common.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a tee time; view, cancel or pay a booking order; both from the newer start (login, tab host). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BookingJobsTest {

	/** Home "book" → list (area filter) → course → date, time → price → players → order → done → orders. */
	@Test
	public void bookTeeTime() {
		// Session.me is read only after Session.tabs; both tests keep this order.
		MainTabActivity tabs = Session.tabs("Tom");
		JSONObject me = Session.me;
		Session.home(tabs).findViewById(R.id.relativelayout_6).performClick();
		// `follow` returns the activity the home button started, cast to the list screen.
		BookingListActivity list = (BookingListActivity) follow(tabs);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		// Unfiltered, the list must hold four entries; the area filter below has to cut this to
		// three.
		JobSupport.waitFor("bookable courses", 5000, () -> rows.getAdapter().getCount() == 4);

		// filter by area: Shenzhen
		((NavigationHeaderBar) list.findViewById(R.id.nhb)).findViewById(R.id.nhbtextview_3).performClick();
		// The filter dialog is kept because the city pick happens in another activity and the
		// dialog's confirm button is used after returning.
		Dialog query = ShadowDialog.getLatestDialog();
		query.findViewById(R.id.textview_1).performClick();
		RegionCityActivity cities = (RegionCityActivity) follow(list);
		ListView cityRows = (ListView) cities.findViewById(R.id.country_lvcountry);
		JobSupport.waitFor("cities", 5000, () -> cityRows.getAdapter().getCount() > 3);
		// `position` builds each adapter view, so the city is found even if its row is off screen.
		cityRows.performItemClick(null, position(cityRows, "Shenzhen"), 0);
		// Returns from the city screen to the list before the filter is applied.
		back(list, cities);
		query.findViewById(R.id.button_3).performClick();
		// After filtering three entries remain, and child 1 must be the course that is booked
		// below.
		JobSupport.waitFor("Shenzhen courses", 5000, () -> rows.getAdapter().getCount() == 3);
		assertEquals("Lakeside Golf Club", texts(rows.getChildAt(1)).get(0));

		rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
		BookingContentActivity content = (BookingContentActivity) follow(list);
		ListView prices = (ListView) content.findViewById(R.id.listview);
		// Prices load asynchronously; the date and time picks below narrow this same adapter.
		JobSupport.waitFor("prices", 5000, () -> prices.getAdapter().getCount() > 0);

		// a Wednesday at least two days ahead, 08:00
		LocalDate day = LocalDate.now().plusDays(2).with(TemporalAdjusters.nextOrSame(DayOfWeek.WEDNESDAY));
		content.findViewById(R.id.linearlayout_1).performClick();
		Activity dates = follow(content);
		// The date picker's first child is a list with one row per month, counted from the current
		// month.
		ListView months = (ListView) ((ViewGroup) dates.findViewById(R.id.datepicker)).getChildAt(0);
		JobSupport.waitFor("calendar", 1000, () -> months.getChildCount() > 1);
		// Months from now to the chosen day. A December now and a January day next year give 1*12
		// + 1 - 12 = 1.
		int monthRow = (day.getYear() - LocalDate.now().getYear()) * 12 + day.getMonthValue() - LocalDate.now().getMonthValue();
		// Child 4 of a month row is used as that month's day grid.
		GridView grid = (GridView) ((ViewGroup) months.getChildAt(monthRow)).getChildAt(4);
		// Sunday is column 0 because getValue runs Monday=1 to Sunday=7 and %7 maps Sunday to 0. A
		// month starting on Tuesday (2) gives cell 2 + 15 - 1 = 16 for its 15th day.
		int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
		((ViewGroup) grid.getChildAt(cell)).getChildAt(0).performClick();
		// Returns the chosen date to the course page.
		back(content, dates);
		content.findViewById(R.id.linearlayout_2).performClick();
		Activity times = follow(content);
		GridView am = (GridView) times.findViewById(R.id.gridview_1);
		((ViewGroup) am.getChildAt(6)).getChildAt(0).performClick();
		back(content, times);
		assertEquals("08:00", Session.text(content, R.id.textview_5));
		// only the morning price fits a weekday at 08:00
		assertEquals(1, prices.getAdapter().getCount());
		assertEquals("Weekday morning", texts(prices.getChildAt(0)).get(0));

		prices.getChildAt(0).findViewById(R.id.button_1).performClick();
		Dialog tip = ShadowDialog.getLatestDialog();
		TextView tipPrice = (TextView) tip.findViewById(R.id.textview_9);
		// The tip dialog fills its price after it is shown, so the test waits for the text.
		JobSupport.waitFor("tip", 1000, () -> tipPrice.getText().length() > 0);
		assertEquals("￥380", tipPrice.getText().toString());
		tip.findViewById(R.id.button_1).performClick();
		// Confirming the tip starts the order form from the course page, so `follow` is called on
		// content.
		BookingOrderMakeActivity make = (BookingOrderMakeActivity) follow(content);
		// The form pre-fills the contact field with the user's mobile.
		assertEquals(me.getString("mobile"), Session.text(make, R.id.edittext_2));

		// players: me and a new player
		make.findViewById(R.id.textview_5).performClick();
		PlayerPickingActivity picking = (PlayerPickingActivity) follow(make);
		((NavigationHeaderBar) picking.findViewById(R.id.nhb)).findViewById(R.id.nhbtextview_3).performClick();
		// The picking screen's header button opens the add-player form.
		PlayerAddActivity add = (PlayerAddActivity) follow(picking);
		((EditText) add.findViewById(R.id.edittext_1)).setText("Ann");
		((EditText) add.findViewById(R.id.edittext_2)).setText("13912345678");
		((NavigationHeaderBar) add.findViewById(R.id.nhb)).findViewById(R.id.nhbtextview_3).performClick();
		// Saving Ann and returning makes the picking list show two players.
		back(picking, add);
		ListView players = (ListView) picking.findViewById(R.id.listview);
		JobSupport.waitFor("two players", 1000, () -> players.getChildCount() == 2);
		// Only the second row's box is clicked, yet both names appear in the form below, so Tom
		// must already be picked.
		players.getChildAt(1).findViewById(R.id.checkbox_1).performClick();
		picking.findViewById(R.id.button).performClick();
		back(make, picking);
		assertEquals("Tom;Ann", Session.text(make, R.id.edittext_1));
		assertEquals("2人", Session.text(make, R.id.textview_5));
		// 760.0 is two players at the ￥380 the tip showed.
		assertEquals("￥760.0", Session.text(make, R.id.textview_8));

		((EditText) make.findViewById(R.id.edittext_3)).setText("two carts please");
		make.findViewById(R.id.button_1).performClick();
		// Sending waits for the server, so the test polls until the form starts its next screen.
		JobSupport.waitFor("order sent", 5000, () -> shadowOf(make).peekNextStartedActivity() != null);
		BookingOrderMakeDoneActivity done = (BookingOrderMakeDoneActivity) follow(make);
		// The done screen gets the created order in its data extra, and its id looks up the stored
		// record.
		BookingOrder order = (BookingOrder) done.getIntent().getSerializableExtra("data");
		JSONObject stored = Session.store().get("bookingOrders", order.getId());
		assertEquals("WAIT_CONFIRM", stored.getString("status"));
		assertEquals("760", stored.getString("amount"));
		// The tee time joins the ISO date of the computed Wednesday with the 08:00 slot.
		assertEquals(day + " 08:00:00", stored.getString("teeTime"));
		assertEquals("two carts please", stored.getString("memo"));

		// "view my orders" closes the booking chain back to home
		done.findViewById(R.id.button_2).performClick();
		// Each `back` closes one screen and lands on the one below. The form and the course page
		// finish, the list returns RESULT_OK to the tab host, and the tab host then shows its home
		// tab.
		back(make, done);
		assertTrue(make.isFinishing());
		back(content, make);
		assertTrue(content.isFinishing());
		back(list, content);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		back(tabs, list);
		assertEquals("home", ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	/** Me → my orders → the order: cancel it; a confirmed one: pay (Alipay answers "cancelled", nothing is paid). */
	@Test
	public void cancelAndPayOrder() {
		MainTabActivity tabs = Session.tabs("Ann");
		JSONObject me = Session.me;
		// An order is seeded for Ann before the orders screen loads; the detail page must receive
		// its id.
		int first = Session.order(me, 1, "09:00:00", 2).getIntValue("id");
		Session.meTab(tabs).findViewById(R.id.relativelayout_2).performClick();
		Activity orders = follow(tabs);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
		// The test waits until the pager has built its first page, that page holds a ListView, and
		// that list's adapter counts more than two entries.
		JobSupport.waitFor("my orders", 10000, () -> pager.getChildCount() > 0 && Session.find(pager.getChildAt(0), ListView.class) != null
				&& Session.find(pager.getChildAt(0), ListView.class).getAdapter().getCount() > 2);
		ListView orderRows = Session.find(pager.getChildAt(0), ListView.class);
		// The first data row comes right after the header views.
		int row = orderRows.getHeaderViewsCount();
		// getView builds the row, so the click works whether or not the row is laid out.
		orderRows.performItemClick(orderRows.getAdapter().getView(row, null, orderRows), row, orderRows.getItemIdAtPosition(row));
		BookingOrderDetailActivity detail = (BookingOrderDetailActivity) follow(orders);
		assertEquals(first, detail.getIntent().getIntExtra("data", 0));
		// The detail loads after it starts, so the test waits for the status label.
		JobSupport.waitFor("order", 5000, () -> "待确认".equals(Session.text(detail, R.id.textview_1)));
		assertEquals("Lakeside Golf Club", Session.text(detail, R.id.textview_5));
		assertEquals("取消订单", Session.text(detail, R.id.button_1));
		detail.findViewById(R.id.button_1).performClick();
		// Session.positive gives the confirm button of the ask dialog; confirming the cancel
		// finishes the page.
		Session.positive(ShadowDialog.getLatestDialog()).performClick();
		JobSupport.waitFor("cancelled", 5000, detail::isFinishing);
		assertEquals("CANCELED", Session.store().get("bookingOrders", first).getString("status"));

		// the course desk confirms the second order (test-only: no API does this)
		JSONObject second = Session.order(me, 4, "15:00:00", 1);
		// The status is set directly in the store, so the detail page started next offers payment.
		Session.store().get("bookingOrders", second.getIntValue("id")).put("status", "CONFIRMED");
		// The page is started directly with the order id instead of going through the orders list.
		BookingOrderDetailActivity detail2 = Session.start(BookingOrderDetailActivity.class,
				new Intent().putExtra("data", second.getIntValue("id")));
		JobSupport.waitFor("confirmed order", 5000, () -> "付款".equals(Session.text(detail2, R.id.button_1)));
		detail2.findViewById(R.id.button_1).performClick();
		PayActivity pay = (PayActivity) follow(detail2);
		// The pay screen shows this second order's amount.
		assertEquals("￥260.0", Session.text(pay, R.id.textview_1));
		((ViewGroup) pay.findViewById(R.id.linearlayout)).findViewWithTag("3").performClick();
		// The option tagged 3 answers with a dialog, and the test waits for that dialog's decor
		// view to contain the cancel message.
		JobSupport.waitFor("Alipay answer", 5000, () -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("支付取消"));
		assertFalse(pay.isFinishing());
		// After the cancel nothing is started and the page stays open.
		assertEquals(null, shadowOf(pay).peekNextStartedActivity());
		// The newest payment record belongs to this attempt. It stays waiting, and the order stays
		// confirmed.
		JSONObject payment = Session.store().all("payments").get(Session.store().all("payments").size() - 1);
		assertEquals("WAIT_PAY", payment.getString("status"));
		assertEquals("COURSEBOOK", payment.getString("orderType"));
		assertEquals("CONFIRMED", Session.store().get("bookingOrders", second.getIntValue("id")).getString("status"));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/** The list position (headers counted) of the row showing text. */
	private static int position(ListView list, String text) {
		// The scan runs from the first row after the headers up to, but not including, the
		// footers. It builds each row with getView, so rows off screen are checked too.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		// No row matched, so the test fails and names the searched text.
		throw new AssertionError("no row " + text);
	}
}
