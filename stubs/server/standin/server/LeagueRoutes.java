// Stand-in server, league part: team leagues and their parties (team/getTeamLeagueList, team/teamLeague/*),
// PK challenges (/pk/*), handicap agreements (/handicap/*) and leaderboards (charts/*).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stored shapes:
 * <ul>
 * <li>"leagues": {id, sponsorTeamId, creatorId, status LAUNCHED (open to applications) / MATCHED,
 * participantTeamId (0 until matched), createTime, updateTime (ms)}</li>
 * <li>"leagueRecords": one application {id, leagueId, teamId, applicantId, status APPLIED / MATCHED /
 * UNMATCHED, createTime}</li>
 * <li>"leagueParties": the league's match day, at most one per league {id, leagueId, title, endSingupTime,
 * startTime, endTime ("yyyy-MM-dd HH:mm" as sent), description, contactTel, golfCourseId, isShared,
 * netScoreRule{type}, prizeConfigs[{type, number}], pictures[picture], creatorId, createTime}. Its id is
 * taken from the "events" sequence: the party is an event (golf party) to the event endpoints.</li>
 * <li>"leaguePartyUsers": one person on a party roster {id, partyId, leagueId, teamId, userId (0 for a
 * player added by phone), player{nickName, phoneNumber, phoneCode}, state ACCEPTED (signed up) /
 * UN_HANDLED (added by a team admin, not signed up yet), joinType, createTime}</li>
 * <li>"pks": {id, pkName, rules, scoringSystem, endTime, announceResultTime, sponsorId, status READY /
 * CANCEL / ANNOUNCE, winnerId (a side's id, 0 = none), playerA, playerB ({id, playerName, playerLogo,
 * players[{name, userId, playerLogo}]}), invitees[userId], supporters{userId: PLAYERA|PLAYERB},
 * followers[userId], deletedBy[userId], createTime}. A READY PK whose endTime has passed reads as END.</li>
 * <li>"handicaps": {id, userId (who proposed it), relevanceUserId, createTime}; "handicapDetails": one round
 * {id, handicapId, golfCourseId, holes, poles, roundDate, createTime}</li>
 * </ul>
 * League party scores are the stored rounds ("achievements", ScoreRoutes) whose eventId is the party's
 * id ({@link #partyScores}), shown through ScoreRoutes' views; a handicap round's stats come from the
 * two players' rounds on its course and date. Leaderboards are computed from the stored users, friends
 * and team memberships.
 */
public final class LeagueRoutes {
	public static final String LEAGUES = "leagues", RECORDS = "leagueRecords", PARTIES = "leagueParties",
			PARTY_USERS = "leaguePartyUsers", PKS = "pks", HANDICAPS = "handicaps", HANDICAP_DETAILS = "handicapDetails";
	/** The sequence the party ids come from, shared with the other events. */
	public static final String EVENTS = "events";
	private static final String TIME = "yyyy-MM-dd HH:mm";

	private LeagueRoutes() {
	}

	public static void register(Routes r) {
		registerLeagues(r);
		registerPks(r);
		registerHandicaps(r);
		registerCharts(r);
	}

	// ---- team leagues

	private static void registerLeagues(Routes r) {
		r.get("/team/getTeamLeagueList", q -> {
			q.me();
			List<JSONObject> all = q.store().all(LEAGUES);
			all.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("updateTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject l : q.page(all)) {
				out.add(leagueView(q, l));
			}
			return out;
		});
		r.post("/team/teamLeague/sponsor", q -> {
			JSONObject me = q.me();
			JSONObject team = q.store().need(TeamRoutes.TEAMS, q.needInt("sponsor.id"));
			if (!isAdmin(q.store(), team.getIntValue("id"), me.getIntValue("id"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the team's builder or an admin can sponsor a league");
			}
			JSONObject l = new JSONObject(true);
			l.put("sponsorTeamId", team.getIntValue("id"));
			l.put("creatorId", me.getIntValue("id"));
			l.put("status", "LAUNCHED");
			l.put("participantTeamId", 0);
			l.put("createTime", System.currentTimeMillis());
			l.put("updateTime", System.currentTimeMillis());
			q.store().add(LEAGUES, l);
			return leagueView(q, l);
		});
		r.get("/team/teamLeague/getAllowApplyTeamsByUserId", q -> {
			int me = q.meId();
			JSONObject l = q.store().need(LEAGUES, q.needInt("teamLeagueId"));
			List<JSONObject> teams = new ArrayList<>();
			for (JSONObject t : adminTeams(q.store(), me)) {
				int id = t.getIntValue("id");
				if (id != l.getIntValue("sponsorTeamId") && record(q.store(), l.getIntValue("id"), id) == null) {
					teams.add(TeamRoutes.view(q, t));
				}
			}
			return q.page(teams);
		});
		r.post("/team/teamLeague/apply", q -> {
			JSONObject me = q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("teamLeagueId"));
			JSONObject team = q.store().need(TeamRoutes.TEAMS, q.needInt("participantTeamId"));
			int teamId = team.getIntValue("id");
			if (!isAdmin(q.store(), teamId, me.getIntValue("id"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the team's builder or an admin can apply");
			}
			if (!"LAUNCHED".equals(l.getString("status"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "This league has already found its match");
			}
			if (teamId == l.getIntValue("sponsorTeamId") || record(q.store(), l.getIntValue("id"), teamId) != null) {
				throw Reply.error(Reply.EXISTS, "This team has already applied");
			}
			JSONObject rec = new JSONObject(true);
			rec.put("leagueId", l.getIntValue("id"));
			rec.put("teamId", teamId);
			rec.put("applicantId", me.getIntValue("id"));
			rec.put("status", "APPLIED");
			rec.put("createTime", System.currentTimeMillis());
			q.store().add(RECORDS, rec);
			l.put("updateTime", System.currentTimeMillis());
			for (int admin : adminIds(q.store(), l.getIntValue("sponsorTeamId"))) {
				q.push().signal(admin, "TEAM_LEAGUE_APPLY", me, team.getString("teamName") + " applied to your league", l.getIntValue("id"));
			}
			return leagueView(q, l);
		});
		r.get("/team/teamLeague/getTeamLeagueRecordsByLeagueId", q -> {
			q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("teamLeagueId"));
			String type = q.str("type", "ALL");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject rec : q.store().where(RECORDS, "leagueId", l.getIntValue("id"))) {
				if ("ALL".equals(type) || type.equals(rec.getString("status"))) {
					out.add(recordView(q, rec));
				}
			}
			return q.page(out);
		});
		r.post("/team/teamLeague/match", q -> {
			JSONObject me = q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			JSONObject rec = q.store().need(RECORDS, q.needInt("teamLeagueRecordId"));
			if (!isAdmin(q.store(), l.getIntValue("sponsorTeamId"), me.getIntValue("id"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the sponsor team's builder or an admin can accept a match");
			}
			if (rec.getIntValue("leagueId") != l.getIntValue("id")) {
				throw Reply.error(Reply.BAD_PARAMETER, "This application belongs to another league");
			}
			if (!"LAUNCHED".equals(l.getString("status"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "This league has already found its match");
			}
			for (JSONObject other : q.store().where(RECORDS, "leagueId", l.getIntValue("id"))) {
				other.put("status", other == rec ? "MATCHED" : "UNMATCHED");
			}
			l.put("status", "MATCHED");
			l.put("participantTeamId", rec.getIntValue("teamId"));
			l.put("updateTime", System.currentTimeMillis());
			JSONObject sponsor = q.store().get(TeamRoutes.TEAMS, l.getIntValue("sponsorTeamId"));
			for (int admin : adminIds(q.store(), rec.getIntValue("teamId"))) {
				q.push().signal(admin, "TEAM_LEAGUE_MATCH", me, sponsor.getString("teamName") + " accepted your match", l.getIntValue("id"));
			}
			return leagueView(q, l);
		});
		r.post("/team/teamLeague/addTeamLeagueParty", q -> {
			JSONObject me = q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			if (!"MATCHED".equals(l.getString("status"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "The league has no opponent yet");
			}
			if (!isAdmin(q.store(), l.getIntValue("sponsorTeamId"), me.getIntValue("id"))
					&& !isAdmin(q.store(), l.getIntValue("participantTeamId"), me.getIntValue("id"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the teams' builders or admins can arrange the match day");
			}
			if (party(q.store(), l) != null) {
				throw Reply.error(Reply.EXISTS, "This league already has its match day");
			}
			JSONObject course = q.store().need("courses", q.needInt("golfCourse.id"));
			JSONObject tree = q.tree();
			JSONObject p = new JSONObject(true);
			p.put("id", q.store().nextId(EVENTS));
			p.put("leagueId", l.getIntValue("id"));
			for (String k : new String[] { "title", "endSingupTime", "startTime", "endTime", "contactTel" }) {
				p.put(k, q.need(k));
			}
			p.put("description", q.str("description", ""));
			p.put("golfCourseId", course.getIntValue("id"));
			p.put("isShared", q.bool("isShared", false));
			JSONObject rule = new JSONObject(true);
			rule.put("type", q.need("netScoreRule.type"));
			p.put("netScoreRule", rule);
			JSONArray prizes = new JSONArray();
			JSONArray sent = tree.getJSONArray("prizeConfigs");
			for (int i = 0; sent != null && i < sent.size(); i++) {
				JSONObject c = sent.getJSONObject(i);
				if (c != null) {
					JSONObject prize = new JSONObject(true);
					prize.put("type", c.getString("type"));
					prize.put("number", Integer.parseInt(c.getString("number")));
					prizes.add(prize);
				}
			}
			p.put("prizeConfigs", prizes);
			JSONArray pictures = new JSONArray();
			for (Req.Upload f : q.files("pictures[")) {
				pictures.add(q.pictures().save(q, f));
			}
			p.put("pictures", pictures);
			p.put("creatorId", me.getIntValue("id"));
			p.put("createTime", System.currentTimeMillis());
			q.store().add(PARTIES, p);
			l.put("updateTime", System.currentTimeMillis());
			for (int teamId : new int[] { l.getIntValue("sponsorTeamId"), l.getIntValue("participantTeamId") }) {
				for (JSONObject m : joinedMembers(q.store(), teamId)) {
					if (m.getIntValue("userId") != me.getIntValue("id")) {
						q.push().signal(m.getIntValue("userId"), "TEAM_LEAGUE_PARTY", me, p.getString("title"), l.getIntValue("id"));
					}
				}
			}
			return Reply.whole(leagueView(q, l));
		});
		r.get("/team/teamLeague/getTeamLeagueGolfPartyById", q -> {
			q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("id"));
			JSONObject p = party(q.store(), l);
			if (p == null) {
				throw Reply.error(Reply.NOT_FOUND, "This league has no match day yet");
			}
			return partyView(q, l, p);
		});
		r.post("/team/teamLeague/removeTeamLeagueParty", q -> {
			int me = q.meId();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			JSONObject p = party(q.store(), l);
			int removed = p == null ? 0 : q.store().removeIf(PARTY_USERS, u -> u.getIntValue("partyId") == p.getIntValue("id")
					&& u.getIntValue("userId") == me && "ACCEPTED".equals(u.getString("state")));
			if (removed == 0) {
				throw Reply.error(Reply.NOT_FOUND, "You have not signed up for this match day");
			}
			return null;
		});
		r.get("/team/teamLeague/getTeamLeaguePartyUser", q -> {
			q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			int teamId = q.needInt("teamId");
			String state = q.need("state");
			JSONObject p = party(q.store(), l);
			List<JSONObject> out = new ArrayList<>();
			if (p != null) {
				for (JSONObject u : q.store().where(PARTY_USERS, "partyId", p.getIntValue("id"))) {
					if (u.getIntValue("teamId") == teamId && state.equals(u.getString("state"))) {
						out.add(inviteView(q, u));
					}
				}
			}
			return q.page(out);
		});
		r.post("/team/teamLeague/addTeamLeaguePartyUser", q -> {
			JSONObject me = q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			int teamId = q.needInt("id");
			if (teamId != l.getIntValue("sponsorTeamId") && teamId != l.getIntValue("participantTeamId")) {
				throw Reply.error(Reply.BAD_PARAMETER, "This team does not play in the league");
			}
			if (!isAdmin(q.store(), teamId, me.getIntValue("id"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the team's builder or an admin can add players");
			}
			JSONObject p = party(q.store(), l);
			if (p == null) {
				throw Reply.error(Reply.NOT_FOUND, "This league has no match day yet");
			}
			JSONArray users = q.tree().getJSONArray("golfPartyUsers");
			int added = 0;
			for (int i = 0; users != null && i < users.size(); i++) {
				JSONObject u = users.getJSONObject(i);
				if (u == null) {
					continue;
				}
				JSONObject entry = new JSONObject(true);
				entry.put("partyId", p.getIntValue("id"));
				entry.put("leagueId", l.getIntValue("id"));
				entry.put("teamId", teamId);
				entry.put("joinType", u.getString("joinType"));
				entry.put("state", "UN_HANDLED");
				entry.put("createTime", System.currentTimeMillis());
				JSONObject participant = u.getJSONObject("participant");
				if (participant != null && participant.getIntValue("id") > 0) {
					int userId = q.store().need(Users.USERS, participant.getIntValue("id")).getIntValue("id");
					if (rosterEntry(q.store(), p.getIntValue("id"), userId) != null) {
						continue;
					}
					entry.put("userId", userId);
					q.push().signal(userId, "TEAM_LEAGUE_PARTY_INVITE", me, p.getString("title"), l.getIntValue("id"));
				} else {
					JSONObject player = u.getJSONObject("player");
					if (player == null || player.getString("nickName") == null) {
						throw Reply.error(Reply.BAD_PARAMETER, "Missing parameter golfPartyUsers[" + i + "].participant.id");
					}
					JSONObject pl = new JSONObject(true);
					pl.put("nickName", player.getString("nickName"));
					pl.put("phoneNumber", player.getString("phoneNumber"));
					pl.put("phoneCode", player.getString("phoneCode"));
					entry.put("userId", 0);
					entry.put("player", pl);
				}
				q.store().add(PARTY_USERS, entry);
				added++;
			}
			return added;
		});
		r.get("/team/teamLeague/getTeamLeaguePartyPrizeList", q -> {
			q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			String type = q.need("prizeType");
			JSONObject p = party(q.store(), l);
			if (p == null) {
				return new ArrayList<>();
			}
			int number = 0;
			for (Object o : p.getJSONArray("prizeConfigs")) {
				JSONObject c = (JSONObject) o;
				if (type.equals(c.getString("type"))) {
					number = c.getIntValue("number");
				}
			}
			boolean net = type.endsWith("NETSCORE");
			List<JSONObject> ranking = type.startsWith("TEAM") ? teamRanking(q, l, p, 1, net, null) : playerRanking(q, l, p, 1, net, null);
			return ranking.subList(0, Math.min(number, ranking.size()));
		});
		r.get("/team/teamLeague/getTeamLeagueTeamAchievements", q -> {
			q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			JSONObject p = party(q.store(), l);
			if (p == null) {
				return new ArrayList<>();
			}
			return teamRanking(q, l, p, q.num("mode", 1), q.num("type", 1) == 2, q.str("holeString"));
		});
		r.get("/team/teamLeague/getTeamLeagueUserAchievements", q -> {
			q.me();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			JSONObject p = party(q.store(), l);
			if (p == null) {
				return new ArrayList<>();
			}
			return q.page(playerCards(q, l, p, q.num("mode", 1), q.num("type", 1) == 2, q.str("holeString")));
		});
		r.get("/team/teamLeague/getTeamLeagueAchievementOnlyOne", q -> {
			int me = q.meId();
			JSONObject l = q.store().need(LEAGUES, q.needInt("leagueId"));
			JSONObject p = party(q.store(), l);
			for (JSONObject a : p == null ? new ArrayList<JSONObject>() : partyScores(q.store(), p.getIntValue("id"))) {
				if (ScoreRoutes.myRow(a, me) != null) {
					return ScoreRoutes.view(q, a, 0, null);
				}
			}
			throw Reply.error(Reply.NOT_FOUND, "You have no score on this match day");
		});
	}

	/** The league's party (match day), or null. */
	public static JSONObject party(Store s, JSONObject league) {
		return s.one(PARTIES, "leagueId", league.getIntValue("id"));
	}

	/** A league party by its own (event) id, or null: for the event endpoints (join, groups). */
	public static JSONObject partyById(Store s, int partyId) {
		return s.get(PARTIES, partyId);
	}

	/** The user ids signed up (ACCEPTED) for a league party, in sign-up order: the party's participants. */
	public static List<Integer> partyUserIds(Store s, int partyId) {
		List<Integer> ids = new ArrayList<>();
		for (JSONObject u : s.where(PARTY_USERS, "partyId", partyId)) {
			if ("ACCEPTED".equals(u.getString("state")) && u.getIntValue("userId") > 0) {
				ids.add(u.getIntValue("userId"));
			}
		}
		return ids;
	}

	/**
	 * POST event/join for a league party (id = party id, teamId = the team the caller plays for): the
	 * caller must be a joined member of that team, one of the league's two, before the sign-up deadline;
	 * an UN_HANDLED entry of the caller (added by an admin) becomes ACCEPTED. For the module that serves
	 * event/join: call it when {@link #partyById} finds the id.
	 */
	public static Object joinParty(Req q, JSONObject p) {
		JSONObject me = q.me();
		int myId = me.getIntValue("id");
		JSONObject l = q.store().need(LEAGUES, p.getIntValue("leagueId"));
		int teamId = q.needInt("teamId");
		if (teamId != l.getIntValue("sponsorTeamId") && teamId != l.getIntValue("participantTeamId")) {
			throw Reply.error(Reply.BAD_PARAMETER, "This team does not play in the league");
		}
		JSONObject m = TeamRoutes.membership(q.store(), teamId, myId);
		if (m == null || !"JOINED".equals(m.getString("status"))) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the team's members can sign up");
		}
		Date deadline = parse(p.getString("endSingupTime"));
		if (deadline != null && deadline.before(new Date())) {
			throw Reply.error(Reply.NOT_ALLOWED, "The sign-up for this match day has closed");
		}
		JSONObject entry = rosterEntry(q.store(), p.getIntValue("id"), myId);
		if (entry != null && "ACCEPTED".equals(entry.getString("state"))) {
			throw Reply.error(Reply.EXISTS, "You have already signed up");
		}
		if (entry == null) {
			entry = new JSONObject(true);
			entry.put("partyId", p.getIntValue("id"));
			entry.put("leagueId", l.getIntValue("id"));
			entry.put("userId", myId);
			entry.put("joinType", "REGISTERED_USER");
			entry.put("createTime", System.currentTimeMillis());
			q.store().add(PARTY_USERS, entry);
		}
		entry.put("teamId", teamId);
		entry.put("state", "ACCEPTED");
		return null;
	}

	private static JSONObject rosterEntry(Store s, int partyId, int userId) {
		return s.first(PARTY_USERS, u -> u.getIntValue("partyId") == partyId && u.getIntValue("userId") == userId);
	}

	private static JSONObject record(Store s, int leagueId, int teamId) {
		return s.first(RECORDS, x -> x.getIntValue("leagueId") == leagueId && x.getIntValue("teamId") == teamId);
	}

	private static List<JSONObject> joinedMembers(Store s, int teamId) {
		return s.find(TeamRoutes.MEMBERS, m -> m.getIntValue("teamId") == teamId && m.getIntValue("userId") > 0
				&& "JOINED".equals(m.getString("status")));
	}

	private static boolean isAdmin(Store s, int teamId, int userId) {
		JSONObject m = TeamRoutes.membership(s, teamId, userId);
		return m != null && "JOINED".equals(m.getString("status"))
				&& ("BUILDER".equals(m.getString("teamDuty")) || "ADMIN".equals(m.getString("teamDuty")));
	}

	private static boolean isMember(Store s, int teamId, int userId) {
		JSONObject m = TeamRoutes.membership(s, teamId, userId);
		return m != null && "JOINED".equals(m.getString("status"));
	}

	private static List<Integer> adminIds(Store s, int teamId) {
		List<Integer> ids = new ArrayList<>();
		for (JSONObject m : joinedMembers(s, teamId)) {
			if (isAdmin(s, teamId, m.getIntValue("userId"))) {
				ids.add(m.getIntValue("userId"));
			}
		}
		return ids;
	}

	/** The teams the user builds or administers, newest first. */
	private static List<JSONObject> adminTeams(Store s, int userId) {
		List<JSONObject> teams = new ArrayList<>();
		for (JSONObject m : s.where(TeamRoutes.MEMBERS, "userId", userId)) {
			JSONObject t = s.get(TeamRoutes.TEAMS, m.getIntValue("teamId"));
			if (t != null && isAdmin(s, t.getIntValue("id"), userId)) {
				teams.add(t);
			}
		}
		teams.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("createTime")).reversed());
		return teams;
	}

	/**
	 * A league as the client's TeamLeague: sponsor, the applications (teamLeagueRecords) and their
	 * count, participant once matched, party once arranged, isMine (the caller runs the sponsor team)
	 * and hasPermission (the caller plays in either team and the match day exists).
	 */
	private static JSONObject leagueView(Req q, JSONObject l) {
		Store s = q.store();
		int me = q.meId();
		JSONObject v = new JSONObject(true);
		v.put("id", l.getIntValue("id"));
		v.put("status", l.getString("status"));
		v.put("prettyUpdateTime", time(l.getLongValue("updateTime")));
		v.put("sponsor", TeamRoutes.view(q, s.need(TeamRoutes.TEAMS, l.getIntValue("sponsorTeamId"))));
		JSONObject creator = s.get(Users.USERS, l.getIntValue("creatorId"));
		if (creator != null) {
			v.put("contact", q.view(creator));
		}
		List<JSONObject> records = new ArrayList<>();
		for (JSONObject rec : s.where(RECORDS, "leagueId", l.getIntValue("id"))) {
			records.add(recordView(q, rec));
		}
		v.put("teamLeagueRecords", records);
		v.put("teamLeagueRecordCount", records.size());
		JSONObject p = party(s, l);
		boolean player = isMember(s, l.getIntValue("sponsorTeamId"), me);
		if (l.getIntValue("participantTeamId") > 0) {
			v.put("participant", TeamRoutes.view(q, s.need(TeamRoutes.TEAMS, l.getIntValue("participantTeamId"))));
			v.put("matchStatus", "MATCHED");
			player = player || isMember(s, l.getIntValue("participantTeamId"), me);
		}
		if (p != null) {
			JSONObject brief = new JSONObject(true);
			brief.put("id", p.getIntValue("id"));
			brief.put("title", p.getString("title"));
			brief.put("startTime", p.getString("startTime"));
			v.put("party", brief);
		}
		v.put("isMine", String.valueOf(isAdmin(s, l.getIntValue("sponsorTeamId"), me)));
		v.put("hasPermission", String.valueOf(player && p != null));
		return v;
	}

	/** An application as the client's TeamLeague row: its id, the applying team as participant, status. */
	private static JSONObject recordView(Req q, JSONObject rec) {
		JSONObject v = new JSONObject(true);
		v.put("id", rec.getIntValue("id"));
		v.put("status", rec.getString("status"));
		v.put("matchStatus", rec.getString("status"));
		v.put("prettyUpdateTime", time(rec.getLongValue("createTime")));
		v.put("participant", TeamRoutes.view(q, q.store().need(TeamRoutes.TEAMS, rec.getIntValue("teamId"))));
		return v;
	}

	/** A party as the client's TeamLeagueParty, with both teams' rosters and the caller's place in it. */
	private static JSONObject partyView(Req q, JSONObject l, JSONObject p) {
		Store s = q.store();
		int me = q.meId();
		JSONObject v = new JSONObject(true);
		v.put("id", p.getIntValue("id"));
		for (String k : new String[] { "title", "startTime", "endSingupTime", "endTime", "description" }) {
			v.put(k, p.getString(k));
		}
		v.put("golfCourse", courseView(s, p.getIntValue("golfCourseId")));
		v.put("netScoreRule", p.getJSONObject("netScoreRule"));
		v.put("prizeConfigs", p.getJSONArray("prizeConfigs"));
		v.put("pictures", p.getJSONArray("pictures"));
		v.put("shareLink", q.base() + "/app/web/teamLeague/" + l.getIntValue("id"));
		List<JSONObject> teams = new ArrayList<>();
		List<JSONObject> mine = new ArrayList<>();
		List<Integer> applied = new ArrayList<>();
		boolean admin = false;
		int type = 1;
		for (int teamId : new int[] { l.getIntValue("sponsorTeamId"), l.getIntValue("participantTeamId") }) {
			JSONObject t = TeamRoutes.view(q, s.need(TeamRoutes.TEAMS, teamId));
			List<JSONObject> signed = new ArrayList<>();
			List<Integer> ids = new ArrayList<>();
			for (JSONObject u : s.where(PARTY_USERS, "partyId", p.getIntValue("id"))) {
				if (u.getIntValue("teamId") != teamId) {
					continue;
				}
				if (u.getIntValue("userId") > 0) {
					ids.add(u.getIntValue("userId"));
				}
				if ("ACCEPTED".equals(u.getString("state"))) {
					JSONObject entry = new JSONObject(true);
					entry.put("participant", participant(q, u));
					signed.add(entry);
				}
			}
			t.put("leagueType", type++);
			t.put("golfPartyUsers", signed);
			t.put("golfPartyUserCount", signed.size());
			t.put("allAppliedUserIds", ids);
			applied.addAll(ids);
			teams.add(t);
			if (isMember(s, teamId, me)) {
				mine.add(t);
			}
			admin = admin || isAdmin(s, teamId, me);
		}
		v.put("leagueTeams", teams);
		v.put("loginerTeams", mine);
		v.put("allAppliedUserIds", applied);
		JSONObject entry = rosterEntry(s, p.getIntValue("id"), me);
		v.put("loginerPresence", entry != null && "ACCEPTED".equals(entry.getString("state")) ? "OK" : "NONE");
		v.put("isAdmin", String.valueOf(admin));
		v.put("isGroupIng", "false");
		return v;
	}

	/** A roster entry's person as a User: the stored user, or a stand-in made of the phone player. */
	private static JSONObject participant(Req q, JSONObject u) {
		JSONObject user = q.store().get(Users.USERS, u.getIntValue("userId"));
		if (user != null) {
			return q.view(user);
		}
		JSONObject stand = new JSONObject(true);
		stand.put("id", 0);
		stand.put("username", u.getJSONObject("player").getString("nickName"));
		stand.put("remarkName", u.getJSONObject("player").getString("nickName"));
		stand.put("mainPicture", Pictures.placeholder(q.base() + "/app/web/pics/league-player/" + u.getIntValue("id")));
		return stand;
	}

	/** A roster entry as the client's TeamLeagueInvite: {id, state, invitee (User) or player}. */
	private static JSONObject inviteView(Req q, JSONObject u) {
		JSONObject v = new JSONObject(true);
		v.put("id", u.getIntValue("id"));
		v.put("state", u.getString("state"));
		JSONObject user = q.store().get(Users.USERS, u.getIntValue("userId"));
		if (user != null) {
			v.put("invitee", q.view(user));
		} else {
			v.put("player", u.getJSONObject("player"));
		}
		return v;
	}

	/** A seed course as the client's Course/Near: id, courseName, address, tel. */
	private static JSONObject courseView(Store s, int courseId) {
		JSONObject c = s.get("courses", courseId);
		JSONObject v = new JSONObject(true);
		v.put("id", courseId);
		if (c != null) {
			v.put("courseName", c.getString("courseName"));
			v.put("address", c.getString("address"));
			v.put("tel", c.getString("tel"));
		}
		return v;
	}

	// ---- party scores

	/**
	 * The score cards of a party: the stored rounds ("achievements", ScoreRoutes) whose eventId (or
	 * event.id) is the party's id.
	 */
	public static List<JSONObject> partyScores(Store s, int partyId) {
		return s.find("achievements", a -> Store.same(a.get("eventId"), partyId) || Store.same(Store.at(a, "event.id"), partyId));
	}

	/**
	 * The party rule's net mode for ScoreRoutes: H36 is 2, New New Peoria 1 once its holes are chosen
	 * (before that, 0: the net score is the gross).
	 */
	private static int netMode(JSONObject p, String holeString) {
		if ("H36".equals(Store.at(p, "netScoreRule.type"))) {
			return 2;
		}
		return holeString == null || holeString.isEmpty() ? 0 : 1;
	}

	/**
	 * Every signed-up player's card of the party: rows {teamId, gross, net, golfer} where golfer is the
	 * client's Golfer (ScoreRoutes' view of the player's row, with the round as its achievement). mode 1
	 * is everybody, 2 the sponsor team's players, 3 the other team's; the net score follows the party's
	 * rule, over the holes in holeString for New New Peoria (the gross until they are chosen).
	 */
	private static List<JSONObject> scoreRows(Req q, JSONObject l, JSONObject p, int mode, String holeString) {
		Store s = q.store();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : partyScores(s, p.getIntValue("id"))) {
			JSONObject round = null;
			for (JSONObject row : ScoreRoutes.rows(a)) {
				Object userId = Store.at(row, "player.user.id");
				JSONObject entry = userId == null ? null : rosterEntry(s, p.getIntValue("id"), Integer.parseInt(String.valueOf(userId)));
				if (entry == null || !"ACCEPTED".equals(entry.getString("state"))) {
					continue;
				}
				int teamId = entry.getIntValue("teamId");
				if ((mode == 2 && teamId != l.getIntValue("sponsorTeamId")) || (mode == 3 && teamId != l.getIntValue("participantTeamId"))) {
					continue;
				}
				if (round == null) {
					round = ScoreRoutes.view(q, a, 0, null);
					round.remove("achievementGolfPlayers");
				}
				JSONObject golfer = ScoreRoutes.golferView(q, a, row, netMode(p, holeString),
						positions(ScoreRoutes.golferView(q, a, row, 0, null), holeString));
				golfer.put("achievement", round);
				JSONObject r = new JSONObject(true);
				r.put("teamId", teamId);
				r.put("gross", golfer.getIntValue("gross"));
				r.put("net", golfer.get("netScore") == null ? golfer.getIntValue("gross") : golfer.getDoubleValue("netScore"));
				golfer.put("netScore", String.valueOf(r.getDoubleValue("net")));
				r.put("golfer", golfer);
				rows.add(r);
			}
		}
		return rows;
	}

	/** The hole filter names hole ids; ScoreRoutes.net reads positions on the card. */
	private static String positions(JSONObject golfer, String holeIds) {
		if (holeIds == null || holeIds.isEmpty()) {
			return holeIds;
		}
		List<String> ids = Arrays.asList(holeIds.split(","));
		JSONArray board = golfer.getJSONArray("scoreboard");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < board.size(); i++) {
			if (ids.contains(String.valueOf(Store.at(board.getJSONObject(i), "hole.id")))) {
				b.append(b.length() == 0 ? "" : ",").append(i);
			}
		}
		return b.length() == 0 ? holeIds : b.toString();
	}

	/** The players' Golfer rows, best gross (or net) first. */
	private static List<JSONObject> playerCards(Req q, JSONObject l, JSONObject p, int mode, boolean net, String holeString) {
		List<JSONObject> rows = scoreRows(q, l, p, mode, holeString);
		rows.sort(Comparator.comparingDouble((JSONObject r) -> net ? r.getDoubleValue("net") : r.getIntValue("gross")));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) {
			out.add(r.getJSONObject("golfer"));
		}
		return out;
	}

	/** A party's cards of all its players, for the event endpoints (the party is an event). */
	static List<JSONObject> partyCards(Req q, JSONObject p, boolean net, String holeString) {
		return playerCards(q, q.store().need(LEAGUES, p.getIntValue("leagueId")), p, 1, net, holeString);
	}

	/** Players ranked by gross (or net) as the client's Prize: {player, gross, netScore}. */
	private static List<JSONObject> playerRanking(Req q, JSONObject l, JSONObject p, int mode, boolean net, String holeString) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : playerCards(q, l, p, mode, net, holeString)) {
			JSONObject prize = new JSONObject(true);
			prize.put("player", g.getJSONObject("player"));
			prize.put("gross", g.getIntValue("gross"));
			prize.put("netScore", g.getString("netScore"));
			out.add(prize);
		}
		return out;
	}

	/**
	 * The teams ranked by their players' total gross (or net) as the client's Prize: {teamName,
	 * teamLogo, expands{gross, netScore}}; a team without cards is left out.
	 */
	private static List<JSONObject> teamRanking(Req q, JSONObject l, JSONObject p, int mode, boolean net, String holeString) {
		Map<Integer, double[]> totals = new LinkedHashMap<>();
		for (JSONObject r : scoreRows(q, l, p, mode, holeString)) {
			double[] t = totals.computeIfAbsent(r.getIntValue("teamId"), k -> new double[2]);
			t[0] += r.getIntValue("gross");
			t[1] += r.getDoubleValue("net");
		}
		List<JSONObject> out = new ArrayList<>();
		for (Map.Entry<Integer, double[]> e : totals.entrySet()) {
			JSONObject team = q.store().need(TeamRoutes.TEAMS, e.getKey());
			JSONObject prize = new JSONObject(true);
			prize.put("teamName", team.getString("teamName"));
			prize.put("teamLogo", team.get("teamLogo"));
			JSONObject expands = new JSONObject(true);
			expands.put("gross", String.valueOf((int) e.getValue()[0]));
			expands.put("netScore", String.valueOf(e.getValue()[1]));
			prize.put("expands", expands);
			prize.put("total", net ? e.getValue()[1] : e.getValue()[0]);
			out.add(prize);
		}
		out.sort(Comparator.comparingDouble((JSONObject x) -> x.getDoubleValue("total")));
		for (JSONObject x : out) {
			x.remove("total");
		}
		return out;
	}

	// ---- PK challenges

	private static void registerPks(Routes r) {
		r.post("/pk/sponsor", q -> {
			JSONObject me = q.me();
			JSONObject tree = q.tree();
			JSONObject pk = new JSONObject(true);
			pk.put("pkName", q.need("pkName"));
			pk.put("rules", q.str("rules", ""));
			String system = q.need("scoringSystem");
			if (!system.equals("STROKE_PLAY") && !system.equals("ALL_STROKE_PLAY")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Unknown scoring system " + system);
			}
			pk.put("scoringSystem", system);
			Date end = parse(q.need("endTime"));
			Date announce = parse(q.need("announceResultTime"));
			if (end == null || announce == null) {
				throw Reply.error(Reply.BAD_PARAMETER, "Times are written yyyy-MM-dd HH:mm");
			}
			if (announce.before(end)) {
				throw Reply.error(Reply.BAD_PARAMETER, "The result cannot be announced before the PK ends");
			}
			pk.put("endTime", q.need("endTime"));
			pk.put("announceResultTime", q.need("announceResultTime"));
			for (String side : new String[] { "playerA", "playerB" }) {
				JSONObject sent = tree.getJSONObject(side);
				JSONObject player = new JSONObject(true);
				player.put("id", q.store().nextId("pkPlayers"));
				player.put("playerName", q.need(side + ".playerName"));
				Req.Upload logo = q.file(side + ".playerLogo.file");
				if (logo != null) {
					player.put("playerLogo", q.pictures().save(q, logo));
				}
				JSONArray players = new JSONArray();
				JSONArray list = sent.getJSONArray("players");
				for (int j = 0; list != null && j < list.size(); j++) {
					JSONObject one = list.getJSONObject(j);
					if (one == null) {
						continue;
					}
					JSONObject pl = new JSONObject(true);
					if (one.getString("userId") != null) {
						JSONObject user = q.store().need(Users.USERS, one.getIntValue("userId"));
						pl.put("userId", String.valueOf(user.getIntValue("id")));
						pl.put("name", user.getString("username"));
						pl.put("playerLogo", user.get("mainPicture"));
					} else {
						pl.put("name", one.getString("name"));
						Req.Upload f = q.file(side + ".players[" + j + "].playerLogo.file");
						if (f != null) {
							pl.put("playerLogo", q.pictures().save(q, f));
						}
					}
					players.add(pl);
				}
				if (players.isEmpty() || (system.equals("ALL_STROKE_PLAY") && players.size() < 2)) {
					throw Reply.error(Reply.BAD_PARAMETER, "Each side needs " + (system.equals("ALL_STROKE_PLAY") ? "two players" : "a player"));
				}
				player.put("players", players);
				pk.put(side, player);
			}
			pk.put("sponsorId", me.getIntValue("id"));
			pk.put("status", "READY");
			pk.put("winnerId", 0);
			pk.put("invitees", new JSONArray());
			pk.put("supporters", new JSONObject(true));
			pk.put("followers", new JSONArray());
			pk.put("deletedBy", new JSONArray());
			pk.put("createTime", System.currentTimeMillis());
			q.store().add(PKS, pk);
			for (int userId : playerUserIds(pk)) {
				if (userId != me.getIntValue("id")) {
					q.push().signal(userId, "PK_INVITATION", me, pk.getString("pkName"), pk.getIntValue("id"));
				}
			}
			return pkView(q, pk);
		});
		r.post("/pk/invite", q -> {
			JSONObject me = q.me();
			JSONObject pk = q.store().need(PKS, q.needInt("id"));
			if (pk.getIntValue("sponsorId") != me.getIntValue("id")) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the sponsor can invite to this PK");
			}
			JSONArray sent = q.tree().getJSONArray("invitations");
			JSONArray invitees = pk.getJSONArray("invitees");
			for (int i = 0; sent != null && i < sent.size(); i++) {
				JSONObject inv = sent.getJSONObject(i);
				if (inv == null || inv.getJSONObject("invitee") == null) {
					continue;
				}
				int userId = q.store().need(Users.USERS, inv.getJSONObject("invitee").getIntValue("id")).getIntValue("id");
				if (!invitees.contains(userId)) {
					invitees.add(userId);
					q.push().signal(userId, "PK_INVITATION", me, pk.getString("pkName"), pk.getIntValue("id"));
				}
			}
			return null;
		});
		r.get("/pk/getPkBySponsorId", q -> pkList(q, pk -> pk.getIntValue("sponsorId") == q.meId()));
		r.get("/pk/getPkByInviteeId", q -> pkList(q, pk -> pk.getJSONArray("invitees").contains(q.meId()) || playerUserIds(pk).contains(q.meId())));
		r.get("/pk/getPkBySupporterId", q -> pkList(q, pk -> pk.getJSONObject("supporters").containsKey(String.valueOf(q.meId()))
				|| pk.getJSONArray("followers").contains(q.meId())));
		r.get("/pk/loadPkDetail", q -> {
			q.me();
			return pkView(q, q.store().need(PKS, q.needInt("pkId")));
		});
		r.post("/pk/attent", q -> {
			int me = q.meId();
			JSONObject pk = q.store().need(PKS, q.needInt("pkId"));
			if (!"READY".equals(status(pk))) {
				throw Reply.error(Reply.NOT_ALLOWED, "This PK is over");
			}
			String side = q.str("attentType", "PLAYERA");
			if (!side.equals("PLAYERA") && !side.equals("PLAYERB")) {
				throw Reply.error(Reply.BAD_PARAMETER, "attentType is PLAYERA or PLAYERB");
			}
			pk.getJSONObject("supporters").put(String.valueOf(me), side);
			return null;
		});
		r.post("/pk/unAttent", q -> {
			int me = q.meId();
			JSONObject pk = q.store().need(PKS, q.needInt("pkId"));
			if (pk.getJSONObject("supporters").remove(String.valueOf(me)) == null) {
				throw Reply.error(Reply.NOT_FOUND, "You do not support a side of this PK");
			}
			return null;
		});
		r.post("/pk/follow", q -> {
			int me = q.meId();
			JSONArray f = q.store().need(PKS, q.needInt("pkId")).getJSONArray("followers");
			if (!f.contains(me)) {
				f.add(me);
			}
			return null;
		});
		r.post("/pk/unFollow", q -> {
			int me = q.meId();
			q.store().need(PKS, q.needInt("pkId")).getJSONArray("followers").remove(Integer.valueOf(me));
			return null;
		});
		r.post("/pk/delPk", q -> {
			int me = q.meId();
			JSONObject pk = q.store().need(PKS, q.needInt("pkId"));
			String status = status(pk);
			if (!status.equals("CANCEL") && !status.equals("END") && !status.equals("ANNOUNCE")) {
				throw Reply.error(Reply.NOT_ALLOWED, "A PK still running cannot be deleted");
			}
			if (!pk.getJSONArray("deletedBy").contains(me)) {
				pk.getJSONArray("deletedBy").add(me);
			}
			return null;
		});
		r.post("/pk/dissmissPk", q -> {
			JSONObject me = q.me();
			JSONObject pk = q.store().need(PKS, q.needInt("pkId"));
			if (pk.getIntValue("sponsorId") != me.getIntValue("id")) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the sponsor can dissolve this PK");
			}
			if (!"READY".equals(status(pk))) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only a running PK can be dissolved");
			}
			pk.put("status", "CANCEL");
			for (int userId : concerned(pk)) {
				if (userId != me.getIntValue("id")) {
					q.push().signal(userId, "PUSH_NOTIFICATION", me, pk.getString("pkName") + " was dissolved", pk.getIntValue("id"));
				}
			}
			return null;
		});
		r.post("/pk/editWinner", q -> {
			JSONObject me = q.me();
			JSONObject pk = q.store().need(PKS, q.needInt("pkId"));
			if (pk.getIntValue("sponsorId") != me.getIntValue("id")) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the sponsor names the winner");
			}
			String status = status(pk);
			if (!status.equals("END") && !status.equals("ANNOUNCE")) {
				throw Reply.error(Reply.NOT_ALLOWED, "The winner is named once the PK has ended");
			}
			int playerId = q.needInt("playerId");
			if (playerId != pk.getJSONObject("playerA").getIntValue("id") && playerId != pk.getJSONObject("playerB").getIntValue("id")) {
				throw Reply.error(Reply.BAD_PARAMETER, "No such side in this PK");
			}
			pk.put("winnerId", playerId);
			pk.put("status", "ANNOUNCE");
			for (int userId : concerned(pk)) {
				if (userId != me.getIntValue("id")) {
					q.push().signal(userId, "PUSH_NOTIFICATION", me, pk.getString("pkName") + ": the winner is named", pk.getIntValue("id"));
				}
			}
			return null;
		});
	}

	private interface PkFilter {
		boolean test(JSONObject pk);
	}

	private static Object pkList(Req q, PkFilter f) {
		int me = q.meId();
		List<JSONObject> pks = q.store().find(PKS, pk -> f.test(pk) && !pk.getJSONArray("deletedBy").contains(me));
		pks.sort(Comparator.comparingLong((JSONObject pk) -> pk.getLongValue("createTime")).reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject pk : q.page(pks)) {
			out.add(pkView(q, pk));
		}
		return out;
	}

	/** READY reads as END once endTime has passed. */
	private static String status(JSONObject pk) {
		String s = pk.getString("status");
		Date end = parse(pk.getString("endTime"));
		return "READY".equals(s) && end != null && !end.after(new Date()) ? "END" : s;
	}

	private static List<Integer> playerUserIds(JSONObject pk) {
		List<Integer> ids = new ArrayList<>();
		for (String side : new String[] { "playerA", "playerB" }) {
			for (Object o : pk.getJSONObject(side).getJSONArray("players")) {
				String id = ((JSONObject) o).getString("userId");
				if (id != null) {
					ids.add(Integer.parseInt(id));
				}
			}
		}
		return ids;
	}

	/** Everyone a PK concerns: players, invitees, supporters, followers. */
	private static List<Integer> concerned(JSONObject pk) {
		List<Integer> ids = new ArrayList<>(playerUserIds(pk));
		for (Object o : pk.getJSONArray("invitees")) {
			ids.add((Integer) o);
		}
		for (String k : pk.getJSONObject("supporters").keySet()) {
			ids.add(Integer.parseInt(k));
		}
		for (Object o : pk.getJSONArray("followers")) {
			ids.add((Integer) o);
		}
		List<Integer> unique = new ArrayList<>();
		for (Integer id : ids) {
			if (!unique.contains(id)) {
				unique.add(id);
			}
		}
		return unique;
	}

	/**
	 * A PK as the client's Quiz: both sides with their supporters, the share of supporters per side
	 * ("40.0%", "0%" when nobody supports either), the caller's supportType (PLAYERA / PLAYERB /
	 * NONE) and isFollowed, winner, the status and, while READY, the seconds left (else "END").
	 */
	private static JSONObject pkView(Req q, JSONObject pk) {
		int me = q.meId();
		JSONObject v = new JSONObject(true);
		v.put("id", pk.getIntValue("id"));
		for (String k : new String[] { "pkName", "rules", "scoringSystem", "endTime", "announceResultTime" }) {
			v.put(k, pk.getString(k));
		}
		String status = status(pk);
		v.put("status", status);
		JSONObject sponsor = q.view(pk.getIntValue("sponsorId"));
		v.put("sponsor", sponsor);
		JSONObject supporters = pk.getJSONObject("supporters");
		int total = supporters.size();
		for (String side : new String[] { "playerA", "playerB" }) {
			JSONObject player = new JSONObject(true);
			player.putAll(pk.getJSONObject(side));
			List<JSONObject> users = new ArrayList<>();
			for (Map.Entry<String, Object> e : supporters.entrySet()) {
				if (e.getValue().equals(side.toUpperCase())) {
					users.add(q.view(Integer.parseInt(e.getKey())));
				}
			}
			player.put("supporters", users);
			v.put(side, player);
			v.put("percentage4" + Character.toUpperCase(side.charAt(0)) + side.substring(1),
					total == 0 ? "0%" : String.format(java.util.Locale.ROOT, "%.1f%%", 100.0 * users.size() / total));
		}
		JSONObject winner = new JSONObject(true);
		int winnerId = pk.getIntValue("winnerId");
		winner.put("id", winnerId);
		if (winnerId != 0) {
			winner.put("playerName", (winnerId == pk.getJSONObject("playerA").getIntValue("id") ? pk.getJSONObject("playerA")
					: pk.getJSONObject("playerB")).getString("playerName"));
		}
		v.put("winner", winner);
		v.put("supportType", supporters.getString(String.valueOf(me)) == null ? "NONE" : supporters.getString(String.valueOf(me)));
		v.put("isFollowed", String.valueOf(pk.getJSONArray("followers").contains(me)));
		if (status.equals("READY")) {
			long left = (parse(pk.getString("endTime")).getTime() - System.currentTimeMillis()) / 1000;
			v.put("countdown", String.valueOf(Math.max(0, left)));
		} else {
			v.put("countdown", "END");
		}
		return v;
	}

	// ---- handicap agreements

	private static void registerHandicaps(Routes r) {
		r.post("/handicap/createHandicap", q -> {
			JSONObject me = q.me();
			int myId = me.getIntValue("id");
			int other = q.store().need(Users.USERS, q.needInt("handicap.relevanceUser.id")).getIntValue("id");
			if (other == myId) {
				throw Reply.error(Reply.BAD_PARAMETER, "A handicap agreement needs another player");
			}
			JSONObject h = q.store().first(HANDICAPS, x -> (x.getIntValue("userId") == myId && x.getIntValue("relevanceUserId") == other)
					|| (x.getIntValue("userId") == other && x.getIntValue("relevanceUserId") == myId));
			JSONObject detail = detail(q, new JSONObject(true));
			if (h == null) {
				h = new JSONObject(true);
				h.put("userId", myId);
				h.put("relevanceUserId", other);
				h.put("createTime", System.currentTimeMillis());
				q.store().add(HANDICAPS, h);
				q.push().signal(other, "HANDICAPCREATE", me, me.getString("username") + " agreed a handicap with you", h.getIntValue("id"));
			}
			detail.put("handicapId", h.getIntValue("id"));
			detail.put("createTime", System.currentTimeMillis());
			q.store().add(HANDICAP_DETAILS, detail);
			return handicapView(q, h);
		});
		r.post("/handicap/editHandicap", q -> {
			int me = q.meId();
			JSONObject d = q.store().need(HANDICAP_DETAILS, q.needInt("id"));
			JSONObject h = q.store().need(HANDICAPS, d.getIntValue("handicapId"));
			mine(h, me);
			detail(q, d);
			return handicapView(q, h);
		});
		r.get("/handicap/getMyHandicaps", q -> {
			int me = q.meId();
			List<JSONObject> hs = q.store().find(HANDICAPS, h -> h.getIntValue("userId") == me || h.getIntValue("relevanceUserId") == me);
			hs.sort(Comparator.comparingLong((JSONObject h) -> lastChange(q.store(), h)).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject h : q.page(hs)) {
				out.add(handicapView(q, h));
			}
			return out;
		});
		r.get("/handicap/loadHandicap", q -> {
			JSONObject h = q.store().need(HANDICAPS, q.needInt("handicapId"));
			mine(h, q.meId());
			return handicapView(q, h);
		});
		r.post("/handicap/delHandicap", q -> {
			JSONObject h = q.store().need(HANDICAPS, q.needInt("handicapId"));
			mine(h, q.meId());
			q.store().removeIf(HANDICAP_DETAILS, d -> d.getIntValue("handicapId") == h.getIntValue("id"));
			q.store().remove(HANDICAPS, h.getIntValue("id"));
			return null;
		});
		r.post("/handicap/removeDetailFromHandicap", q -> {
			JSONObject h = q.store().need(HANDICAPS, q.needInt("handicapId"));
			mine(h, q.meId());
			int detailId = q.needInt("handicapDetailId");
			if (q.store().removeIf(HANDICAP_DETAILS, d -> d.getIntValue("id") == detailId && d.getIntValue("handicapId") == h.getIntValue("id")) == 0) {
				throw Reply.error(Reply.NOT_FOUND, "No such round in this handicap agreement");
			}
			return null;
		});
	}

	private static void mine(JSONObject h, int me) {
		if (h.getIntValue("userId") != me && h.getIntValue("relevanceUserId") != me) {
			throw Reply.error(Reply.NOT_ALLOWED, "This handicap agreement is not yours");
		}
	}

	/** Fills a round from the request: golfCourse.id (a seed course), holes, poles (signed numbers), roundDate. */
	private static JSONObject detail(Req q, JSONObject d) {
		d.put("golfCourseId", q.store().need("courses", q.needInt("golfCourse.id")).getIntValue("id"));
		d.put("holes", q.needInt("holes"));
		d.put("poles", q.needInt("poles"));
		String date = q.need("roundDate");
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw Reply.error(Reply.BAD_PARAMETER, "roundDate is written yyyy-MM-dd");
		}
		d.put("roundDate", date);
		return d;
	}

	private static List<JSONObject> details(Store s, JSONObject h) {
		List<JSONObject> ds = s.where(HANDICAP_DETAILS, "handicapId", h.getIntValue("id"));
		ds.sort(Comparator.comparing((JSONObject d) -> d.getString("roundDate")).thenComparingInt(d -> d.getIntValue("id")).reversed());
		return ds;
	}

	private static long lastChange(Store s, JSONObject h) {
		long t = h.getLongValue("createTime");
		for (JSONObject d : details(s, h)) {
			t = Math.max(t, d.getLongValue("createTime"));
		}
		return t;
	}

	/**
	 * An agreement as the client's Handicap: both users, the rounds newest first (and the newest as
	 * lastHandicapDetail), pkTimes = rounds played, and per user the rounds won and the average gross,
	 * taken from the users' stored score cards ("achievements") of the round's course and date: a
	 * round is won by the lower gross once the handicap strokes (poles, given by user to
	 * relevanceUser when positive) are taken off the receiver's score.
	 */
	private static JSONObject handicapView(Req q, JSONObject h) {
		Store s = q.store();
		JSONObject v = new JSONObject(true);
		v.put("id", h.getIntValue("id"));
		v.put("user", q.view(h.getIntValue("userId")));
		v.put("relevanceUser", q.view(h.getIntValue("relevanceUserId")));
		List<JSONObject> rounds = new ArrayList<>();
		int userWins = 0, otherWins = 0, userRounds = 0, otherRounds = 0;
		double userSum = 0, otherSum = 0;
		for (JSONObject d : details(s, h)) {
			JSONObject dv = new JSONObject(true);
			dv.put("id", d.getIntValue("id"));
			dv.put("golfCourse", courseView(s, d.getIntValue("golfCourseId")));
			dv.put("holes", String.valueOf(d.getIntValue("holes")));
			dv.put("poles", String.valueOf(d.getIntValue("poles")));
			dv.put("roundDate", d.getString("roundDate"));
			rounds.add(dv);
			Integer a = roundGross(s, h.getIntValue("userId"), d);
			Integer b = roundGross(s, h.getIntValue("relevanceUserId"), d);
			if (a != null) {
				userSum += a;
				userRounds++;
			}
			if (b != null) {
				otherSum += b;
				otherRounds++;
			}
			if (a != null && b != null) {
				int net = b - d.getIntValue("poles");
				if (a < net) {
					userWins++;
				} else if (net < a) {
					otherWins++;
				}
			}
		}
		v.put("handicapDetails", rounds);
		if (!rounds.isEmpty()) {
			v.put("lastHandicapDetail", rounds.get(0));
		}
		v.put("pkTimes", String.valueOf(rounds.size()));
		v.put("userWinTimes", String.valueOf(userWins));
		v.put("relevanceUserWinTimes", String.valueOf(otherWins));
		v.put("currentUserAvgScore", userRounds == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", userSum / userRounds));
		v.put("relevanceUserAvgScore", otherRounds == 0 ? "0" : String.format(java.util.Locale.ROOT, "%.1f", otherSum / otherRounds));
		return v;
	}

	/** The user's gross on the round's course and date from the stored score cards, or null. */
	private static Integer roundGross(Store s, int userId, JSONObject d) {
		for (JSONObject a : s.all("achievements")) {
			Object course = a.containsKey("courseId") ? a.get("courseId") : Store.at(a, "course.id");
			String date = a.getString("roundDate");
			if (!Store.same(course, d.getIntValue("golfCourseId")) || date == null || !date.startsWith(d.getString("roundDate"))) {
				continue;
			}
			JSONArray players = a.getJSONArray("players");
			for (int i = 0; players != null && i < players.size(); i++) {
				JSONObject pl = players.getJSONObject(i);
				if (pl.getIntValue("userId") == userId && pl.containsKey("gross")) {
					return pl.getIntValue("gross");
				}
			}
		}
		return null;
	}

	// ---- leaderboards

	/**
	 * Two boards computed from the stored data: 1 "Most friends" (users by friend count) and 2 "Most
	 * teams" (users by teams joined). Each row is the client's LeaderDetail.
	 */
	private static void registerCharts(Routes r) {
		r.get("/charts/list", q -> {
			q.me();
			List<JSONObject> out = new ArrayList<>();
			out.add(chart(q, 1, "Most friends", "Golfers with the most friends"));
			out.add(chart(q, 2, "Most teams", "Golfers in the most teams"));
			return q.page(out);
		});
		r.get("/charts/detail/{id}", q -> {
			q.me();
			int board = q.varInt("id");
			if (board != 1 && board != 2) {
				throw Reply.error(Reply.NOT_FOUND, "No such leaderboard");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject u : q.store().all(Users.USERS)) {
				int id = u.getIntValue("id");
				int count = board == 1 ? Users.friendIds(q.store(), id).size()
						: q.store().count(TeamRoutes.MEMBERS, m -> m.getIntValue("userId") == id && "JOINED".equals(m.getString("status")));
				JSONObject row = new JSONObject(true);
				JSONObject user = q.view(u);
				row.put("user", user);
				row.put("entityName", u.getString("username"));
				row.put("entityCount", String.valueOf(count));
				row.put("entityPicture", user.get("mainPicture") == null ? Pictures.userDefault(q, id) : user.get("mainPicture"));
				row.put("count", count);
				rows.add(row);
			}
			rows.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("count")).reversed());
			for (JSONObject x : rows) {
				x.remove("count");
			}
			return q.page(rows);
		});
	}

	private static JSONObject chart(Req q, int id, String title, String description) {
		JSONObject c = new JSONObject(true);
		c.put("id", id);
		c.put("title", title);
		c.put("description", description);
		c.put("mainAndroidPicture", Pictures.placeholder(q.base() + "/app/web/pics/chart/" + id));
		return c;
	}

	// ---- times

	private static String time(long millis) {
		return new SimpleDateFormat(TIME).format(new Date(millis));
	}

	/** "yyyy-MM-dd HH:mm" (or just the date), or null. */
	private static Date parse(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(s.trim().length() > 10 ? TIME : "yyyy-MM-dd").parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
