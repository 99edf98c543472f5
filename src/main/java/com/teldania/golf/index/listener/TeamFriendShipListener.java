package com.teldania.golf.index.listener;

/**
 * Callbacks carry only the row's position (plus, for team detail, the index of the league record,
 * -1 for the sponsor); the implementer resolves everything else.
 */
public interface TeamFriendShipListener {

	void toTeamDetail(int position, int index);

	void addParty(int position);

	void match(int position);

	void apply(int position);

	void toPartyDetail(int position);
	
	void toMore(int position);

}
