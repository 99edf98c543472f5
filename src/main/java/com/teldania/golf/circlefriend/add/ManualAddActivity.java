/*
 * Form for adding a contact by hand: a name, a mobile number and an area whose phone code starts
 * at a preset city. The toggle flips a notify flag and swaps its icon. Tapping the area opens
 * CountryActivity, and the city it returns replaces the preset through updateResultData.
 * Completing checks the fields and finishes with a User in the result bundle.
 */
package com.teldania.golf.circlefriend.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.City;
import com.teldania.golf.model.User;
import com.teldania.golf.near.CountryActivity;
import com.teldania.golf.util.AppUtil;

public class ManualAddActivity extends HeadActivity implements Const {
	public static final String TAG = "ManualAddActivity";
	private TextView toggle;
	private EditText nameEdit;
	private EditText mobileEdit;
	/**
	 * Starts true, matching the form's default of notifying.
	 */
	private boolean isNotif = true;
	private TextView areaEdit;
	private City city;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.activity_manual_add);
		initBar();
		initData();
		initView();
	}

	private void initData() {

	}

	private void initView() {
		toggle = (TextView) findViewById(R.id.toggle);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		mobileEdit = (EditText) findViewById(R.id.mobileEdit);
		areaEdit = (TextView) findViewById(R.id.areaEdit);
		titleBar.setText(R.string.add);
		city = new City();

		// Presets the area so a phone code is always shown, even if the user never opens the
		// country picker.
		city.setId(156);
		city.setIndex("Z");
		city.setName(getString(R.string.china));
		city.setPhoneCode("86");
		areaEdit.setText(city.getName() + " " + city.getPhoneCode());
		titleComplete.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				httpPost();
			}
		});
		areaEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dataManager.toPageActivityResult(getActivity(),
						CountryActivity.class.getName());
			}
		});
		toggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap inverts the flag and shows the matching icon: right when off, left when
				// on.
				if (isNotif) {
					isNotif = false;
					dataManager.setViewRightIcon(toggle,
							R.drawable.split_right_1);
				} else {
					isNotif = true;
					dataManager.setViewRightIcon(toggle,
							R.drawable.split_left_1);
				}
			}
		});
	}

	private void httpPost() {
		String name = nameEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();
		// Checks run in order (name, then mobile, then city), and only the first failure is shown.
		if (name.equals("")) {
			showMessage(R.string.manual_name_hint);
		} else if (mobile.equals("")) {
			showMessage(R.string.manual_mobile_hint);
		} else if (city == null) {
			showMessage(R.string.manual_area_hint);
		} else {
			User user = new User();
			// The User is built locally with id 0 and marked selected, then returned with result
			// code 26 under the "user" key.
			user.setId(0);
			user.setRemarkName(name);
			user.setMobile(mobile);
			user.setNotif(isNotif);
			user.setPhoneCode(city.getPhoneCode());
			user.setSelect(true);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", user);
			dataManager.toFinishActivityResult(getActivity(), 26, bundle);
		}
	}

	private void showMessage(int resId) {
		dataManager.showToast(getActivity(), null, resId);
	}

	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		if (data != null) {
			// The "city" extra replaces the preset. A null intent keeps the previous city.
			city = (City) data.getExtras().get("city");
			areaEdit.setText(city.getName() + " " + city.getPhoneCode());
		}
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
}
