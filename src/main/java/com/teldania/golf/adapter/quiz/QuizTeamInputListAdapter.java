/*
 * Binds Quiz rows into an input layout. Each row shows the quiz content, an edit field prefilled
 * with the quiz tips, a photo slot, and a one-row grid of users built by QuizGridAdapter. Edits
 * are copied back into the Quiz by a focus listener, so typed text reaches the list only when the
 * field's focus changes. Photo taps call toPhoto, and qualifying grid taps call execution, both
 * with the row position. Before either call, focus is moved to the image so the edit field can
 * lose focus and store its text first. Cell width needs setWidth called before binding.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.ClearEditText;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class QuizTeamInputListAdapter extends BaseViewAdapter<Quiz> implements
		Const {

	private Context context;

	private QuizGridAdapter contentAdapter;
	private DataManager dataManager;
	private int widthDp;

	private QuizAdapterListener listener;

	private List<Quiz> lists;

	public QuizTeamInputListAdapter(Context context, List<Quiz> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	public void setWidth(int widthDp) {
		this.widthDp = widthDp;
	}

	public void setListener(QuizAdapterListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_quiz_team_input;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		viewHolder.tv_image = (MyImageView) view.findViewById(R.id.tv_image);
		viewHolder.tv_edit = (ClearEditText) view.findViewById(R.id.tv_edit);
		viewHolder.length = (TextView) view.findViewById(R.id.length);
		viewHolder.grid = (GridView) view.findViewById(R.id.grid);

		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder v) {

		if (lists.size() != 0) {
			final Holder viewHolder = (Holder) v;
			final Quiz quiz = lists.get(position);

			viewHolder.tv_title.setText(quiz.getContent());
			viewHolder.tv_edit.setHint(quiz.getTitle());
			viewHolder.tv_edit.setText(quiz.getTips());
			// Puts the cursor after the existing tips; getTips must return non-null text here or
			// length() throws.
			viewHolder.tv_edit.setSelection(quiz.getTips().length());

			int wid = getWidth(5);
			// Length bar width is one cell per user plus half of widthDp, as in the other quiz
			// adapters.
			int gridWith = wid*(quiz.getUser().size()) + widthDp/2;
			ImageUtil.resetViewSize(viewHolder.length, gridWith, 0);

			// A stored image path is turned into a local file path by the DataManager; without
			// one, a fixed drawable URI is shown instead.
			if (quiz.getImageUrl() != null && !quiz.getImageUrl().equals("")) {
				ImageLoader.getInstance().displayImage(
						dataManager.getLocalFilePath(quiz.getImageUrl()),
						viewHolder.tv_image);
			} else {
				ImageLoader.getInstance().displayImage(
						"drawable://2130837718", viewHolder.tv_image);
			}
			contentAdapter = new QuizGridAdapter(context, dataManager);
			// Grid images are one height_10 gap narrower than the cell, leaving space between
			// them.
			contentAdapter.setParam(quiz.getUser(), wid
					- getWidth(context, R.dimen.height_10));
			viewHolder.grid.setNumColumns(quiz.getUser().size());
			viewHolder.grid.setAdapter(contentAdapter);

			viewHolder.tv_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The photo tap does nothing when no listener is set, including the focus
					// move.
					if (listener != null) {
						viewHolder.tv_image.requestFocus();
						listener.toPhoto(position);
					}
				}
			});

			viewHolder.grid
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int pos, long id) {

							// For scoring systems other than STROKE_PLAY, only a cell whose user
							// id is -999 reports a tap; under STROKE_PLAY every cell reports.
							if (!quiz.getScoringSystem().equals("STROKE_PLAY")) {
								if (quiz.getUser().get(pos).getId() == -999) {
									viewHolder.tv_image.requestFocus();
									listener.execution(null, position);
								}
							} else {
								viewHolder.tv_image.requestFocus();
								listener.execution(null, position);
							}
						}
					});

			// Fires on both gaining and losing focus and copies the field's current text into the
			// quiz at this position. The next bind then shows the saved text again through
			// getTips.
			viewHolder.tv_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					lists.get(position).setTips(
							viewHolder.tv_edit.getText().toString());
				}
			});
		}
	}

	private class Holder extends ViewHolder {

		public TextView tv_title;
		public MyImageView tv_image;
		public ClearEditText tv_edit;
		public TextView length;
		public GridView grid;

	}

	@Override
	public void updateAdapter(List<Quiz> lists) {
		super.updateAdapter(lists);
		// Keeps the local list in step with the base class for getCount, setText and the focus
		// listener's lookups.
		this.lists = lists;
	}

	// Width of one grid cell when the space beside widthDp is split into wid cells
	private int getWidth(int wid) {
		// With a 720 px screen, widthDp 120, a 10 px gap and wid 5, each cell is (720 - 120 - 50)
		// / 5 = 110 pixels.
		return (dataManager.getDeviceWidth(context) - widthDp - getWidth(
				context, R.dimen.height_10) * (wid)) / (wid);
	}

	private int getWidth(Context context, int resoverId) {
		return context.getResources()
				.getDimensionPixelSize(resoverId);
	}
}
