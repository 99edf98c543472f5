package com.teldania.golf.model.handicap;

import java.io.Serializable;

/**
 * A user's handicap as shown on the profile: the latest handicap round.
 */
public class UserHandicap implements Serializable {
	private HandicapDetail lastHandicapDetail;

	public HandicapDetail getLastHandicapDetail() {
		return lastHandicapDetail;
	}

	public void setLastHandicapDetail(HandicapDetail lastHandicapDetail) {
		this.lastHandicapDetail = lastHandicapDetail;
	}
}
