/*
 * Binds a list of Quiz rows into the adapter_quiz_team layout. Each row shows the quiz content as
 * a title with one span recoloured, plus a one-row GridView of the quiz's users filled by a nested
 * QuizGridAdapter. Cell width comes from the device width minus widthDp and five height_10 gaps,
 * split five ways, so setWidth should be called before rows are bound. A tap on a grid cell
 * reaches the ExecutionListener as the string "cellIndex,rowIndex", so one listener can serve
 * every row.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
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

public class QuizResultAdapter extends BaseViewAdapter<Quiz> implements Const {

	private QuizGridAdapter contentAdapter;
	private DataManager dataManager;
	private int widthDp;
	private int color;

	private ExecutionListener listener;

	private List<Quiz> lists;

	public QuizResultAdapter(Context context, List<Quiz> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		// The highlight colour is resolved once here and reused for the recoloured span of each
		// bound title.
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
	public void setText(View view, final int position, ViewHolder v) {

		if (lists.size() != 0) {
			final Holder viewHolder = (Holder) v;
			final Quiz quiz = lists.get(position);

			viewHolder.tv_title.setText(quiz.getContent());

			// Row 0 measures player A's name and every other row measures player B's. A missing
			// player or name leaves length at 0, so the span passed below is empty.
			int length = 0;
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

			// Passes start 2 and end 2 + length to the colouring helper, so a five-letter name
			// gives the range 2 to 7 of the content.
			dataManager.setTextViewColor(viewHolder.tv_title,
					quiz.getContent(), color, 2, 2 + length);

			int wid = getWidth(5);
			// Width of the length bar is one cell per user plus half of widthDp; with 170 px
			// cells, 3 users and widthDp 180 that is 510 + 90 = 600.
			int gridWith = wid*(quiz.getUser().size()) + widthDp/2;
			ImageUtil.resetViewSize(viewHolder.length, gridWith, 0);

			// A new grid adapter is built on every bind, so this field only ever holds the adapter
			// of the row bound last.
			contentAdapter = new QuizGridAdapter(context, dataManager);
			contentAdapter.setParam(quiz.getUser(), wid);
			// One column per user keeps all users on a single line, each cell wid pixels wide.
			viewHolder.grid.setNumColumns(quiz.getUser().size());
			viewHolder.grid.setAdapter(contentAdapter);

			viewHolder.grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							if (listener != null) {
								// Tapping the third cell of row 4 sends "2,4".
								listener.execution(pos + "," + position);
							}
						}
					});
		}
	}

	private class Holder extends ViewHolder {

		public TextView tv_title;
		public TextView length;
		public GridView grid;

	}

	// Width of one grid cell when the space beside widthDp is split into wid cells
	private int getWidth(int wid) {
		// With a 1080 px screen, widthDp 180, a 10 px gap and wid 5, this gives (1080 - 180 - 50)
		// / 5 = 170; integer division drops any remainder.
		return (dataManager.getDeviceWidth(context) - widthDp - getWidth(
				context, R.dimen.height_10) * (wid)) / (wid);
	}

	/**
	 * Reads a dimension resource already converted to whole pixels.
	 */
	private int getWidth(Context context, int resoverId) {
		return context.getResources()
				.getDimensionPixelSize(resoverId);
	}

	@Override
	public void updateAdapter(List<Quiz> lists) {
		super.updateAdapter(lists);
		// Keeps the local reference in step with the base class so getCount and setText read the
		// new list.
		this.lists = lists;
	}
}
