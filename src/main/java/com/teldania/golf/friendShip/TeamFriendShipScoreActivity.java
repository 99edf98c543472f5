/*
 * Shows four score pages for one friendship league party: two team pages at positions 0 and 1, and
 * two player pages at 2 and 3, each refreshed when selected. Two filters apply across all pages.
 * mode comes from a title-bar pop menu listing all players and the party's two teams. holeString
 * is built from holes returned by another screen with result code 21. Each change to either filter
 * re-runs refreshFragment on the current page with both values. updateData takes Scores and opens
 * ScoreCalActivity.
 */
package com.teldania.golf.friendShip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.teldania.golf.R;
import com.teldania.golf.base.BaseFragmentActivity;
import com.teldania.golf.friendShip.controller.TeamFriendShipScoreController;
import com.teldania.golf.friendShip.fragment.TeamFriendShipPlayerFragment;
import com.teldania.golf.friendShip.fragment.TeamFriendShipTeamFragment;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.course.TeeDetail;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.model.teamLeague.TeamLeagueParty;
import com.teldania.golf.ui.score.ScoreCalActivity;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.menu.LeaguePopMenu;
import com.teldania.golf.widget.tabhost.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamFriendShipScoreActivity extends BaseFragmentActivity implements View.OnClickListener, ExecutionListener, ViewPagerIndicator.PageChangeListener, UpdateDataListener<Scores> {
	@InjectView(R.id.id_indicator)
	ViewPagerIndicator idIndicator;
	@InjectView(R.id.viewPager)
	ViewPager viewPager;
	/**
	 * Pop menu labels: index 0 is all players, and indexes 1 and 2 are the two league teams.
	 */
	private String[] items;
	private LeaguePopMenu popMenu;
	private FragmentPagerAdapter mAdapter;
	private List<String> mDatas;
	private TeamFriendShipTeamFragment groupTotal;
	private TeamFriendShipTeamFragment groupNet;
	private TeamFriendShipPlayerFragment personalTotal;
	private TeamFriendShipPlayerFragment personalNet;
	private TeamFriendShipScoreController controller;
	private TeamLeague teamLeague;
	private TeamLeagueParty teamLeagueParty;
	/**
	 * The page last selected. It stays 0 until the user changes page, matching the pager's start
	 * at page 0.
	 */
	private int selectPosition;
	/**
	 * Comma-separated hole ids. It is null until a tee result arrives and is passed to selectHole
	 * as is.
	 */
	private String holeString;
	/**
	 * Filter mode sent to every refreshed fragment. It starts at 1 (all players) and afterwards
	 * equals the menu id picked.
	 */
	private int mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ship_score);
		ButterKnife.inject(this);
		initBar();
		initData();
		initView();
	}

	private void initData() {
		controller = new TeamFriendShipScoreController(this, dataManager);
		controller.setListener(this);
		Bundle bundle = this.getIntent().getExtras();
		teamLeague = (TeamLeague) bundle.get("teamLeague");
		// Both 'teamLeague' and 'teamLeagueParty' extras are required; a missing party fails on
		// the next statement.
		teamLeagueParty = (TeamLeagueParty) bundle.get("teamLeagueParty");
		// The party must hold at least two league teams, or get(1) throws.
		items = new String[] { getString(R.string.team_league_party_score_all_player), teamLeagueParty.getLeagueTeams().get(0).getTeamName(),
				teamLeagueParty.getLeagueTeams().get(1).getTeamName() };
		mDatas = Arrays.asList(getString(R.string.prize_groupTotal), getString(R.string.prize_groupNet), getString(R.string.prize_personalTotal),
				getStrings(R.string.prize_personalNet));
		controller.setTeamLeague(teamLeague);
	}

	private void initView() {
		mode = 1;
		titleBar.setText(items[0]);
		dataManager.setViewRightIcon(titleBar, R.drawable.downarrowgray);
		titleComplete.setText(R.string.friend_ship_select_hole);
		titleComplete.setVisibility(View.GONE);
		// The hole button stays hidden when there is no net score rule or the rule type is 'H36',
		// and shows for any other type.
		if (teamLeagueParty.getNetScoreRule() != null) {
			if (teamLeagueParty.getNetScoreRule().getType().equals("H36")) {
				titleComplete.setVisibility(View.GONE);
			} else {
				titleComplete.setVisibility(View.VISIBLE);
			}
		}
		titleBar.setOnClickListener(this);
		initPopMenu();
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mDatas.size();
			}

			@Override
			public Fragment getItem(int position) {
				return switchRefresh(position, null);
			}

		};
		viewPager.setOffscreenPageLimit(3);
		// No title bar is passed here, so page changes leave the title showing the menu choice.
		idIndicator.setTabItemTitles(mDatas, null);
		viewPager.setAdapter(mAdapter);
		idIndicator.setViewPager(viewPager, 0);
		idIndicator.setOnPageChangeListener(this);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.getTeamLeagueAchievementOnlyOne();
			}
		});
	}

	private void initPopMenu() {
		popMenu = new LeaguePopMenu(getActivity());
		popMenu.addItems(items);
		popMenu.setListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the title bar opens the menu; any other view routed here is ignored.
			case R.id.title_bar:
				popMenu.showAsDropDown(v);
				break;
			default:
				break;
		}
	}

	/**
	 * The field types choose the overload: positions 0 and 1 go to the team version of
	 * getFragmentData, and 2 and 3 to the player version. Any other position returns null.
	 */
	private Fragment switchRefresh(int position, Intent data) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				groupTotal = getFragmentData(groupTotal, position);
				fragment = groupTotal;
				break;
			case 1:
				groupNet = getFragmentData(groupNet, position);
				fragment = groupNet;
				break;
			case 2:
				personalTotal = getFragmentData(personalTotal, position);
				fragment = personalTotal;
				break;
			case 3:
				personalNet = getFragmentData(personalNet, position);
				fragment = personalNet;
				break;
		}
		return fragment;
	}

	/**
	 * Creates a team fragment once, with its title, the league and the party; later calls return
	 * the cached fragment.
	 */
	private TeamFriendShipTeamFragment getFragmentData(TeamFriendShipTeamFragment fragment, int position) {
		if (fragment == null) {
			fragment = TeamFriendShipTeamFragment.newInstance(mDatas.get(position));
			fragment.setTeamLeague(teamLeague, teamLeagueParty);
		}
		return fragment;
	}

	private TeamFriendShipPlayerFragment getFragmentData(TeamFriendShipPlayerFragment fragment, int position) {
		if (fragment == null) {
			fragment = TeamFriendShipPlayerFragment.newInstance(mDatas.get(position));
			fragment.setTeamLeague(teamLeague, teamLeagueParty);
		}
		return fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Remembered so that later menu and hole changes refresh the page now showing.
		selectPosition = position;
		// Page changes pass false as the refresh flag, while menu and hole changes pass true.
		refreshFragment(position, holeString, false);
	}

	/**
	 * Sets mode, then holes, before loading, so the load sees both; team pages load team score
	 * lists and player pages load all users. It reads the cached fragment fields, which the pager
	 * fills through getItem. With four pages and an offscreen limit of 3, all four are created
	 * once the pager lays out.
	 */
	private void refreshFragment(int position, String holeString, boolean isRefresh) {
		switch (position) {
			case 0:
				groupTotal.setMode(mode);
				groupTotal.selectHole(holeString);
				groupTotal.getTeamScoreLists(isRefresh);
				break;
			case 1:
				groupNet.setMode(mode);
				groupNet.selectHole(holeString);
				groupNet.getTeamScoreLists(isRefresh);
				break;
			case 2:
				personalTotal.setMode(mode);
				personalTotal.selectHole(holeString);
				personalTotal.getAllUsers(isRefresh);
				break;
			case 3:
				personalNet.setMode(mode);
				personalNet.selectHole(holeString);
				personalNet.getAllUsers(isRefresh);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void execution(final String actionId) {
		// actionId is read as a 1-based number: '3' gives mode 3 and title items[2], the second
		// team's name. A non-numeric id throws NumberFormatException.
		int position = Integer.parseInt(actionId);
		mode = position;
		titleBar.setText(items[position - 1]);
		refreshFragment(selectPosition, holeString, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 21 is handled, and its data must carry 'teeDetails'.
		if (resultCode == 21) {
			ArrayList<TeeDetail> teeDetails = (ArrayList<TeeDetail>) data.getExtras().get("teeDetails");
			StringBuffer sb = new StringBuffer();
			for (TeeDetail teeDetail : teeDetails) {
				sb.append(teeDetail.getHole().getId()).append(",");
			}
			// Drops the trailing comma: hole ids 3, 5 and 7 give '3,5,7,' and then '3,5,7'. An
			// empty list makes substring(0, -1) throw.
			holeString = sb.substring(0, sb.length() - 1);
			refreshFragment(selectPosition, holeString, true);
		}
	}

	@Override
	public void updateData(Scores scores) {
		// Replaces the players with one new Golfer that carries only the scores' hole spec list.
		// The scores are then sent to ScoreCalActivity under the card_menu_4 title.
		ArrayList<Golfer> golfers = new ArrayList<Golfer>();
		Golfer golfer = new Golfer();
		golfer.setHoleSpecList(scores.getHoleSpecList());
		golfers.add(golfer);
		scores.setAchievementGolfPlayers(golfers);
		Bundle bundle = new Bundle();
		bundle.putInt("titleId", R.string.card_menu_4);
		bundle.putParcelable("score", scores);
		gotoActivity(ScoreCalActivity.class, bundle, true);
	}

}
