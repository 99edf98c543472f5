package com.teldania.golf.score;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.social.Feed;
import com.teldania.golf.circlefriend.NearClubsActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.circlefriend.add.ManualAddActivity;
import com.teldania.golf.circlefriend.add.ScoreInputAddActivity;
import com.teldania.golf.circlefriend.add.ScorePhotoAddActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.CardDao;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.IndexActivity;
import com.teldania.golf.member.ScoreMemberActivity;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.near.CountryActivity;
import com.teldania.golf.ui.score.AddScoreActivity;
import com.teldania.golf.ui.score.GolferBarActivity;
import com.teldania.golf.ui.score.TeeGanSettingActivity;
import com.teldania.golf.ui.score.TeeListActivity;
import com.teldania.golf.ui.score.UploadCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The older score entry from the home grid: hole by hole, or a photo of the paper card. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class ScoreEntryJobsTest {

	/**
	 * Home "enter score" → manual entry: Lakeside, sub-courses A and B, today, the blue tee, start
	 * at hole 1, stroke play, me as the player; 18 holes of 4 strokes and 2 putts on the card;
	 * uploaded, then the course rated.
	 */
	@Test
	public void enterRoundHoleByHole() {
		ScoreInputAddActivity setup = startRound("13900000101", "Xena", R.id.add_score_input);
		MyScoreCardActivity card = scoreCard(setup);

		Tee tee = DataManager.getInstance(card).getNear().getSelectTee();
		assertEquals(18, tee.getHoleSpecList().size());
		for (int h = 0; h < 18; h++) {
			// A tap on the player's cell of hole h, as the card's row reports it.
			card.execution("0," + h + "," + tee.getHoleSpecList().get(h).getHole().getId());
			Nav.idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			NumberPicker strokes = Nav.find(d.getWindow().getDecorView(), NumberPicker.class);
			strokes.setValue(4);
			Nav.press(AlertDialog.BUTTON_POSITIVE);
		}
		Nav.click(card, R.id.title_complete);
		Nav.press(AlertDialog.BUTTON_POSITIVE);
		GolferBarActivity rate = Nav.next(card, GolferBarActivity.class);
		Nav.type(rate, R.id.comment_message, "Good round");
		Nav.click(rate, R.id.title_complete);
		JobSupport.waitFor("the rating sent", 10000, rate::isFinishing);

		String token = JobSupport.login("13900000101", "secret1").getString("token");
		JSONArray items = Nav.api("GET", "/v3/achievement/getUserAchievements", "page=1&count=10&sortMode=1&displayMode=1", null, token)
				.getJSONObject("result").getJSONObject("achievement").getJSONArray("items");
		JSONObject round = items.getJSONObject(0);
		assertEquals(72, round.getIntValue("gross"));
		assertEquals(18, round.getIntValue("progress"));
		assertEquals("A course", round.getJSONArray("subCourses").getJSONObject(0).getString("name"));
		JSONObject review = Nav.api("GET", "/golfcourse/comment/list", "id=1&page=1&count=10", null, token).getJSONArray("result").getJSONObject(0);
		assertEquals("Good round", review.getString("comment"));
	}

	/**
	 * Home "enter score" → photo upload: the same round setup, me as the player, one photo
	 * of the paper card; the round is stored with the photo.
	 */
	@Test
	public void uploadScoreCardPhoto() {
		ScoreInputAddActivity setup = startRound("13900000111", "Yves", R.id.add_score_photo);
		ScoreMemberActivity players = Nav.next(setup, ScoreMemberActivity.class);
		Nav.click(players, R.id.confirmApply);
		ScorePhotoAddActivity photos = Nav.next(players, ScorePhotoAddActivity.class);
		// The camera page (another part's LoadActivity) leaves the photo in DataManager's shared
		// list and answers 21, which makes this screen take it into its grid.
		DataManager.getInstance(photos).getLinkedLists().add(Feed.photo(photos, "card.png"));
		shadowOf(photos).callOnActivityResult(1, 21, new Intent());
		Nav.idle();
		Nav.click(photos, R.id.upload);
		Nav.confirm();
		JobSupport.waitFor("the photos sent", 10000, photos::isFinishing);

		String token = JobSupport.login("13900000111", "secret1").getString("token");
		JSONObject round = Nav.api("GET", "/v3/achievement/getUserAchievements", "page=1&count=10&sortMode=1&displayMode=1", null, token)
				.getJSONObject("result").getJSONObject("achievement").getJSONArray("items").getJSONObject(0);
		assertEquals("UPLOAD_SCORE_CARD", round.getString("uploadType"));
		assertEquals("Lakeside Golf Club", round.getString("courseName"));
		assertEquals(1, round.getJSONArray("pictures").size());
	}

	/**
	 * With no course chosen: "start" and the sub-course ask for the course first; the second
	 * sub-course shows only once a course of 9-hole sub-courses is chosen.
	 */
	@Test
	public void startWithoutCourseAsksForIt() {
		ScoreInputAddActivity setup = roundSetup("13900000121", "Zoe", R.id.add_score_input);
		Nav.click(setup, R.id.score_start);
		assertEquals(setup.getString(R.string.club_not_null), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		Nav.click(setup, R.id.select_course);
		assertEquals(setup.getString(R.string.club_not_null), ShadowToast.getTextOfLatestToast());
		assertFalse(Nav.started(setup, NearClubsActivity.class));
		assertEquals(View.GONE, setup.findViewById(R.id.select_course_t).getVisibility());
	}

	/**
	 * From the round's player list: "+" opens the manual add; a name and a mobile are needed,
	 * the country picker sets the phone code, the switch turns the SMS invitation off; the player
	 * joins the list.
	 */
	@Test
	public void addAPlayerByHand() {
		ScoreInputAddActivity setup = startRound("13900000122", "Uma", R.id.add_score_photo);
		ScoreMemberActivity players = Nav.next(setup, ScoreMemberActivity.class);
		Nav.click(players, R.id.title_complete);
		ManualAddActivity manual = Nav.next(players, ManualAddActivity.class);
		Nav.click(manual, R.id.title_complete);
		assertEquals(manual.getString(R.string.manual_name_hint), Nav.confirm());
		Nav.type(manual, R.id.nameEdit, "Kim");
		Nav.click(manual, R.id.title_complete);
		assertEquals(manual.getString(R.string.manual_mobile_hint), Nav.confirm());
		Nav.type(manual, R.id.mobileEdit, "61234567");
		Nav.click(manual, R.id.areaEdit);
		CountryActivity country = Nav.next(manual, CountryActivity.class);
		Feed.tap((ListView) country.findViewById(R.id.country_lvcountry), R.id.title, "Hong Kong");
		Nav.back(country);
		assertEquals("Hong Kong 852", Nav.text(manual, R.id.areaEdit));
		Nav.click(manual, R.id.toggle);
		Nav.click(manual, R.id.title_complete);
		Nav.back(manual);
		AdapterView<?> list = (AdapterView<?>) players.findViewById(R.id.xListView);
		Nav.waitItems(list, 2);
		User kim = (User) Nav.item(list, 1);
		assertEquals("Kim 61234567 852 false", kim.getRemarkName() + " " + kim.getMobile() + " " + kim.getPhoneCode() + " " + kim.isNotif());
	}

	/** Back from the round settings and "start" again: the blue tee of A and B still has 18 holes. */
	@Test
	public void startAgainKeepsEighteenHoles() {
		ScoreInputAddActivity setup = startRound("13900000123", "Vic", R.id.add_score_input);
		TeeGanSettingActivity first = Nav.next(setup, TeeGanSettingActivity.class);
		Nav.click(first, R.id.title_back);
		Nav.back(first);
		Nav.click(setup, R.id.score_start);
		TeeGanSettingActivity settings = Nav.next(setup, TeeGanSettingActivity.class);
		Near near = DataManager.getInstance(settings).getNear();
		assertEquals(18, near.getSubCourses().get(near.getSelectOne()).getTeeingGrounds().get(near.getTeePos()).getHoleSpecList().size());
	}

	/**
	 * Two rounds left on the phone ("don't save"); home "enter score" offers the kept cards; the
	 * first uploaded without sharing and its course rated: the second card stays on the phone.
	 */
	@Test
	public void uploadOneKeptCardKeepsTheOther() {
		JobSupport.register("13900000124", "secret1", "Ada");
		FragActivity main = JobSupport.loginV1("13900000124", "secret1");
		IndexActivity index = (IndexActivity) Nav.fragment(main, "index");
		AdapterView<?> grid = (AdapterView<?>) index.getView().findViewById(R.id.gridview);
		Nav.tapRow(grid, 0);
		AddScoreActivity add = Nav.next(main, AddScoreActivity.class);
		keepCard(add);
		keepCard(add);

		Nav.tapRow(grid, 0);
		AddScoreActivity again = Nav.next(main, AddScoreActivity.class);
		Nav.confirm();
		UploadCardActivity cards = Nav.next(again, UploadCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.xListView);
		Nav.waitItems(list, 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.updown).performClick();
		Nav.idle();
		Nav.confirm();
		GolferBarActivity rate = Nav.next(cards, GolferBarActivity.class);
		Nav.click(rate, R.id.title_complete);
		Nav.back(rate);
		assertEquals(1, Nav.count(list));
		assertEquals(1, new CardDao(cards).getCardNum(DataManager.getInstance(cards).readTempData("id")));
	}

	/** A round set up from the entry page (chooseRound's form, me as the player), left on the phone. */
	private static void keepCard(AddScoreActivity add) {
		Nav.click(add, R.id.add_score_input);
		ScoreInputAddActivity setup = Nav.next(add, ScoreInputAddActivity.class);
		chooseRound(setup);
		Nav.click(setup, R.id.score_start);
		MyScoreCardActivity card = scoreCard(setup);
		Nav.click(card, R.id.title_complete);
		Nav.press(AlertDialog.BUTTON_NEGATIVE);
		Nav.destroy(card);
	}

	/** The round settings that "start" opened (start at hole 1, stroke play), then me as the player: the score card. */
	private static MyScoreCardActivity scoreCard(ScoreInputAddActivity setup) {
		TeeGanSettingActivity settings = Nav.next(setup, TeeGanSettingActivity.class);
		AdapterView<?> rows = (AdapterView<?>) settings.findViewById(R.id.listView);
		Nav.tapRow(rows, 0);
		Nav.confirm();
		Nav.tapRow(rows, 1);
		Nav.choose(0);
		Nav.click(settings, R.id.add_tee_button);
		ScoreMemberActivity players = Nav.next(settings, ScoreMemberActivity.class);
		Nav.click(players, R.id.confirmApply);
		return Nav.next(players, MyScoreCardActivity.class);
	}

	/** Logs in, home "enter score", then the entry button given: the round setup it opens. */
	private static ScoreInputAddActivity roundSetup(String mobile, String name, int button) {
		JobSupport.register(mobile, "secret1", name);
		FragActivity main = JobSupport.loginV1(mobile, "secret1");
		IndexActivity index = (IndexActivity) Nav.fragment(main, "index");
		Nav.tapRow((AdapterView<?>) index.getView().findViewById(R.id.gridview), 0);
		AddScoreActivity add = Nav.next(main, AddScoreActivity.class);
		Nav.click(add, button);
		return Nav.next(add, ScoreInputAddActivity.class);
	}

	/** roundSetup with chooseRound's form filled in, then "start": the round setup that started the next page. */
	private static ScoreInputAddActivity startRound(String mobile, String name, int button) {
		ScoreInputAddActivity setup = roundSetup(mobile, name, button);
		chooseRound(setup);
		Nav.click(setup, R.id.score_start);
		return setup;
	}

	/** Lakeside, sub-courses A and B, today, the blue tee: the form of the older round setup. */
	public static void chooseRound(ScoreInputAddActivity setup) {
		Nav.click(setup, R.id.golf_name);
		NearGolfActivity finder = Nav.next(setup, NearGolfActivity.class);
		AdapterView<?> courses = (AdapterView<?>) finder.findViewById(R.id.xListView);
		Nav.waitItems(courses, 2);
		Nav.tapItem(courses, 0);
		Nav.back(finder);
		assertEquals("Lakeside Golf Club", Nav.text(setup, R.id.golf_name));

		Nav.click(setup, R.id.select_course);
		pickSubCourse(setup, 0);
		assertEquals("A course", Nav.text(setup, R.id.select_course));
		Nav.click(setup, R.id.select_course_t);
		pickSubCourse(setup, 1);
		assertEquals("B course", Nav.text(setup, R.id.select_course_t));
		Nav.click(setup, R.id.select_date);
		Nav.confirm();
		assertEquals(LocalDate.now().toString(), Nav.text(setup, R.id.select_date));
		Nav.click(setup, R.id.open_golf);
		TeeListActivity tees = Nav.next(setup, TeeListActivity.class);
		Nav.tapRow((AdapterView<?>) tees.findViewById(R.id.listView), 0);
		Nav.back(tees);
		assertEquals("Blue", Nav.text(setup, R.id.open_golf));
	}

	private static void pickSubCourse(ScoreInputAddActivity setup, int i) {
		NearClubsActivity clubs = Nav.next(setup, NearClubsActivity.class);
		AdapterView<?> list = (AdapterView<?>) clubs.findViewById(R.id.xListView);
		Nav.waitItems(list, 2);
		Nav.tapItem(list, i);
		Nav.back(clubs);
	}
}
