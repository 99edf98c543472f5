package com.teldania.golf.ui.score;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.circlefriend.add.ScoreInputAddActivity;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.index.FragActivity;
import com.teldania.golf.index.IndexActivity;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.Scores;
import com.teldania.golf.score.Nav;
import com.teldania.golf.score.Rounds;
import com.teldania.golf.score.ScoreEntryJobsTest;
import com.teldania.golf.social.Feed;
import com.teldania.golf.widget.time.MyWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older hole-by-hole pager and its end-of-round hub; nothing in the app hosts the pager. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class GolferPagerJobTest {

	/**
	 * The round set up on the older screens (Lakeside, A and B, today, blue tee); the partners list
	 * with my friend Theo added; my 18 holes entered in the pager (4 strokes, 2 putts) and uploaded;
	 * the round reopened from the server and hole 1 changed to 5; then the hub: a photo of the card
	 * sent with a note, the round saved, the partners list opened and closed.
	 */
	@Test
	public void pagerHubPhotoAndPartner() throws Exception {
		// The phone has its storage mounted (the camera page keeps its pictures there).
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Rounds.fresh();
		JSONObject me = JobSupport.register("13900000191", "secret1", "Wynn");
		Feed.befriend(me, JobSupport.register("13900000192", "secret1", "Theo"));
		GolferScoreListActivity partners = partners("13900000191");
		Nav.tapItem((AdapterView<?>) partners.findViewById(R.id.xListView), 0);
		GolferContactActivity contacts = Nav.next(partners, GolferContactActivity.class);
		AdapterView<?> friends = (AdapterView<?>) contacts.findViewById(R.id.listView);
		Nav.waitItems(friends, 1);
		addFirstFriend(contacts, friends);
		assertEquals("Theo", ((Golfer) Nav.item((AdapterView<?>) partners.findViewById(R.id.xListView), 0)).getName());
		Nav.click(partners, R.id.score_start);

		FragmentActivity local = host(new Intent());
		for (int h = 0; h < 18; h++) {
			enter(local, h, 4);
			Nav.click(local, R.id.right_page);
		}
		page(local, 18).findViewById(R.id.score_end).performClick();
		Nav.idle();
		Nav.confirm();
		GolferBarActivity rate = Nav.next(local, GolferBarActivity.class);
		Scores uploaded = (Scores) Nav.intentOf(rate).getExtras().get("score");
		String token = JobSupport.login("13900000191", "secret1").getString("token");
		JSONObject round = round(uploaded.getId(), token);
		assertEquals(72, round.getIntValue("gross"));
		assertEquals("Theo", round.getJSONArray("achievementGolfPlayers").getJSONObject(1).getString("firstName"));

		FragmentActivity pager = host(new Intent().putExtra("score", uploaded));
		enter(pager, 0, 5);
		assertEquals(73, round(uploaded.getId(), token).getIntValue("gross"));

		page(pager, 0).findViewById(R.id.image).performClick();
		Nav.idle();
		GolferRoundActivity hub = Nav.next(pager, GolferRoundActivity.class);
		assertEquals("Lakeside Golf Club", Nav.text(hub, R.id.round_title));

		Nav.click(hub, R.id.golfer_round_2);
		GolferSendActivity send = Nav.next(hub, GolferSendActivity.class);
		Nav.click(send, R.id.add_send_button);
		GolferPhotoActivity photo = Nav.next(send, GolferPhotoActivity.class);
		Nav.click(photo, R.id.title_complete);
		LoadActivity camera = Nav.next(photo, LoadActivity.class);
		// The camera answers as the platform's would, with the picture in the file it was given;
		// then the crop page, which leaves that square picture as it is.
		snap(camera);
		snap(camera);
		Nav.back(Nav.back(camera));
		Nav.type(send, R.id.edit, "Card signed by the marker");
		Nav.click(send, R.id.title_complete);
		Nav.confirm();
		JobSupport.waitFor("the card sent", 10000, send::isFinishing);
		JSONObject sent = round(uploaded.getId(), token);
		assertEquals("Card signed by the marker", sent.getString("notes"));
		assertEquals(1, sent.getJSONArray("pictures").size());

		Nav.click(hub, R.id.golfer_round_6);
		Nav.confirm();
		Nav.next(hub, GolferBarActivity.class);
		assertEquals("true", round(uploaded.getId(), token).getString("saved"));

		Nav.click(hub, R.id.golfer_round_3);
		GolferScoreListActivity edit = Nav.next(hub, GolferScoreListActivity.class);
		assertEquals("Theo", ((Golfer) Nav.item((AdapterView<?>) edit.findViewById(R.id.xListView), 0)).getName());
		Nav.click(edit, R.id.title_complete);
		Nav.back(edit);
		JobSupport.waitFor("the hub closed", 5000, hub::isFinishing);
	}

	/**
	 * The pager's share of greens in regulation counts the holes played only: a green hit on hole 1
	 * (4 strokes, 2 putts on a par 4) and missed on hole 2 (6 strokes) is 50%.
	 */
	@Test
	public void greensInRegulationOfHolesPlayed() {
		Rounds.fresh();
		JobSupport.register("13900000193", "secret1", "Ivo");
		Nav.click(partners("13900000193"), R.id.score_start);
		FragmentActivity local = host(new Intent());
		enter(local, 0, 4);
		Nav.click(local, R.id.right_page);
		enter(local, 1, 6);
		JobSupport.waitFor("page 2", 10000, () -> page(local, 1) != null);
		ListView rows = (ListView) page(local, 1).findViewById(R.id.listView);
		String gir = Nav.text(rows.getAdapter().getView(0, null, rows), R.id.tv_score_9);
		assertTrue(gir, gir.endsWith(" 50%"));
	}

	/** The partners list with my friend Theo added: the next partner's pick list offers only Una. */
	@Test
	public void addedPartnerLeavesThePickList() {
		Rounds.fresh();
		JSONObject me = JobSupport.register("13900000194", "secret1", "Olga");
		Feed.befriend(me, JobSupport.register("13900000195", "secret1", "Theo"));
		Feed.befriend(me, JobSupport.register("13900000196", "secret1", "Una"));
		GolferScoreListActivity partners = partners("13900000194");
		AdapterView<?> rows = (AdapterView<?>) partners.findViewById(R.id.xListView);
		Nav.tapItem(rows, 0);
		GolferContactActivity contacts = Nav.next(partners, GolferContactActivity.class);
		AdapterView<?> friends = (AdapterView<?>) contacts.findViewById(R.id.listView);
		Nav.waitItems(friends, 2);
		assertEquals("Theo", ((Contact) Nav.item(friends, 0)).getMember().getUsername());
		addFirstFriend(contacts, friends);

		Nav.tapItem(rows, 1);
		GolferContactActivity next = Nav.next(partners, GolferContactActivity.class);
		AdapterView<?> left = (AdapterView<?>) next.findViewById(R.id.listView);
		Nav.waitItems(left, 1);
		assertEquals(1, Nav.count(left));
		assertEquals("Una", ((Contact) Nav.item(left, 0)).getMember().getUsername());
	}

	/**
	 * A round of mine from the server opened in the pager and saved on its finish page without
	 * sharing: the course rating that follows is stored.
	 */
	@Test
	public void savedRoundGoesOnToTheRating() {
		Rounds.fresh();
		JSONObject me = JobSupport.register("13900000197", "secret1", "Pia");
		int id = Rounds.upload(me, 1, Rounds.eighteen()).getIntValue("id");
		JobSupport.loginV1("13900000197", "secret1");
		String token = JobSupport.login("13900000197", "secret1").getString("token");
		Scores scores = JSON.parseObject(round(id, token).toJSONString(), Scores.class);
		FragmentActivity pager = host(new Intent().putExtra("score", scores));
		for (int h = 0; h < 18; h++) {
			Nav.click(pager, R.id.right_page);
		}
		JobSupport.waitFor("the finish page", 10000, () -> page(pager, 18) != null);
		page(pager, 18).findViewById(R.id.score_end).performClick();
		Nav.idle();
		Nav.confirm();
		GolferBarActivity rate = Nav.next(pager, GolferBarActivity.class);
		Nav.type(rate, R.id.comment_message, "Fast greens");
		Nav.click(rate, R.id.title_complete);
		JobSupport.waitFor("the rating sent", 10000, rate::isFinishing);
		assertEquals("Fast greens", Nav.api("GET", "/golfcourse/comment/list", "id=1&page=1&count=10", null, token)
				.getJSONArray("result").getJSONObject(0).getString("comment"));
	}

	/**
	 * Logs in (older start) and sets up a round on the home grid's manual entry (Lakeside, A and B,
	 * today, blue tee); returns the partners list of a new round, as its declared activity.
	 */
	private static GolferScoreListActivity partners(String mobile) {
		FragActivity main = JobSupport.loginV1(mobile, "secret1");
		IndexActivity index = (IndexActivity) Nav.fragment(main, "index");
		Nav.tapRow((AdapterView<?>) index.getView().findViewById(R.id.gridview), 0);
		AddScoreActivity add = Nav.next(main, AddScoreActivity.class);
		Nav.click(add, R.id.add_score_input);
		ScoreInputAddActivity setup = Nav.next(add, ScoreInputAddActivity.class);
		ScoreEntryJobsTest.chooseRound(setup);
		Nav.click(setup, R.id.score_start);
		return Robolectric.buildActivity(GolferScoreListActivity.class, new Intent("add")).setup().get();
	}

	/** The pick list's first friend added as a partner (the first tee colour), back on the partners list. */
	private static void addFirstFriend(GolferContactActivity contacts, AdapterView<?> friends) {
		Nav.tapItem(friends, 0);
		GolferContactAddActivity form = Nav.next(contacts, GolferContactAddActivity.class);
		Nav.tapRow((AdapterView<?>) form.findViewById(R.id.listView), 0);
		TeeColorActivity colours = Nav.next(form, TeeColorActivity.class);
		Nav.tapRow((AdapterView<?>) colours.findViewById(R.id.listView), 0);
		Nav.back(colours);
		Nav.click(form, R.id.title_complete);
		Nav.back(Nav.back(form));
	}

	/** A bare activity with the intent given, hosting the pager as its own content. */
	private static FragmentActivity host(Intent intent) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GolferPagerFragment()).commitNow();
		JobSupport.waitFor("the pages", 10000, () -> page(host, 0) != null);
		return host;
	}

	/** The pager's page i (hole i + 1, or the finish page 18), once it is built. */
	private static View page(FragmentActivity host, int i) {
		ViewPager pager = (ViewPager) host.findViewById(R.id.viewPage);
		for (int c = 0; c < pager.getChildCount(); c++) {
			ViewGroup v = (ViewGroup) pager.getChildAt(c);
			// The page's own number (the rows of its list have one too).
			View number = v.getChildAt(v.indexOfChild(v.findViewById(R.id.listView)) + 1);
			if (String.valueOf(i + 1).equals(((TextView) number).getText().toString())
					&& ((ListView) v.findViewById(R.id.listView)).getCount() > 0) {
				return v;
			}
		}
		return null;
	}

	/** My row on page h tapped; strokes on the wheel, 2 putts, saved. */
	private static void enter(FragmentActivity host, int h, int strokes) {
		JobSupport.waitFor("page " + (h + 1), 10000, () -> page(host, h) != null);
		Nav.tapRow((AdapterView<?>) page(host, h).findViewById(R.id.listView), 0);
		GolferGanAddActivity hole = Nav.next(host, GolferGanAddActivity.class);
		((MyWheelView) hole.findViewById(R.id.tui_gan)).setCurrentItem(strokes - 1);
		((MyWheelView) hole.findViewById(R.id.gan_shu)).setCurrentItem(2);
		Nav.click(hole, R.id.tv_save);
		Nav.back(hole);
	}

	/** The hub's camera page on a phone without mounted storage: a cancelled photo closes it. */
	@Test
	public void cameraPageWithoutStorageClosesOnCancel() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		LoadActivity camera = Robolectric.buildActivity(LoadActivity.class).setup().get();
		ShadowActivity.IntentForResult r = shadowOf(camera).getNextStartedActivityForResult();
		shadowOf(camera).callOnActivityResult(r.requestCode, Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
	}

	/** Answers the camera or crop request LoadActivity made last: a small picture in its output file. */
	private static void snap(LoadActivity camera) throws Exception {
		ShadowActivity.IntentForResult r = shadowOf(camera).getNextStartedActivityForResult();
		File f = new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			FileOutputStream stream = new FileOutputStream(f);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
			stream.close();
		}
		shadowOf(camera).callOnActivityResult(r.requestCode, Activity.RESULT_OK, new Intent());
		// The camera page copies the picture to the album on a thread of DataManager's, rewriting
		// the file; the crop page and the upload come after that.
		JobSupport.waitFor("the picture in the album", 10000, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().startsWith(DataManager.class.getName() + "$")));
	}

	/** The round as the server has it. */
	private static JSONObject round(int id, String token) {
		return Nav.api("GET", "/achievement/" + id, null, null, token).getJSONObject("result");
	}
}
