/*
 * Shows a round's course, its sub-course names and one ViewPager page per golfer, with left and
 * right arrows that step between pages. initData takes the round from the "score" extra, and the
 * pager starts on an empty ScoreDetail. loadData then fetches /achievement/<id>, replaces
 * scoresLists and passes its players to the adapter. The arrow click handlers, the idle branch of
 * onPageScrollStateChanged and the player-count check after loading each set which arrows show.
 */
package com.teldania.golf.score;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.MyScorePageListAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.model.Near;
import com.teldania.golf.model.ScoreDetail;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.score.Club;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的杆技
 */
public class MyScoreListActivity extends HeadActivity implements Const,
		ViewPager.OnPageChangeListener {
	public static final String TAG = "MyScoreListActivity";
	private MyScorePageListAdapter adapter;
	private ViewPager viewPage;
	private TextView clean, tvCrout, tvAddress, leftPage, rightPage;
	/**
	 * Starts as a new ScoreDetail and is replaced whole by the reply; the adapter is first built
	 * from this initial object's player list.
	 */
	private ScoreDetail scoresLists;
	private Scores scores;
	/**
	 * Last settled page, updated only when scrolling goes idle.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_score_list);
		initData();
		initView();
		// 请求网络数据
		loadData();
	}

	/**
	 * Requires extras carrying a "score" entry: the older Scores, or the newer score tab's
	 * (model.score.Scores), of which only the id is taken. The guide image is added only while
	 * "one_score_page" reads as an empty string.
	 */
	private void initData() {
		scoresLists = new ScoreDetail();
		Object score = getIntent().getExtras().get("score");
		if (score instanceof com.teldania.golf.model.score.Scores) {
			scores = new Scores();
			// The newer model's id is a string and is parsed to int here; a non-numeric id throws
			// NumberFormatException.
			scores.setId(Integer.parseInt(((com.teldania.golf.model.score.Scores) score).getId()));
		} else {
			scores = (Scores) score;
		}
		// 显示引导图
		if (dataManager.readTempData("one_score_page").equals("")) {
			addGuideImage(dataManager);
		}
	}

	private void initView() {
		clean = (TextView) findViewById(R.id.clean);
		tvCrout = (TextView) findViewById(R.id.tv_crout);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		viewPage = (ViewPager) findViewById(R.id.viewPage);
		leftPage = (TextView) findViewById(R.id.left_page);
		rightPage = (TextView) findViewById(R.id.right_page);
		
		adapter = new MyScorePageListAdapter(dataManager,
				scoresLists.getAchievementGolfPlayers(), getActivity());
		viewPage.setAdapter(adapter);
		viewPage.setOnPageChangeListener(this);
		viewPage.setCurrentItem(0);

		// Both arrows start hidden; loadData shows the right one once two or more players arrive.
		leftPage.setVisibility(View.GONE);
		rightPage.setVisibility(View.GONE);

		// Draws from the passed round first; when only an id was passed it may have no course, so
		// overLoadData returns early and the reply draws the header.
		overLoadData(scores.getCourse(), scores.getSubCourses());

		clean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		leftPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves back one page; on page 0 it only hides itself.
				int page = viewPage.getCurrentItem();
				if (page == 0) {
					leftPage.setVisibility(View.GONE);
				} else {
					rightPage.setVisibility(View.GONE);
					viewPage.setCurrentItem(--page);
				}
			}
		});

		rightPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int page = viewPage.getCurrentItem();
				// The last index is size-1, e.g. with 3 players the end is page 2, where the arrow
				// hides itself instead of moving.
				if (page == scoresLists.getAchievementGolfPlayers().size() - 1) {
					rightPage.setVisibility(View.GONE);
				} else {
					leftPage.setVisibility(View.VISIBLE);
					viewPage.setCurrentItem(++page);
				}
			}
		});
	}

	/**
	 * Skips the whole update unless the course, its name and the sub-course list are all present;
	 * each sub-course name is followed by a newline, so clubs A and B give "A\nB\n".
	 */
	private void overLoadData(Near crout, ArrayList<Club> address) {
		if (crout == null || crout.getCourseName() == null || address == null) {
			return;
		}

		tvCrout.setText(crout.getCourseName());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < address.size(); i++) {
			buffer.append(address.get(i).getName());
			buffer.append("\n");
		}
		tvAddress.setText(buffer.toString());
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

	@Override
	public void onPageScrollStateChanged(int state) {
		// Acts only once a swipe has settled; with 3 players, page 0 shows only the right arrow,
		// page 1 both, and page 2 only the left.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			page = viewPage.getCurrentItem();
			if (page == 0) {
				leftPage.setVisibility(View.GONE);
			} else {
				leftPage.setVisibility(View.VISIBLE);
			}
			// 显示下一页
			if (page == scoresLists.getAchievementGolfPlayers().size() - 1) {
				rightPage.setVisibility(View.GONE);
			} else {
				rightPage.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * GETs with the progress flag on and empty params, parses "result" into a ScoreDetail, sets
	 * the arrows by player count, then redraws the header and feeds the adapter. A reply without
	 * "result" is only printed and leaves the old state.
	 */
	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(true);
		String url = "/achievement/" + scores.getId();
		volly.httpGet(url, true, params, new DefaultListener() {
			@Override
			public void onResponse(JSONObject response) {
				super.onResponse(response);
				String result;
				try {
					result = response.getString("result");
					scoresLists = JSON.parseObject(result, ScoreDetail.class);
					// Under 2 players there is nothing to page, so both arrows hide; otherwise
					// only the right one shows.
					if (scoresLists.getAchievementGolfPlayers().size() < 2) {
						leftPage.setVisibility(View.GONE);
						rightPage.setVisibility(View.GONE);
					} else {
						leftPage.setVisibility(View.GONE);
						rightPage.setVisibility(View.VISIBLE);
					}
					overLoadData(scoresLists.getCourse(),
							scoresLists.getSubCourses());
					adapter.updateAdapter(
							scoresLists.getAchievementGolfPlayers(),
							scoresLists);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
