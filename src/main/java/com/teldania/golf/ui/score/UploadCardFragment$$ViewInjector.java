/*
 * Binds UploadCardFragment's listView field to the view with id xListView in the source through
 * ButterKnife's Finder, which throws if no such view exists; reset sets the field back to null.
 */
package com.teldania.golf.ui.score;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldania.golf.R;

public class UploadCardFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.ui.score.UploadCardFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.xListView, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(com.teldania.golf.ui.score.UploadCardFragment target) {
    target.listView = null;
  }
}
