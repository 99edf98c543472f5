/*
 * Shows Team title/value rows of the adapter_team_index_detail layout through BaseViewAdapter's
 * setView/setText cycle. Row 0 is a header that shows the team image in place of the value text,
 * and every other row shows the value. Rows 0 and 1 show a spacer instead of the divider line.
 * updateAdapter passes the new list to the parent and keeps it locally, since getCount and setText
 * read the local field.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamIndexDetailAdapter extends BaseViewAdapter<Team> implements Const { 
	private Context context;
	private List<Team>lists;
	private DataManager dataManager;

	public TeamIndexDetailAdapter(Context context, List<Team>lists,DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_index_detail;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.teamTitle = (TextView)convertView.findViewById(R.id.teamTitle);
		viewHolder.teamContent = (TextView)convertView.findViewById(R.id.teamContent);
		viewHolder.teamPhoto = (MyImageView)convertView.findViewById(R.id.teamPhoto);
		viewHolder.line = (TextView)convertView.findViewById(R.id.line);
		viewHolder.height = (TextView)convertView.findViewById(R.id.height);
		return viewHolder;
	}
	
	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;

			final Team team = lists.get(position);
			// Only row 0 shows the photo; every other row hides it and shows the value text
			// instead.
			if(position == 0){
				holder.teamPhoto.setVisibility(View.VISIBLE);
				holder.teamContent.setVisibility(View.GONE);
				
				// TextUtils.isEmpty covers both null and "", and either one shows the default
				// image rather than calling the image loader.
				if(TextUtils.isEmpty(team.getImageUrl())){
					holder.teamPhoto.setImageResource(R.drawable.act_default);
				}else{
					ImageLoader.getInstance().displayImage(team.getImageUrl(),holder.teamPhoto);
				}
			}else{
				holder.teamPhoto.setVisibility(View.GONE);
				holder.teamContent.setVisibility(View.VISIBLE);
			}
			
			// Rows 0 and 1 get the spacer and rows from 2 onward the divider line, so the header
			// and the first value row are set apart.
			if(position == 0 || position == 1){
				holder.height.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			}else{
				holder.height.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}
			
			// The value text is set even on row 0, where that view is hidden.
			holder.teamContent.setText(team.getValue());
			holder.teamTitle.setText(team.getTitle());

		}
	}
	
	@Override
	public void updateAdapter(List<Team>lists) {
		// Parent first, then the local reference, so both read the same list.
		super.updateAdapter(lists);
		this.lists = lists;
	}
	
	private class Holder extends ViewHolder {
		public TextView teamTitle;
		public TextView teamContent;
		public MyImageView teamPhoto;
		public TextView line;
		public TextView height;
	}
	
}
