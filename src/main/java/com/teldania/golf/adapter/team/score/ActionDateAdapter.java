/*
 * Binds a list of Team entries to rows that show only each entry's title. setView finds the title
 * view and stores it in a Holder. setText casts the holder it receives back to Holder, so holders
 * must come from this class's setView. The adapter keeps its own list reference, which getCount
 * and setText read.
 */
package com.teldania.golf.adapter.team.score;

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

public class ActionDateAdapter extends BaseViewAdapter<Team> implements Const {

	private List<Team> lists;
	private DataManager dataManager;

	public ActionDateAdapter(Context context, List<Team> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_action_date;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		return viewHolder;
	}

	@Override
	public void setText(final View view, int position, ViewHolder convertView) {
		if(lists.size()==0){ return;}
		Holder viewHolder = (Holder) convertView;
		Team info = lists.get(position);
		
		viewHolder.tvTitle.setText(info.getTitle());
		
	}

	@Override
	public void updateAdapter(List<Team> list) {
		// getCount and setText read this class's own list field, so it is replaced along with the
		// parent's list; otherwise the row count would stay tied to the old list.
		super.updateAdapter(list);
		this.lists = list;
	}

	private class Holder extends ViewHolder {
		public TextView tvTitle ;
	}
}
