/*
 * Builds the pay screen directly from an intent, checks the extras it passes to the payment
 * screen, and checks the pay_status it stores in DataManager for each result, for the team action
 * and then for the recharge action.
 */
package com.teldania.golf.team;

import android.app.Activity;
import android.content.Intent;

import com.cybenia.teldania.common.activity.PayActivity;
import com.teldania.golf.JobSupport;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.team.pay.TeamPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the team jobs rest on: the payment hand-off. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

	@Test
	public void aTeamFeeGoesToThePaymentPageForTheMembersPaidFor() {
		JobSupport.server();
		TeamPay fee = new TeamPay();
		fee.setId(7);
		fee.setName("Dues");
		fee.setRechargeCost("160.0");
		User a = new User(), b = new User();
		a.setId(11);
		b.setId(12);
		ArrayList<User> users = new ArrayList<>();
		users.add(a);
		users.add(b);
		// The team action carries the charge and the list of members being paid for.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamPayActivity.class).setAction("team");
		intent.putExtra("teamPay", fee);
		intent.putExtra("users", users);
		ActivityController<TeamPayActivity> c = Robolectric.buildActivity(TeamPayActivity.class, intent).setup();
		Intent online = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("TEAMCHARGE", online.getStringExtra("type"));
		assertEquals(7, online.getIntExtra("id", 0));
		// number is the count of members paid for, and who lists their ids in order, so index 1 is
		// the second user, 12.
		assertEquals(2, online.getIntExtra("number", 0));
		assertEquals(12, online.getIntArrayExtra("who")[1]);
		// The fee is the charge's rechargeCost string, 160.0, read as a double.
		assertEquals(160.0, online.getDoubleExtra("fee", 0), 0.001);
		// An OK result from the payment screen is recorded as success, and the pay screen
		// finishes.
		shadowOf(c.get()).receiveResult(online, Activity.RESULT_OK, null);
		assertEquals("success", DataManager.getInstance(c.get()).readTempData("pay_status"));
		assertTrue(c.get().isFinishing());

		TeamPay balls = new TeamPay();
		balls.setRechargeCost("30.0");
		// For a recharge, the title 3 becomes the number sent, and no who extra is added because
		// no members are given.
		balls.setTitle("3");
		Intent recharge = new Intent(RuntimeEnvironment.getApplication(), TeamPayActivity.class).setAction("recharge");
		recharge.putExtra("teamPay", balls);
		ActivityController<TeamPayActivity> r = Robolectric.buildActivity(TeamPayActivity.class, recharge).setup();
		Intent pay = shadowOf(r.get()).getNextStartedActivity();
		assertEquals("GOLFBALL", pay.getStringExtra("type"));
		assertEquals(3, pay.getIntExtra("number", 0));
		assertFalse(pay.hasExtra("who"));
		// A cancelled payment is recorded as failed.
		shadowOf(r.get()).receiveResult(pay, Activity.RESULT_CANCELED, null);
		assertEquals("failed", DataManager.getInstance(r.get()).readTempData("pay_status"));
	}
}
