/*
 * Shows a phone contact's name and number and lets the user send them an invitation. The contact
 * comes from the starting intent's "contact" extra; the button builds an invitation text and a
 * link from a string resource plus the stored "link" value, and hands them to
 * dataManager.sendMessage with this activity as the MsgListener. Only when that reports success()
 * is /friends/invite posted with the contact's mobile number, after which a toast is shown and the
 * activity finishes, returning the action it was started with.
 */
package com.teldania.golf.golfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.MsgListener;
import com.teldania.golf.model.Contact;
import com.teldania.golf.widget.MyImageView;

import java.util.HashMap;

import org.json.JSONObject;

public class GolferInvitateActivity extends HeadActivity implements Const, MsgListener {

	public static final String TAG = "GolferInvitateActivity";

	private TextView tvFriendname, tvContent, tvTip;
	private MyImageView ivFriendPhoto;
	private Button btInvitation;
	
	/**
	 * Contact passed in by the caller; it must be present, since overLoadData and httpPost read
	 * its name and phone number.
	 */
	private Contact contact;
	/**
	 * Starting intent's action, handed back unchanged when the activity finishes after a
	 * successful invite.
	 */
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_invitate);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		// Requires the intent to carry extras; getExtras() returns null otherwise and this line
		// throws.
		contact = (Contact) getIntent().getExtras().get("contact");
		action = getIntent().getAction();
	}

	private void initView() {

		// 用户名, 电话号码 查看详情
		tvFriendname = (TextView) findViewById(R.id.tv_friendname);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		// 用户头像
		ivFriendPhoto = (MyImageView) findViewById(R.id.iv_friend_photo);
		btInvitation = (Button) findViewById(R.id.bt_invitation);
		
		titleBar.setText(R.string.golf_detail);
		
		// Runs after the views are found, since it writes straight into them.
		overLoadData(contact);
		
		// 返回按钮 单击事件
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btInvitation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMessage(getString(R.string.invit_message), getString(R.string.invit_link) + dataManager.readTempData("link"));
			}
			
		});
		
	}
	
	private void sendMessage(String content, String link) {
		dataManager.sendMessage(getActivity(), content, link, contact, this);
	}

	private void overLoadData(Contact contact) {
		tvFriendname.setText(contact.getName());
		tvContent.setText(getString(R.string.invit_mobile) + contact.getPhoneNumber());
		tvTip.setText(contact.getName() + getString(R.string.invit_no_open));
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
	
	private void httpPost() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", contact.getPhoneNumber());
		volly.setProgress(true);
		// Reached only from success(), so the server records an invite only after the message was
		// sent.
		volly.httpPost("/friends/invite", params, new DefaultListener() {
			
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(R.string.send_r_success);
				dataManager.toFinishActivityResult(getActivity(), action);
			}
		});
	}

	@Override
	public void success() {
		httpPost();		
	}

	/**
	 * A failed send does nothing, so no invite is posted and the page stays open for another try.
	 */
	@Override
	public void failed() {		
	}
}
