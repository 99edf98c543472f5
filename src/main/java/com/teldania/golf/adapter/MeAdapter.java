/*
 * Binds the personal page menu, a list of ImgAndContent rows each with an icon, a label and an
 * optional "new" badge. setParam or updateAdapter must supply the list before the list view asks
 * for rows. The inherited dataManager's temp values decide which rows show a reminder dot, and row
 * position alone decides where the divider lines go.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MeViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class MeAdapter extends MeViewAdapter{
	public static final String TAG = "MeAdapter";
	private Context context;
	private ArrayList<ImgAndContent> contentLists ;
	public MeAdapter(Context context,DataManager dataManager) {
		super(context,dataManager);
		this.context = context;
	}
	public void setParam(ArrayList<ImgAndContent> contentLists){
		this.contentLists = contentLists;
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
		if (contentLists.size() != 0) {
			// The sixth row (position 5) shows the separator indexLine instead of the thin
			// divider.
			if(position == 5){
    			holder.indexLine.setVisibility(View.VISIBLE);
    			holder.line.setVisibility(View.GONE);
    		}else{
    			holder.indexLine.setVisibility(View.GONE);
    			holder.line.setVisibility(View.VISIBLE);
    		}
			// The last row never shows a divider; this overrides the choice made just above.
			if(position == contentLists.size() -1){
    			holder.line.setVisibility(View.GONE);
    		}
			// reminder dot on the last item when birth date or gender is missing, or on the one before when the bag flag is set
			if((position == contentLists.size()-1)&&(dataManager.readTempData("birthDate").equals("")||dataManager.readTempData("gender").equals(""))){
				holder.dash.setVisibility(View.VISIBLE);
				// The dot is sized to the height_10 dimension in both width and height, in pixels.
				ImageUtil.resetViewSize(holder.dash, getSize(R.dimen.height_10), getSize(R.dimen.height_10));
			}else if((position == contentLists.size()-2)&&dataManager.readTempData("isBag").equals("true")){
				holder.dash.setVisibility(View.VISIBLE);
				ImageUtil.resetViewSize(holder.dash, getSize(R.dimen.height_10), getSize(R.dimen.height_10));
			}else{
				holder.dash.setVisibility(View.GONE);
			}
			if(contentLists.get(position).isNew())
				holder.newImage.setVisibility(View.VISIBLE);
			else holder.newImage.setVisibility(View.GONE);
			holder.indexImage.setImageResource(contentLists.get(position).getImageId());
			holder.indexText.setText(contentLists.get(position).getTextName());
		}
	}
	/**
	 * Converts a dimension resource to whole pixels for the current display.
	 */
	private int getSize(int res){
		return context.getResources().getDimensionPixelSize(res);
	}
	public void updateAdapter(ArrayList<ImgAndContent> contentLists){
		this.contentLists = contentLists;
		notifyDataSetChanged();
	}
	
}
