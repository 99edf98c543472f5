/*
 * Fills the discovery menu rows with an icon, a label, an optional new marker and separator lines.
 * Only the first row can show a badge. The badge shows the count string from setParam or
 * updateAdapter when it is positive; otherwise it is a blank dot when the temp data "isLog" is
 * "true". The size string must be empty or an integer, since it is parsed on first-row binds.
 */
package com.teldania.golf.adapter;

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
 * @Description:发现页面列表适配器
 */
public class DiscoveryAdapter extends MeViewAdapter {
	public static final String TAG = "DiscoveryAdapter";
	private Context context;
	private ArrayList<ImgAndContent> contentLists;
	/**
	 * A count kept as text; an empty string means no number.
	 */
	private String size;

	public DiscoveryAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
	}

	public void setParam(ArrayList<ImgAndContent> contentLists, String size) {
		this.contentLists = contentLists;
		this.size = size;
	}

	public void updateAdapter(ArrayList<ImgAndContent> contentLists, String size) {
		this.contentLists = contentLists;
		this.size = size;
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
	public void setText(View view, final int position, final ViewHolder holder) {
		if (contentLists.size() != 0) {

			/**
			 * 判断是否显示上下间隔线
			 */
			if (position == 0) {
				holder.indexLine.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.GONE);
			} else {
				holder.indexLine.setVisibility(View.GONE);
				holder.line.setVisibility(View.VISIBLE);
			}

			if (position == contentLists.size() - 1) {
				holder.line.setVisibility(View.GONE);
			}

			if (contentLists.get(position).isNew()) {
				holder.newImage.setVisibility(View.VISIBLE);
			} else {
				holder.newImage.setVisibility(View.GONE);
			}
			
			/**
			 * 判断数字图标和点
			 */
			if (!size.equals("") && Integer.parseInt(size) > 0&&position==0) {
				holder.dash.setText(size);
				holder.dash.setVisibility(View.VISIBLE);
				ImageUtil.resetViewSize(holder.dash, getSize(R.dimen.height_20), getSize(R.dimen.height_20));
			} else if (dataManager.readTempData("isLog").equals("true")&&position==0) {
				holder.dash.setText("");
				holder.dash.setVisibility(View.VISIBLE);
				// A smaller height_10 square with no text, drawn as a plain dot.
				ImageUtil.resetViewSize(holder.dash, getSize(R.dimen.height_10), getSize(R.dimen.height_10));
			} else {
				holder.dash.setVisibility(View.GONE);
			}
			/**
			 * 设置图标和文字说明
			 */
			holder.indexImage
					.setImageResource(contentLists.get(position).getImageId());
			holder.indexText.setText(contentLists.get(position).getTextName());
		}
	}

	private int getSize(int demen) {
		return context.getResources().getDimensionPixelSize(demen);
	}
}
