/*
 * Finds a golfer by mobile number, or offers to invite someone who is not yet a member. The search
 * button checks the input, then loadData queries /friends/profile. A non-empty result opens that
 * user's detail page. An empty result looks the number up in the local contacts: a match opens the
 * invitation screen, and no match opens a dialog that sends an invitation message. When that
 * message succeeds, success() posts /friends/invite for the number.
 */
package com.teldania.golf.circlefriend.add;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.contact.MyContactActivity;
import com.teldania.golf.dao.ContactDao;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.golfer.GolferInvitateActivity;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.MsgListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.User;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;

import java.sql.SQLException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAddActivity extends HeadActivity implements Const,
		MsgListener {
	public static final String TAG = "MemberAddActivity";
	private TextView inputSearch;
	private TextView addContact;
	private EditText indexSearch;
	/**
	 * Holds the phone number of the current invite target; sendMessage sets it and httpPost reads
	 * it.
	 */
	private Contact contact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.add_contact);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		contact = new Contact();
	}

	private void initView() {
		inputSearch = (TextView) findViewById(R.id.input_search);
		addContact = (TextView) findViewById(R.id.add_contact);
		indexSearch = (EditText) findViewById(R.id.index_search);
		titleBar.setText(R.string.add);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				finish();
			}
		});
		addContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(MemberAddActivity.this,
						MyContactActivity.class.getName());
			}
		});
		inputSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String search = indexSearch.getText().toString().trim();
				// Empty input and input that fails the number check each show their own toast, and
				// neither reaches the server.
				if (search.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_mobile_and_name);
				} else if (!EditUtil.checkNumber(search, getActivity())) {
					dataManager.showToast(getActivity(), null,
							R.string.input_mobile_error_1);
				} else {
					loadData(search);
				}
			}
		});

	}

	private void loadData(final String mobile) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		volly.setProgress(true);
		volly.httpGet("/friends/profile", false, params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						Bundle bundle = new Bundle();
						try {
							String result = response.getString("result");
							// An empty "result" means no member has this number, so the local
							// contact list is checked instead.
							if (result.equals("")) {
								ContactDao dao = new ContactDao(getActivity());
								try {
									// On a database error the trace is printed, and no screen or
									// dialog follows.
									Contact contact = dao.queryById("phoneNumber", mobile);
									if(contact != null){
										bundle.putSerializable("contact", contact);
										dataManager.toPageActivityResult(getActivity(), GolferInvitateActivity.class.getName(), null, bundle);
									} else {
										showDialog(mobile);
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
							} else {
								// A non-empty result is parsed as a User and opened on the detail
								// page with the "search" action.
								User user = JSON
										.parseObject(result, User.class);
								bundle.putSerializable("user", user);
								dataManager.toPageActivity(getActivity(),
										GolferDetailActivity.class.getName(),
										"search", bundle);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void showDialog(final String mobile) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				// The link text is the string resource followed by the temp value stored under
				// "link".
				sendMessage(
						getString(R.string.invit_message),
						getString(R.string.invit_link)
								+ dataManager.readTempData("link"), mobile);
			}

		}, R.string.golfer_search_error);
	}

	private void sendMessage(String content, String link, String mobile) {
		// The number is stored first so httpPost can read it once the message succeeds.
		contact.setPhoneNumber(mobile);
		dataManager.sendMessage(getActivity(), content, link, contact, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	/**
	 * Only reached through success(), after sendMessage has set the contact's number.
	 */
	private void httpPost() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", contact.getPhoneNumber());
		volly.setProgress(true);
		volly.httpPost("/friends/invite", params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				dataManager.showToast(R.string.send_r_success);
			}
		});
	}

	@Override
	public void success() {
		httpPost();
	}

	@Override
	public void failed() {

	}
}
