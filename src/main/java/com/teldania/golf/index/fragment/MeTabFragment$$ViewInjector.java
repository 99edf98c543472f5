/*
 * Copies ButterKnife view lookups into MeTabFragment's fields and clears them again. inject
 * resolves each layout id against the given source through the finder and casts the found view to
 * the field's type. reset sets the same fourteen fields back to null. The fragment calls
 * ButterKnife.inject right after inflating its layout, and that call is what routes control here.
 */
package com.teldania.golf.index.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cybenia.teldania.widget.MenuList;
import com.teldania.golf.R;

public class MeTabFragment$$ViewInjector
{
  /**
   * Every field uses findRequiredView, so a layout that lacks any of these ids fails here instead
   * of leaving a null field. The quoted field name is the text reported in that failure.
   */
  public static void inject(ButterKnife.Finder finder, MeTabFragment target, Object source) {
        target.menuList = (MenuList)finder.findRequiredView(source, R.id.menulist, "field 'menuList'");
        target.imageViewAvatar = (SimpleDraweeView)finder.findRequiredView(source, R.id.imageview_1, "field 'imageViewAvatar'");
        target.imageViewGender = (ImageView)finder.findRequiredView(source, R.id.imageview_2, "field 'imageViewGender'");
        target.imageViewVip = (ImageView)finder.findRequiredView(source, R.id.imageview_3, "field 'imageViewVip'");
        target.textViewUsername = (TextView)finder.findRequiredView(source, R.id.textview_1, "field 'textViewUsername'");
        target.textViewPersonality = (TextView)finder.findRequiredView(source, R.id.textview_2, "field 'textViewPersonality'");
        target.textViewInvitedCode = (TextView)finder.findRequiredView(source, R.id.textview_3, "field 'textViewInvitedCode'");
        target.textViewWallet = (TextView)finder.findRequiredView(source, R.id.textview_4, "field 'textViewWallet'");
        target.textViewOrder = (TextView)finder.findRequiredView(source, R.id.textview_5, "field 'textViewOrder'");
        target.textViewCoupon = (TextView)finder.findRequiredView(source, R.id.textview_6, "field 'textViewCoupon'");
        target.linearLayoutWallet = (LinearLayout)finder.findRequiredView(source, R.id.linearlayout_1, "field 'linearLayoutWallet'");
        target.linearLayoutCoupon = (LinearLayout)finder.findRequiredView(source, R.id.linearlayout_2, "field 'linearLayoutCoupon'");
        target.linearLayoutHead = (LinearLayout)finder.findRequiredView(source, R.id.linearlayout_3, "field 'linearLayoutHead'");
        target.relativeLayoutOrder = (RelativeLayout)finder.findRequiredView(source, R.id.relativelayout_2, "field 'relativeLayoutOrder'");
      }

  /**
   * Nulls exactly the fields that inject sets, so the fragment drops its references to the old
   * view hierarchy. Any of these fields read after this call is null.
   */
  public static void reset(MeTabFragment target) {
        target.menuList = null;
        target.imageViewAvatar = null;
        target.imageViewGender = null;
        target.imageViewVip = null;
        target.textViewUsername = null;
        target.textViewPersonality = null;
        target.textViewInvitedCode = null;
        target.textViewWallet = null;
        target.textViewOrder = null;
        target.textViewCoupon = null;
        target.linearLayoutWallet = null;
        target.linearLayoutCoupon = null;
        target.linearLayoutHead = null;
        target.relativeLayoutOrder = null;
      }
}
