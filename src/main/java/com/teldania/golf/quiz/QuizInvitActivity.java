/*
 * Lets the user pick members to invite to a quiz and posts the invitation. The quiz comes from the
 * launching intent. The member list starts with a placeholder user whose id is -999, and the grid
 * shows it as the add-member cell. Tapping that cell opens InvitationGroupActivity with the
 * current list under "friends". Picker results arrive through setData, which replaces the list, or
 * through refreshFriendData, which adds one user; both re-sort the list and refresh the adapter.
 * The apply button runs invite(), which posts the chosen member ids to /pk/invite.
 */
package com.teldania.golf.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizGridAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.invitation.InvitationGroupActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.quiz.Quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 竞猜邀请成员
 * 
 */
public class QuizInvitActivity extends HeadActivity implements Const,
		QuizAdapterListener {

	public static final String TAG = "QuizInvitActivity";
	private GridView grid;
	private QuizGridAdapter adapter;

	/**
	 * Backs the grid; it holds the -999 placeholder plus the chosen members until setData swaps in
	 * the list the picker returns.
	 */
	private ArrayList<User> lists;
	private Quiz quiz;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_quiz_invit);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		// getExtras() returns null when the intent has no extras, so the launching screen must
		// pass the quiz under "quiz" or this line throws.
		quiz = (Quiz) getIntent().getExtras().get("quiz");
		lists = new ArrayList<>();
		User user = new User();
		// -999 marks the add-member cell; the grid click handler and invite() both test for this
		// id.
		user.setId(-999);// 邀请用户
		lists.add(user);
	}

	private void initView() {
		grid = (GridView) getActivity().findViewById(R.id.gridview);
		titleBar.setText(R.string.invitation_member);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.apply);
		int width = this.getResources().getDimensionPixelSize(
				R.dimen.height_24);
		adapter = new QuizGridAdapter(getActivity(), dataManager);
		adapter.setParam(lists, getWidth(5, width));
		grid.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invite();
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = lists.get(position);
				// Only the placeholder reacts to taps; tapping a real member does nothing.
				if (user.getId() == -999) {
					execution(null, 0);
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void toPhoto(int position) {

	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
	}

	@Override
	protected void setData(Intent data) {
		super.setData(data);
		// The picker's "friends" list, when present, replaces lists entirely, under the same key
		// execution() sends it with.
		ArrayList<User> friends = (ArrayList<User>) data.getExtras().get("friends");
		if (friends != null) {
			lists = friends;
		}
		// Gets the raw "friends" value, so a missing list skips both the re-sort and the adapter
		// refresh.
		setFriendAdapter(friends);
	}

	private void setFriendAdapter(ArrayList<User> friendLists) {
		if (friendLists != null) {
			// Sorts by id in descending order, so the -999 placeholder ends up after members with
			// higher ids; for example [-999, 5, 12] becomes [12, 5, -999].
			Collections.sort(lists, new Comparator<User>() {
				@Override
				public int compare(User lhs, User rhs) {
					return Integer.valueOf(rhs.getId()).compareTo(
							Integer.valueOf(lhs.getId()));
				}
			});
			adapter.updateAdapter(lists);
		}
	}

	@Override
	protected void refreshFriendData(Intent data) {
		super.refreshFriendData(data);
		User user = (User) data.getExtras().get("user");
		// The new user is appended first, and the sort below then moves it into id order.
		lists.add(user);
		Collections.sort(lists, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				return Integer.valueOf(rhs.getId()).compareTo(
						Integer.valueOf(lhs.getId()));
			}
		});

		adapter.updateAdapter(lists);
	}

	private void invite() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", quiz.getId() + "");
		// A list of size 1 holds only the placeholder, so no invitee is sent and the request
		// carries just the quiz id.
		if (lists != null && lists.size() > 1) {
			// b counts only real members, so the indexes stay contiguous: [12, 5, -999] gives
			// invitations[0].invitee.id=12 and invitations[1].invitee.id=5.
			int b = 0;
			for (int i = 0; i < lists.size(); i++) {
				User user = lists.get(i);
				if (user.getId() != -999) {
					params.put("invitations[" + b + "].invitee.id",
							user.getId() + "");
					b++;
				}
			}
		}
		volly.setProgress(true);
		volly.httpPost("/pk/invite", params, new DefaultListener() {

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String action) {
						super.setPositiveAction(action);
						// The positive action of the success dialog hands result code 24 to
						// toFinishActivityResult.
						dataManager.toFinishActivityResult(getActivity(), 24);
					}
				}, R.string.apply_success);
			}
		});
	}

	@Override
	public void execution(View view, int position) {
		Bundle bundle = new Bundle();
		// Sends the whole current list, placeholder included, under the same "friends" key that
		// setData reads back.
		bundle.putSerializable("friends", lists);
		dataManager.toPageActivityResult(getActivity(),
				InvitationGroupActivity.class.getName(), "", bundle);
	}

}
