/*
 * Plain serializable holder of three lists, with no Parcelable support; unlike Circle, the lists
 * start null, so each getter returns null until its setter runs and callers check before
 * iterating.
 */
package com.teldania.golf.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A collected post as the collect pages build it locally: its picture urls, comments and images.
 */
public class CircleFriend implements Serializable {
	private ArrayList<String> bitmapLists;
	private ArrayList<Content> contentLists;
	private ArrayList<ImgAndContent> imgLists;

	public ArrayList<String> getBitmapLists() {
		return bitmapLists;
	}

	public void setBitmapLists(ArrayList<String> bitmapLists) {
		this.bitmapLists = bitmapLists;
	}

	public ArrayList<Content> getContentLists() {
		return contentLists;
	}

	public void setContentLists(ArrayList<Content> contentLists) {
		this.contentLists = contentLists;
	}

	public ArrayList<ImgAndContent> getImgLists() {
		return imgLists;
	}

	public void setImgLists(ArrayList<ImgAndContent> imgLists) {
		this.imgLists = imgLists;
	}
}
