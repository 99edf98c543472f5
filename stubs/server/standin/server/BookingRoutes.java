// Stand-in server, booking, partners, VIP, tours and pay part: /v3|/v4 golfCourse booking, course detail and reviews, /v3/partner/*, /v3/vip/*, /v4/api/tour/*, /pay/send, /v3/users/findCitys|findAreas.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.KeyPairGenerator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Catalogues (seed.json): "bookingPrices" {id, courseId, channelId, priceName, price, vipPrice, rebate,
 * weekday (digits 1 = Monday .. 7 = Sunday), fromTime/toTime ("HH:mm", may be absent), holesCount,
 * settlement OFF_LINE/ON_LINE, includeCart/Caddy/Locker/Meal, memo, cancelPolicy}; "bookingChannels"
 * {id, name, servicePhone}; "holidays" {id, monthDay "MM-dd", name}; "tours" {id, name, price,
 * description, isAt_top}; "partners" {id, name, areaId (a CITY of "areas"), latitude, longitude, address,
 * servicePhone1, facilities[{name, fontCode}], description}; "vipSellers" {id, name, price, description}.
 * Courses are the seed's "courses".
 * <p>
 * Stored: "bookingOrders" {id, userId, priceId, courseId, channelId, teeTime "yyyy-MM-dd HH:mm:ss",
 * playerNo, playerNames, memo, couponId, price, amount (text), status (OrderStatus name), createTime};
 * "coupons" {id, userId, number, sinceDate, validDate ("yyyy-MM-dd HH:mm:ss"), status NORMAL/USED,
 * type{name, code, value}, discount} (nothing in the app creates coupons: a VIP join would, and it
 * cannot be paid here); "payments" {id, userId, number, amount, payChannel, orderType, payDesc, entityId,
 * tradeNo, status WAIT_PAY, createTime}; "tourInquiries" {id, tourId, userId, createTime};
 * "courseComments" {id, courseId, userId, rate, comment, share, pictures, createTime (ms)}.
 * <p>
 * A user is VIP while the user record has isVip true (and vipEndTime, if any, is still ahead); only
 * a paid VIP join would set it, and no payment is ever completed by this server. Orders start
 * WAIT_CONFIRM; the course desk that would confirm them is not part of this server.
 */
public final class BookingRoutes {
	public static final String PRICES = "bookingPrices", CHANNELS = "bookingChannels", HOLIDAYS = "holidays",
			ORDERS = "bookingOrders", COUPONS = "coupons", PAYMENTS = "payments", TOURS = "tours",
			INQUIRIES = "tourInquiries", PARTNERS = "partners", SELLERS = "vipSellers", COMMENTS = "courseComments",
			COURSES = "courses", AREAS = "areas";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The merchant key the Alipay channel hands to the client for signing (made at start-up). */
	private static final String ALIPAY_KEY = rsaKey();

	private BookingRoutes() {
	}

	public static void register(Routes r) {
		r.get("/v4/golfCourse/getBookingInfoList", BookingRoutes::bookingList);
		r.get("/v4/golfCourse/getBookingInfoDetailByCourseId", q -> {
			JSONObject course = q.store().need(COURSES, q.needInt("courseId"));
			JSONObject bc = new JSONObject(true);
			bc.put("course", courseView(q, course));
			List<JSONObject> prices = new ArrayList<>();
			for (JSONObject p : q.store().where(PRICES, "courseId", course.getIntValue("id"))) {
				prices.add(priceView(p));
			}
			bc.put("prices", prices);
			bc.put("holidays", holidays(q.store()));
			return bc;
		});
		r.post("/v3/golfCourse/booking", BookingRoutes::book);
		r.post("/v3/golfCourse/cancelBookingOrder", q -> {
			JSONObject order = myOrder(q, q.needInt("id"));
			String status = order.getString("status");
			if (!"WAIT_CONFIRM".equals(status) && !"CONFIRMED".equals(status)) {
				return false;
			}
			order.put("status", "CANCELED");
			JSONObject coupon = order.get("couponId") == null ? null : q.store().get(COUPONS, order.getIntValue("couponId"));
			if (coupon != null) {
				coupon.put("status", "NORMAL");
			}
			return true;
		});
		r.get("/v3/golfCourse/getBookingOrderByUserId", q -> {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : q.page(newestFirst(q.store().where(ORDERS, "userId", q.meId())))) {
				out.add(orderView(q, o));
			}
			return out;
		});
		r.get("/v4/golfCourse/getBookingOrderDetail", q -> orderView(q, myOrder(q, q.needInt("id"))));

		r.get("/v3/vip/getMyVipCouponList", q -> {
			String code = q.str("typeCode", null);
			boolean usableOnly = q.num("displayMode", 2) == 1;
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : q.store().where(COUPONS, "userId", q.meId())) {
				JSONObject v = couponView(c);
				if ((code == null || code.equals(Store.at(c, "type.code"))) && (!usableOnly || "NORMAL".equals(v.getString("status")))) {
					out.add(v);
				}
			}
			return q.page(out);
		});
		r.post("/pay/send", BookingRoutes::pay);

		r.get("/v3/partner/list", q -> {
			vipOnly(q);
			double[] at = position(q);
			Map<Integer, List<JSONObject>> byArea = new LinkedHashMap<>();
			List<JSONObject> near = new ArrayList<>();
			for (JSONObject p : q.store().all(PARTNERS)) {
				byArea.computeIfAbsent(p.getIntValue("areaId"), k -> new ArrayList<>()).add(p);
				if (at != null && km(at[0], at[1], p.getDoubleValue("latitude"), p.getDoubleValue("longitude")) <= 50) {
					near.add(p);
				}
			}
			List<JSONObject> out = new ArrayList<>();
			if (!near.isEmpty()) {
				near.sort(Comparator.comparingDouble(p -> km(at[0], at[1], p.getDoubleValue("latitude"), p.getDoubleValue("longitude"))));
				JSONObject area = new JSONObject(true);
				area.put("id", 0);
				area.put("index", "@");
				area.put("name", "Nearest");
				area.put("cnDisPlayName", "距离最近");
				out.add(indexer(area, near));
			}
			for (Map.Entry<Integer, List<JSONObject>> e : byArea.entrySet()) {
				out.add(indexer(q.store().need(AREAS, e.getKey()), e.getValue()));
			}
			return out;
		});
		r.get("/v3/partner/{id}", q -> {
			vipOnly(q);
			return partnerView(q.store().need(PARTNERS, q.varInt("id")));
		});

		r.get("/v4/api/tour/list/{page}/{count}", q -> {
			int page = Math.max(1, q.varInt("page")), count = q.varInt("count");
			List<JSONObject> all = q.store().all(TOURS);
			List<JSONObject> products = new ArrayList<>();
			for (JSONObject t : all.subList(Math.min(all.size(), (page - 1) * count), Math.min(all.size(), page * count))) {
				products.add(tourView(q, t));
			}
			JSONObject out = new JSONObject(true);
			out.put("products", products);
			out.put("total", all.size());
			return out;
		});
		r.post("/v4/api/tour/{id}/inquiry", q -> {
			JSONObject me = q.me();
			JSONObject tour = q.store().need(TOURS, q.varInt("id"));
			if (inquired(q.store(), tour.getIntValue("id"), me.getIntValue("id"))) {
				throw Reply.error(Reply.EXISTS, "You have already asked about " + tour.getString("name"));
			}
			JSONObject i = new JSONObject(true);
			i.put("tourId", tour.getIntValue("id"));
			i.put("userId", me.getIntValue("id"));
			i.put("createTime", LocalDateTime.now().format(TIME));
			q.store().add(INQUIRIES, i);
			return Reply.ok(null).msg("Inquiry about " + tour.getString("name") + " sent; we will call you at " + me.getString("mobile") + ".");
		});
		r.get("/app/web/tour/{id}", q -> {
			JSONObject t = q.store().need(TOURS, q.varInt("id"));
			return Reply.html(page(t.getString("name"), "Price: " + t.getString("price") + " yuan", t.getString("description")));
		});
		r.get("/app/web/vip/{id}", q -> {
			JSONObject s = q.store().need(SELLERS, q.varInt("id"));
			return Reply.html(page(s.getString("name"), "Price: " + s.getString("price") + " yuan a year", s.getString("description")));
		});

		r.get("/v3/golfCourse/{id}", BookingRoutes::courseDetail);
		r.post("/v3/golfCourse/comment", q -> {
			JSONObject me = q.me();
			JSONObject course = q.store().need(COURSES, q.needInt("course.id"));
			String text = q.need("comment");
			int rate = q.num("rate", 0);
			if (rate < 1 || rate > 5) {
				throw Reply.error(Reply.BAD_PARAMETER, "The rating must be 1 to 5 stars");
			}
			JSONArray pictures = new JSONArray();
			for (Req.Upload f : q.files("pictures[")) {
				pictures.add(q.pictures().save(q, f));
			}
			JSONObject c = new JSONObject(true);
			c.put("courseId", course.getIntValue("id"));
			c.put("userId", me.getIntValue("id"));
			c.put("rate", rate);
			c.put("comment", text);
			c.put("share", q.bool("share", false));
			c.put("pictures", pictures);
			c.put("createTime", System.currentTimeMillis());
			q.store().add(COMMENTS, c);
			return true;
		});
		r.get("/v3/golfCourse/comment/list", q -> {
			JSONObject course = q.store().need(COURSES, q.needInt("id"));
			List<JSONObject> comments = newestFirst(q.store().where(COMMENTS, "courseId", course.getIntValue("id")));
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject c : q.page(comments)) {
				JSONObject v = new JSONObject(true);
				v.put("id", c.getIntValue("id"));
				v.put("user", q.view(c.getIntValue("userId")));
				v.put("rate", String.valueOf(c.getIntValue("rate")));
				v.put("comment", c.getString("comment"));
				v.put("pictures", c.getJSONArray("pictures"));
				v.put("prettyUpdateTime", pretty(c.getLongValue("createTime")));
				out.add(v);
			}
			JSONObject detail = new JSONObject(true);
			detail.put("courseScore", courseScore(q.store(), course));
			detail.put("comments", out);
			return detail;
		});

		r.get("/v3/users/findCitys", q -> q.store().where(AREAS, "level", "CITY"));
		r.get("/v3/users/findAreas", q -> q.store().where(AREAS, "parentId", q.needInt("parentId")));
	}

	// ---- booking

	/** One row per course that has a price for the query: its cheapest such price, with the course. */
	private static Object bookingList(Req q) {
		String keyWords = q.str("keyWords", "").trim();
		String area = q.str("courseAreaId", null);
		LocalDateTime when = null;
		if (q.str("bookingDate", null) != null) {
			when = parse(q.str("bookingDate"));
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject course : q.store().all(COURSES)) {
			if (area != null && !Store.same(Store.at(course, "area.id"), area)) {
				continue;
			}
			if (!keyWords.isEmpty() && !(contains(course.getString("courseName"), keyWords) || contains(course.getString("address"), keyWords))) {
				continue;
			}
			JSONObject best = null;
			for (JSONObject p : q.store().where(PRICES, "courseId", course.getIntValue("id"))) {
				boolean fits = when == null || (offeredOn(q.store(), p, when.toLocalDate())
						&& (when.toLocalTime().equals(LocalTime.MIDNIGHT) || withinTimes(p, when.toLocalTime())));
				if (fits && (best == null || amount(p.getString("price")).compareTo(amount(best.getString("price"))) < 0)) {
					best = p;
				}
			}
			if (best != null) {
				JSONObject row = priceView(best);
				row.put("course", courseView(q, course));
				rows.add(row);
			}
		}
		Comparator<JSONObject> byPrice = Comparator.comparing(r -> amount(r.getString("price")));
		Comparator<JSONObject> byDistance = Comparator.comparingDouble(r -> Double.parseDouble(r.getJSONObject("course").getString("distance")));
		Comparator<JSONObject> byTime = Comparator.comparing(r -> r.getString("fromTime") == null ? "" : r.getString("fromTime"));
		switch (q.str("sortType", "DEFAULT")) {
		case "PRICE_ASC": rows.sort(byPrice); break;
		case "PRICE_DESC": rows.sort(byPrice.reversed()); break;
		case "DISTANCE_ASC": rows.sort(byDistance); break;
		case "DISTANCE_DESC": rows.sort(byDistance.reversed()); break;
		case "TIME_ASC": rows.sort(byTime); break;
		case "TIME_DESC": rows.sort(byTime.reversed()); break;
		default: break;
		}
		return q.page(rows);
	}

	/** Places an order for a price ("id"), checked against the price's days and hours, less a coupon. */
	private static Object book(Req q) {
		JSONObject me = q.me();
		JSONObject price = q.store().need(PRICES, q.needInt("id"));
		LocalDateTime tee = parse(q.need("teeTime"));
		if (!tee.isAfter(LocalDateTime.now())) {
			throw Reply.error(Reply.BAD_PARAMETER, "The tee time has passed");
		}
		if (!offeredOn(q.store(), price, tee.toLocalDate()) || !withinTimes(price, tee.toLocalTime())) {
			throw Reply.error(Reply.BAD_PARAMETER, price.getString("priceName") + " is not offered at " + tee.format(TIME));
		}
		int players = q.needInt("playerNo");
		if (players < 1 || players > 4) {
			throw Reply.error(Reply.BAD_PARAMETER, "A tee time takes 1 to 4 players");
		}
		String names = q.need("playerNames");
		BigDecimal unit = amount(price.getString("price"));
		BigDecimal total = unit.multiply(BigDecimal.valueOf(players));
		JSONObject coupon = null;
		if (q.str("couponId", null) != null) {
			coupon = q.store().need(COUPONS, q.needInt("couponId"));
			if (coupon.getIntValue("userId") != me.getIntValue("id") || !"NORMAL".equals(couponView(coupon).getString("status"))
					|| !"COURSEBOOKING".equals(Store.at(coupon, "type.code"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "This coupon cannot be used for a booking");
			}
			total = total.subtract(BigDecimal.valueOf(HomeRoutes.number(Store.at(coupon, "type.value")))).max(BigDecimal.ZERO);
			coupon.put("status", "USED");
		}
		JSONObject o = new JSONObject(true);
		o.put("userId", me.getIntValue("id"));
		o.put("priceId", price.getIntValue("id"));
		o.put("courseId", price.getIntValue("courseId"));
		o.put("channelId", price.getIntValue("channelId"));
		o.put("teeTime", tee.format(TIME));
		o.put("playerNo", players);
		o.put("playerNames", names);
		o.put("memo", q.str("memo", ""));
		o.put("couponId", coupon == null ? null : coupon.getIntValue("id"));
		o.put("price", text(unit));
		o.put("amount", text(total));
		o.put("status", "WAIT_CONFIRM");
		o.put("createTime", LocalDateTime.now().format(TIME));
		q.store().add(ORDERS, o);
		return orderView(q, o);
	}

	/** The caller's own order (404 for anyone else's). */
	private static JSONObject myOrder(Req q, int id) {
		JSONObject o = q.store().need(ORDERS, id);
		if (o.getIntValue("userId") != q.meId()) {
			throw Reply.error(Reply.NOT_FOUND, "No booking order " + id);
		}
		return o;
	}

	/** The client's BookingOrder. */
	public static JSONObject orderView(Req q, JSONObject o) {
		JSONObject price = q.store().get(PRICES, o.getIntValue("priceId"));
		JSONObject v = new JSONObject(true);
		v.put("id", o.getIntValue("id"));
		v.put("status", o.getString("status"));
		v.put("course", courseView(q, q.store().get(COURSES, o.getIntValue("courseId"))));
		v.put("amount", o.getString("amount"));
		v.put("price", o.getString("price"));
		v.put("teeTime", o.getString("teeTime"));
		v.put("playerNo", o.getIntValue("playerNo"));
		v.put("playerNames", o.getString("playerNames"));
		v.put("memo", o.getString("memo"));
		v.put("createTime", o.getString("createTime"));
		if (price != null) {
			JSONObject pv = priceView(price);
			v.put("channelPrice", pv);
			v.put("settlement", pv.getString("settlement"));
			v.put("holesCount", pv.getIntValue("holesCount"));
			v.put("includeCart", pv.getBooleanValue("includeCart"));
			v.put("includeMeal", pv.getBooleanValue("includeMeal"));
			v.put("cancelPolicy", pv.getString("cancelPolicy"));
		}
		JSONObject channel = q.store().get(CHANNELS, o.getIntValue("channelId"));
		if (channel != null) {
			v.put("bookingChannel", channel);
		}
		return v;
	}

	/**
	 * A user's booking orders as rows of "my orders" (the client's MeOrder): entityId, orderType
	 * COURSEBOOK, status, amount, price, orderDesc, createTime; newest first.
	 */
	public static List<JSONObject> meOrders(Store s, int userId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : newestFirst(s.where(ORDERS, "userId", userId))) {
			JSONObject course = s.get(COURSES, o.getIntValue("courseId"));
			JSONObject v = new JSONObject(true);
			v.put("entityId", o.getIntValue("id"));
			v.put("orderType", "COURSEBOOK");
			v.put("status", o.getString("status"));
			v.put("amount", amount(o.getString("amount")));
			v.put("price", amount(o.getString("price")));
			v.put("orderDesc", (course == null ? "" : course.getString("courseName")) + " " + o.getString("teeTime") + " x" + o.getIntValue("playerNo"));
			v.put("createTime", o.getString("createTime"));
			out.add(v);
		}
		return out;
	}

	/** The client's Booking (a price option), without its course. */
	static JSONObject priceView(JSONObject p) {
		JSONObject v = new JSONObject(true);
		v.putAll(p);
		v.remove("courseId");
		v.remove("channelId");
		return v;
	}

	/** Whether the price is offered on that date: its weekday, or for a holiday, a weekend price. */
	static boolean offeredOn(Store s, JSONObject price, LocalDate date) {
		String days = price.getString("weekday") == null ? "" : price.getString("weekday");
		String md = String.format("%02d-%02d", date.getMonthValue(), date.getDayOfMonth());
		if (s.one(HOLIDAYS, "monthDay", md) != null) {
			return days.contains("6") || days.contains("7");
		}
		return days.contains(String.valueOf(date.getDayOfWeek().getValue()));
	}

	static boolean withinTimes(JSONObject price, LocalTime t) {
		String from = price.getString("fromTime"), to = price.getString("toTime");
		return (from == null || !t.isBefore(LocalTime.parse(from))) && (to == null || !t.isAfter(LocalTime.parse(to)));
	}

	/** This year's holidays as epoch seconds (noon, so the client's month and day match in any zone). */
	static List<Long> holidays(Store s) {
		List<Long> out = new ArrayList<>();
		int year = LocalDate.now().getYear();
		for (JSONObject h : s.all(HOLIDAYS)) {
			LocalDate d = LocalDate.parse(year + "-" + h.getString("monthDay"));
			out.add(d.atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
		}
		return out;
	}

	// ---- coupons and payment

	/** The client's Coupon; a NORMAL coupon past its validDate shows OUT_OF_DATE. */
	public static JSONObject couponView(JSONObject c) {
		JSONObject v = new JSONObject(true);
		v.putAll(c);
		v.remove("userId");
		if ("NORMAL".equals(c.getString("status")) && c.getString("validDate") != null
				&& parse(c.getString("validDate")).isBefore(LocalDateTime.now())) {
			v.put("status", "OUT_OF_DATE");
		}
		return v;
	}

	/** How many of a user's coupons can still be used (for "me" figures). */
	public static int couponCount(Store s, int userId) {
		int n = 0;
		for (JSONObject c : s.where(COUPONS, "userId", userId)) {
			if ("NORMAL".equals(couponView(c).getString("status"))) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Starts a payment for a confirmed booking (COURSEBOOK, id = order), a wallet top-up (RECHARGE,
	 * id = the caller), golf balls (GOLFBALL, number balls at the seed's golfBallInfo cost), a team
	 * charge (TEAMCHARGE, id = the team's charge, for the members named or the caller) or a VIP join (VIP, id = offer) and answers what
	 * the chosen channel's SDK needs.
	 * The payment stays WAIT_PAY: no channel ever reports it paid here.
	 */
	private static Object pay(Req q) {
		JSONObject me = q.me();
		String type = q.need("orderType");
		int id = q.needInt("id");
		BigDecimal amount;
		try {
			amount = new BigDecimal(q.need("amount")).setScale(2, RoundingMode.HALF_UP);
		} catch (NumberFormatException e) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not an amount: " + q.str("amount"));
		}
		BigDecimal due;
		switch (type) {
		case "COURSEBOOK": {
			JSONObject order = myOrder(q, id);
			if (!"CONFIRMED".equals(order.getString("status"))) {
				throw Reply.error(Reply.NOT_ALLOWED, "Only a confirmed booking can be paid");
			}
			due = amount(order.getString("amount"));
			break;
		}
		case "RECHARGE":
			if (id != me.getIntValue("id")) {
				throw Reply.error(Reply.NOT_ALLOWED, "A wallet can only be topped up by its owner");
			}
			due = amount;
			break;
		case "GOLFBALL": {
			JSONObject info = q.store().get("golfBallInfo", 1);
			due = amount(info == null ? null : info.getString("cost")).multiply(BigDecimal.valueOf(q.num("number", 1)));
			break;
		}
		case "TEAMCHARGE": {
			// The shares of the members named (chargeDetails[i].member.member.id), else the payer's own.
			JSONArray named = q.tree().getJSONArray("chargeDetails");
			List<String> who = new ArrayList<>();
			for (int i = 0; named != null && i < named.size(); i++) {
				who.add(String.valueOf(Store.at(named.getJSONObject(i), "member.member.id")));
			}
			due = BigDecimal.ZERO;
			for (Object o : q.store().need(TeamRoutes.CHARGES, id).getJSONArray("details")) {
				JSONObject d = (JSONObject) o;
				if (who.isEmpty() ? d.getIntValue("userId") == me.getIntValue("id") : who.contains(d.getString("userId"))) {
					due = due.add(amount(d.getString("amount")));
				}
			}
			break;
		}
		case "VIP":
			if (isVip(me)) {
				throw Reply.error(Reply.NOT_ALLOWED, "You are a VIP already");
			}
			due = amount(q.store().need(SELLERS, id).getString("price"));
			break;
		default:
			throw Reply.error(Reply.BAD_PARAMETER, "Unknown order type " + type);
		}
		if (amount.signum() <= 0 || amount.compareTo(due.setScale(2, RoundingMode.HALF_UP)) != 0) {
			throw Reply.error(Reply.BAD_PARAMETER, "The amount due is " + text(due));
		}
		String channel = q.need("payChannel");
		JSONObject p = new JSONObject(true);
		p.put("userId", me.getIntValue("id"));
		p.put("number", q.num("number", 1));
		p.put("amount", text(amount));
		p.put("payChannel", channel);
		p.put("orderType", type);
		p.put("payDesc", q.str("payDesc", type));
		p.put("entityId", id);
		p.put("status", "WAIT_PAY");
		p.put("createTime", LocalDateTime.now().format(TIME));
		q.store().add(PAYMENTS, p);
		String trade = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%06d", p.getIntValue("id"));
		p.put("tradeNo", trade);
		JSONObject out = new JSONObject(true);
		switch (channel) {
		case "UNIONPAY":
			out.put("tn", trade);
			out.put("isPro", "00");
			break;
		case "WEIXIN":
			out.put("appid", "wx0standin0app");
			out.put("partnerid", "1000000001");
			out.put("prepayid", "wx" + trade);
			out.put("noncestr", Users.randomText(32, "0123456789abcdefghijklmnopqrstuvwxyz"));
			out.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			out.put("sign", Users.randomText(32, "0123456789ABCDEF"));
			break;
		case "ALIPAY":
			out.put("private_key", ALIPAY_KEY);
			out.put("partner", "2088000000000001");
			out.put("seller_id", "pay@standin.local");
			out.put("out_trade_no", trade);
			out.put("subject", p.getString("payDesc"));
			out.put("body", p.getString("payDesc"));
			out.put("total_fee", text(amount));
			out.put("notify_url", q.base() + "/app/ws/pay/notify");
			out.put("service", "mobile.securitypay.pay");
			out.put("payment_type", "1");
			break;
		default:
			throw Reply.error(Reply.BAD_PARAMETER, "Unknown pay channel " + channel);
		}
		return out;
	}

	// ---- VIP, partners, tours

	public static boolean isVip(JSONObject user) {
		String end = user.getString("vipEndTime");
		return user.getBooleanValue("isVip") && (end == null || end.isEmpty() || parse(end).isAfter(LocalDateTime.now()));
	}

	/** Partner data is for VIP members only (code 417 for anyone else). */
	private static void vipOnly(Req q) {
		if (!isVip(q.me())) {
			throw Reply.error(Reply.NOT_ALLOWED, "Partner merchants are for VIP members only");
		}
	}

	/**
	 * The home page's VIP offer (Index.golfVip, the client's VIPSeller): the first record of
	 * "vipSellers" with its page on this server as newsUrl, or null without one.
	 */
	public static JSONObject vipSeller(Req q) {
		List<JSONObject> all = q.store().all(SELLERS);
		if (all.isEmpty()) {
			return null;
		}
		JSONObject v = new JSONObject(true);
		v.putAll(all.get(0));
		v.put("newsUrl", q.base() + "/app/web/vip/" + all.get(0).getIntValue("id"));
		return v;
	}

	private static JSONObject indexer(JSONObject area, List<JSONObject> partners) {
		JSONObject a = new JSONObject(true);
		for (String k : new String[] { "id", "index", "name", "cnDisPlayName" }) {
			a.put(k, area.get(k));
		}
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject p : partners) {
			views.add(partnerView(p));
		}
		JSONObject i = new JSONObject(true);
		i.put("area", a);
		i.put("count", views.size());
		i.put("partners", views);
		return i;
	}

	static JSONObject partnerView(JSONObject p) {
		JSONObject v = new JSONObject(true);
		v.putAll(p);
		v.remove("areaId");
		if (!v.containsKey("pictures")) {
			v.put("pictures", new JSONArray());
		}
		return v;
	}

	static boolean inquired(Store s, int tourId, int userId) {
		return s.first(INQUIRIES, i -> i.getIntValue("tourId") == tourId && i.getIntValue("userId") == userId) != null;
	}

	/** The client's Tour; the button is off once the caller has asked about the tour. */
	static JSONObject tourView(Req q, JSONObject t) {
		JSONObject v = new JSONObject(true);
		v.put("id", t.getIntValue("id"));
		v.put("name", t.getString("name"));
		v.put("price", t.get("price"));
		v.put("pictures", t.containsKey("pictures") ? t.get("pictures") : new JSONArray());
		v.put("isAt_top", t.getBooleanValue("isAt_top"));
		v.put("news_url", q.base() + "/app/web/tour/" + t.getIntValue("id"));
		JSONObject me = q.meOrNull();
		boolean asked = me != null && inquired(q.store(), t.getIntValue("id"), me.getIntValue("id"));
		JSONObject button = new JSONObject(true);
		button.put("status", !asked);
		button.put("text", asked ? "Inquiry sent" : "Ask about this tour");
		v.put("button", button);
		return v;
	}

	private static String page(String title, String line, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1><p>" + esc(line) + "</p><p>" + esc(body) + "</p></body></html>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- courses

	/**
	 * The client's Course: the catalogue fields, distance (km from the request's latitude/longitude,
	 * "0" without them), courseScore and courseComments (the reviews made through the API).
	 */
	public static JSONObject courseView(Req q, JSONObject course) {
		if (course == null) {
			return null;
		}
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "id", "courseName", "address", "tel", "description", "location", "area" }) {
			v.put(k, course.get(k));
		}
		v.put("pictures", course.containsKey("pictures") ? course.get("pictures") : new JSONArray());
		double[] at = position(q);
		Object lat = Store.at(course, "location.latitude"), lng = Store.at(course, "location.longitude");
		double km = at == null || lat == null || lng == null ? 0 : km(at[0], at[1], ((Number) lat).doubleValue(), ((Number) lng).doubleValue());
		v.put("distance", String.format("%.3f", km));
		v.put("courseScore", courseScore(q.store(), course));
		List<JSONObject> comments = new ArrayList<>();
		for (JSONObject c : q.store().where(COMMENTS, "courseId", course.getIntValue("id"))) {
			JSONObject cv = new JSONObject(true);
			cv.put("id", c.getIntValue("id"));
			cv.put("rate", String.valueOf(c.getIntValue("rate")));
			comments.add(cv);
		}
		v.put("courseComments", comments);
		return v;
	}

	/** The mean review rating ("4.5"), or without reviews the mean of the catalogue's five rates. */
	static String courseScore(Store s, JSONObject course) {
		List<JSONObject> comments = s.where(COMMENTS, "courseId", course.getIntValue("id"));
		double sum = 0;
		int n = 0;
		if (comments.isEmpty()) {
			for (String k : new String[] { "rate_facility", "rate_green", "rate_food", "rate_service", "rate_track" }) {
				if (course.get(k) != null) {
					sum += course.getDoubleValue(k);
					n++;
				}
			}
		} else {
			for (JSONObject c : comments) {
				sum += c.getIntValue("rate");
				n++;
			}
		}
		return String.format("%.1f", n == 0 ? 0 : sum / n);
	}

	/**
	 * The client's CourseDetail: the course, its score, its review count, and from the rounds of the
	 * store played there the best player (lowest gross), the caller's best round as currentPlayer and
	 * beatPercentage, the share of other players' rounds there that the caller's best beats.
	 */
	private static Object courseDetail(Req q) {
		JSONObject course = q.store().need(COURSES, q.varInt("id"));
		int courseId = course.getIntValue("id");
		JSONObject me = q.meOrNull();
		JSONObject best = null, mine = null;
		List<Integer> others = new ArrayList<>();
		for (JSONObject round : q.store().all(HomeRoutes.ACHIEVEMENTS)) {
			if (!Store.same(Store.at(round, "course.id"), courseId)) {
				continue;
			}
			JSONArray players = round.getJSONArray("achievementGolfPlayers");
			for (int i = 0; players != null && i < players.size(); i++) {
				JSONObject pl = players.getJSONObject(i);
				int gross = gross(pl);
				if (pl == null || gross <= 0) {
					continue;
				}
				Object uid = Store.at(pl, "player.user.id");
				boolean isMe = me != null && Store.same(uid, me.getIntValue("id"));
				JSONObject entry = new JSONObject(true);
				JSONObject player = new JSONObject(true);
				JSONObject user = uid == null ? null : q.view(HomeRoutes.number(uid));
				player.put("user", user);
				player.put("remarkName", user != null ? user.getString("remarkName") : Store.at(pl, "player.remarkName"));
				entry.put("player", player);
				entry.put("gross", gross);
				if (best == null || gross < best.getIntValue("gross")) {
					best = entry;
				}
				if (isMe) {
					if (mine == null || gross < mine.getIntValue("gross")) {
						mine = entry;
					}
				} else {
					others.add(gross);
				}
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("course", courseView(q, course));
		d.put("courseScore", courseScore(q.store(), course));
		d.put("countComment", q.store().where(COMMENTS, "courseId", courseId).size());
		d.put("bestPlayer", best);
		d.put("currentPlayer", mine);
		float beat = 0;
		if (mine != null && !others.isEmpty()) {
			int mg = mine.getIntValue("gross");
			beat = 100f * others.stream().filter(g -> g > mg).count() / others.size();
		}
		d.put("beatPercentage", beat);
		return d;
	}

	private static int gross(JSONObject player) {
		JSONArray board = player == null ? null : player.getJSONArray("scoreboard");
		int sum = 0;
		for (int h = 0; board != null && h < board.size(); h++) {
			JSONObject hole = board.getJSONObject(h);
			sum += hole == null ? 0 : Math.max(0, HomeRoutes.number(hole.get("score")));
		}
		return sum;
	}

	// ---- small helpers

	/** The request's latitude/longitude, or null when absent or both 0 (no fix). */
	static double[] position(Req q) {
		try {
			double lat = Double.parseDouble(q.str("latitude", "0")), lng = Double.parseDouble(q.str("longitude", "0"));
			return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static LocalDateTime parse(String s) {
		try {
			return LocalDateTime.parse(s.trim(), TIME);
		} catch (DateTimeParseException e) {
			throw Reply.error(Reply.BAD_PARAMETER, "Not a time (yyyy-MM-dd HH:mm:ss): " + s);
		}
	}

	static BigDecimal amount(String s) {
		return s == null ? BigDecimal.ZERO : new BigDecimal(s.trim());
	}

	/** An amount as text without needless zeros: 760, 12.5. */
	static String text(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}

	private static boolean contains(String s, String part) {
		return s != null && s.toLowerCase().contains(part.toLowerCase());
	}

	private static List<JSONObject> newestFirst(List<JSONObject> list) {
		list.sort(Comparator.comparingInt((JSONObject o) -> o.getIntValue("id")).reversed());
		return list;
	}

	/** "just now", "5 minutes ago", "3 hours ago", else the date. */
	static String pretty(long ms) {
		long min = (System.currentTimeMillis() - ms) / 60000;
		if (min < 1) {
			return "just now";
		}
		if (min < 60) {
			return min + " minutes ago";
		}
		if (min < 24 * 60) {
			return (min / 60) + " hours ago";
		}
		return LocalDateTime.ofEpochSecond(ms / 1000, 0, ZoneId.systemDefault().getRules().getOffset(java.time.Instant.ofEpochMilli(ms))).toLocalDate().toString();
	}

	private static String rsaKey() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			return Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
