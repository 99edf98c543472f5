/*
 * Feeds a list of icon-and-text items into the shared MeViewAdapter row layout, hiding the index
 * line and showing the plain divider on every row. The list must be set through setParam or
 * updateAdapter before the list view first asks for getCount, since the field starts out null.
 */
package com.teldania.golf.adapter.transfer;

import android.content.Context;
import android.view.View;

import com.teldania.golf.adapter.parent.MeViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImgAndContent;

import java.util.ArrayList;

/**
 * @category 图标加文字的列表适配器
 */
public class TransferAdapter extends MeViewAdapter {
	public static final String TAG = "TransferAdapter";

	private Context context;

	private ArrayList<ImgAndContent> contentLists;

	public TransferAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
	}

	/**
	 * Stores the caller's list without copying it and without refreshing; use updateAdapter when
	 * rows are already on screen.
	 */
	public void setParam(ArrayList<ImgAndContent> contentLists) {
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
		// An empty list binds nothing, although getCount would then report zero rows and this
		// method would not be called.
		if (contentLists.size() != 0) {
			holder.indexLine.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			holder.indexImage.setImageResource(contentLists.get(position)
					.getImageId());
			holder.indexText.setText(contentLists.get(position).getTextName());
		}
	}

	/**
	 * 更新数据并刷新列表
	 */
	public void updateAdapter(ArrayList<ImgAndContent> contentLists) {
		// Replaces the list reference and then rebinds, so getCount and setText both read the new
		// list.
		this.contentLists = contentLists;
		notifyDataSetChanged();
	}

}
