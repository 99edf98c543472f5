/*
 * Lets the user buy a number of golf balls at the unit price carried in the Transfer extra, and
 * passes the total to TeamPayActivity. initView reads the price, gives it to the NumEditText
 * together with two text views, and shows it in a tip. The recharge button validates the count,
 * computes count × price and sends both in a TeamPay. onStart reads the "pay_status" temp value:
 * "success" resets it and finishes this screen with a result, and "failed" only resets it.
 */
package com.teldania.golf.transfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.pay.TeamPay;
import com.teldania.golf.model.transfer.Transfer;
import com.teldania.golf.team.pay.TeamPayActivity;
import com.teldania.golf.widget.NumEditText;

import java.util.HashMap;

/**
 * 球的充值
 * 
 */
public class RechargeActivity extends HeadActivity implements Const {

	public static final String TAG = "RechargeActivity";

	// 控件
	private TextView textView;
	private NumEditText edit;
	private TextView ge;
	private Button imm_recharge;

	private TextView textTip;

	// 传参
	private Transfer transfer;

	// 数值
	private float price;	//单价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);

		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Stays null without extras, and initView reads the price from it, so a "transfer"
			// extra is required.
			transfer = (Transfer) bundle.get("transfer");
		}
	}

	private void initView() {
		textTip = (TextView) getActivity().findViewById(R.id.textTip);
		edit = (NumEditText) getActivity().findViewById(R.id.edit);
		ge = (TextView) getActivity().findViewById(R.id.ge);
		textView = (TextView) getActivity().findViewById(R.id.textView);
		imm_recharge = (Button) getActivity()
				.findViewById(R.id.imm_recharge);

		edit.setTextView(ge, textView, dataManager);
		// Float.parseFloat throws if the cost text is not a number.
		price = Float.parseFloat(transfer.getGolfBallInfo().getCost());
		edit.setPrice(price);

		titleBar.setText(R.string.recharge);
		
		//价格
		textTip.setText(getString(R.string.activity_recharge_tip, price));
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});

		imm_recharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String action = "recharge";
				String num = edit.getText().toString().trim();
				if (num.equals("")) {
					showMessage(R.string.activity_recharge_num);
				} else {
					float all;
					// Anything that is not an int, including counts above 2147483647, is refused
					// as an invalid count.
					int n;
					try {
						n = Integer.parseInt(num);
					} catch (NumberFormatException e) {
						showMessage(R.string.activity_recharge_num_error);
						return;
					}
					// Example: 5 balls at a price of 2.5 give 12.5. The product is a float, so
					// very large counts lose precision.
					all = n * price;
					// The product is computed before this check, but it is not used when the count
					// is refused.
					if (n < 1) {
						showMessage(R.string.activity_recharge_num_error);
					} else if (all <= 0) {
						showMessage(R.string.activity_recharge_error);
					} else {
						// 数据传到高尔夫球支付页面，进行支付操作
						TeamPay teamPay = new TeamPay();
						// The cost is sent as float text, such as "12.5", and the count is sent as
						// typed.
						teamPay.setRechargeCost(String.valueOf(all));
						teamPay.setTitle(num);
						Bundle data = new Bundle();
						data.putSerializable("teamPay", teamPay);
						// Opened with action "recharge" and expecting a result; the payment
						// outcome comes back through the "pay_status" temp value.
						dataManager.toPageActivityResult(getActivity(), TeamPayActivity.class.getName(), action, data);
					}
				}
			}
		});
	}

	private void showMessage(int msg) {
		dataManager.showToast(getActivity(), new ShowDialogListener(), msg);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
		//支付结果
		String status = dataManager.readTempData("pay_status");
		if ( status.equals("success") ){
			initStatus();
			
			// The status is reset before finishing, so a leftover "success" cannot close a later
			// recharge screen at once.
			dataManager.toFinishActivityResult(getActivity());
		}else if ( status.equals("failed") ){
			initStatus();
		}
	}
	/**
	 * Sets "pay_status" back to "default", which neither branch in onStart acts on.
	 */
	private void initStatus(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pay_status", "default");
		dataManager.saveTempData(params);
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

}
