/*
 * Draws a numbered circle for each `Score` in a three-column grid. It reads only how many scores
 * there are and each cell's position, never their contents. Cells numbered 1 to 9 get a red circle
 * with orange text, and later cells get a green circle with green text. Every cell is a square one
 * third of the device width.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyScoreGridViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Score;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

public class MyScoreGridAdapter extends MyScoreGridViewAdapter {
	public static final String TAG = "MyScoreGridAdapter";
	private DataManager dataManager;
	private ArrayList<Score> scoreLists;
	private Context context;
	public MyScoreGridAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}
	public void setParam(ArrayList<Score> scoreLists){
		this.scoreLists = scoreLists;
	}
	@Override
	public int getCount() {
		return scoreLists.size();
	}

	@Override
	public Object getItem(int position) {
		return scoreLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		if(scoreLists.size() != 0){
			// Cells that close a row of three (positions 2, 5, 8, …) hide their right divider, so
			// no line is drawn at the grid's right edge.
			if((position + 1) % 3 == 0)
				holder.rightLine.setVisibility(View.GONE);
			else 
				holder.rightLine.setVisibility(View.VISIBLE);
			// Position 9 shows number 10 and is the first cell drawn green.
			if(position + 1 > 9){
				holder.indexImage.setImageResource(R.drawable.score_green_circle);
				holder.indexDate.setTextColor(context.getResources().getColor(R.color.green));
			}else{
				holder.indexImage.setImageResource(R.drawable.score_red_circle);
				holder.indexDate.setTextColor(context.getResources().getColor(R.color.foot_orange));
			}
			holder.indexDate.setText(position + 1 + "");
			
			// Width and height are both a third of the device width, keeping cells square so three
			// fill a row.
			ImageUtil.resetViewSize(holder.indexLine, dataManager.getDeviceWidth(context) / 3, 
					dataManager.getDeviceWidth(context) / 3);
		}
	}
}
