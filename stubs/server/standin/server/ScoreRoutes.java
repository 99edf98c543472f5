// Stand-in server, scores and courses part: /achievement/*, /v3/achievement/*, /golfcourse/*, /v3/golfCourse/*, /handicap/* (empty for now).
package standin.server;

/** Endpoints of this part are added here (see Routes for the pattern). */
public final class ScoreRoutes {
	private ScoreRoutes() {
	}

	public static void register(Routes r) {
	}
}
