/*
 * Lists a team's activity scores page by page, filtered by a year and month chosen in the selector
 * list mListView from ScoreBaseFragment. setTeam must supply the team and year list before
 * onActivityCreated, which builds the month list, wires both adapters and loads page 1 for all
 * dates with type YEAR. Picking a year or month rebuilds the date and type fields and reloads page
 * 1, and pull-to-refresh and load-more reuse those fields. pagePosition tracks the next page to
 * request and also discards responses that no longer match it.
 */
package com.teldania.golf.team.score;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.score.ActionDateAdapter;
import com.teldania.golf.adapter.team.score.ActionScoreAdapter;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.thread.parent.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionScoreFragment extends ScoreBaseFragment implements Const,RefreshListView.IXListViewListener{
	public static final String TAG = "ActionScoreFragment";
	private ImageView image;
	private TextView content;
	private RefreshListView listView;
	/**
	 * Rows accumulated across pages; cleared when a page 1 response arrives, and indexed by the
	 * click handler.
	 */
	private ArrayList<TeamBall> lists;
	private ActionScoreAdapter adapter;
	private Team team;
	/**
	 * Page of the latest request; a successful response advances it to the page onLoadMore will
	 * ask for next.
	 */
	private int pagePosition;
	/**
	 * True when the last page held 10 or more rows, meaning more may follow.
	 */
	private boolean refresh;
	private ArrayList<Team> years;
	private ArrayList<Team> months;
	private ActionDateAdapter dAdapter;
	/**
	 * Indexes of the current choice in years and months; both start at 0, the first entry.
	 */
	private int yearSelect;
	private int monthSelect;
	private String type;
	/**
	 * Empty means no date filter; updateListView sets it to year-month-01.
	 */
	private String date="";
	
	/**
	 * Must be called before the fragment's activity is created, since initView and loadData use
	 * both values.
	 */
	public void setTeam(Team team, ArrayList<Team> years){
		this.team = team;
		this.years = years;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_action_score, container, false);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initBar();
		initData();
		initTabView();
		initView();
		// The first load uses the empty date and type YEAR, covering all dates.
		type = "YEAR";
		loadData(1, date, type);
	}
	
	private void initData(){
		lists = new ArrayList<TeamBall>();
		months = new ArrayList<Team>();
		// Index 0 is the all entry, so month index n is the nth month; each title is the number
		// followed by 月, which updateListView strips off again.
		months.add(addTeam(getString(R.string.all)));
		for(int i=0; i<12; i++){
			months.add(addTeam(i+1+"月"));
		}
	}
	
	private Team addTeam(String title){
		Team team = new Team();
		team.setTitle(title);
		return team;
	}
	
	private void initView(){
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		listView = (RefreshListView) getActivity().findViewById(R.id.listView);
		// The starting labels show all; updateListView recolors from the same start offset 3.
		dataManager.setTextViewColor(year, getString(R.string.yearf)+" "+getString(R.string.all), color, 3, 5);
		dataManager.setTextViewColor(month, getString(R.string.monthf)+" "+getString(R.string.all), color, 3, 5);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		adapter = new ActionScoreAdapter(getActivity(), lists, dataManager);
		dAdapter = new ActionDateAdapter(getActivity(), years, dataManager);
		listView.setAdapter(adapter);
		mListView.setAdapter(dAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Positions are offset by one from lists, so position 1 opens lists.get(0).
				bundle.putSerializable("act", (Serializable) lists.get(position-1));
				dataManager.toPageActivity(getActivity(), TeamScoreDetailActivity.class.getName(), bundle);
			}
		});
	}
	
	private void loadData(final int page, String date, String type){
		pagePosition = page;
		HttpRequest.getTeamByDate(getActivity(), dataManager, volly, new DefaultListener(){
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				// A response for a page other than the one last requested is outdated and dropped.
				if(page != pagePosition)
					return;
				try {
					// Page 1 replaces earlier rows, while later pages append.
					if(pagePosition == 1){
						lists.clear();
					}
					String result = response.getString("result");
					ArrayList<TeamBall> datas = (ArrayList<TeamBall>) JSON.parseArray(result, TeamBall.class);
					// The empty-state image and tip appear only when neither this page nor earlier
					// ones had rows.
					if(datas.size() == 0 && lists.size() ==0){
						image.setImageResource(R.drawable.no_info);
						content.setText(R.string.no_act_score_tip);
					}else{
						image.setImageDrawable(null);
						content.setText("");
					}
					// Fewer than 10 rows marks the last page. For example, 7 rows disables
					// load-more, while exactly 10 keeps it enabled even if nothing follows.
					if(datas.size() < 10){
						refresh = false;
						listView.setPullLoadEnable(false);
					}else{
						refresh = true;
						listView.setPullLoadEnable(true);
					}
					lists.addAll(datas);
					adapter.updateAdapter(lists);
					// Advancing here also makes the page check drop stale replies. With
					// pagePosition at 3 and a page 3 request pending, a refresh resets it to 1, so
					// the late page 3 reply is ignored.
					pagePosition ++;
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// The finally block ends the list's loading state whether parsing succeeds or
					// throws, and both error callbacks do the same.
					onLoad();
				}
			}
			@Override
			public void onError(ErrorCode errorCode) {
				super.onError(errorCode);
				onLoad();
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				onLoad();
			}
		}, team.getId()+"", date, type, page);
	}
	
	private void onLoad() {
		if (listView != null) {
			listView.onLoad();
		}
	}
	
	protected void updateShowYear(){
		super.updateShowYear();
		dAdapter.updateAdapter(years);
	}
	
	protected void updateYear(){
		super.updateYear();
	}
	
	protected void updateShowMonth(){
		super.updateShowMonth();
		dAdapter.updateAdapter(months);
	}

	@Override
	protected boolean updateMonth(){
		// Returning false refuses the month choice while the selected year is all.
		if(years.get(yearSelect).getTitle().equals(getString(R.string.all))){
			dataManager.showToast(getActivity(), null, R.string.select_year);
			return false;
		}
		return true;
	}
	
	protected void updateListView(int position){
		super.updateListView(position);
		String text;
		// The highlight starts at offset 3 and spans the chosen title's length.
		int a = 3;
		if(isYear){
			text = getString(R.string.yearf)+" "+years.get(position).getTitle();
			dataManager.setTextViewColor(year, text, color, a, a+years.get(position).getTitle().length());
			yearSelect = position;
		}else{
			text = getString(R.string.monthf)+" "+months.get(position).getTitle();
			dataManager.setTextViewColor(month, text, color, a, a+months.get(position).getTitle().length());
			monthSelect = position;
		}
		// type depends on the month alone: all gives YEAR, and any month gives MONTH.
		if(months.get(monthSelect).getTitle().equals(getString(R.string.all))){
			type = "YEAR";
		}else{
			type = "MONTH";
		}
		StringBuffer sb = new StringBuffer();
		// With year all, the date stays empty whatever the month. Otherwise it is year-month-01,
		// where month all gives 01 and a month title drops its last character, so 3月 becomes 3 and
		// the date ends in -3-01 without zero padding.
		if(!years.get(yearSelect).getTitle().equals(getString(R.string.all))){
			sb.append(years.get(yearSelect).getTitle());
			sb.append("-");
			if(months.get(monthSelect).getTitle().equals(getString(R.string.all))){
				sb.append("01");
			}else{
				sb.append(months.get(monthSelect).getTitle().substring(0, months.get(monthSelect).getTitle().length()-1));
			}
			sb.append("-");
			sb.append("01");
		}
		// Kept so that refresh and load-more repeat this filter.
		date = sb.toString();
		loadData(1, sb.toString(), type);
		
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
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void onRefresh() {
		// Reloads from page 1 with the current date and type.
		loadData(1, date, type);
	}

	@Override
	public void onLoadMore() {
		// Requests pagePosition, already advanced past the last loaded page, and only while the
		// last page was full.
		if(refresh){
			loadData(pagePosition, date, type);
		}
	}
}
