/*
 * Manages the settings for one friend: four visibility toggles, a remark name, removal and
 * blocking, each sent to the server with the friend's id. setPermissionsData must run first,
 * because it stores the user that every request reads and builds the toggle list. Positions 0 to 3
 * in that list, in the param array and in setBlockData refer to the same four User fields in the
 * same order, so reordering one place alone would pair a row with the wrong field. Local state
 * changes only inside success callbacks.
 */
package com.teldania.golf.golfer.controller;

import com.cybenia.teldania.common.model.Notification;
import com.teldania.golf.R;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Permissions;
import com.teldania.golf.social.notification.SocialNTFProcessor;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class GolferPermissionsController extends BaseController {
    private User user;
    private ArrayList<Permissions> lists = new ArrayList<Permissions>();
    /**
     * Titles for the four toggle rows, matched by index to the fields not-see-achievement,
     * cant-see-my-achievement, not-see-feeds and cant-see-my-feeds.
     */
    private Integer[] param = new Integer[]{
            R.string.perm_2,
            R.string.perm_3,
            R.string.perm_5,
            R.string.perm_6};

    public GolferPermissionsController(BaseActivity activity, DataManager dataManager) {
        super(activity, dataManager);
    }

    public void setPermissionsData(User user) {
        this.user = user;
        // Appends one entry per title on each call; a null field defaults to "false", so if only
        // getThisGuyCantSeeMyFeeds returns "true" the rows read false, false, false, true.
        for (int i = 0; i < param.length; i++) {
            String isSelect = "false";
            if (i == 0 && user.getNotSeeAchievementOfThisGuy() != null) {
                isSelect = user.getNotSeeAchievementOfThisGuy();
            } else if (i == 1 && user.getThisGuyCantSeeMyAchievement() != null) {
                isSelect = user.getThisGuyCantSeeMyAchievement();
            } else if (i == 2 && user.getNotSeeFeedsOfThisGuy() != null) {
                isSelect = user.getNotSeeFeedsOfThisGuy();
            } else if (i == 3 && user.getThisGuyCantSeeMyFeeds() != null) {
                isSelect = user.getThisGuyCantSeeMyFeeds();
            }
            lists.add(addPermissions(param[i], isSelect));
        }
    }

    private Permissions addPermissions(int resId, String isSelect) {
        Permissions perm = new Permissions();
        perm.setTitle(activity.getString(resId));
        perm.setIsSelect(isSelect);
        return perm;
    }

    /**
     * Saves content as the friend's remark name; on success a dialog confirms it, and its positive
     * button calls activity.cometoActivity().
     */
    public void editRemark(String content) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("id", String.valueOf(user.getId()));
        params.put("name", content);
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("friends/remark", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                dataManager.showToast(activity, new ShowDialogListener() {
                    @Override
                    public void setPositiveAction(String string) {
                        super.setPositiveAction(string);
                        activity.cometoActivity();
                    }
                }, R.string.update_success);
            }
        });
    }

    public void friendRemove() {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("id", String.valueOf(user.getId()));
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("friends/remove", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                // Removal notifications are marked read before the confirmation dialog appears.
                SocialNTFProcessor.getInstance().markRead(new Notification.Type[]{Notification.Type.FRIEND_REMOVE});
                deleteFriend();
            }
        });
    }

    /**
     * The local contact row is rewritten only when the user presses the dialog's positive button,
     * after which cometoActivity(24) runs.
     */
    private void deleteFriend() {
        showDialogToast(R.string.delete_success, new ShowDialogListener() {
            @Override
            public void setPositiveAction(String string) {
                super.setPositiveAction(string);
                ContactDao contact = new ContactDao(activity);
                // escape quotes so the id can't break out of the SQL string literal
                contact.executeRaw("update contact set acceptedInvitation = 'false', isMember = 'true' , invited = 'false' , id = 2 where userId = '" + String.valueOf(user.getId()).replace("'", "''") + "' ");
                activity.cometoActivity(24);
            }
        });
    }

    /**
     * position and check are not sent; they are kept for setBlockData, so the local User field
     * changes only after the server accepts the change.
     */
    public void blockSetting(String state, String type, String enable, final int position, final String check) {
        HashMap<String, String> params = mRetrofit.getMap();
        params.put("blockUser.id", String.valueOf(user.getId()));
        params.put("direction", state);
        params.put("blockType", type);
        params.put("enable", enable);
        mRetrofit.setProgress(true);
        mExpertApi.httpPost("users/blocksetting", token, params, new ActivityCallback(mRetrofit) {
            @Override
            protected void onSuccess(String result) {
                super.onSuccess(result);
                setBlockData(position, check);
            }
        });
    }

    private void setBlockData(int position, String check) {
        // A position outside 0 to 3 changes no field, yet the success toast still shows.
        switch (position) {
            case 0:
                user.setNotSeeAchievementOfThisGuy(check);
                break;
            case 1:
                user.setThisGuyCantSeeMyAchievement(check);
                break;
            case 2:
                user.setNotSeeFeedsOfThisGuy(check);
                break;
            case 3:
                user.setThisGuyCantSeeMyFeeds(check);
                break;
        }
        dataManager.showToast(R.string.save_success);
    }

    public User getUser() {
        return user;
    }

    public ArrayList<Permissions> getLists() {
        return lists;
    }
}
