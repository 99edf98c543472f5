/*
 * Shows per-golfer scorecards for one team event, fetched from the server ten golfers per page,
 * with one expandable detail row per golfer. onActivityCreated sets up the lists and views and
 * then requests page 1. Each response fills the golfers' per-hole arrays, builds the shared par
 * and handicap hole list with its total par, and passes both to the adapter. Row taps expand one
 * golfer at a time, tracked through lastPosition, lastView and lMore; pull-to-refresh and
 * refreshData clear that tracking and reload page 1. A callback from the adapter opens the score
 * card screen for the chosen golfer.
 */
package com.teldania.golf.team.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.teldania.golf.adapter.team.score.TeamScoreDetailAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ObjectListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.GolfScore;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.model.score.Hole;
import com.teldania.golf.model.score.TeeDetail;
import com.teldania.golf.model.team.TeamBall;
import com.teldania.golf.score.MyScoreCardActivity;
import com.teldania.golf.widget.ViewExpandAnimation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队记分Fragment
 */
public class TeamScoreDetailFragment extends HeadFragment implements Const,
		RefreshListView.IXListViewListener, ObjectListener {
	public static final String TAG = "TeamScoreDetailFragment";

	/****************** Movable Variable *******************/
	private RefreshListView listView; // 多人计分ListView

	private ImageView image; // 暂无战绩图标
	private TextView content; // 暂无战绩

	private TextView tvTitle; // 标题
	private TextView tvContent; // 日期及场地信息

	private TeamBall teamBall;
	private TeamScoreDetailAdapter adapter;
	private ViewExpandAnimation animation;

	/**
	 * Page of the request in flight; after a handled response it is incremented, so it names the
	 * next page to fetch.
	 */
	private int pagePosition;

	/**
	 * True only when the last response held a full page of 10, which is what lets onLoadMore
	 * request another page.
	 */
	private boolean refresh; // 是否可加载更多

	/**
	 * Sum of the pars added by addLocalHole; it is reset when page 1 arrives.
	 */
	private int totalPars; // 球洞总标准杆数

	private boolean isTotal;

	/**
	 * 设置球队活动数据
	 * 
	 * @param teamBall
	 * @param isTotal
	 */
	public void setTeamBall(TeamBall teamBall, boolean isTotal) {
		// Must be called before onActivityCreated, because initView and loadDetail read teamBall
		// without a null check.
		this.teamBall = teamBall;
		this.isTotal = isTotal;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.fragment_team_score_detail, container,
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
		// A fragment the system recreates gets its event and tab back from its saved state.
		if (savedInstanceState != null) {
			teamBall = savedInstanceState.getParcelable("teamBall");
			isTotal = savedInstanceState.getBoolean("isTotal");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("teamBall", teamBall);
		outState.putBoolean("isTotal", isTotal);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// initData must run before initView, because the adapter keeps the golfers and scoreDatas
		// instances and later loads only change their contents; initView must run before
		// loadDetail, because the response uses the views and the adapter.
		initBar();
		initData();
		initView();
		loadDetail(1);
	}

	// 初始化数据
	private void initData() {
		scoreDatas = new ArrayList<GolferScore>();
		golfers = new ArrayList<Golfer>();
	}

	// 初始化控件
	private void initView() {
		// The views are looked up in the host activity, not in this fragment's inflated view.
		listView = (RefreshListView) getActivity().findViewById(R.id.listView);
		image = (ImageView) getActivity().findViewById(R.id.image);
		content = (TextView) getActivity().findViewById(R.id.content);
		tvTitle = (TextView) getActivity().findViewById(R.id.tvTitle);
		tvContent = (TextView) getActivity().findViewById(R.id.tvContent);
		titleComplete.setVisibility(View.GONE);
		listView.setXListViewListener(this);
		// Load-more stays off until a response shows a full page.
		listView.setPullLoadEnable(false);
		overLoadData();
		adapter = new TeamScoreDetailAdapter(getActivity(), golfers,
				dataManager, teamBall.getManageable());
		adapter.setIsTotal(isTotal);
		adapter.setListener(null, scoreDatas, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (animation == null || animation.isAnimation()) {
					View footer = view.findViewById(R.id.mlayout);
					TextView tvMore = (TextView) view.findViewById(R.id.tvMore);
					// List positions are one ahead of golfers indices, so position 1 is
					// golfers[0].
					int i = position - 1;
					// lastPosition of -1 means no row is recorded as expanded, so the tapped row
					// is only expanded.
					if (lastPosition == -1) {// 第一次点击
						animation = ViewExpandAnimation.createAnimation(footer,
								500);
						footer.startAnimation(animation);
						golfers.get(i).setShow(true);
						dataManager.setViewRightIcon(tvMore, R.drawable.downarrow);
						lastView = footer;
						lMore = tvMore;
					} else {
						// Tapping the expanded row again toggles its flag and arrow and clears the
						// tracking, so the next tap counts as a first tap.
						if (lastPosition == i) { // 同一个点击
							animation = ViewExpandAnimation.createAnimation(
									footer, 500);
							footer.startAnimation(animation);
							if (golfers.get(i).isShow()) {
								dataManager.setViewRightIcon(tvMore, R.drawable.rightarrow);
							} else {
								dataManager.setViewRightIcon(tvMore, R.drawable.downarrow);
							}
							golfers.get(i).setShow(!golfers.get(i).isShow());
							lastView = null;
							lMore = null;
							lastPosition = -1;
							return;
						} else {
							if (lastView != null) {
								// The old footer is collapsed only if its tag still equals
								// lastPosition, so a footer that now shows another row is left
								// alone.
								if ((Integer) lastView.getTag() == lastPosition) {
									animation = ViewExpandAnimation
											.createAnimation(lastView, 500);
									lastView.startAnimation(animation);
									if (lMore != null) {
										dataManager.setViewRightIcon(lMore, R.drawable.rightarrow);
									}
								}
							}
							golfers.get(i).setShow(true);
							// The old golfer's flag is cleared even when its footer isn't
							// animated, so it is drawn collapsed when it is bound again. For
							// example, tapping position 3 and then position 5 expands index 2 and
							// then index 4, and leaves lastPosition at 4.
							golfers.get(lastPosition).setShow(false);
							animation = ViewExpandAnimation.createAnimation(
									footer, 500);
							footer.startAnimation(animation);
							dataManager.setViewRightIcon(tvMore, R.drawable.downarrow);
							lastView = footer;
							lMore = tvMore;
						}
					}
					lastPosition = i;
				}
			}
		});
	}

	private void overLoadData() {
		if (teamBall != null) {
			titleBar.setText(teamBall.getTitle());
			tvTitle.setText(teamBall.getGolfCourse().getCourseName());
			StringBuffer sb = new StringBuffer();
			// The subtitle is the start time up to its first space, a dash, and then each
			// sub-course name followed by a space.
			sb.append(teamBall.getStartTime().split(" ")[0]);
			sb.append("-");
			for (int i = 0; i < teamBall.getGolfCourse().getSubCourses().size(); i++) {
				sb.append(teamBall.getGolfCourse().getSubCourses().get(i).getName());
				sb.append(" ");
			}
			tvContent.setText(sb.toString());
		}
	}

	private int lastPosition = -1; // 上一次点击的位置

	private View lastView; // 上一次点击的View

	private TextView lMore;// 上一次点击的更多按钮

	private ArrayList<Golfer> golfers;

	private ArrayList<GolferScore> scoreDatas;

	/**
	 * 加载战绩详情
	 * 
	 * @param curPage
	 */
	public void loadDetail(final int curPage) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("eventId", teamBall.getId());
		params.put("page", curPage);
		params.put("count", 10);
		// pagePosition is set before sending, so an earlier request that answers late fails the
		// curPage check and is ignored.
		pagePosition = curPage;
		volly.setProgress(true);
		volly.httpGet("/event/getAchievementByEvetId", false, params,
				new DefaultListener() {

					@Override
					public void onResponse(JSONObject arg0) {
						super.onResponse(arg0);
						// A response for a page other than the one last requested is outdated
						// and dropped.
						if (curPage != pagePosition)
							return;
						try {
							String result = arg0.getString("result");
							ArrayList<Golfer> list = (ArrayList<Golfer>) JSON
									.parseArray(result, Golfer.class);

							// The empty-state icon appears only when this page is empty and it is
							// either page 1 or nothing has been loaded yet.
							if ((pagePosition == 1 || golfers.size() == 0) && list.size() == 0) {
								image.setImageResource(R.drawable.no_info);
								content.setText(R.string.no_act_score_tip);
							} else {
								image.setImageDrawable(null);
								content.setText("");
							}

							// Fewer than 10 rows marks the last page. A full page of 10 enables
							// load-more, and since pagePosition is then incremented, the next
							// onLoadMore asks for page 2.
							if (list.size() < 10) {
								refresh = false;
								listView.setPullLoadEnable(false);
							} else {
								refresh = true;
								listView.setPullLoadEnable(true);
							}

							// Page 1 rebuilds the hole list and the par total from scratch.
							if (pagePosition == 1) {
								scoreDatas.clear();
								totalPars = 0;
							}
							for (int i = 0; i < list.size(); i++) {
								Golfer golfer = list.get(i);
								// 添加球员成绩
								ArrayList<GolfScore> tempDatas = golfer
										.getScoreboard();
								int totalScores = 0;
								int totalPutts = 0;
								for (int j = 0; j < tempDatas.size(); j++) {
									GolfScore gScore = tempDatas.get(j);
									// holeIndex is 1-based and the golfer's per-hole arrays are
									// 0-based, so hole 1 goes into slot 0.
									golfer.getScoreI()[gScore.getHoleIndex() - 1] = gScore
											.getScore();
									totalScores += gScore.getScore();
									totalPutts += gScore.getPutts();
									golfer.getHandicaps()[gScore.getHoleIndex() - 1] = gScore
											.getHandicap();
									golfer.getTotalHandicaps()[gScore
											.getHoleIndex() - 1] = gScore
											.getAccumulativeHandicap();
									golfer.getPutt()[gScore.getHoleIndex() - 1] = gScore
											.getPutts();
									// Total handicap and GIR are overwritten on every entry, so
									// each golfer keeps the values of its last scoreboard entry.
									golfer.setTotalHandicap(gScore
											.getAccumulativeHandicap());
									golfer.setGir(gScore.getGir());
									// Holes are collected only from a golfer with exactly 18
									// entries, and only until 18 are held. The first such golfer
									// therefore supplies the par, distance and handicap rows,
									// numbered by scoreboard order j+1 rather than by
									// getHoleIndex.
									if (tempDatas.size() == 18
											&& scoreDatas.size() < 18) {
										scoreDatas.add(addLocalHole(
												tempDatas.get(j).getHoleSpec(),
												j));
									}
								}
								golfer.setTotalScores(totalScores);
								golfer.setTotalPutts(totalPutts);
								golfer.setFirstName(golfer.getPlayer()
										.getFirstName());
							}

							if (pagePosition == 1) {
								// The list is cleared and refilled rather than replaced, because
								// the adapter holds this same instance.
								golfers.clear();
							}
							golfers.addAll(list);
							updateAdapter(golfers);
							pagePosition++;
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The refresh indicator is stopped even when the result can't be
							// parsed.
							onLoad();
						}
					}

					@Override
					public void onErrorResponse(VolleyError arg0) {
						super.onErrorResponse(arg0);
						onLoad();
					}

					@Override
					public void onError(ErrorCode error) {
						super.onError(error);
						onLoad();
					}

				});
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		// listView is null until initView has run.
		if (listView != null) {
			listView.onLoad();
		}
	}

	/**
	 * 更新Adapter
	 * 
	 * @param list
	 */
	private void updateAdapter(List<Golfer> list) {
		// The adapter is given the hole list again before the golfers and total par, so it draws
		// with the rebuilt holes.
		adapter.setListener(null, scoreDatas, this);
		adapter.updateData(list, totalPars);
	}

	/**
	 * 添加球洞至本地
	 * 
	 * @param gScore
	 * @param index
	 */
	private GolferScore addLocalHole(TeeDetail gScore, int index) {
		GolferScore score = new GolferScore();
		Hole hole = gScore.getHole();
		score.setHandicap(hole.getHandicap());
		score.setPar(gScore.getPar());
		score.setDistance(gScore.getDistance());
		score.setHoleIndex(index + 1);
		score.setHoleId(hole.getId());
		// Besides building the row, this adds the hole's par to totalPars as a side effect.
		totalPars += gScore.getPar();
		return score;
	}

	@Override
	protected void updateData(Message msg) {
		super.updateData(msg);
		// The message carries the footer view in obj and the golfer index in arg1; that row is
		// expanded and flagged as shown.
		View footer = (View) msg.obj;
		animation = ViewExpandAnimation.createAnimation(footer, 500);
		footer.startAnimation(animation);
		golfers.get(msg.arg1).setShow(true);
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
		// Page 1 replaces every row, so the record of the expanded row is dropped first.
		lastView = null;
		lMore = null;
		lastPosition = -1;
		loadDetail(1);
	}

	@Override
	public void onLoadMore() {
		// Only a full last page allows another request, using the already incremented
		// pagePosition.
		if (refresh) {
			loadDetail(pagePosition);
		}
	}

	@Override
	public void execution(Object object) {
		// The adapter passes back a golfers index through the listener registered in setListener.
		int position = (Integer) object;
		// The near-golfers list in dataManager is emptied before the golfer's achievement is
		// opened in "detail" mode with request code 1.
		dataManager.getNear().getGolfers().clear();
		Bundle bundle = new Bundle();
		bundle.putSerializable("score", golfers.get(position).getAchievement());
		Intent intent = dataManager.getIntent(getActivity(),
				MyScoreCardActivity.class.getName(), "detail", bundle);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		lastView = null;
		lMore = null;
		lastPosition = -1;
		loadDetail(1);
	}

}
