package com.teldania.golf.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The courses of one date, as shown by NearViewLayout.
 */
public class Date implements Serializable {
	private ArrayList<Near> nearLists;

	public ArrayList<Near> getNearLists() {
		return nearLists;
	}

	public void setNearLists(ArrayList<Near> nearLists) {
		this.nearLists = nearLists;
	}
}
