/*
 * Shows the members of the team passed in the launching intent, preselects all of them with an
 * amount each, and posts a charge built from the selected members. onCreate reads the TeamPay and
 * the title-and-amount list from the extras, then fetches members by team id. The response fills
 * teamPay's member list, which the adapter displays and httpPost later reads back, so display and
 * submission share the same list. The total in tvPrice is first set by loadData and afterwards by
 * setView, a TeamPayUserListener callback this activity registers with the adapter. isShowView and
 * isHiddenView set the footer's visibility and isShow, and execution only schedules a scroll while
 * isShow is true.
 */
package com.teldania.golf.team.pay;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.pay.TeamPayUsersAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.TeamPayUserListener;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.TeamTitlesAndAmount;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.thread.parent.Volly;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ResizeLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamPayUsersActivity extends HeadActivity implements Const, TeamPayUserListener, AbsListView.OnScrollListener {
	public static final String TAG = "TeamPayUsersActivity";
	private Volly chargeVolly;
	private LinearLayout footLayout;
	private TeamPay teamPay;
	private ListView listView;
	private TeamPayUsersAdapter adapter;
	/**
	 * True between isShowView and isHiddenView; execution only schedules a row scroll while it is
	 * set.
	 */
	private boolean isShow;
	private TextView tvPrice;
	private TextView tvTitle3;
	private TextView tvCircle3;
	/**
	 * Title-and-amount entries from the intent; loadData checks each member's getMaxTitle value
	 * against it with contains, so matching depends on TeamTitlesAndAmount's equals.
	 */
	private ArrayList<TeamTitlesAndAmount> titles;
	/**
	 * Sum of member amounts from the last loadData response; httpPost computes its own local
	 * BigDecimal total instead of reading this field.
	 */
	private double total;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_pay_user);
		initBar();
		initData();
		initView();
		initListener();
		// Runs after initView because the response writes to tvPrice and the adapter, and after
		// initData because it needs teamPay.
		loadData(1, false);
	}
	
	private void initData(){
		// Separate request helper for the charge submission, stopped in onDestroy; member loading
		// uses the inherited volly.
		chargeVolly = new Volly(getActivity(), dataManager);
		Bundle bundle = getIntent().getExtras();
		// Both extras are required, since loadData dereferences teamPay and titles.
		if(bundle != null){
			teamPay = (TeamPay) bundle.get("teamPay");
			titles = (ArrayList<TeamTitlesAndAmount>) bundle.get("titleAndAmount");
		
		}
	}
	
	private void initView(){
		footLayout = (LinearLayout) getActivity().findViewById(R.id.footLayout);
		tvPrice = (TextView) getActivity().findViewById(R.id.tvPrice);
		tvTitle3 = (TextView) getActivity().findViewById(R.id.tvTitle3);
		tvCircle3 = (TextView) getActivity().findViewById(R.id.tvCircle3);
		listView = (ListView) getActivity().findViewById(R.id.listview);
		titleBar.setText(R.string.team_pay);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.team_ball_add_add);
		tvCircle3.setBackgroundResource(R.drawable.circle_range);
		tvTitle3.setTextColor(getResources().getColor(R.color.foot_range));
		listView.setOnScrollListener(this);
		// Starts empty until loadData's response arrives; setListener passes this activity as the
		// adapter's TeamPayUserListener.
		adapter = new TeamPayUsersAdapter(getActivity(), new ArrayList<TeamMembers>(), dataManager);
		adapter.setListener(this, titleBack);
		listView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Moves focus onto the title button before the confirmation dialog opens, so
				// whatever view held focus loses it.
				toFocuse();
				httpPost();
			}
		});
	}
	
	private void toFocuse(){
		titleComplete.setFocusable(true);
		titleComplete.setFocusableInTouchMode(true);
		titleComplete.requestFocus();
	}
	
	private void loadData(int page, boolean isRefresh) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("teamId", teamPay.getTeam().getId());
		String url = "/team/getTeamMembers";
		volly.setProgress(true);
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					ArrayList<TeamMembers> datas = (ArrayList<TeamMembers>) JSON.parseArray(result, TeamMembers.class);
					// Recomputed from zero on every response, so repeated loads do not accumulate.
					total = 0;
					for(TeamMembers tm: datas){
						TeamTitlesAndAmount title = new TeamTitlesAndAmount();
						title.setTitle(tm.getMaxTitle());
						if(titles.contains(title)){
							tm.setAmount(title.getAmount());
						}
						// Every fetched member starts selected; parseDouble throws on a null or
						// non-numeric amount, and only JSONException is caught here.
						tm.setSelect(true);
						total += Double.parseDouble(tm.getAmount());
					}
					// For example, 1234.5 formats as 1,234.50 and 0 as 0.00.
					DecimalFormat df = new DecimalFormat("#,##0.00");
					tvPrice.setText(df.format(total));
					// Stored on the team so that httpPost iterates the same member objects the
					// adapter was given.
					teamPay.getTeam().setTeamMembers(datas);
					adapter.updateAdapter(teamPay.getTeam().getTeamMembers());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initListener() {
		ResizeLayout rlayout = (ResizeLayout) getActivity().findViewById(R.id.rlayout);
		rlayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void onSizeChanged(int w, int h, int oldw, int oldh) {
				// A height drop of at least the height_65 dimension sends 5, and a rise of at
				// least that sends 4; smaller changes return early and send nothing. With
				// height_65 at 130px, shrinking from 1800 to 1000 sends 5, while shrinking to 1750
				// sends nothing.
				int show = 0;
				if (h < oldh) {
					if(oldh - h < getResources().getDimensionPixelOffset(R.dimen.height_65)){
						return;
					}
					show = 5;
				} else {
					if(h - oldh < getResources().getDimensionPixelOffset(R.dimen.height_65)){
						return;
					}
					show = 4;
				}
				dataManager.sendMesage(mHandler, show);
			}

			@Override
			public void resetLayout(boolean changeSize, int l, int t, int r, int b) {

			}
		});
		rlayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					AppUtil.hideInputKeyboard(getActivity());
					break;
				}
				// Returning false does not consume the touch, so the layout's other handling still
				// runs after the keyboard is hidden.
				return false;
			}
		});
	}
	
	private void httpPost(){
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener(){
			@Override
			public void setPositiveAction(String id) {
				super.setPositiveAction(id);
				// Runs only after the user confirms the is_create dialog.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("name", teamPay.getName());
				params.put("description", teamPay.getDescription());
				params.put("team.id", teamPay.getTeam().getId()+"");
				params.put("endTime", teamPay.getEndTime());
				params.put("chargeType", teamPay.getChargeType());
				// i counts only selected members, so the chargeDetails indices stay contiguous
				// from 0 however many rows are unselected.
				int i = 0;
				BigDecimal total = BigDecimal.ZERO;
				for(TeamMembers tm: teamPay.getTeam().getTeamMembers()){
					if(tm.isSelect()){
						params.put("chargeDetails["+i+"].member.member.id", tm.getMember().getId()+"");
						// A null or empty amount is sent as 0 and left out of the gross. For
						// example, selected amounts 100, empty and 50.5 give chargeDetails amounts
						// 100, 0 and 50.5 and a grossShouldPay of 150.5.
						if(tm.getAmount() != null && !tm.getAmount().equals("")){
							params.put("chargeDetails["+i+"].amount", tm.getAmount());
							// BigDecimal.valueOf goes through the double's string form, so summing
							// here avoids the rounding drift of adding raw doubles.
							total = total.add(BigDecimal.valueOf(Double.parseDouble(tm.getAmount())));
						}else{
							params.put("chargeDetails["+i+"].amount", "0");
						}
						i++;
					}
				}
				params.put("grossShouldPay", total.doubleValue()+"");
				chargeVolly.setProgress(true);
				chargeVolly.httpPost("/team/charge-create", params, new DefaultListener(){
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						// The response body is not inspected; any onResponse leads to the success
						// dialog.
						showSuccessDialog();
					}
				});
			}
		}, R.string.is_create);
	}
	
	private void showSuccessDialog(){
		dataManager.showToast(getActivity(), new ShowDialogListener(){
			@Override
			public void setPositiveAction(String id) {
				super.setPositiveAction(id);
				// Finishes with result code 24 for the launching activity.
				dataManager.toFinishActivityResult(getActivity(), 24);
			}
		}, R.string.golf_success);
	}
	
	@Override
	protected void isHiddenView() {
		super.isHiddenView();
		footLayout.setVisibility(View.GONE);
		isShow = false;
	}
	
	@Override
	protected void isShowView() {
		super.isShowView();
		footLayout.setVisibility(View.VISIBLE);
		isShow = true;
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
		chargeVolly.stop();
	}

	@Override
	public void execution(int prosition, View v) {
		if(isShow){
			// Sends what 2 with the row position in arg1 after 300 ms; refreshData then selects
			// that row.
			Message msg = mHandler.obtainMessage();
			msg.what = 2; 
			msg.arg1 = prosition;
			mHandler.sendMessageDelayed(msg, 300);
		}
	}
	
	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		listView.setSelection(msg.arg1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 1 and 0 are AbsListView's touch-scroll and idle states; a fling, state 2, leaves the
		// adapter's scroll flag unchanged.
		if(scrollState == 1){
			adapter.setScroll(true);
		}else if(scrollState == 0){
			adapter.setScroll(false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void setView(double handicap, String type) {
		// The value arrives as handicap but is shown as the price total, in the same format
		// loadData uses.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		tvPrice.setText(df.format(handicap));
	}
}
