package com.teldania.golf.model.handicap;

import java.io.Serializable;

/**
 * A user's handicap as shown on the profile: the latest handicap round (an empty round, read as 0
 * holes and 0 strokes, for a user passed without it).
 */
public class UserHandicap implements Serializable {
	private HandicapDetail lastHandicapDetail = new HandicapDetail();

	public HandicapDetail getLastHandicapDetail() {
		return lastHandicapDetail;
	}

	public void setLastHandicapDetail(HandicapDetail lastHandicapDetail) {
		this.lastHandicapDetail = lastHandicapDetail;
	}
}
