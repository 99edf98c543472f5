/*
 * Binds ForgetActivity's eight view fields to views looked up by id in a source, and clears them
 * again. inject has to run after the layout is set, which is why ForgetActivity calls it right
 * after setContentView.
 */
package com.teldania.golf.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.teldania.golf.R;
import com.teldania.golf.widget.ClearEditText;

public class ForgetActivity$$ViewInjector {
  /**
   * Every lookup is required, and the quoted text names the field in the error raised when an id
   * is absent; the mobile field is bound to the regist_mobile id.
   */
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.login.activity.ForgetActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.regist_mobile, "field 'forgetMobile'");
    target.forgetMobile = (ClearEditText) view;
    view = finder.findRequiredView(source, R.id.forget_code, "field 'forgetCode'");
    target.forgetCode = (ClearEditText) view;
    view = finder.findRequiredView(source, R.id.forget_get_code, "field 'forgetGetCode'");
    target.forgetGetCode = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.area, "field 'area'");
    target.area = (TextView) view;
    view = finder.findRequiredView(source, R.id.hao, "field 'hao'");
    target.hao = (TextView) view;
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = (TextView) view;
    view = finder.findRequiredView(source, R.id.forget, "field 'forget'");
    target.forget = (Button) view;
  }
  /**
   * Sets every bound field back to null so the views can be released.
   */
  public static void reset(com.teldania.golf.login.activity.ForgetActivity target) {
    target.forgetMobile = null;
    target.forgetCode = null;
    target.forgetGetCode = null;
    target.content = null;
    target.area = null;
    target.hao = null;
    target.tips = null;
    target.forget = null;
  }
}
