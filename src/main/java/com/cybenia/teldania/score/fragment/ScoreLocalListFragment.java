/*
 * Shows the logged-in user's score cards from the local database as a pull-to-refresh list, one
 * row per card with course name, round time and total strokes. onCreateView binds the list view,
 * onActivityCreated attaches the listeners and the adapter, and onStart starts a reload.
 * refreshInformation is the one path that reads from ScoreDao, refills the shared listForAdapter,
 * notifies the adapter and ends the refresh animation. The adapter reads listForAdapter directly,
 * so any change to that list needs notifyDataSetChanged afterwards before the rows update.
 */
package com.cybenia.teldania.score.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.teldania.common.SharedPreferencesManager;
import com.cybenia.teldania.common.model.User;
import com.cybenia.teldania.score.R;
import com.cybenia.teldania.score.model.Score;
import com.cybenia.teldania.score.sqlite.ScoreDao;
import com.cybenia.teldania.util.CollectionUtil;
import com.cybenia.teldania.widget.AlertBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class ScoreLocalListFragment extends Fragment {

	protected PullToRefreshListView pullToRefreshListView;
	/**
	 * The fragment owns this list and the adapter keeps no copy of it, so it is cleared and
	 * refilled in place rather than replaced with a new list.
	 */
	protected List<Score> listForAdapter = new ArrayList<Score>();
	/**
	 * getItemId returns 0 for every row, so the id passed to the click listeners carries no
	 * meaning; use position instead.
	 */
	protected BaseAdapter adapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return listForAdapter.size();
		}

		@Override
		public Score getItem(int position) {
			return listForAdapter.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a fresh row is inflated; a recycled row is reused, and all three text fields
			// are overwritten below so no text from an earlier position remains.
			if (convertView == null) {
				convertView = View.inflate(parent.getContext(), R.layout.score_listadapter_locallist, null);
			}
			TextView textViewCount = (TextView) convertView.findViewById(R.id.textview_1);
			TextView textViewCourseName = (TextView) convertView.findViewById(R.id.textview_2);
			TextView textViewTime = (TextView) convertView.findViewById(R.id.textview_3);
			Score score = getItem(position);
			textViewCourseName.setText(score.getCourse().getCourseName());
			// A new formatter is built per row and formats in the device's default time zone.
			textViewTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(score.getRoundTime()));
			textViewCount.setText(String.valueOf(getScoreNumber(score)));
			return convertView;
		}

		// Sum of the strokes of all players of the score card
		protected int getScoreNumber(Score score) {
			// Example: two players with strokes [4,5,3] and [5,5,4] give 12 + 14 = 26; a player
			// whose holeOfNumber is null adds 0.
			int number = 0;
			for (int i = 0; i < score.getScorePlayers().size(); i++) {
				Integer[] holeOfNumber = score.getScorePlayers().get(i).getHoleOfNumber();
				if (holeOfNumber != null) {
					// ArrayUtils.toPrimitive unboxes the Integer[] into an int[] so
					// CollectionUtil.sum can add it.
					number += CollectionUtil.sum(ArrayUtils.toPrimitive(holeOfNumber));
				}
			}
			return number;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.score_fragment_locallist, null);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
		// The pull-down gesture reloads from the database on the calling thread.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshInformation();
			}
		});
		// The long-click listener goes on the inner ListView from getRefreshableView; returning
		// true consumes the press so no item click follows it.
		pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						AlertBox.Builder builder = new AlertBox.Builder(getActivity());
						// Asks the user whether to delete the score card.
						builder.setMessage("是否删除成绩卡？");
						builder.setPositiveListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.create().show();
						return true;
					}
				});
		pullToRefreshListView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		pullToRefreshListView.setRefreshing();
		refreshInformation();
	}

	protected void refreshInformation() {
		// With no user stored under KEY_LOGINER, the list keeps its previous contents, but the
		// refresh still completes and the label is updated.
		User loginer = SharedPreferencesManager.getInstance().get("KEY_LOGINER", User.class);
		if (loginer != null) {
			// A DAO is opened for each call and closed straight after the query.
			ScoreDao scoreDao = new ScoreDao(getActivity());
			List<Score> list = scoreDao.findByUser(loginer);
			scoreDao.close();
			listForAdapter.clear();
			listForAdapter.addAll(list);
			adapter.notifyDataSetChanged();
		}
		pullToRefreshListView.onRefreshComplete();
		// The label shows the time of this refresh as HH:mm, e.g. 09:30 for a refresh at half past
		// nine.
		String info = String.format("上次更新时间:%s", new SimpleDateFormat("HH:mm").format(new Date()));
		pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(info);
	}

}
