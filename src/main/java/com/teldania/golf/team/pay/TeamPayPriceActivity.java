/*
 * Lets the user set an amount for each team title under one charge type, then posts those amounts
 * and moves on to TeamPayUsersActivity. The TeamPay from the intent extras supplies the team id
 * and charge type for both calls: the initial GET, which fills the adapter, and the POST sent by
 * the title bar's next button. The lists field is shared between them: the load replaces it and
 * the post reads it, so the amounts sent are those held in the current list's entries. A resize
 * listener reports keyboard-sized height changes to mHandler, and the footer is hidden or shown by
 * the two view overrides. When the started screen returns a result, this screen finishes as well.
 */
package com.teldania.golf.team.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.pay.TeamPayPriceAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.team.TeamTitlesAndAmount;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ResizeLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamPayPriceActivity extends HeadActivity implements Const {

	public static final String TAG = "TeamPayPriceActivity";

	private String action;
	private TextView tvCircle2, tvTitle2;
	private LinearLayout footLayout;
	private NoScrollListView listView;

	private TeamPayPriceAdapter adapter;
	private ArrayList<TeamTitlesAndAmount> lists;
	private TeamPay teamPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate");

		setContentView(R.layout.activity_team_pay_price);
		initBar();
		initData();
		initView();
		initListener();

		loadData(1);
	}

	private void initData() {
		action = getIntent().getAction();
		lists = new ArrayList<TeamTitlesAndAmount>();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamPay = (TeamPay) bundle.get("teamPay");
		}
	}

	private void initView() {
		footLayout = (LinearLayout) getActivity().findViewById(R.id.footLayout);
		tvTitle2 = (TextView) getActivity().findViewById(R.id.tvTitle2);
		tvCircle2 = (TextView) getActivity().findViewById(R.id.tvCircle2);
		listView = (NoScrollListView) getActivity().findViewById(R.id.listview);

		titleBar.setText(R.string.team_pay);
		// The title bar's complete button is reused as the next button, with no right icon.
		titleComplete.setVisibility(View.VISIBLE);

		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.nexts);

		// Marks the second footer item with the range circle and colour.
		tvCircle2.setBackgroundResource(R.drawable.circle_range);
		tvTitle2.setTextColor(getResources().getColor(R.color.foot_range));

		adapter = new TeamPayPriceAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving focus to the button first takes it away from any field in the list before
				// the amounts are read and sent.
				toFocuse();

				httpPost();
			}
		});
	}

	private void toFocuse() {
		titleComplete.setFocusable(true);
		titleComplete.setFocusableInTouchMode(true);
		titleComplete.requestFocus();
	}
	
	private void loadData(int page) {
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("teamId", teamPay.getTeam().getId());
		params.put("chargeType", teamPay.getChargeType());
		
		volly.setProgress(true);
		volly.httpGet("/team/loadChargeTitleAmountByTeamIdAndChargeType", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					ArrayList<TeamTitlesAndAmount> list = (ArrayList<TeamTitlesAndAmount>) JSON.parseArray(result, TeamTitlesAndAmount.class);
					// Replaces the list object rather than filling it, so the adapter is handed
					// the new list, and httpPost later reads this same one.
					lists = list;
					adapter.updateAdapter(lists);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void httpPost() {
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("team.id", String.valueOf(teamPay.getTeam().getId()));
		params.put("chargeType", teamPay.getChargeType());
		
		// j counts only the entries that are sent, so indices stay contiguous: amounts "", "100",
		// "0", "50" become titleAmounts[0] with 100 and titleAmounts[1] with 50.
		int j = 0;
		for (TeamTitlesAndAmount titleAndAmount : lists) {
			// Only null, the empty string and the exact string "0" are skipped.
			if (titleAndAmount.getAmount() != null && !titleAndAmount.getAmount().equals("") && !titleAndAmount.getAmount().equals("0")) {
				
				params.put("titleAmounts["+j+"].title.id", titleAndAmount.getTitle().getId()+"");
				params.put("titleAmounts["+j+"].amount", titleAndAmount.getAmount());
				j++;
			}
		}	
		
		volly.setProgress(true);
		volly.httpPost("/team/createTeamChargeTitleAmount", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("teamPay", teamPay);
				// The bundle carries the whole list, skipped entries included, not just the ones
				// posted.
				bundle.putSerializable("titleAndAmount", lists);
				// The screen is started for a result, and finishData below handles what it
				// returns.
				dataManager.toPageActivityResult(getActivity(), TeamPayUsersActivity.class.getName(), null, bundle);
			}
		});
	}

	private void initListener() {
		ResizeLayout layout = (ResizeLayout) getActivity().findViewById(R.id.rlayout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void resetLayout(boolean changed, int l, int t, int r, int b) {
			}
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				int change;
				// 5: layout shrank (keyboard shown), 4: layout grew (keyboard hidden)
				if (h < oldh) { 
					// Changes smaller than the height_65 dimension are ignored, so only
					// keyboard-sized resizes send a message.
					if (oldh - h < getResources().getDimensionPixelOffset(R.dimen.height_65)) {
						return;
					}
					change = 5;
				} else {
					if (h - oldh < getResources().getDimensionPixelOffset(R.dimen.height_65)) {
						return;
					}
					change = 4;
				}
				dataManager.sendMesage(mHandler, change);
			}

		});

		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				// Returning false leaves the touch unconsumed, so the views inside the layout
				// still receive it.
				return false;
			}
		});
	}

	/**
	 * Hides the footer along with whatever the base class hides; isShowView restores it.
	 */
	@Override
	protected void isHiddenView() {
		super.isHiddenView();
		footLayout.setVisibility(View.GONE);
	}

	@Override
	protected void isShowView() {
		super.isShowView();
		footLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// When the started screen returns a result, this screen closes too, passing 24 on to its
		// own caller.
		dataManager.toFinishActivityResult(getActivity(), 24);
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

}
