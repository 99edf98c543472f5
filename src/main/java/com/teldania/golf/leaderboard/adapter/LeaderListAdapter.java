/*
 * Binds Leader entries to adapter_leader_list rows that show a title, a description and an image
 * in a MyAngleImageView. setView stores the three views in a Holder, which setText casts back
 * before filling it from the entry at index j.
 */
package com.teldania.golf.leaderboard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.leader.Leader;
import com.teldania.golf.widget.MyAngleImageView;

import java.util.List;

public class LeaderListAdapter extends BaseViewAdapter<Leader> implements Const{
	private List<Leader> lists;
	public final static String TAG = "LeaderListAdapter";
	
	public LeaderListAdapter( Context context, List<Leader> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_leader_list;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int j) {
		Holder viewHolder = new Holder();
		
		viewHolder.leaderView = (TextView)v.findViewById(R.id.leader_view);
		viewHolder.leaderContent = (TextView)v.findViewById(R.id.leader_content);
		viewHolder.image = (MyAngleImageView)v.findViewById(R.id.image);
		return viewHolder;
	}

	@Override
	public void setText(View v, int j, ViewHolder holder) {
		// An empty list has nothing at index j, so this returns before lists.get throws.
		if(lists.size() == 0)
			return;
		Holder viewHolder = (Holder)holder;
		Leader img = lists.get(j);
		viewHolder.leaderView.setText(img.getTitle());
		viewHolder.leaderContent.setText(img.getDescription());
		// The 280 by 280 picture URL goes straight to Universal Image Loader, which loads it into
		// the view asynchronously.
		ImageLoader.getInstance().displayImage(img.getMainAndroidPicture().getUrl_280_280(),viewHolder.image);
	}
	
	@Override
	public void updateAdapter(List<Leader> list) {
		super.updateAdapter(list);
		// Swaps the list reference that getCount and setText read.
		this.lists = list;
	}
	
	private class Holder extends ViewHolder{
		public TextView leaderView;
		public TextView leaderContent;
		public MyAngleImageView image;
	}
}
