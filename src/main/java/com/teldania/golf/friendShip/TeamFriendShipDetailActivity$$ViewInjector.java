/*
 * Binds every view field of TeamFriendShipDetailActivity to the view found under its layout id,
 * and clears those fields again. inject looks up each id through the ButterKnife Finder with
 * findRequiredView and casts the result to the field's declared widget type; reset sets the same
 * 22 fields to null. The activity calls ButterKnife.inject(this) right after setContentView, so
 * all the ids below must exist in activity_friend_ship_detail.
 */
package com.teldania.golf.friendShip;

import android.view.View;

import butterknife.ButterKnife;

import com.teldania.golf.R;

public class TeamFriendShipDetailActivity$$ViewInjector {
  /**
   * Each lookup reuses the single local view, and the string argument names the field so that a
   * missing id can be traced to it. A view of another widget type under one of these ids makes its
   * cast throw ClassCastException, and no fields after it are assigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.teldania.golf.friendShip.TeamFriendShipDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvDesc, "field 'tvDesc'");
    target.tvDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.myTeam, "field 'myTeam'");
    // myTeam and otherTeam share the custom FriendShipLayout type; the activity later fills them
    // with league team 0 and team 1.
    target.myTeam = (com.teldania.golf.layout.FriendShipLayout) view;
    view = finder.findRequiredView(source, R.id.otherTeam, "field 'otherTeam'");
    target.otherTeam = (com.teldania.golf.layout.FriendShipLayout) view;
    view = finder.findRequiredView(source, R.id.ballChat, "field 'ballChat'");
    target.ballChat = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.friendRegist, "field 'friendRegist'");
    target.friendRegist = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.friendShare, "field 'friendShare'");
    target.friendShare = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.tvRuleType, "field 'tvRuleType'");
    target.tvRuleType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.teamTotal, "field 'teamTotal'");
    target.teamTotal = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.teamNetScore, "field 'teamNetScore'");
    target.teamNetScore = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.memberTotal, "field 'memberTotal'");
    target.memberTotal = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.memberNetScore, "field 'memberNetScore'");
    target.memberNetScore = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvEndSingupTime, "field 'tvEndSingupTime'");
    target.tvEndSingupTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime'");
    target.tvEndTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'");
    // ivHead is the only Fresco SimpleDraweeView; ImageUrl loads the party's first picture or a
    // placeholder into it.
    target.ivHead = (com.facebook.drawee.view.SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.leagueScore, "field 'leagueScore'");
    target.leagueScore = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.leaguePrize, "field 'leaguePrize'");
    target.leaguePrize = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.leagueGroup, "field 'leagueGroup'");
    target.leagueGroup = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.leaguePhoto, "field 'leaguePhoto'");
    target.leaguePhoto = (android.widget.TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigns, in the same order, so the activity holds no
   * references to views once it is reset; a field added to inject must be added here too.
   */
  public static void reset(com.teldania.golf.friendShip.TeamFriendShipDetailActivity target) {
    target.tvTitle = null;
    target.tvTime = null;
    target.tvName = null;
    target.tvAddress = null;
    target.tvDesc = null;
    target.myTeam = null;
    target.otherTeam = null;
    target.ballChat = null;
    target.friendRegist = null;
    target.friendShare = null;
    target.tvRuleType = null;
    target.teamTotal = null;
    target.teamNetScore = null;
    target.memberTotal = null;
    target.memberNetScore = null;
    target.tvEndSingupTime = null;
    target.tvEndTime = null;
    target.ivHead = null;
    target.leagueScore = null;
    target.leaguePrize = null;
    target.leagueGroup = null;
    target.leaguePhoto = null;
  }
}
