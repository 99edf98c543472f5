/*
 * Shows rows built from comma-separated strings, with the first field in the main text and the
 * second in the date view. `setParam` must run before the list view asks for its count, because
 * the list is never initialised otherwise.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.adapter.parent.MyScoreDetailViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;

import java.util.ArrayList;

public class MyScoreDetailAdapter extends MyScoreDetailViewAdapter {
	public static final String TAG = "MyScoreDetailAdapter";
	private DataManager dataManager;
	private ArrayList<String> scoreLists;
	private Context context;
	public MyScoreDetailAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}
	public void setParam(ArrayList<String> scoreLists){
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
			// Each entry must have at least one comma: `"x,y"` shows `x` and `y`, and any fields
			// after the second are ignored.
			String [] param = scoreLists.get(position).split(",");
			holder.indexText.setText(param[0]);
			holder.indexDate.setText(param[1]);
		}
	}
}
