/*
 * Lets the user transfer balance from their golf bag to one member. The recipient comes either
 * from the starting intent's "user" extra or from a member picker. The balance and the
 * pay-password state come from /users/getMyGolfBag and are stored in the transfer field, and
 * overLoadData redraws the title with that balance. Pressing confirm runs showDialog, which checks
 * the recipient and the amount against the balance. It then chains a confirmation dialog and a
 * password dialog, and finally calls httpPost to /users/transf. The bag is fetched on create and
 * again in the getData and refreshData hooks.
 */
package com.teldania.golf.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationSingleMemberActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.transfer.Transfer;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @所要实现的功能：转账至会员 转账确认页面
 */
public class TransferMemberActivity extends HeadActivity implements Const {

	public static final String TAG = "TransferMemberActivity";
	// 父布局点击隐藏键盘
	private LinearLayout layout;
	// 标题说明
	private TextView transfer_title;
	// 转账确认
	private Button confirm_tran;
	// 选择好友
	private TextView edit_user;
	// 输入数额
	private ClearEditText edit_num;
	// 输入备注
	private ClearEditText edit_remark;
	// 数据集合
	private ArrayList<User> list;
	/**
	 * Set only from the intent; when it is non-null the recipient is fixed and the picker is not
	 * opened.
	 */
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_member);
		initBar();
		initData();
		initView();
		// Until this response arrives, transfer is null, so the title shows 0 and confirm does
		// nothing.
		loadGolfDetail();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		list = new ArrayList<User>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			user = (User) bundle.get("user");
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		layout = (LinearLayout) getActivity().findViewById(R.id.layout);
		transfer_title = (TextView) getActivity().findViewById(R.id.transfer_title);
		confirm_tran = (Button) getActivity().findViewById(R.id.confirm_tran);
		edit_user = (TextView) getActivity().findViewById(R.id.edit_user);
		edit_num = (ClearEditText) getActivity().findViewById(R.id.edit_num);
		edit_remark = (ClearEditText) getActivity().findViewById(R.id.edit_remark);
		overLoadData();
		titleBar.setText(R.string.transfer);
		// 返回
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭
				getActivity().finish();
			}
		});
		// 选择跳转
		edit_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens only when no recipient was passed in. It gets an empty friends
				// list and the request tag "transfer", and its answer arrives through setData.
				if (user == null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("friends", new ArrayList<User>());
					dataManager.toPageActivityResult(getActivity(), InvitationSingleMemberActivity.class.getName(), "transfer", bundle);
				}
			}
		});
		confirm_tran.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// 隐藏键盘
		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// 隐藏
					AppUtil.hideInputKeyboard(getActivity());
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so it is still passed on after the
				// keyboard is hidden.
				return false;
			}
		});
	}

	/**
	 * 加载标题信息
	 */
	private void overLoadData() {
		// Runs again after every bag reload and re-adds the passed user, so list holds exactly
		// that one recipient.
		if (user != null) {
			edit_user.setText(user.getRemarkName());
			list.clear();
			list.add(user);
		}
		StringBuffer sb = new StringBuffer();
		int color = getResources().getColor(R.color.foot_range);
		int start = 0;
		int end = 0;
		String num = "0";
		if (transfer != null)
			num = transfer.getBalance();
		sb.append(getString(R.string.activity_transfer_ball_title));
		sb.append(" ");
		// start and end bracket the balance and its unit so that only that span is coloured. For a
		// 4-character title, balance "120" and a 1-character unit, start is 5 and end is 9.
		start = sb.length();
		sb.append(num);
		sb.append(getString(R.string.ke));
		end = sb.length();
		dataManager.setTextViewColor(transfer_title, sb.toString(), color, start, end);
	}

	/**
	 * 声明返回
	 * 
	 * @param data
	 */
	protected void setData(Intent data) {
		super.setData(data);
		// Replaces the recipient list with the picker's "friends" result; only the first entry is
		// shown and used for the transfer.
		list = (ArrayList<User>) data.getExtras().get("friends");
		// 取出信息
		if (list != null && list.size() > 0) {
			edit_user.setText(list.get(0).getRemarkName());
		}
	}

	/**
	 * 密码提示框
	 */
	private void showDialog() {
		// Nothing happens until the bag has loaded.
		if (transfer == null) {
			return;
		}
		// Without a pay password, the user is offered the set-password screen instead of a
		// transfer.
		if (transfer.getIsSettingPayPassword().equals("false")) {
			msg = R.string.me_update_set_password_dialog_tip;
			showAlertMessage(msg);
		} else {
			msg = R.string.me_update_pay_password_dialog_tip;
			final String editNum = edit_num.getText().toString().trim();
			if (list == null || list.size() == 0) {
				showMessage(R.string.transfer_user_input);
				return;
			}
			if (editNum.equals("")) {
				showMessage(R.string.transfer_num_input);
				return;
			}
			// An amount that is not an integer, such as "1.5", gets the same recharge prompt as an
			// amount above the balance.
			int num;
			try {
				num = Integer.parseInt(editNum);
			} catch (NumberFormatException e) {
				toRecharge();
				return;
			}
			int balance = Integer.parseInt(transfer.getBalance());
			// 大于余额
			if (num > balance) {
				toRecharge();
			}
			// 少于1
			else if (num < 1) {
				showMessage(R.string.transfer_num_error);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(list.get(0).getRemarkName());
				sb.append(" ");
				sb.append(editNum);
				String message = getString(R.string.activity_transfer_tip, sb.toString());
				// 确认交易
				ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

					@Override
					public void setPositiveAction(String callback) {
						// 自定义消息
						super.setPositiveAction(callback);
						// msg holds the pay-password prompt chosen above.
						showEditMessage(editNum, msg);
					}
				}, message);
			}
		}
	}

	/**
	 * 提示设置密码
	 */
	private void showAlertMessage(int msg) {
		// 密码提示框
		ShowDialog.createQuitDialog(this, new ShowDialogListener() {

			@Override
			public void setPositiveAction(String callback) {
				// 确认
				super.setPositiveAction(callback);
				// 设置密码
				dataManager.toPageActivityResult(getActivity(), TransferSetPwdActivity.class.getName());
			}
		}, msg);
	}

	/**
	 * 输入密码
	 */
	private void showEditMessage(final String editNum, int msg) {
		// 密码提示框
		ShowDialog.createSetEditDialog(this, new ShowDialogListener() {

			@Override
			public void setPositiveAction(String callback) {
				// 确认
				super.setPositiveAction(callback);
				// The dialog's callback string becomes the pay password that httpPost sends.
				payPassword = callback;
				// 访问网络
				httpPost(editNum);
			}

			@Override
			public void setOtherAction(String callback) {
				super.setOtherAction(callback);
				// 忘记密码
				dataManager.toPageActivityResult(getActivity(), TransferSetPwdActivity.class.getName(), "edit");
			}
		}, msg);
	}

	/**
	 * 转账交易
	 */
	private void httpPost(final String editNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		String editRemark = edit_remark.getText().toString().trim();
		// The recipient is the first entry of list, sent as its id, and the amount is sent as the
		// trimmed input string.
		params.put("relevanceUserId", list.get(0).getId() + "");
		params.put("cost", editNum);
		params.put("payPassword", payPassword);
		params.put("remark", editRemark);
		volly.setProgress(true);
		volly.httpPost("/users/transf", params, new DefaultListener() {

			public void onResponse(JSONObject response) {
				super.onResponse(response);
				StringBuffer sb = new StringBuffer();
				sb.append(list.get(0).getRemarkName());
				sb.append(" ");
				sb.append(editNum);
				String message = getString(R.string.activity_transfer_success_tip, sb.toString());
				dataManager.showToast(getActivity(), new ShowDialogListener() {

					@Override
					public void setPositiveAction(String callback) {
						// 点击确认时
						super.setPositiveAction(callback);
						// Finishes with result code 24 only after the user acknowledges the
						// success message.
						dataManager.toFinishActivityResult(getActivity(), 24);
					}
				}, message);
			}

			// After the base handling, this case also shows the recharge prompt.
			public void otherLogin() {
				super.otherLogin();
				// 提示充值
				toRecharge();
			}
		});
	}

	/**
	 * msg keeps the dialog text resource chosen in showDialog and payPassword the last entered
	 * password; transfer holds the latest bag response and is null until the first one.
	 */
	private int msg = 0;
	private String payPassword;
	private Transfer transfer;

	/**
	 * 声明返回
	 * 
	 * @param data
	 */
	protected void getData(Intent data) {
		// Both this hook and refreshData reload the bag, so the shown balance and the password
		// check use fresh data.
		super.getData(data);
		loadGolfDetail();
	}

	/**
	 * 声明刷新
	 * 
	 * @param data
	 */
	protected void refreshData(Intent data) {
		super.refreshData(data);
		loadGolfDetail();
	}

	/**
	 * 加载球包
	 */
	private void loadGolfDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/users/getMyGolfBag", false, params, new DefaultListener() {

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String data = response.getString("result");
					// Replacing transfer and then redrawing the title keeps the displayed balance
					// in step with the data that showDialog checks.
					transfer = JSON.parseObject(data, Transfer.class);
					overLoadData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示充值提示框
	 */
	private void toRecharge() {
		// 显示提示框
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			public void setPositiveAction(String callback) {
				super.setPositiveAction(callback);
				// 去充值页面
				Bundle bundle = new Bundle();
				// The current bag is handed to the recharge screen.
				bundle.putSerializable("transfer", transfer);
				dataManager.toPageActivityResult(getActivity(), RechargeActivity.class.getName(), null, bundle);
			}
		}, R.string.recharge, R.string.recharge_error);
	}

	/**
	 * 显示轻提示框
	 */
	private void showMessage(int msg) {
		// 提示框
		dataManager.showToast(getActivity(), new ShowDialogListener(), msg);
	}

	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");

	}

	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");

	}

	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
}
