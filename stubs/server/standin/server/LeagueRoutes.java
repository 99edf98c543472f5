// Stand-in server, team leagues (friendShip) part: team/teamLeague/*, team/getTeamLeagueList (empty for now).
package standin.server;

/** Endpoints of this part are added here (see Routes for the pattern). */
public final class LeagueRoutes {
	private LeagueRoutes() {
	}

	public static void register(Routes r) {
	}
}
