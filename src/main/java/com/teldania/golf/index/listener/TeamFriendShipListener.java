package com.teldania.golf.index.listener;

/**
 * Callbacks carry only ids (plus a relation type for team detail); the implementer resolves
 * everything else.
 */
public interface TeamFriendShipListener {

	void toTeamDetail(int relationShipType, int teamId);

	void addParty(int teamId);

	void match(int matchId);

	void apply(int partyId);

	void toPartyDetail(int partyId);
	
	void toMore(int partyId);

}
