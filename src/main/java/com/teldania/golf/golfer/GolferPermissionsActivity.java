/*
 * Shows four privacy toggles for another user, who arrives as a serialized "user" extra, and lets
 * the current user set a remark name, remove the friendship or open a report screen. initData
 * turns the user's four string flags into Permissions rows in the order of param. The adapter
 * calls back check(position, isCheck), which maps the row to a direction and block type and posts
 * it to /users/blocksetting. On success the matching flag on the user object is updated. Leaving
 * through the title back button or the back key finishes with result code 22 and the user, so the
 * caller receives any flag changes.
 */
package com.teldania.golf.golfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.GolferPermissionsAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.chat.ReportActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.CheckListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Permissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GolferPermissionsActivity extends HeadActivity implements Const,
		CheckListener {
	public static final String TAG = "GolferPermissionsActivity";
	/**
	 * Row order is a contract shared by initData, checkSelect, isBeenState and httpPost. Rows 0
	 * and 1 are achievement settings and rows 2 and 3 are feed settings; rows 0 and 2 use the
	 * NOT_PEEK direction.
	 */
	private Integer[] param = new Integer[] { R.string.perm_2, R.string.perm_3,
			R.string.perm_5, R.string.perm_6 };
	private Button report,button;
	private ListView listView;
	private GolferPermissionsAdapter golferPermissionsAdapter;
	private ArrayList<Permissions> lists;
	private EditText remarkEdit;
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.golfer_perm);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// A "user" extra is required, since every later step reads from this object.
		user = (User) bundle.get("user");
		lists = new ArrayList<Permissions>();
		Permissions perm;
		// A row whose flag is null shows "false", and the value is reset after every row so one
		// row's value never carries into the next. For example, flags (null, "true", null, null)
		// give rows false, true, false, false.
		String isSelect = "false";
		for (int i = 0; i < param.length; i++) {
			if (i == 0 && user.getNotSeeAchievementOfThisGuy() != null) {
				isSelect = user.getNotSeeAchievementOfThisGuy();
			} else if (i == 1 && user.getThisGuyCantSeeMyAchievement() != null) {
				isSelect = user.getThisGuyCantSeeMyAchievement();
			} else if (i == 2 && user.getNotSeeFeedsOfThisGuy() != null) {
				isSelect = user.getNotSeeFeedsOfThisGuy();
			} else if (i == 3 && user.getThisGuyCantSeeMyFeeds() != null) {
				isSelect = user.getThisGuyCantSeeMyFeeds();
			}
			perm = addPermissions(param[i], isSelect);
			lists.add(perm);
			isSelect = "false";
		}
	}

	private Permissions addPermissions(int title, String isSelect) {
		Permissions perm = new Permissions();
		perm.setTitle(getString(title));
		perm.setIsSelect(isSelect);
		return perm;
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.xListView);
		report=(Button) findViewById(R.id.report);
		button=(Button) findViewById(R.id.delete);
		remarkEdit = (EditText) findViewById(R.id.remark_edit);
		// The remove button is visible only when isFriends is "true" and publicAccount is not
		// "true"; in every other case it is hidden.
		if (user.getIsFriends() != null && user.getIsFriends().equals("true")) {
			if(user.getPublicAccount().equals("true")){
				button.setVisibility(View.GONE);
			}else{
				button.setVisibility(View.VISIBLE);
			}
		} else {
			button.setVisibility(View.GONE);
		}
		titleComplete.setVisibility(View.VISIBLE);
		if (user.getRemarkName() != null) {
			remarkEdit.setText(user.getRemarkName());
			// Puts the cursor after the prefilled remark so typing continues at its end.
			remarkEdit.setSelection(user.getRemarkName().length());
		}
		golferPermissionsAdapter = new GolferPermissionsAdapter(this, lists,
				dataManager);
		golferPermissionsAdapter.setListener(this);
		listView.setAdapter(golferPermissionsAdapter);
		titleBar.setText(R.string.perm_title);
		titleBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				// Result code 22 with the user lets the caller pick up flag changes made on this
				// screen.
				dataManager.toFinishActivityResult(getActivity(), 22, bundle);
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delete();
			}
		});
		titleComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String remarkName = remarkEdit.getText().toString().trim();
				httpRemark(remarkName);
			}
		});
		report.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle=new Bundle();
				// The report screen gets chat type 1 and this user's id as a string.
				bundle.putInt("chatType", 1);
				bundle.putString("id", user.getId()+"");
				dataManager.toPageActivityResult(getActivity(), ReportActivity.class.getName(), null, bundle);
			}
		});
	}
	/**
	 * Posts the trimmed remark name, which may be empty, for this user. The screen closes only
	 * after the user confirms the success toast.
	 */
	private void httpRemark(String remarkName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", user.getId() + "");
		params.put("name", remarkName);
		volly.setProgress(true);
		volly.httpPost("/friends/remark", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject json) {
				super.onResponse(json);
				dataManager.showToast(getActivity(), new ShowDialogListener() {
					@Override
					public void setPositiveAction(String name) {
						super.setPositiveAction(name);
						dataManager.toFinishActivityResult(getActivity());
					}
				}, R.string.update_success);
			}
		});
	}
	/**
	 * Nothing is sent until the quit dialog is confirmed. The local contact row is rewritten and
	 * the screen finishes with code 24 only after the server accepts the removal and the success
	 * toast is confirmed.
	 */
	public void delete() {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("id", user.getId() + "");
				volly.setProgress(true);
				volly.httpPost("/friends/remove", params, new DefaultListener() {
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						dataManager.showToast(getActivity(),
								new ShowDialogListener() {
									@Override
									public void setPositiveAction(String name) {
										super.setPositiveAction(name);
										ContactDao contact = new ContactDao(
												getActivity());
										// Resets the local contact row for this user to a
										// non-friend member state so the contact list matches the
										// server. The user id is concatenated straight into the
										// SQL.
										contact.executeRaw("update contact set acceptedInvitation = 'false', isMember = 'true' , invited = 'false' , id = 2 where userId = '"
												+ user.getId() + "' ");
										dataManager.toFinishActivityResult(getActivity(),24);
									}
								}, R.string.delete_success);
					}
				});
			}
		}, R.string.is_delete_member);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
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
	public void check(int position, boolean isCheck) {
		checkSelect(position, isCheck);
	}

	/**
	 * Both branches choose the direction the same way, so the checkbox state only sets enable to
	 * "1" or "0", and the position chooses blockType and direction. For example, row 3 checked
	 * gives FEED, NOT_BEEN_PEEK, "1".
	 */
	private void checkSelect(int position, boolean isCheck) {
		String enable = isCheck + "";
		String blockType = "";
		String type = "";
		if(position==0||position==1){
			blockType = "ACHIEVEMENT";
		}else{
			blockType = "FEED";
		}
		if (isCheck) {
			if (isBeenState(position)) {
				type = "NOT_PEEK";
			} else {
				type = "NOT_BEEN_PEEK";
			}
			enable = "1";
		} else {
			if (isBeenState(position)) {
				type = "NOT_PEEK";
			} else {
				type = "NOT_BEEN_PEEK";
			}
			enable = "0";
		}
		httpPost(type,blockType, enable,position,isCheck+"");
	}

	/**
	 * True for rows 0 and 2, the rows backed by the getNotSee… flags; rows 1 and 3 get
	 * NOT_BEEN_PEEK.
	 */
	private boolean isBeenState(int position) {
		if (position == 0 || position == 2) {
			return true;
		}
		return false;
	}
	/**
	 * check is "true" or "false", and it is written into the user only after the server responds.
	 */
	private void httpPost(String type,String blockType, String enable,final int position,final String check) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("blockUser.id", user.getId() + "");
		params.put("direction", type);
		params.put("blockType", blockType);
		params.put("enable", enable);
		volly.setProgress(true);
		volly.httpPost("/users/blocksetting", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A flag that was null when the screen loaded is left untouched, so the user
				// returned to the caller keeps null there even after a successful change.
				if (position == 0&& user.getNotSeeAchievementOfThisGuy()!=null) {
					user.setNotSeeAchievementOfThisGuy(check);
				} else if (position == 1&& user.getThisGuyCantSeeMyAchievement()!=null) {
					user.setThisGuyCantSeeMyAchievement(check);
				} else if (position == 2&& user.getNotSeeFeedsOfThisGuy()!=null) {
					user.setNotSeeFeedsOfThisGuy(check);
				} else if (position == 3&&user.getThisGuyCantSeeMyFeeds()!=null) {
					user.setThisGuyCantSeeMyFeeds(check);
				}
				dataManager.showToast(R.string.save_success);
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the result with code 22 and the user, then still passes the key on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user",user);
			dataManager.toFinishActivityResult(getActivity(), 22, bundle);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		ShowDialog.createMessageDialog(getActivity(),new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
			}
		}, R.string.report_success);
	}
}
