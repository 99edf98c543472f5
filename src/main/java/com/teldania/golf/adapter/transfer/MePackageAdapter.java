/*
 * Feeds a list of icon-and-text items into the shared MeViewAdapter row layout, and marks the
 * second row with a small dot when the stored temp value "isBag" reads "true". The list reference
 * is supplied through setParam or updateAdapter and must be set before the list view first asks
 * for getCount, since the field starts out null.
 */
package com.teldania.golf.adapter.transfer;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MeViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ImgAndContent;
import com.teldania.golf.util.ImageUtil;

import java.util.ArrayList;

/**
 * @category 图标加文字的列表适配器，第二项在 isBag 为 true 时显示标记
 */
public class MePackageAdapter extends MeViewAdapter {
	public static final String TAG = "MePackageAdapter";

	private Context context;

	private ArrayList<ImgAndContent> contentLists;

	public MePackageAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it show up on the
	 * next rebind.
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
		if (contentLists.size() != 0) {
			holder.indexLine.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);
			// Only the row at index 1, the second row, can show the dot, and only when the stored
			// "isBag" text equals "true"; every other row hides it again, because recycled row
			// views would otherwise keep a dot they showed before.
			if (position == 1 && dataManager.readTempData("isBag").equals("true")) {
				holder.dash.setVisibility(View.VISIBLE);
				// Both sides use the height_10 dimension in pixels, so the dot stays square on any
				// screen density.
				ImageUtil.resetViewSize(holder.dash,getSize(R.dimen.height_10),getSize(R.dimen.height_10));
			} else {
				holder.dash.setVisibility(View.GONE);
			}
			holder.indexImage.setImageResource(contentLists.get(position)
					.getImageId());
			holder.indexText.setText(contentLists.get(position).getTextName());
		}
	}

	/**
	 * Turns a dimension resource id into whole pixels for the current screen density.
	 */
	private int getSize(int id) {
		return context.getResources().getDimensionPixelSize(id);
	}

	/**
	 * 更新数据并刷新列表
	 */
	public void updateAdapter(ArrayList<ImgAndContent> contentLists) {
		// Swaps in the new list, then asks the list view to rebind its rows; without the notify
		// call, visible rows would keep the old data.
		this.contentLists = contentLists;
		notifyDataSetChanged();
	}

}
