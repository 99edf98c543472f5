/*
 * Grid adapter that shows local images from a list of ImageItem entries and sizes each cell as a
 * square so the row fills the device width. On every bind it recomputes the GridView column width
 * and resizes the cell image to that length on both sides. It then hands the image path to
 * LocalImageLoader with a target pixel size from a dimension resource. The constructor stores the
 * caller's list reference as is.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ImageGridViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.LocalImageLoader;
import com.teldania.golf.model.ImageItem;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class ImageGridAdapter extends ImageGridViewAdapter {

	public static final String TAG = "ImageGridAdapter";
	private ArrayList<ImageItem> dataList;

	private Activity act;
	private GridView gridView;
	private DataManager dataManager;
	private LocalImageLoader localImageLoader;//图片加载
	
	public ImageGridAdapter(Activity act,DataManager dataManager,ArrayList<ImageItem> dataList,LocalImageLoader localImageLoader,GridView gridView) {
		super(act);
		this.act = act;
		this.dataManager = dataManager;
		this.dataList = dataList;
		this.localImageLoader = localImageLoader;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View convertView, int position,final ViewHolder holder) {
		if(dataList.size() != 0) {
			int length = setGridNum(dataList.size(),R.dimen.height_8);
			ImageItem item = dataList.get(position);

			// Drops any cached drawing of the recycled view before it is resized and reloaded.
			holder.indexImage.destroyDrawingCache();
			ImageUtil.resetViewSize(holder.indexImage,length,length);
			// The loader gets the grid_image_height_2 pixel size as a separate argument from the
			// cell length computed above.
			localImageLoader.DisplayImage(item.imagePath, holder.indexImage,act.getResources().getDimensionPixelSize(R.dimen.grid_image_height_2));
		}
	}

	/**
	 * 设置GridView的列宽
	 * @param picNums
	 * @param resources 额外边距的尺寸资源
	 * @return 列宽
	 */
	private int setGridNum(int picNums,int resources) {
		int wholWidth = 0;
		int column = gridView.getNumColumns();
		int width = getWidth(act,resources);//总间距
		// Device width minus the extra margin and one height_5 gap per column, split evenly: 1080
		// px, 20 px margin, 10 px gap and 4 columns give (1080 - 20 - 40) / 4 = 255 px.
		wholWidth = (dataManager.getDeviceWidth(act) - width - getWidth(act, R.dimen.height_5) * column) / column;
		gridView.setColumnWidth(wholWidth);
		return wholWidth;
	}

	/*获得尺寸资源的像素值*/
	private int getWidth(Context context,int resources) {
		int width = context.getResources().getDimensionPixelSize(resources);
		return width;
	}
}
