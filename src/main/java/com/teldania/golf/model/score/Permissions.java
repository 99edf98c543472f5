package com.teldania.golf.model.score;

import java.io.Serializable;

/**
 * One switch row of a settings list (blocking, group messages); the values are the text "true" or
 * "false".
 */
public class Permissions implements Serializable {
	private String title;
	private String content;
	private String isSelect;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
