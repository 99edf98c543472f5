// Stand-in server: users, login sessions and friendships as every module reads them.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stored shapes:
 * <ul>
 * <li>"users": {id, mobile, phoneCode, password, username, realName, gender (MALE/FEMALE), birthDate
 * ("yyyy-MM-dd HH:mm:ss" or ""), email, personalizedSign, inviteCode (own), inviteLink, invitedBy (code entered),
 * regArea{id,name}, mainPicture{id,url_280_280,rawPicAccessUrl}, feedBgPicture{..}, huanxinpassword,
 * openId, unionid, occupation{id,title}, createTime (ms)}</li>
 * <li>"sessions": {id, token, userId, UDID, deviceToken, createTime}</li>
 * <li>"friends": one record per direction {id, userId, friendId, remarkName (may be absent)}</li>
 * </ul>
 * {@link #view} is the public form the client parses into its User classes.
 */
public final class Users {
	public static final String USERS = "users", SESSIONS = "sessions", FRIENDS = "friends";
	static final SecureRandom RANDOM = new SecureRandom();
	private static final List<String> HIDDEN = Arrays.asList("id", "password", "openId", "unionid", "invitedBy", "createTime");

	private Users() {
	}

	public static JSONObject byToken(Store s, String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		JSONObject session = s.one(SESSIONS, "token", token);
		return session == null ? null : s.get(USERS, session.getIntValue("userId"));
	}

	public static JSONObject byMobile(Store s, String mobile) {
		return mobile == null ? null : s.one(USERS, "mobile", mobile.trim());
	}

	/** Starts a session for the user and returns its new token. */
	public static String newSession(Store s, JSONObject user, Req q) {
		String token = randomText(32, "0123456789abcdef");
		JSONObject session = new JSONObject(true);
		session.put("token", token);
		session.put("userId", user.getIntValue("id"));
		session.put("UDID", q.str("UDID"));
		session.put("deviceToken", q.str("deviceToken"));
		session.put("createTime", System.currentTimeMillis());
		s.add(SESSIONS, session);
		return token;
	}

	public static String randomText(int length, String alphabet) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < length; i++) {
			b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return b.toString();
	}

	/**
	 * The user as viewerId sees it: the stored fields without password, openId, unionid, invitedBy,
	 * createTime (and huanxinpassword but to the user), plus age, index (sort letter), isFriends and
	 * remarkName (the viewer's remark, else the user name). viewerId 0 means nobody is logged in.
	 */
	public static JSONObject view(Store s, JSONObject user, int viewerId) {
		int id = user.getIntValue("id");
		JSONObject v = new JSONObject(true);
		v.put("id", id);
		for (String k : user.keySet()) {
			if (!HIDDEN.contains(k) && (viewerId == id || !k.equals("huanxinpassword"))) {
				v.put(k, user.get(k));
			}
		}
		v.put("age", age(user.getString("birthDate")));
		v.put("index", index(user.getString("username")));
		JSONObject link = friendship(s, viewerId, id);
		v.put("isFriends", String.valueOf(link != null));
		v.put("remarkName", link != null && link.getString("remarkName") != null ? link.getString("remarkName") : user.getString("username"));
		return v;
	}

	public static int age(String birthDate) {
		if (birthDate == null || birthDate.length() < 10) {
			return 0;
		}
		try {
			return Period.between(LocalDate.parse(birthDate.substring(0, 10)), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The sort letter of a name: its first letter in upper case, "#" for anything else. */
	public static String index(String name) {
		if (name == null || name.isEmpty() || !Character.isLetter(name.charAt(0)) || name.charAt(0) > 'z') {
			return "#";
		}
		return name.substring(0, 1).toUpperCase();
	}

	/** The friendship record from userId to friendId, or null. */
	public static JSONObject friendship(Store s, int userId, int friendId) {
		if (userId == 0) {
			return null;
		}
		return s.first(FRIENDS, f -> f.getIntValue("userId") == userId && f.getIntValue("friendId") == friendId);
	}

	public static boolean areFriends(Store s, int a, int b) {
		return friendship(s, a, b) != null;
	}

	public static List<Integer> friendIds(Store s, int userId) {
		List<Integer> ids = new ArrayList<>();
		for (JSONObject f : s.where(FRIENDS, "userId", userId)) {
			ids.add(f.getIntValue("friendId"));
		}
		return ids;
	}

	/** Makes a and b friends of each other (both directions); does nothing if they already are. */
	public static void befriend(Store s, int a, int b) {
		for (int[] pair : new int[][] { { a, b }, { b, a } }) {
			if (friendship(s, pair[0], pair[1]) == null) {
				JSONObject f = new JSONObject(true);
				f.put("userId", pair[0]);
				f.put("friendId", pair[1]);
				s.add(FRIENDS, f);
			}
		}
	}

	public static void unfriend(Store s, int a, int b) {
		s.removeIf(FRIENDS, f -> (f.getIntValue("userId") == a && f.getIntValue("friendId") == b)
				|| (f.getIntValue("userId") == b && f.getIntValue("friendId") == a));
	}
}
