package com.teldania.golf.team;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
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
import java.util.LinkedHashMap;
import java.util.Map;

import static com.teldania.golf.team.TeamTesting.api;
import static com.teldania.golf.team.TeamTesting.smsCode;
import static com.teldania.golf.team.TeamTesting.team;
import static com.teldania.golf.team.TeamTesting.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the team jobs rest on: who may do what, limits, event states, the team account, the payment hand-off. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

	/** The code of an API answer (the call may fail). */
	private static String code(JSONObject user, String method, String path, String query, String... form) {
		Map<String, String> f = new LinkedHashMap<>();
		for (int i = 0; i < form.length; i += 2) {
			f.put(form[i], form[i + 1]);
		}
		return JobSupport.call(method, path, query, form.length == 0 ? null : f, user.getString("token")).getString("code");
	}

	@Test
	public void onlyBuilderAndAdminsManageATeamAndTheBuilderStays() {
		JSONObject lin = user("Lin"), wu = user("Wu"), zhao = user("Zhao");
		int id = team(lin, "Sunday Eagles", wu, zhao);
		String t = String.valueOf(id);
		assertEquals("417", code(wu, "POST", "/team/editTeam", null, "id", t, "teamName", "Mine now"));
		assertEquals("417", code(wu, "POST", "/team/removeFromTeam", null, "teamId", t, "userId", zhao.getString("id")));
		assertEquals("417", code(wu, "POST", "/team/editAdmin", null, "teamId", t, "userId", zhao.getString("id"), "type", "ADD"));
		assertEquals("200", code(lin, "POST", "/team/editAdmin", null, "teamId", t, "userId", wu.getString("id"), "type", "ADD"));
		assertEquals("200", code(wu, "POST", "/team/editTeam", null, "id", t, "teamName", "Sunday Falcons"));
		assertEquals("417", code(wu, "POST", "/team/removeFromTeam", null, "teamId", t, "userId", lin.getString("id")));
		assertEquals("417", code(lin, "POST", "/team/quitTeam", null, "teamId", t));
		assertEquals("417", code(wu, "POST", "/team/dismissTeam", null, "teamId", t));
		assertEquals("200", code(zhao, "POST", "/team/quitTeam", null, "teamId", t));
		assertEquals(2, api(lin, "GET", "/team/getTeamMembers", "teamId=" + t).getJSONArray("result").size());
		// An answer to an invitation that is not there is false, not an error.
		assertEquals(Boolean.FALSE, api(zhao, "POST", "/team/accept", null, "teamId", t).getBoolean("result"));
	}

	@Test
	public void titlesAreCappedAndOnlyATeamsOwnTitlesGo() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int id = team(lin, "Sunday Eagles", wu);
		String t = String.valueOf(id);
		String[] four = { "team.id", t, "member.id", lin.getString("id"), "titles[0].id", "1", "titles[1].id", "2", "titles[2].id", "3",
				"titles[3].id", "4" };
		assertEquals("413", code(lin, "POST", "/team/editAdmin", null, four));
		four[3] = wu.getString("id");
		assertEquals("200", code(lin, "POST", "/team/editAdmin", null, four));
		JSONObject wuRow = api(lin, "GET", "/team/getTeamMembers", "teamId=" + t).getJSONArray("result").getJSONObject(1);
		assertEquals("Captain", wuRow.getJSONObject("maxTitle").getString("titleName"));
		assertEquals("417", code(lin, "POST", "/team/removeTitle", null, "titleId", "1"));
		assertEquals("409", code(lin, "POST", "/team/createTitle", null, "team.id", t, "titleName", "Captain", "title", "OTHER"));
		int custom = api(lin, "POST", "/team/createTitle", null, "team.id", t, "titleName", "Cart captain", "titleColor", "#43A047", "title", "OTHER")
				.getJSONObject("result").getIntValue("id");
		assertEquals("417", code(wu, "POST", "/team/removeTitle", null, "titleId", String.valueOf(custom)));
		assertEquals("200", code(lin, "POST", "/team/removeTitle", null, "titleId", String.valueOf(custom)));
	}

	@Test
	public void anEventsStateFollowsItsTimesAndOnlyTheSponsorManagesIt() {
		JSONObject lin = user("Lin"), wu = user("Wu"), zhao = user("Zhao");
		int teamId = team(lin, "Sunday Eagles", wu);
		int open = TeamEventJobsTest.event(lin, "Open", teamId, 3, wu);
		int closed = TeamEventJobsTest.event(lin, "Closed", teamId, 0, wu);
		int over = TeamEventJobsTest.event(lin, "Over", teamId, -2, wu);
		assertEquals("SIGNUPING", TeamEventJobsTest.eventOf(wu, open).getString("eventStatus"));
		assertEquals("MATCHING", TeamEventJobsTest.eventOf(wu, closed).getString("eventStatus"));
		assertEquals("FINISH", TeamEventJobsTest.eventOf(wu, over).getString("eventStatus"));
		assertEquals("417", code(wu, "POST", "/event/join", null, "id", String.valueOf(closed)));
		assertEquals("417", code(zhao, "POST", "/event/join", null, "id", String.valueOf(open)));
		assertEquals("200", code(wu, "POST", "/event/join", null, "id", String.valueOf(open)));
		assertEquals("409", code(wu, "POST", "/event/join", null, "id", String.valueOf(open)));
		assertEquals("417", code(lin, "POST", "/event/participants/quit", null, "id", String.valueOf(open)));
		assertEquals("417", code(wu, "POST", "/event/editEvent", null, "id", String.valueOf(open), "title", "Hijacked"));
		assertEquals("417", code(wu, "POST", "/event/addOrModifyGolfPartyGroup", null, "id", String.valueOf(open)));
		assertEquals("true", TeamEventJobsTest.eventOf(lin, open).getString("manageable"));
		assertEquals("false", TeamEventJobsTest.eventOf(wu, open).getString("manageable"));
	}

	@Test
	public void theTeamAccountFollowsFeesAndWithdrawalsNeedThePassword() {
		JSONObject lin = user("Lin"), wu = user("Wu");
		int teamId = team(lin, "Sunday Eagles", wu);
		String t = String.valueOf(teamId);
		int charge = TeamMoneyJobsTest.charge(lin, teamId, "Dues", "80", wu);
		String[] paid = { "charge.id", String.valueOf(charge), "teamMember.member.id", wu.getString("id"), "beforeChargeStatus", "NOTPAY", "remark", "" };
		assertEquals(Boolean.TRUE, api(lin, "POST", "/team/charge-status-modify", null, paid).getBoolean("result"));
		// The same change twice: the fee is no longer unpaid.
		assertEquals(Boolean.FALSE, api(lin, "POST", "/team/charge-status-modify", null, paid).getBoolean("result"));
		assertEquals("80.00", balance(lin, t));
		paid[5] = "PAYED";
		api(lin, "POST", "/team/charge-status-modify", null, paid);
		assertEquals("0.00", balance(lin, t));
		paid[5] = "NOTPAY";
		api(lin, "POST", "/team/charge-status-modify", null, paid);
		assertEquals("417", code(wu, "GET", "/team/teamBalanceIndex", "teamId=" + t));
		assertEquals("417", code(lin, "POST", "/team/withdraw", null, "balanceLogTeam.id", t, "balanceLogTeam.teamPass", "123456", "balanceBefore", "10", "id", "1"));
		api(lin, "GET", "/team/team-request-sms-code", "teamId=" + t + "&type=CREATETEAMPASS");
		assertEquals("412", code(lin, "POST", "/team/settingTeamPass", null, "team.id", t, "changeType", "CREATE", "contentAfter", "123456", "verificationCode", "000000x"));
		assertEquals("413", code(lin, "POST", "/team/settingTeamPass", null, "team.id", t, "changeType", "CREATE", "contentAfter", "12345", "verificationCode", smsCode(lin)));
		api(lin, "POST", "/team/settingTeamPass", null, "team.id", t, "changeType", "CREATE", "contentAfter", "123456", "verificationCode", smsCode(lin));
		api(lin, "POST", "/team/createWithdrawInfo", null, "withdrawInfoTeam.id", t, "withdrawInfoTeam.teamPass", "123456", "id", "9",
				"accountNo", "6222021001112223331", "userName", "Lin", "provinceName", "Guangdong", "cityName", "Shenzhen");
		String card = api(lin, "GET", "/team/loadWithdrawInfoByTeamId", "teamId=" + t).getJSONArray("result").getJSONObject(0).getString("id");
		assertEquals("411", code(lin, "POST", "/team/withdraw", null, "balanceLogTeam.id", t, "balanceLogTeam.teamPass", "654321", "balanceBefore", "10", "id", card));
		assertEquals("413", code(lin, "POST", "/team/withdraw", null, "balanceLogTeam.id", t, "balanceLogTeam.teamPass", "123456", "balanceBefore", "80.01", "id", card));
		assertEquals("200", code(lin, "POST", "/team/withdraw", null, "balanceLogTeam.id", t, "balanceLogTeam.teamPass", "123456", "balanceBefore", "80", "id", card));
		assertEquals("0.00", balance(lin, t));
	}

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
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamPayActivity.class).setAction("team");
		intent.putExtra("teamPay", fee);
		intent.putExtra("users", users);
		ActivityController<TeamPayActivity> c = Robolectric.buildActivity(TeamPayActivity.class, intent).setup();
		Intent online = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), online.getComponent().getClassName());
		assertEquals("TEAMCHARGE", online.getStringExtra("type"));
		assertEquals(7, online.getIntExtra("id", 0));
		assertEquals(2, online.getIntExtra("number", 0));
		assertEquals(12, online.getIntArrayExtra("who")[1]);
		assertEquals(160.0, online.getDoubleExtra("fee", 0), 0.001);
		shadowOf(c.get()).receiveResult(online, Activity.RESULT_OK, null);
		assertEquals("success", DataManager.getInstance(c.get()).readTempData("pay_status"));
		assertTrue(c.get().isFinishing());

		TeamPay balls = new TeamPay();
		balls.setRechargeCost("30.0");
		balls.setTitle("3");
		Intent recharge = new Intent(RuntimeEnvironment.getApplication(), TeamPayActivity.class).setAction("recharge");
		recharge.putExtra("teamPay", balls);
		ActivityController<TeamPayActivity> r = Robolectric.buildActivity(TeamPayActivity.class, recharge).setup();
		Intent pay = shadowOf(r.get()).getNextStartedActivity();
		assertEquals("GOLFBALL", pay.getStringExtra("type"));
		assertEquals(3, pay.getIntExtra("number", 0));
		assertFalse(pay.hasExtra("who"));
		shadowOf(r.get()).receiveResult(pay, Activity.RESULT_CANCELED, null);
		assertEquals("failed", DataManager.getInstance(r.get()).readTempData("pay_status"));
	}

	private static String balance(JSONObject user, String teamId) {
		return api(user, "GET", "/team/teamBalanceIndex", "teamId=" + teamId + "&page=1&count=10").getJSONObject("result").getString("balance");
	}
}
