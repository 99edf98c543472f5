/*
 * Binds CourseClubActivity's course name text and its left and right list views. inject looks up
 * each id in source, casts the view to its widget type and stores it in the target field.
 * findRequiredView fails when an id is absent, and reset clears all three fields.
 */
package com.teldania.golf.ui.score;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.golf.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class CourseClubActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.ui.score.CourseClubActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.courseName, "field 'courseName'");
    target.courseName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.lListView, "field 'lListView'");
    target.lListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.rListView, "field 'rListView'");
    target.rListView = (android.widget.ListView) view;
  }

  public static void reset(com.teldania.golf.ui.score.CourseClubActivity target) {
    target.courseName = null;
    target.lListView = null;
    target.rListView = null;
  }
}
