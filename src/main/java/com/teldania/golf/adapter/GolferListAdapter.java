/*
 * Shows users as square photo tiles with their names in a GridView whose column width is
 * recomputed on every bind. setText sizes both the image and the name to the computed column
 * width. It loads the user's 280x280 picture URL through ImageLoader or falls back to
 * head_default. setParam or updateAdapter must supply the user list before the grid reads it.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ImgAndContentViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class GolferListAdapter extends ImgAndContentViewAdapter {

	private Context context;
	private ArrayList<User> contentLists;
	private DataManager dataManager;
	public static final String TAG="ImgAndContentAdapter";
	private GridView gridView;
	private int size;
	private int widthDp;
	private boolean flag;
	
	public GolferListAdapter(Context context,DataManager dataManager,GridView gridView,int size) {
		super(context,dataManager);
		this.context=context;
		this.gridView=gridView;
		this.dataManager=dataManager;
		// The constructor and setImgSize take a dimension resource id and store its pixel size,
		// which is used as the tile size when the computed width is 0.
		this.size=context.getResources().getDimensionPixelSize(size);
	}
	
	/**
	 * widthDp is also a dimension resource id; setGridNum resolves it to the horizontal margin.
	 */
	public void setParam(ArrayList<User> contentLists,boolean flag,int widthDp){
		this.contentLists=contentLists;
		this.flag=flag;
		this.widthDp=widthDp;
	}
	
	public void setImgSize(int size){
		this.size=context.getResources().getDimensionPixelSize(size);
	}
	
	public void updateAdapter(ArrayList<User> contentLists){
		this.contentLists=contentLists;
		notifyDataSetChanged();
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
	public void setText(View view, int position, ViewHolder holder) {
		if(contentLists.size()!=0){
			int size1=setGridNum(contentLists.size(),widthDp);
			// A computed width of 0 falls back to the size from the constructor or setImgSize.
			if(size1==0){
				size1=size;
			}
			ImageUtil.resetViewSize(holder.indexImage, size1, size1);
			if(contentLists.get(position).getMainPicture().getUrl_280_280()!=null
					&&!contentLists.get(position).getMainPicture().getUrl_280_280().equals("")){
				ImageLoader.getInstance().displayImage(contentLists.get(position).getMainPicture().getUrl_280_280(), holder.indexImage);
			}else{
				// Cancelling a pending load keeps an earlier request for this recycled view from
				// replacing the placeholder.
				ImageLoader.getInstance().cancelDisplayTask(holder.indexImage);
				holder.indexImage.setImageResource(R.drawable.head_default);
			}
			holder.indexText.setText(contentLists.get(position).getRemarkName());
			holder.indexText.setVisibility(View.VISIBLE);
			// The name is given the tile's width so it lines up under the image.
			ImageUtil.resetViewSize(holder.indexText, size1, 0);
		}
	}
	
	/**
	 * 设置图片大小
	 * @param length 表示图片的数量
	 */
	private int setGridNum(int length,int widthDp){
		// Width per column is the device width minus the margin and one height_5 gap per column,
		// divided by the current column count. With 1080 px, a 48 px margin, 10 px gaps and 4
		// columns, that is (1080-48-40)/4 = 248; the grid is set to this width, and it is
		// returned.
		int num=0;
		num=gridView.getNumColumns();
		int margin=getWidth(context, widthDp);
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
