/*
 * Looks up the view with id xListView in the given source and stores it on the activity as its
 * RefreshListView, failing when the view is missing; reset drops that reference again.
 */
package com.teldania.golf.friendShip;

import android.view.View;

import butterknife.ButterKnife;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;

public class TeamFriendShipMatchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.friendShip.TeamFriendShipMatchActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = (RefreshListView) view;
  }

  public static void reset(com.teldania.golf.friendShip.TeamFriendShipMatchActivity target) {
    target.xListView = null;
  }
}
