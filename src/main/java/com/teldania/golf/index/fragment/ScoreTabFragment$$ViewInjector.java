/*
 * Binds ScoreTabFragment's header bar, tab indicator and count label from its layout through
 * ButterKnife's finder; reset nulls those three fields again. Every lookup is required, so a
 * missing id fails at inject time.
 */
package com.teldania.golf.index.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.widget.tabhost.TabIndicator;

public class ScoreTabFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, ScoreTabFragment target, Object source) {
        target.navigationHeaderBar = (NavigationHeaderBar)finder.findRequiredView(source, R.id.nhb, "field 'navigationHeaderBar'");
        target.idIndicator = (TabIndicator)finder.findRequiredView(source, R.id.id_indicator, "field 'idIndicator'");
        target.dash = (TextView)finder.findRequiredView(source, R.id.textview_tippoint, "field 'dash'");
      }

  public static void reset(ScoreTabFragment target) {
        target.navigationHeaderBar = null;
        target.idIndicator = null;
        target.dash = null;
      }
}
