/*
 * Shows a refreshable list of information for one team, which arrives as the "team" extra. The
 * team's id is turned into a string and passed with page 1 to TeamInformationController. The
 * controller fills the adapter and the empty-state image and text it was given. The adapter is
 * built over the controller's own list, so both work on the same rows.
 */
package com.teldania.golf.team;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.team.TeamInformationAdapter;
import com.teldania.golf.adapter.team.controller.TeamInformationController;
import com.teldania.golf.base.BaseActivity;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.util.AppUtil;

public class TeamInformationListActivity extends BaseActivity {

	private RefreshListView listView;
	private ImageView image;
	private TextView content;
	private Team team;
	private String teamid;

	private TeamInformationController controller;
	private TeamInformationAdapter teamInformationAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_information_list);

		// With no extras or no "team" entry, teamid stays null and is still passed to the first
		// load.
		if (getIntent().getExtras() != null) {
			team = (Team) getIntent().getExtras().get("team");
			if (team != null) {
				teamid = String.valueOf(team.getId());
			}
		}

		listView = (RefreshListView) findViewById(R.id.teamInformationList);
		image = (ImageView) findViewById(R.id.teamInformationimage);
		content = (TextView) findViewById(R.id.teamInformationcontent);

		titleBar = (TextView) findViewById(R.id.title_bar);
		titleBar.setText(R.string.team_information);
		titleBack = (TextView) findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});

		// The controller needs the views and the adapter before getMyTeamList runs, because the
		// load writes its results into them.
		controller = new TeamInformationController(this, dataManager);
		teamInformationAdapter = new TeamInformationAdapter(this,
				controller.getTeamLists(), controller);
		listView.setAdapter(teamInformationAdapter);
		controller.setTeamInformationView(listView, image, content,
				teamInformationAdapter);
		controller.getMyTeamList(1, false, teamid);
	}
}
