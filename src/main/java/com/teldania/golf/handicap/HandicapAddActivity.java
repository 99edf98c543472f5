/*
 * A six-row form for creating a handicap pairing between the current user and an opponent, which
 * posts the result to the server. Rows are Handicap objects in `lists`, and HandicapAddAdapter
 * renders them. The adapter calls back through execution(int, View) for row taps and through
 * execution(String) for the opponent row. Those callbacks open pickers or dialogs, and their
 * results come back through setData, refreshFriendData and updateResultData, which fill in row
 * content. The chosen opponent is kept in `list` and the chosen course in `near`. When the intent
 * action is "detail", the opponent is taken from the passed handicap and cannot be changed.
 * httpPost checks each required row in order and submits only when all are filled.
 */
package com.teldania.golf.handicap;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.handicap.HandicapAddAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.NearGolfActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationSingleMemberActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamInputListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.User;
import com.teldania.golf.model.handicap.Handicap;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HandicapAddActivity extends HeadActivity implements Const,
		ExecutionListener, TeamInputListener {

	public static final String TAG = "HandicapAddActivity";

	private NoScrollListView mListView;
	private HandicapAddAdapter adapter;
	/**
	 * Form rows in fixed order: 0 course, 1 date, 2 opponent, 3 the type-2 row, 4 holes, 5 poles;
	 * code elsewhere indexes them by these positions.
	 */
	private ArrayList<Handicap> lists;
	/**
	 * The selected opponent; httpPost sends only the first entry's id.
	 */
	private ArrayList<User> list;
	private String action;
	/**
	 * Course returned by NearGolfActivity; its id becomes golfCourse.id in httpPost.
	 */
	private Near near;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handicap_add);
		initBar();
		// initData must run before initView because the adapter is built from `lists`.
		initData();
		initView();
	}

	private void initData() {
		action = getIntent().getAction();
		lists = new ArrayList<Handicap>();
		list = new ArrayList<User>();
		// Type-0 rows keep their text only as tips and start with null content, which is how
		// httpPost tells an unfilled row.
		lists.add(addHandicap(R.string.handicap_title_1,
				R.string.handicap_name_input, 0));
		lists.add(addHandicap(R.string.handicap_title_2,
				R.string.handicap_date_select, 0));
		lists.add(addHandicap(R.string.handicap_title_3,
				R.string.team_pay_price_input, 1));
		lists.add(addHandicap(R.string.handicap_title_6,
				R.string.handicap_dong_select, 2));
		lists.add(addHandicap(R.string.handicap_title_4,
				R.string.handicap_dong_select, 0));
		lists.add(addHandicap(R.string.handicap_title_5,
				R.string.handicap_gan_select, 0));
		// In detail mode the opponent is whichever side of the passed handicap is not the
		// logged-in user: if the stored id matches the relevance user, the opponent is
		// handicap.getUser(), otherwise the relevance user.
		if (action != null && action.equals("detail")) {
			Handicap handicap = (Handicap) getIntent().getExtras().get(
					"handicap");
			String userId = dataManager.readTempData("id");
			User user;
			if (userId.equals(handicap.getRelevanceUser().getId() + "")) {
				user = handicap.getUser();
			} else {
				user = handicap.getRelevanceUser();
			}
			list.add(user);
			String url = user.getMainPicture().getUrl_280_280();
			String name = user.getRemarkName();
			lists.get(2).setImageUrl(url);
			lists.get(2).setName(name);
		}
	}

	private void initView() {
		mListView = (NoScrollListView) findViewById(R.id.listview);
		adapter = new HandicapAddAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this, this);
		if (action != null && action.equals("detail")) {
			// "URL" tells the adapter that row 2's image is a remote picture URL, as set in
			// initData.
			adapter.setType("URL");
		}
		mListView.setAdapter(adapter);
		titleBar.setText(R.string.handicap_add);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.complete);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httpPost();
			}
		});
	}

	private Handicap addHandicap(int title, int content, int type) {
		Handicap handicap = new Handicap();
		handicap.setTitle(getString(title));
		if (type == 0) {
			handicap.setTips(getString(content));
		} else {
			handicap.setContent(getString(content));
		}
		handicap.setType(type);
		return handicap;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void execution(int position, View view) {
		switchTab(position, view);
	}

	/**
	 * Only positions 0, 1, 4 and 5 open something; the opponent row reports through
	 * execution(String) instead.
	 */
	private void switchTab(int position, View view) {
		switch (position) {
		case 0:
			// The picked course comes back through updateResultData.
			dataManager.toPageActivityResult(getActivity(),
					NearGolfActivity.class.getName(), "score");
			break;
		case 1:
			final TextView textView = (TextView) view;
			// The dialog writes the chosen value into the tapped TextView, and the positive action
			// then copies that text into row 1.
			ShowDialog.createQuizDateDialog(getActivity(), null, textView,
					new ShowDialogListener() {
						@Override
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							lists.get(1).setContent(textView.getText().toString());
							adapter.updateAdapter(lists);
						}
					}, false);
			break;
		case 4:
			ShowDialog.createHandHoleDialog(getActivity(),
					getString(R.string.handicap_dong_select),
					new ShowDialogListener() {
						@Override
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							// A value without "-" gets a leading "+", so "3" is stored as "+3" and
							// "-2" stays as it is; httpPost strips the "+" again.
							if (name.indexOf("-") != -1) {
								lists.get(4).setContent(name);
							} else {
								lists.get(4).setContent("+" + name);
							}
							adapter.updateAdapter(lists);
						}
					});
			break;
		case 5:
			ShowDialog.createHandGanDialog(getActivity(),
					getString(R.string.handicap_gan_select),
					new ShowDialogListener() {
						@Override
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							if (name.indexOf("-") != -1) {
								lists.get(5).setContent(name);
							} else {
								lists.get(5).setContent("+" + name);
							}
							adapter.updateAdapter(lists);
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the single-member picker with an empty friends list; the choice comes back through
	 * setData.
	 */
	private void showDialog() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("friends", new ArrayList<User>());
		dataManager.toPageActivityResult(getActivity(),
				InvitationSingleMemberActivity.class.getName(), "group", bundle);
	}

	@Override
	public void execution(String value) {
		// In detail mode the opponent is fixed, so tapping the opponent row does nothing.
		if (action == null || !action.equals("detail")) {
			showDialog();
		}
	}

	@Override
	protected void setData(Intent data) {
		super.setData(data);
		// Replaces the opponent list with the picker's result; only the first user is shown in row
		// 2.
		list = (ArrayList<User>) data.getExtras().get("friends");
		if (list != null && list.size() > 0) {
			lists.get(2).setImageUrl(list.get(0).getMainPicture().getUrl_280_280());
			lists.get(2).setName(list.get(0).getRemarkName());
			adapter.setType("URL");
			adapter.updateAdapter(lists);
		}
	}

	@Override
	protected void refreshFriendData(Intent data) {
		super.refreshFriendData(data);
		User user = (User) data.getExtras().get("user");
		if (user != null) {
			// A single user from this path replaces any earlier choice, and the adapter switches
			// to "LOCAL" because this user's image comes from getImageUrl rather than a
			// main-picture URL.
			list.clear();
			list.add(user);
			lists.get(2).setImageUrl(user.getImageUrl());
			lists.get(2).setName(user.getUsername());
			adapter.setType("LOCAL");
			adapter.updateAdapter(lists);
		}
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		if (data != null) {
			near = (Near) data.getExtras().getSerializable("near");
			// Row 0's content becomes non-null here, which is the first check in httpPost.
			lists.get(0).setContent(near.getCourseName());
			adapter.updateAdapter(lists);
		}
	}

	private void httpPost() {
		// Checks run in form order and only the first missing field is reported as a toast.
		if (lists.get(0).getContent() == null) {
			dataManager.showToast(R.string.handicap_name_input);
		} else if (lists.get(1).getContent() == null) {
			dataManager.showToast(R.string.handicap_date_select);
		} else if (list == null || list.size() == 0) {
			dataManager.showToast(R.string.please_invit_member);
		} else if (lists.get(4).getContent() == null) {
			dataManager.showToast(R.string.handicap_dong_select);
		} else if (lists.get(5).getContent() == null) {
			dataManager.showToast(R.string.handicap_gan_select);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("handicap.relevanceUser.id", list.get(0).getId() + "");
			// Only the text before the first space is sent, e.g. "a b" becomes "a".
			params.put("roundDate", lists.get(1).getContent().split(" ")[0]);
			params.put("golfCourse.id", near.getId() + "");
			// "\\+" is escaped because replaceAll takes a regex; "+3" is sent as "3" and "-2" is
			// left unchanged.
			params.put("poles", lists.get(5).getContent().replaceAll("\\+", ""));
			params.put("holes", lists.get(4).getContent().replaceAll("\\+", ""));
			volly.setProgress(true);
			volly.httpPost("/handicap/createHandicap", params,
					new DefaultListener() {
						@Override
						public void onResponse(JSONObject response) {
							super.onResponse(response);
							// After the success dialog is confirmed, the activity finishes with a
							// result, so the caller can react to the new handicap.
							dataManager.showToast(getActivity(),
									new ShowDialogListener() {
										@Override
										public void setPositiveAction(
												String name) {
											super.setPositiveAction(name);
											dataManager
													.toFinishActivityResult(getActivity());
										}
									}, R.string.golf_success);
						}
					});
		}
	}
}
