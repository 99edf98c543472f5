/*
 * Holds seven int values named after hole results, each 0 until set, with plain getters and
 * setters. It is Serializable, which lets a Scores that contains it be serialized.
 */
package com.teldania.golf.model;

import java.io.Serializable;

public class Stats implements Serializable {

	private static final long serialVersionUID = -1L;

	/**
	 * Field names start with capitals and one uses an underscore, so accessor names such as
	 * getDouble_Bogey and getHIO follow them as written.
	 */
	private int Par;
	private int Eagle;
	private int Bogey;
	private int Birdie;
	private int Albatross;
	private int Double_Bogey;
	private int HIO;

	public int getPar() {
		return Par;
	}

	public void setPar(int par) {
		Par = par;
	}

	public int getEagle() {
		return Eagle;
	}

	public void setEagle(int eagle) {
		Eagle = eagle;
	}

	public int getBogey() {
		return Bogey;
	}

	public void setBogey(int bogey) {
		Bogey = bogey;
	}

	public int getBirdie() {
		return Birdie;
	}

	public void setBirdie(int birdie) {
		Birdie = birdie;
	}

	public int getAlbatross() {
		return Albatross;
	}

	public void setAlbatross(int albatross) {
		Albatross = albatross;
	}

	public int getDouble_Bogey() {
		return Double_Bogey;
	}

	public void setDouble_Bogey(int double_Bogey) {
		Double_Bogey = double_Bogey;
	}

	public int getHIO() {
		return HIO;
	}

	public void setHIO(int hIO) {
		HIO = hIO;
	}



}
