/*
 * Sends a friend invitation to a contact's phone number and, on success, shows a confirmation
 * toast and calls cometoActivity with the action string given earlier. setContact must run before
 * getFriendInvite, which reads the contact when building the request and the action inside its
 * callback.
 */
package com.teldania.golf.golfer.controller;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Contact;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.HashMap;

public class GolferInvitateController extends BaseController {

    private Contact contact;
    private String action;
    public GolferInvitateController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
    }

    public void setContact(Contact contact,String action) {
        this.contact = contact;
        this.action=action;
    }

	public void getFriendInvite() {
		HashMap<String, String> params = mRetrofit.getMap();
		params.put("mobile", contact.getPhoneNumber());
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("friends/invite", token, params,
				new ActivityCallback(mRetrofit) {

					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						dataManager.showToast(R.string.send_r_success);
						activity.cometoActivity(action);
					}
				});
	}
}
