/*
 * Builds the payment request from the launching intent, waits for the payment screen's result, and
 * closes once that result is stored. The order is onCreate, then toPay on a fresh start only, then
 * onActivityResult, which writes pay_status and finishes.
 */
package com.teldania.golf.team.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cybenia.teldania.common.activity.PayActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.pay.TeamPay;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付：把 teamPay 交给在线支付页 PayActivity，支付结果写入临时数据 pay_status（"success" / "failed"），
 * 调用页在 onStart 里读取。action "team" 为球队收费（teamPay 为收费项，可带 users：代缴的成员），
 * "recharge" 为购买高尔夫球（teamPay 的 title 为球数）。
 */
public class TeamPayActivity extends HeadActivity implements Const {
	public static final String TAG = "TeamPayActivity";
	private static final int REQUEST_PAY = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// Skipping toPay after recreation keeps a second payment screen from opening while the
		// first still owes its result.
		if (savedInstanceState == null) {
			toPay();
		}
	}

	@SuppressWarnings("unchecked")
	private void toPay() {
		String action = getIntent().getAction();
		Bundle b = getIntent().getExtras();
		TeamPay teamPay = (TeamPay) b.get("teamPay");
		Intent intent = new Intent(getActivity(), PayActivity.class);
		// rechargeCost must be numeric text: "120.50" gives a fee of 120.5, while null or other
		// text makes Double.parseDouble throw.
		intent.putExtra("fee", Double.parseDouble(teamPay.getRechargeCost()));
		if ("recharge".equals(action)) {
			intent.putExtra("type", "GOLFBALL");
			// For a recharge the title holds the ball count, so "30" gives number 30; a
			// non-numeric title throws.
			intent.putExtra("number", Integer.parseInt(teamPay.getTitle()));
		} else {
			ArrayList<User> users = (ArrayList<User>) b.get("users");
			intent.putExtra("type", "TEAMCHARGE");
			intent.putExtra("id", teamPay.getId());
			intent.putExtra("desc", teamPay.getName());
			// Without users, no number or who extras are sent; with three users, number is 3 and
			// who holds their three ids in list order.
			if (users != null) {
				int[] who = new int[users.size()];
				for (int i = 0; i < users.size(); i++) {
					who[i] = users.get(i).getId();
				}
				intent.putExtra("number", users.size());
				intent.putExtra("who", who);
			}
		}
		startActivityForResult(intent, REQUEST_PAY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PAY) {
			// 交易状态
			HashMap<String, String> map = new HashMap<String, String>();
			// Any result other than RESULT_OK, a cancel included, counts as "failed".
			map.put("pay_status", resultCode == Activity.RESULT_OK ? "success" : "failed");
			dataManager.saveTempData(map);
			finish();
		}
	}
}
