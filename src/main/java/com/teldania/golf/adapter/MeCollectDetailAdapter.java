/*
 * Shows the CircleFriend list given to the constructor through CircleFriendViewAdapter and hides
 * the like, comment, collect and share views on each row. Apart from those four hidden views, this
 * class sets nothing on the row.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.adapter.parent.CircleFriendViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.CircleFriend;
import com.teldania.golf.view.TabView;

import java.util.ArrayList;

public class MeCollectDetailAdapter extends CircleFriendViewAdapter implements Const{
	public static final String TAG = "MeCollectDetailAdapter";
	private Context context;
	/**
	 * Set only in the constructor; getCount and getItem read this same list object, so later
	 * changes to it show up after a refresh.
	 */
	private ArrayList<CircleFriend> friendLists;
	private TabView tabViews;
	
	public MeCollectDetailAdapter(Context context, DataManager dataManager, ArrayList<CircleFriend> friendLists) {
		super(context,dataManager);
		this.context = context;
		this.friendLists = friendLists;
	}
	
	@Override
	public int getCount() {
		return friendLists.size();
	}
	@Override
	public Object getItem(int position) {
		return friendLists.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void setText(View view, int position, ViewHolder holder) {
		if (friendLists.size() != 0) {
			final CircleFriend circleFriend = friendLists.get(position);
			// Each bind sets all four action views to GONE again, so a reused row never keeps them
			// visible.
			holder.tvZan.setVisibility(View.GONE);
			holder.tvComment.setVisibility(View.GONE);
			holder.tvCollect.setVisibility(View.GONE);
			holder.tvShare.setVisibility(View.GONE);
		}
	}
	
}
