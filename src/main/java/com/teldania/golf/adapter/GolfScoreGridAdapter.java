/*
 * Lays out a score grid six cells wide, with each cell a square one sixth of the screen width and
 * labelled with its 1-based index. setParam must supply the list before the grid asks for its
 * count.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.adapter.parent.GolferScoreGridViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Score;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

/**
 * @Description:成绩表格适配器，每行6格
 */
public class GolfScoreGridAdapter extends GolferScoreGridViewAdapter {
	public static final String TAG = "GolfScoreGridAdapter";
	private Context context;
	private DataManager dataManager;
	private ArrayList<Score> scoreLists;

	public GolfScoreGridAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(ArrayList<Score> scoreLists) {
		this.scoreLists = scoreLists;
	}

	@Override
	public int getCount() {
		return scoreLists.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, ViewHolder holder) {
		if (scoreLists.size() != 0) {
			// Positions 5, 11, 17 and so on close a row of six, so their right divider is hidden.
			if ((position + 1) % 6 == 0) {
				holder.rightLine.setVisibility(View.GONE);
			} else {
				holder.rightLine.setVisibility(View.VISIBLE);
			}
			holder.indexText.setText((position + 1) + "");
			// Example: a 1080 px screen gives 180 px cells.
			ImageUtil.resetViewSize(holder.indexLine,
					dataManager.getDeviceWidth(context) / 6,
					dataManager.getDeviceWidth(context) / 6);
			// The divider gets 0 and one sixth of the screen, matching the cell's side.
			ImageUtil.resetViewSize(holder.rightLine, 0,
					dataManager.getDeviceWidth(context) / 6);
		}
	}

}
