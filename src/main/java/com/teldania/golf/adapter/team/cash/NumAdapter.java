/*
 * Fills a keypad grid from a list of strings and sizes each key from width. "#" is drawn as a
 * blank key, "*" as a delete key, and any other string as its own label. setWidth should be called
 * before rows are drawn, since width starts at 0.
 */
package com.teldania.golf.adapter.team.cash;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.util.ImageUtil;

import java.util.List;

public class NumAdapter extends BaseViewAdapter<String> implements Const {
	private Context context;
	private List<String> lists;
	private int width;

	public void setWidth(int width) {
		this.width = width;
	}

	public NumAdapter(Context context, List<String> lists) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_num;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();

		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
		viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		return viewHolder;
	}

	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			// Passes width and half of it in integer division, so a width of 301 gives 301 and
			// 150.
			ImageUtil.resetViewSize(holder.tvTitle, width, width / 2);
			String group = lists.get(position);

			// "#" is a blank key, "*" is the delete key
			if (group.equals("#") || group.equals("*")) {
				// Every branch sets the background, the image and the text, so a reused row keeps
				// nothing from the key it showed before. Image resource 0 clears the icon.
				holder.layout.setBackgroundResource(R.drawable.griditem_b_w);
				if(group.equals("*")){
				holder.ivImage.setImageResource(R.drawable.key_delete);
				}else{
				holder.ivImage.setImageResource(0);
				}
				holder.tvTitle.setText("");
			} else {
				holder.layout.setBackgroundResource(R.drawable.griditem_w_b);
				holder.ivImage.setImageResource(0);
				holder.tvTitle.setText(group);
			}

		}
	}

	@Override
	public void updateAdapter(List<String> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		private TextView tvTitle;
		private RelativeLayout layout;
		private ImageView ivImage;
	}

}
