/*
 * Binds the three view fields of SocialUserDetailActivity. inject looks up each required view by
 * id in the source and casts it to the type of its field. reset sets the same three fields back to
 * null, so the views can be released.
 */
package com.teldania.golf.social.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.golf.R;

public class SocialUserDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.social.activity.SocialUserDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.golf_invit, "field 'golfInvit'");
    target.golfInvit = (TextView) view;
    view = finder.findRequiredView(source, R.id.b_layout, "field 'bLayout'");
    target.bLayout = (RelativeLayout) view;
  }

  public static void reset(com.teldania.golf.social.activity.SocialUserDetailActivity target) {
    target.listView = null;
    target.golfInvit = null;
    target.bLayout = null;
  }
}
