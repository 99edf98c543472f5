package com.teldania.golf.model.team;

import java.io.Serializable;

/**
 * Serializable ignore type and reason text with a numeric id. TeamIgnore creates a blank one for
 * each record.
 */
public class Resaons implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;
	private String ignoreType;
	private String ignoredResaon;
	private int id;

	public String getIgnoreType() {
		return ignoreType;
	}


	public void setIgnoreType(String ignoreType) {
		this.ignoreType = ignoreType;
	}


	public String getIgnoredResaon() {
		return ignoredResaon;
	}


	public void setIgnoredResaon(String ignoredResaon) {
		this.ignoredResaon = ignoredResaon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
