/*
 * Binds Quiz rows into the adapter_quiz_team layout for picking players. Each row recolours a
 * player name at the start of the quiz content and shows the quiz's users in a one-row grid driven
 * by a QuizTeamGridAdapter. Cell width is derived from the device width after widthDp and five
 * height_10 gaps, so setWidth should come before binding. Instead of a grid item listener, the
 * ExecutionListener and the row position are handed to the nested adapter, which reports taps on
 * each player image.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.util.ImageUtil;

import java.util.List;

public class QuizTeamAdapter extends BaseViewAdapter<Quiz> implements Const {

	private QuizTeamGridAdapter contentAdapter;
	private DataManager dataManager;
	private int widthDp;
	private int color;

	private ExecutionListener listener;

	private List<Quiz> lists;

	public QuizTeamAdapter(Context context, List<Quiz> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.color = context.getResources().getColor(R.color.foot_range);
	}

	public void setWidth(int widthDp) {
		this.widthDp = widthDp;
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_quiz_team;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.grid = (GridView) view.findViewById(R.id.grid);
		viewHolder.length = (TextView) view.findViewById(R.id.length);
		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder v) {

		if (lists.size() != 0) {
			final Holder viewHolder = (Holder) v;
			final Quiz quiz = lists.get(position);

			int length = 0;
			// Row 0 takes player A's name length, other rows player B's; if the chosen player or
			// name is missing, length stays 0.
			if (position == 0
					&& quiz.getPlayerA() != null
					&& quiz.getPlayerA().getPlayerName() != null) {
				length = quiz.getPlayerA().getPlayerName().length();
			} else {
				if (quiz.getPlayerB() != null
						&& quiz.getPlayerB().getPlayerName() != null) {
					length = quiz.getPlayerB().getPlayerName().length();
				}
			}

			// The span runs from 0 to length, so the name is coloured from the first character,
			// for example 0 to 6 for a six-letter name.
			dataManager.setTextViewColor(viewHolder.tv_title,
					quiz.getContent(), color, 0, length);

			int wid = getWidth(5);
			// One cell per user plus half of widthDp; four users at 170 px with widthDp 180 give
			// 770.
			int gridWith = wid*(quiz.getUsers().size()) + widthDp/2;
			ImageUtil.resetViewSize(viewHolder.length, gridWith, 0);

			contentAdapter = new QuizTeamGridAdapter(context, dataManager);
			// Images get one height_10 gap less than the cell width; a 170 px cell with a 10 px
			// gap yields 160 px square images.
			contentAdapter.setParam(quiz.getUsers(), wid
					- getWidth(context, R.dimen.height_10));
			// The row position travels with the listener so each tap can be reported with both the
			// cell and row index.
			contentAdapter.setListener(listener, position);
			viewHolder.grid.setNumColumns(quiz.getUsers().size());
			viewHolder.grid.setAdapter(contentAdapter);
		}
	}

	private class Holder extends ViewHolder {

		public TextView tv_title;
		public TextView length;
		public GridView grid;

	}

	// Width of one grid cell when the space beside widthDp is split into wid cells
	private int getWidth(int wid) {
		// The five gaps are removed before dividing, so five cells and five gaps together fill the
		// width left after widthDp.
		return (dataManager.getDeviceWidth(context) - widthDp - getWidth(
				context, R.dimen.height_10) * (wid)) / (wid);
	}

	private int getWidth(Context context, int resoverId) {
		return context.getResources()
				.getDimensionPixelSize(resoverId);
	}

	@Override
	public void updateAdapter(List<Quiz> lists) {
		super.updateAdapter(lists);
		// Keeps the local list equal to the base class's so getCount stays correct after an
		// update.
		this.lists = lists;
	}
}
