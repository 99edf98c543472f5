/*
 * Shows users in a grid of square avatars with their remark names beneath, using the
 * adapter_act_grid_item layout. setView finds the text and image views. setText names the cell,
 * resizes the avatar to widthDp by widthDp, and loads the 280 by 280 picture or the default head.
 * updateAdapter replaces the list used for both counting and binding.
 */
package com.teldania.golf.adapter.team.pay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.util.ImageUtil;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class TeamPayGridAdapter extends BaseViewAdapter<User> implements
		Const {

	private List<User> lists;
	private Context context;
	private DataManager dataManager;
	/**
	 * Side length of each avatar, read on every bind. It stays 0 until setWidth is called, so
	 * setWidth should come before the grid is drawn.
	 */
	private int widthDp;

	public TeamPayGridAdapter(Context context, List<User> lists,
			DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	/**
	 * Only stores the value; cells already on screen take the new size when they are next bound.
	 */
	public void setWidth(int widthDp) {
		this.widthDp = widthDp;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_act_grid_item;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View self, int position) {
		Holder holder = new Holder();
		holder.indexText = (TextView) self.findViewById(R.id.grid_text);
		holder.indexImage = (MyImageView) self.findViewById(R.id.grid_image);
		holder.childText = (TextView) self.findViewById(R.id.clean);
		return holder;
	}

	@Override
	public void setText(View self, int position, ViewHolder Holder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) Holder;
			User user = lists.get(position);
			// The image view is reused across positions, so its drawing cache is dropped before a
			// new image is set into it.
			holder.indexImage.destroyDrawingCache();
			holder.indexText.setVisibility(View.VISIBLE);
			// A null remark name is shown as empty text.
			holder.indexText.setText(user.getRemarkName() != null ? user.getRemarkName() : "");
			ImageUtil.resetViewSize(holder.indexImage, widthDp, widthDp);
			// A missing main picture, or a null or empty URL, falls back to the default head.
			if (user.getMainPicture() != null
					&& user.getMainPicture().getUrl_280_280() != null
					&& !user.getMainPicture().getUrl_280_280().equals("")) {
				ImageLoader.getInstance().displayImage(
						user.getMainPicture().getUrl_280_280(),
						holder.indexImage);
			} else {
				holder.indexImage.setImageResource(R.drawable.head_default);
			}
		}
	}

	@Override
	public void updateAdapter(List<User> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public MyImageView indexImage;
		public TextView indexText;
		public TextView childText;
	}
}
