package com.teldania.golf.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
import com.cybenia.teldania.photo.PhotoAgencyActivity;
import com.cybenia.teldania.score.activity.ScoreImageActivity;
import com.cybenia.teldania.score.activity.ScoreInputActivity;
import com.cybenia.teldania.score.activity.ScoreHoleSelectActivity;
import com.cybenia.teldania.score.model.Score;
import com.cybenia.teldania.score.sqlite.ScoreDao;
import com.cybenia.teldania.score.sqlite.ScorePlayerDao;
import com.cybenia.teldania.score.model.CourseGroundGroup;
import com.cybenia.teldania.score.model.ScorePlayer;
import com.cybenia.teldania.common.model.Course;
import com.cybenia.teldania.common.model.CourseGround;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.score.widget.CardValueLayout;
import com.cybenia.teldania.widget.wheelview.WheelView;
import com.teldania.golf.JobSupport;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cybenia.teldania.score.activity.ScoreCardListActivity;
import com.cybenia.teldania.score.fragment.ScoreChartListFragment;
import com.cybenia.teldania.score.fragment.ScoreMainFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The newer score module (c/score), which nothing in the app starts. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = PlatformSpinner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScoreModuleJobsTest {

	/** Course, its front nine, the blue tee, one hole scored on the wheels, then the card uploaded. */
	@Test
	public void enterRoundWithNewerModule() {
		ScoreEditorActivity editor = openEditor("13900000161", "Uma");
		scoreFirstHole(editor);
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
	 * The score module's main page, hosted as its own fragment would be (nothing in the app
	 * hosts it): the uploaded round in the list, its card, the H36 net score.
	 */
	@Test
	public void browseScoresAndNetScore() {
		ListView list = uploadedRounds("13900000181", "Vera");
		Map<?, ?> item = (Map<?, ?>) Nav.item(list, 0);
		assertEquals("Lakeside Golf Club", item.get("courseName"));
		assertEquals(78.0, item.get("gross"));

		ScoreCardListActivity card = openCard(list);
		JobSupport.waitFor("the card", 10000, () -> "Lakeside Golf Club".equals(Nav.text(card, R.id.textview_1)));
		ListView rows = cardMenu(card);
		clickSheetItem(0);
		clickSheetItem(0);
		// H36: 9 pars and 3 birdies score 2 points, 3 bogeys 1, 3 double bogeys 0: 27 of 36, so
		// the handicap is 9 and the net score 78 - 9.
		JobSupport.waitFor("the H36 net score", 10000, () -> Nav.count(rows) >= 3 && "69.00".equals(
				Nav.text(rows.getAdapter().getView(2, null, rows), R.id.textview_5)));
	}

	/**
	 * The same round set up, "photo" instead of scoring: one photo of the paper card sent;
	 * the round is stored as a photographed card.
	 */
	@Test
	public void uploadScoreCardPhotoWithNewerModule() throws Exception {
		ScoreInputActivity input = newRound("13900000171", "Zoe");
		input.findViewById(R.id.photoScore).performClick();
		ScoreImageActivity photos = Nav.next(input, ScoreImageActivity.class);
		photos.findViewById(R.id.imageview_1).performClick();
		Nav.idle();
		clickSheetItem(0);
		assertTrue(Nav.started(photos, PhotoAgencyActivity.class));
		// The camera page (another part's PhotoAgencyActivity) answers with the picture's Uri.
		File f = new File(photos.getCacheDir(), "card.png");
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		org.robolectric.Shadows.shadowOf(photos).callOnActivityResult(100, Activity.RESULT_OK,
				new Intent().putExtra("data", Uri.fromFile(f)));
		photos.findViewById(R.id.button_1).performClick();
		tapLastButtonOf("是否上传成绩记分卡");
		tapLastButtonOf("上传成功");
		JobSupport.waitFor("the photo page closed", 5000, photos::isFinishing);

		JSONObject round = waitForRound("13900000171", 0);
		assertEquals("UPLOAD_SCORE_CARD", round.getString("uploadType"));
		assertEquals(1, round.getJSONArray("pictures").size());
		assertEquals("A course", round.getJSONArray("subCourses").getJSONObject(0).getString("name"));
	}

	/** The card's "edit", the editor closed without a result: the card keeps its hole and par rows. */
	@Test
	public void cardKeepsItsRowsWhenTheEditorIsLeft() {
		ScoreCardListActivity card = openCard(uploadedRounds("13900000261", "Wes"));
		ListView rows = cardMenu(card);
		clickSheetItem(1);
		ScoreEditorActivity editor = Nav.next(card, ScoreEditorActivity.class);
		editor.finish();
		Nav.back(editor);
		assertEquals(3, Nav.count(rows));
		assertEquals("Par", Nav.text(rows.getAdapter().getView(1, null, rows), R.id.textview_1));
	}

	/** A round teed off at 14:30: the editor shows and uploads 14:30, not 02:30. */
	@Test
	public void afternoonRoundTimeIsKept() {
		ScoreInputActivity input = newRound("13900000271", "Xia");
		input.findViewById(R.id.linearlayout3).performClick();
		Nav.idle();
		Dialog time = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.hour, R.id.minute };
		int[] values = { 14, 30 };
		for (int i = 0; i < ids.length; i++) {
			ReflectionHelpers.callInstanceMethod(time.findViewById(ids[i]), "setValueInternal",
					ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
		}
		time.findViewById(R.id.confirm).performClick();
		Nav.idle();
		assertTrue(Nav.text(input, R.id.openDate).endsWith(" 14:30"));

		input.findViewById(R.id.inputScore).performClick();
		ScoreEditorActivity editor = Nav.next(input, ScoreEditorActivity.class);
		assertTrue(((TextView) ReflectionHelpers.getField(editor, "textViewRoundTime")).getText().toString().endsWith(" 14:30"));
		scoreFirstHole(editor);
		assertTrue(waitForRound("13900000271", 1).getString("roundDate").endsWith(" 14:30"));
	}

	/** Random lucky holes on a nine-hole card: six of the nine holes, no crash. */
	@Test
	public void randomHolesOnNineHoles() {
		List<Integer> pars = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			pars.add(4);
		}
		ScoreHoleSelectActivity select = Robolectric.buildActivity(ScoreHoleSelectActivity.class,
				new Intent().putExtra("pars", (java.io.Serializable) pars)).setup().get();
		for (int i = 0; i < 5; i++) {
			select.findViewById(R.id.tvRandom).performClick();
		}
		select.findViewById(R.id.calcBar).performClick();
		Set<Integer> holes = (Set<Integer>) org.robolectric.Shadows.shadowOf(select).getResultIntent().getSerializableExtra("holes");
		assertEquals(6, holes.size());
		for (Integer h : holes) {
			assertTrue(h < 9);
		}
	}

	/** The card kept on the phone ("暂存到本地"): the stored round is read back for the local list. */
	@Test
	public void keepRoundOnPhoneWithNewerModule() {
		ScoreEditorActivity editor = openEditor("13900000162", "Ida");
		editor.findViewById(R.id.nhbtextview_3).performClick();
		Nav.idle();
		clickSheetItem(0);

		ScoreDao dao = new ScoreDao(editor);
		List<Score> kept = dao.findByUser(SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class));
		dao.close();
		assertEquals(1, kept.size());
		assertEquals("Lakeside Golf Club", kept.get(0).getCourse().getCourseName());
		assertEquals("A course", kept.get(0).getCourseGroundGroup().getHolesGroups().get(0).getGroupTitle());
	}

	/** The card kept on the phone twice: still one stored round, with one row for its one player. */
	@Test
	public void roundKeptTwiceIsStoredOnce() {
		ScoreEditorActivity editor = openEditor("13900000165", "Ned");
		for (int i = 0; i < 2; i++) {
			editor.findViewById(R.id.nhbtextview_3).performClick();
			Nav.idle();
			clickSheetItem(0);
		}

		ScoreDao dao = new ScoreDao(editor);
		assertEquals(1, dao.findCountByUser(SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class)));
		dao.close();
		ScorePlayerDao players = new ScorePlayerDao(editor);
		assertEquals(1, players.findByScore((Score) ReflectionHelpers.getField(editor, "score")).size());
		players.close();
	}

	/** A round on the second course (Hill View) kept on the phone: it is read back with its course. */
	@Test
	public void roundKeptOnAnotherCourseKeepsItsCourse() {
		Course course = new Course();
		course.setId(2);
		course.setCourseName("Hill View Golf Course");
		CourseGroundGroup group = new CourseGroundGroup();
		group.setHolesGroups(new ArrayList<CourseGround>());
		User user = new User();
		user.setId(7);
		Score score = new Score();
		score.setCourse(course);
		score.setCourseGroundGroup(group);
		score.setScorePlayers(new ArrayList<ScorePlayer>());
		score.setUser(user);
		score.setRoundTime(new Date());

		ScoreDao dao = new ScoreDao(RuntimeEnvironment.getApplication());
		dao.save(score);
		assertEquals("Hill View Golf Course", dao.findByUser(user).get(0).getCourse().getCourseName());
		dao.close();
	}

	/** The editor's back (the header's left button) leaves it, without a result. */
	@Test
	public void backLeavesTheEditor() {
		ScoreEditorActivity editor = openEditor("13900000166", "Ola");
		editor.findViewById(R.id.nhbtextview_1).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(editor).getResultCode());
	}

	/** The score editor's menu with a row the list reuses for another item: the row showing "上传记分卡" uploads the card. */
	@Test
	public void uploadFromReusedMenuRow() {
		ScoreEditorActivity editor = openEditor("13900000163", "Eva");
		editor.findViewById(R.id.nhbtextview_3).performClick();
		Nav.idle();
		ListView items = Nav.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		View row = items.getAdapter().getView(0, null, items);
		items.getAdapter().getView(1, row, items).performClick();
		Nav.idle();
		JobSupport.waitFor("the card uploaded", 10000, editor::isFinishing);
	}

	/** The score card shown again after its row was taken off the window: one cell per hole, not two. */
	@Test
	public void cardRowShownAgainKeepsOneCellPerHole() {
		ScoreEditorActivity editor = openEditor("13900000164", "Kai");
		CardValueLayout row = playerRow(editor);
		ViewGroup parent = (ViewGroup) row.getParent();
		int at = parent.indexOfChild(row);
		parent.removeView(row);
		parent.addView(row, at);
		Nav.idle();
		// The front nine: 9 cells and 8 lines between them.
		assertEquals(17, ((ViewGroup) row.getHorizontalScrollView().getChildAt(0)).getChildCount());
	}

	/** Waits for a dialog showing the text and taps its last button (OK). */
	private static void tapLastButtonOf(String text) {
		JobSupport.waitFor("the dialog " + text, 10000, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing()) {
				return false;
			}
			for (TextView tv : texts(d.getWindow().getDecorView())) {
				if (text.equals(String.valueOf(tv.getText()))) {
					return true;
				}
			}
			return false;
		});
		lastButton(ShadowDialog.getLatestDialog()).performClick();
		Nav.idle();
	}

	private static List<TextView> texts(View v) {
		List<TextView> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static Button lastButton(Dialog d) {
		List<Button> buttons = new ArrayList<>();
		collect(d.getWindow().getDecorView(), buttons);
		return buttons.isEmpty() ? null : buttons.get(buttons.size() - 1);
	}

	private static void collect(View v, List<Button> out) {
		if (v instanceof Button && v.getVisibility() == View.VISIBLE) {
			out.add((Button) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A new user, logged in, on the newer round setup with chooseRound's course, nine and tee. */
	private static ScoreInputActivity newRound(String mobile, String name) {
		Rounds.fresh();
		JobSupport.register(mobile, "secret1", name);
		JobSupport.loginV2(mobile, "secret1");
		ScoreInputActivity input = Robolectric.buildActivity(ScoreInputActivity.class).setup().get();
		chooseRound(input);
		return input;
	}

	/** newRound, then "score": the card editor it opens. */
	private static ScoreEditorActivity openEditor(String mobile, String name) {
		ScoreInputActivity input = newRound(mobile, name);
		input.findViewById(R.id.inputScore).performClick();
		return Nav.next(input, ScoreEditorActivity.class);
	}

	/** The card's first player row (below the hole and par rows), once the editor shows it. */
	private static CardValueLayout playerRow(ScoreEditorActivity editor) {
		ListView card = (ListView) editor.findViewById(R.id.listview);
		JobSupport.waitFor("the player row", 5000, () -> card.getChildCount() > 2);
		return (CardValueLayout) card.getChildAt(2).findViewById(R.id.cardvaluelayout);
	}

	/** Taps my cell of the first hole and enters 5 strokes on the wheels. */
	private static void scoreFirstHole(ScoreEditorActivity editor) {
		CardValueLayout row = playerRow(editor);
		((ViewGroup) row.getHorizontalScrollView().getChildAt(0)).getChildAt(0).performClick();
		Nav.idle();
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.wheelview_1)).setCurrentItem(4);
		wheels.findViewById(R.id.button_3).performClick();
	}

	/**
	 * A new user with one uploaded 18-hole round, logged in, the score module's main page hosted
	 * as its own fragment would be: its list of uploaded rounds, once it shows the round.
	 */
	private static ListView uploadedRounds(String mobile, String name) {
		Rounds.fresh();
		JSONObject me = JobSupport.register(mobile, "secret1", name);
		Rounds.upload(me, 2, Rounds.eighteen());
		JobSupport.loginV2(mobile, "secret1");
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
		return list;
	}

	/** Taps the first round of uploadedRounds' list: the card it opens. */
	private static ScoreCardListActivity openCard(ListView list) {
		Nav.tapItem(list, 0);
		return Nav.next((Activity) list.getContext(), ScoreCardListActivity.class);
	}

	/** Waits for the card's hole, par and player rows and opens its menu: the rows. */
	private static ListView cardMenu(ScoreCardListActivity card) {
		ListView rows = (ListView) card.findViewById(R.id.listview);
		Nav.waitItems(rows, 3);
		card.findViewById(R.id.list).performClick();
		Nav.idle();
		return rows;
	}

	/** Lakeside from the course list, its front nine, the blue tee for me. */
	private static void chooseRound(ScoreInputActivity input) {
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
