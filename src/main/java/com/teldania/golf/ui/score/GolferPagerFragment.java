/*
 * Shows one scorecard round as 19 swipeable pages: indexes 0 to 17 are holes 1 to 18 and index 18
 * is the finish page. Page data comes either from a saved record (the "score" extra, fetched by
 * searchData and built by addPageData) or from the local round held in dataManager.getNear()
 * (built by addLocalPageData). Tapping a player cell calls loadData, which stores position and
 * item and opens the stroke-entry screen; its result arrives in refreshData, which depends on
 * those two fields. refreshData writes the hole into both the page list and the golfer's boards
 * map and then recomputes GIR and running handicap. Reaching the finish page totals the round, and
 * httpPost saves it through /achievement/save or uploads the local round through ScoreAddThread.
 */
package com.teldania.golf.ui.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.GolferPageAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.listener.AdapterListener;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ScoreListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.Scores;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Club;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.model.score.Hole;
import com.teldania.golf.model.score.Player;
import com.teldania.golf.model.score.Tee;
import com.teldania.golf.model.score.TeeDetail;
import com.teldania.golf.thread.ScoreAddThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts as its own pager listener, as the adapter's listener (loadData, execution(View)) and as the
 * ScoreListener for saving and leaving.
 */
public class GolferPagerFragment extends HeadFragment implements ViewPager.OnPageChangeListener, AdapterListener, ScoreListener {
	/** 标签 */
	public static final String TAG = "GolferPagerFragment";

	/** viewPage */
	private ViewPager viewPage;

	/** adapter */
	private GolferPageAdapter adapter;

	/** lists数据 */
	private List<GolferScore> lists;

	/** 上一页按键 */
	private TextView leftPage;

	/** 下一页按键 */
	private TextView rightPage;

	/** 当前页 */
	private int page;

	/** scores */
	private Scores scores;

	/** pos */
	private int position;

	/** 元素 */
	private int item;

	/** gir */
	private int girSize;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.score_golfer_page, container, false);
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "onAttach");
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		// Order matters: initData creates lists before initView hands it to the adapter, and both
		// must run before the page builders, which call the adapter.
		initBar();
		initData();
		initView();
		// A non-null scores means a saved record, so pages are fetched with mode 1, which also
		// jumps to the start hole; otherwise pages come from the local round.
		if (scores != null) {
			searchData(true, true, 1);
		} else {
			addLocalPageData();
		}
	}

	/** 初始化data */
	private void initData() {
		// If there are no extras or no "score" entry, scores stays null and every later branch
		// takes the local path.
		final Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			scores = (Scores) bundle.get("score");
		}
		lists = new ArrayList<GolferScore>();
	}

	/** 初始化view */
	private void initView() {
		viewPage = (ViewPager) getActivity().findViewById(R.id.viewPage);
		leftPage = (TextView) getActivity().findViewById(R.id.left_page);
		rightPage = (TextView) getActivity().findViewById(R.id.right_page);
		// The pager starts on page 0, so only the forward arrow is shown at first.
		leftPage.setVisibility(View.GONE);
		rightPage.setVisibility(View.VISIBLE);
		adapter = new GolferPageAdapter(dataManager, lists, getActivity());
		adapter.setListener(this);
		viewPage.setAdapter(adapter);
		viewPage.setOnPageChangeListener(this);
		viewPage.setCurrentItem(0);

		leftPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Moves back one page and does nothing when already on page 0; going from page 1
				// to page 0 hides the back arrow.
				page = viewPage.getCurrentItem();
				page--;
				if (page >= 0) {
					if (page < 1) {
						leftPage.setVisibility(View.GONE);
					}
					rightPage.setVisibility(View.VISIBLE);
					// The adapter position is reset to 0 before each page change, as in updateData
					// and onPageScrollStateChanged.
					adapter.setCurrentPos(0);
					viewPage.setCurrentItem(page);
				}
			}
		});

		rightPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				page = viewPage.getCurrentItem();
				page++;
				// With 19 pages, going from page 17 to page 18 makes page >= 18, so the forward
				// arrow is hidden on the finish page.
				if (page < lists.size()) {
					if (page >= lists.size() - 1) {
						rightPage.setVisibility(View.GONE);
					}
					leftPage.setVisibility(View.VISIBLE);
					adapter.setCurrentPos(0);
					viewPage.setCurrentItem(page);
				}
			}
		});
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
		// The list and record are dropped along with the views, so a recreated view rebuilds them
		// through onActivityCreated and initData.
		viewPage = null;
		adapter = null;
		lists = null;
		leftPage = null;
		rightPage = null;
		scores = null;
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
	protected void updateData(final Intent data) {
		super.updateData(data);
		if (data != null) {
			// The intent action carries the target page index as decimal text; a null or
			// non-numeric action makes parseInt throw NumberFormatException.
			final String pos = data.getAction();
			adapter.setCurrentPos(0);
			viewPage.setCurrentItem(Integer.parseInt(pos));
		}
	}

	@Override
	protected void refreshData(final Intent data) {
		super.refreshData(data);
		if (data != null) {
			// 获取数据
			final Bundle bundle = data.getExtras();
			// Expects the "golfScore" and "isGir" extras from the entry screen; item and position
			// still hold the values stored by the last loadData.
			final GolfScore golfScore = (GolfScore) bundle.get("golfScore");
			final boolean isGir = bundle.getBoolean("isGir");

			// gir
			golfScore.setHoleIndex(item + 1);
			final Golfer golfs = dataManager.getNear().getGolfers().get(position);
			// The GIR array uses 0 for a green in regulation and 1 otherwise; getGirSize counts
			// the zeros.
			if (isGir) {
				golfs.getGirs()[item] = 0;
			} else {
				golfs.getGirs()[item] = 1;
			}
			// 刷新handicaps[handicap]
			golfs.getHandicaps()[item] = golfScore.getHandicap();
			lists.get(item).getAchievementGolfPlayers().get(position).getPlayer().setGolfScore(golfScore);

			// 刷新handicap
			lists.get(item).setHandicap(golfScore.getHandicap());
			// 刷新score
			lists.get(item).getAchievementGolfPlayers().get(position).getPlayer().getGolfScore().setScore(golfScore.getScore());
			// 刷新holeIndex
			lists.get(item).setHoleIndex(item + 1);
			// 刷新putts
			lists.get(item).getAchievementGolfPlayers().get(position).getPlayer().getGolfScore().setPutts(golfScore.getPutts());
			// 刷新boards
			dataManager.getNear().getGolfers().get(position).getBoards().put(item + 1, golfScore);

			// 计算总handicap
			setTotalHandicap(getGirSize());

			// 数据更新
			adapter.updateAdapter(lists, position);

			// A saved record is refetched without a progress indicator; mode 2 keeps the current
			// page.
			if (scores != null) {
				searchData(true, false, 2);
			}
		}
	}

	/**
	 * 设置总的handicap
	 * 
	 * @param girSize
	 */
	private void setTotalHandicap(final int girSize) {
		// 循环添加
		int totalHandicap = 0;
		// GIR percentage is greens hit divided by scored holes, truncated: 9 of 12 gives 75. total
		// is at least 1 here because refreshData has just added a board.
		final int total = dataManager.getNear().getGolfers().get(position).getBoards().size();
		final int gir = (int) (((double) girSize / (double) total) * 100);
		final Golfer golfs = dataManager.getNear().getGolfers().get(position);
		for (int i = 0; i < golfs.getHandicaps().length; i++) {
			// -10 marks a hole with no handicap entry. The sum runs over the other holes: [1, -10,
			// 2] stores 1 at index 0 and 3 at index 2, and index 1 is left unchanged. Array index
			// i is also the page index in lists.
			if (golfs.getHandicaps()[i] != -10) {
				totalHandicap += golfs.getHandicaps()[i];
				golfs.getTotalHandicaps()[i] = totalHandicap;
				lists.get(i).getAchievementGolfPlayers().get(position).getPlayer().getGolfScore()
						.setAccumulativeHandicap(golfs.getTotalHandicaps()[i]);
				// 刷新gir
				lists.get(i).getAchievementGolfPlayers().get(position).getPlayer().getGolfScore().setGir(gir);
			}
		}
	}

	/**
	 * 获取gir值
	 * 
	 * @return
	 */
	private int getGirSize() {
		// Counts the holes marked 0 (hit) in this golfer's GIR array.
		int girSize = 0;
		final Golfer golfs = dataManager.getNear().getGolfers().get(position);
		for (int i = 0; i < golfs.getGirs().length; i++) {
			if (golfs.getGirs()[i] == 0) {
				girSize++;
			}
		}

		return girSize;
	}

	@Override
	protected void setData(final Intent data) {
		super.setData(data);
		if (data != null) {
			// Rebuilds all pages. For a saved record, mode 2 leaves the pager on its current page.
			if (scores != null) {
				searchData(true, true, 2);
			} else {
				addLocalPageData();
			}
		}
	}

	@Override
	protected void finishData(final Intent data) {
		super.finishData(data);
		// Result code 24 is the same code used by exitIndex and toPage.
		dataManager.toFinishActivityResult(getActivity(), 24);
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
		Log.i("log", state + "====onPageScrollStateChanged");
		// State 0 is ViewPager's idle state, so the arrows are only reset once a swipe has
		// settled.
		adapter.setCurrentPos(0);
		if (state == 0) {
			page = viewPage.getCurrentItem();
			if (page == 0) {
				leftPage.setVisibility(View.GONE);
			} else {
				leftPage.setVisibility(View.VISIBLE);
			}

			if (page == lists.size() - 1) {
				rightPage.setVisibility(View.GONE);
			} else {
				rightPage.setVisibility(View.VISIBLE);
			}
		}

		// Index 18 is the finish page. A saved record is refetched with addPage false to refresh
		// only that page, and a local round is totalled in memory; both paths stop if the user has
		// left the last page.
		if (state == 0 && viewPage.getCurrentItem() == 18) {
			if (scores != null) {
				searchData(false, true, 2);
			} else {
				saveTotalScore();
			}
		}
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		Log.i("log", position + "====onPageScrolled");
	}

	@Override
	public void onPageSelected(final int position) {
		Log.i("log", position + "====onPageSelected");
	}

	/** 跳转到轮次页面 */
	@Override
	public void execution(final View view) {
		// Opens the round screen with the current record; request code 1 matches the other screens
		// this fragment starts.
		final Bundle bundle = new Bundle();
		bundle.putSerializable("score", scores);
		final Intent intent = dataManager.getIntent(getActivity(), GolferRoundActivity.class.getName(), null, bundle);
		startActivityForResult(intent, 1);
	}

	/** 逐杆记分监听 */
	@Override
	public void loadData(final int pos, final int item) {
		// Stored for refreshData, which reads the result of this request against the same player
		// and page.
		position = pos;
		this.item = item;

		final Golfer golfs = dataManager.getNear().getGolfers().get(pos);
		final Bundle bundle = new Bundle();
		bundle.putSerializable("score", scores);
		bundle.putInt("pos", pos);
		bundle.putInt("item", item);
		bundle.putSerializable("data", lists.get(item));
		// Passes the golfer's per-hole handicaps as a primitive int array, converted with
		// ArrayUtils.toPrimitive.
		bundle.putIntArray("handicaps", ArrayUtils.toPrimitive(golfs.getHandicaps()));
		final Intent intent = dataManager.getIntent(getActivity(), GolferGanAddActivity.class.getName(), null, bundle);
		startActivityForResult(intent, 1);
	}

	/** 获取网络数据 */
	public void searchData(final boolean addPage, final boolean progress, final int mode) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		volly.setProgress(progress);
		// Fetches the record by id with an empty query map; volly gets the progress flag before
		// the request is sent.
		final String url = "/achievement/" + scores.getId();
		volly.httpGet(url, true, params, new DefaultListener() {
			@Override
			public void onResponse(final JSONObject response) {
				super.onResponse(response);

				try {
					final String result = response.getString("result");
					final Scores scoresLists = JSON.parseObject(result, Scores.class);
					// Partial update: only the finish page's players are replaced, and nothing
					// happens if that page is no longer shown.
					if (!addPage) {
						// 最后一页结束按键更新数据方法(局部更新)
						// 判断当前页是否为最后一页
						if (viewPage.getCurrentItem() != lists.size() - 1) {
							return;
						}
						lists.get(viewPage.getCurrentItem()).setAchievementGolfPlayers(scoresLists.getAchievementGolfPlayers());
						// Each player's total is the accumulative handicap of the last scoreboard
						// entry in list order, so entries of 2, 5 and 7 give 7; an empty
						// scoreboard gives 0.
						for (int j = 0; j < scoresLists.getAchievementGolfPlayers().size(); j++) {
							int totalHandicap = 0;
							for (int i = 0; i < scoresLists.getAchievementGolfPlayers().get(j).getScoreboard().size(); i++) {
								final GolfScore score = scoresLists.getAchievementGolfPlayers().get(j).getScoreboard().get(i);
								totalHandicap = score.getAccumulativeHandicap();
							}
							lists.get(viewPage.getCurrentItem()).getAchievementGolfPlayers().get(j).setAccumulativeHandicap(totalHandicap);
						}
						// 更新adapter
						adapter.updateAdapter(lists, viewPage.getCurrentItem());
					} else {
						// 初始化页数据
						addPageData(scoresLists, true);
					}

					// 设置当前页面 item
					if (mode == 1) {
						// Only on the first load. A stored start hole of "10" opens page 9, an
						// empty value means hole 1, and non-numeric text makes parseInt throw.
						String hole = dataManager.readTempData("start_hole");
						if (hole.equals("")) {
							hole = "1";
						}
						final int startHole = Integer.parseInt(hole);
						viewPage.setCurrentItem(startHole - 1);
					}
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 增加每页的数据
	 * 
	 * @param scoresLists
	 * @param isHole
	 */
	private void addPageData(final Scores scoresLists, final boolean isHole) {
		// Always builds 19 pages; the one at index 18 is marked as the end and gets no hole data.
		lists.clear();
		for (int i = 0; i < 19; i++) {
			final GolferScore scoreData = new GolferScore();
			final ArrayList<Golfer> golferLists = new ArrayList<Golfer>();
			for (int j = 0; j < scoresLists.getAchievementGolfPlayers().size(); j++) {
				final Golfer golfer = new Golfer();
				final Player player = new Player();
				final User user = new User();
				// Each page gets fresh Golfer and Player objects with the remark name, id and
				// first name. The player's score is the first scoreboard entry whose holeIndex
				// equals i + 1; a player with no such entry has no score on that page.
				user.setUsername(scoresLists.getAchievementGolfPlayers().get(j).getPlayer().getUser().getRemarkName());
				player.setUser(user);
				player.setId(scoresLists.getAchievementGolfPlayers().get(j).getPlayer().getId());
				player.setFirstName(scoresLists.getAchievementGolfPlayers().get(j).getPlayer().getFirstName());
				for (int z = 0; z < scoresLists.getAchievementGolfPlayers().get(j).getScoreboard().size(); z++) {
					final GolfScore golfScore = scoresLists.getAchievementGolfPlayers().get(j).getScoreboard().get(z);
					if (i + 1 == golfScore.getHoleIndex()) {
						player.setGolfScore(golfScore);
						break;
					}
				}
				golfer.setPlayer(player);
				golferLists.add(golfer);
			}

			// 不是最后一页时添加球洞属性
			if (i != 18) {
				// Hole data comes from the record passed in by the intent when it has specs,
				// otherwise from the fetched record. Either list needs at least 18 entries,
				// because addHole reads index i.
				if (scores.getHoleSpecList().size() > 0) {
					addHole(scores, i, scoreData);
				} else {
					addHole(scoresLists, i, scoreData);
				}
			}
			scoreData.setAchievementGolfPlayers(golferLists);
			if (i == 18) {
				scoreData.setEnd(true);
			} else {
				scoreData.setEnd(false);
			}
			lists.add(scoreData);
		}

		// The intent's record takes the fetched hole specs only when it had none, and it always
		// takes the fetched players.
		if (scores.getHoleSpecList().size() == 0) {
			scores.setHoleSpecList(scoresLists.getHoleSpecList());
		}
		scores.setAchievementGolfPlayers(scoresLists.getAchievementGolfPlayers());
		adapter.updatePageAdatper(lists);
	}

	/** 添加本地page数据 */
	private void addLocalPageData() {
		// Local version of addPageData: players come from dataManager golfers, and each page takes
		// the board stored under key i + 1.
		lists.clear();
		for (int i = 0; i < 19; i++) {
			final GolferScore scoreData = new GolferScore();
			final ArrayList<Golfer> golferLists = new ArrayList<Golfer>();
			for (int j = 0; j < dataManager.getNear().getGolfers().size(); j++) {
				final Golfer golfer = new Golfer();
				final Player player = new Player();
				final User user = new User();
				user.setUsername(dataManager.getNear().getGolfers().get(j).getContact().getMember().getRemarkName());
				player.setUser(user);
				player.setId(dataManager.getNear().getGolfers().get(j).getPlayer().getId());
				player.setFirstName(dataManager.getNear().getGolfers().get(j).getFirstName());
				if (dataManager.getNear().getGolfers().get(j).getBoards().size() > 0) {
					final GolfScore golfScore = dataManager.getNear().getGolfers().get(j).getBoards().get(i + 1);
					if (golfScore != null) {
						player.setGolfScore(golfScore);
					}
				}
				golfer.setPlayer(player);
				golferLists.add(golfer);
			}

			// 添加洞位数据
			if (i != 18) {
				// Hole specs come from the selected teeing ground of the selected sub course. When
				// that list is empty, the pages get no par, distance or handicap.
				final ArrayList<TeeDetail> details = dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne())
						.getTeeingGrounds().get(dataManager.getNear().getTeePos()).getHoleSpecList();
				if (details.size() > 0) {
					addLocalHole(details, i, scoreData);
				}
			}
			scoreData.setAchievementGolfPlayers(golferLists);
			if (i == 18) {
				scoreData.setEnd(true);
			} else {
				scoreData.setEnd(false);
			}
			lists.add(scoreData);
		}
		adapter.updatePageAdatper(lists);
	}

	/** 保存总分 */
	private void saveTotalScore() {
		// Totals are computed only while the finish page is shown.
		if (viewPage.getCurrentItem() != lists.size() - 1) {
			return;
		}

		final ArrayList<Golfer> golfers = lists.get(viewPage.getCurrentItem()).getAchievementGolfPlayers();
		for (int i = 0; i < golfers.size(); i++) {
			int totalScore = 0;
			int totalPutts = 0;
			int totalHandicap = 0;
			// Sums the boards stored under keys 1 to 18 and skips unscored holes. The handicap is
			// the last running total not equal to -1 among scored holes; with holes 1 to 9 scored
			// it is the total stored at index 8. Player i on the page and golfer i in dataManager
			// are the same because addLocalPageData builds them in that order.
			for (int j = 0; j < 18; j++) { // 最后一个为finish页面,不加数据
				// 获取boards数据
				final GolfScore golfScore = dataManager.getNear().getGolfers().get(i).getBoards().get(j + 1);
				if (golfScore != null) {
					final int score = golfScore.getScore();
					final int putts = golfScore.getPutts();
					totalScore += score;
					totalPutts += putts;
					if (dataManager.getNear().getGolfers().get(i).getTotalHandicaps()[j] != -1) {
						totalHandicap = dataManager.getNear().getGolfers().get(i).getTotalHandicaps()[j];
					}
				}
			}
			// The totals go onto the finish page's Golfer copies, which the adapter then shows.
			golfers.get(i).setPutts(totalPutts);
			golfers.get(i).setGross(totalScore);
			golfers.get(i).setAccumulativeHandicap(totalHandicap);
		}

		// 数据更新
		adapter.updatePageAdatper(lists);
	}

	/**
	 * 添加球洞属性
	 * 
	 * @param scores
	 * @param i
	 * @param scoreData
	 */
	private void addHole(final Scores scores, final int i, final GolferScore scoreData) {
		// Copies handicap, par, distance and hole index from spec i; the spec list needs more than
		// i entries.
		final Hole hole = scores.getHoleSpecList().get(i).getHole();
		scoreData.setHandicap(hole.getHandicap());
		scoreData.setPar(scores.getHoleSpecList().get(i).getPar());
		scoreData.setDistance(scores.getHoleSpecList().get(i).getDistance());
		scoreData.setHoleIndex(scores.getHoleSpecList().get(i).getHoleIndex());
	}

	/**
	 * 添加球洞属性
	 * 
	 * @param lists
	 * @param i
	 * @param scoreData
	 */
	private void addLocalHole(final ArrayList<TeeDetail> lists, final int i, final GolferScore scoreData) {
		final Hole hole = lists.get(i).getHole();
		scoreData.setHandicap(hole.getHandicap());
		scoreData.setPar(lists.get(i).getPar());
		scoreData.setDistance(lists.get(i).getDistance());
		scoreData.setHoleIndex(lists.get(i).getHoleIndex());
	}

	/** 保存成绩 */
	@Override
	public void httpPost(final String name) {
		// name is sent as the share flag, and showSuccessDialog later checks it against "true".
		if (scores != null) {
			saveScore(name);
		} else {
			saveLocalSocre(name);
		}
	}

	/**
	 * 保存成绩
	 * 
	 * @param name
	 */
	private void saveScore(final String name) {
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", "" + scores.getId());
		params.put("isShare", name);
		volly.setProgress(true);
		volly.httpPost("/achievement/save", params, new DefaultListener() {
			@Override
			public void onResponse(final JSONObject response) {
				super.onResponse(response);
				// The result text is later parsed as a Scores record by toPage.
				showSuccessDialog(response.optString("result"), name);
			}
		});
	}

	/** 上传本地成绩 */
	private void saveLocalSocre(final String name) {
		final HashMap<String, Object> param = new HashMap<String, Object>();
		// The form keys use indexed-property names such as subCourses[0].id. Nine-hole sub courses
		// get a second subCourses entry holding the selected sub course's club id.
		param.put("subCourses[0].id", dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getId());
		if (dataManager.getNear().getHolesCountPerSubCourse() == 9) {
			param.put("subCourses[1].id", dataManager.getNear().getSubCourses().get(dataManager.getNear().getSelectOne()).getClubId());
		}
		param.put("roundDate", dataManager.getNear().getOpenDate());
		param.put("course.id", dataManager.getNear().getId());
		param.put("uploadType", "MANUALLY_INPUT");
		param.put("handicapScoring", "true");
		param.put("scoringSystem", "STROKE_PLAY");

		final String url = "/achievement/upload";

		// 添加球员类型
		int pos = 0;
		// pos goes up once for each golfer, so the player indexes stay contiguous from 0.
		for (int i = 0; i < dataManager.getNear().getGolfers().size(); i++) {
			final Golfer golfer = dataManager.getNear().getGolfers().get(i);
			// Contact and optional profile fields are only sent when present, and the text fields
			// only when non-empty.
			if (golfer.getContact() != null) {
				param.put("achievementGolfPlayers[" + pos + "].player.user.id", golfer.getContact().getMember().getId());
			}
			if (!golfer.getFirstName().equals("")) {
				param.put("achievementGolfPlayers[" + pos + "].player.firstName", golfer.getFirstName());
			}
			if (golfer.getNickName() != null && !golfer.getNickName().equals("")) {
				param.put("achievementGolfPlayers[" + pos + "].player.nickName", golfer.getNickName());
			}
			if (golfer.getContact() != null && golfer.getContact().getPhoneNumber() != null && !golfer.getContact().getPhoneNumber().equals("")) {
				param.put("achievementGolfPlayers[" + pos + "].player.phoneNumber", golfer.getContact().getPhoneNumber());
			}
			if (golfer.getEmail() != null && !golfer.getEmail().equals("")) {
				param.put("achievementGolfPlayers[" + pos + "].player.email", golfer.getEmail());
			}
			if (golfer.getGender() != null && !golfer.getGender().equals("")) {
				param.put("achievementGolfPlayers[" + pos + "].player.gender", golfer.getGender());
			}

			// 当前用户使用已选发球台,其他球员使用各自发球台
			int teeId = 0;
			// Member ids are compared as text with the stored "id". The matching golfer uses the
			// tee chosen for the round, and every other golfer uses their own tee.
			if (("" + golfer.getContact().getMember().getId()).equals(dataManager.readTempData("id"))) {
				teeId = dataManager.getNear().getSelectTee().getId();
			} else {
				teeId = golfer.getTee().getId();
			}
			param.put("achievementGolfPlayers[" + pos + "].teeingGroundList[0].id", teeId);

			// 添加记分数据
			if (dataManager.getNear().getGolfers().get(i).getBoards().size() > 0) {
				final HashMap<Integer, GolfScore> maps = dataManager.getNear().getGolfers().get(i).getBoards();
				// Each board becomes scoreboard[n], numbered in HashMap iteration order; the hole
				// itself is identified by the holeIndex field.
				Iterator<Map.Entry<Integer, GolfScore>> iter = maps.entrySet().iterator();
				int boards = 0;
				while (iter.hasNext()) {
					Map.Entry<Integer, GolfScore> entry = iter.next();
					entry.getKey();
					GolfScore val = entry.getValue();
					param.put("achievementGolfPlayers[" + pos + "].scoreboard[" + boards + "].holeIndex", val.getHoleIndex());
					param.put("achievementGolfPlayers[" + pos + "].scoreboard[" + boards + "].holeSpec.hole.id", val.getHoldId());
					param.put("achievementGolfPlayers[" + pos + "].scoreboard[" + boards + "].putts", val.getPutts());
					param.put("achievementGolfPlayers[" + pos + "].scoreboard[" + boards + "].score", val.getScore());
					boards++;
				}
			}
			pos++;
		}

		// No files are attached. The thread sends the upload, and this fragment is registered as
		// its listener.
		final HashMap<String, File> fileParams = new HashMap<String, File>();
		final ScoreAddThread thread = new ScoreAddThread(getActivity(), dataManager);
		thread.setParam(param, fileParams, name, url);
		thread.setListener(this);
		thread.threadStart();
	}

	/** 跳转页面 */
	private void toPage(final String result) {
		// When the "isHostory" temp value is "true", the activity finishes with code 24; otherwise
		// the result is parsed and the bar screen opens with it.
		final String isHostory = dataManager.readTempData("isHostory");
		if (isHostory.equals("true")) {
			dataManager.toFinishActivityResult(getActivity(), 24);
		} else {
			final Scores score = JSON.parseObject(result, Scores.class);
			final Bundle bundle = new Bundle();
			bundle.putSerializable("score", score);
			final Intent intent = dataManager.getIntent(getActivity(), GolferBarActivity.class.getName(), null, bundle);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * 离开首页
	 */
	@Override
	public void exitIndex() {
		dataManager.toFinishActivityResult(getActivity(), 24);
	}

	/** 弹出成功提示框 */
	private void showSuccessDialog(final String result, final String value) {
		// With sharing on, the toast must be confirmed before navigating; otherwise navigation
		// happens at once.
		if (value.equals("true")) {
			dataManager.showToast(getActivity(), new ShowDialogListener() {
				@Override
				public void setPositiveAction(final String name) {
					super.setPositiveAction(name);
					toPage(result);
				}
			}, R.string.errcode_success);
		} else {
			toPage(result);
		}
	}

	@Override
	public void execution(final String result, final String value) {
		// Upload results from the thread go through the same dialog and navigation as a server
		// save.
		showSuccessDialog(result, value);
	}
}
