/*
 * Serializable holder for one member title: an int id, two text names, a colour string and a
 * selection flag, with no logic beyond getters and setters.
 */
package com.teldania.golf.model.team;

import java.io.Serializable;

/**
 * A title a team gives its members, with its colour ("#RRGGBB").
 */
public class TeamTitles implements Serializable {
	private int id;
	/**
	 * title and titleName are separate fields; nothing here keeps them equal.
	 */
	private String title;
	private String titleName;
	/**
	 * Held as text; nothing here checks its format, so a parser given bad text will fail.
	 */
	private String titleColor;
	/**
	 * false by default.
	 */
	private boolean select;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
