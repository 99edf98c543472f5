package com.teldania.golf.friendShip.listener;

import com.teldania.golf.model.teamLeague.TeamLeague;

/**
 * Row actions of the league match list (positions index the controller's list) and the answer of
 * a confirmed match.
 */
public interface TeamFriendShipMatchListener {

	void clickMatch(int position);

	void updateMatch(TeamLeague teamLeague);

	void toChat(int position);

}
