/*
 * Shows four prize lists for one team league on swipeable pages with a tab indicator. Each page is
 * a TeamFriendShipPrizeFragment titled by one entry of mDatas and given the league from the
 * intent. The pager adapter creates the fragments lazily through switchRefresh and caches each one
 * in its own field. The title bar follows the selected page.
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
import com.teldania.golf.friendShip.fragment.TeamFriendShipPrizeFragment;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.tabhost.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class TeamFriendShipPrizeActivity extends BaseFragmentActivity implements ViewPagerIndicator.PageChangeListener {
	@InjectView(R.id.id_indicator)
	ViewPagerIndicator idIndicator;
	@InjectView(R.id.viewPager)
	ViewPager viewPager;
	private FragmentPagerAdapter mAdapter;
	private List<String> mDatas;
	/**
	 * Cached page fragments, filled on first request; positions 0 to 3 map to these four in
	 * declaration order.
	 */
	private TeamFriendShipPrizeFragment groupTotal;
	private TeamFriendShipPrizeFragment groupNet;
	private TeamFriendShipPrizeFragment personalTotal;
	private TeamFriendShipPrizeFragment personalNet;
	private TeamLeague teamLeague;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_ship_prize);
		ButterKnife.inject(this);
		initBar();
		initDatas();
		initView();
	}

	private void initDatas() {
		teamLeague = (TeamLeague) this.getIntent().getExtras().get("teamLeague");
		// The order of these four titles fixes both the tab order and which cached fragment each
		// position gets.
		mDatas = Arrays.asList(getString(R.string.prize_groupTotal), getString(R.string.prize_groupNet), getString(R.string.prize_personalTotal),
				getStrings(R.string.prize_personalNet));
	}

	private void initView() {
		titleBar.setText(mDatas.get(0));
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
		// With four pages, a limit of 3 keeps every page alive once it has been created.
		viewPager.setOffscreenPageLimit(3);
		idIndicator.setTabItemTitles(mDatas, titleBar);
		viewPager.setAdapter(mAdapter);
		idIndicator.setViewPager(viewPager, 0);
		idIndicator.setOnPageChangeListener(this);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppUtil.toFinish(getActivity());
			}
		});
	}

	/**
	 * A position outside 0 to 3 matches no case and returns null.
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
	 * Creates the fragment only when the cache slot is empty, giving it the page title and the
	 * league. An existing fragment is returned unchanged, so each fragment gets the league once.
	 */
	private TeamFriendShipPrizeFragment getFragmentData(TeamFriendShipPrizeFragment fragment, int position) {
		if (fragment == null) {
			fragment = TeamFriendShipPrizeFragment.newInstance(mDatas.get(position));
			fragment.setTeamLeague(teamLeague);
		}
		return fragment;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the title bar equal to the selected page's title; for example, page 2 shows the
		// third title.
		titleBar.setText(mDatas.get(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
