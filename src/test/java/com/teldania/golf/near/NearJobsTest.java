/*
 * Robolectric tests of the course finder reached from the home grid: a course's overview, a review
 * in its comments tab, its photos, and adding a new course. They run on SDK 35 in PAUSED looper
 * mode, where posted work runs only when the main looper is idled; Nav.idle() follows each tab
 * switch and touch for that reason. Each test registers its own fixed mobile number, and the
 * helpers touch and itemOf serve the add-course flow.
 */
package com.teldania.golf.near;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.social.Feed;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.circlefriend.add.NearAddActivity;
import com.teldania.golf.common.DataManager;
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
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a course nearby, its overview, comments and photos, add a new course. */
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
		// Cell 2 of the home grid is "nearby courses".
		Nav.tapRow(grid, 2);
		NearGolfActivity finder = Nav.next(main, NearGolfActivity.class);
		AdapterView<?> list = (AdapterView<?>) finder.findViewById(R.id.xListView);
		Nav.waitItems(list, 2);
		Near first = (Near) Nav.item(list, 0);
		// Lakeside Golf Club is the first course the server lists.
		assertEquals("Lakeside Golf Club", first.getCourseName());

		Nav.tapItem(list, 0);
		NearFragActivity course = Nav.next(finder, NearFragActivity.class);
		assertEquals("Lakeside Golf Club", Nav.text(course, R.id.tv_title));
		assertEquals("1 Lakeside Road, Nanshan, Shenzhen", Nav.text(course, R.id.tv_address));

		FragmentTabHost tabs = (FragmentTabHost) course.findViewById(android.R.id.tabhost);
		// The "dynamic" tab holds the course's comments. The ListView found under xListView after
		// idling is that tab's list.
		tabs.setCurrentTabByTag("dynamic");
		Nav.idle();
		AdapterView<?> comments = (AdapterView<?>) course.findViewById(R.id.xListView);
		Nav.click(course, R.id.title_complete);
		GolferBarActivity rate = Nav.next(course, GolferBarActivity.class);
		((CustomRatingBar) rate.findViewById(R.id.greens_ratingbar)).getChildAt(2).performClick();
		Nav.type(rate, R.id.comment_message, "Fast greens");
		Nav.click(rate, R.id.title_complete);
		Nav.back(rate);
		// Leaving the rating page sends the comments list back for data, and the new review shows
		// up as item 0.
		Nav.waitItems(comments, 1);
		NearComment review = (NearComment) Nav.item(comments, 0);
		assertEquals("Fast greens", review.getComment());
		assertEquals(3f, review.getRate_green(), 0.01);
		assertEquals("Nora", review.getUser().getUsername());

		tabs.setCurrentTabByTag("photo");
		Nav.idle();
		assertTrue(course.findViewById(R.id.gridview) instanceof GridView);
	}

	/** "+" on the course finder: country, area, photo, name and address; then the new course and its photo. */
	@Test
	public void addCourse() {
		JobSupport.register("13900000292", "secret1", "Olga");
		FragActivity main = JobSupport.loginV1("13900000292", "secret1");
		IndexActivity index = (IndexActivity) Nav.fragment(main, "index");
		Nav.tapRow((AdapterView<?>) index.getView().findViewById(R.id.gridview), 2);
		NearGolfActivity finder = Nav.next(main, NearGolfActivity.class);
		Nav.click(finder, R.id.title_complete);
		NearAddActivity add = Nav.next(finder, NearAddActivity.class);

		// The city field reacts to a touch event, so it is driven with touch instead of a click.
		touch(add.findViewById(R.id.near_city));
		CountryActivity country = Nav.next(add, CountryActivity.class);
		AdapterView<?> countries = (AdapterView<?>) country.findViewById(R.id.country_lvcountry);
		Nav.waitItems(countries, 2);
		// Country rows are found by name, because the list's positions are not fixed.
		Nav.tapItem(countries, itemOf(countries, "China"));
		Nav.back(country);
		touch(add.findViewById(R.id.near_area));
		AreaActivity area = Nav.next(add, AreaActivity.class);
		AdapterView<?> areas = (AdapterView<?>) area.findViewById(R.id.country_lvcountry);
		Nav.waitItems(areas, 2);
		Nav.tapItem(areas, itemOf(areas, "Dongguan"));
		Nav.back(area);
		// The chosen area is written back into the add page's area field.
		assertEquals("Dongguan", Nav.text(add, R.id.near_area));

		// The album picker (another part's screen) leaves the picked photo in DataManager's shared
		// list and answers 21, which makes this screen take it into its photo grid.
		DataManager.getInstance(add).getLinkedLists().add(Feed.photo(add, "course.png"));
		shadowOf(add).callOnActivityResult(1, 21, new Intent());
		Nav.idle();
		Nav.type(add, R.id.near_name, "Riverside Golf");
		Nav.type(add, R.id.near_address, "9 River Road, Dongguan");
		Nav.type(add, R.id.near_mobile, "0769-80000003");
		Nav.click(add, R.id.title_complete);
		// After completing, the page shows the success message, which Nav.confirm returns.
		assertEquals(add.getString(R.string.near_add_success), Nav.confirm());
		Nav.back(add);

		AdapterView<?> list = (AdapterView<?>) finder.findViewById(R.id.xListView);
		// The finder lists two courses before this one, so the new course is expected at index 2
		// once the count reaches 3.
		JobSupport.waitFor("the new course in the list", 15000, () -> Nav.count(list) >= 3);
		Near added = (Near) Nav.item(list, 2);
		assertEquals("Riverside Golf", added.getCourseName());
		assertEquals("9 River Road, Dongguan", added.getAddress());
		Nav.tapItem(list, 2);
		NearFragActivity course = Nav.next(finder, NearFragActivity.class);
		((FragmentTabHost) course.findViewById(android.R.id.tabhost)).setCurrentTabByTag("photo");
		Nav.idle();
		GridView photos = (GridView) course.findViewById(R.id.gridview);
		// The single photo added through the album result is the course's only photo.
		assertEquals(1, photos.getAdapter().getCount());
		// The item click passes a null view, which the photo grid's listener must accept, and it
		// opens a dialog showing the photo.
		photos.performItemClick(null, 0, 0);
		Nav.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}


	private static void touch(View v) {
		// Only an ACTION_UP event at (0, 0), with down and event times of 0, is dispatched. Idling
		// afterwards runs what the touch posted.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Nav.idle();
	}

	/**
	 * A linear scan over the list's items, skipping any item that is not a City. It returns the
	 * first City with this name and throws an AssertionError naming the row if there is none.
	 */
	private static int itemOf(AdapterView<?> list, String name) {
		for (int i = 0; i < Nav.count(list); i++) {
			Object o = Nav.item(list, i);
			if (o instanceof com.teldania.golf.model.City && name.equals(((com.teldania.golf.model.City) o).getName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
