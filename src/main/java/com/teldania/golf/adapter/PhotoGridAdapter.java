/*
 * Shows pictures in a six-column grid of square cells, with each picture's image name as an
 * optional caption. On every bind, setText forces the grid to six columns and computes the column
 * width from the device width. It then sizes the cell image to that square and loads the 280 URL
 * through the Universal Image Loader. setParam supplies the list, whether captions show, and a
 * pixel amount to subtract from the device width.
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

public class PhotoGridAdapter extends ImgAndContentViewAdapter {

	public static final String TAG = "PhotoGridAdapter";

	private ArrayList<Picture> contentLists;
	private Context context;
	private GridView gridView;
	private boolean flag;
	private int widthDb;
	private DataManager dataManager;

	public PhotoGridAdapter(Context context, DataManager dataManager,
			GridView gridView) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.gridView = gridView;
	}

	public void setParam(ArrayList<Picture> contentLists, boolean flag,
			int widthDb) {
		this.contentLists = contentLists;
		this.flag = flag;
		this.widthDb = widthDb;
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
		if (contentLists.size() != 0) {
			if (flag) {
				holder.indexText.setVisibility(View.VISIBLE);
			} else {
				holder.indexText.setVisibility(View.GONE);
			}
			// The name is written even while the caption is hidden, and a null name shows as
			// "null".
			holder.indexText.setText(contentLists.get(position).getImageName() + "");
			int size = setGridNum(contentLists.size());
			holder.indexImage.destroyDrawingCache();
			ImageUtil.resetViewSize(holder.indexImage, size, size);
			// A null or empty 280 URL shows headbg, so a recycled cell does not keep another
			// picture.
			if (contentLists.get(position).getUrl_280_280() == null
					|| contentLists.get(position).getUrl_280_280().equals("")) {
				holder.indexImage.setImageResource(R.drawable.headbg);
			} else {
				ImageLoader.getInstance().displayImage(contentLists.get(position).getUrl_280_280(),
						holder.indexImage);
			}

		}
	}

	/**
	 * Ignores its argument and recalculates on every bind. The result serves as both the grid's
	 * column width and the side of the square image.
	 */
	private int setGridNum(int size) {
		gridView.setNumColumns(6);
		int num = gridView.getNumColumns();
		int length = getWidth(num);
		gridView.setColumnWidth(length);
		return length;
	}

	/**
	 * Column width = (device width - widthDb - num * height_5 pixels) / num, truncated. Example: a
	 * 1080 px device, widthDb 60 and a height_5 of 10 px with 6 columns gives (1080 - 60 - 60) / 6
	 * = 160.
	 */
	private int getWidth(int num) {
		int width = dataManager.getDeviceWidth(context) - widthDb
				- getWidth(context, R.dimen.height_5) * num;
		int length = width / num;
		return length;
	}

	/**
	 * Resolves a dimension resource id to pixels. Unlike widthDb, its argument is a resource id,
	 * not a pixel value.
	 */
	private int getWidth(Context context, int size) {
		int width = context.getResources().getDimensionPixelSize(size);
		return width;
	}
}
