/*
 * Binds the two tab labels of TeamFriendShipUserListsActivity: inject finds text1 and text2 in the
 * source as required views and stores them, and reset nulls both fields.
 */
package com.teldania.golf.friendShip;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.golf.R;

public class TeamFriendShipUserListsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeamFriendShipUserListsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text1, "field 'text1'");
    target.text1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.text2, "field 'text2'");
    target.text2 = (android.widget.TextView) view;
  }

  public static void reset(TeamFriendShipUserListsActivity target) {
    target.text1 = null;
    target.text2 = null;
  }
}
