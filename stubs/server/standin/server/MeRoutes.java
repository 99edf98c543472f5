// Stand-in server, "me" part: the user's own settings, profile, wallet, orders, golf-ball bag, app versions and the
// golf-ball web pages (/users/*, /v3/users/*, /androidVersion/*, /app/web/apk/*, /teldania/web/*).
package standin.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stored:
 * <ul>
 * <li>"golfBags" {id, userId, balance (balls, int), payPassword (absent until set)}; a user without a
 * record has an empty bag.</li>
 * <li>"golfBagLogs" {id, userId, changeType (RECHARGE, TRANSF, APPLYBALL), cost (signed int),
 * relevanceUserId (the other member of a transfer, else absent), remark, balance (after the change),
 * createTime "yyyy-MM-dd HH:mm:ss"}.</li>
 * <li>"golfBallApplications" {id, userId, number, name, tel, address, remark, status APPLIED, createTime}:
 * balls to be shipped.</li>
 * <li>"walletLogs" {id, userId, memo, changeCost (signed amount, 2 decimals), createTime}; the balance
 * of a wallet is the sum of its logs.</li>
 * <li>"feedbacks" {id, userId, content, createTime}.</li>
 * </ul>
 * Seed catalogues: "golfBallInfo" record 1 (the price of one ball, "cost"), "occupations" {id, title},
 * "androidVersions" {id, versionString, description, filePath, realFilePath (a path on this server or a
 * full address)} (the last record is the newest).
 * <p>
 * Nothing in the app completes a payment (its payment stand-ins answer unpaid), so balls and wallet
 * money only come in through {@link #paid}, the payment provider's notice that a "payments" record
 * was paid, which only tests call.
 */
public final class MeRoutes {
	public static final String BAGS = "golfBags", BAG_LOGS = "golfBagLogs", APPLICATIONS = "golfBallApplications",
			WALLET_LOGS = "walletLogs", FEEDBACKS = "feedbacks", OCCUPATIONS = "occupations", VERSIONS = "androidVersions";
	/** Shipping balls takes at least this many (BallSendActivity asks for 3 or more). */
	static final int MIN_APPLY = 3;
	/** Code for "not enough balls": the older client answers it with the recharge prompt. */
	static final int NOT_ENOUGH = 415;

	private MeRoutes() {
	}

	public static void register(Routes r) {
		r.any("/users/loadUserSetting", q -> {
			JSONObject me = q.me();
			JSONObject setting = new JSONObject(true);
			setting.put("isInvited", me.getString("invitedBy") != null);
			setting.put("isBindingWeixin", me.getString("openId") != null && !me.getString("openId").isEmpty());
			return setting;
		});
		r.post("/users/profile/edit", MeRoutes::editProfile);
		r.post("/users/binding", q -> {
			JSONObject me = q.me();
			weixin(q);
			String openId = q.need("openId");
			String unionId = q.str("unionId", "");
			JSONObject other = q.store().first(Users.USERS, u -> u != me
					&& (openId.equals(u.getString("openId")) || (!unionId.isEmpty() && unionId.equals(u.getString("unionid")))));
			if (other != null) {
				throw Reply.error(Reply.EXISTS, "This WeChat account is bound to another member");
			}
			me.put("openId", openId);
			me.put("unionid", unionId);
			return null;
		});
		r.post("/users/unBind", q -> {
			JSONObject me = q.me();
			weixin(q);
			if (me.getString("openId") == null || me.getString("openId").isEmpty()) {
				throw Reply.error(Reply.NOT_FOUND, "No WeChat account is bound");
			}
			me.remove("openId");
			me.remove("unionid");
			return null;
		});
		r.post("/users/feedback", q -> {
			JSONObject f = new JSONObject(true);
			f.put("userId", q.meId());
			f.put("content", q.need("content"));
			f.put("createTime", now());
			q.store().add(FEEDBACKS, f);
			return null;
		});
		r.get("/v3/users/mine", q -> {
			JSONObject me = q.me();
			int id = me.getIntValue("id");
			JSONObject user = q.view(me);
			user.put("isVip", BookingRoutes.isVip(me));
			JSONObject m = new JSONObject(true);
			m.put("user", user);
			m.put("balance", walletBalance(q.store(), id));
			m.put("orderCount", BookingRoutes.meOrders(q.store(), id).size());
			m.put("couponCount", BookingRoutes.couponCount(q.store(), id));
			return m;
		});
		r.get("/v3/users/getOccupationList", q -> q.store().all(OCCUPATIONS));
		r.get("/v3/users/myWallet", q -> {
			int id = q.meId();
			JSONObject w = new JSONObject(true);
			w.put("balance", walletBalance(q.store(), id));
			List<JSONObject> logs = walletLogs(q.store(), id);
			w.put("walletChangeLogs", logs.subList(0, Math.min(10, logs.size())));
			return w;
		});
		r.get("/v3/users/myWalletChangeLog", q -> q.page(walletLogs(q.store(), q.meId())));
		r.get("/v3/users/myOrders", q -> {
			String type = q.str("queryType", "ALL");
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : BookingRoutes.meOrders(q.store(), q.meId())) {
				boolean finished = FINISHED.contains(o.getString("status"));
				if (type.equals("ALL") || (type.equals("FINISH") && finished) || (type.equals("UNFINISH") && !finished)) {
					out.add(o);
				}
			}
			if (!type.equals("ALL") && !type.equals("FINISH") && !type.equals("UNFINISH")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Unknown queryType " + type);
			}
			return q.page(out);
		});
		r.any("/users/getMyGolfBag", q -> {
			JSONObject bag = bag(q.store(), q.meId());
			JSONObject t = new JSONObject(true);
			t.put("id", bag == null ? 0 : bag.getIntValue("id"));
			t.put("balance", String.valueOf(bag == null ? 0 : bag.getIntValue("balance")));
			t.put("isSettingPayPassword", String.valueOf(bag != null && bag.getString("payPassword") != null));
			t.put("golfBallInfo", q.store().get("golfBallInfo", 1));
			return t;
		});
		r.get("/users/getGolfBagChangeLog", q -> {
			List<JSONObject> logs = q.store().where(BAG_LOGS, "userId", q.meId());
			Collections.reverse(logs);
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject l : q.page(logs)) {
				out.add(logView(q, l));
			}
			return out;
		});
		r.get("/users/sendMessageWithLogin", q -> {
			JSONObject me = q.me();
			String type = q.need("type");
			boolean set = hasPayPassword(q.store(), me.getIntValue("id"));
			if (type.equals("CREATE") && set) {
				throw Reply.error(Reply.EXISTS, "The payment password is set already");
			}
			if (type.equals("FORGET") && !set) {
				throw Reply.error(Reply.NOT_FOUND, "No payment password is set yet");
			}
			if (!type.equals("CREATE") && !type.equals("FORGET")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Unknown type " + type);
			}
			JSONObject sms = new JSONObject(true);
			sms.put("mobile", me.getString("mobile"));
			sms.put("phoneCode", me.getString("phoneCode"));
			sms.put("type", "PAY_PASSWORD_" + type);
			sms.put("code", String.format("%06d", Users.RANDOM.nextInt(1000000)));
			sms.put("verified", false);
			q.store().add(AccountRoutes.SMS, sms);
			System.out.println("SMS code for " + me.getString("mobile") + ": " + sms.getString("code"));
			return null;
		});
		r.post("/users/settingPayPassword", q -> {
			JSONObject me = q.me();
			String type = q.need("type");
			String password = q.need("newPassword");
			if (!password.matches("\\d{6}")) {
				throw Reply.error(Reply.BAD_PARAMETER, "The payment password is 6 digits");
			}
			String mobile = me.getString("mobile");
			List<JSONObject> codes = q.store().where(AccountRoutes.SMS, "mobile", mobile);
			JSONObject sms = codes.isEmpty() ? null : codes.get(codes.size() - 1);
			if (sms == null || !sms.getString("type").equals("PAY_PASSWORD_" + type)
					|| !sms.getString("code").equals(q.need("verificationCode"))) {
				throw Reply.error(Reply.WRONG_CODE, "Wrong verification code");
			}
			JSONObject bag = bagOf(q.store(), me.getIntValue("id"));
			bag.put("payPassword", password);
			q.store().removeIf(AccountRoutes.SMS, x -> x.getString("mobile").equals(mobile));
			return null;
		});
		r.post("/users/transf", MeRoutes::transfer);
		r.post("/users/applyGolfBall", q -> {
			JSONObject me = q.me();
			int meId = me.getIntValue("id");
			int number = positive(q, "number");
			if (number < MIN_APPLY) {
				throw Reply.error(Reply.BAD_PARAMETER, "At least " + MIN_APPLY + " balls can be shipped");
			}
			JSONObject bag = spend(q, meId, number);
			JSONObject a = new JSONObject(true);
			a.put("userId", meId);
			a.put("number", number);
			a.put("name", q.need("name"));
			a.put("tel", q.need("tel"));
			a.put("address", q.need("address"));
			a.put("remark", q.str("remark", ""));
			a.put("status", "APPLIED");
			a.put("createTime", now());
			q.store().add(APPLICATIONS, a);
			log(q.store(), meId, "APPLYBALL", -number, null, q.str("remark", ""), bag.getIntValue("balance"));
			q.push().signal(meId, "GOLFBAGCHANGE", null, number + " golf balls will be shipped to " + a.getString("name"), bag.getIntValue("id"));
			return null;
		});
		r.any("/androidVersion/getNewest", q -> {
			List<JSONObject> versions = q.store().all(VERSIONS);
			if (versions.isEmpty()) {
				return null;
			}
			JSONObject v = new JSONObject(true);
			v.putAll(versions.get(versions.size() - 1));
			v.remove("id");
			// A path on this server becomes a full address.
			if (v.getString("realFilePath").startsWith("/")) {
				v.put("realFilePath", q.base() + v.getString("realFilePath"));
			}
			return v;
		});
		// A version's package on this server; the stand-in package holds the version's text.
		r.get("/app/web/apk/{name}", q -> {
			JSONObject v = q.store().first(VERSIONS, x -> ("/app/web/apk/" + q.var("name")).equals(x.getString("realFilePath")));
			if (v == null) {
				throw Reply.error(Reply.NOT_FOUND, "No package " + q.var("name"));
			}
			return Reply.raw("application/vnd.android.package-archive",
					(v.getString("versionString") + "\n" + v.getString("description")).getBytes(StandardCharsets.UTF_8));
		});
		r.get("/teldania/web/redpacket/entry", q -> {
			JSONObject me = q.me();
			JSONObject bag = bag(q.store(), me.getIntValue("id"));
			return Reply.html(page("Send a red packet", "<p>" + esc(me.getString("username")) + ", you have "
					+ (bag == null ? 0 : bag.getIntValue("balance")) + " golf balls to pack into red packets.</p>"));
		});
		r.get("/teldania/web/wacow/{page}", MeRoutes::ballPage);
		r.get("/teldania/web/wacow/log/{id}", q -> {
			JSONObject l = q.store().need(BAG_LOGS, q.varInt("id"));
			if (l.getIntValue("userId") != q.meId()) {
				throw Reply.error(Reply.NOT_FOUND, "No record " + l.getIntValue("id") + " in " + BAG_LOGS);
			}
			JSONObject other = l.get("relevanceUserId") == null ? null : q.store().get(Users.USERS, l.getIntValue("relevanceUserId"));
			StringBuilder b = new StringBuilder();
			b.append("<p>").append(l.getString("changeType")).append(": ").append(signed(l.getIntValue("cost"))).append(" golf balls</p>");
			if (other != null) {
				b.append("<p>").append(l.getIntValue("cost") < 0 ? "To " : "From ").append(esc(q.view(other).getString("remarkName"))).append("</p>");
			}
			if (!l.getString("remark").isEmpty()) {
				b.append("<p>").append(esc(l.getString("remark"))).append("</p>");
			}
			b.append("<p>Balance after: ").append(l.getIntValue("balance")).append("</p><p>").append(l.getString("createTime")).append("</p>");
			return Reply.html(page("Golf-ball record", b.toString()));
		});
	}

	/** Booking statuses that are over (the "finished" tab of my orders). */
	private static final List<String> FINISHED = Arrays.asList("PAYED", "FINISH", "CANCELED", "FINISH_REFUND", "DELETED");

	/** The user's bag record, or null while the user has never had one. */
	public static JSONObject bag(Store s, int userId) {
		return s.one(BAGS, "userId", userId);
	}

	/** The user's bag record, made empty when there is none yet. */
	static JSONObject bagOf(Store s, int userId) {
		JSONObject bag = bag(s, userId);
		if (bag == null) {
			bag = new JSONObject(true);
			bag.put("userId", userId);
			bag.put("balance", 0);
			s.add(BAGS, bag);
		}
		return bag;
	}

	static boolean hasPayPassword(Store s, int userId) {
		JSONObject bag = bag(s, userId);
		return bag != null && bag.getString("payPassword") != null;
	}

	/**
	 * The payment provider's notice that payment record paymentId ("payments", made by /pay/send) was
	 * paid: a wallet top-up (RECHARGE) adds its amount to the wallet, a golf-ball order (GOLFBALL) adds
	 * its number of balls to the bag. The app's payment stand-ins never pay, so only tests call this.
	 */
	public static void paid(int paymentId) {
		StandInServer server = StandInServer.current();
		Store s = server.store();
		synchronized (s) {
			JSONObject p = s.need(BookingRoutes.PAYMENTS, paymentId);
			if (!"WAIT_PAY".equals(p.getString("status"))) {
				throw new IllegalStateException("Payment " + paymentId + " is " + p.getString("status"));
			}
			int userId = p.getIntValue("userId");
			switch (p.getString("orderType")) {
			case "RECHARGE": {
				JSONObject l = new JSONObject(true);
				l.put("userId", userId);
				l.put("memo", "Top up");
				l.put("changeCost", new BigDecimal(p.getString("amount")).setScale(2, RoundingMode.HALF_UP));
				l.put("createTime", now());
				s.add(WALLET_LOGS, l);
				break;
			}
			case "GOLFBALL": {
				int number = p.getIntValue("number");
				JSONObject bag = bagOf(s, userId);
				bag.put("balance", bag.getIntValue("balance") + number);
				log(s, userId, "RECHARGE", number, null, "", bag.getIntValue("balance"));
				server.push().signal(userId, "GOLFBAGCHANGE", null, number + " golf balls bought", bag.getIntValue("id"));
				break;
			}
			default:
				throw new IllegalStateException("Payment " + paymentId + " is a " + p.getString("orderType") + " order");
			}
			p.put("status", "PAYED");
		}
	}

	// ---- profile

	/**
	 * Multipart from the older EditThread or the newer modifySetting: any of username, p_sign, email,
	 * realName, gender (MALE/FEMALE), birth_date, inviteCode (once: the code of the member who invited
	 * the caller), occupationId, and the pictures main_photo and bg_photo. Replies with the user.
	 */
	private static Object editProfile(Req q) {
		Store s = q.store();
		JSONObject me = q.me();
		if (q.has("username")) {
			me.put("username", q.need("username"));
		}
		if (q.has("p_sign")) {
			me.put("personalizedSign", q.str("p_sign", ""));
		}
		if (q.has("email")) {
			String email = q.str("email", "");
			if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Not an e-mail address: " + email);
			}
			me.put("email", email);
		}
		if (q.has("realName")) {
			me.put("realName", q.need("realName"));
		}
		if (q.has("gender")) {
			String gender = q.need("gender");
			if (!gender.equals("MALE") && !gender.equals("FEMALE")) {
				throw Reply.error(Reply.BAD_PARAMETER, "Unknown gender " + gender);
			}
			me.put("gender", gender);
		}
		if (q.has("birth_date")) {
			me.put("birthDate", AccountRoutes.dateTime(q.str("birth_date", "")));
		}
		if (q.has("inviteCode")) {
			String code = q.need("inviteCode");
			if (me.getString("invitedBy") != null) {
				throw Reply.error(Reply.NOT_ALLOWED, "An invite code has been entered already");
			}
			if (code.equalsIgnoreCase(me.getString("inviteCode"))) {
				throw Reply.error(Reply.BAD_PARAMETER, "This is your own invite code");
			}
			JSONObject inviter = s.first(Users.USERS, u -> code.equalsIgnoreCase(u.getString("inviteCode")));
			if (inviter == null) {
				throw Reply.error(Reply.BAD_PARAMETER, "Unknown invite code");
			}
			me.put("invitedBy", inviter.getString("inviteCode"));
		}
		if (q.has("occupationId")) {
			JSONObject o = s.need(OCCUPATIONS, q.needInt("occupationId"));
			JSONObject occupation = new JSONObject(true);
			occupation.put("id", o.getIntValue("id"));
			occupation.put("title", o.getString("title"));
			me.put("occupation", occupation);
		}
		if (q.file("main_photo") != null) {
			me.put("mainPicture", q.pictures().save(q, q.file("main_photo")));
		}
		if (q.file("bg_photo") != null) {
			me.put("feedBgPicture", q.pictures().save(q, q.file("bg_photo")));
		}
		return q.view(me);
	}

	private static void weixin(Req q) {
		if (!"WEIXIN".equals(q.need("type"))) {
			throw Reply.error(Reply.BAD_PARAMETER, "Unknown account type " + q.str("type"));
		}
	}

	// ---- wallet

	static BigDecimal walletBalance(Store s, int userId) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (JSONObject l : s.where(WALLET_LOGS, "userId", userId)) {
			sum = sum.add(l.getBigDecimal("changeCost"));
		}
		return sum;
	}

	/** The client's WalletChangeLogs, newest first. */
	static List<JSONObject> walletLogs(Store s, int userId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject l : s.where(WALLET_LOGS, "userId", userId)) {
			JSONObject v = new JSONObject(true);
			v.put("memo", l.getString("memo"));
			v.put("changeCost", l.getBigDecimal("changeCost"));
			v.put("createTime", l.getString("createTime"));
			out.add(0, v);
		}
		return out;
	}

	// ---- golf balls

	/**
	 * Gives cost balls to relevanceUserId: the pay password must be set and right, the balance big
	 * enough (else code 415, which the client answers with the recharge prompt).
	 */
	private static Object transfer(Req q) {
		Store s = q.store();
		JSONObject me = q.me();
		int meId = me.getIntValue("id");
		JSONObject to = s.need(Users.USERS, q.needInt("relevanceUserId"));
		int toId = to.getIntValue("id");
		if (toId == meId) {
			throw Reply.error(Reply.NOT_ALLOWED, "Golf balls cannot be given to yourself");
		}
		int cost = positive(q, "cost");
		String remark = q.str("remark", "");
		JSONObject bag = spend(q, meId, cost);
		JSONObject toBag = bagOf(s, toId);
		toBag.put("balance", toBag.getIntValue("balance") + cost);
		log(s, meId, "TRANSF", -cost, toId, remark, bag.getIntValue("balance"));
		log(s, toId, "TRANSF", cost, meId, remark, toBag.getIntValue("balance"));
		q.push().signal(toId, "GOLFBAGCHANGE", me, me.getString("username") + " gave you " + cost + " golf balls", toBag.getIntValue("id"));
		return null;
	}

	/** A whole number of at least 1. */
	private static int positive(Req q, String key) {
		int n;
		try {
			n = Integer.parseInt(q.need(key));
		} catch (NumberFormatException e) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not a whole number: " + key + "=" + q.str(key));
		}
		if (n < 1) {
			throw Reply.error(Reply.BAD_PARAMETER, key + " must be at least 1");
		}
		return n;
	}

	/** Checks the pay password ("payPassword") and takes n balls from the caller's bag. */
	private static JSONObject spend(Req q, int userId, int n) {
		JSONObject bag = bag(q.store(), userId);
		if (bag == null || bag.getString("payPassword") == null) {
			throw Reply.error(Reply.NOT_ALLOWED, "Set a payment password first");
		}
		if (!bag.getString("payPassword").equals(q.str("payPassword"))) {
			throw Reply.error(Reply.WRONG_PASSWORD, "Wrong payment password");
		}
		if (bag.getIntValue("balance") < n) {
			throw Reply.error(NOT_ENOUGH, "Not enough golf balls: you have " + bag.getIntValue("balance"));
		}
		bag.put("balance", bag.getIntValue("balance") - n);
		return bag;
	}

	private static void log(Store s, int userId, String type, int cost, Integer relevanceUserId, String remark, int balance) {
		JSONObject l = new JSONObject(true);
		l.put("userId", userId);
		l.put("changeType", type);
		l.put("cost", cost);
		if (relevanceUserId != null) {
			l.put("relevanceUserId", relevanceUserId);
		}
		l.put("remark", remark);
		l.put("balance", balance);
		l.put("createTime", now());
		s.add(BAG_LOGS, l);
	}

	/** The client's TransferLog; relevanceUserDetail is {} when no other member took part. */
	private static JSONObject logView(Req q, JSONObject l) {
		JSONObject v = new JSONObject(true);
		v.put("id", l.getIntValue("id"));
		v.put("changeType", l.getString("changeType"));
		v.put("cost", String.valueOf(l.getIntValue("cost")));
		v.put("createTime", l.getString("createTime"));
		v.put("detailUrl", q.base() + "/teldania/web/wacow/log/" + l.getIntValue("id"));
		JSONObject other = l.get("relevanceUserId") == null ? null : q.view(l.getIntValue("relevanceUserId"));
		v.put("relevanceUserDetail", other == null ? new JSONObject() : other);
		return v;
	}

	/** The golf-ball pages of MyBallActivity: about, use, price, get. */
	private static Object ballPage(Req q) {
		String cost = q.store().get("golfBallInfo", 1).getString("cost");
		switch (q.var("page")) {
		case "about":
			return Reply.html(page("About golf balls", "<p>Golf balls are the app's own currency. They stay in your golf-ball bag.</p>"));
		case "use":
			return Reply.html(page("Using golf balls", "<p>Give golf balls to members, pack them into red packets, or have "
					+ MIN_APPLY + " or more shipped to you.</p><p>Giving and shipping need your 6-digit payment password.</p>"));
		case "price":
			return Reply.html(page("Golf-ball price", "<p>One golf ball costs " + cost + ".</p>"));
		case "get":
			return Reply.html(page("Getting golf balls", "<p>Buy golf balls at " + cost
					+ " each, or receive them from other members and from red packets.</p>"));
		default:
			throw Reply.error(Reply.NOT_FOUND, "No page " + q.var("page"));
		}
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static String signed(int n) {
		return n > 0 ? "+" + n : String.valueOf(n);
	}

	static String now() {
		return LocalDateTime.now().format(BookingRoutes.TIME);
	}
}
