/*
 * Read-only team profile screen. It builds five label/value rows from the "team" extra: logo, the
 * builder's remark name, name, creation date and area. initFootView puts the team description in a
 * list footer. onCreate must run initData before initView, because the footer and the adapter both
 * read what initData sets.
 */
package com.teldania.golf.team;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamIndexDetailAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

public class TeamIndexDetailActivity extends HeadActivity implements Const {

	public static final String TAG = "TeamIndexDetailActivity";

	private ArrayList<Team> lists;
	private TeamIndexDetailAdapter adapter;
	private ListView mListView;
	private Team team;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_index_detail);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// team is dereferenced right after this. The extras must therefore carry "team" with a
			// non-null logo, builder and area.
			team = (Team) b.get("team");
		}
		lists = new ArrayList<Team>();
		String url = team.getTeamLogo().getUrl_280_280();
		// Only the logo row carries an image URL, and its value is empty. The other rows pass a
		// null image.
		lists.add(addLists(R.string.team_index_detail_1, "", url));
		lists.add(addLists(R.string.team_index_detail_2, team.getTeamBuilder()
				.getRemarkName(), null));
		lists.add(addLists(R.string.team_index_detail_3, team.getTeamName(),
				null));
		lists.add(addLists(R.string.team_index_detail_4, team.getCreateDate(),
				null));
		lists.add(addLists(R.string.team_index_detail_5, team.getTeamArea()
				.getName(), null));
	}

	private Team addLists(int title, String value, String image) {
		Team media = new Team();
		media.setTitle(getString(title));
		media.setValue(value);
		media.setImageUrl(image);
		return media;
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.xListView);
		titleBar.setText(R.string.team_index_ms_1);
		// The footer is added before setAdapter and reads team, which initData has already set.
		initFootView();
		adapter = new TeamIndexDetailAdapter(getActivity(), lists, dataManager);
		mListView.setAdapter(adapter);
		// Row taps do nothing on this read-only screen.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
	}

	private void initFootView() {
		View footView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_team_index_detail, null);
		TextView edit = (TextView) footView.findViewById(R.id.edit);
		// A null description shows as empty text instead.
		if (team.getTeamDesc() != null)
			edit.setText(team.getTeamDesc());
		else
			edit.setText("");
		mListView.addFooterView(footView);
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
