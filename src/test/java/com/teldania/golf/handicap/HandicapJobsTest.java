/*
 * Drives the handicap agreement screens under Robolectric for two users who are made friends
 * first. One user creates an agreement, opens it, adds a second round, edits a round, deletes a
 * round and finally deletes the agreement, all through the UI. After each change the server's
 * /handicap/getMyHandicaps reply is checked. Form helpers touch list rows by position, answer
 * pickers that were started for a result, and set number pickers relative to their minimum. The
 * steps run in a fixed order because each later step reads the agreement and rounds that earlier
 * steps left.
 */
package com.teldania.golf.handicap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.R;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.friendShip.People;
import com.teldania.golf.invitation.InvitationSingleMemberActivity;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.teldania.golf.friendShip.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Handicap agreements from the discovery tab. */
@RunWith(RobolectricTestRunner.class)
public class HandicapJobsTest {

	/** The form row's field (0 course, 1 date, 2 opponent, 4 holes, 5 strokes), as the list shows it. */
	private static View field(Activity form, int row) {
		// Rows are looked up by child index, so a row can only be found while it is laid out.
		// Position 3 is never used here.
		ListView rows = (ListView) form.findViewById(R.id.listview);
		return rows.getChildAt(row);
	}

	/** Touches a form field (the fields react to the finger going down). */
	private static void touch(View field) {
		View content = field.findViewById(R.id.tv_content);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at point (1, 1), with no ACTION_UP. The helper then idles
		// before the caller looks for whatever the field opened.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	/** Sets the number picker of the dialog showing to value (its range starts at min) and confirms. */
	private static void number(int min, int value) {
		AlertDialog d = dialog();
		((NumberPicker) shadowOf(d).getView()).setValue(value - min);
		confirm();
	}

	/** Course and date of the round: the course picker (feed part) answers with the course, the date picker with today. */
	private static void courseAndDate(Activity form) {
		touch(field(form, 0));
		// Touching the course row must start NearGolfActivity. That screen is never run; its
		// result is fed back by hand with request code 22.
		assertEquals(NearGolfActivity.class.getName(), started(form).getComponent().getClassName());
		// Course 1 is fetched from the server, so the result carries a real Near parsed from the
		// reply's result field.
		Near course = JSON.parseObject(ok(JobSupport.call("GET", "/golfcourse/1", null, null)).getString("result"), Near.class);
		Bundle b = new Bundle();
		b.putSerializable("near", course);
		answer(form, 22, new Intent().putExtras(b));
		touch(field(form, 1));
		// The date dialog is accepted without any change.
		confirm();
	}

	private static JSONArray handicaps(JSONObject user) {
		// Only page 1 with count 10 is read, so size() sees at most ten agreements. The reply must
		// pass ok() before its result array is taken.
		return ok(JobSupport.call("GET", "/handicap/getMyHandicaps", "page=1&count=10", null, user.getString("token"))).getJSONArray("result");
	}

	/**
	 * Add an agreement with a friend (course, date, 18 holes, 3 strokes); open it, add a second
	 * round, edit a round, delete a round; delete the agreement from the list.
	 */
	@Test
	public void handicapAgreements() {
		JSONObject alice = People.user("alice"), bob = People.user("bob");
		// The two users are made friends before the list opens, so the second one can be picked as
		// the opponent.
		People.friends(alice, bob);
		HandicapListActivity list = fromDiscovery(alice.getString("mobile"), People.PASSWORD, HANDICAP, HandicapListActivity.class);
		list.findViewById(R.id.title_complete).performClick();
		HandicapAddActivity add = next(list, HandicapAddActivity.class);
		courseAndDate(add);
		// The opponent row reacts to a click on its image, not to a touch, and it opens the
		// single-member picker for a result.
		field(add, 2).findViewById(R.id.tv_image).performClick();
		assertEquals(InvitationSingleMemberActivity.class.getName(), started(add).getComponent().getClassName());
		ArrayList<User> picked = new ArrayList<>();
		// The friend's JSON user is turned into a User by serializing and reparsing it. It is
		// returned under friends with request code 25.
		picked.add(JSON.parseObject(bob.toJSONString(), User.class));
		Bundle friends = new Bundle();
		friends.putSerializable("friends", picked);
		answer(add, 25, new Intent().putExtras(friends));
		touch(field(add, 4));
		// This sets 18 holes and 3 strokes, which the server later reports as the strings "18" and
		// "3".
		number(-18, 18);
		touch(field(add, 5));
		number(-36, 3);
		add.findViewById(R.id.title_complete).performClick();
		confirm(add.getString(R.string.golf_success));
		back(add, list);

		ListView agreements = (ListView) list.findViewById(R.id.listView);
		// The list fills after the return to it, so the test polls for up to ten seconds for a row
		// mentioning the opponent before it reads the server.
		JobSupport.waitFor("the agreement", 10000, () -> items(agreements).toString().contains("bob"));
		JSONObject made = handicaps(alice).getJSONObject(0);
		assertEquals(bob.getIntValue("id"), made.getJSONObject("relevanceUser").getIntValue("id"));
		assertEquals("3", made.getJSONObject("lastHandicapDetail").getString("poles"));
		assertEquals("18", made.getJSONObject("lastHandicapDetail").getString("holes"));

		// The first agreement sits right after the list's headers, so its position equals the
		// header count. The same position is used to delete it at the end.
		int row = agreements.getHeaderViewsCount();
		agreements.performItemClick(row(agreements, row), row, row);
		HandicapDetailActivity detail = next(list, HandicapDetailActivity.class);
		ListView rounds = (ListView) detail.findViewById(R.id.listView);
		// With one round the detail list shows three non-footer entries. After the second round it
		// must show four, and pkTimes becomes 2.
		JobSupport.waitFor("the rounds", 10000, () -> rounds.getAdapter().getCount() - rounds.getFooterViewsCount() == 3);
		detail.findViewById(R.id.title_complete).performClick();
		HandicapAddActivity again = next(detail, HandicapAddActivity.class);
		courseAndDate(again);
		touch(field(again, 4));
		number(-18, 9);
		touch(field(again, 5));
		number(-36, -2);
		again.findViewById(R.id.title_complete).performClick();
		confirm(again.getString(R.string.golf_success));
		back(again, detail);
		JobSupport.waitFor("two rounds", 10000, () -> rounds.getAdapter().getCount() - rounds.getFooterViewsCount() == 4);
		assertEquals("2", handicaps(alice).getJSONObject(0).getString("pkTimes"));

		// Position 2 opens the round editor. Only the strokes change, to 5, which must then appear
		// as poles in handicapDetails.
		rounds.performItemClick(row(rounds, 2), 2, 2);
		HandicapEditActivity edit = next(detail, HandicapEditActivity.class);
		touch(field(edit, 5));
		number(-36, 5);
		edit.findViewById(R.id.title_complete).performClick();
		confirm(edit.getString(R.string.edit_success));
		back(edit, detail);
		JSONArray details = handicaps(alice).getJSONObject(0).getJSONArray("handicapDetails");
		assertTrue(details.toString().contains("\"poles\":\"5\""));

		// A long click on position 3 deletes a round. The first confirm() accepts the question and
		// the second accepts the success message, after which pkTimes drops back to 1.
		rounds.getOnItemLongClickListener().onItemLongClick(rounds, row(rounds, 3), 3, 3);
		confirm();
		confirm(detail.getString(R.string.delete_success));
		assertEquals("1", handicaps(alice).getJSONObject(0).getString("pkTimes"));

		agreements.getOnItemLongClickListener().onItemLongClick(agreements, row(agreements, row), row, row);
		confirm();
		confirm(list.getString(R.string.delete_success));
		// Deleting from the list removes the agreement for both sides, so the opponent's list is
		// empty too.
		assertEquals(0, handicaps(alice).size());
		assertEquals(0, handicaps(bob).size());
	}
}
