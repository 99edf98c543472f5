/*
 * Shows pictures as square tiles in a GridView whose column count depends on how many pictures
 * there are. On each setText bind, setGridNum resets the columns and column width, and the image
 * is sized to that width. The image then loads from its 280x280 URL through ImageLoader, or falls
 * back to headbg. The picture name shows only when flag is true, and setParam must supply the list
 * before the grid reads it.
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
import com.teldania.golf.model.Picture;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class GridAdapter extends ImgAndContentViewAdapter{


	private Context context;
	private ArrayList<Picture> contentLists;
	private DataManager dataManager;
	public static final String TAG="GridAdapter";
	private GridView gridView;
	private int widthDb;
	private boolean flag;
	
	public GridAdapter(Context context,DataManager dataManager,GridView gridView) {
		super(context,dataManager);
		this.context=context;
		this.dataManager=dataManager;
		this.gridView=gridView;
	}
	
	/**
	 * widthDb is subtracted as a raw pixel count from the device width in getWidth(int); it is not
	 * resolved as a dimension resource.
	 */
	public void setParam(ArrayList<Picture> contentLists,boolean flag,int widthDb){
		this.contentLists=contentLists;
		this.flag=flag;
		this.widthDb=widthDb;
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
			// flag decides whether the name under each picture is shown.
			if(flag){
				holder.indexText.setVisibility(View.VISIBLE);
			}else{
				holder.indexText.setVisibility(View.GONE);
			}
			holder.indexText.setText(contentLists.get(position).getImageName()+"");
			int size=setGridNum(contentLists.size());
			// The cache is dropped before resizing so the recycled image view does not keep a
			// drawing at its old size.
			holder.indexImage.destroyDrawingCache();
			ImageUtil.resetViewSize(holder.indexImage, size, size);
			if(contentLists.get(position).getUrl_280_280()!=null
					&&!contentLists.get(position).getUrl_280_280().equals("")){
				ImageLoader.getInstance().displayImage(contentLists.get(position).getUrl_280_280(), holder.indexImage);
			}else{
				// Cancelling a pending load keeps an earlier request for this recycled view from
				// replacing headbg.
				ImageLoader.getInstance().cancelDisplayTask(holder.indexImage);
				holder.indexImage.setImageResource(R.drawable.headbg);
			}
		}
	}
	
	
	/**
	 * 设置图片大小
	 * @param length 表示图片的数量
	 */
	private int setGridNum(int length){
		int width=0;
		// One picture gets a single column half the device width after a height_5 margin, e.g.
		// (1080-10)/2 = 535 px.
		if(length==1){
			gridView.setNumColumns(1);
			int maginRightLeft=getWidth(context, R.dimen.height_5)*1;
			width=(dataManager.getDeviceWidth(context)-maginRightLeft)*1/2;
			gridView.setColumnWidth(width);
		}else if(length==2){
			gridView.setNumColumns(2);
			width=getWidth(gridView.getNumColumns());
			gridView.setColumnWidth(width);
		}else {
			gridView.setNumColumns(3);
			width=getWidth(gridView.getNumColumns());
			gridView.setColumnWidth(width);
		}
		return width;
	}
	
	private int getWidth(int num){
		// Column width is the device width minus widthDb and one height_5 gap per column, divided
		// by num.
		int width=(dataManager.getDeviceWidth(context)-widthDb-getWidth(context, R.dimen.height_5)*num)/num;
		return width;
	}
	
	private int getWidth(Context context,int id){
		int padding = context.getResources().getDimensionPixelSize(id);
		return padding;
	}
}
