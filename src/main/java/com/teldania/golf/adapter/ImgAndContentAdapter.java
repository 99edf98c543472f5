/*
 * Grid adapter for items that pair a caption with an image. The image comes from a URL when one is
 * set and from a drawable resource otherwise. setParam supplies the list, whether captions show,
 * and a dimension resource id for the extra horizontal margin, and it must run before the grid
 * asks for a count. Each bind recomputes the column width from that margin and sizes the image
 * square to it. When the computed width is zero, it falls back to the pixel size from the
 * constructor or setImgSize.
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
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class ImgAndContentAdapter extends ImgAndContentViewAdapter {

	public static final String TAG = "ImgAndContentAdapter";
	private ArrayList<ImgAndContent> contentLists;

	private int widthDp;
	private int size;
	private Context context;
	private boolean flag;
	private GridView gridView;
	private DataManager dataManager;
	
	public ImgAndContentAdapter(Context context, DataManager dataManager , GridView gridView,int size) {
		super(context,dataManager); 
		this.context = context;
		this.gridView = gridView;
		this.dataManager = dataManager;
		// size arrives as a dimension resource id and is stored already converted to pixels, as
		// setImgSize does too.
		this.size = context.getResources().getDimensionPixelSize(size);
	}

	public void setParam(ArrayList<ImgAndContent> contentLists, boolean flag,int width) {
		this.contentLists = contentLists;
		this.flag = flag;
		// setGridNum later passes this value to getDimensionPixelSize as a resource id.
		this.widthDp = width;
	}
	public void setImgSize(int size) {
		this.size = context.getResources().getDimensionPixelSize(size);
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
			if(flag) {
				holder.indexText.setVisibility(View.VISIBLE);				
			}else {
				holder.indexText.setVisibility(View.GONE);
			}
			holder.indexText.setText(contentLists.get(position).getTextName());
			
			int width = setGridNum(contentLists.size(),widthDp); 
			// Integer division yields 0 when the space left is smaller than the column count, e.g.
			// 2 px over 3 columns, and the stored pixel size then stands in.
			if(width == 0) {
				width = size;
			}
			ImageUtil.resetViewSize(holder.indexImage, width, width);
			// A null or empty image name selects the local drawable from getImageId; otherwise
			// Universal Image Loader fetches the named URI asynchronously.
			if(contentLists.get(position).getImageName() != null && !contentLists.get(position).getImageName().equals("")) {
				ImageLoader.getInstance().displayImage(contentLists.get(position).getImageName(), holder.indexImage);
			}else {
				
				holder.indexImage.setImageResource(contentLists.get(position).getImageId());
			}
			// The caption is given the image's width so the text lines up under it; 0 is passed as
			// the height.
			ImageUtil.resetViewSize(holder.indexText, width, 0);
		}
	}	
	
	
	
	//设置列宽
	private int setGridNum(int picNums,int resources) {
		int wholWidth = 0;
		int column = gridView.getNumColumns();
		int width = getWidth(context,resources);
		// Device width minus the margin and one height_5 gap per column, split evenly: 1080 px, 40
		// px margin, 10 px gap and 3 columns give (1080 - 40 - 30) / 3 = 336 px.
		wholWidth = (dataManager.getDeviceWidth(context) - width - getWidth(context, R.dimen.height_5) * column) / column;
		gridView.setColumnWidth(wholWidth);
		return wholWidth;
	}
	
	/*获得尺寸资源的像素值*/
	private int getWidth(Context context,int resources) {
		int width = context.getResources().getDimensionPixelSize(resources);
		return width;
	}
}
