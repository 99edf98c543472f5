/*
 * Looks up a friend by mobile number and either opens that user's detail screen or starts an
 * invitation when the server returns an empty body. The invitation path first checks the local
 * contact database: if a stored contact matches, the invite screen opens; otherwise a dialog
 * offers to send an invite message. The shared contact field carries the number from sendMessage
 * to friendInvite. friendInvite reports the invite to the server only when the MsgListener success
 * callback fires.
 */
package com.teldania.golf.circlefriend.add.controller;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferInvitateActivity;
import com.teldania.golf.listener.MsgListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;
import com.teldania.golf.social.activity.SocialUserDetailActivity;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.sql.SQLException;
import java.util.HashMap;

public class MemberAddController extends BaseController implements MsgListener{

	/**
	 * This one instance is reused for every invitation. sendMessage writes the number here and
	 * friendInvite reads it back later, so the most recently set number is the one reported.
	 */
	private Contact contact = new Contact();
	
	public MemberAddController(BaseActivity activity, DataManager dataManager) {
		super(activity, dataManager);
	}

	public void getFriendProfile(final String mobile) {
		HashMap<String, String> hashMap = mRetrofit.getMap();
		hashMap.put("mobile", mobile);
		
		mRetrofit.setProgress(true);
		mExpertApi.httpGet("friends/profile", token, hashMap, new ActivityCallback(mRetrofit) {

			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// An empty response body is treated as "no registered user with this mobile".
				if (result.equals("")) {
					toInvit(mobile);
				}else{
					toDetail(result);
				}
			}
		});
	}
	
	private void toInvit(String mobile) {
		Bundle bundle = new Bundle();
		ContactDao dao = new ContactDao(activity);
		try {
			// Looks up a local contact by its phoneNumber column. On SQLException the trace is
			// only printed, and neither the invite screen nor the dialog appears.
			Contact contact = dao.queryById("phoneNumber", mobile);
			if (contact!=null) {
				bundle.putParcelable("contact", contact);
				activity.gotoActivity(GolferInvitateActivity.class, bundle, true);
			}else{
				showDialog(mobile);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	private void toDetail(String result) {
		Bundle bundle = new Bundle();
		User user = JSON.parseObject(result, User.class);
		bundle.putParcelable("user", user);
		activity.gotoActivity(SocialUserDetailActivity.class, "search", bundle, true);
	}
	
	private void showDialog(final String mobile) {
		ShowDialog.createQuitDialog(activity, new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String msg) {
				super.setPositiveAction(msg);
				// The message text is the invite string, and the link is the invite-link string
				// followed by the "link" value read from temp data.
				sendMessage(activity.getString(R.string.invit_message), 
						activity.getString(R.string.invit_link)+dataManager.readTempData("link"), mobile);
			}
		}, R.string.golfer_search_error);
	}
	
	private void sendMessage(String content, String link, String mobile) {
		contact.setPhoneNumber(mobile);
		dataManager.sendMessage(activity, content, link, contact, this);
	}
	
	private void friendInvite() {
		HashMap<String, String> hashMap = mRetrofit.getMap();
		hashMap.put("mobile", contact.getPhoneNumber());
		
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("friends/invite", token, hashMap, new ActivityCallback(mRetrofit) {
			
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				dataManager.showToast(R.string.send_r_success);
			}
		});
	}

	/**
	 * Reached through the MsgListener passed to dataManager.sendMessage. Only this path triggers
	 * the server-side invite.
	 */
	@Override
	public void success() {
		friendInvite();
	}

	/**
	 * On failure the server is not notified.
	 */
	@Override
	public void failed() {
		
	}
}
