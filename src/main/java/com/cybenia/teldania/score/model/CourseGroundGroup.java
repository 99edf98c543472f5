/*
 * Data holder for a named group of holes, with its hole count and a list of CourseGround entries.
 * Equality compares ids when both are nonzero, then names when both are non-null, and otherwise
 * falls back to BaseModel's equals.
 */
package com.cybenia.teldania.score.model;

import com.cybenia.teldania.common.model.BaseModel;
import com.cybenia.teldania.common.model.CourseGround;

import java.util.List;

public class CourseGroundGroup extends BaseModel {

	private int id;
	private String name;
	private int holesCount;
	private List<CourseGround> holesGroups;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getHolesCount() {
		return holesCount;
	}


	public void setHolesCount(int holesCount) {
		this.holesCount = holesCount;
	}


	public List<CourseGround> getHolesGroups() {
		return holesGroups;
	}


	public void setHolesGroups(List<CourseGround> holesGroups) {
		this.holesGroups = holesGroups;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		// An id of 0 counts as unset. Example: ids 5 and 5 are equal even with different names;
		// ids 0 and 5 fall through to the name comparison.
		if (getId() != 0 && ((CourseGroundGroup) o).getId() != 0) {
			return getId() == ((CourseGroundGroup) o).getId();
		} else if (getName() != null && ((CourseGroundGroup) o).getName() != null) {
			return getName().equals(((CourseGroundGroup) o).getName());
		} else {
			return super.equals(o);
		}
	}

}
