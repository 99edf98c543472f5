/*
 * Lays out team groups as grid cells, each showing a TeamGroupUserLayout of the group's users, or
 * an add tile when the group's type is "add". setView configures each new layout once with the
 * data manager, the image_size_w size, the move listener and the shared image options; setText
 * then fills it for a position. setIsClean shows a clear button on group cells, whose tap calls
 * MoveListener.clean with the position, while a tap on the add tile calls
 * ExecutionListener.execution with the position as a string. setListener should be called before
 * views are created, because each layout receives the move listener only when it is created.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.MoveListener;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.TeamGroupUserLayout;

import java.util.List;

/**
 * 团队的分组
 * 
 */
public class TeamGridGroupAdapter extends BaseViewAdapter<TeamGroup> implements Const {
	public static final String TAG = "TeamGridGroupAdapter";
	private List<TeamGroup> lists;
	private DataManager dataManager;
	private MoveListener listener;
	private ExecutionListener eListener;
	/**
	 * Built once and shared by all cells: exact scaling, a fallback image on failure, memory and
	 * disk caching, EXIF orientation, and RGB_565 at two bytes per pixel.
	 */
	private DisplayImageOptions options;
	private GridView gridView;
	/**
	 * Starts false; setText reads it, so a change shows only on cells bound afterwards.
	 */
	private boolean isClean;
	
	public TeamGridGroupAdapter(Context context, List<TeamGroup> lists, DataManager dataManager, GridView gridView){
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.context = context;
		this.gridView = gridView;
		
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.df)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	
	}
	
	
	public void setListener(MoveListener listener, ExecutionListener eListener) {
		this.listener = listener;
		this.eListener = eListener;
	}
	
	public void setIsClean(boolean isClean){
		this.isClean = isClean;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_grid_group;
	}

	@Override
	public int getCount() {
		return lists.size();
	}
	

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.teamLayout = (TeamGroupUserLayout) convertView.findViewById(R.id.teamLayout);
		viewHolder.tvAdd = (RelativeLayout)convertView.findViewById(R.id.tvAdd);
		viewHolder.clean = (TextView)convertView.findViewById(R.id.clean);
		
        // Resolves image_size_w to pixels once per created view and hands it, with the current
        // move listener, to the user layout.
        int widthDp = context.getResources().getDimensionPixelSize(R.dimen.image_size_w);
		viewHolder.teamLayout.setParam(dataManager, widthDp, listener, options);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			final TeamGroup teamGroup = lists.get(position);
			
			// Set before the type check because the add branch hides the clear button again.
			if(isClean){
				holder.clean.setVisibility(View.VISIBLE);
			}else{
				holder.clean.setVisibility(View.GONE);
			}
			if(teamGroup.getType() != null && teamGroup.getType().equals("add")){
				// Sizes the add tile with width 0 and the height reported by the user layout's
				// getTotalHeight, so it takes the height of a group cell.
				ImageUtil.resetViewSize(holder.tvAdd, 0, holder.teamLayout.getTotalHeight());
				
				holder.tvAdd.setVisibility(View.VISIBLE);
				holder.teamLayout.setVisibility(View.GONE);
				holder.clean.setVisibility(View.GONE);
			}else{
				holder.tvAdd.setVisibility(View.GONE);
				
				holder.teamLayout.setVisibility(View.VISIBLE);
				// The position is passed along so the layout can tell its group apart in move
				// callbacks.
				holder.teamLayout.updateData(teamGroup.getUsers(), position);
				
			}
			
			// Both click listeners are set in every case, but only the visible view can be tapped.
			holder.tvAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					eListener.execution(position + "");
				}
			});
			holder.clean.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.clean(position);
				}
			});
		}

	}
	
	
	

	@Override
	public void updateAdapter(List<TeamGroup> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	/************************************** Holder类 *****************************************/
	public class Holder extends ViewHolder {

		public TeamGroupUserLayout teamLayout;
		private RelativeLayout tvAdd;
		private TextView clean;
	}
}
