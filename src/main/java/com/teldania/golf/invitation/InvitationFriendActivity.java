/*
 * Shows the user's pending friend invitations, fetched from "/friends/newfriends", in a
 * pull-to-refresh list and lets the user accept, ignore or open each one. loadData replaces
 * circleLists with the parsed server result and hands it to the adapter. ignore and accept post
 * the invitation id, then patch the same list entry in place, so every position the adapter passes
 * back must index circleLists as last loaded. isRefresh records that something changed, so the
 * back button finishes with a result instead of a plain finish.
 */
package com.teldania.golf.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.InvitationFriendAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dao.UserDao;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferValidateActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.InvitationListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Invitation;
import com.teldania.golf.service.GetContact;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InvitationListener so that each adapter row's buttons call back into ignore, accept
 * or invited with that row's position.
 */
public class InvitationFriendActivity extends HeadActivity implements
		Const, RefreshListView.IXListViewListener, InvitationListener {
	public static final String TAG = "InvitationFriendActivity";
	private RefreshListView mRefreshListView;
	private InvitationFriendAdapter circleFriendAdapter;
	/**
	 * Replaced as a whole on every successful load rather than cleared and refilled, so the
	 * adapter is told about the new list through updateAdapter.
	 */
	private ArrayList<Invitation> circleLists;
	/**
	 * Only ever set to true in this class; once set, backing out reports a result so the previous
	 * screen can react.
	 */
	private boolean isRefresh;
	private ImageView image ;
	private TextView content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation_friend);
		initBar();
		initData();
		initView();
		// Runs after initView because the response callback writes to image, content and the
		// adapter.
		loadData();
	}

	private void initData() {
		circleLists = new ArrayList<Invitation>();
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.xListView);
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		
		titleBar.setText(R.string.new_friend);
		// Paging is off and onLoadMore is empty, so one request returns the whole list.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		circleFriendAdapter = new InvitationFriendAdapter(this, dataManager);
		circleFriendAdapter.setParam(circleLists);
		circleFriendAdapter.setListener(this);
		mRefreshListView.setAdapter(circleFriendAdapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A change made here (accept, ignore or a returned friend refresh) finishes
				// through dataManager so the caller gets an activity result.
				if(isRefresh)
					dataManager.toFinishActivityResult(getActivity());
				else 
					finish();
			}
		});
		// With the header row at position 0, tapping the first invitation gives position 1 and
		// opens circleLists index 0.
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list view's first row is its header
				toPageDetail(position - 1);
			}
		});
	}

	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/friends/newfriends", false, params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject obj) {
						super.onResponse(obj);
						try {
							// The "result" field holds the invitation array as JSON text, which
							// fastjson then maps to Invitation objects.
							String date = obj.getString("result");
							ArrayList<Invitation> lists = (ArrayList<Invitation>) JSON
									.parseArray(date, Invitation.class);
							circleLists = lists;
							// An empty result shows the no-info image and tip; any non-empty
							// result clears both, so a stale tip never stays over a filled list.
							if (circleLists.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.no_invitation_tip);
							}
							else {
								image.setImageDrawable(null);
								content.setText("");
							}
							circleFriendAdapter.updateAdapter(circleLists);
						} catch (JSONException e) {
							// On a parse failure circleLists keeps its previous contents and the
							// list is not updated.
							e.printStackTrace();
						} finally {
							// In finally so the refresh header stops even when parsing throws.
							onLoad();
						}
					}

					@Override
					public void onError(ErrorCode error) {
						super.onError(error);
						onLoad();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						onLoad();
					}

				});

	}

	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			// Shows the last refresh as hour and minute, for example "14:05".
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm",
					new Date()));
		}
	}

	public void toPageDetail(int position) {
		Bundle bundle = new Bundle();
		Invitation invited = circleLists.get(position);
		bundle.putSerializable("user", invited.getTargetUser());
		// The remark name is passed as its own extra beside the serialized user.
		bundle.putSerializable("username", invited.getTargetUser().getRemarkName());
		dataManager.toPageActivityResult(getActivity(),
				GolferDetailActivity.class.getName(), "", bundle);
	}

	public void toPageInvited(int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", circleLists.get(position).getTargetUser());
		dataManager.toPageActivityResult(getActivity(),
				GolferValidateActivity.class.getName(), "", bundle);
	}
	

	@Override
	protected void refreshFriendData(Intent data) {
		super.refreshFriendData(data);
		// A friend change returned from another screen marks this list as changed and reloads it
		// from the server.
		isRefresh = true;
		loadData();
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		loadData();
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
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void ignore(final int position) {
		isRefresh = true;
		HashMap<String, String> params = new HashMap<String, String>();
		// Appending "" turns the numeric id into the string the form parameters need.
		params.put("invite_id", circleLists.get(position).getId() + "");
		volly.setProgress(true);
		volly.httpPost("/friends/invitations/ignore", params, new DefaultListener(){

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// The entry is patched locally instead of reloaded, so the row redraws as ignored
				// without another request.
				circleLists.get(position).setSignal("FRIEND_INVITATION_RECEIVE");
				circleLists.get(position).setState("IGNORED");
				circleFriendAdapter.updateAdapter(circleLists);
				
			}});		 
	}

	@Override
	public void accept(final int position) {
		isRefresh = true;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("invite_id", circleLists.get(position).getId() + "");
		volly.setProgress(true);
		volly.httpPost("/friends/invitations/accept", params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						// Marks the matching local contact row as accepted and as neither a member
						// nor invited, and sets its id column to 1. The id is escaped by doubling
						// quotes before it goes into the raw SQL.
						ContactDao contact = new ContactDao(getActivity());
						// quotes are doubled so the id cannot break out of the SQL literal
						contact.executeRaw("update contact set acceptedInvitation = 'true', isMember = 'false' , invited = 'false' , id = 1 where userId = '"
								+ String.valueOf(circleLists.get(position).getTargetUser().getId()).replace("'", "''")
								+ "' ");
						GetContact getContact = new GetContact(getActivity(),
								dataManager, null);
						UserDao userDao = new UserDao(getActivity());
						// Stores the new friend in the local user table so other screens can see
						// them without a sync.
						getContact.insertSingleFriendData(circleLists.get(position).getTargetUser(),
								userDao);
						circleLists.get(position)
								.setSignal("FRIEND_INVITATION_RECEIVE");
						circleLists.get(position)
								.setState("ACCEPTED");
						circleFriendAdapter.updateAdapter(circleLists);
						dataManager.showToast(getActivity(), null,
								R.string.add_member_success);
					}
				});
	}

	@Override
	public void invited(int position) {
		Invitation invited = circleLists.get(position);
		// A target already invited opens the detail page; otherwise the validation page opens so
		// an invitation can be sent.
		if (invited.isInvited())
			toPageDetail(position);
		else
			toPageInvited(position);
	}

}
