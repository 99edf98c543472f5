package com.teldania.golf.index;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.model.User;

/**
 * Golf friends tab with two sub-tabs, the friend list (GolferActivity) and the chats
 * (ChatAllHistoryFragment), one at a time in chat_list_layout through the child fragment manager.
 * The chats are matched against the friends the friend list loaded.
 */
public class ChatListActivity extends HeadFragment {
	public static final String TAG = "ChatListActivity";
	private TextView golferTab;
	private TextView chatTab;
	private TextView chatDash;
	private TextView memberDash;
	private GolferActivity golfer;
	private ChatAllHistoryFragment chat;
	private HeadFragment fragment;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.chat_list, container, false);
		golferTab = (TextView) rootView.findViewById(R.id.golfer_tab);
		chatTab = (TextView) rootView.findViewById(R.id.chat_tab);
		chatDash = (TextView) rootView.findViewById(R.id.chat_dash);
		memberDash = (TextView) rootView.findViewById(R.id.membetr_dash);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		initBar();
		if (golfer == null) {
			golfer = GolferActivity.newInstance();
			chat = new ChatAllHistoryFragment();
		}
		golferTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toGolfer();
			}
		});
		chatTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toChat();
			}
		});
		// A new friend invitation is shown on the friend list.
		if (dataManager.readTempData("isInvit").equals("true")) {
			memberDash.setVisibility(View.VISIBLE);
		}
		if (fragment == chat) {
			toChat();
		} else {
			toGolfer();
		}
	}

	private void toGolfer() {
		golferTab.setSelected(true);
		chatTab.setSelected(false);
		fragment = golfer;
		toPage(R.id.chat_list_layout, golfer, null, getChildFragmentManager());
	}

	/**
	 * The chats are built against the friends the friend list holds at this moment.
	 */
	private void toChat() {
		golferTab.setSelected(false);
		chatTab.setSelected(true);
		fragment = chat;
		chat.setLists(golfer.getUsers());
		toPage(R.id.chat_list_layout, chat, null, getChildFragmentManager());
	}

	/**
	 * A chat message arrived: rebuilds the chats and their unread count.
	 */
	public void chatRefresh() {
		if (chat != null) {
			chat.refresh(golfer.getUsers(), chatDash);
		}
	}

	/**
	 * A friend invitation or a contact who joined arrived.
	 */
	public void golfRefresh() {
		if (golfer != null) {
			memberDash.setVisibility(View.VISIBLE);
			golfer.refresh();
		}
	}

	/** A friend request was accepted: the user joins the friend list. */
	public void getGolf(User user) {
		if (golfer != null) {
			golfer.getGolf(user);
		}
	}

	/** The user is no longer a friend. */
	public void removeGolf(User user) {
		if (golfer != null) {
			golfer.removeGolf(user);
		}
	}

	/**
	 * Both sub-tabs start their screens from this fragment; the result goes on to the one shown.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
