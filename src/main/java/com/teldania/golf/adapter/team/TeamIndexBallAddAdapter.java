/*
 * Shows a list of Team title/value pairs as rows of the adapter_team_index_ball_add layout.
 * BaseViewAdapter builds a Holder through setView and fills it through setText. Rows 0 and 6 show
 * a spacer instead of the divider line, splitting the list into groups. updateAdapter hands the
 * list to the parent and also keeps it here, because getCount and setText read this field.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.Team;

import java.util.List;

public class TeamIndexBallAddAdapter extends BaseViewAdapter<Team> implements Const { 
	private Context context;
	/**
	 * Must stay the same list the parent holds; updateAdapter keeps both in step.
	 */
	private List<Team>lists;
	private DataManager dataManager;

	public TeamIndexBallAddAdapter(Context context, List<Team>lists,DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_index_ball_add;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.ballTitle = (TextView)convertView.findViewById(R.id.ballTitle);
		viewHolder.ballContent = (TextView)convertView.findViewById(R.id.ballContent);
		viewHolder.line = (TextView)convertView.findViewById(R.id.line);
		viewHolder.height = (TextView)convertView.findViewById(R.id.height);
		return viewHolder;
	}
	
	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;

			final Team team = lists.get(position);
			// Example: rows 0 and 6 start a group and get the spacer; rows 1–5 and 7 onward get
			// the thin divider line.
			if(position == 0 || position == 6){
				holder.height.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			}else{
				holder.height.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}
			
			// Reset to visible on every bind, so a reused row view never keeps a hidden state.
			holder.ballContent.setVisibility(View.VISIBLE);
			holder.ballTitle.setText(team.getTitle());
			holder.ballContent.setText(team.getValue());
		}
	}
	
	@Override
	public void updateAdapter(List<Team>lists) {
		// The parent is updated first, then the local reference that getCount and setText read.
		super.updateAdapter(lists);
		this.lists = lists;
	}
	
	private class Holder extends ViewHolder {
		public TextView ballTitle;
		public TextView ballContent;
		public TextView line;
		public TextView height;
	}
	
}
