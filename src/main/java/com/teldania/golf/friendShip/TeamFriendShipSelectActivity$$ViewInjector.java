/*
 * Binds the four views of TeamFriendShipSelectActivity by id: inject finds each one in the source
 * and casts it into the matching activity field, and reset sets those same fields back to null.
 */
package com.teldania.golf.friendShip;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.golf.R;

public class TeamFriendShipSelectActivity$$ViewInjector {
  /**
   * Every field goes through findRequiredView, so a layout that lacks any of these ids makes
   * injection fail instead of leaving a field null; the quoted text names that field in the
   * failure message.
   */
  public static void inject(ButterKnife.Finder finder, final TeamFriendShipSelectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = (com.cybenia.teldania.widget.xlistview.RefreshListView) view;
    view = finder.findRequiredView(source, R.id.complete, "field 'complete'");
    target.complete = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (android.widget.TextView) view;
  }

  /**
   * Must list the same fields as inject, so a view added to one method needs adding to the other.
   */
  public static void reset(TeamFriendShipSelectActivity target) {
    target.xListView = null;
    target.complete = null;
    target.image = null;
    target.content = null;
  }
}
