/*
 * Shows activities in a pull-to-refresh list, for one team when a "team" extra is given and
 * otherwise for the user. Every load goes through loadData, which records the requested page in
 * pagePosition and drops responses for any other page. loadData clears the list on page 1 and
 * moves pagePosition on after a page is added. Accept and refuse arrive from the adapter through
 * TeamBallListener. refuse stores the row and opens a reason picker, whose result comes back in
 * getData and sends the refusal. The other result callbacks reload page 1.
 */
package com.teldania.golf.team;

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
import com.teldania.golf.adapter.team.TeamBallAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamBallListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.thread.parent.HttpRequest;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约球列表：带 "team" 时是该球队的活动，否则是我的活动。点一项进入活动详情，右上角发起活动；
 * 邀请中的活动可在列表里直接报名或拒绝（拒绝原因由 TeamCheckActivity "teamBall" 选出）。
 */
public class TeamBallActivity extends HeadActivity implements Const, TeamBallListener,
		RefreshListView.IXListViewListener {
	public static final String TAG = "TeamBallActivity";
	private RefreshListView mRefreshListView;
	private ImageView image;
	private TextView content;
	/**
	 * The adapter shows this one list instance; it is cleared and refilled in place, so the
	 * adapter and the click handler always read the same list.
	 */
	private ArrayList<TeamBall> lists;
	private TeamBallAdapter adapter;
	/**
	 * null means the user's own activities. It also sets the title, the extras sent to the add
	 * screen and the team id sent with each page request.
	 */
	private Team team;
	/**
	 * While a request runs, this holds that request's page, so stale responses can be recognised;
	 * after a page loads, it holds the next page to request.
	 */
	private int pagePosition;
	/**
	 * true when the last page returned 10 or more items, so more may exist; onLoadMore acts only
	 * when it is true.
	 */
	private boolean refresh;
	// 正在拒绝的活动
	private int refusePosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_ball);
		initBar();
		// The order matters: initView reads team and needs the lists that initData creates, and
		// loadData needs the list view that initView finds.
		initData();
		initView();
		loadData(1, false);
	}

	private void initData() {
		lists = new ArrayList<TeamBall>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			team = (Team) bundle.get("team");
		}
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.listview);
		image = (ImageView) findViewById(R.id.image);
		content = (TextView) findViewById(R.id.content);
		if (team != null) {
			titleBar.setText(team.getTeamName());
		} else {
			titleBar.setText(R.string.team_ball_title);
		}
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, R.drawable.team_add);
		// Load-more stays off until a full page arrives.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		adapter = new TeamBallAdapter(getActivity(), lists, dataManager);
		adapter.setListener(this);
		mRefreshListView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有任何 extras 就是球队活动，所以只在有球队时带上
				Bundle bundle = null;
				if (team != null) {
					bundle = new Bundle();
					bundle.putSerializable("team", team);
				}
				dataManager.toPageActivityResult(getActivity(), TeamIndexBallAddActivity.class.getName(), null, bundle);
			}
		});
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 减去列表头；action 为我与活动的关系（SPONSOR / JOIN / INVITE），决定参与者头像的操作
				TeamBall ball = lists.get(position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("near", ball);
				bundle.putSerializable("team", team);
				dataManager.toPageActivityResult(getActivity(), TeamBallDetailActivity.class.getName(), ball.getUserEventRelation(), bundle);
			}
		});
	}

	private void loadData(final int page, boolean isUp) {
		if (!isUp) {
			// Only loads started in code reset the header; pulls and load-more pass isUp as true.
			mRefreshListView.resetHeader();
		}
		pagePosition = page;
		// The trailing arguments send the page, the team id as text (or null for the user's own
		// list) and "ALL".
		HttpRequest.getBallLists(getActivity(), dataManager, volly, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition)
					return;
				// Page 1 replaces the list instead of appending to it, so a reload after accept or
				// refuse rebuilds it from scratch.
				if (pagePosition == 1) {
					lists.clear();
				}
				try {
					ArrayList<TeamBall> list = (ArrayList<TeamBall>) JSON.parseArray(response.getString("result"), TeamBall.class);
					// Fewer than 10 items marks the last page and turns load-more off. For
					// example, 10 items on page 1 keep it on; if page 2 then returns 0, it turns
					// off.
					if (list.size() < 10) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					lists.addAll(list);
					// The empty-state picture and text appear only when the whole list is empty,
					// not just this page.
					if (lists.size() == 0) {
						image.setImageResource(R.drawable.no_info);
						content.setText(R.string.no_team_ball_tip);
					} else {
						image.setImageDrawable(null);
						content.setText("");
					}
					adapter.updateAdapter(lists);
					// This moves on only after a page is added, so after a JSONException or a
					// failed request, load-more asks for the same page again.
					pagePosition++;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The finally block stops the loading indicators even when parsing fails.
					onLoad();
				}
			}

			@Override
			public void onError(ErrorCode errorCode) {
				super.onError(errorCode);
				onLoad();
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				onLoad();
			}
		}, false, "", page, team == null ? null : team.getId() + "", "ALL");
	}

	private void onLoad() {
		// Success, error and network failure all call this, so the list never stays in its loading
		// state.
		mRefreshListView.stopRefresh();
		mRefreshListView.stopLoadMore();
		mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
	}

	@Override
	public void onRefresh() {
		// A pull always starts again at page 1.
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		// pagePosition already points at the next page, because the last successful load advanced
		// it.
		if (refresh) {
			loadData(pagePosition, true);
		}
	}

	@Override
	public void accept(final int position) {
		// The request is sent only from the dialog's positive action, after the user confirms.
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				HttpRequest.actionAccept(getActivity(), dataManager, volly, new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						dataManager.showToast(getActivity(), null, R.string.confrim_regist_success);
						// On success the list reloads from page 1 to show the new state.
						loadData(1, false);
					}
				}, lists.get(position).getId() + "");
			}
		}, R.string.is_accpet_act);
	}

	@Override
	public void refuse(int position) {
		// Saved for getData, because the picker's result carries only the reason.
		refusePosition = position;
		Bundle bundle = new Bundle();
		// The picker starts with an empty value.
		bundle.putString("value", "");
		dataManager.toPageActivityResult(getActivity(), TeamCheckActivity.class.getName(), "teamBall", bundle);
	}

	@Override
	protected void getData(Intent data) {
		super.getData(data);
		// 拒绝原因
		Team reason = (Team) data.getExtras().get("rule");
		// This refuses the item saved by refuse, with the reason Team from the "rule" extra. data
		// must carry extras, or the get call throws.
		HttpRequest.actionIgnor(getActivity(), dataManager, volly, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), null, R.string.submit_success);
				loadData(1, false);
			}
		}, lists.get(refusePosition).getId() + "", reason);
	}

	/**
	 * Results from the add, detail and other screens each reload page 1 without the pull header.
	 */
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		loadData(1, false);
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		loadData(1, false);
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		loadData(1, false);
	}

	@Override
	protected void savePhoto(int resultCode) {
		super.savePhoto(resultCode);
		loadData(1, false);
	}
}
