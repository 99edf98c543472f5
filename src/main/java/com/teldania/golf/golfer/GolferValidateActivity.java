/*
 * Lets the current user edit an invitation message and send it to the mobile number of the user
 * passed as the "user" extra. The message is prefilled with a fixed string plus the stored
 * username. Tapping complete posts the mobile number and message to /friends/invite. The screen
 * finishes only once the success toast is confirmed.
 */
package com.teldania.golf.golfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.widget.ClearEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GolferValidateActivity extends HeadActivity implements Const {
	public static final String TAG = "GolferValidateActivity";
	private ClearEditText golferEdit;
	private TextView golferTip;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_validate);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// A "user" extra is required; only its mobile number is used.
		user = (User) bundle.get("user");
	}

	private void initView() {
		golferTip = (TextView) findViewById(R.id.golfer_tip);
		golferEdit = (ClearEditText) findViewById(R.id.golfer_edit);
		// The prefill is the invit_me string followed by the username from dataManager's temp
		// storage, and the user may edit or erase all of it.
		golferEdit.setText(getString(R.string.invit_me)+dataManager.readTempData("username"));
		titleBar.setText(R.string.golf_success);
		titleComplete.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The text is sent exactly as typed, without trimming, and may be empty.
				String content = golferEdit.getText().toString();
				loadData(content);
			}
		});
	}

	private void loadData(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The invitation is addressed by mobile number rather than by user id.
		params.put("mobile", user.getMobile());
		params.put("message", content);
		volly.setProgress(true);
		volly.httpPost("/friends/invite", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						dataManager.toFinishActivityResult(getActivity());
					}
				}, R.string.invit_success);
			}
		});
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

}
