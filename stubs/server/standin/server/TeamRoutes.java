// Stand-in server, team part: /team/* (teams of the older team tab; more to come).
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stored shapes: "teams" {id, teamName, teamDesc, createDate, teamArea{id,name}, teamLogo{picture},
 * builderId, createTime (ms)}; "teamMembers" {id, teamId, userId (absent for a player invited by phone),
 * player{nickName, phoneNumber, phoneCode} (then), teamDuty BUILDER/ADMIN/MEMBER, status
 * JOINED/INVITED/IGNORED, joinType, amount, createTime}. {@link #view} is the client's Team.
 */
public final class TeamRoutes {
	public static final String TEAMS = "teams", MEMBERS = "teamMembers";

	private TeamRoutes() {
	}

	public static void register(Routes r) {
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
	}

	/** The caller's membership of a team (any status), or null. */
	public static JSONObject membership(Store s, int teamId, int userId) {
		return s.first(MEMBERS, m -> m.getIntValue("teamId") == teamId && m.getIntValue("userId") == userId);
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
		for (JSONObject admin : q.store().find(MEMBERS, x -> x.getIntValue("teamId") == team.getIntValue("id") && "JOINED".equals(x.getString("status"))
				&& ("BUILDER".equals(x.getString("teamDuty")) || "ADMIN".equals(x.getString("teamDuty"))))) {
			q.push().signal(admin.getIntValue("userId"), signal, me, me.getString("username") + verb + team.getString("teamName"), team.getIntValue("id"));
		}
		return true;
	}

	/**
	 * A team as the caller sees it: the stored fields, teamBuilder, the joined teamMembers
	 * [{id, member, teamDuty, joinType, amount}], countMember, and the caller's duty ("" when not a
	 * member), status, isAdmin and loginerHasPermission.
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
		for (JSONObject m : s.find(MEMBERS, m -> m.getIntValue("teamId") == id && "JOINED".equals(m.getString("status")))) {
			members.add(memberView(q, m));
		}
		v.put("teamMembers", members);
		v.put("countMember", members.size());
		v.put("countTeamAlbum", s.where("teamAlbums", "teamId", id).size());
		JSONObject mine = q.meOrNull() == null ? null : membership(s, id, q.meId());
		String duty = mine == null ? "" : mine.getString("teamDuty");
		boolean admin = mine != null && "JOINED".equals(mine.getString("status")) && ("BUILDER".equals(duty) || "ADMIN".equals(duty));
		v.put("duty", duty);
		v.put("status", mine == null ? "" : mine.getString("status"));
		v.put("isAdmin", admin);
		v.put("loginerHasPermission", admin);
		return v;
	}

	/** A membership as the client's TeamMembers: {id, member (User), teamDuty, joinType, amount, status}. */
	public static JSONObject memberView(Req q, JSONObject m) {
		JSONObject v = new JSONObject(true);
		v.put("id", m.getIntValue("id"));
		v.putAll(m);
		JSONObject user = q.store().get(Users.USERS, m.getIntValue("userId"));
		if (user != null) {
			v.put("member", q.view(user));
		} else {
			JSONObject player = m.getJSONObject("player");
			JSONObject stand = new JSONObject(true);
			stand.put("id", 0);
			stand.put("username", player == null ? "" : player.getString("nickName"));
			stand.put("mobile", player == null ? "" : player.getString("phoneNumber"));
			stand.put("mainPicture", Pictures.placeholder(q.base() + "/app/web/pics/player/" + m.getIntValue("id")));
			v.put("member", stand);
		}
		return v;
	}
}
