/*
 * Shows team groups read-only, reusing the group grid layout: each cell displays its group's users
 * in a TeamGroupUserLayout, and the add tile is hidden on every bind. Layouts get width 0 and no
 * move listener, and no click listeners are set, so cells do not respond to edits. Image options
 * are built once and shared by all cells.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.TeamGroup;
import com.teldania.golf.widget.TeamGroupUserLayout;

import java.util.List;

/**
 * 团队的分组
 * 
 */
public class TeamGridGroupDetailAdapter extends BaseViewAdapter<TeamGroup> implements Const {
	public static final String TAG = "TeamGridGroupDetailAdapter";
	private List<TeamGroup> lists;
	private DataManager dataManager;
	private DisplayImageOptions options;

	public TeamGridGroupDetailAdapter(Context context, List<TeamGroup> lists, DataManager dataManager){
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.context = context;

		// Same image settings as the editable group adapter: exact scaling, fallback image, memory
		// and disk caching, EXIF orientation and RGB_565.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageOnFail(R.drawable.df)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_grid_group;
	}

	@Override
	public int getCount() {
		return getListCount(lists);
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.teamLayout = (TeamGroupUserLayout) convertView.findViewById(R.id.teamLayout);
		viewHolder.tvAdd = (RelativeLayout)convertView.findViewById(R.id.tvAdd);
		// Unlike the editable group adapter, which passes image_size_w and a MoveListener, the
		// layout here receives width 0 and null.
		viewHolder.teamLayout.setParam(dataManager, 0, null, options);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		// An empty list binds nothing.
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			final TeamGroup teamGroup = lists.get(position);

			// Hidden for every group, so even a group of type "add" is drawn as a user layout.
			holder.tvAdd.setVisibility(View.GONE);

			holder.teamLayout.setVisibility(View.VISIBLE);
			holder.teamLayout.updateData(teamGroup.getUsers(), position);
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
	}
}
