/*
 * Shows picked images as square tiles in a GridView, with an add-picture icon for entries not
 * marked selected. On every bind, setGridNum derives the column width from the grid's current
 * column count and sets it on the grid, and setText sizes the tile to match. setParam must supply
 * the list before the grid asks for its count.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.GridViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.util.ImageUtil;

import java.util.List;

public class GridAddAdapter extends GridViewAdapter{


	private Context context;
	private List<ImageItem> imagetLists;
	private DataManager dataManager;
	public static final String TAG="GridAddAdapter";
	private GridView gridView;
	
	public GridAddAdapter(Context context,DataManager dataManager,GridView gridView) {
		super(context,dataManager);
		this.context=context;
		this.dataManager=dataManager;
		this.gridView=gridView;
	}
	
	public void setParam(List<ImageItem> imagetLists){
		this.imagetLists=imagetLists;
	}

	@Override
	public int getCount() {
		return imagetLists.size();
	}

	@Override
	public Object getItem(int position) {
		return imagetLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, int position, ViewHolder holder) {
		if(imagetLists.size()!=0){
			ImageItem imageItem=imagetLists.get(position);
			// The name line is always hidden; tiles show only the image.
			holder.indexText.setVisibility(View.GONE);
			int size=setGridNum(imagetLists.size());
			holder.indexImage.destroyDrawingCache();
			ImageUtil.resetViewSize(holder.indexImage, size, size);
			// Selected items show their own bitmap; others show icon_addpic_focused.
			if(imageItem.isSelected){
				holder.indexImage.setImageBitmap(imageItem.bitmap);
			}else{
				holder.indexImage.setImageResource(R.drawable.icon_addpic_focused);
			}
		}
	}
	
	/**
	 * 设置图片大小
	 * @param length 表示图片的数量
	 */
	private int setGridNum(int length){
		// Width per column from the current count: the device width minus the height_24 margin and
		// one height_5 gap per column, divided by the count; e.g. 1080 px, a 48 px margin, 10 px
		// gaps and 3 columns give (1080-48-30)/3 = 334 px.
		int num=0;
		num=gridView.getNumColumns();
		int margin=getWidth(context, R.dimen.height_24);
		int space=getWidth(context, R.dimen.height_5);
		int width=(dataManager.getDeviceWidth(context)-margin-space*num)/num;
		gridView.setColumnWidth(width);
		return width;
	}
	
	private int getWidth(Context context,int id){
		int padding = context.getResources().getDimensionPixelSize(id);
		return padding;
	}
}
