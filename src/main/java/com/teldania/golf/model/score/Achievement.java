package com.teldania.golf.model.score;

import com.teldania.golf.model.Stats;

import java.io.Serializable;

public class Achievement implements Serializable {
	private static final long serialVersionUID = -4233078916693545830L;
	/**
	 * stats starts non-null, so getStats never returns null until setStats(null).
	 */
	private Stats stats = new Stats();
	private String avgScore;
	private String avgPut;
	private String gir;

	public Stats getStats() {
		return stats;
	}

	public void setStats(Stats stats) {
		this.stats = stats;
	}

	public String getAvgScore() {
		// Null or "" reads as "0" and is written back. Whitespace-only or non-numeric strings pass
		// through unchanged.
		if (avgScore == null || avgScore.equals("")) {
			avgScore = "0";
		}
		return avgScore;
	}

	public void setAvgScore(String avgScore) {
		this.avgScore = avgScore;
	}

	public String getAvgPut() {
		if (avgPut == null || avgPut.equals("")) {
			avgPut = "0";
		}
		return avgPut;
	}

	public void setAvgPut(String avgPut) {
		this.avgPut = avgPut;
	}

	public String getGir() {
		if (gir == null || gir.equals("")) {
			gir = "0";
		}
		return gir;
	}

	public void setGir(String gir) {
		this.gir = gir;
	}

}
