/*
 * Fetches the sub-courses of one course and fills two adapters with the same entries. setClubView
 * and setCourseData must both be called before getClubLists, because the request reads the course
 * id and the callback writes to both adapters. On success each club's hole groups are flattened
 * into one list per adapter, with every entry tagged with its club's id.
 */
package com.teldania.golf.ui.score.controller;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.adapter.score.CourseClubAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.course.Club;
import com.teldania.golf.model.course.Course;
import com.teldania.golf.model.course.SubClub;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class CourseClubController extends BaseController {

	private CourseClubAdapter lAdapter;
	private CourseClubAdapter rAdapter;

	private ArrayList<Club> lists;
	private Course course;

	public CourseClubController(BaseActivity instance, DataManager dm) {
		super(instance, dm);
	}

	public void setClubView(CourseClubAdapter lAdapter, CourseClubAdapter rAdapter) {
		this.lAdapter = lAdapter;
		this.rAdapter = rAdapter;
	}

	public void setCourseData(Course course) {
		this.course = course;
	}

	/**
	 * Progress is shown while this runs, and an empty response leaves both adapters as they were.
	 */
	public void getClubLists() {
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("id", course.getId());
		mRetrofit.setProgress(true);
		mExpertApi.httpGet("v3/golfCourse/getSubCourseByCourseId", token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				if(!StringUtils.isEmpty(result)) {
					lists = (ArrayList<Club>) JSON.parseArray(result, Club.class);
					ArrayList<SubClub> rLists = new ArrayList<SubClub>();
					ArrayList<SubClub> lLists = new ArrayList<SubClub>();
					for(int i = 0; i < lists.size(); i++) {
						Club bean = lists.get(i);
						for(int m = 0; m < bean.getHolesGroups().size(); m++) {
							SubClub subClub = bean.getHolesGroups().get(m);
							// The club id is set on the parsed group before copying, so both
							// copies carry it.
							subClub.setClubId(bean.getId());
							// Each adapter receives its own SubClub object built by getSubClub
							// rather than the same instance.
							rLists.add(getSubClub(subClub));
							lLists.add(getSubClub(subClub));
						}
					}
					lAdapter.updateAdapter(lLists);
					rAdapter.updateAdapter(rLists);
				}
			}
		});
	}

	/**
	 * Builds a new SubClub holding the club id, group title, hole type and teeing grounds of the
	 * given one.
	 */
	private SubClub getSubClub(SubClub subClub) {
		SubClub subClubA = new SubClub();
		subClubA.setClubId(subClub.getClubId());
		subClubA.setGroupTitle(subClub.getGroupTitle());
		subClubA.setHoleType(subClub.getHoleType());
		subClubA.setTeeingGrounds(subClub.getTeeingGrounds());
		return subClubA;
	}
}
