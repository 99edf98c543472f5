/*
 * Shows users as a grid of square avatars captioned with their remark names. The cell size is
 * worked out on each bind from the device width, a margin dimension and the GridView's column
 * count, then applied to the image view. setParam must be called first, since getCount and setText
 * read its list and dimension id. A user without a 280x280 picture URL gets the default head
 * image.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ActViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class TeamGridAdapter extends ActViewAdapter {
	public static final String TAG = "TeamGridAdapter";
	private ArrayList<User> contentLists;
	private Context context;
	private DataManager dataManager;
	private int widthDp;
	private ExecutionListener listener;
	private GridView gridView;

	public TeamGridAdapter(Context context,
			DataManager dataManager, GridView gridView) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.gridView = gridView;
	}

	/**
	 * widthDp is a dimension resource id, not a size: setGridNum resolves it to pixels through
	 * getWidth.
	 */
	public void setParam(ArrayList<User> contentLists, int widthDp) {
		this.contentLists = contentLists;
		this.widthDp = widthDp;
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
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
	public void setText(View view, final int position, ViewHolder holder) {
		if (contentLists.size() != 0) {
			final User user = contentLists.get(position);
			// Drops any drawing cache of the recycled image view before new content is set.
			holder.indexImage.destroyDrawingCache();
			holder.indexText.setVisibility(View.VISIBLE);
			// A null remark name becomes an empty caption so a recycled cell does not show the
			// previous user's name.
			holder.indexText.setText(user.getRemarkName() != null ? user.getRemarkName() : "");
			
			int width = setGridNum(widthDp);
			ImageUtil.resetViewSize(holder.indexImage, width, width);

			if (user.getMainPicture().getUrl_280_280() != null
					&& !user.getMainPicture().getUrl_280_280()
							.equals("")) {
				ImageLoader.getInstance().displayImage(user.getMainPicture().getUrl_280_280(), holder.indexImage);
			} else {
				holder.indexImage.setImageResource(R.drawable.head_default);
			}
		}
	}
	
	// Cell width: device width minus the given margin dimension and per-column spacing, split over the columns
	private int setGridNum(int widthDp) {
		// Example: device width 1080 px, margin dimension 40 px, height_5 10 px and 4 columns give
		// 1080 - 40 - 4*10 = 1000, so each cell is 250 px; integer division drops any remainder.
		int num = gridView.getNumColumns();
		int all = dataManager.getDeviceWidth(context);
		int width = all - getWidth(context, widthDp) - num*getWidth(context, R.dimen.height_5);
		int widthValue = width/num;

		return widthValue;
	}

	/**
	 * Resolves a dimension resource to whole pixels for the current display.
	 */
	private int getWidth(Context context, int widthId){
		int width = context.getResources().getDimensionPixelSize(widthId);
		return width;
	}

	/**
	 * Replaces the list by reference and redraws the grid.
	 */
	public void updateAdapter(ArrayList<User> list) {
		this.contentLists = list;
		notifyDataSetChanged();
	}
}
