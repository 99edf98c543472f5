/*
 * Shows one team's member scores for a chosen year in a pull-to-refresh list, with a year picker
 * and a two-entry picker that switches the list between plain and net score columns. A caller must
 * call setTeam before the fragment's activity is created, because onActivityCreated reads the team
 * and the year list. onActivityCreated prepares the lists, binds views and adapters, then requests
 * the first selected year, and each reply replaces the held rows and redraws the adapter. Picking
 * a year reloads from the server, while picking a month entry only re-renders the rows already
 * held.
 */
package com.teldania.golf.team.score;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.score.ActionDateAdapter;
import com.teldania.golf.adapter.team.score.YearScoreAdapter;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.team.TeamScore;
import com.teldania.golf.thread.parent.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
	球队成员年成绩
 */
public class YearScoreFragment extends ScoreBaseFragment implements Const, RefreshListView.IXListViewListener {
	private YearScoreAdapter adapter;
	private ActionDateAdapter dAdapter;
	private TextView content;
	private ImageView image;
	private RefreshListView listView;
	private TextView tvScore;

	/**
	 * Rows from the latest reply, replaced wholesale on each load and reused when the month picker
	 * only changes the column shown.
	 */
	private ArrayList<TeamScore> lists;

	/**
	 * Year title sent with each request; it stays empty when no years were supplied, so the first
	 * load then goes out with an empty date.
	 */
	private String date="";
	private ArrayList<Team> years;
	private ArrayList<Team> months;
	/**
	 * Indexes into years and months; both start at 0, so the first entries are shown until the
	 * user picks another.
	 */
	private int yearSelect, monthSelect;

	private Team team;

	public static final String TAG = "YearScoreFragment";

	public void setTeam(Team team, ArrayList<Team> year) {
		this.team = team;
		// Copies the entries into a new list so initData can drop a leading "all" entry without
		// altering the caller's list.
		this.years = new ArrayList<Team>();
		this.years.addAll(year);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_year_score, container,
				false);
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
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// initData must run before initView, which reads months and the trimmed years list when
		// binding labels and adapters.
		initBar();
		initData();
		initTabView();
		initView();

		if(years.size()>0){
		date=years.get(yearSelect).getTitle();
		}
		loadData(date);
	}

	/**
	 * 初始化基本数据
	 */
	private void initData() {
		lists = new ArrayList<TeamScore>();
		months = new ArrayList<Team>();
		// This screen always targets a single year, so a leading "all" entry is removed; only
		// index 0 is checked.
		if (years.size() > 0
				&& years.get(0).getTitle().equals(getString(R.string.all))) {
			years.remove(0);
		}
		// The month picker has exactly two entries: in updateListView, index 0 selects the plain
		// score view and index 1 the net/total view.
		months.add(addTeam(getString(R.string.team_score_t5)));
		months.add(addTeam(getString(R.string.team_score_t6)));
	}

	private Team addTeam(String title) {
		Team team = new Team();
		team.setTitle(title);
		return team;
	}

	private void initView() {
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		listView = (RefreshListView) getActivity().findViewById(
				R.id.listView);
		tvScore=(TextView) getActivity().findViewById(R.id.tvScore);

		// Only the year title is highlighted: the label is the yearf string, a space, then the
		// title, and the span starts at character 3, so a four-character title colors characters 3
		// to 7. With no years only the bare label is shown.
		if(years.size()>0) {
			String sYearTarget=getString(R.string.yearf)+" "+years.get(yearSelect).getTitle();
			dataManager.setTextViewColor(year,sYearTarget,color,3,3+years.get(yearSelect).getTitle().length());
		}else{
			year.setText(getString(R.string.yearf));
		}

		String sMonth=months.get(monthSelect).getTitle();
		dataManager.setTextViewColor(month,sMonth,color,0,sMonth.length());
		listView.setXListViewListener(this);
		// Pull-to-load-more is off, so onLoadMore stays empty and only pull-to-refresh triggers
		// loadData.
		listView.setPullLoadEnable(false);
		adapter = new YearScoreAdapter(getActivity(), lists, dataManager);
		// The shared picker list starts on years; updateShowYear and updateShowMonth swap its
		// contents between years and months.
		dAdapter = new ActionDateAdapter(getActivity(), years, dataManager);
		listView.setAdapter(adapter);
		mListView.setAdapter(dAdapter);
	}

	@Override
	protected void updateShowYear() {
		super.updateShowYear();
		dAdapter.updateAdapter(years);
	}

	@Override
	protected void updateYear() {
		super.updateYear();
	}

	@Override
	protected void updateShowMonth() {
		super.updateShowMonth();
		dAdapter.updateAdapter(months);
	}

	@Override
	protected boolean updateMonth() {
		super.updateMonth();
		return true;
	}

	/**
	 * 拉取数据
	 */
	private void loadData(String date) {
		HttpRequest.getTeamMemberByDate(getActivity(), dataManager, volly,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						try {
							String success = response.getString("result");
							// Parses the "result" field as a JSON array of TeamScore and replaces
							// the held rows; a missing field throws JSONException and leaves the
							// previous rows in place.
							ArrayList<TeamScore> list = (ArrayList<TeamScore>) JSON
									.parseArray(success, TeamScore.class);
							lists = list;

							// An empty reply shows the no-info image and tip; any rows clear that
							// placeholder.
							if (list.size() == 0
									&& lists.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.no_year_score_tip);
							} else {
								image.setImageDrawable(null);
								content.setText("");
							}
							adapter.updateAdapter(lists);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// finally ends the refresh indicator after a success or a parse
							// failure alike, and both error callbacks do the same.
							onLoad();
						}
					}

					@Override
					public void onError(ErrorCode error) {
						super.onError(error);
						onLoad();
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						onLoad();
					}
				}, team.getId() + "",date);
	}

	/**
	 * 刷新失败或成功后 做回复处理
	 */
	private void onLoad() {
		// Guards against a reply arriving before initView has bound the list.
		if (listView != null) {
			listView.onLoad();
		}
	}

	@Override
	protected void updateListView(int position) {
		super.updateListView(position);
		// 3 matches the span offset used in initView: the yearf label plus one space.
		int start=3;
		int color = getResources().getColor(R.color.foot_range);
		String target="";
		// isYear comes from the base class and tells which picker the tapped position belongs to.
		if(isYear){
			target=getString(R.string.yearf)+" "+years.get(position).getTitle();
			dataManager.setTextViewColor(year,target,color,start,start+years.get(position).getTitle().length());
			yearSelect=position;
			// A new year needs fresh data, so the selection is stored and the request is sent
			// again.
			date=years.get(yearSelect).getTitle();
			loadData(date);
		}else{
			target=months.get(position).getTitle();
			dataManager.setTextViewColor(month,target,color,0,target.length());
			monthSelect=position;
			boolean isTotal;
			// Position 0 shows plain scores; any other position switches the header to net and
			// asks the adapter for totals, re-rendering the held rows without a request.
			if (position == 0) {
				tvScore.setText(R.string.score);
				isTotal = false;
			} else {
				tvScore.setText(R.string.netbar);
				isTotal = true;
			}
			adapter.setIsTotal(isTotal);
			adapter.updateAdapter(lists);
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
		// Pull-to-refresh reloads the currently selected year.
		loadData(date);
	}

	@Override
	public void onLoadMore() {

	}
}
