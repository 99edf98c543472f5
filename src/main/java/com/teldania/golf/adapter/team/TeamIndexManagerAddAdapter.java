/*
 * Shows TeamTitles as colored swatches, tinting each row's background with the title's color
 * string and marking one row with a check image. The marked row is lastPosition, which the caller
 * sets and reads through setLastPosition and getLastPosition. setLastPosition does not refresh the
 * view, so the caller must trigger a redraw afterwards. The list is kept locally and by the
 * parent, and updateAdapter keeps the two in step.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.TeamTitles;

import java.util.List;

public class TeamIndexManagerAddAdapter extends BaseViewAdapter<TeamTitles> implements Const { 
	public static final String TAG = TeamIndexManagerAddAdapter.class.getSimpleName();
	private Context context;
	private List<TeamTitles>lists;
	private DataManager dataManager;
	/**
	 * Defaults to 0, so the first swatch shows the check mark until setLastPosition is called.
	 */
	private int lastPosition;//选中的位置

	public TeamIndexManagerAddAdapter(Context context, List<TeamTitles>lists,DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.context = context;
	}
	
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}
	
	public int getLastPosition() {
		return lastPosition;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_manager_add;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
		viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
		// mutate() gives this row its own drawable state so tinting one row does not recolor
		// others sharing the resource; the layout background must be a GradientDrawable or the
		// cast fails.
		viewHolder.myGrad = (GradientDrawable)viewHolder.layout.getBackground().mutate();
		return viewHolder;
	}
	
	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			final TeamTitles teamTitles = lists.get(position);
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
			// as a missing '#'.
			holder.myGrad.setColor(Color.parseColor(teamTitles.getTitleColor()));
			if (lastPosition == position) {
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the check's space, so swatches stay the same
				// size whether marked or not.
				holder.imageView.setVisibility(View.INVISIBLE);
			}
		}
	}
		
	public List<TeamTitles> getLists() {
		return lists;
	}
	
	@Override
	public void updateAdapter(List<TeamTitles>lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}
	
	public class Holder extends ViewHolder {
		private GradientDrawable myGrad;
		private ImageView imageView;
		private RelativeLayout layout;
	}

}
