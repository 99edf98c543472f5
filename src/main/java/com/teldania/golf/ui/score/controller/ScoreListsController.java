/*
 * Pages the user's achievements from the server into a pull-to-refresh list and serves as that
 * list's refresh and load-more listener. setScoreView must be called first, since getScoreList
 * touches the list view and its callback writes to the adapter. The displayMode argument decides
 * how a response is used: mode 2 only forwards it to the UpdateDataListener, while the other modes
 * replace or extend the accumulated list and advance pagePosition. An optional comma-separated
 * extra string adds filter parameters to every request.
 */
package com.teldania.golf.ui.score.controller;

import com.alibaba.fastjson.JSON;
import com.cybenia.teldania.widget.xlistview.RefreshListView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.score.MyScoreListAdapter;
import com.teldania.golf.base.BaseController;
import com.teldania.golf.base.BaseFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listener.UpdateDataListener;
import com.teldania.golf.model.score.MyScore;
import com.teldania.golf.model.score.Scores;
import com.teldania.golf.thread.parent.ActivityCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class ScoreListsController extends BaseController implements Const, RefreshListView.IXListViewListener{

	private RefreshListView xListView;
	private MyScoreListAdapter adapter;
	private MyScore currentScore;

	/**
	 * Gates onLoadMore and is set after each list page from the size of that page.
	 */
	private boolean refresh = true;
	private ArrayList<Scores> lists = new ArrayList<Scores>();
	private int sortMode;
	private String extra;
	//update myscore after modify data
	private UpdateDataListener listener;
	//分页显示的页码
	private int pagePosition;

	public ScoreListsController(BaseFragment instance, DataManager dm) {
		super(instance, dm);
	}

	public void setScoreView(RefreshListView xListView, MyScoreListAdapter adapter) {
		this.xListView = xListView;
		this.adapter = adapter;
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtra() {
		return extra;
	}

	public void setListener(UpdateDataListener listener) {
		this.listener = listener;
	}

	/**
	 * Page numbers start at 1, which is the only page that clears the accumulated list.
	 */
	public void getScoreList(final int page, boolean isProgress, int displayMode) {
		if(!isProgress) {
			xListView.resetHeader();
		}

		HashMap<String, String> params = mRetrofit.getMap();
		params.put("page", String.valueOf(page));
		// The page size of 10 is the threshold the callback uses to decide whether more pages may
		// exist.
		params.put("count", String.valueOf(10));
		params.put("sortMode", String.valueOf(sortMode));
		// With extra "month,X" rangeMode=X is sent, with "recently,X" latestRoundMode=X, and with
		// "date,A,B" beginDate=A and endDate=B; any other first part adds nothing.
		if(extra != null) {
			String[] splits = extra.split(",");
			if(splits[0].equals("month")) {
				params.put("rangeMode", splits[1]);
			} else if(splits[0].equals("recently")) {
				params.put("latestRoundMode", splits[1]);
			} else if(splits[0].equals("date")) {
				params.put("beginDate", splits[1]);
				params.put("endDate", splits[2]);
			}
		}
		params.put("displayMode", String.valueOf(displayMode));
		// Mode 2 leaves pagePosition alone, so a list page still pending is not treated as
		// outdated.
		if(displayMode != 2) {
			pagePosition = page;
		}
		mRetrofit.setProgress(false);
		mExpertApi.httpGet("v3/achievement/getUserAchievements", token, params, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);
				// A list page other than the one last requested is outdated and dropped.
				if(displayMode != 2 && page != pagePosition)
					return;
				MyScore myScore = JSON.parseObject(result, MyScore.class);
				if(displayMode == 2) {
					if(listener != null && currentScore != null) {
						// The decrement applies to the total held in the previously stored score,
						// not to the new response, and lists stays as it was.
						int count = currentScore.getAchievement().getTotal() - 1;
						currentScore.getAchievement().setTotal(count);
						listener.updateData(myScore);
					}
				} else {
					currentScore = myScore;
					// Load-more is enabled only if an achievement is present, the page held at
					// least 10 items, and the filter is not "recently"; for example a page of 7
					// items disables it, while exactly 10 enables it.
					if(myScore.getAchievement() != null &&
							(myScore.getAchievement() == null || myScore.getAchievement().getItems().size() >= 10) &&
							(extra == null || !extra.split(",")[0].equals("recently"))) {
						refresh = true;
						xListView.setPullLoadEnable(true);
					} else {
						refresh = false;
						xListView.setPullLoadEnable(false);
					}
					if(listener != null) {
						listener.updateData(myScore);
					}
					// After a refresh pagePosition is 1, so the old rows are dropped before the
					// first page is added.
					if(pagePosition == 1) {
						lists.clear();
					}
					ArrayList<Scores> list;
					if(myScore.getAchievement() != null) {
						list = myScore.getAchievement().getItems();
					} else {
						list = new ArrayList<Scores>();
					}
					lists.addAll(list);
					adapter.updateAdapter(lists);
					// Advancing past the page just added makes the next onLoadMore ask for the
					// following page, e.g. 2 after page 1.
					pagePosition++;
				}
				// Ends the list view's refresh or load animation on success and, below, on error
				// alike.
				onLoad();
			}

			@Override
			protected void onError() {
				super.onError();
				onLoad();
			}
		});
	}

	/**
	 * remove achievement
	 * @param position
	 */
	public void removeAchieventment(final int position) {
		// position indexes the accumulated lists and must be inside its bounds.
		HashMap<String, String> maps = mRetrofit.getMap();
		maps.put("achievementId", lists.get(position).getId());
		mRetrofit.setProgress(true);
		mExpertApi.httpPost("v3/achievement/remove", token, maps, new ActivityCallback(mRetrofit) {
			@Override
			protected void onSuccess(String result) {
				super.onSuccess(result);

				showDialogToast(R.string.delete_success, new ShowDialogListener() {
					@Override
					public void setPositiveAction(String dataTag) {
						super.setPositiveAction(dataTag);
						// The row is removed locally only when the user confirms the toast dialog,
						// and a mode-2 request then refreshes the summary passed to the listener.
						lists.remove(position);
						adapter.updateAdapter(lists);
						getScoreList(1, true, 2);
					}
				});
			}
		});
	}

	public void onLoad() {
		if(null != xListView) {
			this.xListView.onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from page 1 in list mode 1.
		getScoreList(1, true, 1);
	}

	@Override
	public void onLoadMore() {
		if(refresh) {
			// pagePosition already points at the next unread page.
			getScoreList(pagePosition, true, 3);
		}
	}

	/**
	 * Returns the live accumulated list, not a copy.
	 */
	public ArrayList<Scores> getLists() {
		return lists;
	}
}
