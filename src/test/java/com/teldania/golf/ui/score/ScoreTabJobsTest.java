package com.teldania.golf.ui.score;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.index.activity.MainTabActivity;
import com.teldania.golf.index.fragment.ScoreTabFragment;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.score.MyScoreCardNewActivity;
import com.teldania.golf.score.MyScoreListActivity;
import com.teldania.golf.score.Nav;
import com.teldania.golf.score.Rounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import static org.junit.Assert.assertEquals;

/** The newer score tab: my uploaded scores and deleting one, the filter, local cards. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScoreTabJobsTest {

	/** The score tab lists my rounds; one opens its card; a long press deletes another. */
	@Test
	public void myScoresAndDeleteOne() {
		Rounds.fresh();
		JSONObject me = JobSupport.register("13900000131", "secret1", "Paul");
		Rounds.upload(me, 3, Rounds.eighteen());
		Rounds.upload(me, 40, 5, 5, 4, 6, 5, 4, 3, 5, 6);
		MainTabActivity tabs = JobSupport.loginV2("13900000131", "secret1");
		AdapterView<?> list = scoreList(tabs);
		Nav.waitItems(list, 2);
		// Newest upload first: the nine holes sent last.
		Scores uploaded = (Scores) Nav.item(list, 0);
		assertEquals("Lakeside Golf Club", uploaded.getCourseName());
		assertEquals(43, uploaded.getGross());
		assertEquals(9, uploaded.getProgress());
		// "By round date": the round of three days ago comes first.
		tabs.findViewById(R.id.tvOrder).performClick();
		JobSupport.waitFor("the list by round date", 10000, () -> ((Scores) Nav.item(list, 0)).getGross() == 78);
		assertEquals(18, ((Scores) Nav.item(list, 0)).getProgress());

		Nav.tapItem(list, 0);
		MyScoreListActivity card = Nav.next(tabs, MyScoreListActivity.class);
		JobSupport.waitFor("the card's course", 10000, () -> "Lakeside Golf Club".equals(Nav.text(card, R.id.tv_crout)));
		assertEquals("A course\nB course\n", Nav.text(card, R.id.tv_address));

		list.getOnItemLongClickListener().onItemLongClick(list, null, ((ListView) list).getHeaderViewsCount() + 1, 0);
		Nav.confirm();
		Nav.confirm();
		JobSupport.waitFor("one round left", 10000, () -> Nav.count(list) == 1);
		assertEquals(1, Nav.api("GET", "/v3/achievement/getUserAchievements", "page=1&count=10&sortMode=1&displayMode=1", null,
				JobSupport.login("13900000131", "secret1").getString("token")).getJSONObject("result").getJSONObject("achievement").getIntValue("total"));
	}

	/** The filter button, "last month": only the round of last month stays. */
	@Test
	public void filterByPeriod() {
		AdapterView<?> list = filterOpened("13900000132", "Rita");
		Nav.clickInDialog(R.id.results_screening_one_month);
		Nav.clickInDialog(R.id.Confirmation_screen);
		JobSupport.waitFor("the filtered list", 10000, () -> Nav.count(list) == 1);
		assertEquals(78, ((Scores) Nav.item(list, 0)).getGross());
	}

	/**
	 * The date bar of the filter. Its upper thumb dragged onto the lower one at the left end,
	 * then dragged back to the right end, widens the range again to the last month.
	 */
	@Test
	public void filterByDateBarWidenedFromLeftEnd() {
		filterOpened("13900000133", "Sara");
		View d = Nav.dialog().getWindow().getDecorView();
		View bar = ((ViewGroup) d.findViewById(R.id.ageSeek)).getChildAt(0);
		JobSupport.waitFor("the date bar laid out", 10000, () -> bar.getWidth() > 0);
		String first = Nav.text(d, R.id.SeekBarMin);
		String last = Nav.text(d, R.id.SeekBarMax);
		drag(bar, bar.getWidth() - 1, 0);
		assertEquals(first, Nav.text(d, R.id.SeekBarMax));
		drag(bar, 0, bar.getWidth() - 1);
		assertEquals(first, Nav.text(d, R.id.SeekBarMin));
		assertEquals(last, Nav.text(d, R.id.SeekBarMax));
	}

	/** A new player's rounds of 10 and 100 days ago, logged in: the score list, with its filter dialog opened. */
	private static AdapterView<?> filterOpened(String mobile, String name) {
		Rounds.fresh();
		JSONObject me = JobSupport.register(mobile, "secret1", name);
		Rounds.upload(me, 10, Rounds.eighteen());
		Rounds.upload(me, 100, 5, 5, 4, 6, 5, 4, 3, 5, 6);
		MainTabActivity tabs = JobSupport.loginV2(mobile, "secret1");
		AdapterView<?> list = scoreList(tabs);
		Nav.waitItems(list, 2);
		ScoreTabFragment tab = (ScoreTabFragment) Nav.fragment(tabs, "score");
		tab.getView().findViewById(R.id.nhbtextview_3).performClick();
		Nav.idle();
		return list;
	}

	private static void drag(View bar, float from, float to) {
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 10, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
		Nav.idle();
	}

	/**
	 * A card kept on the phone (a league card left with "don't upload" while the network
	 * was away) shows under "not uploaded"; opened and uploaded, it leaves the list and the round
	 * is saved on the server.
	 */
	@Test
	public void localCardUploaded() {
		Rounds.fresh();
		JSONObject me = JobSupport.register("13900000121", "secret1", "Walt");
		int id = Rounds.upload(me, 1, 4, 4, 3, 5, 4, 4, 3, 4, 5).getIntValue("id");
		MainTabActivity tabs = JobSupport.loginV2("13900000121", "secret1");
		JSONObject round = Nav.api("GET", "/v3/achievement/" + id, null, null, JobSupport.login("13900000121", "secret1").getString("token"));
		Scores scores = JSON.parseObject(round.getJSONObject("result").toJSONString(), Scores.class);

		// As the league's player page opens the card of its own player.
		Bundle extras = new Bundle();
		extras.putParcelable("scores", scores);
		extras.putBoolean("isShare", true);
		ActivityController<MyScoreCardNewActivity> league = Robolectric.buildActivity(MyScoreCardNewActivity.class,
				new Intent(tabs, MyScoreCardNewActivity.class).setAction("league").putExtras(extras)).setup();
		Nav.click(league.get(), R.id.title_complete);
		Nav.press(AlertDialog.BUTTON_NEGATIVE);
		JobSupport.waitFor("the card closed", 5000, league.get()::isFinishing);
		league.pause().stop().destroy();

		AdapterView<?> uploaded = scoreList(tabs);
		ScoreTabFragment tab = (ScoreTabFragment) Nav.fragment(tabs, "score");
		JobSupport.waitFor("the badge", 10000, () -> "1".equals(Nav.text(tab.getView(), R.id.textview_tippoint)));
		((ViewGroup) tab.getView().findViewById(R.id.id_indicator)).getChildAt(1).performClick();
		Nav.idle();
		AdapterView<?> local = (AdapterView<?>) tab.getView().findViewById(R.id.main_layout).findViewById(R.id.xListView);
		Nav.waitItems(local, 1);
		assertEquals("Lakeside Golf Club", ((Scores) Nav.item(local, 0)).getCourse().getCourseName());

		Nav.tapItem(local, 0);
		MyScoreCardNewActivity card = Nav.next(tabs, MyScoreCardNewActivity.class);
		Nav.click(card, R.id.title_complete);
		Nav.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(card.getString(R.string.upload_success), Nav.confirm());
		JobSupport.waitFor("the card closed", 5000, card::isFinishing);
		Nav.destroy(card);
		JobSupport.waitFor("the local list emptied", 10000, () -> Nav.count(local) == 0);
		assertEquals("true", Nav.api("GET", "/v3/achievement/" + id, null, null,
				JobSupport.login("13900000121", "secret1").getString("token")).getJSONObject("result").getString("saved"));
	}

	private static AdapterView<?> scoreList(MainTabActivity tabs) {
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTabByTag("score");
		Nav.idle();
		ScoreTabFragment tab = (ScoreTabFragment) Nav.fragment(tabs, "score");
		JobSupport.waitFor("the score list", 10000, () -> tab.getView() != null && tab.getView().findViewById(R.id.xListView) != null);
		return (AdapterView<?>) tab.getView().findViewById(R.id.xListView);
	}
}
