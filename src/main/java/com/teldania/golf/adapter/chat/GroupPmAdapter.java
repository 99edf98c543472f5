/*
 * Shows a list of group permission switches, one row per Permissions item, and blocks or unblocks
 * the group's messages through the Easemob group manager when a switch is flipped. setView gathers
 * a row's title, secondary text and SlipButton into a Holder, which setText casts back and fills
 * from the item at that position. Each item's content string holds the switch state as "true" or
 * "false". A successful toggle writes the new state back into it, so rebinding the row shows the
 * same position. setGroupId has to be called before any switch is flipped.
 */
package com.teldania.golf.adapter.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.score.Permissions;
import com.teldania.golf.widget.SlipButton;

import java.util.List;

public class GroupPmAdapter extends BaseViewAdapter<Permissions> implements Const {
	// 跟上下文有关系 还有数据
	private List<Permissions> lists;
	/**
	 * Read when a switch fires, not when the row is bound, so a later setGroupId also applies to
	 * rows already on screen.
	 */
	private String groupId;
	private DataManager dataManager;

	public GroupPmAdapter(Context mCtx, List<Permissions> lists,
			DataManager dataManager) {
		super(mCtx, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}

	// 设置群组id
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_tee_list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.indexText = (TextView) convertView
				.findViewById(R.id.me_view);
		viewHolder.button = (SlipButton) convertView
				.findViewById(R.id.splitbutton);
		viewHolder.meMore = (TextView) convertView.findViewById(R.id.me_more);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			final Permissions pm = lists.get(position);
			final Holder holder = (Holder) viewHolder;
			holder.indexText.setText(pm.getTitle());
			holder.meMore.setVisibility(View.INVISIBLE);
			holder.button.setVisibility(View.VISIBLE);
			// Only the exact string "false" shows the switch off; any other content, such as
			// "true", shows it on.
			if (pm.getContent().equals("false")) {
				holder.button.setCheck(false);
			} else {
				holder.button.setCheck(true);
			}
			holder.button
					.SetOnChangedListener(new SlipButton.OnChangedListener() {
						@Override
						public void OnChanged(boolean CheckState) {
							try {
								if (CheckState) {
									EMGroupManager.getInstance()
											.blockGroupMessage(groupId);
								} else {
									EMGroupManager.getInstance()
											.unblockGroupMessage(groupId);
								}
								// Runs only after the block or unblock call returned without
								// exception, so the stored state follows the group manager's
								// setting.
								pm.setContent(String.valueOf(CheckState));

							} catch (EaseMobException e) {
								// A failed call is logged and the switch returns to its
								// previous position.
								e.printStackTrace();
								holder.button.setCheck(!CheckState);
							}
						}
					});
		}
	}

	@Override
	public void updateAdapter(List<Permissions> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder {
		public TextView indexText;
		public TextView meMore;
		private SlipButton button;
	}

}
