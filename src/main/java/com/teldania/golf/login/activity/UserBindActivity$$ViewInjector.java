/*
 * Binds and clears the view fields of UserBindActivity for ButterKnife. inject finds each id in
 * source through the finder and casts the view to its field type. reset nulls the same six fields.
 */
package com.teldania.golf.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.widget.ClearEditText;

public class UserBindActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserBindActivity target, Object source) {
    View view;
    // The description string names the field in the error raised when a required view is missing.
    view =  finder.findRequiredView(source, R.id.nhb, "field 'navigationHeaderBar'");
    target.navigationHeaderBar = (NavigationHeaderBar) view;
    view =  finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) view;
    view =  finder.findRequiredView(source, R.id.hao, "field 'hao'");
    target.hao = (TextView) view;
    view =  finder.findRequiredView(source, R.id.area, "field 'area'");
    target.area = (TextView) view;
    // The id regist_mobile is bound to the field forgetMobile.
    view =  finder.findRequiredView(source, R.id.regist_mobile, "field 'forgetMobile'");
    target.forgetMobile = (ClearEditText) view;
    view =  finder.findRequiredView(source, R.id.nexts, "field 'nexts'");
    target.nexts = (Button) view;
  }

  public static void reset(UserBindActivity target) {
    target.navigationHeaderBar = null;
    target.content = null;
    target.hao = null;
    target.area = null;
    target.forgetMobile = null;
    target.nexts = null;
  }
}
