package com.teldania.golf.friendShip.listener;

import com.teldania.golf.model.User;
import com.teldania.golf.model.teamLeague.TeamLeagueParty;

/**
 * Answers of the league party detail requests and the taps of its two team rosters (teamPosition
 * is 0 for the first team, 1 for the second).
 */
public interface TeamFriendShipDetailListener {

	void updateData(TeamLeagueParty teamLeagueParty);

	void toAdd(int teamPosition);

	void toMore(int teamPosition);

	void toDetail(User user);

	void eventJoin();

	void cancelJoin();

}
