/*
 * Searches for a member by mobile number so that a transfer recipient can be found. A valid number
 * is sent to /friends/profile, and a non-empty result opens that member's detail screen. An empty
 * result falls back to the local contacts table: a matching contact opens the invite screen,
 * otherwise the user is offered an SMS invitation. That invitation goes through
 * dataManager.sendMessage with this activity as its MsgListener, and success() then reports the
 * invite to the server using the number held in the contact field.
 */
package com.teldania.golf.transfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferInvitateActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.MsgListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;

import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @所要实现的功能：转账至会员 好友搜索
 */
public class TransferSearchActivity extends HeadActivity implements Const, MsgListener {
	public static final String TAG = "TransferSearchActivity";
	// 输入手机号
	private ClearEditText edit;
	// 搜索查找
	private Button find;
	// 参数
	private Contact contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_search);
		initBar();
		initData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// This one Contact is reused for every invitation; only its phone number changes before
		// each send.
		contact = new Contact();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		edit = (ClearEditText) getActivity().findViewById(R.id.edit);
		find = (Button) getActivity().findViewById(R.id.find);
		titleBar.setText(R.string.transfer);
		// 返回
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭
				getActivity().finish();
			}
		});
		find.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = edit.getText().toString().trim();
				// Empty input and a number rejected by EditUtil each show their own toast and send
				// no request.
				if (mobile.equals(""))
					dataManager.showToast(getActivity(), null, R.string.input_mobile_and_name);
				else if (!EditUtil.checkNumber(mobile, getActivity()))
					dataManager.showToast(getActivity(), null, R.string.input_mobile_error_1);
				else {
					loadData(mobile);
				}
			}
		});
	}

	/**
	 * 搜索好友
	 * 
	 * @param mobile
	 */
	private void loadData(final String mobile) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		volly.setProgress(true);
		volly.httpGet("/friends/profile", false, params, new DefaultListener() {

			public void onResponse(JSONObject response) {
				super.onResponse(response);
				Bundle bundle = new Bundle();
				try {
					String result = response.getString("result");
					// An empty result means the server returned no member for this number.
					if (result.equals("")) {
						ContactDao contactDao = new ContactDao(getActivity());
						try {
							// 按手机号查询本地联系人
							Contact contact = contactDao.queryById("phoneNumber", mobile);
							if (contact != null) {
								// 邀请 返回
								bundle.putSerializable("contact", contact);
								dataManager.toPageActivityResult(getActivity(), GolferInvitateActivity.class.getName(), null, bundle);
							} else {
								// 显示提示框,转至发送邀请
								showDialog(mobile);
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						// 详情页面
						User user = JSON.parseObject(result, User.class);
						bundle.putSerializable("user", user);
						// The detail screen receives the parsed user under "user", with the tag
						// "search".
						dataManager.toPageActivity(getActivity(), GolferDetailActivity.class.getName(), "search", bundle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示提示框
	 */
	private void showDialog(final String mobile) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String callback) {
				// 发送邀请
				super.setPositiveAction(callback);
				// The invitation text is followed by the link prefix and the "link" value from
				// temp data.
				sendMessage(getString(R.string.invit_message), getString(R.string.invit_link) + dataManager.readTempData("link"), mobile);
			}
		}, R.string.golfer_search_error);
	}

	/**
	 * 发送
	 */
	private void sendMessage(String content, String address, String mobile) {
		contact.setPhoneNumber(mobile);
		dataManager.sendMessage(getActivity(), content, address, contact, this);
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

	/**
	 * 通知服务器已发送邀请
	 */
	private void httpPost() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Reads the number stored by sendMessage, so it reports the most recently invited number.
		params.put("mobile", contact.getPhoneNumber());
		volly.setProgress(true);
		volly.httpPost("/friends/invite", params, new DefaultListener() {

			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(R.string.send_r_success);
			}

		});
	}

	@Override
	public void success() {
		// 请求服务器
		httpPost();
	}

	@Override
	public void failed() {
	}
}
