/*
 * Lists users by username in the shared golf-list row layout, giving every row the launcher icon
 * as its image. The constructor accepts a DataManager but does not keep it. updateAdapter swaps
 * the base class list and the local field together, so getCount and setText read the new users.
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
import com.teldania.golf.model.User;

import java.util.List;

public class GolfContactAdapter extends BaseViewAdapter<User> implements Const {
	public static final String TAG = "GolfContactAdapter";
	private List<User> lists;

	public GolfContactAdapter(Context context, List<User> lists, DataManager dataManager) {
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
			User mContent = lists.get(position);
			viewHolder.indexText.setText(mContent.getUsername());
			// The same icon is set for every row, whatever the user.
			viewHolder.image.setImageResource(R.drawable.ic_launcher);
		}
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public ImageView image;
	}

	@Override
	public void updateAdapter(List<User> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
