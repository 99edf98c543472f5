/*
 * Fills a GridView with square picture cells whose side is computed from the device width, the
 * grid's column count and two dimension resources. setParam must be called with the grid and a
 * dimension resource id before any cell is bound, because setText sizes each cell through
 * setGridNum, which reads both values. Pictures are loaded by URL through the shared Universal
 * Image Loader.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;
import com.teldania.golf.util.ImageUtil;

import java.util.List;

public class NearGridAdapter extends BaseViewAdapter<Picture> implements Const {
	public static final String TAG = "NearGridAdapter";
	private List<Picture> lists;
	private GridView gridView;
	private int widthDb;
	/**
	 * A dimension resource id, not a pixel count; getWidth resolves it to pixels.
	 */
	private DataManager dataManager;

	public void setParam(GridView gridView, int widthDb) {
		this.gridView = gridView;
		this.widthDb = widthDb;
	}

	public NearGridAdapter(Context context, List<Picture> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_index_grid_item;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int i) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) view.findViewById(R.id.grid_text);
		viewHolder.image = (ImageView) view.findViewById(R.id.grid_image);
		return viewHolder;
	}

	@Override
	public void setText(View view, int i, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			// Every cell gets the same width and height, and they are recomputed on each bind.
			int width = setGridNum(lists.size(), widthDb);
			ImageUtil.resetViewSize(holder.image, width, width);
			// Loading is skipped when the raw picture URL is null or empty.
			if (lists.get(i).getRawPicAccessUrl() != null
					&& !lists.get(i).getRawPicAccessUrl().equals(""))
				ImageLoader.getInstance().displayImage(
						lists.get(i).getRawPicAccessUrl(), holder.image);
		}
	}

	/**
	 * Computes the cell side as (device width − widthDb pixels − height_5 pixels × columns) /
	 * columns, using integer division; e.g. a 1080 px device, a 40 px margin, 10 px spacing and 3
	 * columns give (1080 − 40 − 30) / 3 = 336.
	 */
	private int setGridNum(int size, int width) {
		int num = gridView.getNumColumns();
		int more = getWidth(context, width);
		return (dataManager.getDeviceWidth(context)
				- more - getWidth(context, R.dimen.height_5) * num)
				/ num;
	}

	private int getWidth(Context context, int width) {
		return context.getResources().getDimensionPixelSize(width);
	}

	@Override
	public void updateAdapter(List<Picture> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public ImageView image;
	}
}
