/*
 * Lists score records as numbered rows showing course name and address. Type `"1"` hides the stats
 * panel and shows the term score with the last active date. Any other type shows the gross
 * formatted to two decimals, the round date, and the par, birdie, eagle, albatross and hole-in-one
 * counts. The list is given in the constructor and replaced through `updateAdapter`.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.adapter.parent.MyScoreViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Scores;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyScoreAdapter extends MyScoreViewAdapter implements Const {
	private ArrayList<Scores> scoreLists;
	private Context context;
	private String type;
	public MyScoreAdapter(Context context, DataManager dataManager, ArrayList<Scores> scoreLists) {
		super(context, dataManager);
		this.context = context;
		this.scoreLists = scoreLists;
	}
	public void updateAdapter(ArrayList<Scores> scoreLists){
		this.scoreLists = scoreLists;
		notifyDataSetChanged();
	}
	/**
	 * Must be called before rows are drawn, since setText compares type without a null check.
	 */
	public void setType(String type) {
		this.type = type;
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

	@SuppressWarnings("deprecation")
	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		if(scoreLists.size() != 0){
			Scores score = scoreLists.get(position);
			if(type.equals("1")){
				holder.ll_point.setVisibility(View.GONE);
			}else{
				holder.ll_point.setVisibility(View.VISIBLE);
			}
			// Numbering is one-based: position 0 shows `"1."`.
			holder.tvIndex.setText((position + 1) + ".");
			holder.tvCrout.setText(score.getCourse().getCourseName());
			holder.tvAddress.setText(score.getCourse().getAddress());
			if(!type.equals("1")){
				// The `"0.00"` pattern always prints two decimals: a gross of 72 shows `"72.00"`,
				// and 72.5 shows `"72.50"`.
				DecimalFormat df = new DecimalFormat("0.00");//格式化小数
				holder.tvScore.setText(df.format(score.getGross()));
				// Only the part before the first space is shown, which drops any time of day after
				// the date.
				holder.tvDate.setText(score.getRoundDate().split(" ")[0]);
				holder.tvPt.setText(score.getStats().getPar() + "");
				holder.tvBt.setText(score.getStats().getBirdie() + "");
				holder.tvEt.setText(score.getStats().getEagle() + "");
				holder.tvAt.setText(score.getStats().getAlbatross() + "");
				holder.tvHt.setText(score.getStats().getHIO() + "");
			}else{
				holder.tvScore.setText(score.getTermScore() + "");
				// The term-score branch takes its date from the last active date instead of the
				// round date.
				holder.tvDate.setText(score.getLastActiveDate().split(" ")[0]);
			}
		}
	}

}
