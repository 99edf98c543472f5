/*
 * Shows a plain list of strings, one per row, in the shared golf-list layout with its image
 * hidden. The DataManager passed to the constructor is not kept. updateAdapter swaps the base
 * class list and the local field together, so getCount and setText read the new strings.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;

import java.util.List;

public class GolfVenueAdapter extends BaseViewAdapter<String> implements Const {
	public static final String TAG = "GolfVenueAdapter";
	private List<String> lists;

	public GolfVenueAdapter(Context context, List<String> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_golf_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) convertView.findViewById(R.id.golf_view);
		viewHolder.image = (ImageView) convertView.findViewById(R.id.golf_image);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder convertViews) {
		// An empty list skips binding, so get(position) is not called on it.
		if (lists.size() != 0) {
			Holder viewHolder = (Holder) convertViews;
			viewHolder.indexText.setText(lists.get(position));
			// The image view from the shared layout is hidden on every row, since only text is
			// shown.
			viewHolder.image.setVisibility(View.GONE);
		}
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public ImageView image;
	}

	@Override
	public void updateAdapter(List<String> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
