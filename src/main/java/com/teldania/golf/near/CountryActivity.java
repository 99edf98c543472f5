/*
 * Shows a searchable, letter-indexed list of countries or areas fetched from the server and hands
 * the chosen one back to the caller as an activity result. onCreate builds the header, then
 * initData creates the shared contactLists, pinyin parser and comparator, and initView wires the
 * views, creates the adapter over contactLists and starts the request. The response replaces
 * contactLists with the parsed, pinyin-sorted list and posts a handler message, after which
 * updateData pushes that list into the adapter. Every change in the filter box re-filters
 * contactLists, and touching a letter on the side bar jumps to the first entry under it.
 */
package com.teldania.golf.near;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.circlefriend.add.MemberAddActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.City;
import com.teldania.golf.sidebar.CharacterParser;
import com.teldania.golf.sidebar.CityPinyinComparator;
import com.teldania.golf.sidebar.CitySortAdapter;
import com.teldania.golf.sidebar.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryActivity extends HeadActivity implements Const,RefreshListView.IXListViewListener{

	public static final String TAG = "CountryActivity";

	private RefreshListView sortListView;
	private CitySortAdapter adapter;
	private EditText mClearEditText;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Holds the full server list. The response replaces it rather than appending to it, and
	 * filterData always reads from it.
	 */
	private ArrayList<City> contactLists;
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private CityPinyinComparator pinyinComparator;
	
	private SideBar sideBar;
	private TextView dialog;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
		
		setContentView(R.layout.sidebar_main);
		initBar();
		initData();
		initView();
	}
	
	private void initData() {
		contactLists = new ArrayList<City>();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CityPinyinComparator();
	}

	private void initView() {
		sideBar = (SideBar)getActivity().findViewById(R.id.sidrbar);
		dialog = (TextView) getActivity().findViewById(R.id.dialog);
		mClearEditText = (EditText)getActivity().findViewById(R.id.filter_edit);
		sortListView = (RefreshListView) getActivity().findViewById(R.id.country_lvcountry);
		
		titleBack.setVisibility(View.VISIBLE);
		titleBar.setText(R.string.select_area);
		
		sideBar.setTextView(dialog);
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection returns -1 when no entry falls under the letter, and then
				// the list does not move. Adding 1 turns the adapter index into a list position,
				// the same one-row offset that the click handler undoes with position - 1.
				if(position != -1){
					sortListView.setSelection(position + 1);
				}
				
			}
		});
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of adapter indices, so tapping list position 3
				// selects adapter item 2. The action is "city," followed by that item's name, and
				// the same City travels in the bundle under "city".
				String action = "city," + ((City)adapter.getItem(position - 1)).getName();
				Bundle bundle = new Bundle();
				bundle.putSerializable("city", (City)adapter.getItem(position - 1));
				dataManager.toFinishActivityResult(getActivity(), 22, action, bundle);
			}
		});
		
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.toPageActivity(getActivity(), MemberAddActivity.class.getName());
			}
		});
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		
		sortListView.setPullLoadEnable(false);
		sortListView.setXListViewListener(this);
		sortListView.onLoad();
		
		adapter = new CitySortAdapter(getActivity(), contactLists, dataManager);
		sortListView.setAdapter(adapter);
		
		//根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			// Filtering runs on every keystroke. The text is lowercased so that the name check in
			// filterData compares two lowercase strings.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString().toLowerCase());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The adapter is created before the request starts because updateData uses it as soon as
		// the response's message is handled.
		loadData();
	}
	
	private void loadData() {
		getFriendLists(getActivity());
	}
	
	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		adapter.updateListView(contactLists);
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr){
		List<City> filterDateList = new ArrayList<City>();
		// An empty filter reuses contactLists itself, so the sort below reorders the full list in
		// place. Otherwise a new list collects each City whose lowercase name contains the filter
		// anywhere, or whose getSelling result starts with it. Example: the filter "an" keeps
		// every name whose lowercase form contains "an".
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = contactLists;
		}else{
			filterDateList.clear();
			for(City sortModel : contactLists){
				String name = sortModel.getName();
				if(name.toLowerCase().indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())){
					filterDateList.add(sortModel);
				}
			}
		}
		
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * Issues the GET for the country phone-code list with a progress indicator. The value returned
	 * is whatever contactLists held when this method returned, and loadData ignores it, so results
	 * reach the screen only through the callback.
	 */
	private ArrayList<City> getFriendLists(Context context) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		volly.httpGet("/users/auth/country_phonecode_list", false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					ArrayList<City> contactlists = new ArrayList<City>();
					String result = response.getString("result");
					// Replaces contactLists with the array parsed from the "result" string, then
					// sorts it by pinyin so it has the same order that filterData produces.
					contactLists = (ArrayList<City>)JSON.parseArray(result, City.class);
					//按拼音排序
					Collections.sort(contactLists, pinyinComparator);
					dataManager.sendMesage(mHandler, 1, contactlists);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return contactLists;
	}
	
	/**
	 * Pull-to-refresh does nothing here, and pull-up loading is switched off in initView.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		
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
