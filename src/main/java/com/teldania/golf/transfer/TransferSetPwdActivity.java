/*
 * Lets the user create a six-digit pay password, or reset it when the launching intent's action is
 * "edit", using a verification code requested from the server. onCreate sets up the bar, then
 * reads the action and binds a TimeThread to the activity's handler, then wires the views. The
 * "edit" action decides the title. It also sets the "FORGET" or "CREATE" type sent with both the
 * code request and the password submission. A successful code request starts the timer, whose
 * messages reach setTime to update the get-code label. A successful submission shows a dialog
 * whose confirm button finishes the activity with result code 23.
 */
package com.teldania.golf.transfer;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.login.TimeThread;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ClearEditText;

import java.util.HashMap;

import org.json.JSONObject;

public class TransferSetPwdActivity extends HeadActivity implements Const {

	public final static String TAG = "TransferSetPwdActivity";
	
	private LinearLayout layout;
	protected TextView tips;
	
	protected ClearEditText set_new_password;	//密码
	protected ClearEditText set_confrim_password; //确认密码
	protected ClearEditText set_code; //验证码
	protected TextView set_get_code;

	
	protected Button submit; //设置密码
	
	/**
	 * Only the exact string "edit" switches the title, the request type and the success message to
	 * the forgot-password variants; null or any other value means create.
	 */
	protected String action; // 添加或修改
	/**
	 * Countdown timer for the get-code button; built in initData and bound to dataManager and
	 * mHandler so its ticks arrive at setTime.
	 */
	protected TimeThread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		
		initBar();
		// initData must run before initView, which reads action and calls thread from a click
		// listener.
		initData();
		initView();
		
	}
	
	protected void initData(){
		action = getIntent().getAction();
		thread = new TimeThread();
		thread.setHandler(dataManager, mHandler);
	}
	
	protected void initView(){
		
		// 获取 view
		tips = (TextView) getActivity().findViewById(R.id.tips);
		layout = (LinearLayout) getActivity().findViewById(R.id.layout);
		set_new_password = (ClearEditText) getActivity().findViewById(R.id.set_new_password);
		set_confrim_password = (ClearEditText) getActivity().findViewById(R.id.set_confrim_password);
		set_code = (ClearEditText) getActivity().findViewById(R.id.set_code);
		set_get_code = (TextView) getActivity().findViewById(R.id.set_get_code);
		
		// 提交
		submit = (Button) getActivity().findViewById(R.id.submit);
		// Highlights the app_tel text inside the code_tips sentence; end holds a length, not an
		// index, so a match at 10 with length 11 colours characters 10 to 21.
		String code_str = getString(R.string.code_tips);
		int start = code_str.indexOf(getString(R.string.app_tel));
		int end = getString(R.string.app_tel).length();
		int color = getResources().getColor(R.color.foot_range);
		dataManager.setTextViewColor(tips, code_str, color, start, start + end);
		
		// 头部标题
		if(action!=null && action.equals("edit")){
			titleBar.setText(R.string.forget_set_pwd);
		}else{
			titleBar.setText(R.string.set_pwd);
		}
		
		// 后退 返回
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				getActivity().finish();
				
			}
		});
				
		// 提交
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				httpPost();
				
			}
		});		

		// 获取验证码
		set_get_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored while thread.isFlag() returns true, so no new code is requested
				// while the timer reports itself active.
				if(!thread.isFlag()){
					getCode();
				}
			}
		});
		
		// 解决 软件盘不消失
		layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(getActivity());
					break;
					default:				
				}
				// Returning false leaves the touch unconsumed, so the layout's children still get
				// it after the keyboard is hidden.
				return false;
			}
		});
	}
	
	// 发送验证码
	private void getCode() {
		HashMap<String, Object> hash = new HashMap<String, Object>();
		if(action!=null && action.equals("edit")){
			hash.put("type", "FORGET");
		}else{
			hash.put("type", "CREATE");
		}
		// The timer is started only from onResponse, after the send-success toast, not when the
		// request is made.
		volly.setProgress(true);
		volly.httpGet("/users/sendMessageWithLogin", false, hash, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(R.string.send_success); // 发送成功
				
				// 验证码 计时
				thread.start();
			}
		});
		
	}

	// 校验输入并提交支付密码
	private void httpPost() {
		
		// Inputs are trimmed, so a field holding only spaces counts as empty and surrounding
		// spaces never reach the server.
		String new_password = set_new_password.getText().toString().trim();
		String confirm_password = set_confrim_password.getText().toString().trim();
		String code = set_code.getText().toString().trim();
		
		// 设置新密码
		if(new_password.equals("")){
			dataManager.showToast(getActivity(), null, R.string.input_new_password);
			return;
		}
		
		// 确认新密码
		if(confirm_password.equals("")){
			dataManager.showToast(getActivity(), null, R.string.input_confirm_password);
			return;
		}

		// Only the new password's length is checked; the equality check below then forces the
		// confirmation to the same six characters.
		if(new_password.length()!=6){
			dataManager.showToast(getActivity(), null, R.string.input_pay_password_length_error);
			return;
		}		
		
		// 密码不相等
		if(!new_password.equals(confirm_password)){
			dataManager.showToast(getActivity(), null, R.string.input_password_error);
			return;
		}
		
		// 验证码不为空
		if(code.equals("")){
			dataManager.showToast(getActivity(), null, R.string.input_code);
			return;
		}

		// 提交数据到接口
		HashMap<String, String> hash = new HashMap<String, String>();
		// type is chosen from action exactly as in getCode, so both requests carry the same value.
		if(action!=null && action.equals("edit")){
			hash.put("type", "FORGET"); //忘记密码
		}else{
			hash.put("type", "CREATE"); //新建密码
		}
		hash.put("newPassword", new_password);
		hash.put("verificationCode", code);
		
		volly.setProgress(true);
		volly.httpPost("/users/settingPayPassword", hash, new DefaultListener(){

			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				
				// Create mode also saves the temp entry "set_pwd"="true" before the dialog; edit
				// mode saves nothing.
				int msg = 0;
				if(action!=null && action.equals("edit")){
					msg = R.string.forget_pwd_success;
				}else{
					msg = R.string.set_pwd_success;
					
					// 界面刷新时，变换界面
					HashMap<String, String> hash = new HashMap<String, String>();
					hash.put("set_pwd", "true");
					dataManager.saveTempData(hash);					
				}
				
				ShowDialog.createMessageDialog(getActivity(), new ShowDialogListener(){

					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						// Only the dialog's confirm action finishes the activity, passing 23 to
						// toFinishActivityResult.
						dataManager.toFinishActivityResult(getActivity(), 23);
					}
					 
				},msg);
			
			}
			
		});
		
		
	}
	
	// 更新验证码倒计时显示
	@Override
	protected void setTime(Message msg) {
		super.setTime(msg);
		// arg1 of zero restores the get-code label; any other value is shown as that number
		// followed by the s_last_try text, e.g. 45 plus the suffix.
		if(msg.arg1==0){
			set_get_code.setText(R.string.regist_get_code);
		}else{
			set_get_code.setText(msg.arg1+getString(R.string.s_last_try));
		}
	}
	
	/**
	 * The lifecycle overrides below only call through and log the callback name under TAG.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG,"onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG,"onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG,"onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"onDestroy");
	}	
}
