/*
 * Fills a four-column grid of square tiles, each an image resource with a title, from a list of
 * Index items. The tile size is worked out again on every bind from the device width, a width the
 * caller reserves, and a per-column gap taken from a dimension resource. setParam must supply the
 * GridView before any row is bound, because setGridNum reads it. updateAdapter keeps the local
 * list and the base class list in step.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Index;
import com.teldania.golf.util.ImageUtil;

import java.util.List;

public class ChatGridAdapter extends BaseViewAdapter<Index> implements Const {
	public static final String TAG = "ChatGridAdapter";
	private DataManager dataManager;
	private List<Index> lists;
	
	/**
	 * This grid is set by setParam, and setGridNum forces it to four columns on each bind.
	 */
	private GridView gridView;
	/**
	 * Pixels the caller reserves outside the grid; they are subtracted before the device width is
	 * split among the columns.
	 */
	private int widthDb;
	
	public ChatGridAdapter(Context context, List<Index> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager; 
	}
	
	public void setParam(GridView gridView,int widthDb){
		this.gridView=gridView;
		this.widthDb=widthDb;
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
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) convertView.findViewById(R.id.grid_text);
		viewHolder.image=(ImageView)convertView.findViewById(R.id.grid_image);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder convertViews) {
		if (lists.size() != 0) {
			Holder viewHolder = (Holder) convertViews;
			int gridWidth = setGridNum();
			// Passing the same value for width and height makes every image square.
			ImageUtil.resetViewSize(viewHolder.image, gridWidth, gridWidth);
			viewHolder.indexText.setText(lists.get(position).getTitle());
			viewHolder.image.setImageResource(lists.get(position).getBackgroundId());
		}
	}
	
	/**
	 * Sets the column count to 4 and returns the tile width computed for that many columns.
	 */
	private int setGridNum() {
		gridView.setNumColumns(4);
		int width = getWidth(gridView.getNumColumns());
		return width;
	}

	private int getWidth(int numColumns) {
		// Example: a device width of 1080, widthDb of 40 and a height_30 of 60 px give (1080 - 40
		// - 60*4) / 4 = 200. Integer division drops any remainder.
		int width = (dataManager.getDeviceWidth(context) - widthDb - getWidth(context, R.dimen.height_30) * numColumns) / numColumns;
		return width;
	}

	/**
	 * Converts a dimension resource to whole pixels through getDimensionPixelSize, using the
	 * context it is given.
	 */
	private int getWidth(Context context, int id) {
		int height = context.getResources().getDimensionPixelSize(id);
		return height;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public ImageView image;
	}

	@Override
	public void updateAdapter(List<Index> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
