/*
 * Fills a grid of index tiles, each with a title and an icon resource from its Index entry, and
 * shows badge numbers on the first two tiles. Badge values come from setCount and are read at bind
 * time, so a change appears only once tiles are bound again. setParam supplies the GridView and a
 * width offset used by the private column-width helpers.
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

import java.util.List;

public class IndexGridAdapter extends BaseViewAdapter<Index> implements Const {
	public static final String TAG = "IndexGridAdapter";

	private DataManager dataManager;
	private List<Index> lists;
	private GridView gridView;
	/**
	 * widthDb is the number of pixels taken off the device width before it is split into columns.
	 * count and actCount are the badge numbers for tiles 0 and 1.
	 */
	private int widthDb,count,actCount;

	public IndexGridAdapter(Context context, List<Index> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	public void setParam(GridView gridView,int widthDb){
		this.gridView = gridView;
		this.widthDb = widthDb;
	}
	
	public void setCount(int count,int actCount){
		this.count = count;
		this.actCount = actCount;
	}

	public int setLayoutXml() {
		return R.layout.adapter_index_img_item;
	}

	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) view.findViewById(R.id.grid_text);
		viewHolder.image = (ImageView) view.findViewById(R.id.grid_image);
		viewHolder.clean = (TextView) view.findViewById(R.id.dash);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder newViewHolder) {
		if (lists.size() == 0) {
			return;
		}
		Holder viewHolder = (Holder) newViewHolder;
		viewHolder.indexText.setText(lists.get(position).getTitle());
		viewHolder.image.setImageResource(lists.get(position).getBackgroundId());
		// Badge counts on the first two tiles
		if(count != 0 && position == 0){
			viewHolder.clean.setVisibility(View.VISIBLE);
			viewHolder.clean.setText(count+"");
		}else if(position == 1 && actCount > 0){
			viewHolder.clean.setVisibility(View.VISIBLE);
			viewHolder.clean.setText(actCount+"");
		}else{
			viewHolder.clean.setVisibility(View.GONE);
		}
	}
	
	private int setGridNum(){
 		// Fixes the grid at four columns. gridView must have been set by setParam first.
 		gridView.setNumColumns(4);
		int width = getWidth(gridView.getNumColumns());
		return width;
	}
	
	private int getWidth(int num){
 		// Column width in pixels: the device width minus widthDb minus one height_15 gap per
 		// column, split evenly with integer division. For example, 1080 - 40 - 4*30 = 920, and 920
 		// / 4 = 230.
 		return (dataManager.getDeviceWidth(context) - widthDb - getWidth(context, R.dimen.height_15) * num) / num;
	}
	
	private int getWidth(Context context,int id){
 		return context.getResources().getDimensionPixelSize(id);
	}

	@Override
	public void updateAdapter(List<Index> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText,clean;
		public ImageView image;
	}
}
