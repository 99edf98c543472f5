/*
 * Fills score toggle rows from comma-separated strings. The first field of each entry becomes the
 * row label and the third, read as a number, becomes the score with two decimals. setParam or
 * updateAdapter must supply the list before getCount is called, and only updateAdapter triggers a
 * redraw.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyScoreToggleViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyScoreToggleAdapter extends MyScoreToggleViewAdapter {

	public static final String TAG = "MyScoreToggleAdapter";

	private ArrayList<String> contentLists;
	private Context context;
	private int type;
	private DataManager dataManager;
	private int i = 0;

	public MyScoreToggleAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}

	public void setParam(ArrayList<String> contentLists, int type) {
		this.contentLists = contentLists;
		this.type = type;
	}

	public void updateAdapter(ArrayList<String> contentLists) {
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
			// 一直在显示
			holder.tvScore.setVisibility(View.VISIBLE);
			holder.indexMore.setVisibility(View.GONE);

			// Example: "a,b,3.456" gives the label "a" and the score "3.46", and the second field
			// is never read. An entry with fewer than three fields leaves label and score as they
			// were. A non-numeric third field makes parseFloat throw.
			String[] param = contentLists.get(position).split(",");
			holder.indexImage.setVisibility(View.GONE);
			holder.indexText.setTextColor(context.getResources().getColor(
					R.color.grey4));
			if (param.length > 2) {
				holder.indexText.setText(param[0]);
				DecimalFormat df = new DecimalFormat("0.00");
				String params = df.format(Float.parseFloat(param[2]));
				holder.tvScore.setText(params);
			}
		}
	}
}
