/*
 * Fills the cells of a player grid, each cell showing a player's name and a square logo. The logo
 * is loaded with Universal Image Loader from its 280x280 URL, or the default head drawable is used
 * instead. setParam must supply the list and cell size before the grid is drawn, since getCount
 * reads the list. setListener supplies the listener plus the owning row index, and a tap on a logo
 * reports "cellIndex,rowIndex" to it.
 */
package com.teldania.golf.adapter.quiz;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ActViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.quiz.Players;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class QuizTeamGridAdapter extends ActViewAdapter {

	public static final String TAG = "GridAdapter";

	private Context context;

	/**
	 * Players shown, one per cell; null until setParam or updateAdapter sets it.
	 */
	private ArrayList<Players> contentLists;

	private DataManager dataManager;

	/**
	 * Row index of the parent list this grid belongs to, appended to each click report.
	 */
	private int pos;
	/**
	 * Side length in pixels applied to both width and height of every logo image.
	 */
	private int widthDb;
	private ExecutionListener listener;

	public QuizTeamGridAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(ArrayList<Players> contentLists, int widthDb) {
		this.contentLists = contentLists;
		this.widthDb = widthDb;
	}

	public void setListener(ExecutionListener listener, int pos) {
		this.listener = listener;
		this.pos = pos;
	}

	@Override
	public int getCount() {
		return contentLists.size();
	}

	@Override
	public Object getItem(int position) {
		return contentLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(final View view,final int position, ViewHolder v) {

		if (contentLists.size() != 0) {
			final ViewHolder viewHolder = v;
			final Players user = contentLists.get(position);

			// Drops any cached drawing of a recycled image view before it shows another player.
			viewHolder.indexImage.destroyDrawingCache();

			viewHolder.indexText.setVisibility(View.VISIBLE);
			// Concatenating with "" shows a null name as the text "null" instead of throwing.
			viewHolder.indexText.setText(user.getName() + "");
			ImageUtil.resetViewSize(viewHolder.indexImage, widthDb, widthDb);

			// A null or empty URL falls back to the bundled default head image.
			if (user.getPlayerLogo().getUrl_280_280() != null
					&& !user.getPlayerLogo().getUrl_280_280().equals("")) {
				ImageLoader.getInstance().displayImage(
						user.getPlayerLogo().getUrl_280_280(),
						viewHolder.indexImage);
			} else {
				viewHolder.indexImage.setImageResource(R.drawable.head_default);
			}

			viewHolder.indexImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The second player in row 3 reports "1,3".
						listener.execution(position + "," + pos);
					}
				}
			});

		}
	}

	/**
	 * Replaces only the player list and redraws; the cell size, listener and row index set earlier
	 * are kept.
	 */
	public void updateAdapter(ArrayList<Players> lists) {
		this.contentLists = lists;
		this.notifyDataSetChanged();
	}
}
