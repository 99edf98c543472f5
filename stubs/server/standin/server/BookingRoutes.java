// Stand-in server, booking, partners, VIP, tours and pay part: /v3|/v4 golfCourse booking, /v3/partner/*, /v3/vip/*, /v4/api/tour/*, /pay/send (empty for now).
package standin.server;

/** Endpoints of this part are added here (see Routes for the pattern). */
public final class BookingRoutes {
	private BookingRoutes() {
	}

	public static void register(Routes r) {
	}
}
