/*
 * Binds Near entries to list rows by loading one image per row through the lazylist ImageLoader
 * handed to the constructor. No text fields are set here. setParam must supply the list before the
 * list view asks for getCount, and it does not call notifyDataSetChanged, so a list swapped later
 * is not redrawn by this class.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.NearListViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.ImageLoader;
import com.teldania.golf.model.Near;

import java.util.ArrayList;

public class NearListAdapter extends NearListViewAdapter implements Const {
	private Context context;
	private ArrayList<Near> nearLists;
	private DataManager dataManager;
	private ImageLoader imageLoader;

	public NearListAdapter(Context context, DataManager dataManager,
			ImageLoader imageLoader) {
		super(context);
		this.context = context;
		this.dataManager = dataManager;
		this.imageLoader = imageLoader;
	}

	public void setParam(ArrayList<Near> nearLists) {
		this.nearLists = nearLists;
	}

	@Override
	public int getCount() {
		return nearLists.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they no longer match the same entry after the list is
		// replaced.
		return position;
	}

	@Override
	public void setText(View view, int position, ViewHolder holder) {
		// An empty list binds nothing.
		if (nearLists.size() != 0) {
			Near near = nearLists.get(position);

			// Uses the first image; an item without images shows the stub picture. The load width
			// comes from the height_120 dimension.
			imageLoader.DisplayImage(near.getImgLists() != null && !near.getImgLists().isEmpty()
					? near.getImgLists().get(0).getImageName() : null, holder.indexImage,
					dataManager.getWidth(context, R.dimen.height_120));
		}
	}
}
