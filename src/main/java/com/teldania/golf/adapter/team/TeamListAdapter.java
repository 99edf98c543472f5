/*
 * A list of users showing each one's remark name and avatar. It reuses the adapter_team_add_list
 * row layout but hides its dlayout part, and it has no tap handling and no state beyond the list.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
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

public class TeamListAdapter extends BaseViewAdapter<User> implements Const {
	private List<User> lists;
	private DataManager dataManager;

	public TeamListAdapter(Context context, List<User> lists,DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_add_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.tv_image = (MyImageView) convertView.findViewById(R.id.tv_image);
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.dlayout = (LinearLayout) convertView.findViewById(R.id.dlayout);
		viewHolder.line = (TextView) convertView.findViewById(R.id.line);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder1) {
		if (lists.size() == 0) {
			return;
		}
		final Holder holder = (Holder) viewHolder1;
		User user = lists.get(position);
		holder.tv_title.setText(user.getRemarkName());
		// Only a non-empty 280 size main picture URL is loaded; a missing picture or URL shows the
		// default head.
		if(user.getMainPicture()!=null&&user.getMainPicture().getUrl_280_280()!=null&&!user.getMainPicture().getUrl_280_280().equals("")){
			String url = user.getMainPicture().getUrl_280_280();
			ImageLoader.getInstance().displayImage(url,holder.tv_image);
		}else{
			holder.tv_image.setImageResource(R.drawable.head_default);

		}
		// dlayout is hidden on every bind, so this list never shows it.
		holder.dlayout.setVisibility(View.GONE);
	}

	@Override
	public void updateAdapter(List<User> lists1) {
		super.updateAdapter(lists1);
		// Keeps the local lists reference on the new list, so getCount and setText use it.
		this.lists = lists1;
	}

	private class Holder extends ViewHolder {
		public MyImageView tv_image;
		public TextView tv_title;
		public LinearLayout dlayout;
		public TextView line;
	}
}
