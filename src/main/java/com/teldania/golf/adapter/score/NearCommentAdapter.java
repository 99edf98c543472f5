/*
 * Shows comments as rows of adapter_near_comment_list, each with the commenter's username, a
 * formatted update time, the comment text and a profile picture. As in the other BaseViewAdapter
 * subclasses, setView creates a Holder once per row view and setText fills it for position i.
 * setText reads a local list reference that updateAdapter keeps in step with the base class's
 * list.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.NearComment;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class NearCommentAdapter extends BaseViewAdapter<NearComment> implements
		Const {

	public static final String TAG = "NearCommentAdapter";
	private List<NearComment> lists;

	public NearCommentAdapter(Context context,
			ArrayList<NearComment> lists, DataManager dataManager) {
		super(context, dataManager, lists);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_near_comment_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int i) {
		Holder viewHolder = new Holder();
		viewHolder.tvFriendname = (TextView) view
				.findViewById(R.id.tv_friendname);
		viewHolder.tvPublishTime = (TextView) view
				.findViewById(R.id.tv_publish_time);
		viewHolder.tvDescription = (TextView) view
				.findViewById(R.id.tv_description);
		viewHolder.image = (MyImageView) view
				.findViewById(R.id.iv_friend_photo);
		return viewHolder;
	}

	@Override
	public void setText(View view, int i, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			NearComment bean = lists.get(i);
			holder.tvFriendname.setText(bean.getUser().getUsername());
			holder.tvPublishTime.setText(bean.getPrettyUpdateTime()); 
			holder.tvDescription.setText(bean.getComment());
			// The 280x280 picture URL is handed to the shared Universal Image Loader instance,
			// which loads it asynchronously into the row's image view; every comment needs a user
			// with a main picture for this chain of getters.
			ImageLoader.getInstance().displayImage(bean.getUser().getMainPicture().getUrl_280_280(),holder.image);
		}
	}

	@Override
	public void updateAdapter(List<NearComment> lists) {
		super.updateAdapter(lists);
		// Reassigned after the base update so that getCount and setText use the new list.
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView tvFriendname;
		public TextView tvPublishTime;
		public TextView tvDescription;
		public MyImageView image;
	}
}
