/*
 * Fills a grid of team member avatars with captions, each image resized to a square of widthDb on
 * both sides. setParam must be called before the grid asks for its count, since getCount and
 * setText read contentLists. Entries are told apart by id: -999 draws the add icon with no
 * caption, -2 draws the username and an image from a local file path, and any other id draws the
 * remark name and the 280x280 picture URL. Only the add cell reacts to taps, passing its position
 * as a string to the ExecutionListener.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ActViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.team.TeamMembers;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class TeamDetailAdapter extends ActViewAdapter
{
	public static final String TAG = "GridAdapter";
	private ArrayList<TeamMembers> contentLists;
	private Context context;
	private DataManager dataManager;
	private int widthDb;
	private ExecutionListener listener;

	public TeamDetailAdapter(Context context, DataManager dataManager)
	{
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	/**
	 * widthDp is passed unchanged to ImageUtil.resetViewSize as both width and height of every
	 * avatar.
	 */
	public void setParam(ArrayList<TeamMembers> contentLists, int widthDp){
		this.contentLists = contentLists;
		this.widthDb = widthDp;
	}

	public void setListener(ExecutionListener listener){
		this.listener = listener;
	}
	@Override
	public int getCount()
	{
		return contentLists.size();
	}
    
    @Override
    public Object getItem(int position) {
        return contentLists.get(position);
    }
    
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public void setText(View view, final int position, ViewHolder holder)
	{
		if(contentLists.size() != 0){
			final TeamMembers member = contentLists.get(position);
			// Drops any drawing cache the recycled image view holds before it gets new content.
			holder.indexImage.destroyDrawingCache();

			ImageUtil.resetViewSize(holder.indexImage, widthDb, widthDb);

			if(member.getId() == -999) {
				holder.indexText.setVisibility(View.GONE);
				holder.indexImage.setImageResource(R.drawable.circle_add);
			}else if(member.getId() == -2) {
				holder.indexText.setVisibility(View.VISIBLE);
				holder.indexText.setText(member.getMember().getUsername()); 
				String url = member.getMember().getImageUrl();
				if(url != null && !url.equals("")){
					ImageLoader.getInstance().displayImage(dataManager.getLocalFilePath(url), holder.indexImage);
				}else{
					holder.indexImage.setImageResource(R.drawable.head_default);
				}

			} else {
				holder.indexText.setVisibility(View.VISIBLE);
				// A null remark name becomes an empty caption, so a recycled cell never keeps the
				// previous member's name.
				holder.indexText.setText(member.getMember().getRemarkName() != null ? member.getMember().getRemarkName() : ""); 
				if(member.getMember().getMainPicture().getUrl_280_280() != null && !member.getMember().getMainPicture().getUrl_280_280().equals("")){
					ImageLoader.getInstance().displayImage(member.getMember().getMainPicture().getUrl_280_280(), holder.indexImage);
				}else{
					holder.indexImage.setImageResource(R.drawable.head_default);
				}
			}

			holder.indexImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every cell gets a click listener, which also replaces one left on a recycled
					// view; only the add cell acts on it.
					if(member.getId() == -999) {//添加按钮
						listener.execution(position + "");
					}
				}
			});
		}
	}
	
	/**
	 * Stores the caller's list by reference and redraws, so later changes to that list appear on
	 * the next redraw.
	 */
	public void updateAdapter(ArrayList<TeamMembers> list) {
		this.contentLists = list;
		notifyDataSetChanged();
	}
}
