/*
 * Binds the views of a HomeTabFragment layout to the fragment's fields and clears them again.
 * inject looks up each id in the given source through the ButterKnife finder and casts the view to
 * the field's widget type. reset sets the same sixteen fields back to null. The fragment calls
 * inject right after inflating its layout and reset when its view is destroyed, so the fields are
 * non-null only between those two calls.
 */
package com.teldania.golf.index.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybenia.teldania.common.widget.VipFloater;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.NestedListView;
import com.teldania.golf.R;
import com.teldania.golf.widget.ArcProgress;

public class HomeTabFragment$$ViewInjector {
  /**
   * Every lookup is required, and the string passed with each id names the field so a missing view
   * can be reported by name. Each cast assumes the layout declares the matching widget class for
   * that id; any other class throws a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final HomeTabFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nhb, "field 'navigationHeaderBar'");
    target.navigationHeaderBar = (NavigationHeaderBar) view;
    view = finder.findRequiredView(source, R.id.vipfolater, "field 'vipFloater'");
    target.vipFloater = (VipFloater) view;
    view = finder.findRequiredView(source, R.id.viewpager_adv, "field 'advViewPager'");
    target.advViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.framelayout_adv, "field 'advFrameLayout'");
    target.advFrameLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.linearlayout_adv, "field 'advLinearLayout'");
    target.advLinearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.textview_adv, "field 'advTextView'");
    target.advTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_1, "field 'achievementTextView1'");
    target.achievementTextView1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_2, "field 'achievementTextView2'");
    target.achievementTextView2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_3, "field 'achievementTextView3'");
    target.achievementTextView3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_4, "field 'achievementTextView4'");
    target.achievementTextView4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_5, "field 'achievementTextView5'");
    target.achievementTextView5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_6, "field 'achievementTextView6'");
    target.achievementTextView6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_7, "field 'achievementTextView7'");
    target.achievementTextView7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textview_8, "field 'achievementTextView8'");
    target.achievementTextView8 = (TextView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'achievementArcProgress'");
    target.achievementArcProgress = (ArcProgress) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (NestedListView) view;
  }

  /**
   * Drops every view reference that inject stored. The fragment's network callback treats a null
   * achievementTextView1 as the sign that the view is gone, so a late response is ignored once
   * this has run.
   */
  public static void reset(HomeTabFragment target) {
    target.navigationHeaderBar = null;
    target.vipFloater = null;
    target.advViewPager = null;
    target.advFrameLayout = null;
    target.advLinearLayout = null;
    target.advTextView = null;
    target.achievementTextView1 = null;
    target.achievementTextView2 = null;
    target.achievementTextView3 = null;
    target.achievementTextView4 = null;
    target.achievementTextView5 = null;
    target.achievementTextView6 = null;
    target.achievementTextView7 = null;
    target.achievementTextView8 = null;
    target.achievementArcProgress = null;
    target.listView = null;
  }
}
