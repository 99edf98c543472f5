/*
 * Drives the friend-invitation list: it fetches invitations, shows them in a pull-to-refresh list
 * with an empty-state image and text, and lets the user ignore or accept one. setFriendView must
 * be called first, because loading and the replies use the list view, adapter and empty-state
 * views it stores. ignore and accept read the row by position and post its invite id. On success
 * they look the invitation up again by id before changing its state, so a reload in between
 * updates the matching row or none. Each change raises isRefresh for the caller to read.
 */
package com.teldania.golf.invitation.controller;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.common.model.Notification;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.InvitationFriendAdapter;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.model.Invitation;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.social.notification.SocialNTFProcessor;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class InvitationFriendController extends BaseController implements
		RefreshListView.IXListViewListener {
	private RefreshListView mRefreshListView;
	private InvitationFriendAdapter adapter;
	/**
	 * The invitations currently shown. The list is replaced as a whole on each successful load,
	 * and the positions passed to ignore and accept index into it.
	 */
	private ArrayList<Invitation> lists = new ArrayList<Invitation>();
	private ImageView image;
	private TextView content;
	/**
	 * Set to true once an invitation is ignored or accepted. Nothing here clears it, so callers
	 * read and reset it through isRefresh and setIsRefresh.
	 */
	private boolean isRefresh;

	public InvitationFriendController(BaseActivity activity,
			DataManager dataManager) {
		super(activity, dataManager);
	}

	public void setFriendView(RefreshListView mRefreshListView,
			InvitationFriendAdapter adapter, ImageView image, TextView content) {
		this.mRefreshListView = mRefreshListView;
		this.adapter = adapter;
		this.image = image;
		this.content = content;
		// Pull-up loading is turned off because the whole list comes in one request, which is why
		// onLoadMore is empty.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
	}

	public void getFriendData(boolean isProgress, boolean progress) {
		if (!isProgress) {
			// Only loads not started by the pull gesture reset the header; onRefresh passes true.
			mRefreshListView.resetHeader();
		}
		mRetrofit.setProgress(progress);
		HashMap<String, String> params = mRetrofit.getMap();
		mExpertApi.httpGet("friends/newfriends", token, params,
				new ActivityCallback(mRetrofit) {
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						// The three friend-invitation notification kinds are marked read as soon
						// as a reply arrives, before the body is parsed.
						SocialNTFProcessor.getInstance().markRead(new Notification.Type[]{Notification.Type.FRIEND_INVITATION,
								Notification.Type.FRIEND_INVITATION_ACCEPT, Notification.Type.FRIEND_INVITATION_IGNORE});

						onLoad();
                        // An empty reply leaves the current list and the empty-state view
                        // untouched.
                        if (!StringUtils.isEmpty(result)) {
                            ArrayList<Invitation> list = (ArrayList<Invitation>) JSON
									.parseArray(result,
											Invitation.class);
							if (list.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.no_invitation_tip);
							} else {
								image.setImageDrawable(null);
								content.setText("");
							}
							// ignore and accept index lists by position when sending, so the
							// positions given must match the list as it stands now. The reply
							// finds the invitation again by its id.
							lists = list;
							adapter.updateAdapter(lists);
						}
					}

					@Override
					protected void onError() {
						super.onError();
						onLoad();
					}
				});
	}

	public void ignore(final int position) {
		HashMap<String, String> params = mRetrofit.getMap();
		// lists.get throws for a position outside the list, before any request is sent.
		final String inviteId = String.valueOf(lists.get(position).getId());
		params.put("invite_id", inviteId);
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("friends/invitations/ignore", token, params,
				new ActivityCallback(mRetrofit) {
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						int index = indexOfInvitation(inviteId);
						if (index >= 0) {
							friendIgnore(index);
						}
					}
				});
	}

	/**
	 * Changes only the in-memory entry and the adapter, with no request. accept's counterpart is
	 * private, but this one can also be called directly.
	 */
	public void friendIgnore(int position) {
		isRefresh = true;
		lists.get(position).setSignal("FRIEND_INVITATION_RECEIVE");
		lists.get(position).setState("IGNORED");
		adapter.updateAdapter(lists);
	}

	public void accept(final int position) {
		HashMap<String, String> params = mRetrofit.getMap();
		final String inviteId = String.valueOf(lists.get(position).getId());
		params.put("invite_id", inviteId);
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("friends/invitations/accept", token, params,
				new ActivityCallback(mRetrofit) {
					@Override
					protected void onSuccess(String result) {
						super.onSuccess(result);
						int index = indexOfInvitation(inviteId);
						if (index >= 0) {
							friendAccept(index);
						}
					}
				});
	}

	private void friendAccept(int position) {
		isRefresh = true;
		// The local contact row for the target user is rewritten first, then the user is stored as
		// a friend, and only then does the in-memory entry show ACCEPTED.
		ContactDao contact = new ContactDao(activity);
		// quotes in the id are doubled so the SQL literal stays intact
		contact.executeRaw("update contact set acceptedInvitation = 'true', isMember = 'false' , invited = 'false' , "
				+ "id = 1 "
				+ "where userId = '"
				+ String.valueOf(lists.get(position).getTargetUser().getId()).replace("'", "''") + "' ");
		GetContact getContact = new GetContact(activity, dataManager, null);
		UserDao userDao = new UserDao(activity);
		getContact.insertSingleFriendData(
				lists.get(position).getTargetUser(), userDao);
		lists.get(position).setSignal("FRIEND_INVITATION_RECEIVE");
		lists.get(position).setState("ACCEPTED");
		adapter.updateAdapter(lists);
		showToast(R.string.add_member_success);
	}

	/**
	 * Linear search that compares ids as text. For example, ids [5, 9] and "9" give 1, and a
	 * reloaded list without that id gives -1, so the reply changes nothing.
	 */
	private int indexOfInvitation(String inviteId) {
		for (int i = 0; i < lists.size(); i++) {
			if (String.valueOf(lists.get(i).getId()).equals(inviteId)) {
				return i;
			}
		}
		return -1;
	}

	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		getFriendData(true, false);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Returns the live list, not a copy, and the reference changes after every load.
	 */
	public ArrayList<Invitation> getLists() {
		return lists;
	}

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
