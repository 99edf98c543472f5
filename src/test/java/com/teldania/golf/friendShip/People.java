package com.teldania.golf.friendShip;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldania.golf.JobSupport;

import java.util.concurrent.atomic.AtomicInteger;

import static com.teldania.golf.friendShip.Screens.form;
import static com.teldania.golf.friendShip.Screens.ok;

/**
 * Users, friends, teams and leagues made through the stand-in server's API, so that each job test
 * starts from what the jobs before it leave behind.
 */
public final class People {
	public static final String PASSWORD = "golf1234";
	private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));

	private People() {
	}

	/** A new registered user: {id, username, mobile, token, ...}. */
	public static JSONObject user(String name) {
		JobSupport.server();
		String mobile = "139" + String.format("%08d", NEXT.incrementAndGet());
		JSONObject u = JobSupport.register(mobile, PASSWORD, name);
		u.put("mobile", mobile);
		return u;
	}

	/** Makes a and b friends: a invites b's mobile, b accepts. */
	public static void friends(JSONObject a, JSONObject b) {
		ok(JobSupport.call("POST", "/friends/invite", null, form("mobile", b.getString("mobile")), a.getString("token")));
		JSONArray pending = ok(JobSupport.call("GET", "/friends/newfriends", null, null, b.getString("token"))).getJSONArray("result");
		ok(JobSupport.call("POST", "/friends/invitations/accept", null, form("invite_id", pending.getJSONObject(0).getString("id")), b.getString("token")));
	}

	/** A team built by builder whose members have accepted; returns its id. */
	public static int team(JSONObject builder, String name, JSONObject... members) {
		String[] kv = new String[2 + members.length * 2];
		kv[0] = "teamName";
		kv[1] = name;
		for (int i = 0; i < members.length; i++) {
			kv[2 + i * 2] = "teamMembers[" + i + "].member.id";
			kv[3 + i * 2] = members[i].getString("id");
		}
		int id = ok(JobSupport.call("POST", "/team/buildTeam", null, form(kv), builder.getString("token"))).getJSONObject("result").getIntValue("id");
		for (JSONObject m : members) {
			ok(JobSupport.call("POST", "/team/accept", null, form("teamId", String.valueOf(id)), m.getString("token")));
		}
		return id;
	}

	/** A league the team sponsors; returns its id. */
	public static int sponsor(JSONObject admin, int teamId) {
		return ok(JobSupport.call("POST", "/team/teamLeague/sponsor", null, form("sponsor.id", String.valueOf(teamId)), admin.getString("token")))
				.getJSONObject("result").getIntValue("id");
	}

	/** The team applies to the league; returns the application's (record's) id. */
	public static int apply(JSONObject admin, int leagueId, int teamId) {
		JSONArray records = ok(JobSupport.call("POST", "/team/teamLeague/apply", null,
				form("teamLeagueId", String.valueOf(leagueId), "participantTeamId", String.valueOf(teamId)), admin.getString("token")))
				.getJSONObject("result").getJSONArray("teamLeagueRecords");
		return records.getJSONObject(records.size() - 1).getIntValue("id");
	}

	/** The sponsor accepts the application. */
	public static void match(JSONObject admin, int leagueId, int recordId) {
		ok(JobSupport.call("POST", "/team/teamLeague/match", null,
				form("leagueId", String.valueOf(leagueId), "teamLeagueRecordId", String.valueOf(recordId)), admin.getString("token")));
	}

	/** The league's match day at course 1, sign-up open until 2099; returns the party's (event) id. */
	public static int party(JSONObject admin, int leagueId, String title) {
		ok(JobSupport.call("POST", "/team/teamLeague/addTeamLeagueParty", null, form("leagueId", String.valueOf(leagueId), "title", title,
				"endSingupTime", "2099-05-01 18:00", "startTime", "2099-05-02 08:00", "endTime", "2099-05-02 17:00", "contactTel", "13900000000",
				"golfCourse.id", "1", "isShared", "false", "netScoreRule.type", "NEWNEWPEORIA",
				"prizeConfigs[0].type", "TEAM_TOTAL", "prizeConfigs[0].number", "1", "prizeConfigs[1].type", "TEAM_NETSCORE", "prizeConfigs[1].number", "1",
				"prizeConfigs[2].type", "MEMBER_TOTAL", "prizeConfigs[2].number", "3", "prizeConfigs[3].type", "MEMBER_NETSCORE", "prizeConfigs[3].number", "3"),
				admin.getString("token")));
		return ok(JobSupport.call("GET", "/team/teamLeague/getTeamLeagueGolfPartyById", "id=" + leagueId, null, admin.getString("token")))
				.getJSONObject("result").getIntValue("id");
	}

	/** Two teams matched in a league with its match day: {leagueId, partyId, sponsorTeam, otherTeam}. */
	public static JSONObject matchDay(JSONObject sponsorAdmin, int sponsorTeam, JSONObject otherAdmin, int otherTeam, String title) {
		int league = sponsor(sponsorAdmin, sponsorTeam);
		match(sponsorAdmin, league, apply(otherAdmin, league, otherTeam));
		JSONObject m = new JSONObject(true);
		m.put("leagueId", league);
		m.put("partyId", party(sponsorAdmin, league, title));
		m.put("sponsorTeam", sponsorTeam);
		m.put("otherTeam", otherTeam);
		return m;
	}

	/** The user signs up for the match day to play for the team. */
	public static void join(JSONObject user, int partyId, int teamId) {
		ok(JobSupport.call("POST", "/event/join", null, form("id", String.valueOf(partyId), "teamId", String.valueOf(teamId)), user.getString("token")));
	}

	/**
	 * The player's round on 2099-05-02 at course 1 (holes 1, 2, 3 ... of its A course), uploaded by the
	 * player, for the event eventId (0: none).
	 */
	public static void round(JSONObject player, int eventId, int... scores) {
		java.util.List<String> kv = new java.util.ArrayList<>(java.util.Arrays.asList("course.id", "1", "roundDate", "2099-05-02",
				"achievementGolfPlayers[0].player.user.id", player.getString("id")));
		if (eventId > 0) {
			kv.addAll(java.util.Arrays.asList("event.id", String.valueOf(eventId)));
		}
		for (int h = 0; h < scores.length; h++) {
			kv.addAll(java.util.Arrays.asList("achievementGolfPlayers[0].scoreboard[" + h + "].holeIndex", String.valueOf(h + 1),
					"achievementGolfPlayers[0].scoreboard[" + h + "].score", String.valueOf(scores[h]),
					"achievementGolfPlayers[0].scoreboard[" + h + "].holeSpec.hole.id", String.valueOf(1101 + h)));
		}
		ok(JobSupport.call("POST", "/achievement/upload", null, form(kv.toArray(new String[0])), player.getString("token")));
	}
}
