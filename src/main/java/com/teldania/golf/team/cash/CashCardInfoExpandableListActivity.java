/*
 * Lets the user pick a withdrawal bank province or, given a province code, a city from a server
 * list grouped by index letter, and hands the pick back to the caller. onCreate reads the intent
 * action and extras, builds the views and an adapter over the shared groupLists and lists, then
 * requests the data. The response fills plists and, through addLists, the grouped map. Typing in
 * the filter box regroups matches from plists into fresh collections for the adapter, the side bar
 * jumps to a letter's group, and tapping a child finishes with that item as the result.
 */
package com.teldania.golf.team.cash;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.cash.CardInfoExpandListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.team.cash.CashCity;
import com.teldania.golf.model.team.cash.Province;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.SideBar;
import com.teldania.golf.util.AppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提现银行卡可扩展下拉列表界面
 * 
 * */
public class CashCardInfoExpandableListActivity extends HeadActivity implements Const {
	
	public static final String TAG = "CashCardInfoListActivity";
	
	private CardInfoExpandListAdapter adapter;
	
	// 分组首字母
	private ArrayList<String> groupLists;
	
	// 按首字母分组的省份或城市
	private HashMap<String, ArrayList<Province>> lists;
	
	private ExpandableListView mListView;
	
	private SideBar sideBar;
	private TextView dialog;
	
	private CharacterParser characterParser;
	/**
	 * Flat list of every loaded entry, kept beside the grouped map so filterData can rescan all
	 * items without walking the groups.
	 */
	private ArrayList<Province> plists;
	
	private EditText mClearEditText;
	
	/**
	 * Sent as a request parameter only when the action is not "area".
	 */
	private String provinceCode;
	
	/**
	 * Intent action; "area" selects the province list and any other value the city list, and it
	 * also picks the title and the result bundle key.
	 */
	private String action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_card_info_expand_list);
		// initData must run before initView and getLists, since both read action and the
		// collections it creates; initView must come before the request because the response
		// callback uses adapter and mListView.
		initBar();
		initData();
		initView();
		getLists(action);
	}
	
	private void initData() {
		action = getIntent().getAction();
		Bundle b = getIntent().getExtras();
		if (b!=null) {
			provinceCode = b.getString("provinceCode");
		}
		characterParser = CharacterParser.getInstance();
		groupLists = new ArrayList<String>();
		plists = new ArrayList<Province>();
		lists = new HashMap<String, ArrayList<Province>>();
	}
	
	private void initView() {
		mListView = (ExpandableListView) getActivity().findViewById(R.id.xListView);
		sideBar = (SideBar) getActivity().findViewById(R.id.sidrbar);
		dialog = (TextView) getActivity().findViewById(R.id.dialog);
		mClearEditText = (EditText) getActivity().findViewById(R.id.filter_edit);
		
		if (action.equals("area")) {
			titleBar.setText(R.string.cash_card_bank_area);
		} else {
			titleBar.setText(R.string.cash_card_bank_city);
		}
		// Null removes the default expand/collapse arrow; groups are kept open by expandGroup
		// calls instead.
		mListView.setGroupIndicator(null);
		// The adapter gets the same groupLists and lists instances that addLists later fills.
		adapter = new CardInfoExpandListAdapter(getActivity(), groupLists, lists, dataManager);
		mListView.setAdapter(adapter);
		
		sideBar.setTextView(dialog);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = getPositionForSection(s.charAt(0));
				if(position != -1){
					mListView.setSelectedGroup(position);
				}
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
		
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			// Returning true consumes the group click, so ExpandableListView does not toggle the
			// group and every group stays open.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// 收缩,伸缩父项便触发
				return true;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Bundle bundle = new Bundle();
				// The item is a Province in both modes, since cities are mapped into Province, but
				// the bundle key is "province" for the area list and "city" otherwise.
				String actions = "city";
				if (action.equals("area")) {
					actions = "province";
				}
				// The child is looked up through the adapter's own group keys and map rather than
				// this activity's fields, because after filtering the adapter was given different
				// collections.
				bundle.putSerializable(actions, (Serializable) adapter.getLists().get(adapter.getGroupLists().get(groupPosition)).get(childPosition));
				// Hands the bundle back with 21 and the action through dataManager; returning
				// false leaves the click unconsumed.
				dataManager.toFinishActivityResult(getActivity(), 21, action, bundle);
				return false;
			}
		});
	}
	
	/**
	 * 根据首字母获取该分组第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		int i = 0;
		for (; i < groupLists.size(); i++) {
			String sortStr = groupLists.get(i);
			// The key is upper-cased before comparing, so a lowercase key such as "b" still
			// matches the side bar letter 'B'.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				break;
			}
		}
		// Leaving the loop without a break leaves i equal to the size, which is how the no-match
		// case is detected.
		if (i < groupLists.size()) {
			return i;
		} else {
			return -1;
		}
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		ArrayList<String> filterGroupLists = new ArrayList<String>();
		HashMap<String, ArrayList<Province>> filterLists = new HashMap<String, ArrayList<Province>>();
		Province province;
		
		// An empty filter restores the full grouping by passing the original groupLists and lists
		// objects themselves.
		if(TextUtils.isEmpty(filterStr)){
			filterGroupLists = groupLists;
			filterLists = lists;
		}else{
			filterGroupLists.clear();
			filterLists.clear();
			for(int n=0;n<plists.size();n++){
				province = plists.get(n);
				String name = province.getProvince();
				// filterStr arrives lowercased, so the name is lowercased for a substring match;
				// otherwise the getSelling form of the name must start with the filter.
				if(name.toLowerCase().indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					// Same grouping as addLists but into local collections, so the unfiltered data
					// stays intact; groups appear in the order their first match is met in plists.
					if (filterGroupLists.contains(province.getProvinceIndex())) {
						filterLists.get(province.getProvinceIndex()).add(province);
					} else {
						ArrayList<Province> provinces = new ArrayList<Province>();
						provinces.add(province);
						filterLists.put(province.getProvinceIndex(), provinces);
						filterGroupLists.add(province.getProvinceIndex());
					}
				}
			}
			
		}
		
		adapter.updateAdapter(filterGroupLists, filterLists);
		
		// 更新伸缩
		int groupCount = filterGroupLists.size();
		// The adapter now holds new groups, so each one is expanded again to keep its children
		// visible.
		for (int i=0; i<groupCount; i++) {
			mListView.expandGroup(i);  
		}
	}
	
	private void overLoadData() {
		
	}
	
	// 加载提现银行省份或城市列表
	private void getLists(String type) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String url = "";
		// Province mode sends no parameters; city mode sends provinceCode.
		if (type.equals("area")) {
			url = "/unionpay/getProvinces";
		} else {
			url = "/unionpay/getCityByProvince";
			params.put("provinceCode", provinceCode);
		}
		volly.setProgress(true);
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					// plists is emptied so city mode can append to it; in area mode it is then
					// replaced by the parsed list itself.
					plists.clear();
					if (action.equals("area")) {
						ArrayList<Province> list = (ArrayList<Province>) JSON.parseArray(result, Province.class);
						groupLists.clear();
						lists.clear();
						plists = list;
						for (Province province : list) {
							addLists(province);
						}
					} else {
						ArrayList<CashCity> list = (ArrayList<CashCity>)JSON.parseArray(result, CashCity.class);
						groupLists.clear();
						lists.clear();
						for (CashCity c: list) {
							// Each city is copied into a Province so both modes share one adapter,
							// filter and result type.
							Province province = new Province();
							province.setProvince(c.getCity());
							province.setId(c.getId());
							province.setProvinceCode(c.getCityCode());
							province.setProvinceIndex(c.getCityIndex());
							addLists(province);
							plists.add(province);
						}
					}
					
					adapter.updateAdapter(groupLists, lists);
					// 更新伸缩
					int groupCount = mListView.getCount();
					for (int i=0; i<groupCount; i++) {
						mListView.expandGroup(i);  
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Appends province to its index group, creating the group and its key the first time an index
	 * is seen; e.g. indexes A, B, A give groupLists A, B with two entries under A.
	 */
	private void addLists(Province province) {
		if (groupLists.contains(province.getProvinceIndex())) {
			lists.get(province.getProvinceIndex()).add(province);
		} else {
			ArrayList<Province> provinces = new ArrayList<Province>();
			provinces.add(province);
			lists.put(province.getProvinceIndex(), provinces);
			groupLists.add(province.getProvinceIndex());
		}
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
