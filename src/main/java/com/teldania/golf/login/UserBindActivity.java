/*
 * Collects a mobile number and a region phone code, then decides how binding continues. The shared
 * city field starts as the region set by overLoadData and can be replaced by a City returned from
 * CountryActivity. A valid number is first checked with a GET request. A false result opens
 * BindActivity in login mode. A true result requests an SMS code and then opens BindActivity in
 * code mode, with the same comma-joined phone code and number plus this activity's intent extras.
 */
package com.teldania.golf.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.City;
import com.teldania.golf.near.CountryActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.util.EditUtil;
import com.teldania.golf.widget.ClearEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindActivity extends HeadActivity implements Const {

	public static final String TAG = "UserBindActivity";

	private ClearEditText forgetMobile;
	
	private City city;

	private Button nexts;

	private TextView content;

	private TextView area;

	private TextView hao;
	
	private boolean result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppUtil.setNoTitle(this);
		setContentView(R.layout.user_bind);
		initBar();
		this.initData();
		this.initView();
	}

	private void initData() {

	}

	private void initView() {
		
		
		forgetMobile = (ClearEditText) findViewById(R.id.regist_mobile);
		nexts = (Button) findViewById(R.id.nexts);
		content = (TextView) findViewById(R.id.content);
		area = (TextView) findViewById(R.id.area);
		hao = (TextView) findViewById(R.id.hao);

		titleBar.setText(R.string.user_bing);
		
		// Runs after area and hao are bound, because it writes into them, and before any click can
		// read city.
		overLoadData();
		nexts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String number = forgetMobile.getText().toString();
				// An empty field shows the input prompt. A non-empty one must also pass
				// EditUtil.checkNumber, or the error toast is shown and no request is sent.
				if (number.equals("")) {
					dataManager.showToast(getActivity(), null,
							R.string.input_mobile);
				} else if (!EditUtil.checkNumber(number, UserBindActivity.this)) {
					dataManager.showToast(getActivity(), null,
							R.string.input_mobile_error);
				} else {
					httpMobile(number);
				}
			}
		});

		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opened for a result, so the chosen City comes back through updateResultData.
				dataManager.toPageActivityResult(getActivity(),CountryActivity.class.getName());
			}
		});
	}

	// default region: China (+86)
	private void overLoadData() {
		city = new City();
		city.setId(156);
		city.setIndex("Z");
		city.setName(getString(R.string.china));
		city.setPhoneCode("86");
		area.setText(city.getName());
		hao.setText(city.getPhoneCode());
	}
	
	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		this.getActivity().finish();
	}
	
	@Override
	protected void updateResultData(Intent data) {
		super.updateResultData(data);
		// Expects a City under the "city" key. It replaces the current region, so later requests
		// use its phone code.
		if(data != null){
			city =  (City) data.getExtras().get("city");
			area.setText(city.getName());
			hao.setText(city.getPhoneCode());
		}
	}

	private void httpMobile(final String mobile) {
		HashMap<String, Object> parames = new HashMap<String, Object>();
		parames.put("mobile", mobile);
		volly.setProgress(true);
		volly.httpGet("/users/auth/mobile-reg-verify",false, parames, new DefaultListener() {
			@Override
			public void onResponse(JSONObject object) {
				super.onResponse(object);
				try {
					result = object.getBoolean("result");
					// With phone code 86 and number 5550100, a false result passes
					// "login,86,5550100" to BindActivity, while true goes on to request an SMS
					// code.
					if(!result){
						dataManager.toPageActivityResult(UserBindActivity.this.getActivity(),
							BindActivity.class.getName(), "login,"+city.getPhoneCode()+","+mobile,getIntent().getExtras());
					} else {
						httpSms(mobile);
					}
				} catch (JSONException e) {
					// If the response has no boolean "result", the error is only printed and the
					// screen stays as it is.
					e.printStackTrace();
				}
			}

		});
	}

	private void httpSms(final String mobile) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("type", "MOBILE_BINDING");
		params.put("phoneCode",city.getPhoneCode());
		volly.setProgress(true);
		volly.httpPost("/users/auth/request-sms-code", params, new DefaultListener() {

			@Override
			public void onResponse(JSONObject object) {
				super.onResponse(object);
				// Runs regardless of the response body and uses the "code" mode, for example
				// "code,86,5550100".
				dataManager.toPageActivityResult(
						UserBindActivity.this.getActivity(),
						BindActivity.class.getName(), "code,"+city.getPhoneCode()+","+mobile, getIntent().getExtras());
			}
		});
	}
	
	@Override
	protected void finishData(Intent data) {
		super.finishData(data);
		// Forwards the returned intent's action with the fixed code 23, so data must not be null
		// here.
		dataManager.toFinishActivityResult(getActivity(),23,data.getAction());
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
