/*
 * Binds the four annotated views of TeamEventScoreActivity. inject looks up each view by resource
 * id in the given source and casts it into the matching field. ButterKnife's findRequiredView
 * throws if a view is absent, so the layout must contain all four ids. reset nulls the same four
 * fields.
 */
package com.teldania.golf.team.score;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.golf.R;
import com.teldania.golf.widget.tabhost.ViewPagerIndicator;

public class TeamEventScoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.team.score.TeamEventScoreActivity target, Object source) {
    View view;
    // The quoted string names the target field, so that the finder's error message for a missing
    // view says which field failed.
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tvContent, "field 'tvContent'");
    target.tvContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.id_indicator, "field 'idIndicator'");
    target.idIndicator = (ViewPagerIndicator) view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  public static void reset(com.teldania.golf.team.score.TeamEventScoreActivity target) {
    target.tvTitle = null;
    target.tvContent = null;
    target.idIndicator = null;
    target.viewPager = null;
  }
}
