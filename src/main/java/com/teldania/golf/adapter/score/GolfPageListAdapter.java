/*
 * Shows one row per golfer with a name and score columns, in two modes chosen by setIsEnd. When
 * isEnd is true the row shows the golfer's own totals (gross, putts and accumulative handicap) and
 * hides the bottom layout. Otherwise it reads the same figures from the player's current golf
 * score, and it fills and shows a bottom panel with labelled lines for hole hit, strokes, GIR and
 * putts. isEnd is read at bind time, so a change applies to rows bound afterwards.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.Golfer;

import java.util.List;

public class GolfPageListAdapter extends BaseViewAdapter<Golfer> implements Const {
	public static final String TAG = "GolfVenueAdapter";
	private List<Golfer> lists;
	/**
	 * Mode flag from setIsEnd; it is false until set.
	 */
	private boolean isEnd;

	public GolfPageListAdapter(Context context, List<Golfer> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}
	
	public void setIsEnd(boolean isEnd){
		this.isEnd=isEnd;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_page_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
		viewHolder.tvScore1 = (TextView) convertView.findViewById(R.id.tv_score_1);
		viewHolder.tvScore2 = (TextView) convertView.findViewById(R.id.tv_score_2);
		viewHolder.tvScore3 = (TextView) convertView.findViewById(R.id.tv_score_3);
		viewHolder.tvScore4 = (TextView) convertView.findViewById(R.id.tv_score_4);
		viewHolder.tvScore5 = (TextView) convertView.findViewById(R.id.tv_score_5);
		viewHolder.tvScore6 = (TextView) convertView.findViewById(R.id.tv_score_6);
		
		viewHolder.tvScore7 = (TextView) convertView.findViewById(R.id.tv_score_7);
		viewHolder.tvScore8 = (TextView) convertView.findViewById(R.id.tv_score_8);
		viewHolder.tvScore9 = (TextView) convertView.findViewById(R.id.tv_score_9);
		viewHolder.tvScore10 = (TextView) convertView.findViewById(R.id.tv_score_10);
		viewHolder.bottomLayout=(RelativeLayout) convertView.findViewById(R.id.bottom_layout);

		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder convertViews) {
		if (lists.size() != 0) {
			Holder viewHolder = (Holder) convertViews;
			Golfer golfer = lists.get(position);
			// The first name is used unless it is null or the literal text "null", in which case
			// the linked user's username is shown.
			if(golfer.getPlayer().getFirstName()!=null&&!golfer.getPlayer().getFirstName().equals("null")){
				viewHolder.tvNumber.setText(golfer.getPlayer().getFirstName() );
			}else{
				viewHolder.tvNumber.setText(golfer.getPlayer().getUser().getUsername() );
			}
			// This branch writes only tvScore1, tvScore2 and tvScore5, and hides the bottom panel
			// so its lines are not seen.
			if(isEnd){
				viewHolder.bottomLayout.setVisibility(View.GONE);
				viewHolder.tvScore1.setText(golfer.getGross()+"");
				viewHolder.tvScore2.setText(golfer.getPutts()+"");
				viewHolder.tvScore5.setText(golfer.getAccumulativeHandicap()+" ");
				
			}else {
				// Live figures come from the player's golf score, not from the golfer's own totals
				// used in the other branch.
				viewHolder.tvScore1.setText(golfer.getPlayer().getGolfScore().getScore()+"");
				viewHolder.tvScore2.setText(golfer.getPlayer().getGolfScore().getPutts()+"");
				viewHolder.tvScore5.setText(golfer.getPlayer().getGolfScore().getAccumulativeHandicap()+" ");
				// The hole-hit line always ends in the fixed text "100%". The runs of spaces are
				// literal padding between each label and its value.
				viewHolder.tvScore7.setText(context.getString(R.string.hole_hit)+"                100%");
				viewHolder.tvScore8.setText(context.getString(R.string.gan_shu)+"       "+golfer.getPlayer().getGolfScore().getScore() );
				// The GIR value has "%" appended, e.g. 50 shows as "50%".
				viewHolder.tvScore9.setText(context.getString(R.string.gir)+"                               "+golfer.getPlayer().getGolfScore().getGir() +"%");
				viewHolder.tvScore10.setText(context.getString(R.string.put_gan)+"       "+golfer.getPlayer().getGolfScore().getPutts() );
				// The bottom panel is made visible again because a reused row may have been hidden
				// by the isEnd branch.
				viewHolder.bottomLayout.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private class Holder extends ViewHolder {
		public TextView tvNumber;
		public TextView tvScore1 ;
		public TextView tvScore2 ;
		public TextView tvScore3 ;
		public TextView tvScore4 ;
		public TextView tvScore5 ;
		public TextView tvScore6 ;
		
		public TextView tvScore7 ;
		public TextView tvScore8 ;
		public TextView tvScore9 ;
		public TextView tvScore10;
		public RelativeLayout bottomLayout;
	}

	@Override
	public void updateAdapter(List<Golfer> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
