// Stand-in server, friends' feed part: /friends/feeds/*, likes, comments, favourites, posts (empty for now).
package standin.server;

/** Endpoints of this part are added here (see Routes for the pattern). */
public final class FeedRoutes {
	private FeedRoutes() {
	}

	public static void register(Routes r) {
	}
}
