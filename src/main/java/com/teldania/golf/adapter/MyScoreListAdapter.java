/*
 * Shows a golfer's score as a two-row list. Row 0 holds the pars from getPars with parTotal in the
 * end cell, and row 1 holds the putts from getPutt with ganTotal. Each newly inflated row looks up
 * its 18 hole cells and its horizontal scroll view once and keeps them in a ViewHolder tag. It
 * also registers a listener wrapping that scroll view with the header layout's scroll view.
 * updateAdapter swaps the golfer and both totals and asks the list to redraw; before it runs, both
 * totals are 0.
 */
package com.teldania.golf.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.listener.MyHScrollView;
import com.teldania.golf.listener.OnScrollChangedListenerImp;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.score.MyScoreListActivity;

public class MyScoreListAdapter extends BaseAdapter {
	private MyScoreListActivity activity;
	private LayoutInflater layout;
	private Golfer golfer;
	private int ganTotal, parTotal;
	/**
	 * Header layout whose R.id.horizontalScrollView1 receives a listener for every inflated row,
	 * so it must contain a view with that id.
	 */
	private RelativeLayout mHead;
	/**
	 * Overwritten on every inflation, so it only refers to the listener built for the most
	 * recently created row.
	 */
	private OnScrollChangedListenerImp onScrollChangedListenerImp;

	public MyScoreListAdapter(MyScoreListActivity activity, Golfer golfer,
			RelativeLayout mHead) {
		this.activity = activity;
		this.golfer = golfer;
		this.mHead = mHead;
		this.layout = LayoutInflater.from(activity);
	}

	public void updateAdapter(Golfer golfer, int ganTotal, int parTotal) {
		this.golfer = golfer;
		this.ganTotal = ganTotal;
		this.parTotal = parTotal;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Fixed at two rows, par and putts, whatever the golfer holds; getView fills only
		// positions 0 and 1.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same golfer, because both rows are views over one object.
		return golfer;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Only a fresh inflation looks up the cells and registers a header listener, so a listener
		// is added once per created row, not once per bind. Recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			synchronized (activity) {
				convertView = layout.inflate(R.layout.my_score_list_item, null);
				viewholder = new ViewHolder();
				MyHScrollView scrollView1 = (MyHScrollView) convertView
						.findViewById(R.id.horizontalScrollView1);
				viewholder.scrollView = scrollView1;
				onScrollChangedListenerImp = new OnScrollChangedListenerImp(
						scrollView1);
				viewholder.tvScore = (TextView) convertView
						.findViewById(R.id.score_title);
				viewholder.scoreEnd = (TextView) convertView
						.findViewById(R.id.score_end);
				viewholder.score1 = (TextView) convertView
						.findViewById(R.id.score_1);
				viewholder.score2 = (TextView) convertView
						.findViewById(R.id.score_2);
				viewholder.score3 = (TextView) convertView
						.findViewById(R.id.score_3);
				viewholder.score4 = (TextView) convertView
						.findViewById(R.id.score_4);
				viewholder.score5 = (TextView) convertView
						.findViewById(R.id.score_5);
				viewholder.score6 = (TextView) convertView
						.findViewById(R.id.score_6);
				viewholder.score7 = (TextView) convertView
						.findViewById(R.id.score_7);
				viewholder.score8 = (TextView) convertView
						.findViewById(R.id.score_8);
				viewholder.score9 = (TextView) convertView
						.findViewById(R.id.score_9);
				viewholder.score10 = (TextView) convertView
						.findViewById(R.id.score_10);
				viewholder.score11 = (TextView) convertView
						.findViewById(R.id.score_11);
				viewholder.score12 = (TextView) convertView
						.findViewById(R.id.score_12);
				viewholder.score13 = (TextView) convertView
						.findViewById(R.id.score_13);
				viewholder.score14 = (TextView) convertView
						.findViewById(R.id.score_14);
				viewholder.score15 = (TextView) convertView
						.findViewById(R.id.score_15);
				viewholder.score16 = (TextView) convertView
						.findViewById(R.id.score_16);
				viewholder.score17 = (TextView) convertView
						.findViewById(R.id.score_17);
				viewholder.score18 = (TextView) convertView
						.findViewById(R.id.score_18);
				MyHScrollView headSrcrollView = (MyHScrollView) mHead
						.findViewById(R.id.horizontalScrollView1);
				headSrcrollView.AddOnScrollChangedListener(onScrollChangedListenerImp);
				convertView.setTag(viewholder);
			}
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Both branches rewrite the title and total. The 18 cells are rewritten only when the
		// array is non-empty.
		if (position == 0) {
			viewholder.tvScore.setText(activity.getString(R.string.par));
			// Concatenating with an empty string gives the int's decimal text, so 72 becomes "72".
			viewholder.scoreEnd.setText(parTotal + "");
			setData(viewholder, golfer.getPars());
		} else if (position == 1) {
			viewholder.tvScore.setText(activity.getString(R.string.put_gan));
			viewholder.scoreEnd.setText(ganTotal + "");
			setData(viewholder, golfer.getPutt());
		}
		return convertView;
	}

	/**
	 * Copies lists[0] into score1 through lists[17] into score18, in order. An empty array leaves
	 * the cells untouched, so a recycled row keeps its earlier values. A non-empty array must hold
	 * at least 18 entries. A null entry shows as the text "null".
	 */
	private void setData(ViewHolder viewholder, Integer[] lists) {
		if (lists.length != 0) {
			viewholder.score1.setText(lists[0] + "");
			viewholder.score2.setText(lists[1] + "");
			viewholder.score3.setText(lists[2] + "");
			viewholder.score4.setText(lists[3] + "");
			viewholder.score5.setText(lists[4] + "");
			viewholder.score6.setText(lists[5] + "");
			viewholder.score7.setText(lists[6] + "");
			viewholder.score8.setText(lists[7] + "");
			viewholder.score9.setText(lists[8] + "");
			viewholder.score10.setText(lists[9] + "");
			viewholder.score11.setText(lists[10] + "");
			viewholder.score12.setText(lists[11] + "");
			viewholder.score13.setText(lists[12] + "");
			viewholder.score14.setText(lists[13] + "");
			viewholder.score15.setText(lists[14] + "");
			viewholder.score16.setText(lists[15] + "");
			viewholder.score17.setText(lists[16] + "");
			viewholder.score18.setText(lists[17] + "");
		}
	}
}
