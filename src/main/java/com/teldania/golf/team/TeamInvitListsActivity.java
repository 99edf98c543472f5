/*
 * Shows a team's members on two tabs, registered members ("regist") and pending invitations
 * ("invition"), through one pull-to-refresh list and adapter filled by HTTP GET calls. onCreate
 * registers a broadcast receiver, reads the team from the intent, wires the views, then loads the
 * member tab. Registered members are loaded in one request and stored in team.getTeamMembers().
 * Invitations build up in invits in pages of 10, tracked by pagePosition. Builders and admins get
 * a menu to add members, remove them or share an invitation. Removals, title edits, child results
 * and receiver signals set isRefresh, so that the back button returns the updated team with result
 * code 99.
 */
package com.teldania.golf.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.umeng.socialize.sso.UMSsoHandler;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamInvitListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ReceiveListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.member.TeamMemberActivity;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.WebClient;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.TeamTitles;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.receiver.MessageBackReciver;
import com.teldania.golf.share.ShareUtil;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamInvitListsActivity extends HeadActivity implements Const, QuizAdapterListener, RefreshListView.IXListViewListener, ExecutionListener, ReceiveListener {

	public static final String TAG = "TeamInvitListsActivity";
	private TextView teamRegist, teamInvit;
	private RefreshListView mRefreshListView;
	private TeamInvitListAdapter adapter;
	private Team team;
	/**
	 * type holds the current tab, "regist" or "invition"; action comes from the intent, and "edit"
	 * switches the screen to member-management mode.
	 */
	private String type, action;
	/**
	 * Invitations gathered across pages; the list is only created when action is not "edit", where
	 * the tab strip is visible.
	 */
	private ArrayList<TeamMembers> invits;
	/**
	 * True when the last invitation page came back full (10 rows); onLoadMore checks it before
	 * asking for another page.
	 */
	private boolean refresh;
	/**
	 * The next invitation page to ask for: loadData sets it to the requested page, and
	 * invitionHttp adds one after a page is appended.
	 */
	private int pagePosition;
	private LinearLayout teamLayout;
	/**
	 * Set after any change to member data; the back button uses it to decide whether to return the
	 * team to the caller.
	 */
	private boolean isRefresh;
	private ShareUtil shareUtil;
	/**
	 * Launcher icon decoded for sharing when the team has no logo; onDestroy recycles it.
	 */
	private Bitmap bitmap;
	private MessageBackReciver reciver;
	/**
	 * Written both by a list tap (row minus header) and by a menu choice (list position);
	 * refreshData uses it as an index into the team's members.
	 */
	private int pos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_list);
		// The listener is set before registration so that broadcasts reach receive().
		reciver = MessageBackReciver.getInstance(getActivity(), dataManager);
		reciver.setListener(this);
		registGuangbo(reciver);
		initBar();
		initData();
		initView();
		// The screen always opens on the member tab.
		type = "regist";
		loadData(1, false, type);
	}

	private void initData() {
		shareUtil = new ShareUtil(getActivity(), dataManager);
		action = getIntent().getAction();
		// The team extra must be present, because initView reads its duty and loadData reads its
		// id.
		team = (Team) getIntent().getExtras().get("team");
	}

	private void initView() {
		teamLayout = (LinearLayout) getActivity().findViewById(R.id.teamLayout);
		teamRegist = (TextView) getActivity().findViewById(R.id.teamRegist);
		teamInvit = (TextView) getActivity().findViewById(R.id.teamInvit);
		mRefreshListView = (RefreshListView) getActivity().findViewById(R.id.listview);

		// Edit mode hides the tab strip, so only registered members can be shown.
		if (action != null && action.equals("edit")) {
			teamLayout.setVisibility(View.GONE);
		} else {
			teamLayout.setVisibility(View.VISIBLE);
			invits = new ArrayList<TeamMembers>();
		}

		// Load-more starts off; invitionHttp turns it on only after a full page.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		adapter = new TeamInvitListAdapter(getActivity(), new ArrayList<TeamMembers>(), dataManager);
		adapter.setListener(this);
		mRefreshListView.setAdapter(adapter);

		titleBar.setText(R.string.team_member);
		// The menu button is shown only for BUILDER or ADMIN duties, and only outside edit mode.
		if (team.getDuty().equals("BUILDER") || team.getDuty().equals("ADMIN")) {
			if (action != null && action.equals("edit")) {
				titleComplete.setVisibility(View.GONE);
			} else {
				titleComplete.setVisibility(View.VISIBLE);
			}
		} else {
			titleComplete.setVisibility(View.GONE);
		}
		// In its normal state the button shows a dots icon with no text; the "complete" text marks
		// removal mode.
		dataManager.setViewRightIcon(titleComplete, R.drawable.group_diandian);
		titleComplete.setText("");
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRefresh) {
					Bundle bundle = new Bundle();
					// The member count is recomputed from the list, so the caller sees removals;
					// the team goes back with code 99.
					team.setCountMember(team.getTeamMembers().size());
					bundle.putSerializable("team", team);
					dataManager.toFinishActivityResult(getActivity(), 99, "golf", bundle);
				} else {
					getActivity().finish();
				}

			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = titleComplete.getText().toString();
				// In removal mode the button reads "complete", and tapping it leaves the mode:
				// adapter pos goes back to 0 and the icon returns.
				if (text.equals(getString(R.string.complete))) {
					adapter.setPos(0);
					dataManager.setViewRightIcon(titleComplete, R.drawable.group_diandian);
					titleComplete.setText("");
					adapter.notifyDataSetChanged();
				} else {
					showDialog();
				}

			}
		});
		teamRegist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "regist";
				loadData(1, false, type);
			}
		});
		teamInvit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				type = "invition";
				// Switching to invitations also leaves removal mode, because removal only applies
				// to registered members.
				adapter.setPos(0);
				dataManager.setViewRightIcon(titleComplete, R.drawable.group_diandian);
				titleComplete.setText("");
				loadData(1, false, type);
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list header takes the first row
				final int pos = position - 1;
				// Stored so that refreshData can update this member's titles when the settings
				// screen returns.
				TeamInvitListsActivity.this.pos = pos;
				Bundle bundle = new Bundle();
				// In edit mode a tap opens the manager settings for that member with its duty;
				// otherwise it opens the golfer detail with request code 1.
				if (action != null && action.equals("edit")) {
					bundle.putSerializable("team", team);
					bundle.putInt("pos", pos);
					bundle.putString("duty", team.getTeamMembers().get(pos).getTeamDuty());
					dataManager.toPageActivityResult(getActivity(), TeamIndexManagerSettingActivity.class.getName(), null, bundle);
				} else {
					User user;
					// The user is taken from whichever list backs the current tab.
					if (type.equals("regist")) {
						user = team.getTeamMembers().get(pos).getMember();
					} else {
						user = invits.get(pos).getMember();
					}
					bundle.putSerializable("user", user);
					bundle.putSerializable("username", user.getRemarkName());
					Intent intent = dataManager.getIntent(getActivity(), GolferDetailActivity.class.getName(), "", bundle);
					startActivityForResult(intent, 1);
				}
			}
		});
	}

	private void showDialog() {
		// Entries carry ids 0, 1 and 2, but the remove entry (id 1) appears only on the member
		// tab, so on the invitation tab the share entry sits at position 1 with id 2.
		final ArrayList<TeamPay> list = new ArrayList<TeamPay>();
		list.add(addTitle(R.string.add_team_golfer, 0));
		if (type.equals("regist")) {
			list.add(addTitle(R.string.remove_team_golfer, 1));
		}
		list.add(addTitle(R.string.invit_team_golfer, 2));
		ShowDialog.createMoreDialog(getActivity(), list, new ShowDialogListener() {
			public void setPositiveAction(String tag) {
				super.setPositiveAction(tag);
				// The tag is the list position; switchDialogTab gets the entry's id, so tapping
				// the second entry on the invitation tab gives position 1 and id 2, which is
				// share.
				pos = Integer.parseInt(tag);
				switchDialogTab(list.get(pos).getId());
			}
		});

	}

	/**
	 * Dispatches on the entry id: 0 opens member selection, 1 enters removal mode, 2 shares an
	 * invitation link.
	 */
	private void switchDialogTab(int pos) {
		switch (pos) {
		case 0:
			add();
			break;
		case 1:
			// Adapter pos -1 together with the "complete" text is the removal-mode state that the
			// title button's handler checks for.
			adapter.setPos(-1);
			adapter.notifyDataSetChanged();
			dataManager.setViewRightIcon(titleComplete, 0);
			titleComplete.setText(R.string.complete);
			break;
		case 2:
			String url = null;
			Picture picture = team.getTeamLogo();
			// The 280x280 logo is used only when its URL is non-empty; otherwise the launcher icon
			// is decoded and kept in bitmap so it can be recycled later.
			if (picture != null && picture.getUrl_280_280() != null && !picture.getUrl_280_280().equals("")) {
				url = picture.getUrl_280_280();
			}
			// The team id is appended to the path of the shared link.
			String host = team.getId() + "";
			String content = team.getTeamName() + "邀请您加入球队";
			String toUrl = "http://203.0.113.10:8080/teldania//web/team/detail//" + host;
			String context = content;
			if (url == null) {
				bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.ic_launcher);
				shareUtil.showDialog(getActivity(), bitmap, content, toUrl, context, this);
			} else {
				shareUtil.showDialog(getActivity(), url, content, toUrl, context, this);
			}
			break;
		default:
			break;
		}
	}

	private TeamPay addTitle(int id, int loc) {
		TeamPay pay = new TeamPay();
		pay.setTitle(getString(id));
		pay.setId(loc);
		return pay;
	}

	private void add() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("team", team);
		// Opens member selection with action "invited"; its result comes back through
		// updateResultData, which reloads the list.
		dataManager.toPageActivityResult(getActivity(), TeamMemberActivity.class.getName(), "invited", bundle);
	}

	private void remove(final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teamId", team.getId() + "");
		// position indexes team.getTeamMembers(), the list shown on the member tab.
		params.put("userId", team.getTeamMembers().get(position).getMember().getId() + "");
		volly.setProgress(true);
		volly.httpPost("/team/removeFromTeam", params, new DefaultListener() {
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener(), R.string.remove_success);
				// The member is removed locally only after the server reports success, and then
				// the adapter is rebound.
				team.getTeamMembers().remove(position);
				adapter.updateAdapter(team.getTeamMembers());
				isRefresh = true;
			};
		});
	}

	/**
	 * extra is true when a pull gesture already shows the header, so the header is not reset; page
	 * and count are sent only for invitations.
	 */
	private void loadData(final int page, boolean extra, final String type) {
		if (!extra) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", team.getId());
		String path;
		if (type.equals("regist")) {
			path = "/team/getTeamMembers";
			teamInvit.setTextColor(getResources().getColor(R.color.foot_range));
			teamInvit.setBackgroundResource(0);
			teamRegist.setTextColor(getResources().getColor(R.color.white));
			teamRegist.setBackgroundResource(R.drawable.left_corners);
		} else {
			path = "/team/getInvitationalByTeamId";
			params.put("page", page);
			params.put("count", 10);
			teamRegist.setTextColor(getResources().getColor(R.color.foot_range));
			teamRegist.setBackgroundResource(0);
			teamInvit.setTextColor(getResources().getColor(R.color.white));
			teamInvit.setBackgroundResource(R.drawable.right_corners);
			// Records the page now in flight, which the response check compares against.
			pagePosition = page;
		}
		volly.setProgress(true);
		volly.httpGet(path, false, params, new DefaultListener() {

			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// An invitation page other than the one last requested is outdated and dropped.
				if (!type.equals("regist") && page != pagePosition)
					return;
				// Parse errors are only logged; onLoad in finally stops the refresh indicators in
				// either case.
				try {
					if (type.equals("regist")) {
						registHttp(response);
					} else {
						// pagePosition equals page here, because the check above has passed.
						invitionHttp(response, pagePosition);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					onLoad();
				}

			}

			@Override
			public void onError(ErrorCode code) {
				super.onError(code);
				onLoad();
			}

			@Override
			public void onErrorResponse(VolleyError err) {
				super.onErrorResponse(err);
				onLoad();
			}
		});
	}

	/**
	 * The member list replaces the team's members in full, and load-more stays off because this
	 * call is not paged.
	 */
	private void registHttp(JSONObject response) throws JSONException {
		String json = response.getString("result");
		ArrayList<TeamMembers> invition = (ArrayList<TeamMembers>) JSON.parseArray(json, TeamMembers.class);
		refresh = false;
		mRefreshListView.setPullLoadEnable(false);
		team.setTeamMembers(invition);
		adapter.updateAdapter(team.getTeamMembers());
	}

	private void invitionHttp(JSONObject response, int page) throws JSONException {
		// Page 1 clears the old rows, so a refresh replaces the list instead of appending to it.
		if (page == 1) {
			invits.clear();
		}
		String json = response.getString("result");
		ArrayList<TeamMembers> invition = (ArrayList<TeamMembers>) JSON.parseArray(json, TeamMembers.class);
		// A short page is the last one: a full page 1 of 10 rows turns load-more on and moves
		// pagePosition to 2; a page 2 with 4 rows turns it off.
		if (invition.size() < 10) {
			refresh = false;
			mRefreshListView.setPullLoadEnable(false);
		} else {
			refresh = true;
			mRefreshListView.setPullLoadEnable(true);
		}
		invits.addAll(invition);
		adapter.updateAdapter(invits);
		pagePosition += 1;
	}

	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			// Shows the refresh time as hours and minutes.
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		ArrayList<TeamTitles> titles = (ArrayList<TeamTitles>) intent.getExtras().get("titles");
		team.getTeamMembers().get(pos).setTitles(titles);
		adapter.updateAdapter(team.getTeamMembers());
		isRefresh = true;
	}

	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		// Recycles the shared icon bitmap and unregisters the receiver that onCreate registered.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		unRegistGuangbo(reciver);
	}

	@Override
	public void execution(View view, final int position) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String tag) {
				super.setPositiveAction(tag);
				remove(position);
			}
		}, R.string.is_remove_golfer);
	}

	@Override
	public void toPhoto(int position) {

	}

	@Override
	public void onRefresh() {
		loadData(1, true, type);
	}

	@Override
	public void onLoadMore() {
		if (refresh) {
			loadData(pagePosition, true, type);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler ssoHandler = shareUtil.getmController().getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void updateResultData(Intent intent) {
		super.updateResultData(intent);
		isRefresh = true;
		loadData(1, false, type);
	}

	@Override
	public void execution(String obj) {

	}

	@Override
	public void receive(Object obj) {
		WebClient web = (WebClient) obj;
		if (web.getServerSignal() != null && web.getServerSignal().indexOf("TEAM_") != -1) {
			if (type.equals("regist")) {
				isRefresh = true;
				loadData(1, false, type);
			}
		}
	}
}
