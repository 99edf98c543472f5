/*
 * Binds each Golfer to a compact scorecard row: par total, score, handicap and putts totals, plus
 * a CardLayout given the per-hole data. setListener supplies the shared score list and execution
 * listener. updateData supplies the list and the par total common to all rows, then notifies.
 * setText fills the Holder that setView built for the same row view.
 */
package com.teldania.golf.adapter.team.score;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.model.score.GolferScore;
import com.teldania.golf.widget.CardLayout;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组赛站计分器 小计分器适配器
 */
public class TeamScoreMemberAdapter extends BaseViewAdapter<Golfer> implements Const {

	private ExecutionListener listener;
	private ArrayList<GolferScore> golferScore;

	private List<Golfer> lists;
	private DataManager dataManager;

	/**
	 * Par total shown on every row; 0 until updateData sets it.
	 */
	private int totalPars;

	public TeamScoreMemberAdapter(Context context, List<Golfer> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	/**
	 * Stores the listener and score list for later binds; rows already shown pick them up only
	 * when they are bound again.
	 */
	public void setListener(ExecutionListener listener, ArrayList<GolferScore> golferScore) {
		this.listener = listener;
		this.golferScore = golferScore;
	}

	/**
	 * Replaces the list and par total and then notifies, so every visible row rebinds with the new
	 * totals.
	 */
	public void updateData(List<Golfer> lists, int totalPars) {
		this.lists = lists;
		this.totalPars = totalPars;
		notifyDataSetChanged();
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_score_member;
	}

	@Override
	public int getCount() {
		// Reports one row per golfer in the list. An empty list binds nothing.
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.cardLayout = (CardLayout) convertView.findViewById(R.id.cardLayout);
		viewHolder.totalPar = (TextView) convertView.findViewById(R.id.totalPar);
		viewHolder.totalScore = (TextView) convertView.findViewById(R.id.totalScore);
		viewHolder.totalPutts = (TextView) convertView.findViewById(R.id.totalPutts);

		viewHolder.tvOrder = (TextView) convertView.findViewById(R.id.tvOrder);
		viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		viewHolder.tvHandicap = (TextView) convertView.findViewById(R.id.tvHandicap);
		viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
		viewHolder.hvImage = (MyImageView) convertView.findViewById(R.id.hvImage);
		viewHolder.totalHandicap = (TextView) convertView.findViewById(R.id.totalHandicap);
		viewHolder.hView = (HorizontalScrollView) convertView.findViewById(R.id.view);
		return viewHolder;
	}

	@Override
	public void setText(final View view, final int position, ViewHolder convertView) {
		if (lists.size() == 0) {
			return;
		}
		Holder viewHolder = (Holder) convertView;
		Golfer golfer = lists.get(position);
		// The par view shows the shared total, while score, handicap and putts come from this
		// golfer; each number is turned into text by joining it to an empty string.
		viewHolder.totalPar.setText(totalPars + "");
		viewHolder.totalScore.setText(golfer.getTotalScores() + "");
		viewHolder.totalHandicap.setText(golfer.getTotalHandicap() + "");
		viewHolder.totalPutts.setText(golfer.getTotalPutts() + "");
		// Until setListener runs, the card receives null for both the score list and the listener.
		viewHolder.cardLayout.setParam(dataManager, golfer, golferScore, listener, position);

	}

	@Override
	public void updateAdapter(List<Golfer> list) {
		// getCount and setText read this local list, so it is reassigned together with the
		// parent's; otherwise the row count would reflect the old list.
		super.updateAdapter(list);
		this.lists = list;
	}

	private class Holder extends ViewHolder {
		private CardLayout cardLayout;
		private TextView totalPar;
		private TextView totalScore;
		private TextView totalPutts;

		private TextView tvOrder;
		private TextView tvName;
		private TextView tvHandicap;
		private TextView tvMore;
		private TextView totalHandicap;
		private MyImageView hvImage;
		private HorizontalScrollView hView;
	}
}
