// Stand-in server, team part: /team/* (teams, members, titles, albums, team feed, charges, team account),
// /unionpay/* (the withdrawal card pickers) and /event/* (events: sign-up, invitations, groups, results).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Stored shapes: "teams" {id, teamName, teamDesc, createDate, teamArea{id,name}, teamLogo{picture},
 * builderId, createTime (ms)}; "teamMembers" {id, teamId, userId (absent for a player invited by phone),
 * player{nickName, phoneNumber, phoneCode} (then), teamDuty BUILDER/ADMIN/MEMBER, status
 * JOINED/INVITED/IGNORED/APPLIED, joinType, amount, titleIds [title ids], mark (MASTER/DEFAULT, the
 * member's own choice), createTime}. {@link #view} is the client's Team.
 * <ul>
 * <li>"teamTitles": the seeded titles every team has (teamId 0: title LEADER, VICE_LEADER, SECRETARY,
 * TREASURER, MEMBER) and a team's own ones {id, teamId, title OTHER, titleName, titleColor}; a member
 * without titles holds MEMBER. "teamTitleColors" (seed) {id, color}.</li>
 * <li>"teamAlbums" {id, teamId, albumName, creatorId, createTime, pictures [picture + createTime]}.</li>
 * <li>"teamCharges" {id, teamId, name, description, endTime, chargeType CLOTHING/MEMBERSHIP/EVENT/OTHER,
 * grossShouldPay, creatorId, createTime, details [{userId, amount, chargeStatus PAYED/NOTPAY}]};
 * "teamChargeLogs" {id, chargeId, userId (whose fee), operatorId, chargeStatus (the new one), remark,
 * createTime}; "teamTitleAmounts" {id, teamId, chargeType, titleId, amount}.</li>
 * <li>The team account: "teamCash" {id = team id, balance (text, 2 decimals), teamPass (absent until
 * set)}; "teamBalanceLogs" {id, teamId, userId, changeCost (signed text), remark, createTime}: a fee
 * marked paid adds it, marked unpaid again takes it back, a withdrawal takes the amount;
 * "teamWithdrawInfos" {id, teamId, accountNo, userName, provinceName, cityName, branchId, bankName}.
 * The SMS code for the team password goes to the caller's mobile in AccountRoutes' "smsCodes".</li>
 * <li>"events" {id, title, description, golfCourseId, contactTel, startTime, endSingupTime, endTime
 * ("yyyy-MM-dd HH:mm" as sent), eventType, teamId (0: not a team event), golfPartyRule{ruleType,
 * ruleTitle, ruleDesc}, pictures [picture], sponsorId, createTime, unavailable [participant record ids]};
 * ids are shared with the league parties of LeagueRoutes. "eventParticipants" {id, eventId, userId (0 for a
 * player invited by phone), player{..}, state JOIN/INVITE/IGNORE, joinType, ignoredResaon{..},
 * eventRemark, createTime}: the sponsor is a JOIN participant. "eventGroups" {id, eventId, number,
 * users [{participantId (record id), number}]}. "eventIgnoreReasons" and "golfRules" come from the
 * seed.</li>
 * </ul>
 * An event's scores are the stored "achievements" (rounds) whose eventId, event.id or
 * achievement.event.id is the event's id.
 */
public final class TeamRoutes {
	public static final String TEAMS = "teams", MEMBERS = "teamMembers", TITLES = "teamTitles", TITLE_COLORS = "teamTitleColors",
			ALBUMS = "teamAlbums", CHARGES = "teamCharges", CHARGE_LOGS = "teamChargeLogs", TITLE_AMOUNTS = "teamTitleAmounts",
			CASH = "teamCash", BALANCE_LOGS = "teamBalanceLogs", WITHDRAW_INFOS = "teamWithdrawInfos",
			EVENTS = "events", PARTICIPANTS = "eventParticipants", GROUPS = "eventGroups", AD_HOC_PARTIES = "adHocParties";
	private static final String TIME = "yyyy-MM-dd HH:mm", STAMP = "yyyy-MM-dd HH:mm:ss";

	private TeamRoutes() {
	}

	public static void register(Routes r) {
		registerTeams(r);
		registerTitles(r);
		registerAlbums(r);
		registerCharges(r);
		registerCash(r);
		registerEvents(r);
		registerEventResults(r);
	}

	// ---- teams and members

	private static void registerTeams(Routes r) {
		r.get("/team/loadTeamByType", q -> {
			int me = q.meId();
			String type = q.need("type");
			List<JSONObject> teams = new ArrayList<>();
			for (JSONObject m : q.store().where(MEMBERS, "userId", me)) {
				String duty = m.getString("teamDuty"), status = m.getString("status");
				boolean wanted = type.equals("BUILDER") ? "BUILDER".equals(duty) && "JOINED".equals(status)
						: type.equals("JOINED") ? !"BUILDER".equals(duty) && "JOINED".equals(status)
						: type.equals("INVATION") && "INVITED".equals(status);
				JSONObject team = q.store().get(TEAMS, m.getIntValue("teamId"));
				if (wanted && team != null) {
					teams.add(team);
				}
			}
			teams.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("createTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : q.page(teams)) {
				out.add(view(q, t));
			}
			return out;
		});
		r.get("/team/loadTeam", q -> view(q, q.store().need(TEAMS, q.needInt("teamId"))));
		r.post("/team/accept", q -> answer(q, "JOINED", "TEAM_INVITATION_ACCEPT", " joined "));
		r.post("/team/ignored", q -> answer(q, "IGNORED", "TEAM_INVITATION_IGNORED", " declined to join "));
		// The newer team list: the teams I play in, my home team (MASTER) first, then my default team.
		r.get("/team/getMyTeams", q -> {
			int me = q.meId();
			List<JSONObject> mine = q.store().find(MEMBERS, m -> m.getIntValue("userId") == me && "JOINED".equals(m.getString("status")));
			mine.sort(Comparator.comparingInt((JSONObject m) -> "MASTER".equals(m.getString("mark")) ? 0 : "DEFAULT".equals(m.getString("mark")) ? 1 : 2)
					.thenComparing(Comparator.comparingLong((JSONObject m) -> m.getLongValue("createTime")).reversed()));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject m : q.page(mine)) {
				out.add(view(q, q.store().need(TEAMS, m.getIntValue("teamId"))));
			}
			return out;
		});
		r.post("/team/markAsMasterOrDefault", q -> {
			int me = q.meId();
			String type = q.need("teamType");
			if (!type.equals("MASTER") && !type.equals("DEFAULT")) {
				throw Reply.error(Reply.BAD_PARAMETER, "teamType is MASTER or DEFAULT");
			}
			JSONObject m = joined(q.store(), q.needInt("teamId"), me);
			if (m == null) {
				throw Reply.error(Reply.NOT_ALLOWED, "You are not a member of this team");
			}
			for (JSONObject other : q.store().where(MEMBERS, "userId", me)) {
				if (type.equals(other.getString("mark"))) {
					other.remove("mark");
				}
			}
			m.put("mark", type);
			return true;
		});
		// The teams a user (the caller) plays in; with teamId, that team first.
		r.get("/team/getTeamByUserId", q -> {
			int me = q.meId();
			int first = q.num("teamId", 0);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject m : q.store().find(MEMBERS, m -> m.getIntValue("userId") == me && "JOINED".equals(m.getString("status")))) {
				JSONObject v = view(q, q.store().need(TEAMS, m.getIntValue("teamId")));
				if (m.getIntValue("teamId") == first) {
					out.add(0, v);
				} else {
					out.add(v);
				}
			}
			return out;
		});
		// The team hall: every team, those whose name contains the search text.
		r.get("/team/getTeamList", q -> {
			String search = q.str("search", "").trim().toLowerCase();
			List<JSONObject> teams = q.store().find(TEAMS, t -> t.getString("teamName").toLowerCase().contains(search));
			teams.sort(Comparator.comparingLong((JSONObject t) -> t.getLongValue("createTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : q.page(teams)) {
				out.add(view(q, t));
			}
			return out;
		});
		r.post("/team/applyJoin", q -> {
			JSONObject me = q.me();
			JSONObject team = q.store().need(TEAMS, q.needInt("teamId"));
			JSONObject m = membership(q.store(), team.getIntValue("id"), me.getIntValue("id"));
			if (m != null && "JOINED".equals(m.getString("status"))) {
				throw Reply.error(Reply.EXISTS, "You are already a member of this team");
			}
			if (m == null) {
				m = newMember(team.getIntValue("id"), me.getIntValue("id"), "MEMBER", "APPLIED");
				q.store().add(MEMBERS, m);
			} else {
				m.put("status", "APPLIED");
			}
			m.put("appliedTime", System.currentTimeMillis());
			for (JSONObject admin : admins(q.store(), team.getIntValue("id"))) {
				q.push().signal(admin.getIntValue("userId"), "TEAM_APPLY", me, me.getString("username") + " asks to join " + team.getString("teamName"),
						team.getIntValue("id"));
			}
			return true;
		});
		r.post("/team/processApply", q -> {
			JSONObject team = q.store().need(TEAMS, q.needInt("teamId"));
			needAdmin(q, team.getIntValue("id"));
			JSONObject m = membership(q.store(), team.getIntValue("id"), q.needInt("userId"));
			if (m == null || !"APPLIED".equals(m.getString("status"))) {
				throw Reply.error(Reply.NOT_FOUND, "No request to join from this user");
			}
			boolean accept = q.need("applyProcessType").equals("ACCEPT");
			m.put("status", accept ? "JOINED" : "IGNORED");
			teamChat(q.store(), team.getIntValue("id"));
			q.push().signal(m.getIntValue("userId"), accept ? "TEAM_APPLY_ACCEPT" : "TEAM_APPLY_REFUSE", q.me(), team.getString("teamName"),
					team.getIntValue("id"));
			return true;
		});
		// Notices of a team for its admins: the requests to join (entityId = the team, expands.destId =
		// the applicant, status TEAM_APPLY_JOIN until handled, then TEAM_APPLY_ACCEPT/IGNORED), newest first.
		Routes.Handler bulletins = q -> {
			int teamId = q.needInt("teamId");
			JSONObject team = q.store().need(TEAMS, teamId);
			List<JSONObject> out = new ArrayList<>();
			if (isAdmin(q.store(), teamId, q.meId())) {
				List<JSONObject> applied = q.store().find(MEMBERS, m -> m.getIntValue("teamId") == teamId && m.containsKey("appliedTime"));
				applied.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("appliedTime")).reversed());
				for (JSONObject m : applied) {
					JSONObject user = q.store().need(Users.USERS, m.getIntValue("userId"));
					JSONObject n = new JSONObject(true);
					n.put("entityId", teamId);
					n.put("newsTitle", user.getString("username"));
					n.put("description", user.getString("username") + " asks to join " + team.getString("teamName"));
					n.put("titlePicture", user.get("mainPicture") == null ? Pictures.userDefault(q, user.getIntValue("id")) : user.get("mainPicture"));
					JSONObject expands = new JSONObject(true);
					String st = m.getString("status");
					expands.put("status", "APPLIED".equals(st) ? "TEAM_APPLY_JOIN" : "JOINED".equals(st) ? "TEAM_APPLY_ACCEPT" : "TEAM_APPLY_IGNORED");
					expands.put("destId", String.valueOf(user.getIntValue("id")));
					expands.put("hasAuthentication", "true");
					n.put("expands", expands);
					out.add(n);
				}
			}
			return q.page(out);
		};
		r.get("/team/getTeamMessageBulletins", bulletins);
		r.get("/team/getTeamHallMessageBulletinForNotification", bulletins);
		r.post("/team/buildTeam", q -> {
			JSONObject me = q.me();
			JSONObject t = new JSONObject(true);
			t.put("teamName", q.need("teamName"));
			t.put("teamDesc", q.str("teamDesc", ""));
			t.put("createDate", q.str("createDate", ""));
			t.put("teamArea", area(q, q.str("teamArea.id")));
			Req.Upload logo = q.file("teamLogo.file");
			t.put("teamLogo", logo == null ? Pictures.placeholder(q.base() + "/app/web/pics/team-logo") : q.pictures().save(q, logo));
			t.put("builderId", me.getIntValue("id"));
			t.put("createTime", System.currentTimeMillis());
			q.store().add(TEAMS, t);
			JSONObject builder = newMember(t.getIntValue("id"), me.getIntValue("id"), "BUILDER", "JOINED");
			q.store().add(MEMBERS, builder);
			ChatRoutes.newGroup(q, t.getString("teamName"), me.getIntValue("id"), new ArrayList<>(), "TEAM", t.getJSONObject("teamLogo"))
					.put("teamId", t.getIntValue("id"));
			invite(q, t, q.tree().getJSONArray("teamMembers"));
			return view(q, t);
		});
		r.post("/team/editTeam", q -> {
			JSONObject t = q.store().need(TEAMS, q.needInt("id"));
			needAdmin(q, t.getIntValue("id"));
			t.put("teamName", q.str("teamName", t.getString("teamName")));
			if (q.has("teamDesc")) {
				t.put("teamDesc", q.str("teamDesc"));
			}
			t.put("createDate", q.str("createDate", t.getString("createDate")));
			if (q.str("teamArea.id") != null) {
				t.put("teamArea", area(q, q.str("teamArea.id")));
			}
			Req.Upload logo = q.file("teamLogo.file");
			if (logo != null) {
				t.put("teamLogo", q.pictures().save(q, logo));
			}
			return view(q, t);
		});
		r.post("/team/addUser2Team", q -> {
			JSONObject t = q.store().need(TEAMS, q.needInt("id"));
			needAdmin(q, t.getIntValue("id"));
			return invite(q, t, q.tree().getJSONArray("teamMembers"));
		});
		// Joined members (builder, admins, then members, oldest first); with eventId, the event's team.
		r.get("/team/getTeamMembers", q -> {
			int teamId = q.num("teamId", 0);
			if (teamId == 0 && q.num("eventId", 0) > 0) {
				teamId = q.store().need(EVENTS, q.needInt("eventId")).getIntValue("teamId");
			}
			JSONObject t = q.store().need(TEAMS, teamId);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject m : joinedMembers(q.store(), t.getIntValue("id"))) {
				out.add(memberView(q, m));
			}
			return out;
		});
		r.get("/team/getInvitationalByTeamId", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			List<JSONObject> invited = q.store().find(MEMBERS, m -> m.getIntValue("teamId") == teamId && "INVITED".equals(m.getString("status")));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject m : q.page(invited)) {
				out.add(memberView(q, m));
			}
			return out;
		});
		r.post("/team/removeFromTeam", q -> {
			int teamId = q.needInt("teamId");
			JSONObject t = q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			JSONObject m = joined(q.store(), teamId, q.needInt("userId"));
			if (m == null) {
				throw Reply.error(Reply.NOT_FOUND, "This user is not a member of the team");
			}
			if ("BUILDER".equals(m.getString("teamDuty"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "The builder cannot be removed");
			}
			q.store().remove(MEMBERS, m.getIntValue("id"));
			teamChat(q.store(), teamId);
			q.push().signal(m.getIntValue("userId"), "TEAM_QUIT", q.me(), "You were removed from " + t.getString("teamName"), teamId);
			return true;
		});
		r.post("/team/editAdmin", TeamRoutes::editAdmin);
		r.post("/team/quitTeam", q -> {
			JSONObject me = q.me();
			int teamId = q.needInt("teamId");
			JSONObject t = q.store().need(TEAMS, teamId);
			JSONObject m = joined(q.store(), teamId, me.getIntValue("id"));
			if (m == null) {
				throw Reply.error(Reply.NOT_FOUND, "You are not a member of this team");
			}
			if ("BUILDER".equals(m.getString("teamDuty"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "The builder dismisses the team instead");
			}
			q.store().remove(MEMBERS, m.getIntValue("id"));
			teamChat(q.store(), teamId);
			for (JSONObject admin : admins(q.store(), teamId)) {
				q.push().signal(admin.getIntValue("userId"), "TEAM_QUIT", me, me.getString("username") + " left " + t.getString("teamName"), teamId);
			}
			return true;
		});
		r.post("/team/dismissTeam", q -> {
			JSONObject me = q.me();
			int teamId = q.needInt("teamId");
			JSONObject t = q.store().need(TEAMS, teamId);
			if (t.getIntValue("builderId") != me.getIntValue("id")) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the builder can dismiss the team");
			}
			for (JSONObject m : joinedMembers(q.store(), teamId)) {
				if (m.getIntValue("userId") != me.getIntValue("id")) {
					q.push().signal(m.getIntValue("userId"), "TEAM_QUIT", me, t.getString("teamName") + " was dismissed", teamId);
				}
			}
			q.store().removeIf(MEMBERS, m -> m.getIntValue("teamId") == teamId);
			q.store().removeIf(ChatRoutes.GROUPS, g -> g.getIntValue("teamId") == teamId);
			q.store().remove(TEAMS, teamId);
			return true;
		});
		// The area picker of the team screens (DListDialog): the countries, then an area's sub-areas.
		r.get("/users/findCountry", q -> areas(q.store().where("areas", "level", "COUNTRY")));
		r.get("/users/findSubArreasByParentId", q -> areas(q.store().where("areas", "parentId", q.needInt("parentId"))));
		r.get("/team/getFeedByTeamId", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			return q.page(FeedRoutes.teamFeeds(q, teamId));
		});
	}

	/** The caller's membership of a team (any status), or null. */
	public static JSONObject membership(Store s, int teamId, int userId) {
		return s.first(MEMBERS, m -> m.getIntValue("teamId") == teamId && m.getIntValue("userId") == userId);
	}

	/** A joined membership, or null. */
	public static JSONObject joined(Store s, int teamId, int userId) {
		JSONObject m = membership(s, teamId, userId);
		return m != null && "JOINED".equals(m.getString("status")) ? m : null;
	}

	/** Whether the user is the team's builder or one of its admins. */
	public static boolean isAdmin(Store s, int teamId, int userId) {
		JSONObject m = joined(s, teamId, userId);
		return m != null && ("BUILDER".equals(m.getString("teamDuty")) || "ADMIN".equals(m.getString("teamDuty")));
	}

	private static void needAdmin(Req q, int teamId) {
		if (!isAdmin(q.store(), teamId, q.meId())) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the team's builder or an admin can do this");
		}
	}

	private static List<JSONObject> admins(Store s, int teamId) {
		return s.find(MEMBERS, x -> x.getIntValue("teamId") == teamId && "JOINED".equals(x.getString("status"))
				&& ("BUILDER".equals(x.getString("teamDuty")) || "ADMIN".equals(x.getString("teamDuty"))));
	}

	/** The joined members: builder, admins, members, each in joining order. */
	static List<JSONObject> joinedMembers(Store s, int teamId) {
		List<JSONObject> out = s.find(MEMBERS, m -> m.getIntValue("teamId") == teamId && "JOINED".equals(m.getString("status")));
		out.sort(Comparator.comparingInt((JSONObject m) -> "BUILDER".equals(m.getString("teamDuty")) ? 0 : "ADMIN".equals(m.getString("teamDuty")) ? 1 : 2));
		return out;
	}

	/** The team's chat group (scenario TEAM, the builder its owner) has the joined members. */
	private static void teamChat(Store s, int teamId) {
		chatMembers(s, "teamId", teamId, joinedMembers(s, teamId));
	}

	/** The event's chat group (scenario EVENT, the sponsor its owner) has the people signed up. */
	private static void eventChat(Store s, int eventId) {
		chatMembers(s, "eventId", eventId, s.find(PARTICIPANTS, p -> p.getIntValue("eventId") == eventId && "JOIN".equals(p.getString("state"))));
	}

	private static void chatMembers(Store s, String key, int id, List<JSONObject> records) {
		JSONObject g = s.one(ChatRoutes.GROUPS, key, id);
		if (g != null) {
			JSONArray ids = new JSONArray();
			for (JSONObject r : records) {
				if (r.getIntValue("userId") > 0) {
					ids.add(r.getIntValue("userId"));
				}
			}
			g.put("memberIds", ids);
		}
	}

	/** The chat group of a team or event (key teamId / eventId) as the client's ChatGroup; only a name without one. */
	private static JSONObject chatView(Req q, String key, int id, String name) {
		JSONObject g = q.store().one(ChatRoutes.GROUPS, key, id);
		JSONObject v = g == null ? new JSONObject(true) : ChatRoutes.view(q, g);
		v.put("name", name);
		return v;
	}

	private static JSONObject newMember(int teamId, int userId, String duty, String status) {
		JSONObject m = new JSONObject(true);
		m.put("teamId", teamId);
		m.put("userId", userId);
		m.put("teamDuty", duty);
		m.put("status", status);
		m.put("titleIds", new JSONArray());
		m.put("createTime", System.currentTimeMillis());
		return m;
	}

	/** Areas of the seed as the client's Area {id, name, index, lists (their sub-areas: not sent, [])}. */
	private static List<JSONObject> areas(List<JSONObject> stored) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject a : stored) {
			JSONObject v = new JSONObject(true);
			v.put("id", a.getIntValue("id"));
			v.put("name", a.getString("name"));
			v.put("index", a.getString("index"));
			v.put("lists", new JSONArray());
			out.add(v);
		}
		return out;
	}

	private static JSONObject area(Req q, String id) {
		JSONObject a = new JSONObject(true);
		JSONObject stored = id == null || !id.trim().matches("\\d+") ? null : q.store().get("areas", Integer.parseInt(id.trim()));
		a.put("id", stored == null ? 0 : stored.getIntValue("id"));
		a.put("name", stored == null ? "" : stored.getString("name"));
		return a;
	}

	/**
	 * Invites the people of teamMembers[j] (member.id: a user; player.*: someone by phone, who becomes
	 * a member at once when the number is a user's) to a team; returns how many were invited.
	 */
	private static int invite(Req q, JSONObject team, JSONArray people) {
		int teamId = team.getIntValue("id"), count = 0;
		JSONObject me = q.me();
		for (int i = 0; people != null && i < people.size(); i++) {
			JSONObject p = people.getJSONObject(i);
			if (p == null) {
				continue;
			}
			int userId = Store.at(p, "member.id") == null ? 0 : Integer.parseInt(String.valueOf(Store.at(p, "member.id")));
			JSONObject player = p.getJSONObject("player");
			if (userId <= 0 && player != null) {
				JSONObject user = Users.byMobile(q.store(), player.getString("phoneNumber"));
				userId = user == null ? 0 : user.getIntValue("id");
			}
			if (userId > 0) {
				q.store().need(Users.USERS, userId);
				JSONObject m = membership(q.store(), teamId, userId);
				if (m != null && "JOINED".equals(m.getString("status"))) {
					continue;
				}
				if (m == null) {
					m = newMember(teamId, userId, "MEMBER", "INVITED");
					m.put("joinType", p.getString("joinType"));
					q.store().add(MEMBERS, m);
				} else {
					m.put("status", "INVITED");
				}
				q.push().signal(userId, "TEAM_INVITATION", me, me.getString("username") + " invites you to join " + team.getString("teamName"), teamId);
			} else if (player != null) {
				JSONObject m = newMember(teamId, 0, "MEMBER", "INVITED");
				m.remove("userId");
				JSONObject pl = new JSONObject(true);
				pl.put("nickName", player.getString("nickName"));
				pl.put("phoneNumber", player.getString("phoneNumber"));
				pl.put("phoneCode", player.getString("phoneCode"));
				m.put("player", pl);
				m.put("joinType", p.getString("joinType"));
				q.store().add(MEMBERS, m);
			} else {
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * Either (teamId, userId, type ADD/REMOVE, TeamMember.teamDuty ADMIN): make a member an admin or a
	 * member again (the builder only; at most 5 with the builder), or (team.id, member.id, titles[i].id):
	 * give a member these titles (the builder at most 3, anyone else at most 4).
	 */
	private static Object editAdmin(Req q) {
		if (q.has("team.id")) {
			int teamId = q.needInt("team.id");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			JSONObject m = joined(q.store(), teamId, q.needInt("member.id"));
			if (m == null) {
				throw Reply.error(Reply.NOT_FOUND, "This user is not a member of the team");
			}
			JSONArray ids = new JSONArray();
			JSONArray titles = q.tree().getJSONArray("titles");
			for (int i = 0; titles != null && i < titles.size(); i++) {
				if (titles.getJSONObject(i) != null) {
					JSONObject title = q.store().need(TITLES, titles.getJSONObject(i).getIntValue("id"));
					if (title.getIntValue("teamId") != 0 && title.getIntValue("teamId") != teamId) {
						throw Reply.error(Reply.BAD_PARAMETER, "Not a title of this team");
					}
					ids.add(title.getIntValue("id"));
				}
			}
			if (ids.size() > ("BUILDER".equals(m.getString("teamDuty")) ? 3 : 4)) {
				throw Reply.error(Reply.BAD_PARAMETER, "Too many titles");
			}
			m.put("titleIds", ids);
			return true;
		}
		int teamId = q.needInt("teamId");
		JSONObject t = q.store().need(TEAMS, teamId);
		if (t.getIntValue("builderId") != q.meId()) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the builder can choose the admins");
		}
		JSONObject m = joined(q.store(), teamId, q.needInt("userId"));
		if (m == null || "BUILDER".equals(m.getString("teamDuty"))) {
			throw Reply.error(Reply.NOT_FOUND, "No such member");
		}
		String type = q.need("type");
		if (type.equals("ADD")) {
			if (admins(q.store(), teamId).size() >= 5 && !"ADMIN".equals(m.getString("teamDuty"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "A team has at most 5 admins with the builder");
			}
			m.put("teamDuty", "ADMIN");
		} else {
			m.put("teamDuty", "MEMBER");
		}
		return true;
	}

	/** Accepts or ignores the caller's pending invitation; false when there is none. */
	private static Object answer(Req q, String status, String signal, String verb) {
		JSONObject me = q.me();
		JSONObject team = q.store().need(TEAMS, q.needInt("teamId"));
		JSONObject m = membership(q.store(), team.getIntValue("id"), me.getIntValue("id"));
		if (m == null || !"INVITED".equals(m.getString("status"))) {
			return false;
		}
		m.put("status", status);
		teamChat(q.store(), team.getIntValue("id"));
		for (JSONObject admin : admins(q.store(), team.getIntValue("id"))) {
			q.push().signal(admin.getIntValue("userId"), signal, me, me.getString("username") + verb + team.getString("teamName"), team.getIntValue("id"));
		}
		return true;
	}

	/**
	 * A team as the caller sees it: the stored fields, teamBuilder, the joined teamMembers
	 * [{id, member, teamDuty, joinType, amount}], countMember, and the caller's duty ("" when not a
	 * member), status, isAdmin, loginerHasPermission and teamGroup (the team's chat group).
	 */
	public static JSONObject view(Req q, JSONObject team) {
		Store s = q.store();
		int id = team.getIntValue("id");
		JSONObject v = new JSONObject(true);
		v.put("id", id);
		v.putAll(team);
		v.remove("builderId");
		JSONObject builder = s.get(Users.USERS, team.getIntValue("builderId"));
		if (builder != null) {
			v.put("teamBuilder", q.view(builder));
		}
		List<JSONObject> members = new ArrayList<>();
		for (JSONObject m : joinedMembers(s, id)) {
			members.add(memberView(q, m));
		}
		v.put("teamMembers", members);
		v.put("countMember", members.size());
		v.put("countTeamAlbum", s.where(ALBUMS, "teamId", id).size());
		JSONObject mine = q.meOrNull() == null ? null : membership(s, id, q.meId());
		String duty = mine == null ? "" : mine.getString("teamDuty");
		boolean admin = mine != null && "JOINED".equals(mine.getString("status")) && ("BUILDER".equals(duty) || "ADMIN".equals(duty));
		v.put("duty", duty);
		v.put("status", mine == null ? "" : mine.getString("status"));
		v.put("isAdmin", admin);
		v.put("loginerHasPermission", admin);
		v.put("teamGroup", chatView(q, "teamId", id, team.getString("teamName")));
		return v;
	}

	/**
	 * A membership as the client's TeamMembers: {id, member (User), teamDuty, joinType, amount ("0"),
	 * status, titles, maxTitle (the first title, MEMBER without titles)}.
	 */
	public static JSONObject memberView(Req q, JSONObject m) {
		JSONObject v = new JSONObject(true);
		v.put("id", m.getIntValue("id"));
		v.putAll(m);
		v.remove("titleIds");
		JSONObject user = q.store().get(Users.USERS, m.getIntValue("userId"));
		if (user != null) {
			v.put("member", q.view(user));
			v.put("userId", String.valueOf(user.getIntValue("id")));
		} else {
			JSONObject player = m.getJSONObject("player");
			JSONObject stand = new JSONObject(true);
			stand.put("id", 0);
			stand.put("username", player == null ? "" : player.getString("nickName"));
			stand.put("remarkName", player == null ? "" : player.getString("nickName"));
			stand.put("mobile", player == null ? "" : player.getString("phoneNumber"));
			stand.put("mainPicture", Pictures.placeholder(q.base() + "/app/web/pics/player/" + m.getIntValue("id")));
			v.put("member", stand);
		}
		v.put("amount", m.getString("amount") == null ? "0" : m.getString("amount"));
		List<JSONObject> titles = new ArrayList<>();
		JSONArray ids = m.getJSONArray("titleIds");
		for (int i = 0; ids != null && i < ids.size(); i++) {
			JSONObject t = q.store().get(TITLES, ids.getIntValue(i));
			if (t != null) {
				titles.add(titleView(t));
			}
		}
		v.put("titles", titles);
		v.put("maxTitle", titles.isEmpty() ? titleView(memberTitle(q.store())) : titles.get(0));
		return v;
	}

	// ---- titles

	private static void registerTitles(Routes r) {
		r.get("/team/loadTeamTitles", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : q.store().find(TITLES, t -> t.getIntValue("teamId") == 0 || t.getIntValue("teamId") == teamId)) {
				JSONObject v = titleView(t);
				List<JSONObject> users = new ArrayList<>();
				for (JSONObject m : joinedMembers(q.store(), teamId)) {
					if (m.getJSONArray("titleIds") != null && m.getJSONArray("titleIds").contains(t.getIntValue("id"))) {
						users.add(q.view(m.getIntValue("userId")));
					}
				}
				v.put("users", users);
				out.add(v);
			}
			return out;
		});
		r.get("/team/loadTeamTitleColor", q -> {
			List<String> out = new ArrayList<>();
			for (JSONObject c : q.store().all(TITLE_COLORS)) {
				out.add(c.getString("color"));
			}
			return out;
		});
		r.post("/team/createTitle", q -> {
			int teamId = q.needInt("team.id");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			String name = q.need("titleName");
			if (q.store().first(TITLES, t -> (t.getIntValue("teamId") == 0 || t.getIntValue("teamId") == teamId) && name.equals(t.getString("titleName"))) != null) {
				throw Reply.error(Reply.EXISTS, "The team already has this title");
			}
			JSONObject t = new JSONObject(true);
			t.put("teamId", teamId);
			t.put("title", "OTHER");
			t.put("titleName", name);
			t.put("titleColor", q.str("titleColor", "#9E9E9E"));
			q.store().add(TITLES, t);
			return titleView(t);
		});
		r.post("/team/removeTitle", q -> {
			JSONObject t = q.store().need(TITLES, q.needInt("titleId"));
			if (!"OTHER".equals(t.getString("title")) || t.getIntValue("teamId") == 0) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only a team's own titles can be removed");
			}
			needAdmin(q, t.getIntValue("teamId"));
			for (JSONObject m : q.store().where(MEMBERS, "teamId", t.getIntValue("teamId"))) {
				if (m.getJSONArray("titleIds") != null) {
					m.getJSONArray("titleIds").remove((Object) t.getIntValue("id"));
				}
			}
			q.store().remove(TITLES, t.getIntValue("id"));
			return true;
		});
	}

	private static JSONObject titleView(JSONObject t) {
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "id", "title", "titleName", "titleColor" }) {
			v.put(k, t.get(k));
		}
		return v;
	}

	private static JSONObject memberTitle(Store s) {
		JSONObject t = s.first(TITLES, x -> x.getIntValue("teamId") == 0 && "MEMBER".equals(x.getString("title")));
		if (t == null) {
			throw Reply.error(Reply.SERVER_ERROR, "seed.json has no MEMBER title");
		}
		return t;
	}

	// ---- albums

	private static void registerAlbums(Routes r) {
		r.get("/team/loadTeamAlbum", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			List<JSONObject> albums = q.store().where(ALBUMS, "teamId", teamId);
			albums.sort(Comparator.comparingLong((JSONObject a) -> a.getLongValue("createTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : q.page(albums)) {
				out.add(albumView(a));
			}
			return out;
		});
		r.post("/team/createTeamAlbum", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			JSONObject a = new JSONObject(true);
			a.put("teamId", teamId);
			a.put("albumName", q.need("albumName"));
			a.put("creatorId", q.meId());
			a.put("createTime", System.currentTimeMillis());
			a.put("pictures", new JSONArray());
			addPictures(q, a);
			q.store().add(ALBUMS, a);
			return albumView(a);
		});
		r.post("/team/addPic2TeamAlbum", q -> {
			JSONObject a = q.store().need(ALBUMS, q.needInt("id"));
			needAdmin(q, a.getIntValue("teamId"));
			addPictures(q, a);
			return albumView(a);
		});
		r.post("/team/removeTeamAlbum", q -> {
			JSONObject a = q.store().need(ALBUMS, q.needInt("teamAlbumId"));
			if (a.getIntValue("teamId") != q.needInt("teamId")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Not an album of this team");
			}
			needAdmin(q, a.getIntValue("teamId"));
			q.store().remove(ALBUMS, a.getIntValue("id"));
			return true;
		});
		r.post("/team/removePicFromTeamAlbum", q -> {
			JSONObject a = q.store().need(ALBUMS, q.needInt("id"));
			needAdmin(q, a.getIntValue("teamId"));
			int pictureId = q.needInt("pictures[0].id");
			JSONArray pictures = a.getJSONArray("pictures");
			for (int i = 0; i < pictures.size(); i++) {
				if (pictures.getJSONObject(i).getIntValue("id") == pictureId) {
					pictures.remove(i);
					return true;
				}
			}
			throw Reply.error(Reply.NOT_FOUND, "No such picture in the album");
		});
	}

	private static void addPictures(Req q, JSONObject album) {
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Req.Upload f : q.files("pictures[")) {
			JSONObject p = q.pictures().save(q, f);
			p.put("createTime", day);
			album.getJSONArray("pictures").add(p);
		}
	}

	private static JSONObject albumView(JSONObject a) {
		JSONObject v = new JSONObject(true);
		v.put("id", a.getIntValue("id"));
		v.put("albumName", a.getString("albumName"));
		v.put("pictures", a.getJSONArray("pictures"));
		return v;
	}

	// ---- charges (team fees)

	private static void registerCharges(Routes r) {
		r.post("/team/charge-create", q -> {
			JSONObject me = q.me();
			int teamId = q.needInt("team.id");
			JSONObject team = q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			JSONObject c = new JSONObject(true);
			c.put("teamId", teamId);
			c.put("name", q.need("name"));
			c.put("description", q.str("description", ""));
			c.put("endTime", q.str("endTime", ""));
			c.put("chargeType", q.str("chargeType", "OTHER"));
			c.put("creatorId", me.getIntValue("id"));
			c.put("createTime", System.currentTimeMillis());
			JSONArray details = new JSONArray();
			JSONArray sent = q.tree().getJSONArray("chargeDetails");
			BigDecimal gross = BigDecimal.ZERO;
			for (int i = 0; sent != null && i < sent.size(); i++) {
				JSONObject d = sent.getJSONObject(i);
				Object userId = d == null ? null : Store.at(d, "member.member.id");
				if (userId == null) {
					continue;
				}
				JSONObject m = joined(q.store(), teamId, Integer.parseInt(String.valueOf(userId)));
				if (m == null) {
					throw Reply.error(Reply.BAD_PARAMETER, "User " + userId + " is not a member of the team");
				}
				BigDecimal amount = money(d.getString("amount"));
				JSONObject detail = new JSONObject(true);
				detail.put("userId", m.getIntValue("userId"));
				detail.put("amount", amount.toPlainString());
				detail.put("chargeStatus", "NOTPAY");
				details.add(detail);
				gross = gross.add(amount);
			}
			if (details.isEmpty()) {
				throw Reply.error(Reply.BAD_PARAMETER, "A charge needs at least one member");
			}
			c.put("details", details);
			c.put("grossShouldPay", gross.toPlainString());
			q.store().add(CHARGES, c);
			for (Object o : details) {
				int userId = ((JSONObject) o).getIntValue("userId");
				if (userId != me.getIntValue("id")) {
					q.push().signal(userId, "TEAM_CHARGE_CREATE", me, team.getString("teamName") + ": " + c.getString("name"), c.getIntValue("id"));
				}
			}
			return chargeView(q, c);
		});
		r.get("/team/charge-list-load", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			needMember(q, teamId);
			List<JSONObject> charges = q.store().where(CHARGES, "teamId", teamId);
			charges.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("createTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : q.page(charges)) {
				out.add(chargeView(q, c));
			}
			return out;
		});
		r.get("/team/charge-detail-load", q -> {
			JSONObject c = q.store().need(CHARGES, q.needInt("chargeId"));
			needMember(q, c.getIntValue("teamId"));
			return chargeView(q, c);
		});
		r.post("/team/charge-edit", q -> {
			JSONObject c = q.store().need(CHARGES, q.needInt("id"));
			needAdmin(q, c.getIntValue("teamId"));
			c.put("name", q.str("name", c.getString("name")));
			if (q.has("description")) {
				c.put("description", q.str("description"));
			}
			c.put("endTime", q.str("endTime", c.getString("endTime")));
			c.put("chargeType", q.str("chargeType", c.getString("chargeType")));
			return true;
		});
		r.post("/team/charge-remove", q -> {
			JSONObject c = q.store().need(CHARGES, q.needInt("chargeId"));
			needAdmin(q, c.getIntValue("teamId"));
			q.store().remove(CHARGES, c.getIntValue("id"));
			q.store().removeIf(CHARGE_LOGS, l -> l.getIntValue("chargeId") == c.getIntValue("id"));
			return true;
		});
		// Marks a member's fee paid (beforeChargeStatus NOTPAY) or unpaid again (PAYED); false when the
		// fee is not in that state. The team account follows the change.
		r.post("/team/charge-status-modify", q -> {
			JSONObject me = q.me();
			JSONObject c = q.store().need(CHARGES, q.needInt("charge.id"));
			int teamId = c.getIntValue("teamId");
			JSONObject team = q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			int userId = q.needInt("teamMember.member.id");
			String before = q.need("beforeChargeStatus");
			JSONObject detail = detail(c, userId);
			if (detail == null) {
				throw Reply.error(Reply.NOT_FOUND, "This member has no fee in the charge");
			}
			if (!before.equals(detail.getString("chargeStatus"))) {
				return false;
			}
			String after = before.equals("NOTPAY") ? "PAYED" : "NOTPAY";
			detail.put("chargeStatus", after);
			JSONObject log = new JSONObject(true);
			log.put("chargeId", c.getIntValue("id"));
			log.put("userId", userId);
			log.put("operatorId", me.getIntValue("id"));
			log.put("chargeStatus", after);
			log.put("remark", q.str("remark", ""));
			log.put("createTime", System.currentTimeMillis());
			q.store().add(CHARGE_LOGS, log);
			BigDecimal amount = money(detail.getString("amount"));
			changeBalance(q, teamId, userId, after.equals("PAYED") ? amount : amount.negate(), c.getString("name"));
			q.push().signal(userId, "TEAM_CHARGE_MODIFY_STATUS", me, team.getString("teamName") + ": " + c.getString("name"), c.getIntValue("id"));
			return true;
		});
		r.get("/team/getModifyLogs", q -> {
			JSONObject c = q.store().need(CHARGES, q.needInt("chargeId"));
			needMember(q, c.getIntValue("teamId"));
			List<JSONObject> logs = q.store().where(CHARGE_LOGS, "chargeId", c.getIntValue("id"));
			logs.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("createTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject l : q.page(logs)) {
				JSONObject v = new JSONObject(true);
				JSONObject m = membership(q.store(), c.getIntValue("teamId"), l.getIntValue("userId"));
				JSONObject member = m != null ? memberView(q, m) : new JSONObject(true);
				if (m == null) {
					member.put("member", q.view(l.getIntValue("userId")));
				}
				v.put("teamMember", member);
				v.put("user", q.view(l.getIntValue("operatorId")));
				v.put("chargeStatus", l.getString("chargeStatus"));
				v.put("createTime", stamp(l.getLongValue("createTime")));
				v.put("remark", l.getString("remark"));
				out.add(v);
			}
			return out;
		});
		// The amount each title pays for a kind of charge (0 until set).
		r.get("/team/loadChargeTitleAmountByTeamIdAndChargeType", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			String type = q.need("chargeType");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject t : q.store().find(TITLES, t -> t.getIntValue("teamId") == 0 || t.getIntValue("teamId") == teamId)) {
				JSONObject a = q.store().first(TITLE_AMOUNTS, x -> x.getIntValue("teamId") == teamId && type.equals(x.getString("chargeType"))
						&& x.getIntValue("titleId") == t.getIntValue("id"));
				JSONObject v = new JSONObject(true);
				v.put("title", titleView(t));
				v.put("amount", a == null ? "0" : a.getString("amount"));
				out.add(v);
			}
			return out;
		});
		r.post("/team/createTeamChargeTitleAmount", q -> {
			int teamId = q.needInt("team.id");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			String type = q.need("chargeType");
			JSONArray amounts = q.tree().getJSONArray("titleAmounts");
			for (int i = 0; amounts != null && i < amounts.size(); i++) {
				JSONObject a = amounts.getJSONObject(i);
				if (a == null || Store.at(a, "title.id") == null) {
					continue;
				}
				int titleId = q.store().need(TITLES, Integer.parseInt(String.valueOf(Store.at(a, "title.id")))).getIntValue("id");
				JSONObject stored = q.store().first(TITLE_AMOUNTS, x -> x.getIntValue("teamId") == teamId && type.equals(x.getString("chargeType"))
						&& x.getIntValue("titleId") == titleId);
				if (stored == null) {
					stored = new JSONObject(true);
					stored.put("teamId", teamId);
					stored.put("chargeType", type);
					stored.put("titleId", titleId);
					q.store().add(TITLE_AMOUNTS, stored);
				}
				stored.put("amount", money(a.getString("amount")).toPlainString());
			}
			return true;
		});
	}

	private static void needMember(Req q, int teamId) {
		if (joined(q.store(), teamId, q.meId()) == null) {
			throw Reply.error(Reply.NOT_ALLOWED, "You are not a member of this team");
		}
	}

	private static JSONObject detail(JSONObject charge, int userId) {
		for (Object o : charge.getJSONArray("details")) {
			if (((JSONObject) o).getIntValue("userId") == userId) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/**
	 * A charge as the client's TeamPay: the totals, the paid and unpaid members ({member: TeamMembers,
	 * amount}), and the caller's own chargeStatus (PAYED/NOTPAY, UNNEEDPAY when the charge is not the
	 * caller's) and chargeAmount.
	 */
	private static JSONObject chargeView(Req q, JSONObject c) {
		Store s = q.store();
		int teamId = c.getIntValue("teamId");
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "id", "name", "description", "chargeType", "endTime", "grossShouldPay" }) {
			v.put(k, c.get(k));
		}
		v.put("createTime", stamp(c.getLongValue("createTime")));
		BigDecimal payed = BigDecimal.ZERO, notPay = BigDecimal.ZERO;
		List<JSONObject> payedMembers = new ArrayList<>(), notPayMembers = new ArrayList<>();
		for (Object o : c.getJSONArray("details")) {
			JSONObject d = (JSONObject) o;
			JSONObject m = membership(s, teamId, d.getIntValue("userId"));
			JSONObject pm = new JSONObject(true);
			JSONObject member = m != null ? memberView(q, m) : new JSONObject(true);
			if (m == null) {
				member.put("member", q.view(d.getIntValue("userId")));
			}
			member.put("amount", d.getString("amount"));
			pm.put("member", member);
			pm.put("amount", d.getString("amount"));
			if ("PAYED".equals(d.getString("chargeStatus"))) {
				payed = payed.add(money(d.getString("amount")));
				payedMembers.add(pm);
			} else {
				notPay = notPay.add(money(d.getString("amount")));
				notPayMembers.add(pm);
			}
		}
		v.put("grossPayed", payed.toPlainString());
		v.put("grossNotPay", notPay.toPlainString());
		v.put("payedTeamMember", payedMembers);
		v.put("notPayTeamMember", notPayMembers);
		JSONObject mine = q.meOrNull() == null ? null : detail(c, q.meId());
		v.put("chargeStatus", mine == null ? "UNNEEDPAY" : mine.getString("chargeStatus"));
		v.put("chargeAmount", mine == null ? "0" : mine.getString("amount"));
		v.put("title", c.getString("name"));
		v.put("team", view(q, s.need(TEAMS, teamId)));
		return v;
	}

	private static BigDecimal money(String text) {
		try {
			return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim().replace(",", "")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not an amount: " + text);
		}
	}

	private static String stamp(long millis) {
		return new SimpleDateFormat(STAMP).format(new Date(millis));
	}

	// ---- the team account

	private static void registerCash(Routes r) {
		r.get("/team/teamBalanceIndex", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			JSONObject cash = cash(q.store(), teamId);
			List<JSONObject> logs = q.store().where(BALANCE_LOGS, "teamId", teamId);
			logs.sort(Comparator.comparingLong((JSONObject l) -> l.getLongValue("createTime")).reversed());
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject l : q.page(logs)) {
				JSONObject v = new JSONObject(true);
				v.put("user", q.view(l.getIntValue("userId")));
				v.put("changeCost", l.getString("changeCost"));
				v.put("createTime", stamp(l.getLongValue("createTime")));
				v.put("remark", l.getString("remark"));
				out.add(v);
			}
			JSONObject v = new JSONObject(true);
			v.put("id", teamId);
			v.put("balance", cash.getString("balance"));
			v.put("balanceChangeLogs", out);
			v.put("settingTeamPass", String.valueOf(cash.getString("teamPass") != null));
			return v;
		});
		r.get("/team/team-request-sms-code", q -> {
			JSONObject me = q.me();
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			String type = q.need("type");
			if (!type.equals("CREATETEAMPASS") && !type.equals("FORGETTEAMPASS")) {
				throw Reply.error(Reply.BAD_PARAMETER, "type is CREATETEAMPASS or FORGETTEAMPASS");
			}
			JSONObject sms = new JSONObject(true);
			sms.put("mobile", me.getString("mobile"));
			sms.put("type", type);
			// The code is a random six-digit number, kept in the SMS collection and printed to
			// standard output two lines below. No text message is sent here, whereas a real
			// verification service delivers the code to the caller's mobile.
			sms.put("code", String.format("%06d", Users.RANDOM.nextInt(1000000)));
			sms.put("verified", false);
			q.store().add(AccountRoutes.SMS, sms);
			System.out.println("SMS code for " + me.getString("mobile") + ": " + sms.getString("code"));
			return true;
		});
		r.post("/team/settingTeamPass", q -> {
			JSONObject me = q.me();
			int teamId = q.needInt("team.id");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			String pass = q.need("contentAfter");
			if (!pass.matches("\\d{6}")) {
				throw Reply.error(Reply.BAD_PARAMETER, "The team password is 6 digits");
			}
			String type = q.need("changeType").equals("MODIFY") ? "FORGETTEAMPASS" : "CREATETEAMPASS";
			List<JSONObject> codes = q.store().find(AccountRoutes.SMS, x -> me.getString("mobile").equals(x.getString("mobile")));
			JSONObject sms = codes.isEmpty() ? null : codes.get(codes.size() - 1);
			if (sms == null || !type.equals(sms.getString("type")) || !sms.getString("code").equals(q.need("verificationCode"))) {
				throw Reply.error(Reply.WRONG_CODE, "Wrong verification code");
			}
			JSONObject cash = cash(q.store(), teamId);
			if (type.equals("CREATETEAMPASS") && cash.getString("teamPass") != null) {
				throw Reply.error(Reply.EXISTS, "The team password is set already");
			}
			cash.put("teamPass", pass);
			q.store().remove(AccountRoutes.SMS, sms.getIntValue("id"));
			return true;
		});
		r.get("/team/loadWithdrawInfoByTeamId", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject w : q.store().where(WITHDRAW_INFOS, "teamId", teamId)) {
				JSONObject v = new JSONObject(true);
				v.put("id", w.getIntValue("id"));
				v.put("accountNo", w.getString("accountNo"));
				v.put("bankName", w.getString("bankName"));
				out.add(v);
			}
			return out;
		});
		r.post("/team/createWithdrawInfo", q -> {
			int teamId = q.needInt("withdrawInfoTeam.id");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			checkPass(q, teamId, q.need("withdrawInfoTeam.teamPass"));
			JSONObject branch = q.store().need("bankBranches", q.needInt("id"));
			JSONObject bank = q.store().one("banks", "bankCode", branch.getString("bankCode"));
			String no = q.need("accountNo").replace(" ", "");
			if (!no.matches("\\d{12,19}")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Not a card number");
			}
			JSONObject w = new JSONObject(true);
			w.put("teamId", teamId);
			w.put("accountNo", no);
			w.put("userName", q.need("userName"));
			w.put("provinceName", q.str("provinceName", ""));
			w.put("cityName", q.str("cityName", ""));
			w.put("branchId", branch.getIntValue("id"));
			w.put("bankName", bank == null ? branch.getString("bankAllName") : bank.getString("bankName"));
			q.store().add(WITHDRAW_INFOS, w);
			return true;
		});
		r.post("/team/removeWithdrawInfo", q -> {
			JSONObject w = q.store().need(WITHDRAW_INFOS, q.needInt("id"));
			needAdmin(q, w.getIntValue("teamId"));
			checkPass(q, w.getIntValue("teamId"), q.need("withdrawInfoTeam.teamPass"));
			q.store().remove(WITHDRAW_INFOS, w.getIntValue("id"));
			return true;
		});
		// Withdraws balanceBefore (the amount) to the card id; answers when the money arrives.
		r.post("/team/withdraw", q -> {
			JSONObject me = q.me();
			int teamId = q.needInt("balanceLogTeam.id");
			q.store().need(TEAMS, teamId);
			needAdmin(q, teamId);
			checkPass(q, teamId, q.need("balanceLogTeam.teamPass"));
			JSONObject w = q.store().need(WITHDRAW_INFOS, q.needInt("id"));
			if (w.getIntValue("teamId") != teamId) {
				throw Reply.error(Reply.BAD_PARAMETER, "Not a card of this team");
			}
			BigDecimal amount = money(q.need("balanceBefore"));
			JSONObject cash = cash(q.store(), teamId);
			if (amount.signum() <= 0 || amount.compareTo(money(cash.getString("balance"))) > 0) {
				throw Reply.error(Reply.BAD_PARAMETER, "The amount is more than the balance");
			}
			String tail = w.getString("accountNo").substring(w.getString("accountNo").length() - 4);
			// The withdrawal only lowers the stored team balance and adds a balance log. No
			// payment reaches the card, unlike a real payout. The expected arrival time returned
			// below is just the current time plus two days.
			changeBalance(q, teamId, me.getIntValue("id"), amount.negate(), q.str("remark", "Withdrawal to the card ending " + tail));
			Calendar arrive = Calendar.getInstance();
			arrive.add(Calendar.DAY_OF_MONTH, 2);
			JSONObject v = new JSONObject(true);
			v.put("withdrawExpectArriveTime", new SimpleDateFormat(TIME).format(arrive.getTime()));
			return v;
		});
		r.get("/unionpay/getProvinces", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : q.store().where("areas", "level", "PROVINCE")) {
				JSONObject v = new JSONObject(true);
				v.put("id", a.getIntValue("id"));
				v.put("province", a.getString("name"));
				v.put("provinceCode", a.getString("code"));
				v.put("provinceIndex", a.getString("index"));
				out.add(v);
			}
			return out;
		});
		r.get("/unionpay/getCityByProvince", q -> {
			JSONObject province = q.store().one("areas", "code", q.need("provinceCode"));
			if (province == null) {
				throw Reply.error(Reply.NOT_FOUND, "No such province");
			}
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : q.store().find("areas", a -> "CITY".equals(a.getString("level")) && a.getIntValue("parentId") == province.getIntValue("id"))) {
				JSONObject v = new JSONObject(true);
				v.put("id", a.getIntValue("id"));
				v.put("city", a.getString("name"));
				v.put("cityCode", a.getString("code"));
				v.put("cityIndex", a.getString("index"));
				out.add(v);
			}
			return out;
		});
		r.get("/unionpay/getBanks", q -> q.store().all("banks"));
		r.get("/unionpay/loadBankInfoByKeyword", q -> {
			String bankCode = q.need("bankCode");
			String city = q.str("cityName", "");
			String words = q.str("bankKeyWords", "").trim().toLowerCase();
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject b : q.store().find("bankBranches", b -> bankCode.equals(b.getString("bankCode"))
					&& (city.isEmpty() || city.equals(b.getString("cityName"))) && b.getString("bankAllName").toLowerCase().contains(words))) {
				JSONObject v = new JSONObject(true);
				v.putAll(b);
				v.put("simpleBankName", b.getString("bankAllName"));
				out.add(v);
			}
			return out;
		});
	}

	private static JSONObject cash(Store s, int teamId) {
		JSONObject c = s.get(CASH, teamId);
		if (c == null) {
			c = new JSONObject(true);
			c.put("id", teamId);
			c.put("balance", "0.00");
			s.add(CASH, c);
		}
		return c;
	}

	private static void checkPass(Req q, int teamId, String pass) {
		JSONObject cash = cash(q.store(), teamId);
		if (cash.getString("teamPass") == null) {
			throw Reply.error(Reply.NOT_ALLOWED, "Set the team password first");
		}
		if (!cash.getString("teamPass").equals(pass)) {
			throw Reply.error(Reply.WRONG_PASSWORD, "Wrong team password");
		}
	}

	private static void changeBalance(Req q, int teamId, int userId, BigDecimal change, String remark) {
		JSONObject cash = cash(q.store(), teamId);
		cash.put("balance", money(cash.getString("balance")).add(change).setScale(2, RoundingMode.HALF_UP).toPlainString());
		JSONObject log = new JSONObject(true);
		log.put("teamId", teamId);
		log.put("userId", userId);
		log.put("changeCost", (change.signum() > 0 ? "+" : "") + change.setScale(2, RoundingMode.HALF_UP).toPlainString());
		log.put("remark", remark);
		log.put("createTime", System.currentTimeMillis());
		q.store().add(BALANCE_LOGS, log);
	}

	// ---- events

	private static void registerEvents(Routes r) {
		r.post("/event/sponsor", q -> {
			JSONObject me = q.me();
			JSONObject e = new JSONObject(true);
			e.put("sponsorId", me.getIntValue("id"));
			e.put("createTime", System.currentTimeMillis());
			e.put("pictures", new JSONArray());
			e.put("unavailable", new JSONArray());
			int teamId = q.num("teams[0].id", 0);
			if (teamId > 0) {
				q.store().need(TEAMS, teamId);
				needMember(q, teamId);
			}
			e.put("teamId", teamId);
			eventFields(q, e);
			q.store().add(EVENTS, e);
			JSONObject sponsor = participant(e.getIntValue("id"), me.getIntValue("id"), "JOIN");
			sponsor.put("joinType", "SPONSOR");
			q.store().add(PARTICIPANTS, sponsor);
			ChatRoutes.newGroup(q, e.getString("title"), me.getIntValue("id"), new ArrayList<>(), "EVENT", null).put("eventId", e.getIntValue("id"));
			invitePeople(q, e, q.tree().getJSONArray("invitations"));
			return eventView(q, e);
		});
		r.post("/event/editEvent", q -> {
			JSONObject e = needSponsor(q, q.needInt("id"));
			eventFields(q, e);
			invitePeople(q, e, q.tree().getJSONArray("invitations"));
			return eventView(q, e);
		});
		r.get("/event/{id}", q -> {
			JSONObject e = q.store().need(EVENTS, q.varInt("id"));
			return eventView(q, e);
		});
		// The events I take part in (not declined), or with teamId a team's events; newest start first.
		r.get("/event/myeventsNew", q -> {
			int me = q.meId();
			int teamId = q.num("teamId", 0);
			String date = q.str("queryDate", "");
			List<JSONObject> events;
			if (teamId > 0) {
				q.store().need(TEAMS, teamId);
				events = q.store().where(EVENTS, "teamId", teamId);
			} else {
				events = q.store().find(EVENTS, e -> {
					JSONObject p = myRecord(q.store(), e.getIntValue("id"), me);
					return p != null && !"IGNORE".equals(p.getString("state"));
				});
			}
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject e : byStartDesc(events)) {
				if (date.isEmpty() || String.valueOf(e.getString("startTime")).startsWith(date)) {
					out.add(eventView(q, e));
				}
			}
			return q.page(out);
		});
		r.get("/event/myevents", q -> {
			int me = q.meId();
			String type = q.need("type");
			List<JSONObject> events = q.store().find(EVENTS, e -> {
				JSONObject p = myRecord(q.store(), e.getIntValue("id"), me);
				return type.equals("SPONSOR") ? e.getIntValue("sponsorId") == me
						: p != null && e.getIntValue("sponsorId") != me && (type.equals("INVITE") ? "INVITE".equals(p.getString("state")) : "JOIN".equals(p.getString("state")));
			});
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject e : byStartDesc(events)) {
				out.add(eventView(q, e));
			}
			return q.page(out);
		});
		r.post("/event/join", q -> {
			int id = q.needInt("id");
			JSONObject party = LeagueRoutes.partyById(q.store(), id);
			if (party != null) {
				return LeagueRoutes.joinParty(q, party);
			}
			JSONObject me = q.me();
			JSONObject e = q.store().need(EVENTS, id);
			if (!"SIGNUPING".equals(status(e))) {
				throw Reply.error(Reply.NOT_ALLOWED, "The sign-up for this event has closed");
			}
			JSONObject p = myRecord(q.store(), id, me.getIntValue("id"));
			if (p == null) {
				if (e.getIntValue("teamId") > 0 && joined(q.store(), e.getIntValue("teamId"), me.getIntValue("id")) == null) {
					throw Reply.error(Reply.NOT_ALLOWED, "Only the team's members can sign up");
				}
				p = participant(id, me.getIntValue("id"), "INVITE");
				q.store().add(PARTICIPANTS, p);
			}
			if ("JOIN".equals(p.getString("state"))) {
				throw Reply.error(Reply.EXISTS, "You have already signed up");
			}
			p.put("state", "JOIN");
			p.remove("ignoredResaon");
			eventChat(q.store(), id);
			q.push().signal(e.getIntValue("sponsorId"), e.getIntValue("teamId") > 0 ? "TEAM_EVENT_INVITATION_ACCEPT" : "EVENT_INVITATION_ACCEPT", me,
					me.getString("username") + " signed up for " + e.getString("title"), id);
			return true;
		});
		r.post("/event/ignor", q -> {
			JSONObject me = q.me();
			JSONObject e = q.store().need(EVENTS, q.needInt("party.id"));
			if (e.getIntValue("sponsorId") == me.getIntValue("id")) {
				throw Reply.error(Reply.NOT_ALLOWED, "The sponsor cannot decline the event");
			}
			JSONObject p = myRecord(q.store(), e.getIntValue("id"), me.getIntValue("id"));
			if (p == null) {
				p = participant(e.getIntValue("id"), me.getIntValue("id"), "INVITE");
				q.store().add(PARTICIPANTS, p);
			}
			String type = q.need("ignoredResaon.ignoreType");
			JSONObject reason = new JSONObject(true);
			reason.put("ignoreType", type);
			if (type.equals("OTHER")) {
				reason.put("ignoredResaon", q.str("ignoredResaon.ignoredResaon", ""));
			} else {
				JSONObject seeded = q.store().need("eventIgnoreReasons", q.needInt("ignoredResaon.id"));
				reason.put("id", seeded.getIntValue("id"));
				reason.put("ignoredResaon", seeded.getString("ignoredResaon"));
			}
			p.put("state", "IGNORE");
			p.put("ignoredResaon", reason);
			q.push().signal(e.getIntValue("sponsorId"), "EVENT_INVITATION_IGNORED", me,
					me.getString("username") + " declined " + e.getString("title") + ": " + reason.getString("ignoredResaon"), e.getIntValue("id"));
			return true;
		});
		r.get("/event/getResaons", q -> q.store().all("eventIgnoreReasons"));
		r.get("/event/getGolfRules", q -> q.store().all("golfRules"));
		r.post("/event/participants/quit", q -> {
			JSONObject me = q.me();
			JSONObject e = q.store().need(EVENTS, q.needInt("id"));
			JSONObject p = myRecord(q.store(), e.getIntValue("id"), me.getIntValue("id"));
			if (p == null || !"JOIN".equals(p.getString("state"))) {
				throw Reply.error(Reply.NOT_FOUND, "You have not signed up for this event");
			}
			if (e.getIntValue("sponsorId") == me.getIntValue("id")) {
				throw Reply.error(Reply.NOT_ALLOWED, "The sponsor cannot leave the event");
			}
			String st = status(e);
			if (!"SIGNUPING".equals(st) && !"ENDSIGUP".equals(st)) {
				throw Reply.error(Reply.NOT_ALLOWED, "The event has started");
			}
			p.put("state", "INVITE");
			ungroup(q.store(), e, p.getIntValue("id"));
			eventChat(q.store(), e.getIntValue("id"));
			q.push().signal(e.getIntValue("sponsorId"), "EVENT_QUIT", me, me.getString("username") + " left " + e.getString("title"), e.getIntValue("id"));
			return true;
		});
		r.post("/event/participants/remove", q -> {
			JSONObject e = needSponsor(q, q.needInt("id"));
			int removed = 0;
			for (String target : q.all("target_user_id")) {
				int userId = Integer.parseInt(target.trim());
				JSONObject p = myRecord(q.store(), e.getIntValue("id"), userId);
				if (p != null && userId != e.getIntValue("sponsorId")) {
					ungroup(q.store(), e, p.getIntValue("id"));
					q.store().remove(PARTICIPANTS, p.getIntValue("id"));
					eventChat(q.store(), e.getIntValue("id"));
					q.push().signal(userId, "EVENT_QUIT", q.me(), "You were removed from " + e.getString("title"), e.getIntValue("id"));
					removed++;
				}
			}
			if (removed == 0) {
				throw Reply.error(Reply.NOT_FOUND, "No such participant");
			}
			return true;
		});
		// Invites the users of target_user_id (repeated) to the event id.
		r.post("/event/invite", q -> {
			JSONObject e = q.store().need(EVENTS, q.needInt("id"));
			needParticipant(q, e);
			JSONArray people = new JSONArray();
			for (String target : q.all("target_user_id")) {
				JSONObject p = new JSONObject(true);
				JSONObject invitee = new JSONObject(true);
				invitee.put("id", target.trim());
				p.put("invitee", invitee);
				people.add(p);
			}
			invitePeople(q, e, people);
			return true;
		});
		// Invites (or, with joinType MANUALLY_ADD, adds) people; answers their records as TeamGroupUsers.
		r.post("/event/invite-or-add", q -> {
			JSONObject e = q.store().need(EVENTS, q.needInt("id"));
			needParticipant(q, e);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : invitePeople(q, e, q.tree().getJSONArray("invitations"))) {
				out.add(groupUser(q, p));
			}
			return out;
		});
		// Everyone invited to the event with their state (the sponsor first).
		r.get("/event/getEventMembers", q -> {
			JSONObject e = q.store().need(EVENTS, q.needInt("eventId"));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : records(q.store(), e.getIntValue("id"))) {
				if (!"JOIN".equals(p.getString("state"))) {
					continue;
				}
				JSONObject v = new JSONObject(true);
				v.put("id", String.valueOf(p.getIntValue("id")));
				v.put("joinType", p.getString("joinType"));
				v.put("eventRemark", p.getString("eventRemark"));
				v.put("participant", participantUser(q, p));
				v.put("uploadAchievementStatus", String.valueOf(!eventRounds(q.store(), e.getIntValue("id"), p.getIntValue("userId")).isEmpty()));
				out.add(v);
			}
			return q.page(out);
		});
		r.get("/event/getInviteesByParty", q -> {
			JSONObject e = q.store().need(EVENTS, q.needInt("eventId"));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject p : records(q.store(), e.getIntValue("id"))) {
				if ("JOIN".equals(p.getString("state"))) {
					continue;
				}
				JSONObject v = new JSONObject(true);
				v.put("id", String.valueOf(p.getIntValue("id")));
				v.put("state", p.getString("state"));
				v.put("eventRemark", p.getString("eventRemark"));
				v.put("ignoredResaon", p.getJSONObject("ignoredResaon"));
				v.put("invitee", participantUser(q, p));
				out.add(v);
			}
			return q.page(out);
		});
		r.post("/event/remove", q -> {
			JSONObject e = needSponsor(q, q.needInt("id"));
			JSONObject p = myRecord(q.store(), e.getIntValue("id"), q.needInt("joiners[0].participant.id"));
			if (p == null || p.getIntValue("userId") == e.getIntValue("sponsorId")) {
				return false;
			}
			ungroup(q.store(), e, p.getIntValue("id"));
			q.store().remove(PARTICIPANTS, p.getIntValue("id"));
			eventChat(q.store(), e.getIntValue("id"));
			return true;
		});
		r.post("/event/editEventRemark", q -> {
			JSONObject me = q.me();
			JSONObject p = myRecord(q.store(), q.needInt("id"), me.getIntValue("id"));
			if (p == null) {
				throw Reply.error(Reply.NOT_FOUND, "You are not in this event");
			}
			p.put("eventRemark", q.str("eventRemark", ""));
			return true;
		});
		// Tee groups of an event or of a league party: the people signed up, grouped or not.
		r.get("/event/loadGroupByEventId", q -> groupDetail(q, q.needInt("eventId")));
		r.post("/event/addOrModifyGolfPartyGroup", q -> saveGroups(q, "golfPartyUsers", "id", q.str("unavailables", ""), true));
		r.post("/event/createGroupByData", q -> saveGroups(q, "golfPartyUsers", "participant.id", q.str("unAvailableParticipantIds", ""), false));
	}

	/** The fields of /event/sponsor and /event/editEvent. */
	private static void eventFields(Req q, JSONObject e) {
		e.put("title", q.has("title") ? q.need("title") : e.getString("title"));
		e.put("description", q.str("description", e.getString("description") == null ? "" : e.getString("description")));
		int course = q.has("golfCourse.id") ? q.needInt("golfCourse.id") : e.getIntValue("golfCourseId");
		e.put("golfCourseId", q.store().need("courses", course).getIntValue("id"));
		e.put("contactTel", q.str("contactTel", e.getString("contactTel")));
		e.put("startTime", q.has("startTime") ? q.need("startTime") : e.getString("startTime"));
		e.put("endSingupTime", q.str("endSingupTime", e.getString("endSingupTime") == null ? "" : e.getString("endSingupTime")));
		e.put("endTime", q.str("endTime", e.getString("endTime") == null ? "" : e.getString("endTime")));
		e.put("eventType", q.str("eventType", e.getString("eventType") == null ? "YUEQIU" : e.getString("eventType")));
		if (parse(e.getString("startTime")) == null) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not a time: startTime=" + e.getString("startTime"));
		}
		String ruleType = q.str("golfPartyRule.ruleType");
		if (ruleType != null && !ruleType.isEmpty()) {
			JSONObject rule = new JSONObject(true);
			rule.put("ruleType", ruleType);
			if (ruleType.equals("OTHER")) {
				rule.put("ruleTitle", q.str("golfPartyRule.ruleTitle", ""));
				rule.put("ruleDesc", q.str("golfPartyRule.ruleDesc", ""));
			} else {
				JSONObject seeded = q.store().one("golfRules", "ruleType", ruleType);
				if (seeded == null) {
					throw Reply.error(Reply.BAD_PARAMETER, "No such rule: " + ruleType);
				}
				rule.put("ruleTitle", seeded.getString("ruleTitle"));
				rule.put("ruleDesc", seeded.getString("ruleDesc"));
			}
			e.put("golfPartyRule", rule);
		}
		List<Req.Upload> pictures = q.files("pictures[");
		if (!pictures.isEmpty()) {
			JSONArray pics = new JSONArray();
			for (Req.Upload f : pictures) {
				pics.add(q.pictures().save(q, f));
			}
			e.put("pictures", pics);
		}
	}

	private static JSONObject participant(int eventId, int userId, String state) {
		JSONObject p = new JSONObject(true);
		p.put("eventId", eventId);
		p.put("userId", userId);
		p.put("state", state);
		p.put("createTime", System.currentTimeMillis());
		return p;
	}

	/**
	 * Invites people (invitations[j].invitee.id: a user; .player.*: someone by phone, the user of that
	 * number when there is one) to an event: a new invitee is INVITE, or JOIN with joinType
	 * MANUALLY_ADD (put on the list by the sponsor). Returns the records touched.
	 */
	private static List<JSONObject> invitePeople(Req q, JSONObject e, JSONArray people) {
		JSONObject me = q.me();
		List<JSONObject> out = new ArrayList<>();
		int eventId = e.getIntValue("id");
		for (int i = 0; people != null && i < people.size(); i++) {
			JSONObject x = people.getJSONObject(i);
			if (x == null) {
				continue;
			}
			Object id = Store.at(x, "invitee.id");
			int userId = id == null ? 0 : Integer.parseInt(String.valueOf(id));
			JSONObject player = x.getJSONObject("player");
			if (userId <= 0 && player != null) {
				JSONObject user = Users.byMobile(q.store(), player.getString("phoneNumber"));
				userId = user == null ? 0 : user.getIntValue("id");
			}
			boolean add = "MANUALLY_ADD".equals(x.getString("joinType"));
			JSONObject p;
			if (userId > 0) {
				q.store().need(Users.USERS, userId);
				p = myRecord(q.store(), eventId, userId);
				if (p == null) {
					p = participant(eventId, userId, add ? "JOIN" : "INVITE");
					p.put("joinType", x.getString("joinType"));
					q.store().add(PARTICIPANTS, p);
					if (!add) {
						q.push().signal(userId, e.getIntValue("teamId") > 0 ? "TEAM_EVENT_INVITATION" : "EVENT_INVITATION", me,
								me.getString("username") + " invites you to " + e.getString("title"), eventId);
					}
				} else if (add) {
					p.put("state", "JOIN");
				}
			} else if (player != null) {
				p = participant(eventId, 0, add ? "JOIN" : "INVITE");
				JSONObject pl = new JSONObject(true);
				pl.put("nickName", player.getString("nickName"));
				pl.put("phoneNumber", player.getString("phoneNumber"));
				pl.put("phoneCode", player.getString("phoneCode"));
				p.put("player", pl);
				p.put("joinType", x.getString("joinType"));
				q.store().add(PARTICIPANTS, p);
			} else {
				continue;
			}
			out.add(p);
		}
		eventChat(q.store(), eventId);
		return out;
	}

	private static JSONObject needSponsor(Req q, int eventId) {
		JSONObject e = q.store().need(EVENTS, eventId);
		if (e.getIntValue("sponsorId") != q.meId()) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the event's sponsor can do this");
		}
		return e;
	}

	private static void needParticipant(Req q, JSONObject e) {
		JSONObject p = myRecord(q.store(), e.getIntValue("id"), q.meId());
		if (p == null || !"JOIN".equals(p.getString("state"))) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the event's participants can invite");
		}
	}

	private static JSONObject myRecord(Store s, int eventId, int userId) {
		return userId <= 0 ? null : s.first(PARTICIPANTS, p -> p.getIntValue("eventId") == eventId && p.getIntValue("userId") == userId);
	}

	/** An event's participant records, the sponsor first, then in invitation order. */
	private static List<JSONObject> records(Store s, int eventId) {
		List<JSONObject> out = s.where(PARTICIPANTS, "eventId", eventId);
		out.sort(Comparator.comparingInt((JSONObject p) -> "SPONSOR".equals(p.getString("joinType")) ? 0 : 1));
		return out;
	}

	private static List<JSONObject> byStartDesc(List<JSONObject> events) {
		events.sort(Comparator.comparing((JSONObject e) -> String.valueOf(e.getString("startTime"))).reversed()
				.thenComparing(Comparator.comparingInt((JSONObject e) -> e.getIntValue("id")).reversed()));
		return events;
	}

	static Date parse(String time) {
		if (time == null || time.trim().isEmpty()) {
			return null;
		}
		for (String f : new String[] { STAMP, TIME, "yyyy-MM-dd" }) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(f);
				fmt.setLenient(false);
				return fmt.parse(time.trim());
			} catch (ParseException ignored) {
				// next format
			}
		}
		return null;
	}

	/**
	 * SIGNUPING until the sign-up deadline (the start when there is none), ENDSIGUP until the start,
	 * MATCHING until the end (the end of the start's day when there is none), then FINISH.
	 */
	static String status(JSONObject e) {
		Date now = new Date();
		Date start = parse(e.getString("startTime"));
		Date deadline = parse(e.getString("endSingupTime"));
		Date end = parse(e.getString("endTime"));
		if (deadline == null) {
			deadline = start;
		}
		if (end == null) {
			Calendar c = Calendar.getInstance();
			c.setTime(start);
			c.set(Calendar.HOUR_OF_DAY, 23);
			c.set(Calendar.MINUTE, 59);
			end = c.getTime();
		}
		if (now.before(deadline)) {
			return "SIGNUPING";
		}
		if (now.before(start)) {
			return "ENDSIGUP";
		}
		return now.before(end) ? "MATCHING" : "FINISH";
	}

	/** The person of a participant record as the client's User (a player by phone has id 0). */
	private static JSONObject participantUser(Req q, JSONObject p) {
		JSONObject v;
		if (p.getIntValue("userId") > 0) {
			v = q.view(p.getIntValue("userId"));
		} else {
			JSONObject player = p.getJSONObject("player");
			v = new JSONObject(true);
			v.put("id", 0);
			v.put("username", player == null ? "" : player.getString("nickName"));
			v.put("remarkName", player == null ? "" : player.getString("nickName"));
			v.put("mobile", player == null ? "" : player.getString("phoneNumber"));
			v.put("mainPicture", Pictures.placeholder(q.base() + "/app/web/pics/player/e" + p.getIntValue("id")));
		}
		if (p.getString("eventRemark") != null && !p.getString("eventRemark").isEmpty()) {
			v.put("eventRemarkName", p.getString("eventRemark"));
		}
		return v;
	}

	/** A course of the catalogue as the client's Near: the catalogue fields and its subCourses. */
	static JSONObject courseView(Req q, int courseId) {
		JSONObject c = q.store().get("courses", courseId);
		JSONObject v = new JSONObject(true);
		if (c == null) {
			return v;
		}
		v.putAll(c);
		List<JSONObject> subs = new ArrayList<>();
		for (JSONObject sc : q.store().where("subCourses", "courseId", courseId)) {
			JSONObject s = new JSONObject(true);
			s.put("id", sc.getIntValue("id"));
			s.put("name", sc.getString("name"));
			s.put("holesCount", sc.getIntValue("holesCount"));
			subs.add(s);
		}
		v.put("subCourses", subs);
		if (!v.containsKey("pictures")) {
			v.put("pictures", new JSONArray());
		}
		return v;
	}

	/**
	 * An event as the client's TeamBall (and MyAct): its fields, golfCourse, sponsor, participants
	 * (signed up), chatGroup (the event's chat group), eventStatus, the caller's userEventRelation
	 * (SPONSOR/JOIN/INVITE/IGNORE, "" when not invited), isJoined, manageable ("true" for the sponsor
	 * and the team's admins: they enter the scores), isAdmin, teamEventRelation (YUEQIU for a team
	 * event, else DEFAULT), team, isGroupIng.
	 */
	public static JSONObject eventView(Req q, JSONObject e) {
		Store s = q.store();
		int id = e.getIntValue("id");
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "id", "title", "description", "contactTel", "startTime", "endSingupTime", "endTime", "eventType", "pictures" }) {
			v.put(k, e.get(k));
		}
		v.put("shareLink", q.base() + "/app/web/event/" + id);
		v.put("cancelled", "false");
		v.put("golfCourse", courseView(q, e.getIntValue("golfCourseId")));
		JSONObject sponsor = q.view(e.getIntValue("sponsorId"));
		v.put("sponsor", sponsor);
		v.put("user", sponsor);
		List<JSONObject> participants = new ArrayList<>();
		for (JSONObject p : records(s, id)) {
			if ("JOIN".equals(p.getString("state"))) {
				participants.add(participantUser(q, p));
			}
		}
		v.put("participants", participants);
		v.put("chatGroup", chatView(q, "eventId", id, e.getString("title")));
		v.put("eventStatus", status(e));
		int me = q.meOrNull() == null ? 0 : q.meId();
		JSONObject mine = myRecord(s, id, me);
		String relation = me == e.getIntValue("sponsorId") ? "SPONSOR" : mine == null ? "" : mine.getString("state");
		v.put("userEventRelation", relation);
		v.put("isJoined", String.valueOf(mine != null && "JOIN".equals(mine.getString("state"))));
		int teamId = e.getIntValue("teamId");
		boolean manager = me == e.getIntValue("sponsorId") || (teamId > 0 && isAdmin(s, teamId, me));
		v.put("manageable", String.valueOf(manager));
		v.put("isAdmin", String.valueOf(manager));
		v.put("eventPermissions", "PUBLIC");
		v.put("teamEventRelation", teamId > 0 ? "YUEQIU" : "DEFAULT");
		if (teamId > 0 && s.get(TEAMS, teamId) != null) {
			v.put("team", view(q, s.get(TEAMS, teamId)));
			v.put("teamId", String.valueOf(teamId));
		}
		v.put("isGroupIng", String.valueOf(!s.where(GROUPS, "eventId", id).isEmpty()));
		JSONObject rule = e.getJSONObject("golfPartyRule");
		if (rule == null) {
			rule = new JSONObject(true);
			rule.put("ruleType", "");
			rule.put("ruleTitle", "");
			rule.put("ruleDesc", "");
		}
		v.put("golfPartyRule", rule);
		return v;
	}

	// ---- tee groups (events and league parties)

	/** One person who may be put in a group: {recordId, userId, remark, user}. */
	private static List<JSONObject> groupable(Req q, int eventId) {
		List<JSONObject> out = new ArrayList<>();
		if (LeagueRoutes.partyById(q.store(), eventId) != null) {
			for (JSONObject u : q.store().where(LeagueRoutes.PARTY_USERS, "partyId", eventId)) {
				if ("ACCEPTED".equals(u.getString("state"))) {
					JSONObject g = new JSONObject(true);
					g.put("recordId", u.getIntValue("id"));
					g.put("userId", u.getIntValue("userId"));
					JSONObject user = u.getIntValue("userId") > 0 ? q.view(u.getIntValue("userId")) : new JSONObject(true);
					if (u.getIntValue("userId") <= 0) {
						JSONObject player = u.getJSONObject("player");
						user.put("id", 0);
						user.put("remarkName", player == null ? "" : player.getString("nickName"));
						user.put("mainPicture", Pictures.placeholder(q.base() + "/app/web/pics/player/l" + u.getIntValue("id")));
					}
					g.put("user", user);
					out.add(g);
				}
			}
			return out;
		}
		q.store().need(EVENTS, eventId);
		for (JSONObject p : records(q.store(), eventId)) {
			if ("JOIN".equals(p.getString("state"))) {
				JSONObject g = new JSONObject(true);
				g.put("recordId", p.getIntValue("id"));
				g.put("userId", p.getIntValue("userId"));
				g.put("user", participantUser(q, p));
				out.add(g);
			}
		}
		return out;
	}

	private static JSONObject groupUser(Req q, JSONObject p) {
		JSONObject v = new JSONObject(true);
		v.put("id", p.getIntValue("id"));
		v.put("number", 0);
		JSONObject user = participantUser(q, p);
		v.put("remarkName", user.getString("eventRemarkName") != null ? user.getString("eventRemarkName") : user.getString("remarkName"));
		v.put("participant", user);
		return v;
	}

	private static JSONObject groupUser(JSONObject g, int number) {
		JSONObject v = new JSONObject(true);
		v.put("id", g.getIntValue("recordId"));
		v.put("number", number);
		JSONObject user = g.getJSONObject("user");
		v.put("remarkName", user.getString("eventRemarkName") != null ? user.getString("eventRemarkName") : user.getString("remarkName"));
		v.put("participant", user);
		return v;
	}

	/** The client's TeamGroupDetail. */
	private static JSONObject groupDetail(Req q, int eventId) {
		Store s = q.store();
		Map<Integer, JSONObject> people = new LinkedHashMap<>();
		for (JSONObject g : groupable(q, eventId)) {
			people.put(g.getIntValue("recordId"), g);
		}
		JSONObject e = s.get(EVENTS, eventId);
		JSONArray unavailable = e == null || e.getJSONArray("unavailable") == null ? new JSONArray() : e.getJSONArray("unavailable");
		List<JSONObject> groups = s.where(GROUPS, "eventId", eventId);
		groups.sort(Comparator.comparingInt(g -> g.getIntValue("number")));
		TreeSet<Integer> grouped = new TreeSet<>();
		List<JSONObject> groupViews = new ArrayList<>();
		for (JSONObject g : groups) {
			List<JSONObject> users = new ArrayList<>();
			for (Object o : g.getJSONArray("users")) {
				JSONObject u = (JSONObject) o;
				JSONObject person = people.get(u.getIntValue("participantId"));
				if (person != null) {
					users.add(groupUser(person, u.getIntValue("number")));
					grouped.add(u.getIntValue("participantId"));
				}
			}
			JSONObject gv = new JSONObject(true);
			gv.put("order", g.getIntValue("number"));
			gv.put("golfPartyUsers", users);
			groupViews.add(gv);
		}
		List<JSONObject> unGrouped = new ArrayList<>(), unavailableUsers = new ArrayList<>();
		for (JSONObject person : people.values()) {
			int rec = person.getIntValue("recordId");
			if (unavailable.contains(rec)) {
				unavailableUsers.add(groupUser(person, 0));
			} else if (!grouped.contains(rec)) {
				unGrouped.add(groupUser(person, 0));
			}
		}
		JSONObject v = new JSONObject(true);
		v.put("eventPermissions", "PUBLIC");
		v.put("participantsCount", people.size());
		v.put("golfPartyGroups", groupViews);
		v.put("unGroupUsers", unGrouped);
		v.put("unavailableUsers", unavailableUsers);
		List<JSONObject> unavailableParticipants = new ArrayList<>();
		for (JSONObject u : unavailableUsers) {
			unavailableParticipants.add(u.getJSONObject("participant"));
		}
		v.put("unAvailableParticipants", unavailableParticipants);
		v.put("groupShareLink", q.base() + "/app/web/event/" + eventId + "/groups");
		v.put("shareLink", q.base() + "/app/web/event/" + eventId);
		return v;
	}

	/**
	 * Replaces the groups of an event (id): partyGroups[i].number and partyGroups[i].golfPartyUsers[z]
	 * with the person at idKey (a record id) and its slot number (0-3); the unavailable record ids come
	 * comma-separated. The sponsor (for a league party, an admin of either team) does this. When
	 * `adds` and the id is 0 (an ad-hoc group, which has no event), the ids are user ids and the
	 * groups go to a new golf party of the caller's.
	 */
	private static Object saveGroups(Req q, String usersKey, String idKey, String unavailableIds, boolean adds) {
		int eventId = q.needInt("id");
		boolean adHoc = adds && eventId == 0;
		JSONObject party = LeagueRoutes.partyById(q.store(), eventId);
		JSONObject e = q.store().get(EVENTS, eventId);
		if (party == null && e == null && !adHoc) {
			throw Reply.error(Reply.NOT_FOUND, "No such event");
		}
		if (e != null && e.getIntValue("sponsorId") != q.meId()) {
			throw Reply.error(Reply.NOT_ALLOWED, "Only the event's sponsor can arrange the groups");
		}
		if (party != null) {
			JSONObject l = q.store().need(LeagueRoutes.LEAGUES, party.getIntValue("leagueId"));
			if (!isAdmin(q.store(), l.getIntValue("sponsorTeamId"), q.meId()) && !isAdmin(q.store(), l.getIntValue("participantTeamId"), q.meId())) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only the teams' admins can arrange the groups");
			}
		}
		Map<Integer, JSONObject> people = new LinkedHashMap<>();
		for (JSONObject g : adHoc ? new ArrayList<JSONObject>() : groupable(q, eventId)) {
			people.put(g.getIntValue("recordId"), g);
		}
		JSONArray groups = q.tree().getJSONArray("partyGroups");
		List<JSONObject> stored = new ArrayList<>();
		TreeSet<Integer> seen = new TreeSet<>();
		for (int i = 0; groups != null && i < groups.size(); i++) {
			JSONObject g = groups.getJSONObject(i);
			if (g == null) {
				continue;
			}
			JSONArray users = new JSONArray();
			JSONArray sent = g.getJSONArray(usersKey);
			for (int z = 0; sent != null && z < sent.size(); z++) {
				JSONObject u = sent.getJSONObject(z);
				if (u == null || Store.at(u, idKey) == null) {
					continue;
				}
				int rec = Integer.parseInt(String.valueOf(Store.at(u, idKey)));
				int number = u.getIntValue("number");
				if (!adHoc && !people.containsKey(rec)) {
					throw Reply.error(Reply.BAD_PARAMETER, "Not signed up for this event: " + rec);
				}
				if (number < 0 || number > 3 || !seen.add(rec)) {
					throw Reply.error(Reply.BAD_PARAMETER, "A group holds four places and a person one");
				}
				JSONObject x = new JSONObject(true);
				x.put(adHoc ? "userId" : "participantId", rec);
				x.put("number", number);
				users.add(x);
			}
			if (users.isEmpty()) {
				continue;
			}
			JSONObject row = new JSONObject(true);
			row.put("eventId", eventId);
			row.put("number", g.getIntValue("number"));
			row.put("users", users);
			stored.add(row);
		}
		JSONArray unavailable = new JSONArray();
		for (String id : unavailableIds.split(",")) {
			if (id.trim().matches("\\d+") && (adHoc || people.containsKey(Integer.parseInt(id.trim()))) && !seen.contains(Integer.parseInt(id.trim()))) {
				unavailable.add(Integer.parseInt(id.trim()));
			}
		}
		if (adHoc) {
			JSONObject added = new JSONObject(true);
			added.put("sponsorId", q.meId());
			added.put("groups", stored);
			added.put("unavailable", unavailable);
			q.store().add(AD_HOC_PARTIES, added);
			return true;
		}
		q.store().removeIf(GROUPS, g -> g.getIntValue("eventId") == eventId);
		for (JSONObject row : stored) {
			q.store().add(GROUPS, row);
		}
		if (e != null) {
			e.put("unavailable", unavailable);
			for (JSONObject p : records(q.store(), eventId)) {
				if ("JOIN".equals(p.getString("state")) && p.getIntValue("userId") > 0 && p.getIntValue("userId") != q.meId()) {
					q.push().signal(p.getIntValue("userId"), "EVENT_GROUP", q.me(), e.getString("title"), eventId);
				}
			}
		}
		return true;
	}

	private static void ungroup(Store s, JSONObject e, int recordId) {
		for (JSONObject g : s.where(GROUPS, "eventId", e.getIntValue("id"))) {
			g.getJSONArray("users").removeIf(o -> ((JSONObject) o).getIntValue("participantId") == recordId);
		}
		if (e.getJSONArray("unavailable") != null) {
			e.getJSONArray("unavailable").remove((Object) recordId);
		}
	}

	// ---- event results and team statistics

	private static void registerEventResults(Routes r) {
		// An event's leaderboard: one Golfer per player with a round, lowest gross first.
		r.get("/event/getAchievementByEvetId", q -> {
			int eventId = q.needInt("eventId");
			q.store().need(EVENTS, eventId);
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject round : rounds(q.store(), eventId)) {
				for (JSONObject player : players(round)) {
					int userId = userIdOf(player);
					JSONObject g = new JSONObject(true);
					g.put("id", String.valueOf(round.getIntValue("id")));
					JSONObject pl = new JSONObject(true);
					JSONObject user = userId > 0 ? q.view(userId) : null;
					if (user == null) {
						user = new JSONObject(true);
						user.put("id", 0);
						user.put("remarkName", nameOf(player));
						user.put("mainPicture", Pictures.placeholder(q.base() + "/app/web/pics/player/r" + round.getIntValue("id")));
					}
					pl.put("user", user);
					pl.put("firstName", userId > 0 ? "" : nameOf(player));
					g.put("player", pl);
					JSONArray board = new JSONArray();
					for (JSONObject h : board(player)) {
						board.add(h);
					}
					g.put("scoreboard", board);
					int gross = gross(player);
					g.put("gross", gross);
					g.put("totalScores", gross);
					String net = player.getString("netScore") == null ? String.valueOf(gross) : player.getString("netScore");
					g.put("netScore", net);
					g.put("netBar", net);
					g.put("achievement", round);
					rows.add(g);
				}
			}
			rows.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("gross")));
			return q.page(rows);
		});
		// The results page that reads the Retrofit layer: every player's card (Golfer), lowest gross
		// first. A team event has no net rule: the cards carry no net score.
		r.get("/event/getAchievementByEventId", q -> {
			int eventId = q.needInt("eventId");
			q.store().need(EVENTS, eventId);
			List<JSONObject> cards = new ArrayList<>();
			for (JSONObject round : rounds(q.store(), eventId)) {
				for (JSONObject row : ScoreRoutes.rows(round)) {
					cards.add(ScoreRoutes.golferView(q, round, row, 0, null));
				}
			}
			cards.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("gross")));
			return q.page(cards);
		});
		// The newer results page of an event: every player's card (Golfer, its round as achievement), by
		// gross (type 1) or net (type 2). A team event has no net rule: its net score is the gross. A league
		// party (its id is an event id) gives its players' cards by the party's rule.
		r.get("/event/getGolfPartyAchievements", q -> {
			int eventId = q.needInt("eventId");
			boolean net = q.num("type", 1) == 2;
			JSONObject party = LeagueRoutes.partyById(q.store(), eventId);
			if (party != null) {
				return q.page(LeagueRoutes.partyCards(q, party, net, q.str("holeString")));
			}
			q.store().need(EVENTS, eventId);
			List<JSONObject> cards = new ArrayList<>();
			for (JSONObject round : rounds(q.store(), eventId)) {
				JSONObject summary = ScoreRoutes.view(q, round, 0, null);
				summary.remove("achievementGolfPlayers");
				for (JSONObject row : ScoreRoutes.rows(round)) {
					JSONObject g = ScoreRoutes.golferView(q, round, row, 0, null);
					g.put("netScore", String.valueOf(g.getIntValue("gross")));
					g.put("achievement", summary);
					cards.add(g);
				}
			}
			cards.sort(Comparator.comparingInt((JSONObject g) -> g.getIntValue("gross")));
			return q.page(cards);
		});
		// The caller's own round of an event (or league party), as the client's Scores.
		r.get("/event/getGolfPartyAchievementOnlyOne", q -> {
			int me = q.meId();
			int id = q.needInt("partyId");
			if (LeagueRoutes.partyById(q.store(), id) == null) {
				q.store().need(EVENTS, id);
			}
			for (JSONObject round : rounds(q.store(), id)) {
				if (ScoreRoutes.myRow(round, me) != null) {
					return ScoreRoutes.view(q, round, 0, null);
				}
			}
			throw Reply.error(Reply.NOT_FOUND, "You have no score in this event");
		});
		// A team's events in a year (queryType YEAR) or month (MONTH) of queryDate ("2016-3-01"; empty: all).
		r.get("/event/getGolfPartyByTeamAndDate", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			String prefix = period(q.str("queryDate", ""), q.str("queryType", "YEAR"));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject e : byStartDesc(q.store().where(EVENTS, "teamId", teamId))) {
				if (String.valueOf(e.getString("startTime")).startsWith(prefix) && !"SIGNUPING".equals(status(e))) {
					out.add(eventView(q, e));
				}
			}
			return q.page(out);
		});
		// The years in which the team held events, latest first.
		r.get("/team/getYears", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			TreeSet<String> years = new TreeSet<>(Comparator.reverseOrder());
			for (JSONObject e : q.store().where(EVENTS, "teamId", teamId)) {
				String start = e.getString("startTime");
				if (start != null && start.length() >= 4) {
					years.add(start.substring(0, 4));
				}
			}
			return new ArrayList<>(years);
		});
		// Each member's rounds in the team's events of queryYear (all years without): times, mean
		// gross (score), mean net (netBar) and the handicap (mean gross over par 72).
		r.get("/team/getTeamMemberByDate", q -> {
			int teamId = q.needInt("teamId");
			q.store().need(TEAMS, teamId);
			String year = q.str("queryYear", "");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject m : joinedMembers(q.store(), teamId)) {
				int userId = m.getIntValue("userId");
				int times = 0;
				double gross = 0, net = 0;
				for (JSONObject e : q.store().where(EVENTS, "teamId", teamId)) {
					if (!String.valueOf(e.getString("startTime")).startsWith(year)) {
						continue;
					}
					for (JSONObject round : eventRounds(q.store(), e.getIntValue("id"), userId)) {
						for (JSONObject player : players(round)) {
							if (userIdOf(player) == userId && gross(player) > 0) {
								times++;
								gross += gross(player);
								net += player.getString("netScore") == null ? gross(player) : HomeRoutes.number(player.get("netScore"));
							}
						}
					}
				}
				JSONObject v = new JSONObject(true);
				v.put("id", m.getIntValue("id"));
				v.put("teamMember", memberView(q, m));
				v.put("times", String.valueOf(times));
				v.put("score", times == 0 ? "0" : String.format("%.1f", gross / times));
				v.put("netBar", times == 0 ? "0" : String.format("%.1f", net / times));
				v.put("handicap", times == 0 ? "0" : String.format("%.1f", gross / times - 72));
				out.add(v);
			}
			out.sort(Comparator.comparingInt((JSONObject v) -> -Integer.parseInt(v.getString("times"))));
			return out;
		});
	}

	/** "2016-3-01" with YEAR gives "2016", with MONTH "2016-03"; "" gives "". */
	private static String period(String date, String type) {
		if (date.trim().isEmpty()) {
			return "";
		}
		String[] p = date.trim().split("-");
		if (type.equals("MONTH") && p.length > 1) {
			return p[0] + "-" + (p[1].length() == 1 ? "0" + p[1] : p[1]);
		}
		return p[0];
	}

	/** The rounds ("achievements") of an event. */
	static List<JSONObject> rounds(Store s, int eventId) {
		return s.find(HomeRoutes.ACHIEVEMENTS, a -> Store.same(a.get("eventId"), eventId) || Store.same(Store.at(a, "event.id"), eventId)
				|| Store.same(Store.at(a, "achievement.event.id"), eventId));
	}

	/** The rounds of an event in which a user played. */
	static List<JSONObject> eventRounds(Store s, int eventId, int userId) {
		List<JSONObject> out = new ArrayList<>();
		if (userId <= 0) {
			return out;
		}
		for (JSONObject round : rounds(s, eventId)) {
			for (JSONObject player : players(round)) {
				if (userIdOf(player) == userId) {
					out.add(round);
					break;
				}
			}
		}
		return out;
	}

	/** The players of a round, in the client's shape (achievementGolfPlayers) or a flat one (players). */
	private static List<JSONObject> players(JSONObject round) {
		List<JSONObject> out = new ArrayList<>();
		for (String k : new String[] { "achievementGolfPlayers", "players" }) {
			JSONArray a = round.getJSONArray(k);
			for (int i = 0; a != null && i < a.size(); i++) {
				if (a.getJSONObject(i) != null) {
					out.add(a.getJSONObject(i));
				}
			}
			if (!out.isEmpty()) {
				break;
			}
		}
		return out;
	}

	private static int userIdOf(JSONObject player) {
		Object id = Store.at(player, "player.user.id");
		if (id == null) {
			id = player.get("userId");
		}
		return HomeRoutes.number(id);
	}

	private static String nameOf(JSONObject player) {
		for (String path : new String[] { "player.nickName", "player.firstName", "nickName", "name" }) {
			if (Store.at(player, path) != null) {
				return String.valueOf(Store.at(player, path));
			}
		}
		return "";
	}

	private static List<JSONObject> board(JSONObject player) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray b = player.getJSONArray("scoreboard");
		for (int i = 0; b != null && i < b.size(); i++) {
			if (b.getJSONObject(i) != null) {
				out.add(b.getJSONObject(i));
			}
		}
		return out;
	}

	/** The player's gross: the stored gross, else the sum of the hole scores. */
	private static int gross(JSONObject player) {
		if (player.get("gross") != null && HomeRoutes.number(player.get("gross")) > 0) {
			return HomeRoutes.number(player.get("gross"));
		}
		int sum = 0;
		for (JSONObject h : board(player)) {
			sum += Math.max(0, HomeRoutes.number(h.get("score")));
		}
		return sum;
	}
}
