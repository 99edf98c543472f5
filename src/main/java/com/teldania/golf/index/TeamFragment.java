/*
 * Shows a paged list of teams of one type, fetched from "/team/loadTeamByType", with
 * pull-to-refresh and pull-to-load-more. Tapping a row fetches that team's details and opens a
 * screen chosen by the type. Invitation rows can be accepted or refused after a confirmation
 * dialog. The adapter and all requests share teamLists, and pagePosition, refresh and loadSeq
 * carry the paging state between loadData, its response and onLoadMore. If setType is not called
 * before onActivityCreated, the first load uses "JOINED".
 */
package com.teldania.golf.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.team.TeamIndexActivity;
import com.teldania.golf.team.TeamManagerActivity;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamFragment extends HeadFragment implements Const, RefreshListView.IXListViewListener, TeamListener
{
	private RefreshListView mXListView;
	private TeamAdapter teamAdapter;
	/**
	 * Backing list handed to the adapter; page 1 clears it, later pages append to it, and
	 * accept/refuse remove rows from it.
	 */
	private ArrayList<Team> teamLists;
	private ArrayList<String> total;
	/**
	 * Page of the request in flight, advanced after a handled response so it names the next page:
	 * page 1 loads, becomes 2, and onLoadMore then asks for page 2.
	 */
	private int pagePosition;
	/**
	 * True when the last page came back full (10 items), so more may exist; onLoadMore does
	 * nothing while it is false.
	 */
	private boolean refresh = true;
	private String type;
	private Team team;
	private ImageView image;
	private TextView content;
	/**
	 * Reset when a request starts and set once its response is handled, so a repeated delivery for
	 * the same request is ignored.
	 */
	private boolean isOne;
	/**
	 * Counts loadData calls; each response compares the value it captured against this.
	 */
	private int loadSeq;

	public static final TeamFragment newInstance()
	{
		return new TeamFragment();
	}

	public static final String TAG = "TeamFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_quiz, container, false);
		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// initData runs first because the adapter built in initView wraps teamLists.
		initData();
		initView();
		if (type == null) {
			type = "JOINED";
		}
		loadData(1, type, false);
	}

	private void initData()
	{
		if (teamLists == null) {
			teamLists = new ArrayList<Team>();
		}
		if (total == null) {
			total = new ArrayList<String>();
		}
	}

	private void initView()
	{
		mXListView = (RefreshListView) getActivity().findViewById(R.id.xListView);
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		teamAdapter = new TeamAdapter(getActivity(), teamLists, dataManager);
		teamAdapter.setType(type, this);
		mXListView.setAdapter(teamAdapter);
		dataManager.sendMesage(mHandler, 2);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position 0 is the list header
				if (position >= 1) {
					loadDataDetail(teamLists.get(position - 1).getId());
				}
			}
		});
	}

	@Override
	protected void refreshData(Message msg)
	{
		super.refreshData(msg);
		mXListView.setSelection(0);
	}

	/**
	 * 设置type
	 * @param type
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * 获取列表数据
	 * @param page
	 * @param type
	 * @param isRefresh
	 */
	public void loadData(final int page, String type, final boolean isRefresh)
	{
		// Before initView has run the list view is null, and the call is a no-op.
		if (mXListView != null) {
			// Calls from the list's own pull gestures pass isRefresh true and leave the header as
			// it is; other callers reset it.
			if (!isRefresh) {
				mXListView.resetHeader();
			}
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("page", page);
			// Page size 10, which the "fewer than 10" last-page check below relies on.
			params.put("count", 10);
			params.put("type", type);
			pagePosition = page;
			isOne = false;
			// A response to an earlier loadData call is dropped once a newer call has started.
			final int seq = ++loadSeq;
			volly.setProgress(false);
			volly.httpGet("/team/loadTeamByType", false, params, new DefaultListener()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					super.onResponse(response);
					if (mXListView == null || seq != loadSeq || isOne) {
						return;
					}
					isOne = true;
					try {
						// Page 1 replaces the list contents, and later pages append to them.
						if (pagePosition == 1) {
							teamLists.clear();
						}
						String result = response.getString("result");
						ArrayList<Team> lists = (ArrayList<Team>) JSON.parseArray(result, Team.class);
						// The empty tip shows only when this page and the accumulated list are
						// both empty.
						if (lists.size() == 0 && teamLists.size() == 0) {
							image.setImageResource(R.drawable.no_info);
							content.setText(R.string.no_team_tip);
						} else {
							image.setImageDrawable(null);
							content.setText("");
						}
						// A short page marks the end: for example, 7 items turn pull-load off and
						// set refresh false.
						if (lists.size() < 10) {
							refresh = false;
							mXListView.setPullLoadEnable(false);
						} else {
							refresh = true;
							mXListView.setPullLoadEnable(true);
						}
						teamLists.addAll(lists);
						teamAdapter.updateAdapter(teamLists);
						pagePosition++;
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// In finally so the refresh indicators stop even when the result fails to
						// parse.
						onLoad();
					}
				}

				@Override
				public void onError(ErrorCode error)
				{
					super.onError(error);
					onLoad();
				}

				@Override
				public void onErrorResponse(VolleyError error)
				{
					super.onErrorResponse(error);
					onLoad();
				}
			});
		}
	}

	/**
	 * 获取球队详情
	 * @param teamId
	 */
	private void loadDataDetail(int teamId)
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamId);
		volly.setProgress(true);
		String url = "/team/loadTeam";
		volly.httpGet(url, false, params, new DefaultListener()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				super.onResponse(response);
				try {
					String result = response.getString("result");
					team = JSON.parseObject(result, Team.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("team", team);
					Intent intent = null;
					// Invitation lists store the team's duty as temp data and open the manager
					// screen; other types open the team index screen with the type passed along,
					// and either screen is started through the parent fragment with request code
					// 1.
					if (type.equals("INVATION")) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("duty", team.getDuty());
						dataManager.saveTempData(params);
						intent = dataManager.getIntent(getActivity(), TeamManagerActivity.class.getName(), null, bundle);
					} else {
						intent = dataManager.getIntent(getActivity(), TeamIndexActivity.class.getName(), type, bundle);
					}
					getParentFragment().startActivityForResult(intent, 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Ends both pull animations and stamps the current time as "HH:mm".
	 */
	private void onLoad()
	{
		if (mXListView != null) {
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			mXListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	@Override
	protected void refreshData(Intent data)
	{
		super.refreshData(data);
		// Reloads page 1 of the current type.
		loadData(1, type, false);
	}

	@Override
	protected void finishData(Intent data)
	{
		super.finishData(data);
		getActivity().finish();
	}

	@Override
	protected void updateData(Intent data)
	{
		super.updateData(data);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void onRefresh()
	{
		loadData(1, type, true);
	}

	@Override
	public void onLoadMore()
	{
		if (refresh) {
			// pagePosition was already advanced by the previous response, so this requests the
			// following page.
			loadData(pagePosition, type, true);
		}
	}

	@Override
	public void toDetail(final int position)
	{

	}

	/**
	 * 接受球队邀请
	 * @param position
	 */
	private void accept(final int position)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		// Here position indexes teamLists directly, without the header offset used for item
		// clicks.
		params.put("teamId", teamLists.get(position).getId() + "");
		volly.setProgress(true);
		volly.httpPost("/team/accept", params, new DefaultListener()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				super.onResponse(response);
				try {
					boolean result = response.getBoolean("result");
					if (result) {
						// The row is removed only when the server returns true; false shows an
						// error toast instead.
						teamLists.remove(position);
						teamAdapter.updateAdapter(teamLists);
					} else {
						dataManager.showToast(getActivity(), new ShowDialogListener(), R.string.accept_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 拒绝球队邀请
	 * @param position
	 */
	private void refuseTeam(final int position)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teamId", teamLists.get(position).getId() + "");
		volly.setProgress(true);
		// Same flow as accept, but posts to the ignore endpoint.
		volly.httpPost("/team/ignored", params, new DefaultListener()
		{
			@Override
			public void onResponse(JSONObject response)
			{
				super.onResponse(response);
				try {
					boolean result = response.getBoolean("result");
					if (result) {
						teamLists.remove(position);
						teamAdapter.updateAdapter(teamLists);
					} else {
						dataManager.showToast(getActivity(), new ShowDialogListener(), R.string.refuse_error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 邀请记录中的接受邀请
	 * @param position
	 */
	@Override
	public void invitation(final int position)
	{
		// The request is sent only after the user confirms the dialog.
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener()
		{
			@Override
			public void setPositiveAction(String string)
			{
				super.setPositiveAction(string);
				accept(position);
			}
		}, R.string.is_team_msg);
	}

	/**
	 * 邀请记录中的拒绝邀请
	 * @param position
	 */
	@Override
	public void refuse(final int position)
	{
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener()
		{
			@Override
			public void setPositiveAction(String string)
			{
				super.setPositiveAction(string);
				refuseTeam(position);
			}
		}, R.string.is_refuse_team_msg);
	}
}
