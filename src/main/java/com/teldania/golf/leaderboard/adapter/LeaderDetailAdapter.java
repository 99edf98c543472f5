/*
 * Renders a ranked leaderboard of LeaderDetail entries, where row index j is the rank minus one.
 * setView caches six views in a Holder. setText gives the top three rows a medal image and
 * caption, an orange rank badge and a highlight text colour. It shows each row's avatar, display
 * name, count and rank number, and falls back to defaults when the avatar URL or remark name is
 * missing.
 */
package com.teldania.golf.leaderboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.leader.LeaderDetail;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class LeaderDetailAdapter extends BaseViewAdapter<LeaderDetail> implements Const{
	private List<LeaderDetail> lists;
	public final static String TAG = "LeaderDetailAdapter";
	
	public LeaderDetailAdapter( Context context, List<LeaderDetail> lists,
			DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_leader_detail;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View v, int j) {
		Holder viewHolder = new Holder();
		
		viewHolder.leaderNum = (TextView)v.findViewById(R.id.leader_num);
		viewHolder.num = (TextView)v.findViewById(R.id.num);
		viewHolder.text = (TextView)v.findViewById(R.id.text);
		viewHolder.image = (MyImageView)v.findViewById(R.id.image);
		viewHolder.imageBg = (ImageView)v.findViewById(R.id.image_bg);
		viewHolder.imageText = (TextView)v.findViewById(R.id.image_text);
		return viewHolder;
	}

	@Override
	public void setText(View v, int j, ViewHolder holder) {
		if(lists.size() == 0)
			return;
		Holder viewHolder = (Holder)holder;
		LeaderDetail leader = lists.get(j);
		viewHolder.imageBg.destroyDrawingCache();
		// Visibility is restored first because the branch below hides the medal for rows past
		// third place, and a holder last filled for such a row would otherwise stay hidden.
		viewHolder.imageBg.setVisibility(View.VISIBLE);
		viewHolder.imageText.setVisibility(View.VISIBLE);
		viewHolder.image.setVisibility(View.VISIBLE);
		// the first three places get a gold, silver and bronze badge
		if(j == 0){
			viewHolder.imageBg.setBackgroundResource(R.drawable.gold);
			viewHolder.imageText.setText(context.getString(R.string.leader_gold));
		}else if(j == 1){
			viewHolder.imageBg.setBackgroundResource(R.drawable.silver);
			viewHolder.imageText.setText(context.getString(R.string.leader_silver));
		}else if(j == 2){
			viewHolder.imageBg.setBackgroundResource(R.drawable.tong);
			viewHolder.imageText.setText(context.getString(R.string.leader_tong));
		}else{
			// INVISIBLE still reserves the medal's space in the layout, while GONE on the caption
			// frees its space.
			viewHolder.imageBg.setVisibility(View.INVISIBLE);
			viewHolder.imageText.setVisibility(View.GONE);
		}
		
		// Rows 0 to 2 share the orange badge, so index 2 shows rank 3 highlighted and index 3
		// shows rank 4 plain.
		if(j < 3)
        	viewHolder.leaderNum.setBackgroundResource(R.drawable.leader_orange);
        else
        	viewHolder.leaderNum.setBackgroundResource(R.drawable.leader_no_orange);
		
		if(j < 3)
			viewHolder.text.setTextColor(context.getResources().getColor(R.color.foot_range));
		else
			viewHolder.text.setTextColor(context.getResources().getColor(R.color.foot_black));
		viewHolder.image.destroyDrawingCache();
		// A null or empty avatar URL shows the bundled default head; otherwise Universal Image
		// Loader fetches the 280 by 280 image into the view.
		if(leader.getEntityPicture().getUrl_280_280() == null || leader.getEntityPicture().getUrl_280_280().equals(""))
			viewHolder.image.setImageResource(R.drawable.head_default);
		else
			ImageLoader.getInstance().displayImage(leader.getEntityPicture().getUrl_280_280(), viewHolder.image);
		// Only null falls back to the entity name, so an empty remark name shows as blank text.
		if(leader.getUser().getRemarkName() == null)
			viewHolder.text.setText(leader.getEntityName());
		else
			viewHolder.text.setText(leader.getUser().getRemarkName());
		viewHolder.num.setText(leader.getEntityCount());
		// Converts the zero-based index to a one-based rank, so row 0 reads 1.
		viewHolder.leaderNum.setText((j+1)+"");
		// Black with alpha 120 of 255, about 47 percent opaque, for the medal caption.
		viewHolder.imageText.setTextColor(Color.argb(120, 0, 0, 0));
	}
	
	@Override
	public void updateAdapter(List<LeaderDetail> list) {
		super.updateAdapter(list);
		this.lists = list;
	}
	
	private class Holder extends ViewHolder{
		public TextView leaderNum;
		public MyImageView image;
		public ImageView imageBg;
		public TextView num;
		public TextView text;
		public TextView imageText;
	}
}
