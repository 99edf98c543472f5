/*
 * Lets the user apply to have golf balls sent from their balance to a named recipient, confirmed
 * with a pay password. onCreate reads a Transfer from the intent extras, shows its balance in the
 * header, and wires the back button, the confirm button and a keyboard-hiding touch listener.
 * Confirm runs showDialog: if no pay password is set it offers to open TransferSetPwdActivity;
 * otherwise it checks the form, asks for confirmation, then asks for the password. The entered
 * password is stored in payPassword, and httpPost sends it with the form to /users/applyGolfBall.
 * getData sets the password flag to "true", so the next confirm takes the password branch.
 */
package com.teldania.golf.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.transfer.Transfer;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 球的赠送
 *
 */
public class BallSendActivity extends HeadActivity implements Const {

	public static final String TAG = "BallSendActivity";
	private RelativeLayout layout;

	private TextView ball_title;
	//控件
	private ClearEditText editNum;
	private ClearEditText editUser;
	private ClearEditText editMobile;
	private ClearEditText editAddress;
	private ClearEditText editRemark;
	private Button confirmReceive;
	//传参
	private Transfer transfer;
	/**
	 * Null until showEditMessage's positive action sets it, just before calling httpPost, which
	 * reads it.
	 */
	private String payPassword;
	//对话框提示文字
	private int msg = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ball_send);

		// initData must run before initView, because initView calls overLoadData, which reads the
		// balance from transfer.
		initBar();
		initData();
		initView();
	}
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Stays null when the intent has no extras, so callers must pass a "transfer" extra
			// for initView and showDialog to work.
			transfer = (Transfer) bundle.get("transfer");
		}
	}

	private void initView() {
		layout = (RelativeLayout) getActivity().findViewById(R.id.layout);

		ball_title = (TextView) getActivity().findViewById(R.id.ball_title);
		//控件
		editNum = (ClearEditText) getActivity().findViewById(R.id.edit_num);
		editUser = (ClearEditText) getActivity().findViewById(R.id.edit_user);
		editMobile = (ClearEditText) getActivity().findViewById(R.id.edit_mobile);
		editAddress = (ClearEditText) getActivity().findViewById(R.id.edit_address);
		editRemark = (ClearEditText) getActivity().findViewById(R.id.edit_remark);
		confirmReceive = (Button) getActivity().findViewById(R.id.confirm_receive);

		titleBar.setText(R.string.receive_send);
		
		// Needs ball_title, found above, and transfer, loaded in initData.
		overLoadData();	//数据

		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//隐藏软键盘
				AppUtil.hideInputKeyboard(getActivity());
				getActivity().finish();
			}
		});
		
		confirmReceive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//申请领取
				showDialog();
			}
		});

		// Hides the keyboard only on ACTION_DOWN.
		layout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				switch (arg1.getAction()) {
					case MotionEvent.ACTION_DOWN:
						AppUtil.hideInputKeyboard(getActivity());
						break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the layout's other touch
				// handling still runs.
				return false;
			}
		});
	}
	/**
	 * Builds "<title> <balance><unit>" and colours only the balance and unit. If the title is 4
	 * chars long, start is 5; with balance "12" and a 1-char unit, end is 8, so chars 5 to 7 take
	 * the colour.
	 */
	private void overLoadData() {
		StringBuffer sb = new StringBuffer();
		int color = getResources().getColor(R.color.foot_range);
		String num = transfer.getBalance();
		
		sb.append(getString(R.string.ball_send_title));
		sb.append(" ");
		
		int start = sb.length();
		sb.append(num);
		sb.append(getString(R.string.ke));
		int end = sb.length();
		
		dataManager.setTextViewColor(ball_title, sb.toString(), color, start, end);
	}

	private void httpPost() {
		//控件上的值
		final String num = editNum.getText().toString().trim();
		final String user =  editUser.getText().toString().trim();
		final String mobile =  editMobile.getText().toString().trim();
		final String address =  editAddress.getText().toString().trim();
		final String remark =  editRemark.getText().toString().trim();
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("number", num);
		params.put("address", address);
		params.put("tel", mobile);
		params.put("name", user);
		params.put("remark", remark);
		// Holds the text entered in the password dialog by showEditMessage.
		params.put("payPassword", payPassword);
		
		volly.setProgress(true);
		volly.httpPost("/users/applyGolfBall", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				
				String message = getString( R.string.activity_receive_ball_success_tip, num );
				
				dataManager.showToast(getActivity(), new ShowDialogListener() {
					
					@Override
					public void setPositiveAction(String result) {
						super.setPositiveAction(result);
						// The screen finishes with a result only after the user accepts the
						// success toast.
						dataManager.toFinishActivityResult(getActivity());
					}
					
				}, message);
			}
		});
	}
	
	private void showDialog(){
		// Only the exact string "false" counts as "no password"; any other value goes to the
		// password branch.
		if ( transfer.getIsSettingPayPassword().equals("false") ){
			//未设置密码
			msg = R.string.me_update_set_password_dialog_tip;
			showAlertMessage(msg);	//未设置密码
		}else{
			// Stored in the field because the confirm dialog's listener reads msg later, when it
			// opens the password dialog.
			msg = R.string.me_update_pay_password_dialog_tip;
			
			//控件上的值
			String num = editNum.getText().toString().trim();
			String user =  editUser.getText().toString().trim();
			String mobile =  editMobile.getText().toString().trim();
			String address =  editAddress.getText().toString().trim();
			
			if ( num.equals("") ){
				showMessage(R.string.ball_send_title_1_error);
			}else{
				// When EditUtil.checkNumber rejects the text, this method returns without showing
				// a message of its own.
				if ( EditUtil.checkNumber(num, getActivity()) ){
					//可以转换成整数
					int n;
					try {
						// Text that checkNumber accepts can still fail to parse as an int, for
						// example if it is too large; that case shows recharge_error.
						n = Integer.parseInt(num);
					} catch (NumberFormatException e) {
						showMessage(R.string.recharge_error);
						return;
					}
					// The balance string must parse as an int, or this line throws.
					int balance = Integer.parseInt(transfer.getBalance());	//当前的数量
	                // With balance 10, a count of 2 is refused here, 11 is refused below, and 3 to
	                // 10 pass.
	                if ( n < 3 ){
                        showMessage(R.string.ball_send_title_1_hint);	//3颗最低
                        return;
                    }
					if ( n > balance ){
						showMessage(R.string.recharge_error);
						return;
					}
				}else{
					return;
				}
				
				// Fields are checked in order and only the first empty one is reported; the remark
				// may be left empty.
				if ( user.equals("") ){
					showMessage(R.string.ball_send_title_2_hint);
				}else if ( mobile.equals("") ){
					showMessage(R.string.ball_send_title_3_hint);
				}else if ( address.equals("") ){
					showMessage(R.string.ball_send_title_4_hint);
				}else{
					String message = getString(R.string.activity_receive_ball_tip, num);
					// Accepting this confirmation opens the password dialog, so the request is
					// sent only after two dialogs.
					ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
						
						@Override
						public void setPositiveAction(String result) {
							super.setPositiveAction(result);
							showEditMessage(msg);
						}
						
					}, message);
				}
			}
		}
	}

	//alert对话框
	private void showAlertMessage(int msg){
		// Accepting opens the set-password screen for a result; getData then marks the password as
		// set.
		ShowDialog.createQuitDialog(this, new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String result) {
				super.setPositiveAction(result);
				dataManager.toPageActivityResult(getActivity(), TransferSetPwdActivity.class.getName());
			}
			
		}, msg);
	}
	//edit对话框，密码支付
	private void showEditMessage(int msg){
		// The positive action sends the request with the entered password, and the other action
		// opens the set-password screen in "edit" mode.
		ShowDialog.createSetEditDialog(this, new ShowDialogListener() {
			
			@Override
			public void setPositiveAction(String result) {
				super.setPositiveAction(result);
				payPassword = result;
				httpPost();
			}
			
			@Override
			public void setOtherAction(String result) {
				super.setOtherAction(result);
				//修改密码
				dataManager.toPageActivityResult(getActivity(), TransferSetPwdActivity.class.getName(), "edit");
			}
			
		}, msg);
	}
	//Toast提示方法
	private void showMessage(int msg){
		dataManager.showToast(getActivity(), new ShowDialogListener(), msg);
	}

	@Override
	protected void getData(Intent data) {
		super.getData(data);
		
		// After this, showDialog no longer sends the user to set a password.
		transfer.setIsSettingPayPassword("true");
	}

	/**
	 * The lifecycle overrides in this class only log under TAG.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");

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
