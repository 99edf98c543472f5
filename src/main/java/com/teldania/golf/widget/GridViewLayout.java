/*
 * Lays out up to nine pictures as square thumbnails, three per row. setParam stores the list and a
 * width offset and rebuilds everything. It clears old children, inflates layout_circle_img and
 * computes one side length from the picture count. It then adds a horizontal row for each group of
 * three, loading images through Universal Image Loader. Tapping a thumbnail opens ShowDialog's
 * image dialog at that index with this view as the ExecutionListener. execution then downloads the
 * chosen URL through DataManager.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.PictureAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.model.Picture;

import java.util.ArrayList;

//上传图片九宫格显示
public class GridViewLayout extends LinearLayout implements ExecutionListener {

	private DataManager dataManager;
	private NoScrollGridView gridView;
	private LinearLayout moreView;
	private ArrayList<Picture> contentLists;
	private Context mContext;
	private PictureAdapter adapter;
	/**
	 * Pixels subtracted from the device width before it is split into columns.
	 */
	private int widthDb;

	public GridViewLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	public GridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public void setParam(DataManager dataManager,
			ArrayList<Picture> contentLists, int widthDb) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		this.widthDb = widthDb;
		initView(mContext);
	}

	private void initView(Context context) {
		mContext = context;
		// Clearing first keeps repeated setParam calls from stacking old grids.
		removeAllViews();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.layout_circle_img, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LinearLayout vLayout = (LinearLayout) moreView
				.findViewById(R.id.v_layout);
		// Side length in pixels, used for both width and height of every thumbnail.
		int height = setMulitGridNum(contentLists.size(), widthDb);
		// Gap in pixels from R.dimen.height_5, used as each thumbnail's top and right margin.
		int width = getWidth(mContext, R.dimen.height_5);
		int row = 1;
		// 1–3 pictures give one row, 4–6 two, 7–9 three; 10 or more fall through with row 1, so
		// only the first three show.
		if (contentLists.size() < 4) {
			row = 1;
		} else if (contentLists.size() < 7) {
			row = 2;
		} else if (contentLists.size() < 10) {
			row = 3;
		}
		for (int j = 0; j < row; j++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			int z = 0;
			// Row j starts at list index 3×j: 0, 3 or 6.
			if (j == 0) {
				z = 0;
			} else if (j == 1) {
				z = 3;
			} else {
				z = 6;
			}
			for (int i = z; i < z + 3; i++) {
				// Skips slots past the end, so the last row can hold fewer than three; e.g. five
				// pictures fill rows of 3 and 2.
				if (i < contentLists.size()) {
					Picture picture = contentLists.get(i);
					final ImageView imageView = new ImageView(context);
					LayoutParams imageParams = new LayoutParams(height, height);
					imageParams.setMargins(0, width, width, 0);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(imageParams);
					// The tag holds the list index passed to the dialog on tap.
					imageView.setTag(i);
					ImageLoader.getInstance().displayImage(
							picture.getUrl_280_280(), imageView);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog((Integer) imageView.getTag());
						}
					});
					layout.addView(imageView);
				}
			}
			vLayout.addView(layout);
		}
	}

	/**
	 * 根据图片数量计算每张图片的边长
	 * 
	 * @param num
	 * @param widthDb
	 */
	private int setMulitGridNum(int num, int widthDb) {
		int length = 0;
		// A single picture is half of (device width minus one gap); e.g. width 1080 and gap 10
		// give 535.
		if (num == 1) {
			length = (dataManager.getDeviceWidth(mContext) - getWidth(
					mContext, R.dimen.height_5) * 1) * 1 / 2;
		} else if (num == 2) {
			// Two pictures use two columns; any other count, including zero, uses three.
			length = getWidth(2, widthDb);
		} else {
			length = getWidth(3, widthDb);
		}
		return length;
	}

	/**
	 * 获取图片的width
	 */
	private int getWidth(int row, int length) {
		// Side = (device width − length − gap × row) / row in integer division; e.g. 1080, 60, gap
		// 10, 3 columns give (1080 − 60 − 30) / 3 = 330.
		return (dataManager.getDeviceWidth(mContext) - length - getWidth(
				mContext, R.dimen.height_5) * row)
				/ row;
	}

	/**
	 * Despite the parameter name, takes a dimension resource id and returns its size in whole
	 * pixels.
	 */
	private int getWidth(Context context, int dp) {
		return context.getResources().getDimensionPixelSize(dp);
	}

	private void showDialog(int position) {
		// The dialog gets the whole list and the start index, with this view as the callback for
		// execution.
		ShowDialog.createImageDialog((Activity) mContext, dataManager,
				contentLists, position, this);
	}

	@Override
	public void execution(String url) {
		// Called back with a picture URL; the download runs through DataManager with the Activity
		// context.
		dataManager.downLoadPicture((Activity) mContext, url);
	}

}
