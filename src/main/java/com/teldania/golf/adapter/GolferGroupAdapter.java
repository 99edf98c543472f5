/*
 * Lists groups in rows provided by MeViewAdapter; setText hides the row's line and more
 * indicators, shows the group icon, and labels each row with the group's title and count.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MeViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Group;

import java.util.ArrayList;

public class GolferGroupAdapter extends MeViewAdapter{

	private Context context;
	private ArrayList<Group> contentLists;
	private DataManager dataManager;
	public static final String TAG="GolferGroupAdapter";
	
	public GolferGroupAdapter(Context context,DataManager dataManager) {
		super(context,dataManager);
		this.context=context;
		this.dataManager=dataManager;
	}
	
	/**
	 * Sets the data without notifying; setParam or updateAdapter must run before getCount, which
	 * reads the list directly.
	 */
	public void setParam(ArrayList<Group> contentLists){
		this.contentLists=contentLists;
	}
	
	public void updateAdapter(ArrayList<Group> contentLists){
		this.contentLists=contentLists;
		notifyDataSetChanged();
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
		if(contentLists.size()!=0){
			// The line and more views are hidden on every bind so recycled rows never show them.
			holder.indexLine.setVisibility(View.GONE);
			holder.indexMore.setVisibility(View.GONE);
			Group group=contentLists.get(position);
			holder.indexImage.setImageResource(R.drawable.group);
			// The label is the title followed by the count in parentheses, e.g. "Team (12)".
			holder.indexText.setText(group.getTitle()+" ("+group.getCount()+")");
		}
	}
	
	public ArrayList<Group> getLists(){
		return contentLists;
	}
}
