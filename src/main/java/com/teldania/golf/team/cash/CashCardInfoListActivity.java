/*
 * Lets the user pick a bank, or a bank branch for a given bank code and city, from a server list
 * and hands the pick back to the caller. onCreate reads the intent action and extras, sets up the
 * list and adapter, then requests the data. The response fills lists, converting branch records
 * into Bank objects, and pushes it to the adapter. Typing in the filter box passes the matching
 * subset of lists to the adapter, and tapping a row finishes with that item.
 */
package com.teldania.golf.team.cash;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.cash.CardInfoListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.team.cash.Bank;
import com.teldania.golf.model.team.cash.SmentBank;
import com.teldania.golf.sidebar.CharacterParser;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提现银行卡列表界面
 * 
 * */
public class CashCardInfoListActivity extends HeadActivity implements Const {
	
	public static final String TAG = "CashCardInfoListActivity";
	
	private CardInfoListAdapter adapter;
	
	/**
	 * Full unfiltered result; filterData reads from it and the response callback clears, refills
	 * or replaces it.
	 */
	private ArrayList<Bank> lists;
	
	private ListView mListView;
	
	private CharacterParser characterParser;
	
	private EditText mClearEditText;
	
	/**
	 * Extras used only by the branch request; cityCode and cityName are overwritten with their
	 * URL-encoded forms when it is sent.
	 */
	private String bankCode;
	
	private String cityCode;
	
	private String cityName;
	
	/**
	 * Intent action: "bank" loads the bank list and "branch" the branch list; it also picks the
	 * title and the result bundle key.
	 */
	private String action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_card_info_list);
		initBar();
		// initData must run first because initView and getLists both read action and lists.
		initData();
		initView();
		getLists(1, action);
	}
	
	private void initData() {
		action = getIntent().getAction();
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			bankCode = b.getString("bankCode");
			cityCode = b.getString("cityCode");
			cityName = b.getString("cityName");
		}
		characterParser = CharacterParser.getInstance();
		lists = new ArrayList<Bank>();
	}
	
	private void initView() {
		mListView = (ListView) getActivity().findViewById(R.id.xListView);
		mClearEditText = (EditText) getActivity().findViewById(R.id.filter_edit);
		
		if (action.equals("bank")) {
			titleBar.setText(R.string.cash_card_bank);
		} else {
			titleBar.setText(R.string.cash_card_bank_branch);
		}
		adapter = new CardInfoListAdapter(getActivity(), lists, dataManager);
		mListView.setAdapter(adapter);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString().toLowerCase());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				if (action.equals("bank")) {
					// Bank mode returns under key "bank"; any other mode uses "smentBank", though
					// the stored object is the Bank built from the branch record.
					bundle.putSerializable("bank", (Serializable) adapter.getLists().get(position));
				} else {
					bundle.putSerializable("smentBank", (Serializable) adapter.getLists().get(position));
				}
				// Passes 21, the action and the bundle to dataManager to end this screen with the
				// choice.
				dataManager.toFinishActivityResult(getActivity(), 21, action, bundle);
			}
		});
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<Bank> filterDateList = new ArrayList<Bank>();
		
		// An empty filter hands the adapter the lists object itself, so the full list reappears.
		if(TextUtils.isEmpty(filterStr)){ 
			filterDateList = lists;
		}else{
			filterDateList.clear();
			for(Bank sortModel : lists){
				String name = sortModel.getBankName();
				// The input is already lowercased; a bank matches if its lowercased name contains
				// it or its getSelling form starts with it.
				if(name.toLowerCase().indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		
		adapter.updateAdapter(filterDateList);
	}
	
	private void overLoadData() {
		
	}
	
	// 加载提现银行列表
	private void getLists(int page, String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = null;
		if (type.equals("bank")) {
			url = "/unionpay/getBanks";
		} else if (type.equals("branch")){
			url = "/unionpay/loadBankInfoByKeyword";
			try {
				// Values are encoded before going into params; cityCode is sent as the keyword
				// parameter.
				cityCode = URLEncoder.encode(cityCode, "utf-8");
				cityName = URLEncoder.encode(cityName, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			params.put("bankKeyWords", cityCode);
			params.put("bankCode", bankCode);
			params.put("cityName", cityName);
		}
		volly.setProgress(true);
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					// lists is cleared before parsing; in bank mode the field is then replaced by
					// the parsed list, which is why the adapter is updated with lists afterwards
					// rather than relying on the instance given at construction.
					lists.clear();
					if (action.equals("bank")) {
						ArrayList<Bank> list = (ArrayList<Bank>) JSON.parseArray(result, Bank.class);
						lists = list;
					} else {
						ArrayList<SmentBank> list = (ArrayList<SmentBank>)JSON.parseArray(result, SmentBank.class);
						for (SmentBank bank: list) {
							// Only the id, simple bank name and bank code carry over into the Bank
							// that is shown and returned.
							Bank b = new Bank();
							b.setId(bank.getId());
							b.setBankName(bank.getSimpleBankName());
							b.setBankCode(bank.getBankCode());
							lists.add(b);
						}
					}
					
					adapter.updateAdapter(lists);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * The lifecycle overrides below only call through to the superclass and log the stage under
	 * TAG.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
		Log.i(TAG,"onStart");
	}

	@Override
	protected void onResume() {
	    super.onResume();
		Log.i(TAG,"onResume");
	}

	@Override
	protected void onPause() {
	    super.onPause();
		Log.i(TAG,"onPause");
	}

	@Override
	protected void onStop() {
	    super.onStop();
		Log.i(TAG,"onStop");
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
		Log.i(TAG,"onDestroy");
	}
}
