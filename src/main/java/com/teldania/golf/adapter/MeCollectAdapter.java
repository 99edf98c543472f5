/*
 * Binds a list of collected CircleFriend posts, showing each post's first image and a fixed
 * drawable in the photo slot. setParam swaps the list without calling notifyDataSetChanged, so the
 * list must be set before the adapter first asks for rows, and it must never be null, since
 * getCount reads its size.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MeCollectViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.CircleFriend;

import java.util.ArrayList;

public class MeCollectAdapter extends MeCollectViewAdapter{
	public static final String TAG = "MeCollectAdapter";
	private Context context;
	private ArrayList<CircleFriend> contentLists;
	private DataManager dataManager;
	public MeCollectAdapter(Context context,DataManager dataManager) {
		super(context,dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}
	public void setParam(ArrayList<CircleFriend> contentLists){
		this.contentLists = contentLists;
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
		// The id is just the position, so it does not follow an item when the list is replaced.
		return position;
	}
	@Override
	public void setText(View view, int position, ViewHolder holder) {
		if (contentLists.size() != 0) {
			// getBitmapLists must hold at least one entry, and that entry is the picture URL.
			// An empty list throws here.
			ImageLoader.getInstance().displayImage(contentLists.get(position).getBitmapLists().get(0), holder.indexImage);
			// Every row shows the same ren drawable, whatever the item.
			holder.ivFriendPhoto.setImageResource(R.drawable.ren);
		}
	}
}
