// Stand-in server, account part: /users/auth/* (register, SMS codes, login, passwords) and /users/password/*.
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SMS codes: "smsCodes" {id, mobile, type, code, verified}; the latest code issued for a mobile is the
 * one that counts. The code is printed ("SMS code for <mobile>: 123456") and readable with
 * {@link #smsCode}. Registration needs the mobile's REGISTRAION code verified first. "areas" (seed):
 * countries have a phoneCode and no parentId.
 */
public final class AccountRoutes {
	/**
	 * Registers the account endpoints on a Routes table; each handler reads a Req, works on the
	 * shared Store and returns a value or throws a Reply.error. The SMS flow has an order:
	 * request-sms-code appends a code, and verify-sms-code marks the latest one verified.
	 * Registration needs that flag, while reset-password and a code login compare the code itself.
	 * Each of these three then deletes every code for that mobile. newUser retries random invite
	 * codes until one is unused, and reads the id only after s.add stores the user, so the
	 * pictures built from it come last. login looks up a WeChat account first, then falls back to
	 * mobile with password or code.
	 */
	public static final String SMS = "smsCodes";

	private AccountRoutes() {
	}

	public static void register(Routes r) {
		r.get("/users/auth/mobile-reg-verify", q -> Users.byMobile(q.store(), q.need("mobile")) == null);
		r.post("/users/auth/request-sms-code", AccountRoutes::requestSmsCode);
		r.get("/users/auth/verify-sms-code", q -> {
			JSONObject sms = latest(q.store(), q.need("mobile"));
			boolean ok = sms != null && sms.getString("code").equals(q.str("code", "").trim());
			if (ok) {
				sms.put("verified", true);
			}
			return ok;
		});
		r.post("/users/auth/reg", AccountRoutes::reg);
		r.post("/users/auth/login", AccountRoutes::login);
		r.post("/users/auth/reset-password", q -> {
			JSONObject user = Users.byMobile(q.store(), q.need("mobile"));
			if (user == null) {
				throw Reply.error(Reply.NOT_FOUND, "No account with this mobile number");
			}
			checkCode(q.store(), user.getString("mobile"), q.need("verify_code"));
			user.put("password", q.need("password"));
			q.store().removeIf(SMS, s -> s.getString("mobile").equals(user.getString("mobile")));
			return null;
		});
		r.post("/users/auth/verify-password", q -> {
			JSONObject user = Users.byMobile(q.store(), q.need("mobile"));
			return user != null && user.getString("password").equals(q.str("password"));
		});
		r.post("/users/password/reset", q -> {
			JSONObject me = q.me();
			if (!me.getString("password").equals(q.str("old_pass"))) {
				throw Reply.error(Reply.WRONG_PASSWORD, "The old password is wrong");
			}
			me.put("password", q.need("new_pass"));
			return null;
		});
		r.get("/users/auth/country_phonecode_list", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject a : q.store().find("areas", a -> a.getString("phoneCode") != null)) {
				JSONObject c = new JSONObject(true);
				for (String k : new String[] { "id", "name", "phoneCode", "index", "cnDisPlayName" }) {
					c.put(k, a.get(k));
				}
				out.add(c);
			}
			return out;
		});
	}

	/** The SMS code last issued for a mobile on the running server, or null (for tests). */
	public static String smsCode(String mobile) {
		JSONObject sms = latest(StandInServer.current().store(), mobile);
		return sms == null ? null : sms.getString("code");
	}

	private static JSONObject latest(Store s, String mobile) {
		List<JSONObject> codes = s.where(SMS, "mobile", mobile.trim());
		return codes.isEmpty() ? null : codes.get(codes.size() - 1);
	}

	private static void checkCode(Store s, String mobile, String code) {
		JSONObject sms = latest(s, mobile);
		if (sms == null || !sms.getString("code").equals(code.trim())) {
			throw Reply.error(Reply.WRONG_CODE, "Wrong verification code");
		}
	}

	private static Object requestSmsCode(Req q) {
		String mobile = q.need("mobile");
		String type = q.str("type", "REGISTRAION");
		boolean known = Users.byMobile(q.store(), mobile) != null;
		if (type.equals("REGISTRAION") && known) {
			throw Reply.error(Reply.EXISTS, "This mobile number is already registered");
		}
		if (type.equals("FORGET_PASSWORD") && !known) {
			throw Reply.error(Reply.NOT_FOUND, "No account with this mobile number");
		}
		JSONObject sms = new JSONObject(true);
		sms.put("mobile", mobile);
		sms.put("phoneCode", q.str("phoneCode"));
		sms.put("type", type);
		sms.put("code", String.format("%06d", Users.RANDOM.nextInt(1000000)));
		sms.put("verified", false);
		q.store().add(SMS, sms);
		System.out.println("SMS code for " + mobile + ": " + sms.getString("code"));
		return null;
	}

	/** Multipart from UploadFaceThread (with mainPicture.file) or query-only from the newer client. */
	private static Object reg(Req q) {
		Store s = q.store();
		String mobile = q.need("mobile");
		if (Users.byMobile(s, mobile) != null) {
			throw Reply.error(Reply.EXISTS, "This mobile number is already registered");
		}
		JSONObject sms = latest(s, mobile);
		if (sms == null || !sms.getBooleanValue("verified")) {
			throw Reply.error(Reply.WRONG_CODE, "Verify the SMS code for this mobile number first");
		}
		String invitedBy = q.str("inviteCode", "").trim();
		if (!invitedBy.isEmpty() && s.one(Users.USERS, "inviteCode", invitedBy) == null) {
			throw Reply.error(Reply.BAD_PARAMETER, "Unknown invite code");
		}
		JSONObject u = newUser(q, mobile, sms.getString("phoneCode"), q.need("password"), q.need("username"));
		int id = u.getIntValue("id");
		u.put("gender", q.str("gender"));
		u.put("birthDate", dateTime(q.str("birthDate", "")));
		u.put("email", q.str("email"));
		u.put("invitedBy", invitedBy.isEmpty() ? null : invitedBy);
		if (q.has("regArea.id")) {
			JSONObject area = s.get("areas", q.num("regArea.id", 0));
			JSONObject regArea = new JSONObject(true);
			regArea.put("id", q.num("regArea.id", 0));
			regArea.put("name", area == null ? null : area.getString("name"));
			u.put("regArea", regArea);
		}
		if (q.file("mainPicture.file") != null) {
			u.put("mainPicture", q.pictures().save(q, q.file("mainPicture.file")));
		}
		s.removeIf(SMS, x -> x.getString("mobile").equals(mobile));
		announce(q, u);
		return Users.view(s, u, id);
	}

	/**
	 * Stores a new account (own invite code and link, chat password, default pictures).
	 */
	private static JSONObject newUser(Req q, String mobile, String phoneCode, String password, String username) {
		Store s = q.store();
		JSONObject u = new JSONObject(true);
		u.put("mobile", mobile);
		u.put("phoneCode", phoneCode);
		u.put("password", password);
		u.put("username", username);
		u.put("realName", username);
		u.put("birthDate", "");
		String code;
		do {
			code = Users.randomText(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
		} while (s.one(Users.USERS, "inviteCode", code) != null);
		u.put("inviteCode", code);
		u.put("inviteLink", q.base() + "/app/web/invite/" + code);
		u.put("huanxinpassword", Users.randomText(12, "abcdefghijkmnpqrstuvwxyz23456789"));
		u.put("createTime", System.currentTimeMillis());
		s.add(Users.USERS, u);
		int id = u.getIntValue("id");
		u.put("mainPicture", Pictures.userDefault(q, id));
		u.put("feedBgPicture", Pictures.placeholder(q.base() + "/app/web/pics/feed-bg/" + id));
		return u;
	}

	/** Tells every user who has the new member's mobile among the uploaded phone contacts. */
	private static void announce(Req q, JSONObject u) {
		for (JSONObject c : q.store().find(FriendRoutes.CONTACTS, c -> FriendRoutes.member(q.store(), c.getString("phoneNumber")) == u)) {
			q.push().signal(c.getIntValue("userId"), "CONTACT_NEW_MEMBER", u, u.getString("username") + " has joined", u.getIntValue("id"));
		}
	}

	/** "1990-1-2" or "1990-01-02" becomes "1990-01-02 00:00:00"; "" stays "". */
	static String dateTime(String date) {
		String d = date.trim();
		if (d.isEmpty()) {
			return "";
		}
		String[] ymd = d.split(" ")[0].split("[-/.]");
		if (ymd.length != 3 || !(ymd[0] + ymd[1] + ymd[2]).matches("\\d+")) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not a date: " + date);
		}
		String time = d.contains(" ") ? d.substring(d.indexOf(' ') + 1) : "00:00:00";
		return String.format("%04d-%02d-%02d %s", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]),
				time.length() == 5 ? time + ":00" : time);
	}

	/**
	 * Mobile and password (u, p), mobile and SMS code (u, verify_code), or WeChat
	 * (login_option=login_with_weixin with openId/unionid; an unbound WeChat account gets 408 unless u
	 * with p or verify_code binds it, creating the account when the mobile is new). Replies with the
	 * user, a top-level "token" and the HEADER_SECURITY_TOKEN header.
	 */
	private static Object login(Req q) {
		Store s = q.store();
		boolean weixin = "login_with_weixin".equals(q.str("login_option"));
		String openId = q.str("openId", ""), unionid = q.str("unionid", "");
		JSONObject user = null;
		if (weixin) {
			user = s.first(Users.USERS, u -> (!unionid.isEmpty() && unionid.equals(u.getString("unionid")))
					|| (!openId.isEmpty() && openId.equals(u.getString("openId"))));
		}
		if (user == null) {
			if (weixin && q.str("u", "").isEmpty()) {
				throw Reply.error(Reply.NOT_BOUND, "This WeChat account is not bound to a mobile number yet");
			}
			String mobile = q.need("u");
			user = Users.byMobile(s, mobile);
			if (q.str("verify_code", "").isEmpty()) {
				if (user == null) {
					throw Reply.error(Reply.NOT_FOUND, "No account with this mobile number");
				}
				if (!user.getString("password").equals(q.str("p"))) {
					throw Reply.error(Reply.WRONG_PASSWORD, "Wrong mobile number or password");
				}
			} else if (user == null || !user.getString("password").equals(q.str("p"))) {
				checkCode(s, mobile, q.str("verify_code"));
				s.removeIf(SMS, x -> x.getString("mobile").equals(mobile));
				if (user == null && weixin) {
					user = newUser(q, mobile, null, Users.randomText(12, "abcdefghijkmnpqrstuvwxyz23456789"), mobile);
					announce(q, user);
				} else if (user == null) {
					throw Reply.error(Reply.NOT_FOUND, "No account with this mobile number");
				}
			}
			if (weixin) {
				user.put("openId", openId);
				user.put("unionid", unionid);
			}
		}
		String token = Users.newSession(s, user, q);
		JSONObject view = Users.view(s, user, user.getIntValue("id"));
		view.put("token", token);
		return Reply.ok(view).top("token", token).header(Req.TOKEN_HEADER, token);
	}
}
