/*
 * Shows a five-row form for a golfer: tee colour (row 0), three text fields (rows 1–3) and sex
 * (row 4). The rows are Tee items filled from an optional Contact or Golfer passed in the extras.
 * Row 0 and row 4 open a colour page or a sex dialog. Before each redraw, typed text is copied
 * back into the rows so it survives. Save builds a Golfer and returns it to the caller, with
 * validation that depends on the intent's action string.
 */
package com.teldania.golf.ui.score;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.score.GolferAddAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Contact;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Tee;

import java.util.ArrayList;

public class GolferContactAddActivity extends HeadActivity implements Const {

	public final static String TAG = "GolferContactAddActivity";

	private ListView listView;
	private GolferAddAdapter adapter;
	private Contact contact;
	private Golfer golfer;
	/**
	 * Titles of the five rows in order; row indexes used throughout this class follow this array.
	 */
	private Integer[] param = { R.string.golfer_tip_1, R.string.golfer_tip_2, R.string.golfer_tip_4, R.string.golfer_tip_5,
			R.string.golfer_tip_6 };
	private ArrayList<Tee> lists;
	private Tee tee;
	private int sex;
	private String action;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_tee_add);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Extras must be read before the rows are built, because setText and setValue read
			// contact and golfer.
			contact = (Contact) bundle.get("contact");
			golfer = (Golfer) bundle.get("golfer");
		}
		action = this.getIntent().getAction();
		lists = new ArrayList<Tee>();
		for (int i = 0; i < param.length; i++) {
			Tee Tee = new Tee();
			Tee.setTitle(param[i]);
			Tee.setText(setText(i));
			Tee.setValue(setValue(i));
			lists.add(Tee);
		}
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listView);
		titleBar.setText(R.string.add_golfer);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.save);
		adapter = new GolferAddAdapter(getActivity(), lists, dataManager);
		listView.setAdapter(adapter);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switchTab(position);
			}
		});

		titleComplete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 添加完整的高球信息
				if (lists.get(0).getValue() != null && !lists.get(0).getValue().equals("")) {
					// getChildAt counts visible child views, so indexes 1–3 line up with form rows
					// 1–3 only while the list starts at row 0.
					String firstName = ((EditText) listView.getChildAt(1).findViewById(R.id.me_edit)).getText().toString();
					String email = ((EditText) listView.getChildAt(2).findViewById(R.id.me_edit)).getText().toString();
					String nickName = ((EditText) listView.getChildAt(3).findViewById(R.id.me_edit)).getText().toString();
					Bundle bundle = new Bundle();
					bundle.putSerializable("golfer", addGolfer(firstName, email, nickName, contact, tee));
					// With this action string the golfer is returned at once; with the second
					// string or an empty one a first name is required; any other action leaves the
					// page open without a result.
					if (action.equals("2131100623")) {// 直接返回，无需填写其它信息
						dataManager.toFinishActivityResult(getActivity(), bundle);
					} else if (action.equals("2131100624") || action.equals("")) {
						if (firstName.equals("")) {
							dataManager.showToast(R.string.please_input_tee_data);
						} else {
							dataManager.toFinishActivityResult(getActivity(), bundle);
						}
					}
				} else {
					dataManager.showToast(R.string.please_input_tee);
				}
			}
		});
	}

	/**
	 * 设置值
	 * 
	 * @param pos
	 * @return
	 */
	private String setText(int pos) {
		String name = "";
		if (contact != null) {
			// With a remark name, rows 1–3 get remark name, email and real name; without one, only
			// row 1 gets the contact's name. With no contact, row 1 comes from the golfer, which
			// must then be present.
			if (contact.getMember().getRemarkName() != null) {
				if (pos == 1) {
					name = contact.getMember().getRemarkName();
				} else if (pos == 2) {
					name = contact.getMember().getEmail();
				} else if (pos == 3) {
					name = contact.getMember().getRealName();
				}
			} else if (pos == 1) {
				name = contact.getName();
			}
		} else if (pos == 1) {
			name = golfer.getFirstName();
		}
		return name;
	}

	/**
	 * 设置关联值
	 * 
	 * @param pos
	 * @return
	 */
	private String setValue(int pos) {
		String value = "";
		if (contact != null) {
			// Only row 4 gets a value, and only for a member with a username: gender "MALE" gives
			// the male string, anything else gives the female string.
			if (contact.getMember().getUsername() != null && pos == 4) {
				if (contact.getMember().getGender().equals("MALE")) {
					value = getString(R.string.male);
				} else {
					value = getString(R.string.female);
				}
			}
		}
		return value;
	}

	/**
	 * 添加新打球的人
	 */
	private Golfer addGolfer(String firstName, String email, String nickName, Contact contact, Tee tee) {
		Golfer golfer = new Golfer();
		golfer.setFirstName(firstName);
		// Last name is always empty; the contact is attached only when one was picked.
		golfer.setLastName("");
		golfer.setEmail(email);
		golfer.setNickName(nickName);
		if (contact != null)
			golfer.setContact(contact);
		golfer.setTee(tee);
		return golfer;
	}

	/**
	 * 切换
	 * 
	 * @param position
	 */
	private void switchTab(int position) {
		switch (position) {
		case 0:// 颜色
			dataManager.toPageActivityResult(getActivity(), TeeColorActivity.class.getName());
			break;
		case 4:// 性别
			// The dialog's return value is kept in sex; the choice itself is written into row 4 in
			// the callback.
			sex = ShowDialog.createSexDialog(getActivity(), new ShowDialogListener() {
				public void setPositiveAction(String name) {
					super.setPositiveAction(name);
					// Typed text is saved before the adapter redraws, so the edits are not lost.
					overData();
					lists.get(4).setValue(name);
					adapter.updateAdapter(lists);
				}
			});
			break;
		}
	}

	private void overData() {
		// Uses the same visible-child indexing as the save handler to copy the three text fields
		// into rows 1–3.
		String firstName = ((EditText) listView.getChildAt(1).findViewById(R.id.me_edit)).getText().toString();
		String email = ((EditText) listView.getChildAt(2).findViewById(R.id.me_edit)).getText().toString();
		String nickName = ((EditText) listView.getChildAt(3).findViewById(R.id.me_edit)).getText().toString();
		lists.get(1).setText(firstName);
		lists.get(2).setText(email);
		lists.get(3).setText(nickName);
	}

	/**
	 * 子页面刷新
	 */
	protected void refreshData(Intent data) {
		super.refreshData(data);
		if (data != null) {
			// The colour page returns its Tee under "color"; its colour fills row 0 and the Tee is
			// kept for the saved golfer.
			tee = (Tee) data.getExtras().get("color");
			lists.get(0).setValue(tee.getColor());
			overData();
			adapter.updateAdapter(lists);
		}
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
