/*
 * Edits one profile text field, chosen by the intent action. It loads the stored value into a
 * clearable text box, checks the input when the complete button is pressed, and uploads it through
 * EditThread. On success it returns the new value to the caller and saves it locally. Every step
 * branches on the same four keys held in the action field.
 */
package com.teldania.golf.me;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.thread.EditThread;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;

import java.io.File;
import java.util.HashMap;

/** @describe 签名*/
public class MeSignatureActivity extends HeadActivity implements Const,ExecutionListener{

	public static final String TAG = "MeSignatureActivity";
	private ClearEditText meSignature;// 签名
	private TextView meSignatureTip;//提示字符长度
	/**
	 * One of username, sign, email or realName; it picks the stored value, the title, the
	 * validation and the upload key.
	 */
	private String action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_signature);
		initBar();
		initData();
		// initData has to run first, because initView branches on action.
		initView();
	}
	
	/** 初始化数据 */
	private void initData() {
		action = getIntent().getAction();
	}

	/** 初始化界面 */
	private void initView() {
		// Any other action leaves title null, and title.length() below then throws, so callers
		// must pass one of the four.
		String title = null;
		if(action.equals("username")) {
			title = dataManager.readTempData("username");
			titleBar.setText(R.string.me_name);
		}else if(action.equals("sign")) {
			title = dataManager.readTempData("sign");
			titleBar.setText(R.string.me_signature);
		}else if(action.equals("email")) {
			title = dataManager.readTempData("email");
			titleBar.setText(R.string.info_email);
		}else if(action.equals("realName")) {
			title = dataManager.readTempData("realName");
			titleBar.setText(R.string.info_name);
		}
		meSignature = (ClearEditText) findViewById(R.id.me_signature);
		meSignatureTip = (TextView) findViewById(R.id.me_signature_tip);
		
		meSignature.setText(title);
		meSignature.setTextView(meSignatureTip);
		// Puts the cursor after the existing text.
		meSignature.setSelection(title.length());
		titleComplete.setVisibility(View.VISIBLE);
		// Shows the starting count; for example, a stored value of 5 characters reads 5/30.
		overLoadData(title.length());
		
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an exactly empty string is refused. Text made only of spaces passes here
				// and is trimmed only when execution saves it locally.
				String sign = meSignature.getText().toString();
				
				if(action.equals("username")) {
					if(sign.equals("")) {
						dataManager.showToast(getActivity(), null, R.string.input_name);
						return;
					}
				}else if(action.equals("sign")) {
					if(sign.equals("")) {
						dataManager.showToast(getActivity(), null, R.string.input_sign);
						return;
					}
				}else if(action.equals("email")) {
					if(sign.equals("")) {
						dataManager.showToast(getActivity(), null, R.string.input_email_empty);
						return;
					}else if(!EditUtil.isEmail(sign)) {
						dataManager.showToast(getActivity(), null, R.string.input_email_error);
						return;
					}
				}else if(action.equals("realName")) {
					if(sign.equals("")) {
						dataManager.showToast(getActivity(), null, R.string.input_realName);
						return;
					}
				}
				
				loadData(sign);
			}
		});
	}
	
	/** 上传数据 */
	private void loadData(String sign) {
		HashMap<String, Object> params = new HashMap<>();
		// The signature is uploaded under the key p_sign, while the other three upload under their
		// action name.
		if(action.equals("username")) {
			params.put("username", sign);
		}else if(action.equals("sign")) {
			params.put("p_sign", sign);
		}else if(action.equals("email")) {
			params.put("email", sign);
		}else if(action.equals("realName")) {
			params.put("realName", sign);
		}
		
		HashMap<String, File> file_params = new HashMap<String, File>();
		EditThread thread = new EditThread(getActivity(), dataManager);
		thread.setParam(params, file_params);
		thread.setActivity(getActivity(), "");
		thread.setListener(this);
		thread.threadStart();
	}

	/** 设置提示字符串 */
	private void overLoadData(int length) {
		// The 30 is fixed text in the tip and does not come from the text box.
		meSignatureTip.setText(length + "/30");
	}
	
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

	@Override
	public void execution(String value) {
		// Finishes with result code 22 and an action of the form key,value, such as "sign,hello",
		// which MeSettingActivity splits. The value sent back is not trimmed, but the one saved
		// below is.
		dataManager.toFinishActivityResult(getActivity(), 22, action + "," + meSignature.getText().toString());
		HashMap<String, String> param = new HashMap<>();
		// Saved under the action key, so the signature is stored as sign even though it was
		// uploaded as p_sign.
		param.put(action, meSignature.getText().toString().trim());
		dataManager.saveTempData(param);
	}

}
