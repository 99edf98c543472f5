/*
 * Grid adapter over Picture items that shows each picture's name in one fixed text colour above
 * its drawable resource. On every bind it also resizes the host GridView's columns. setParam must
 * supply the list before the grid asks for a count, because getCount reads it directly. The column
 * width is recomputed on each setText from the device width, the grid's current column count and a
 * per-column spacing dimension.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ImgContentAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;

import java.util.ArrayList;

public class GridShareAdapter extends ImgContentAdapter {

	public static final String TAG = "GridShareAdapter";
	private ArrayList<Picture> contentLists;

	private int widthDb;
	private Context context;
	private boolean flag;
	private GridView gridView;
	private DataManager dataManager;
	private int color;
	
	public GridShareAdapter(Context context, DataManager dataManager, GridView gridView) {
		super(context,dataManager); 
		this.context = context;
		this.dataManager = dataManager;
		this.gridView = gridView;		
		// The colour is resolved once here so each bind reuses the same value.
		color = context.getResources().getColor(R.color.foot_black);
	}

	public void setParam(ArrayList<Picture> contentLists, boolean flag,int width) {
		this.contentLists = contentLists;
		this.flag = flag;
		this.widthDb = width;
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
	public void setText(View convertView, final int position, ViewHolder holder) {
		if(contentLists.size() != 0) {
			holder.indexText.setVisibility(View.VISIBLE);				
			holder.indexText.setTextColor(color);
			holder.indexText.setText(contentLists.get(position).getImageName()+"");
			
			
			// Recomputes and applies the grid's column width on every bound cell, not just once.
			setGridNum(contentLists.size()); 
			// getId is passed as a drawable resource id.
			holder.indexImage.setImageResource(contentLists.get(position).getId());
		}
	}	
	
	
	
	//设置列宽
	private int setGridNum(int picNums) {
		int wholWidth = 0;
		int column = gridView.getNumColumns();
		wholWidth = getWidth(column);
		gridView.setColumnWidth(wholWidth);
		return wholWidth;
	}
	
	private int getWidth(int column) {
		int width = 0;
		int padding = 0 ;
		// Multiplies before dividing so four-fifths of the device width stays exact in integer
		// math, e.g. 1080 px gives 4320 / 5 = 864.
		width = (dataManager.getDeviceWidth(context) * 4/5);
		int grid = getWidth(context, R.dimen.height_5);
		padding = grid * column; 
		// Takes one spacing unit per column out, then splits the rest evenly: with 864 px, 10 px
		// spacing and 3 columns, (864 - 30) / 3 = 278 px.
		width = (width - padding) / column;
		return width;
	}
	/*获得尺寸资源的像素值*/
	private int getWidth(Context context,int resources) {
		int width = context.getResources().getDimensionPixelSize(resources);
		return width;
	}
}
