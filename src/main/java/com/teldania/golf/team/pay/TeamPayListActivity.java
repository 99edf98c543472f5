/*
 * Lists a team's charges page by page and is the entry point for creating, opening and deleting
 * them. onCreate loads page 1. Pull-to-refresh reloads page 1, and load-more asks for
 * pagePosition, which loadData sets to the requested page and advances after each accepted
 * response. Tapping a row fetches that charge's detail and opens TeamPayEditActivity; a long press
 * asks to delete the charge on the server and then drops it from lists. Users whose duty is MEMBER
 * get no add button and no delete; other users can open TeamPayInputActivity with this screen's
 * extras. When a child screen returns a result, updateResultData reloads the list and sets
 * isRefresh so that the back button reports a result.
 */
package com.teldania.golf.team.pay;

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
import com.teldania.golf.adapter.team.pay.TeamPayListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamPayListActivity extends HeadActivity implements Const, RefreshListView.IXListViewListener {
	public static final String TAG = "TeamPayListActivity";
	private RefreshListView mRefreshListView;
	private ArrayList<TeamPay> lists;
	private TeamPayListAdapter adapter;
	private Team team;
	/**
	 * Holds the page expected next: it is set to the requested page when loading starts and
	 * increased by one after a response is accepted.
	 */
	private int pagePosition;
	/**
	 * refresh is true only when the last page came back full (10 items); isRefresh records that a
	 * child screen returned a result.
	 */
	private boolean refresh, isRefresh;
	private ImageView image;
	private TextView content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_pay_list);
		initBar();
		initData();
		initView();
		loadData(1, false);
	}

	private void initData() {
		lists = new ArrayList<TeamPay>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			team = (Team) bundle.get("team");
		}
	}

	private void initView() {
		mRefreshListView = (RefreshListView) getActivity().findViewById(R.id.listview);
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		titleBar.setText(R.string.team_pay);
		if (team.getDuty().equals("MEMBER")) {// 职务
			titleComplete.setVisibility(View.GONE);
		} else {
			titleComplete.setVisibility(View.VISIBLE);
		}
		dataManager.setViewRightIcon(titleComplete, R.drawable.team_add);
		// Load-more stays off until loadData receives a full page.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		adapter = new TeamPayListAdapter(getActivity(), lists, dataManager);
		mRefreshListView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isRefresh) {
					dataManager.toFinishActivityResult(getActivity());
				} else {
					getActivity().finish();
				}
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing this screen's extras on unchanged gives the input screen the same "team"
				// extra.
				dataManager.toPageActivityResult(getActivity(), TeamPayInputActivity.class.getName(), null, getIntent().getExtras());
			}
		});

		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	// List positions start one row ahead of lists, so 1 is subtracted before indexing.
            	loadDataDetail(arg2 - 1);
            }

        });

		mRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
				removeCharge(position - 1);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	private void removeCharge(final int position) {
		if (!team.getDuty().equals("MEMBER")) {
			ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
				@Override
				public void setPositiveAction(String str) {
					super.setPositiveAction(str);
					HashMap<String, String> params = new HashMap<String, String>();
					// The captured position is removed from lists only after the server confirms
					// the delete.
					params.put("chargeId", lists.get(position).getId() + "");
					volly.setProgress(true);
					volly.httpPost("/team/charge-remove", params, new DefaultListener() {
						@Override
						public void onResponse(JSONObject jsonString) {
							super.onResponse(jsonString);
							lists.remove(position);
							adapter.updateAdapter(lists);
							dataManager.showToast(getActivity(), null, R.string.delete_success);
						}
					});
				}
			}, R.string.is_delete_team_pay);
		}
	}

	/**
	 * isUp is false for the initial load and for reloads after a result, which reset the header
	 * first; pull-to-refresh and load-more pass true.
	 */
	private void loadData(final int page, boolean isUp) {
		if (!isUp) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", team.getId());
		params.put("page", page);
		// Page size is 10, which is the size the response check below compares against.
		params.put("count", 10);
		pagePosition = page;
		volly.setProgress(false);
		volly.httpGet("/team/charge-list-load", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonString) {
				super.onResponse(jsonString);
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition)
					return;
				// A response for page 1 replaces the list instead of appending to it.
				if (pagePosition == 1) {
					lists.clear();
				}
				try {
					String json = jsonString.getString("result");
					ArrayList<TeamPay> list = (ArrayList<TeamPay>) JSON.parseArray(json, TeamPay.class);
					// A short page means there is no more data: 7 items turns load-more off, while
					// exactly 10 keeps it on.
					if (list.size() < 10) {
						refresh = false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh = true;
						mRefreshListView.setPullLoadEnable(true);
					}
					lists.addAll(list);
					// When nothing has been loaded at all, the empty-state image and tip are
					// shown; otherwise they are cleared.
					if (lists.size() == 0) {
						image.setImageResource(R.drawable.no_info);
						content.setText(R.string.no_team_pay_tip);
					} else {
						image.setImageDrawable(null);
						content.setText("");
					}
					adapter.updateAdapter(lists);
					// After page 1 is accepted, pagePosition becomes 2, so the next onLoadMore
					// requests page 2 and that page's response passes the check above.
					pagePosition++;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The refresh and load-more indicators are stopped whether parsing succeeds or
					// fails.
					onLoad();
				}
			}

			@Override
			public void onError(ErrorCode errorCode) {
				super.onError(errorCode);
				// Server and network errors stop the indicators too, so the list never stays in a
				// loading state.
				onLoad();
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				onLoad();
			}
		});
	}

	private void loadDataDetail(int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("chargeId", lists.get(position).getId());
		volly.setProgress(true);
		volly.httpGet("/team/charge-detail-load", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject jsonString) {
				super.onResponse(jsonString);
				String json = null;
				try {
					json = jsonString.getString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The "result" object is parsed into a TeamPay and handed to the edit screen as
				// the "charge" extra.
				TeamPay teamPay = JSON.parseObject(json, TeamPay.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("charge", teamPay);
				dataManager.toPageActivityResult(getActivity(), TeamPayEditActivity.class.getName(), null, bundle);
			}
		});
	}

	private void onLoad() {
		// Stops both indicators and stamps the refresh time as hours and minutes.
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm", new Date()));
		}
	}

	@Override
	protected void refreshData(Intent intent) {
		super.refreshData(intent);
		loadData(1, false);
	}

	@Override
	protected void updateResultData(Intent intent) {
		super.updateResultData(intent);
		this.isRefresh = true;
		loadData(1, false);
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
	public void onRefresh() {
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		// Further pages are requested only while the last response was a full page.
		if (refresh) {
			loadData(pagePosition, true);
		}
	}
}
