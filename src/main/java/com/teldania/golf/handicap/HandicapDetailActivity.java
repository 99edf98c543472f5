/*
 * A head-to-head screen for one handicap pairing. The header shows both players' photos, names,
 * average scores and win counts, and the list below shows the pairing's detail records. The
 * handicap arrives in the intent and is replaced by a fresh copy each time /handicap/loadHandicap
 * responds; overLoadData re-renders the header from whichever copy is current. Tapping a record
 * opens HandicapEditActivity, long-pressing one offers deletion, and the title button opens
 * HandicapAddActivity in "detail" mode with this handicap. `isRefresh` records that data changed
 * here, so that going back returns a result instead of a plain finish.
 */
package com.teldania.golf.handicap;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.handicap.HandicapDetailAdapter;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.DefaultListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.RefreshListView;
import com.teldania.golf.model.ErrorCode;
import com.teldania.golf.model.User;
import com.teldania.golf.model.handicap.Handicap;
import com.teldania.golf.model.handicap.HandicapDetail;
import com.teldania.golf.util.DateUtil;
import com.teldania.golf.widget.MyImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandicapDetailActivity extends HeadActivity implements Const,
		RefreshListView.IXListViewListener {

	public static final String TAG = "HandicapListActivity";

	private RefreshListView mRefreshListView;
	private HandicapDetailAdapter adapter;
	private ArrayList<HandicapDetail> lists;
	/**
	 * Page of the last request; the response clears the list only when it is 1.
	 */
	private int pagePosition;
	private boolean refresh;
	/**
	 * Set after a reload or a deletion; the back button then finishes with a result.
	 */
	private boolean isRefresh;

	private TextView tv_tip_2;
	private TextView tv_tip_4;
	private TextView tv_tip_1;
	private TextView tv_tip_3;
	private TextView tv_left;
	private ImageView iv_luserphoto;
	private ImageView iv_ruserphoto;
	private TextView tv_lname;
	private TextView tv_rname;

	private Handicap handicap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handicap_detail);
		initBar();
		// initData must precede initView, because overLoadData inside initView reads `handicap`.
		initData();
		initView();
		loadData(1, false);
	}

	private void initData() {
		lists = new ArrayList<HandicapDetail>();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			handicap = (Handicap) bundle.get("handicap");
		}
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.listView);
		initHeadView();
		// Renders the header from the intent's handicap straight away, before the network reload
		// replaces it.
		overLoadData();
		// Load-more is switched off; only pull-to-refresh triggers reloads.
		mRefreshListView.setPullLoadEnable(false);
		mRefreshListView.setXListViewListener(this);
		adapter = new HandicapDetailAdapter(getActivity(), lists, dataManager);
		mRefreshListView.setAdapter(adapter);
		titleBar.setText(R.string.pk_cha_detail);
		titleComplete.setVisibility(View.VISIBLE);
		dataManager.setViewRightIcon(titleComplete, 0);
		titleComplete.setText(R.string.add);
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRefresh) {
					dataManager.toFinishActivityResult(getActivity());
				} else {
					getActivity().finish();
				}
			}
		});
		mRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 1 is skipped; other positions are shifted down by two to index the
				// detail list, so position 2 opens detail 0.
				if (position != 1) {
					switchTab(position - 2);
				}
			}
		});
		mRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				boolean flags = true;
				// Returning false for position 1 leaves the long press unconsumed; every other
				// position shows the delete dialog and consumes it.
				if (position == 1) {
					flags = false;
				} else {
					removeItem(position - 2);
				}
				return flags;
			}
		});
		titleComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("handicap", handicap);
				// Opens the add form in its "detail" mode, where the opponent is prefilled from
				// this handicap and cannot be changed.
				dataManager.toPageActivityResult(getActivity(),
						HandicapAddActivity.class.getName(), "detail", bundle);
			}
		});
	}

	private void initHeadView() {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.xlistview_handicap_detail, null);
		iv_luserphoto = (MyImageView) headView.findViewById(R.id.iv_luserphoto);
		iv_ruserphoto = (MyImageView) headView.findViewById(R.id.iv_ruserphoto);
		tv_lname = (TextView) headView.findViewById(R.id.tv_lname);
		tv_rname = (TextView) headView.findViewById(R.id.tv_rname);

		tv_tip_1 = (TextView) headView.findViewById(R.id.tv_tip_1);
		tv_tip_2 = (TextView) headView.findViewById(R.id.tv_tip_2);
		tv_tip_3 = (TextView) headView.findViewById(R.id.tv_tip_3);
		tv_tip_4 = (TextView) headView.findViewById(R.id.tv_tip_4);
		tv_left = (TextView) headView.findViewById(R.id.tv_left);

		// The header is added before setAdapter in initView, which older ListView versions
		// require.
		mRefreshListView.addHeaderView(headView);
	}

	private void overLoadData() {
		User user;
		User rUser;
		String userId = dataManager.readTempData("id");
		// If the logged-in user is handicap.getUser(), that user is shown on the right and the
		// relevance user on the left; otherwise the sides are swapped.
		if (userId.equals(handicap.getUser().getId() + "")) {
			user = handicap.getRelevanceUser();
			rUser = handicap.getUser();
		} else {
			rUser = handicap.getRelevanceUser();
			user = handicap.getUser();

		}
		// A missing picture, a null URL or an empty URL all fall back to the default head image.
		if (user.getMainPicture() != null
				&& user.getMainPicture().getUrl_280_280() != null
				&& !user.getMainPicture().getUrl_280_280().equals("")) {
			ImageLoader.getInstance().displayImage(
					user.getMainPicture().getUrl_280_280(), iv_luserphoto);
		} else {
			iv_luserphoto.setImageResource(R.drawable.head_default);
		}
		if (rUser.getMainPicture() != null
				&& rUser.getMainPicture().getUrl_280_280() != null
				&& !rUser.getMainPicture().getUrl_280_280().equals("")) {
			ImageLoader.getInstance().displayImage(
					rUser.getMainPicture().getUrl_280_280(), iv_ruserphoto);
		} else {
			iv_ruserphoto.setImageResource(R.drawable.head_default);
		}
		tv_lname.setText(user.getRemarkName());
		tv_rname.setText(rUser.getRemarkName());

		tv_left.setText(getString(R.string.pk_times) + handicap.getPkTimes());
		// The stat fields follow the same swap as the photos: tips 1 and 2 (wins, average) belong
		// to the left player and tips 3 and 4 to the right.
		if (userId.equals(handicap.getUser().getId() + "")) {
			setText(handicap.getRelevanceUserAvgScore(), 1, tv_tip_2);
			setText(handicap.getCurrentUserAvgScore(), 1, tv_tip_4);

			setText(handicap.getRelevanceUserWinTimes(), 0, tv_tip_1);
			setText(handicap.getUserWinTimes(), 0, tv_tip_3);
		} else {
			setText(handicap.getCurrentUserAvgScore(), 1, tv_tip_2);
			setText(handicap.getRelevanceUserAvgScore(), 1, tv_tip_4);

			setText(handicap.getUserWinTimes(), 0, tv_tip_1);
			setText(handicap.getRelevanceUserWinTimes(), 0, tv_tip_3);
		}
	}

	/**
	 * Builds "value\nlabel" and colours only the value part. For example, "12" gives end = 2, so
	 * only characters 0 to 2 take the foot_range colour. Type 0 labels the value as wins; any
	 * other type labels it as an average.
	 */
	private void setText(String params, int type, TextView textView) {
		StringBuffer sb = new StringBuffer();
		sb.append(params);
		int end = sb.length();
		sb.append("\n");
		if (type == 0) {
			sb.append(getString(R.string.handicap_win));
		} else {
			sb.append(getString(R.string.avg_gan));
		}
		int color = getResources().getColor(R.color.foot_range);
		dataManager.setTextViewColor(textView, sb.toString(), color, 0,
				end);
	}

	@Override
	protected void refreshData(Intent data) {
		super.refreshData(data);
		isRefresh = true;
		loadData(1, false);
	}

	/**
	 * The `isRefresh` parameter shadows the field: false resets the list header before loading.
	 * The page only decides whether the list is cleared; the request sends just handicapId.
	 */
	private void loadData(int page, boolean isRefresh) {
		if (!isRefresh) {
			mRefreshListView.resetHeader();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("handicapId", handicap.getId());
		pagePosition = page;
		volly.setProgress(false);
		volly.httpGet("/handicap/loadHandicap", false, params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						if (pagePosition == 1) {
							lists.clear();
						}
						try {
							String result = response.getString("result");
							// The parsed response replaces `handicap` entirely, so later clicks
							// and deletions index this new copy's details.
							handicap = JSON.parseObject(result, Handicap.class);
							overLoadData();
							String userId = dataManager.readTempData("id");
							if (userId.equals(handicap.getUser().getId() + "")) {
								// The adapter gets the two players in the same left/right order as
								// overLoadData.
								adapter.setUser(handicap.getRelevanceUser(),
										handicap.getUser());
							} else {
								adapter.setUser(handicap.getUser(),
										handicap.getRelevanceUser());
							}
							adapter.updateAdapter(handicap
									.getHandicapDetails());
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs on success and on a JSON failure alike, and the error callbacks
							// below also call it, so the refresh indicator always stops.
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
				});
	}

	/**
	 * Stops both refresh indicators and stamps the refresh time as "HH:mm"; the null check covers
	 * a response arriving before the list view exists.
	 */
	private void onLoad() {
		if (mRefreshListView != null) {
			mRefreshListView.stopRefresh();
			mRefreshListView.stopLoadMore();
			mRefreshListView.setRefreshTime(DateUtil.dateToString("HH:mm",
					new Date()));
		}
	}

	private void switchTab(int position) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("handicap", handicap);
		// The detail at `position` comes from the current handicap copy and is passed alongside it
		// to the edit screen.
		bundle.putSerializable("handicapDetail", (Serializable) handicap
				.getHandicapDetails().get(position));
		dataManager.toPageActivityResult(getActivity(),
				HandicapEditActivity.class.getName(), null, bundle);
	}

	private void removeItem(final int position) {
		ShowDialog.createQuitDialog(getActivity(), new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				remove(position);
			}
		}, R.string.is_delete_handicap);
	}

	/**
	 * `position` indexes the handicap's detail list and is used both for the request and to remove
	 * the record locally.
	 */
	private void remove(final int position) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("handicapId", handicap.getId() + "");
		params.put("handicapDetailId", handicap.getHandicapDetails()
				.get(position).getId() + "");
		volly.setProgress(true);
		volly.httpPost("/handicap/removeDetailFromHandicap", params,
				new DefaultListener() {
					@Override
					public void onResponse(JSONObject response) {
						super.onResponse(response);
						// The record is removed locally first so the list updates at once; the
						// full reload that follows then replaces it with server data.
						handicap.getHandicapDetails().remove(position);
						adapter.updateAdapter(handicap.getHandicapDetails());
						showMessage(R.string.delete_success);
						isRefresh = true;
						// true skips resetHeader, so the header is not reset during this reload.
						loadData(1, true);
					}
				});
	}

	private void showMessage(int msgId) {
		dataManager.showToast(getActivity(), new ShowDialogListener(), msgId);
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
	public void onRefresh() {
		// Pull-to-refresh always reloads from page 1 without resetting the header.
		loadData(1, true);
	}

	@Override
	public void onLoadMore() {
		// `refresh` is only read here; load-more repeats the current page only when it is true.
		if (refresh) {
			loadData(pagePosition, true);
		}
	}
}
