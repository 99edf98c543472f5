package com.teldania.golf.near;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.circlefriend.add.NearAddActivity;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.IndexActivity;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.score.NearComment;
import com.teldania.golf.score.Nav;
import com.teldania.golf.ui.score.GolferBarActivity;
import com.teldania.golf.widget.CustomRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J29: find a course nearby, its overview, comments and photos, add a new course. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class NearJobsTest {

	/** Home grid "nearby courses" → a course → overview, then a review in its comments tab. */
	@Test
	public void findCourseAndReviewIt() {
		JobSupport.register("13900000291", "secret1", "Nora");
		FragActivity main = JobSupport.loginV1("13900000291", "secret1");
		IndexActivity index = (IndexActivity) Nav.fragment(main, "index");
		AdapterView<?> grid = (AdapterView<?>) index.getView().findViewById(R.id.gridview);
		Nav.tapRow(grid, 2);
		NearGolfActivity finder = Nav.next(main, NearGolfActivity.class);
		AdapterView<?> list = (AdapterView<?>) finder.findViewById(R.id.xListView);
		Nav.waitRows(list, 3);
		Near first = (Near) list.getAdapter().getItem(1);
		assertEquals("Lakeside Golf Club", first.getCourseName());

		Nav.tapRow(list, 1);
		NearFragActivity course = Nav.next(finder, NearFragActivity.class);
		assertEquals("Lakeside Golf Club", Nav.text(course, R.id.tv_name));

		FragmentTabHost tabs = (FragmentTabHost) course.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("dynamic");
		Nav.idle();
		AdapterView<?> comments = (AdapterView<?>) course.findViewById(R.id.xListView);
		Nav.click(course, R.id.title_complete);
		GolferBarActivity rate = Nav.next(course, GolferBarActivity.class);
		((CustomRatingBar) rate.findViewById(R.id.greens_ratingbar)).getChildAt(2).performClick();
		Nav.type(rate, R.id.comment_message, "Fast greens");
		Nav.click(rate, R.id.title_complete);
		Nav.back(rate);
		JobSupport.waitFor("the new review in the list", 10000, () -> comments.getAdapter().getCount() > 1);
		NearComment review = (NearComment) comments.getAdapter().getItem(1);
		assertEquals("Fast greens", review.getComment());
		assertEquals(3f, review.getRate_green(), 0.01);
		assertEquals("Nora", review.getUser().getUsername());

		tabs.setCurrentTabByTag("photo");
		Nav.idle();
		assertTrue(course.findViewById(R.id.gridview) instanceof GridView);
	}

	/** "+" on the course finder: country, area, name and address, then the new course is found by name. */
	@Test
	public void addCourse() {
		JobSupport.register("13900000292", "secret1", "Olga");
		FragActivity main = JobSupport.loginV1("13900000292", "secret1");
		IndexActivity index = (IndexActivity) Nav.fragment(main, "index");
		Nav.tapRow((AdapterView<?>) index.getView().findViewById(R.id.gridview), 2);
		NearGolfActivity finder = Nav.next(main, NearGolfActivity.class);
		Nav.click(finder, R.id.title_complete);
		NearAddActivity add = Nav.next(finder, NearAddActivity.class);

		touch(add.findViewById(R.id.near_city));
		CountryActivity country = Nav.next(add, CountryActivity.class);
		AdapterView<?> countries = (AdapterView<?>) country.findViewById(R.id.country_lvcountry);
		Nav.waitRows(countries, 2);
		int china = rowOf(countries, "China");
		Nav.tapRow(countries, china);
		Nav.back(country);
		touch(add.findViewById(R.id.near_area));
		AreaActivity area = Nav.next(add, AreaActivity.class);
		AdapterView<?> areas = (AdapterView<?>) area.findViewById(R.id.country_lvcountry);
		Nav.waitRows(areas, 2);
		Nav.tapRow(areas, rowOf(areas, "Dongguan"));
		Nav.back(area);
		assertEquals("Dongguan", Nav.text(add, R.id.near_area));

		Nav.type(add, R.id.near_name, "Riverside Golf");
		Nav.type(add, R.id.near_address, "9 River Road, Dongguan");
		Nav.type(add, R.id.near_mobile, "0769-80000003");
		Nav.click(add, R.id.title_complete);
		Nav.back(add);

		JSONObject found = Nav.api("GET", "/golfcourse/search", "keyword=Riverside&page=1&count=10", null,
				JobSupport.login("13900000292", "secret1").getString("token"));
		JSONObject c = found.getJSONArray("result").getJSONObject(0);
		assertEquals("9 River Road, Dongguan", c.getString("address"));
		assertEquals("Dongguan", c.getJSONObject("area").getString("name"));
	}

	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Nav.idle();
	}

	private static int rowOf(AdapterView<?> list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof com.teldania.golf.model.City && name.equals(((com.teldania.golf.model.City) o).getName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
