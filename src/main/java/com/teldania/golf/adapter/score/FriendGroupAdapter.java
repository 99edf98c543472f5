/*
 * Binds a contact list grouped under letter headers. Each row shows the contact's remark name and
 * avatar, and the first row of each letter group shows that letter as a header in place of the
 * divider line. Grouping is worked out on every bind: getSectionForPosition takes the first
 * character of the row's index string, and getPositionForSection scans from the top for the first
 * row whose uppercased index starts with that character. A row is a group head when the two
 * positions match.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class FriendGroupAdapter extends BaseViewAdapter<User> implements Const {
	private DataManager dataManager;
	private List<User> lists;
	private Context context;

	public FriendGroupAdapter(Context context, List<User> lists, DataManager dataManager) {
		super(context, lists);
		this.context = context;
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.sidebar_item;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.title = (TextView) view.findViewById(R.id.title);
		viewHolder.tip = (TextView) view.findViewById(R.id.catalog);
		viewHolder.line = (TextView) view.findViewById(R.id.line);
		viewHolder.indexTip = (TextView) view.findViewById(R.id.content);
		viewHolder.image = (MyImageView) view.findViewById(R.id.image);
		viewHolder.indexCheck = (TextView) view.findViewById(R.id.check);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			User mContent = lists.get(position);
			Holder holder = (Holder) viewHolder;
			int section = getSectionForPosition(position);
			// A row gets the header only when it is the first in the list to start with its
			// character and its contact id is not -1. For example, with indexes "A", "A", "B", the
			// rows at 0 and 2 show "A" and "B".
			if (position == getPositionForSection(section) && mContent.getContactId()!=-1) {
				holder.line.setVisibility(View.GONE);
				holder.tip.setVisibility(View.VISIBLE);
				holder.tip.setText(mContent.getIndex());
			} else {
				// Rows whose index is exactly "-1" never show the divider line; every other
				// non-header row does.
				if (mContent.getIndex().equals("-1")) {
					holder.line.setVisibility(View.GONE);
				} else {
					holder.line.setVisibility(View.VISIBLE);
				}
				holder.tip.setVisibility(View.GONE);
			}
			// The check mark view is hidden on every row this adapter binds.
			holder.indexCheck.setVisibility(View.GONE);
			// The 280x280 main picture is preferred, then the plain image URL, then the bundled
			// default head image. Null and empty strings both count as missing.
			if (mContent.getMainPicture().getUrl_280_280() != null && !mContent.getMainPicture().getUrl_280_280().equals("")) {
				ImageLoader.getInstance().displayImage(mContent.getMainPicture().getUrl_280_280(), holder.image);
			} else if (mContent.getImageUrl() != null && !mContent.getImageUrl().equals("")) {
				ImageLoader.getInstance().displayImage(mContent.getImageUrl(), holder.image);
			} else {
				holder.image.setImageResource(R.drawable.head_default);
			}
			holder.title.setText(mContent.getRemarkName());
		}
	}

	/**
	 * Returns the character code of the index's first character, e.g. 'B' gives 66. It is not
	 * uppercased here, unlike the comparison in getPositionForSection.
	 */
	public int getSectionForPosition(int position) {
		return lists.get(position).getIndex().charAt(0);
	}

	/**
	 * This is a linear scan over getCount rows. It returns -1 when no index starts with the given
	 * character.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = lists.get(i).getIndex();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	private class Holder extends ViewHolder {
		public TextView title;
		public TextView tip;
		public TextView line;
		public TextView indexTip;
		public ImageView image;
		public TextView indexCheck;
	}

	@Override
	public void updateAdapter(List<User> listss) {
		super.updateAdapter(listss);
		this.lists = listss;
	}
}
