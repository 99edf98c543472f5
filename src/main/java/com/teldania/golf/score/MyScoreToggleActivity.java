/*
 * Shows average-score summaries in one of three modes picked by three tabs: by number of recent
 * rounds, by number of recent months, or as counts of hole results. Each tab click recolours the
 * tabs, sets the shared type field and calls loadData. loadData builds a query string of span
 * values plus a unit, fetches it, and rebuilds the list for that mode as comma-joined strings for
 * the adapter. Tapping a row joins the tab text and the row string into an action string. For
 * modes 1 and 2 that string opens MyScoreActivity, and for mode 3 it opens
 * MyScoreToggleDetailActivity.
 */
package com.teldania.golf.score;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.MyScoreToggleAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreToggleActivity extends HeadActivity implements Const {
	public static final String TAG = "MyScoreToggleActivity"; /* 日志tag */

	private ListView mListView;
	private MyScoreToggleAdapter myScoreToggleAdapter;
	private TextView scoreCourse;
	private TextView scoreDatetime;
	private TextView scoreData;
	
	/**
	 * Besides choosing the request in loadData, this value decides how a response is parsed, which
	 * list the adapter shows, and where a row tap leads.
	 */
	private int type = 1; //1 场次  2日期  3数据
	private ArrayList<String> courseLists;
	private ArrayList<String> datetimesLists;
	private ArrayList<String> dataLists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.my_score_toggle);
		initBar();
		initData();
		initView();
		loadData();
	}
	
	private void initData() {
		courseLists = new ArrayList<String>();
		datetimesLists = new ArrayList<String>();
		dataLists = new ArrayList<String>();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.xListView);
		scoreCourse = (TextView) findViewById(R.id.score_course);
		scoreDatetime = (TextView) findViewById(R.id.score_datetime);
		scoreData = (TextView) findViewById(R.id.score_data);
		
		titleBar.setText(R.string.my_score);
		
		// The adapter starts on the empty course list with type 1, matching the default tab before
		// the first response arrives.
		myScoreToggleAdapter = new MyScoreToggleAdapter(this, dataManager);
		myScoreToggleAdapter.setParam(courseLists, type);
		mListView.setAdapter(myScoreToggleAdapter);
		
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		scoreCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreCourse.setTextColor(getResources().getColor(R.color.foot_orange));
				scoreDatetime.setTextColor(getResources().getColor(R.color.grey4));
				scoreData.setTextColor(getResources().getColor(R.color.grey4));
				type = 1;
				loadData();
			}
		});
		
		scoreDatetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreCourse.setTextColor(getResources().getColor(R.color.grey4));
				scoreDatetime.setTextColor(getResources().getColor(R.color.foot_orange));
				scoreData.setTextColor(getResources().getColor(R.color.grey4));
				type = 2;
				loadData();
			}
		});
		
		scoreData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scoreCourse.setTextColor(getResources().getColor(R.color.grey4));
				scoreDatetime.setTextColor(getResources().getColor(R.color.grey4));
				scoreData.setTextColor(getResources().getColor(R.color.foot_orange));
				type = 3;
				loadData();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String action = null;
				// Modes 1 and 2 build "<tab text>,<row string>,0,<type>", so the row
				// "前30场平均成绩,30,88.5" in mode 1 gives "<tab text>,前30场平均成绩,30,88.5,0,1".
				if (type == 1) {
					action = scoreCourse.getText().toString() + "," + courseLists.get(position) + ",0" + "," + type;
				} else if (type == 2) {
					action = scoreDatetime.getText().toString() + "," + datetimesLists.get(position) + ",0" + "," + type;
				}else if (type == 3) {
					// Mode 3 sends only "<tab text>,<row string>", such as "<tab
					// text>,Par,par,12". The detail screen reads field index 1, here "Par", as its
					// title and query term.
					action = scoreData.getText().toString() + "," + dataLists.get(position);
					dataManager.toPageActivity(MyScoreToggleActivity.this, MyScoreToggleDetailActivity.class.getName(), action);
					return;
				}
				dataManager.toPageActivity(MyScoreToggleActivity.this, MyScoreActivity.class.getName(), action);
			}
		});
	}
	
	private void loadData(){
		// The map stays empty; every query value is carried in the URL itself.
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		String url = "/achievement/avgscore/list";
		String stats = "/achievement/stats";
		// Mode 1 yields
		// "/achievement/avgscore/list?span=0&span=10&span=30&span=50&span=100&unit=R", and mode 2
		// the same path with spans 0,1,3,6,12 and "&unit=M".
		if (type == 1) {
			String[] param = new String[]{"0","10","30","50","100"};
			url += getUrl(param,"&unit=R");
		} else if (type == 2) {
			String[] param = new String[]{"0","1","3","6","12"};
			url += getUrl(param,"&unit=M");
		} else if (type == 3) {
			String[] param = new String[]{"0"};
			// Mode 3 replaces the path instead of appending, giving
			// "/achievement/stats?span=0&unit=R".
			url = stats + getUrl(param,"&unit=R");
		}
		Log.i("log", "url=" + url);
		volly.httpGet(url, false, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				try {
					String result = response.getString("result");
					// The branch uses the value of type at the moment the response arrives.
					if (type == 1) {
						// The list is cleared first so that clicking the same tab again rebuilds
						// the rows instead of appending duplicates. Each row is
						// "label,span,average", ordered 10, 30, 50, 100 and then all rounds with
						// span 0.
						courseLists.clear();
						JSONObject json = new JSONObject(result);
						String ten = json.getString("10");
						String zero = json.getString("0");
						String fifty = json.getString("50");
						String thirty = json.getString("30");
						String hun = json.getString("100");
						courseLists.add("前10场平均成绩,10," + ten);
						courseLists.add("前30场平均成绩,30," + thirty);
						courseLists.add("前50场平均成绩,50," + fifty);
						courseLists.add("前100场平均成绩,100," + hun);
						courseLists.add("所有场数平均成绩,0," + zero);
						myScoreToggleAdapter.setParam(courseLists,type);
					} else if (type == 2) {
						datetimesLists.clear();
						JSONObject json = new JSONObject(result);
						String three = json.getString("3");
						String one = json.getString("1");
						String zero = json.getString("0");
						String six = json.getString("6");
						String twelve = json.getString("12");
						// Rows follow the same "label,span,average" layout, ordered by 1, 3, 6 and
						// 12 months and then all time with span 0.
						datetimesLists.add("前1个月平均成绩,1," + one);
						datetimesLists.add("前3个月平均成绩,3," + three);
						datetimesLists.add("前6个月平均成绩,6," + six);
						datetimesLists.add("前12个月平均成绩,12," + twelve);
						datetimesLists.add("所有时间平均成绩,0," + zero);
						myScoreToggleAdapter.setParam(datetimesLists,type);
					}else if (type == 3) {
						dataLists.clear();
						JSONObject json = new JSONObject(result);
						getJsonInt(json, "Double_Bogey");
						int Par = getJsonInt(json, "Par");
						int Birdie = getJsonInt(json, "Birdie");
						int Eagle = getJsonInt(json, "Eagle");
						getJsonInt(json, "Bogey");
						int Abato = getJsonInt(json, "Abato");
						int HIO = getJsonInt(json, "HIO");
						
						// Mode 3 rows are "label,lowercase key,count". A key missing from the
						// result, or null in it, shows as 0 through getJsonInt.
						dataLists.add("Par,par,"+Par);
						dataLists.add("Birdie,birdie,"+Birdie);
						dataLists.add("Eagle,eagle,"+Eagle);
						dataLists.add("Abato,abato,"+Abato);
						dataLists.add("HIO,hio,"+HIO);
						myScoreToggleAdapter.setParam(dataLists,type);
					}
					// setParam only swaps the data, so the ListView redraws only after this
					// notification.
					myScoreToggleAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					myScoreToggleAdapter.setParam(type == 1 ? courseLists : type == 2 ? datetimesLists : dataLists, type);
					myScoreToggleAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * isNull is true both for an absent key and for JSON null, so both return 0. A present value
	 * that cannot be read as an int throws JSONException to the caller.
	 */
	private int getJsonInt(JSONObject json,String key) throws JSONException {
		int param = 0;
		if(!json.isNull(key)){
			param = json.getInt(key);
		}
		return param;
	}
	
	/**
	 * Joins the values as repeated "span" parameters and appends end. For example {"0","10"} with
	 * "&unit=R" gives "?span=0&span=10&unit=R". An empty array returns end alone, with no "?".
	 */
	private String getUrl(String[] param,String end) {
		StringBuffer sb = new StringBuffer();
		boolean isFirst = true;
		for(int i = 0;i < param.length; i++){
			if (!isFirst) {
                sb.append("&");
            }else{
            	isFirst = false;
                sb.append("?");
            }
			sb.append("span=");
			sb.append(param[i]);
		}
		sb.append(end);
		return sb.toString();
	}
	
	/**
	 * All five lifecycle overrides only log the callback name under TAG after calling the
	 * superclass.
	 */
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
