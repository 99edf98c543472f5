/*
 * Shows pictures in a grid of square cells sized from the device width and the grid's current
 * column count, loading each through the Universal Image Loader. setParam supplies the list, a
 * caption flag and a dimension resource id whose pixel size is subtracted from the device width.
 * setIndex can cap the grid at three cells. setImgSize replaces the fallback cell size first taken
 * from the constructor's resource id. updateAdapter swaps the list and redraws, while setParam
 * does not.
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

public class PictureAdapter extends ImgAndContentViewAdapter {

	public static final String TAG = "ImgAndContentAdapter";

	private Context context;

	private GridView gridView;

	/**
	 * A dimension resource id, not a pixel value: setGridNum resolves it with
	 * getDimensionPixelSize.
	 */
	private int widthDp;
	private boolean flag, isSetIndex;
	private ArrayList<Picture> contentLists;
	private DataManager dataManager;

	/**
	 * Fallback side length in pixels, used only when the computed column width is exactly 0.
	 */
	private int size;

	public PictureAdapter(Context context, DataManager dataManager,
			GridView gridView, int rid) {
		super(context, dataManager);
		this.context = context;
		this.gridView = gridView;
		this.dataManager = dataManager;
		this.size = context.getResources().getDimensionPixelSize(rid);
	}

	public void setParam(ArrayList<Picture> contentLists, boolean flag,
			int widthDp) {
		this.contentLists = contentLists;
		this.flag = flag;
		this.widthDp = widthDp;
	}

	public void setIndex(boolean isSetIndex) {
		this.isSetIndex = isSetIndex;
	}

	public void setImgSize(int rid) {
		this.size = context.getResources().getDimensionPixelSize(rid);
	}

	public void updateAdapter(ArrayList<Picture> contentLists) {
		this.contentLists = contentLists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int length = contentLists.size();
		// With setIndex(true), 7 pictures show as 3 cells, while 3 or fewer are all shown.
		if (isSetIndex && contentLists.size() > 3) {
			length = 3;
		}
		return length;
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
		if (contentLists.size() != 0) {
			// This method sets only the caption's visibility, never its text.
			if (flag) {
				holder.indexText.setVisibility(View.VISIBLE);
			} else {
				holder.indexText.setVisibility(View.GONE);
			}
			int imgSize = setGridNum(contentLists.size(), widthDp);
			if (imgSize == 0) {
				imgSize = this.size;
			}
			holder.indexImage.destroyDrawingCache();

			Picture picture = contentLists.get(position);

			ImageUtil.resetViewSize(holder.indexImage, imgSize, imgSize);

			// Prefers the 280 thumbnail, then the raw URL. If both are null or empty, nothing is
			// loaded and the loader shows its empty-URL image instead.
			if (picture.getUrl_280_280() != null
					&& !picture.getUrl_280_280().equals("")) {
				ImageLoader.getInstance().displayImage(picture.getUrl_280_280(),
						holder.indexImage);
			} else if(picture.getRawPicAccessUrl() != null
					&& !picture.getRawPicAccessUrl().equals("")){
				ImageLoader.getInstance().displayImage(picture.getRawPicAccessUrl(),
						holder.indexImage);
			} else {
				ImageLoader.getInstance().displayImage(null, holder.indexImage);
			}
		}
	}

	/**
	 * Column width = (device width - pixels of widthDp - columns * height_5 pixels) / columns,
	 * truncated, and it is also applied to the grid. Example: a 720 px device, widthDp of 40 px
	 * and a height_5 of 10 px with 3 columns gives (720 - 40 - 30) / 3 = 216. listSize is not
	 * read.
	 */
	private int setGridNum(int listSize, int widthDp) {
		int num = gridView.getNumColumns();
		int more = getWidth(context, widthDp);
		int width = dataManager.getDeviceWidth(context) - more
				- getWidth(context, R.dimen.height_5) * num;
		int length = width / num;
		gridView.setColumnWidth(length);
		return length;
	}

	private int getWidth(Context context, int size) {
		int width = context.getResources().getDimensionPixelSize(size);
		return width;
	}
}
