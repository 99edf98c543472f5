/*
 * Robolectric tests that drive the older score history end to end against the test server started
 * through JobSupport: a user is registered, rounds are uploaded with Rounds, the user logs in, and
 * Nav helpers tap through screens and read their views. The looper is paused, so posted work only
 * runs when a test calls Nav.idle or waits with JobSupport.waitFor, and views filled by server
 * replies are read only after such a wait. The first, second and fourth tests register their own
 * user and rounds; the hole grid test needs only the server.
 */
package com.teldania.golf.score;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;
import com.teldania.golf.JobSupport;
import com.teldania.golf.MainActivity;
import com.teldania.golf.R;
import com.teldania.golf.course.score.CourseFragActivity;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.IndexActivity;
import com.teldania.golf.model.Scores;
import com.teldania.golf.widget.time.MyWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older score history: by period and statistics, and a round opened from a push. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScoreHistoryJobsTest {

	/** Home "more" → My scores (periods, result bars, average line) → a period → a round. */
	@Test
	public void historyAndStatistics() {
		JSONObject me = JobSupport.register("13900000151", "secret1", "Sven");
		// The round three days back is the one the last assertion of this test expects as the
		// opened round's date.
		Rounds.upload(me, 3, Rounds.eighteen());
		// A nine-hole round 40 days back, with a gross of 43 from these hole scores, lies outside
		// "Last month", so that period averages the 78 of the other round alone.
		Rounds.upload(me, 40, 5, 5, 4, 6, 5, 4, 3, 5, 6);
		FragActivity main = JobSupport.loginV1("13900000151", "secret1");
		IndexActivity index = (IndexActivity) Nav.fragment(main, "index");
		// "More" opens the history once the home figures (which say there are rounds) are in.
		JobSupport.waitFor("My scores", 15000, () -> {
			index.getView().findViewById(R.id.home_more).performClick();
			return Nav.started(main, CourseFragActivity.class);
		});
		CourseFragActivity history = Nav.next(main, CourseFragActivity.class);

		AdapterView<?> periods = (AdapterView<?>) history.findViewById(R.id.xListView);
		// The period rows come from the server, so the list is read only once five items are
		// shown.
		Nav.waitItems(periods, 5);
		assertEquals("Last month,1,78.00", Nav.item(periods, 0));
		assertEquals("Last 3 months,3,60.50", Nav.item(periods, 1));

		FragmentTabHost tabs = (FragmentTabHost) history.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("bar");
		Nav.idle();
		// The chart is looked up again after each tab change because the new tab brings its own
		// chart view under the same id.
		BarChart bars = (BarChart) history.findViewById(R.id.chart);
		// Waiting only for data could read a chart whose values are not filled yet, so the first
		// bar must also be above zero.
		JobSupport.waitFor("the result bars", 10000, () -> bars.getDataCurrent() != null
				&& ((BarData) bars.getDataCurrent()).getDataSetByIndex(0).getYVals().get(0).getVal() > 0);
		BarData results = bars.getDataCurrent();
		// Par, Birdie, Eagle, D.Eagle, H.I.O over both rounds.
		assertEquals(11f, results.getDataSetByIndex(0).getYVals().get(0).getVal(), 0.01);
		assertEquals(3f, results.getDataSetByIndex(0).getYVals().get(1).getVal(), 0.01);

		tabs.setCurrentTabByTag("line");
		Nav.idle();
		// The line tab's chart is a different view from the bar chart, found again by the same id.
		LineChart line = (LineChart) history.findViewById(R.id.chart);
		// Each average is drawn as it is: (78 + 43) / 2 = 60.5 over all rounds, the last point.
		JobSupport.waitFor("the average line", 10000, () -> line.getDataCurrent() != null
				&& ((LineData) line.getDataCurrent()).getDataSetByIndex(0).getYVals().get(4).getVal() == 60.5f);

		tabs.setCurrentTabByTag("list");
		Nav.idle();
		// Returning to the list tab replaces the list, so the first reference is not reused.
		AdapterView<?> periods2 = (AdapterView<?>) history.findViewById(R.id.xListView);
		Nav.waitItems(periods2, 5);
		Nav.tapItem(periods2, 0);
		MyScoreActivity lastMonth = Nav.next(history, MyScoreActivity.class);
		assertEquals("78.00", Nav.text(lastMonth, R.id.score_description_score));
		AdapterView<?> rounds = (AdapterView<?>) lastMonth.findViewById(R.id.xListView);
		Nav.waitItems(rounds, 1);
		// Exactly one round falls in the last month; the nine-hole round is older.
		assertEquals(1, Nav.count(rounds));
		Nav.tapItem(rounds, 0);
		MyScoreEditActivity round = Nav.next(lastMonth, MyScoreEditActivity.class);
		JobSupport.waitFor("the round", 10000, () -> "Lakeside Golf Club".equals(Nav.text(round, R.id.tv_crout)));
		assertEquals(LocalDate.now().minusDays(3).toString(), Nav.text(round, R.id.tv_date));
	}

	/** The round's push opens it after login; its date is changed, it is viewed, shared and deleted. */
	@Test
	public void roundFromPushEditedSharedDeleted() {
		JSONObject me = JobSupport.register("13900000141", "secret1", "Tina");
		int id = Rounds.upload(me, 5, Rounds.eighteen()).getIntValue("id");
		// Without loginV1, the server and phone must be set up by hand before MainActivity is
		// built.
		JobSupport.server();
		JobSupport.phone();
		// The action "notif,<id>,score" stands for a tapped push; after login the app opens that
		// round's edit page instead of staying on the main tabs.
		MainActivity login = Robolectric.buildActivity(MainActivity.class,
				new Intent().setAction("notif," + id + ",score")).setup().get();
		Nav.type(login, R.id.login_username, "13900000141");
		Nav.type(login, R.id.login_password, "secret1");
		login.findViewById(R.id.login).performClick();
		FragActivity main = JobSupport.mainTabs(login);
		MyScoreEditActivity round = Nav.next(main, MyScoreEditActivity.class);
		JobSupport.waitFor("the round", 10000, () -> "Lakeside Golf Club".equals(Nav.text(round, R.id.tv_crout)));
		assertEquals(LocalDate.now().minusDays(5).toString(), Nav.text(round, R.id.tv_date));

		Nav.click(round, R.id.tv_edit_date);
		MyScoreViewActivity date = Nav.next(round, MyScoreViewActivity.class);
		((MyWheelView) date.findViewById(R.id.day)).setCurrentItem(0);
		Nav.click(date, R.id.score_date_complete);
		// Index 0 on the day wheel is day 1, so the expected date is the first of the current
		// month.
		String first = LocalDate.now().withDayOfMonth(1).toString();
		JobSupport.waitFor("the new date", 10000, () -> first.equals(Nav.text(date, R.id.tv_date)));
		Nav.click(date, R.id.title_back);
		// Going back from the date page is what lets the edit page show the changed date checked
		// next.
		Nav.back(date);
		assertEquals(first, Nav.text(round, R.id.tv_date));

		Nav.click(round, R.id.tv_view);
		MyScoreListActivity card = Nav.next(round, MyScoreListActivity.class);
		JobSupport.waitFor("the card", 10000, () -> "Lakeside Golf Club".equals(Nav.text(card, R.id.tv_crout)));

		Nav.click(round, R.id.tv_edit_share);
		// Sharing asks first; the share dialog with its confirm button only appears after this.
		Nav.confirm();
		JobSupport.waitFor("the share dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
		Nav.idle();
		assertTrue(Nav.started(round, com.teldania.golf.circlefriend.add.TeamFriendAddActivity.class));
		// The started page receives the round as the "score" extra, whose share link is built from
		// the round id.
		Scores shared = (Scores) shadowOf(round).getNextStartedActivity().getExtras().get("score");
		assertTrue(shared.getShareLink().getLink().endsWith("/app/web/achievement/" + id));

		Nav.click(round, R.id.tv_delete_score);
		Nav.confirm();
		JobSupport.waitFor("the round closed", 10000, round::isFinishing);
		// A fresh API login reads the deleted round and expects the "404" code, proving the delete
		// reached the server.
		assertEquals("404", Nav.api("GET", "/achievement/" + id, null, null,
				JobSupport.login("13900000141", "secret1").getString("token")).getString("code"));
	}

	/** The hole grid (nothing in the app starts it) choosing a hole ("score"): 1 to 9 red, 10 on green; the hole goes back. */
	@Test
	public void holeGridChoosesHole() {
		JobSupport.server();
		// The "score" action makes the grid pick a hole instead of showing a round's details.
		MyScoreGridActivity grid = Robolectric.buildActivity(MyScoreGridActivity.class, new Intent().setAction("score")).setup().get();
		AdapterView<?> holes = (AdapterView<?>) grid.findViewById(R.id.gridview);
		assertEquals(18, Nav.count(holes));
		TextView first = (TextView) holes.getAdapter().getView(0, null, holes).findViewById(R.id.grid_num);
		TextView tenth = (TextView) holes.getAdapter().getView(9, null, holes).findViewById(R.id.grid_num);
		assertEquals("1", first.getText().toString());
		// Holes 1 to 9 use foot_orange and 10 to 18 green, as the first and tenth cells show.
		assertEquals(grid.getResources().getColor(R.color.foot_orange), first.getCurrentTextColor());
		assertEquals("10", tenth.getText().toString());
		assertEquals(grid.getResources().getColor(R.color.green), tenth.getCurrentTextColor());
		Nav.tapItem(holes, 4);
		// The result carries the zero-based position: tapping position 4, which is hole 5, returns
		// "pos" 4 with result code 23.
		assertEquals(23, shadowOf(grid).getResultCode());
		assertEquals(4, shadowOf(grid).getResultIntent().getIntExtra("pos", -1));
	}

	/** The grid with a round ("scores"), hole 12 tapped: its detail shows the hole, the golfer and the round's gross. */
	@Test
	public void holeDetailOfRound() {
		JSONObject me = JobSupport.register("13900000152", "secret1", "Sara");
		int id = Rounds.upload(me, 3, Rounds.eighteen()).getIntValue("id");
		JobSupport.loginV1("13900000152", "secret1");
		// The round is read back from the server and turned into Scores so the grid gets it as the
		// "scores" extra, as a caller would pass it.
		Scores round = Nav.api("GET", "/achievement/" + id, null, null, me.getString("token")).getJSONObject("result").toJavaObject(Scores.class);
		Intent intent = new Intent().putExtra("scores", round);
		MyScoreGridActivity grid = Robolectric.buildActivity(MyScoreGridActivity.class, intent).setup().get();
		// Position 11 is hole 12, on the back nine, hence the green circle below.
		Nav.tapItem((AdapterView<?>) grid.findViewById(R.id.gridview), 11);
		MyScoreDetailActivity detail = Nav.next(grid, MyScoreDetailActivity.class);
		assertEquals("12", Nav.text(detail, R.id.tv_circle));
		assertEquals(detail.getResources().getColor(R.color.green), ((TextView) detail.findViewById(R.id.tv_circle)).getCurrentTextColor());
		assertEquals("Sara", Nav.text(detail, R.id.tv_bubble));
		// The detail shows the whole round's gross of 78, not the hole's own score.
		assertEquals("78", Nav.text(detail, R.id.tv_number));
		AdapterView<?> stats = (AdapterView<?>) detail.findViewById(R.id.gridview);
		// The second statistics cell is checked for its label and a value of 0.
		assertEquals("杆数", Nav.text(stats.getAdapter().getView(1, null, stats), R.id.grid_text));
		assertEquals("0", Nav.text(stats.getAdapter().getView(1, null, stats), R.id.grid_num));
	}
}
