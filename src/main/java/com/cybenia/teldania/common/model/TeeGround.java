/*
 * Models one tee ground of a course: its colour, the specs for its holes, and its parent
 * CourseGround. clone builds a new instance by hand and copies the fields into it.
 */
package com.cybenia.teldania.common.model;

import java.util.ArrayList;
import java.util.List;

public class TeeGround extends BaseModel implements Cloneable {
	public enum TeeColor {
		GOLD, BLUE, RED, WHITE, BLACK;
	}

	private int id;
	private TeeColor color;
	private List<TeeGroundHole> holeSpecList;
	private CourseGround courseGround;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public TeeColor getColor() {
		return color;
	}

	public void setColor(TeeColor color) {
		this.color = color;
	}

	public List<TeeGroundHole> getHoleSpecList() {
		return holeSpecList;
	}

	public void setHoleSpecList(List<TeeGroundHole> holeSpecList) {
		this.holeSpecList = holeSpecList;
	}

	public CourseGround getCourseGround() {
		return courseGround;
	}

	public void setCourseGround(CourseGround courseGround) {
		this.courseGround = courseGround;
	}

	

	@Override
	public TeeGround clone()   {
		// Built with new rather than super.clone, so the localId inherited from BaseModel is not
		// copied and stays 0.
		TeeGround tg =new TeeGround();
		tg.setId(getId());
		tg.setCourseGround(getCourseGround());
		tg.setColor(getColor());
		// The list is new, but it holds the same TeeGroundHole objects, and the CourseGround is
		// shared. Editing a hole changes both copies, while adding or removing holes changes only
		// one.
		tg.setHoleSpecList(new ArrayList<TeeGroundHole>());
		// A null hole list gives the copy an empty list.
		if (getHoleSpecList() != null) {
			tg.getHoleSpecList().addAll(getHoleSpecList());
		}
		return tg;
	}

}
