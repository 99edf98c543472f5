/*
 * Binds the activity's xListView field to the layout view with that id on inject, failing when the
 * view is absent, and clears the field on reset.
 */
package com.teldania.golf.score;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.teldania.golf.R;

public class MyScoreCardNewActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, MyScoreCardNewActivity target, Object source)
  {
    View view = finder.findRequiredView(source, R.id.xListView, "field 'xListView'");
    target.xListView = ((ListView)view);
  }
  
  public static void reset(MyScoreCardNewActivity target)
  {
    target.xListView = null;
  }
}
