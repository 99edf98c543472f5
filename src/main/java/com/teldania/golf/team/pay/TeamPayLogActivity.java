/*
 * Shows the paged modification log of one team charge, whose TeamPay comes from the launching
 * intent's extras. Three paths call loadData, which asks the server for ten entries per page:
 * onCreate loads page 1, pull-to-refresh loads page 1 again, and load-more loads the page held in
 * pagePosition. pagePosition is shared state: it is set to the requested page before each request
 * and raised by one after a successful response. Load-more is enabled only after a full page.
 * Every outcome stops the list's loading indicator through onLoad.
 */
package com.teldania.golf.team.pay;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.pay.TeamPayLogAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.pay.TeamLog;
import com.teldania.golf.model.team.pay.TeamPay;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamPayLogActivity extends HeadActivity implements Const, RefreshListView.IXListViewListener {

	public static final String TAG = "TeamPayLogActivity";

	private RefreshListView mRefreshListView;
	private ImageView image;
	private TextView content;

	private TeamPayLogAdapter adapter;
	private ArrayList<TeamLog> lists;

	/**
	 * Page of the latest request, then the next page to fetch once that request succeeds.
	 */
	private int pagePosition;
	/**
	 * True only when the last page came back with ten entries, meaning more may exist.
	 */
	private boolean refresh;
	private TeamPay teamPay;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate");
		
		setContentView(R.layout.activity_team_pay_log);
		initBar();
		initData();
		initView();
		
		loadData(1, false);
	}

	private void initData() {
		lists = new ArrayList<TeamLog>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamPay = (TeamPay) bundle.get("teamPay");
		}
	}

	private void initView() {
		mRefreshListView = (RefreshListView) getActivity().findViewById(R.id.listview);
		image =(ImageView) getActivity().findViewById(R.id.image);
		content=(TextView) getActivity().findViewById(R.id.content);

		titleBar.setText(R.string.team_log);

		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);

		adapter = new TeamPayLogAdapter(getActivity(), lists, dataManager);
		mRefreshListView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * isRefresh is false only for the first load from onCreate, which also resets the list header.
	 */
	private void loadData(final int page, final boolean isRefresh) {
		if (!isRefresh) {
			mRefreshListView.resetHeader();
		}

		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("chargeId", teamPay.getId());
		params.put("page", page);
		params.put("count", 10);
		// Recording the page here lets the listener below discard responses that arrive after a
		// newer request.
		pagePosition = page;

		volly.setProgress(false);
		volly.httpGet("/team/getModifyLogs", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A response for a page other than the one last requested is outdated and dropped.
				if (page != pagePosition)
					return;
				
				// Page 1 replaces the list rather than appending to it, so a refresh does not
				// duplicate entries.
				if (pagePosition == 1) {
					lists.clear();
				}
				try {
					String result = response.getString("result");
					ArrayList<TeamLog> list = (ArrayList<TeamLog>) JSON.parseArray(result, TeamLog.class);
					// A short page ends paging: 7 entries turn load-more off, while exactly 10
					// leave it on even if nothing more exists.
					if (list.size() < 10) {
						refresh=false;
						mRefreshListView.setPullLoadEnable(false);
					} else {
						refresh=true;
						mRefreshListView.setPullLoadEnable(true);
					}
					lists.addAll(list);
					
					// With nothing accumulated, the empty-state image and hint are shown;
					// otherwise they are cleared.
					if (lists.size()==0) {
						image.setImageResource(R.drawable.no_info);
						content.setText(R.string.no_team_log_tip);
					} else {
						image.setImageDrawable(null);
						content.setText("");
					}

					adapter.updateAdapter(lists);
					// After page 2 succeeds this becomes 3, which onLoadMore then requests.
					pagePosition += 1;
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs even when "result" is missing, so the list never stays in its loading
					// state.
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
			mRefreshListView.onLoad();
		}
	};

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
		// Skips the request when the last page was short.
		if (refresh) {
			loadData(pagePosition, true);
		} 
	}

}
