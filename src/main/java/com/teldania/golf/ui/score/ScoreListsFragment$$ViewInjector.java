/*
 * Binds the fragment's xListView field to the view with id xListView found in the given source
 * through ButterKnife's Finder, and reset sets that field back to null.
 */
package com.teldania.golf.ui.score;

import android.view.View;

import butterknife.ButterKnife;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;

public class ScoreListsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.ui.score.ScoreListsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = (RefreshListView) view;
  }

  public static void reset(com.teldania.golf.ui.score.ScoreListsFragment target) {
    target.xListView = null;
  }
}
