/*
 * Lists the golfers of a photo score entry. It reuses AddScoreAdapter's holder, context and data
 * manager but with its own layout. setText fills each row's name, handicap and avatar and numbers
 * the rows from 1. updateAdapter keeps the local list in step with the parent's.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class PhotoScoreAdapter extends AddScoreAdapter implements Const {

	public final static String TAG = "PhotoScoreAdapter";

	private List<Golfer> lists;

	public PhotoScoreAdapter(Context context, List<Golfer> lists, DataManager dataManager) {
		super(context, lists, dataManager);
		this.lists = lists;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_photo_score;
	}

	@Override
	public int getCount() {
		return getListCount(lists);
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() == 0)
			return;
		Holder holder = (Holder) viewHolder;
		Golfer golfer = lists.get(position);
		// A Golfer with id "-1" is a placeholder slot. Its name and handicap are blanked, and the
		// avatar is set from image id 0 instead of a user picture.
		if (golfer.getId() != null && golfer.getId().equals("-1")) {
			holder.tvUserName.setText("");
			holder.tvHandicap.setText("");
			ImageUrl.displayImageId(0, holder.ivHead);
		} else {
			User user = golfer.getPlayer().getUser();
			holder.tvUserName.setText(user.getRemarkName());
			holder.tvHandicap.setText(context.getString(R.string.score_user_handicap, user.getUserHandicap()));
			ImageUrl.displayImage(user.getMainPicture(), holder.ivHead, R.drawable.avatar_team);
		}
		// The delete view has its left icon set with 0 and shows the 1-based row number, so
		// position 2 shows "3".
		dataManager.setViewLeftIcon(holder.tvDelete, 0);
		holder.tvDelete.setText(String.valueOf(position + 1));
	}
	
	@Override
	public void updateAdapter(List<Golfer> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	@Override
	public List<Golfer> getLists() {
		return lists;
	}

}
