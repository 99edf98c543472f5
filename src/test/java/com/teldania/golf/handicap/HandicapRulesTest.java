package com.teldania.golf.handicap;

import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;
import com.teldania.golf.friendShip.People;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.teldania.golf.friendShip.Screens.form;
import static com.teldania.golf.friendShip.Screens.ok;
import static org.junit.Assert.assertEquals;

/** The rules the handicap job rests on: one agreement per pair, the stats from the rounds' score cards. */
@RunWith(RobolectricTestRunner.class)
public class HandicapRulesTest {

	private static JSONObject create(JSONObject by, JSONObject other, String date, int poles) {
		return JobSupport.call("POST", "/handicap/createHandicap", null, form("handicap.relevanceUser.id", other.getString("id"),
				"roundDate", date, "golfCourse.id", "1", "poles", String.valueOf(poles), "holes", "18"), by.getString("token"));
	}

	/**
	 * A second round from either player joins the pair's agreement; the win counts take the strokes
	 * off the receiver's gross; an outsider may neither read nor delete it.
	 */
	@Test
	public void onePairOneAgreement() {
		JSONObject alice = People.user("alice"), bob = People.user("bob"), eve = People.user("eve");
		int id = ok(create(alice, bob, "2099-05-02", 3)).getJSONObject("result").getIntValue("id");
		JSONObject second = ok(create(bob, alice, "2099-05-03", 3)).getJSONObject("result");
		assertEquals(id, second.getIntValue("id"));
		assertEquals("2", second.getString("pkTimes"));
		People.round(alice, 0, 5, 5, 5);
		People.round(bob, 0, 6, 6, 5);
		JSONObject h = ok(JobSupport.call("GET", "/handicap/loadHandicap", "handicapId=" + id, null, alice.getString("token"))).getJSONObject("result");
		assertEquals("15.0", h.getString("currentUserAvgScore"));
		assertEquals("17.0", h.getString("relevanceUserAvgScore"));
		assertEquals("0", h.getString("userWinTimes"));
		assertEquals("1", h.getString("relevanceUserWinTimes"));
		assertEquals("413", create(alice, alice, "2099-05-02", 1).getString("code"));
		assertEquals("417", JobSupport.call("GET", "/handicap/loadHandicap", "handicapId=" + id, null, eve.getString("token")).getString("code"));
		assertEquals("417", JobSupport.call("POST", "/handicap/delHandicap", null, form("handicapId", String.valueOf(id)), eve.getString("token")).getString("code"));
	}
}
