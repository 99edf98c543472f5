/*
 * Hosts two pages in a ViewPager, ScoreChartListFragment first and ScoreLocalListFragment second,
 * under a tab indicator. The header bar's right button opens a query dialog, and a badge shows how
 * many score cards are stored locally. The dialog is created on the first tap, and its result is
 * pushed into the first page, which then reloads with those conditions. The right button is
 * visible only while page 0 is selected, and the badge count is read again from ScoreDao on every
 * onStart.
 */
package com.cybenia.teldania.score.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.sqlite.ScoreDao;
import com.cybenia.teldania.score.widget.ScoreQueryDialog;
import com.cybenia.teldania.widget.NavigationHeaderBar;
import com.cybenia.teldania.widget.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class ScoreMainFragment extends Fragment {

	protected NavigationHeaderBar navigationHeaderBar;
	protected ViewPager viewPager;
	protected ViewPagerIndicator viewPagerIndicator;
	protected TextView textViewTipPoint;
	/**
	 * Index 0 must stay a ScoreChartListFragment because the submit listener casts
	 * fragments.get(0) to that type; the tab titles follow this same order.
	 */
	protected List<Fragment> fragments = Arrays.asList(new Fragment[] { new ScoreChartListFragment(),
			new ScoreLocalListFragment() });
	protected ScoreQueryDialog scoreQueryDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.score_fragment_main, null);
		navigationHeaderBar = (NavigationHeaderBar) view.findViewById(R.id.nhb);
		viewPagerIndicator = (ViewPagerIndicator) view.findViewById(R.id.viewpagerindicator);
		viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		textViewTipPoint = (TextView) view.findViewById(R.id.textview_tippoint);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		navigationHeaderBar.setOnRightClick(new NavigationHeaderBar.OnRightClickListener() {

			@Override
			public void onClick(TextView view) {
				// The dialog is built once and reused, so its submit listener is attached only on
				// the first tap.
				if (scoreQueryDialog == null) {
					scoreQueryDialog = new ScoreQueryDialog(getActivity());
					scoreQueryDialog.setOnSubmitListener(new ScoreQueryDialog.OnSubmitListener() {

						@Override
						public void onSubmit(Dialog dialog, int rangeMode, int latestRoundMode) {
							// Both modes are set on the first page before
							// loadInformationWithQueryCondition runs, so the load sees the new
							// values together.
							dialog.dismiss();
							ScoreChartListFragment fragment = (ScoreChartListFragment) fragments.get(0);
							fragment.setRangeMode(rangeMode);
							fragment.setLatestRoundMode(latestRoundMode);
							fragment.loadInformationWithQueryCondition();
						}
					});
				}
				scoreQueryDialog.show();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The query only affects page 0, so the right button is hidden on the other page.
				navigationHeaderBar.setRightVisibility(position == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		// With two pages, a limit of 1 keeps the page beside the current one alive.
		viewPager.setOffscreenPageLimit(1);
		// The second tab title marks scores that are not uploaded, matching ScoreLocalListFragment
		// at index 1; setViewPager starts on page 0.
		viewPagerIndicator.setTabItemTitles(Arrays.asList(new String[] { "上传成绩", "未上传成绩" }), null);
		viewPagerIndicator.setViewPager(viewPager, 0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Example: three stored cards show "3" on the badge; zero, or no logged-in user, hides it.
		int count = getLocalScoreCount();
		if (count > 0) {
			textViewTipPoint.setVisibility(View.VISIBLE);
			textViewTipPoint.setText(String.valueOf(count));
		} else {
			textViewTipPoint.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 when no user is stored; otherwise it opens a DAO, counts that user's cards and
	 * closes the DAO.
	 */
	protected int getLocalScoreCount() {
		User loginer = SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class);
		if (loginer != null) {
			ScoreDao scoreDao = new ScoreDao(getActivity());
			int count = scoreDao.findCountByUser(loginer);
			scoreDao.close();
			return count;
		}
		return 0;
	}

}
