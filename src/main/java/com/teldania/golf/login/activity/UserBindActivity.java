/*
 * Takes a mobile number and, after a server check, opens BindActivity for it. The phone code comes
 * from a city that a country picker can replace. On Next, the number must be non-empty and numeric
 * before verifyRegistered runs. Depending on the server's answer, BindActivity opens either
 * directly or after an SMS code request. A RESULT_OK from BindActivity is passed straight back to
 * this activity's caller.
 */
package com.teldania.golf.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cybenia.teldania.common.Quicker;
import com.cybenia.teldania.common.RestServiceBuilder;
import com.cybenia.teldania.common.RestServiceResponser;
import com.cybenia.teldania.common.activity.RegionCountryActivity;
import com.cybenia.teldania.common.model.City;
import com.cybenia.teldania.widget.LoadingDialog;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.teldania.golf.R;
import com.teldania.golf.login.restservice.LoginRestService;
import com.teldania.golf.widget.ClearEditText;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit.CallBackExtension;

/**
 * 用户绑定:输入手机号码,校验后跳转到绑定页面,
 * 当前Intent中的Bundle会原样传给绑定页面
 * */
public class UserBindActivity extends Activity {
	
	/**
	 * 活动对象
	 * 
	 * */
	protected Activity getActivity(){
		return this;
	}
	/**
	 * These fields are filled by ButterKnife.inject in onCreate and stay null before it runs.
	 */
	@InjectView(R.id.nhb) protected NavigationHeaderBar navigationHeaderBar;

	@InjectView(R.id.content) protected TextView content;
	@InjectView(R.id.hao) protected TextView hao;
	@InjectView(R.id.area) protected TextView area;

	/**
	 * These two codes let onActivityResult tell the picker's result from the bind screen's.
	 */
	protected final int REQUESTCODE_COUNTRYACTIVITY 	= 100;
	protected final int REQUESTCODE_BINDACTIVITY 		= 101; 

	@InjectView(R.id.regist_mobile) protected ClearEditText forgetMobile;
	@InjectView(R.id.nexts) protected Button nexts;
	
	protected City city;
	private LoginRestService loginRestService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loginRestService = RestServiceBuilder.build(this, LoginRestService.class);
		
		setContentView(R.layout.login_activity_userbind);
		 ButterKnife.inject(this);
		/** 输入手机号码然后校验是否已注册 **/
		nexts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is not trimmed. NumberUtils.isNumber also accepts forms such as "1.5",
				// so not only plain digit strings pass.
				String mobile = forgetMobile.getText().toString();
				if (StringUtils.isEmpty(mobile)) {
					Toast.makeText(getActivity(), R.string.input_mobile, Toast.LENGTH_SHORT).show();
				} else if (!NumberUtils.isNumber(mobile)) {
					Toast.makeText(getActivity(), R.string.input_mobile_error, Toast.LENGTH_SHORT).show();
				}  else {
					verifyRegistered(mobile);
				}
			}
		});
		navigationHeaderBar.setOnLeftClick(new NavigationHeaderBar.OnLeftClickListener() {
			@Override
			public void onClick(TextView view) {
				finish();
			}
		});
		
		content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), RegionCountryActivity.class);
				startActivityForResult(intent, REQUESTCODE_COUNTRYACTIVITY);
			}
		});
		// This default city, with id 156 and phone code "86", stays in use until the picker
		// returns another. Both request paths read city.getPhoneCode().
		city = new City();
		city.setId(156);
		city.setIndex("Z");
		city.setName(getString(R.string.china));
		city.setPhoneCode("86");
		area.setText(city.getName());
		hao.setText(city.getPhoneCode());
	}
	
	
	/**
	 * A true result first requests an SMS code through sendSMSForValidation. A false result opens
	 * BindActivity at once with isRegistered set to true.
	 */
	private void verifyRegistered(final String mobile) {
		final LoadingDialog dialog = Quicker.showWaitingDialog(this);
		loginRestService.verifyRegistered(mobile, new CallBackExtension<RestServiceResponser<Boolean>>() {
			@Override
			public void callback(RestServiceResponser<Boolean> responser) {
				dialog.dismiss();
				if (!Quicker.lookingForSomethingHappened(responser, getActivity())) {
					
					if (responser.getResult().booleanValue()) {
						sendSMSForValidation(mobile);
					} else {
						Intent intent = new Intent(getActivity(), BindActivity.class);
						intent.putExtra("isRegistered", true);
						intent.putExtra("phoneCode", city.getPhoneCode());
						intent.putExtra("mobile", mobile);
						// The incoming extras are added after the keys set here, so any same-named
						// key in them overwrites "isRegistered", "phoneCode" or "mobile".
						intent.putExtras(getIntent().getExtras());
						startActivityForResult(intent, REQUESTCODE_BINDACTIVITY);
					}
				}
			}
		});
	}
	
	private void sendSMSForValidation(final String mobile) {
		final LoadingDialog dialog = Quicker.showWaitingDialog(this);
		// The request carries the purpose "MOBILE_BINDING" and the current phone code.
		// BindActivity opens with isRegistered false only if the request succeeds.
		loginRestService.requestSMSCode(mobile,"MOBILE_BINDING",city.getPhoneCode(),new CallBackExtension<RestServiceResponser>(){
			@Override
			public void callback(RestServiceResponser responser){
				dialog.dismiss();
				if(!Quicker.lookingForSomethingHappened(responser,getActivity())){
					Intent intent = new Intent(getActivity(), BindActivity.class);
					intent.putExtra("isRegistered", false);
					intent.putExtra("phoneCode", city.getPhoneCode());
					intent.putExtra("mobile", mobile);
					intent.putExtras(getIntent().getExtras());
					startActivityForResult(intent, REQUESTCODE_BINDACTIVITY);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, including a cancel, is ignored, so a cancelled picker
		// leaves the current city in place.
		if (resultCode != RESULT_OK)return;
		switch (requestCode) {
		case REQUESTCODE_COUNTRYACTIVITY: 
			// The picker's result must carry a City under "city", or the label updates below fail.
			city = (City) data.getExtras()
			.get("city");
			area.setText(city.getName());
			hao.setText(city.getPhoneCode());
			break;
		case REQUESTCODE_BINDACTIVITY:
		    // Passing the bind screen's data on as this activity's result and then finishing hands
		    // the outcome to whoever started UserBindActivity.
		    setResult(Activity.RESULT_OK, data);
			finish();
		}
	}
	
}
