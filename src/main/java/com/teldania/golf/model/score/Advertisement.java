/*
 * Holds an advertisement's four fields as plain strings, with no checks. isSkip is kept as text
 * rather than a boolean, and mainPicturePath is a path string, not a Picture object.
 */
package com.teldania.golf.model.score;

import java.io.Serializable;

/**
 * An advertisement of the older home page; isSkip "true" opens its link.
 */
public class Advertisement implements Serializable {
	private String type;
	private String isSkip;
	private String link;
	private String mainPicturePath;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsSkip() {
		return isSkip;
	}

	public void setIsSkip(String isSkip) {
		this.isSkip = isSkip;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getMainPicturePath() {
		return mainPicturePath;
	}

	public void setMainPicturePath(String mainPicturePath) {
		this.mainPicturePath = mainPicturePath;
	}
}
