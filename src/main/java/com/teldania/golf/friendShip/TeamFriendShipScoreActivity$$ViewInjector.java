/*
 * Looks up the tab indicator (id_indicator) and the pager (viewPager) in the given source and
 * stores them on TeamFriendShipScoreActivity, failing when either view is missing. reset clears
 * both references, so the activity holds neither view afterwards.
 */
package com.teldania.golf.friendShip;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.teldania.golf.R;
import com.teldania.golf.widget.tabhost.ViewPagerIndicator;

public class TeamFriendShipScoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.friendShip.TeamFriendShipScoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.id_indicator, "field 'idIndicator'");
    target.idIndicator = (ViewPagerIndicator) view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
  }

  public static void reset(com.teldania.golf.friendShip.TeamFriendShipScoreActivity target) {
    target.idIndicator = null;
    target.viewPager = null;
  }
}
