/*
 * Wraps a single list of ImgAndContent, which stays null until setImgLists is called.
 */
package com.teldania.golf.model;

import java.util.ArrayList;

public class Score {

	private ArrayList<ImgAndContent> imgLists;

	public ArrayList<ImgAndContent> getImgLists() {
		return imgLists;
	}

	public void setImgLists(ArrayList<ImgAndContent> imgLists) {
		this.imgLists = imgLists;
	}


}
