/*
 * Sends a friend invitation with a custom message to the given user's mobile number through the
 * same friends/invite endpoint used for contact invitations. On success a dialog confirms the
 * invite, and its positive action calls activity.cometoActivity().
 */
package com.teldania.golf.golfer.controller;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.HashMap;

public class GolferValidateController extends BaseController {
    public GolferValidateController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
    }

    /**
     * user only supplies the mobile number; nothing about it is stored or changed here, and the
     * controller keeps no state between calls.
     */
    public void friendsInvite(String message, User user) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("mobile", user.getMobile());
        params.put("message", message);
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("friends/invite", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                dataManager.showToast(activity, new ShowDialogListener() {
                    @Override
                    public void setPositiveAction(String string) {
                        super.setPositiveAction(string);
                        activity.cometoActivity();
                    }
                }, R.string.invit_success);
            }
        });
    }
}
