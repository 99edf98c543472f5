/*
 * Binds a list of ImgAndContent items to rows built from adapter_course_list, each showing a text
 * name and a bundled image resource. setView looks up the two views into a Holder, and setText
 * casts that holder back and fills it from the item at index j, so both methods must agree on the
 * Holder type.
 */
package com.teldania.golf.leaderboard.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImgAndContent;

import java.util.List;

public class CourseListAdapter extends BaseViewAdapter<ImgAndContent> implements Const{
	private List<ImgAndContent> lists;
	public final static String TAG = "CourseListAdapter";
	
	public CourseListAdapter( Context context, List<ImgAndContent> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_course_list;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int j) {
		Holder viewHolder = new Holder();
		
		viewHolder.leaderView = (TextView)v.findViewById(R.id.leader_view);
		viewHolder.image = (ImageView)v.findViewById(R.id.image);
		return viewHolder;
	}

	@Override
	public void setText(View v, int j, ViewHolder holder) {
		// Guards lists.get(j), which would throw on an empty list.
		if(lists.size() == 0)
			return;
		Holder viewHolder = (Holder)holder;
		ImgAndContent img = lists.get(j);
		viewHolder.leaderView.setText(img.getTextName());
		viewHolder.image.setImageResource(img.getImageId());
	}
	
	@Override
	public void updateAdapter(List<ImgAndContent> list) {
		super.updateAdapter(list);
		// Keeps the local reference in step so getCount and setText read the new list.
		this.lists = list;
	}
	
	private class Holder extends ViewHolder{
		public TextView leaderView;
		public ImageView image;
	}
}
