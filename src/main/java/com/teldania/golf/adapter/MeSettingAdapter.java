/*
 * Binds the settings rows from ImgAndContent items and lays them out by each item's getOrder
 * value, not by its list position. Order 0 is the avatar row, and the other rows show a value text
 * and a "more" arrow. The Setting passed to setParam decides which orders get separators, and the
 * inherited temp values for gender and birthDate decide where reminder dots go. setParam must run
 * before rows are bound, because setText reads setting.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MeViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.model.Setting;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class MeSettingAdapter extends MeViewAdapter{
	public static final String TAG = "MeSettingAdapter";
	private Context context;
	private ArrayList<ImgAndContent> contentLists ;
	/**
	 * Set only by setParam; updateAdapter replaces the list but keeps this setting.
	 */
	private Setting setting;
	private DataManager dataManager;
	public MeSettingAdapter(Context context, DataManager dataManager) {
		super(context,dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}
	public void setParam(ArrayList<ImgAndContent> contentLists, Setting setting){
		this.contentLists = contentLists;
		this.setting = setting;
	}
	public void updateAdapter(ArrayList<ImgAndContent> contentLists){
		this.contentLists = contentLists;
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
		if (contentLists.size() != 0) {
			ImgAndContent img = contentLists.get(position);
			int ordePosition = img.getOrder();
			// When getIsInvited is "true", the index line goes on order 8 and no line on order 12;
			// otherwise both shift by one, to 9 and 13.
			if(setting.getIsInvited().equals("true")){
				setHeightLine(ordePosition,new int[]{8,12},holder);
			}else{
				setHeightLine(ordePosition,new int[]{9,13},holder);
			}
			
			if(ordePosition == 0){
				// A non-empty image name is loaded as an image URI; otherwise the item's local
				// image resource is shown.
				if(img.getImageName()!=null&&!img.getImageName().equals("")){
					ImageLoader.getInstance().displayImage(img.getImageName(), holder.ivFriendPhoto);
				}else{
					holder.ivFriendPhoto.setImageResource(img.getImageId());
				}
    		}
			
			if(ordePosition == 0){
    			holder.ivFriendPhoto.setVisibility(View.VISIBLE);
    			holder.indexDate.setVisibility(View.GONE);
    			// INVISIBLE keeps the arrow's space on the avatar row, so the layout width matches
    			// the other rows.
    			holder.indexMore.setVisibility(View.INVISIBLE);
    		}else{
    			holder.ivFriendPhoto.setVisibility(View.GONE);
    			holder.indexDate.setVisibility(View.VISIBLE);
    			holder.indexMore.setVisibility(View.VISIBLE);
    		}
			
			// Order 6 shows a dot when gender is empty, and order 7 when birthDate is empty; any
			// other order hides the dot.
			if((ordePosition == 6 &&dataManager.readTempData("gender").equals(""))||(ordePosition == 7 &&dataManager.readTempData("birthDate").equals(""))){
				holder.dash.setVisibility(View.VISIBLE);
				ImageUtil.resetViewSize(holder.dash, getSize(R.dimen.height_10), getSize(R.dimen.height_10));
			}else{
				holder.dash.setVisibility(View.GONE);
			}
			
			// The left icon is hidden on every settings row and the label is always black.
			holder.indexImage.setVisibility(View.GONE);
			holder.indexText.setText(contentLists.get(position).getTextName());
			holder.indexText.setTextColor(Color.BLACK);
			
			holder.indexDate.setText(contentLists.get(position).getContent());
		}
	}
	
	
	/**
	 * item[0] gets the thick indexLine with no divider, item[1] gets no line at all, and every
	 * other order gets the thin divider; item must have at least two entries.
	 */
	private void setHeightLine(int ordePosition,int[] item, ViewHolder holder){
		if(ordePosition == item[0]){
			holder.indexLine.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
		}else if(ordePosition == item[1]){
			holder.indexLine.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		}
		else{
			holder.indexLine.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
		}
	}
	
	private int getSize(int res){
		return context.getResources().getDimensionPixelSize(res);
	}
}
