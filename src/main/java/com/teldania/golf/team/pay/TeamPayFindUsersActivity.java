/*
 * Lets the user pick unpaid members of the charge passed as "teamPay", totals their amounts and
 * opens TeamPayActivity with that total and the chosen users. Back from payment, onStart checks
 * the shared "pay_status": "success" closes this screen, and "failed" is reset to "default".
 * Because "success" is not reset here, TeamPayEditActivity's onStart still sees it and reloads.
 */
package com.teldania.golf.team.pay;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.pay.TeamPayFindUsersAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.model.team.pay.TeamPayMembers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class TeamPayFindUsersActivity extends HeadActivity implements Const {
	public static final String TAG = "TeamPayFindUsersActivity";
	private TeamPayFindUsersAdapter adapter;

	private ListView listView;
	private Button findTeamPay;
	private TeamPay teamPay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_team_pay_find_user);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamPay = (TeamPay) bundle.get("teamPay");
		}
	}

	private void initView() {
		findTeamPay = (Button) getActivity().findViewById(R.id.find_team_pay);
		listView = (ListView) getActivity().findViewById(R.id.listview);

		titleBar.setText(R.string.team_pay);
		titleComplete.setVisibility(View.GONE);

		// The adapter works on the charge's unpaid member list, and selection is read back from
		// each member's isSelect flag.
		adapter = new TeamPayFindUsersAdapter(getActivity(), teamPay.getNotPayTeamMember(), dataManager);
		listView.setAdapter(adapter);

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		findTeamPay.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				ArrayList<User> list = new ArrayList<User>();
				int num = 0;
				// BigDecimal adds the amounts without the rounding drift of repeated double
				// addition.
				BigDecimal amount = BigDecimal.ZERO;
				for (TeamPayMembers member : adapter.getLists()) {
					TeamMembers m = member.getMember();
					if (m.isSelect()) {
						list.add(m.getMember());
						// An empty amount counts as zero, so amounts "100" and "" total 100 and
						// rechargeCost becomes "100.0".
						amount = amount.add(TextUtils.isEmpty(member.getAmount()) ? BigDecimal.ZERO : BigDecimal.valueOf(Double.parseDouble(member.getAmount())));
						num++;
					}
				}
				// Needs at least one selected member; otherwise a message is shown and no payment
				// page opens.
				if (num == 0)
					showMessage(R.string.team_pay_num_error);
				else {
					Bundle bundle = new Bundle();
					teamPay.setRechargeCost(amount.doubleValue() + "");
					//携带参数:
					//1.teamPay 收费信息, 本次消费为选中成员的金额合计
					//2.users 选中的未缴费成员
					bundle.putSerializable("teamPay", teamPay);
					bundle.putSerializable("users", list);
					dataManager.toPageActivityResult(getActivity(), TeamPayActivity.class.getName(), "team", bundle);
				}
			}
		});
	}

	private void showMessage(int msg) {
		dataManager.showToast(getActivity(), null, msg);
	}

	/***********************
	 * life
	 *************************/
	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		String status = dataManager.readTempData("pay_status");
		// Defers handling by posting message 1 to mHandler; updateData below rereads the status
		// and acts on it.
		if (status.equals("success") || status.equals("failed"))
			dataManager.sendMesage(mHandler, 1);
	}

	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		String status = dataManager.readTempData("pay_status");
		// On success this screen closes and leaves the flag as "success", so the edit screen
		// underneath can react to it.
		if (status.equals("success"))
			getActivity().finish();
		else if (status.equals("failed")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pay_status", "default");
			dataManager.saveTempData(map);
		}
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
