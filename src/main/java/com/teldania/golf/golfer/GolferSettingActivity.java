/*
 * Settings screen for a sublist whose id arrives as the intent action string. The invitation
 * button forwards that action, with ",setting" appended, together with the original extras to
 * InvitationMemberActivity. The dissolve button asks for confirmation, posts the id to
 * /friends/sublist/remove and finishes with "group". When a result comes back through refreshData,
 * this screen simply finishes.
 */
package com.teldania.golf.golfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.invitation.InvitationMemberActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GolferSettingActivity extends HeadActivity implements Const {
	public static final String TAG = "GolferSettingActivity";
	private Button btInvitation, btDisslove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_setting);
		initBar();
		initData();
		initView();
	}

	private void initData() {
	}

	private void initView() {
		btInvitation = (Button) findViewById(R.id.bt_invitation);
		btDisslove = (Button) findViewById(R.id.bt_disslove);
		titleBar.setText(R.string.me_setting);
		titleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btInvitation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String action=getIntent().getAction();
				// Packs the id and the ",setting" tag into one comma-separated action string. For
				// example, action "42" becomes "42,setting".
				action+=",setting";
				dataManager.toPageActivityResult(GolferSettingActivity.this, InvitationMemberActivity.class.getName(),action,getIntent().getExtras());
			}
		});
		btDisslove.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowDialog.createQuitDialog(GolferSettingActivity.this, new ShowDialogListener(){
					
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						loadData();
					}
				}, R.string.golf_delete);
			}
		});
	}

	private void loadData() {
		// The action is used unchanged as the id parameter; this screen does no parsing or
		// checking.
		String id=getIntent().getAction();
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("id", id);
		volly.setProgress(true);
		volly.httpPost("/friends/sublist/remove", params, new DefaultListener(){
			
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// The screen closes with "group" as its result only after the server accepts the
				// removal.
				dataManager.toFinishActivityResult(getActivity(),"group");
			}
		});
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		// Any result returned to this screen closes it as well, so finishing the invitation flow
		// also leaves settings.
		dataManager.toFinishActivityResult(getActivity());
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
