/*
 * Builds a grid of photo thumbnails inside the inflated photo_grid_img container. The picture list
 * is split into horizontal rows of `size` square cells, and each cell stacks the image with a
 * delete badge pinned to its top-right corner. setParam stores the data and rebuilds at once, so
 * setVisivity must be called before setParam or updateData for badge visibility to take effect.
 * Tapping a thumbnail opens an image dialog with this view as its callback, and values sent to
 * that callback go to the data manager's picture download. Tapping a badge sends "index,pos" to
 * the outer listener.
 */
package com.teldania.golf.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.PhotoGridAdapter;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.NoScrollGridView;
import com.teldania.golf.model.Picture;

import java.util.ArrayList;

public class PhotoGridLayout extends LinearLayout implements
		ExecutionListener {
	private LinearLayout moreView;
	private DataManager dataManager;
	private Context mContext;
	private NoScrollGridView gridView;
	private PhotoGridAdapter contentAdapter;
	private int widthDb;
	/**
	 * Cells per row; the list is chunked by this value, and zero makes the row count division
	 * throw.
	 */
	private int size;
	private ArrayList<Picture> contentLists;
	private ExecutionListener listener;
	/**
	 * Caller-supplied index appended to every delete message, so one listener can tell several
	 * grids apart.
	 */
	private int pos;
	/**
	 * When true, delete badges are built visible; otherwise they are GONE. It is read only while
	 * the grid is built.
	 */
	private boolean gone;

	public PhotoGridLayout(Context context) {
		super(context);
		mContext = context;
	}

	public PhotoGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setListener(ExecutionListener listener, int pos) {
		this.listener = listener;
		this.pos = pos;
	}
	public void setVisivity(boolean gone){
		this.gone=gone;
	}

	public void setParam(DataManager dataManager,
			ArrayList<Picture> contentLists, int widthDb, int size) {
		this.dataManager = dataManager;
		this.contentLists = contentLists;
		this.widthDb = widthDb;
		this.size = size;
		initView(mContext);
	}

	private void initView(Context context) {
		this.mContext = context;
		// Clears the previous build so repeated setParam or updateData calls replace the rows
		// instead of appending to them.
		removeAllViews();
		moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
				R.layout.photo_grid_img, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout vLayout = (LinearLayout) moreView
				.findViewById(R.id.v_layout);
		// Cell side is the device width minus widthDb, split into 5, independent of `size`; for
		// example, (1080 - 80) / 5 = 200 px.
		int height = setMulitGridNum(5, widthDb);
		int del=mContext.getResources().getDimensionPixelSize(R.dimen.height_18);
		int dwidth=mContext.getResources().getDimensionPixelSize(R.dimen.height_2);
		int count = 0;
		// Ceiling division for the number of rows: 7 pictures with size 3 gives 2 remainder 1, so
		// 3 rows. An empty list gives 0 rows and leaves only the empty container.
		if (contentLists.size() % size == 0)
			count = contentLists.size() / size;
		else
			count = contentLists.size() / size + 1;
		for (int j = 0; j < count; j++) {
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Index of the first picture in this row; the inner loop covers z to z+size-1 and
			// stops early on the short last row.
			final int z = j * size;
			for (int i = z; i < z + size; i++) {
				if (i >= contentLists.size())
					break;
				final Picture picture = contentLists.get(i);
				RelativeLayout rlayout = new RelativeLayout(context);
				rlayout.setLayoutParams(new LayoutParams(height,
						height));
				ImageView imageView;
				final ImageView delete;
				RelativeLayout.LayoutParams  imageParams, deleteParams;
				imageView = new ImageView(context);
				delete = new ImageView(context);
				imageParams = new RelativeLayout.LayoutParams(height, height);
				deleteParams= new RelativeLayout.LayoutParams(del,del);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageParams.setMargins(0, dwidth, dwidth, 0);
				deleteParams.setMargins(0, dwidth, dwidth, 0);
				imageView.setLayoutParams(imageParams);
				// The fixed id lets the badge rules below anchor to the image; each cell has its
				// own RelativeLayout, so the same id is repeated only across separate parents.
				imageView.setId(1);
				deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, 1);
				deleteParams.addRule(RelativeLayout.ALIGN_TOP, 1);
				delete.setLayoutParams(deleteParams);
				// Both views carry the list index so the click handlers can recover which picture
				// was tapped without capturing the loop variable.
				imageView.setTag(i);
				delete.setTag(i);
				delete.setImageResource(R.drawable.red_delete);
				ImageLoader.getInstance().displayImage(picture.getUrl_280_280(), imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						showDialog((Integer) imageView.getTag());
					}
				});
				delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Builds a value such as "4,2" (picture 4 in grid 2). listener and pos are
						// read at click time, so setListener may come after setParam, but a grid
						// with no listener throws here.
						listener.execution(delete.getTag()+","+pos);
						
					}
				});

				rlayout.addView(imageView);
				rlayout.addView(delete);

				layout.addView(rlayout);
				if(gone)
					delete.setVisibility(View.VISIBLE);
				else
					delete.setVisibility(View.GONE);
			
			}
			vLayout.addView(layout);
		}
	}

	private int setMulitGridNum(int count,int widthDp) {
		return getWidth(count,widthDp);
	}

	private int getWidth(int num,int widthDp) {
		// Shared by every cell; for example, a 720 px device with widthDb 20 gives (720 - 20) / 5
		// = 140 px.
		return (dataManager.getDeviceWidth(mContext)-widthDp) / num;
	}
	private int getWidth(Context context, int size) {
		return context.getResources().getDimensionPixelSize(size);

	}

	private void showDialog(int position) {
		// Casts the context, so the grid must live in an Activity. It passes the full list and the
		// tapped position, and passes this as the callback so dialog actions return through
		// execution.
		ShowDialog.createImageDialog((Activity) mContext, dataManager,contentLists, position,this);
	}

	/**
	 * Falls back to a full rebuild from the stored list reference, so edits the caller made to
	 * that same list object appear after this call.
	 */
	public void updateData() {
		if (contentAdapter != null)
			contentAdapter.notifyDataSetChanged();
		else if (contentLists != null)
			initView(mContext);
	}

	@Override
	public void execution(String value) {
		// Hands the dialog's value unchanged to the data manager's picture download, using the
		// hosting Activity.
		dataManager.downLoadPicture((Activity) mContext, value);
		
	}
}
