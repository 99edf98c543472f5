package com.teldania.golf.score;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cybenia.teldania.R;
import com.cybenia.teldania.common.activity.CourseListActivity;
import com.cybenia.teldania.score.activity.ScoreCourseGroundListActivity;
import com.cybenia.teldania.score.activity.ScoreEditorActivity;
import com.cybenia.teldania.score.activity.ScoreInputActivity;
import com.cybenia.teldania.score.widget.CardValueLayout;
import com.cybenia.teldania.widget.wheelview.WheelView;
import com.teldania.golf.JobSupport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cybenia.teldania.score.activity.ScoreCardListActivity;
import com.cybenia.teldania.score.fragment.ScoreChartListFragment;
import com.cybenia.teldania.score.fragment.ScoreMainFragment;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The newer score module (c/score), which nothing in the app starts: J16, J18. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScoreModuleJobsTest {

	/** J16: course, its front nine, the blue tee, one hole scored on the wheels, then the card uploaded. */
	@Test
	public void enterRoundWithNewerModule() {
		Rounds.fresh();
		JobSupport.register("13900000161", "secret1", "Uma");
		JobSupport.loginV2("13900000161", "secret1");
		ScoreInputActivity input = Robolectric.buildActivity(ScoreInputActivity.class).setup().get();

		input.findViewById(R.id.linearlayout1).performClick();
		CourseListActivity courses = Nav.next(input, CourseListActivity.class);
		AdapterView<?> list = (AdapterView<?>) courses.findViewById(R.id.listview);
		Nav.waitItems(list, 2);
		Nav.tapItem(list, 0);
		Nav.back(courses);
		assertEquals("Lakeside Golf Club", Nav.text(input, R.id.courseName));

		input.findViewById(R.id.linearlayout2).performClick();
		ScoreCourseGroundListActivity grounds = Nav.next(input, ScoreCourseGroundListActivity.class);
		ListView left = (ListView) grounds.findViewById(R.id.lListView);
		Nav.waitItems(left, 2);
		left.getAdapter().getView(0, null, left).findViewById(R.id.clubName).performClick();
		grounds.findViewById(R.id.nhbtextview_3).performClick();
		Nav.back(grounds);
		assertEquals("A course", Nav.text(input, R.id.clubName));

		ListView players = (ListView) input.findViewById(R.id.listView);
		players.getAdapter().getView(0, null, players).findViewById(R.id.tvTee).performClick();
		Nav.idle();
		Dialog tees = ShadowDialog.getLatestDialog();
		((LinearLayout) tees.findViewById(R.id.linearlayout)).getChildAt(0).performClick();
		Nav.idle();
		assertEquals("BLUE", Nav.text(players.getAdapter().getView(0, null, players), R.id.tvTee));

		input.findViewById(R.id.inputScore).performClick();
		ScoreEditorActivity editor = Nav.next(input, ScoreEditorActivity.class);
		ListView card = (ListView) editor.findViewById(R.id.listview);
		JobSupport.waitFor("the player row", 5000, () -> card.getChildCount() > 2);
		CardValueLayout row = (CardValueLayout) card.getChildAt(2).findViewById(R.id.cardvaluelayout);
		((ViewGroup) row.getHorizontalScrollView().getChildAt(0)).getChildAt(0).performClick();
		Nav.idle();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.wheelview_1)).setCurrentItem(4);
		wheels.findViewById(R.id.button_3).performClick();
		JSONObject round = waitForRound("13900000161", 1);
		assertEquals(5, round.getJSONArray("achievementGolfPlayers").getJSONObject(0).getJSONArray("scoreboard").getJSONObject(0).getIntValue("score"));

		editor.findViewById(R.id.nhbtextview_3).performClick();
		Nav.idle();
		clickSheetItem(1);
		JobSupport.waitFor("the card uploaded", 10000, editor::isFinishing);
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(editor).getResultCode());
		assertEquals("true", waitForRound("13900000161", 1).getString("saved"));
	}

	/**
	 * J18: the score module's main page, hosted as its own fragment would be (nothing in the app
	 * hosts it): the uploaded round in the list, its card, the H36 net score.
	 */
	@Test
	public void browseScoresAndNetScore() {
		Rounds.fresh();
		JSONObject me = JobSupport.register("13900000181", "secret1", "Vera");
		Rounds.upload(me, 2, Rounds.eighteen());
		JobSupport.loginV2("13900000181", "secret1");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ScoreMainFragment main = new ScoreMainFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
		Nav.idle();
		ScoreChartListFragment uploaded = null;
		for (Fragment f : main.getChildFragmentManager().getFragments()) {
			if (f instanceof ScoreChartListFragment) {
				uploaded = (ScoreChartListFragment) f;
			}
		}
		ListView list = (ListView) uploaded.getView().findViewById(R.id.listview);
		Nav.waitItems(list, 1);
		Map<?, ?> item = (Map<?, ?>) Nav.item(list, 0);
		assertEquals("Lakeside Golf Club", item.get("courseName"));
		assertEquals(78.0, item.get("gross"));

		Nav.tapItem(list, 0);
		ScoreCardListActivity card = Nav.next(host, ScoreCardListActivity.class);
		JobSupport.waitFor("the card", 10000, () -> "Lakeside Golf Club".equals(Nav.text(card, R.id.textview_1)));
		ListView rows = (ListView) card.findViewById(R.id.listview);
		Nav.waitItems(rows, 3);
		card.findViewById(R.id.list).performClick();
		Nav.idle();
		clickSheetItem(0);
		clickSheetItem(0);
		// H36: 9 pars and 3 birdies score 2 points, 3 bogeys 1, 3 double bogeys 0: 27 of 36, so
		// the handicap is 9 and the net score 78 - 9.
		JobSupport.waitFor("the H36 net score", 10000, () -> Nav.count(rows) >= 3 && "69.00".equals(
				Nav.text(rows.getAdapter().getView(2, null, rows), R.id.textview_5)));
	}

	/** The newest round of the user (logged in through the API), once the server has it. */
	private static JSONObject waitForRound(String mobile, int holes) {
		String token = JobSupport.login(mobile, "secret1").getString("token");
		JSONObject[] found = new JSONObject[1];
		JobSupport.waitFor("the round on the server", 10000, () -> {
			JSONArray items = Nav.api("GET", "/v3/achievement/getUserAchievements", "page=1&count=10&sortMode=2&displayMode=1", null, token)
					.getJSONObject("result").getJSONObject("achievement").getJSONArray("items");
			found[0] = items.isEmpty() ? null : items.getJSONObject(0);
			return found[0] != null && found[0].getIntValue("progress") >= holes;
		});
		return found[0];
	}

	/** Taps item i of the action sheet shown last. */
	private static void clickSheetItem(int i) {
		Dialog sheet = ShadowDialog.getLatestDialog();
		ListView items = Nav.find(sheet.getWindow().getDecorView(), ListView.class);
		items.getAdapter().getView(i, null, items).performClick();
		Nav.idle();
	}
}
