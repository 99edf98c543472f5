/*
 * Binds ScoreCalActivity's course name, date, grid, calculate button and random-par text. inject
 * looks up each id in source, casts the view and stores it in the target field. A missing id makes
 * findRequiredView fail, and reset clears all five fields.
 */
package com.teldania.golf.ui.score;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.golf.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ScoreCalActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.ui.score.ScoreCalActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCourseName, "field 'tvCourseName'");
    target.tvCourseName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvDate, "field 'tvDate'");
    target.tvDate = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (android.widget.GridView) view;
    view = finder.findRequiredView(source, R.id.calcBar, "field 'calcBar'");
    target.calcBar = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.tvRandom, "field 'tvRandom'");
    target.tvRandom = (android.widget.TextView) view;
  }

  public static void reset(com.teldania.golf.ui.score.ScoreCalActivity target) {
    target.tvCourseName = null;
    target.tvDate = null;
    target.gridView = null;
    target.calcBar = null;
    target.tvRandom = null;
  }
}
