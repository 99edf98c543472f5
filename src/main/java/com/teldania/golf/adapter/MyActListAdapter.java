/*
 * Binds each TeamInvit participant to a list row, showing an avatar, a one-based order number, a
 * name with an optional event remark, and either a refusal message or an edit check. The current
 * user's id is read once at construction. The delete and check controls are shown or hidden by
 * comparing that id with the participant, together with pos, type and isAdmin. Taps are sent to
 * the ExecutionListener as a "position,action" string. setParam or updateAdapter must supply the
 * list before the adapter is counted, and setListener must run before any tap.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyActListViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;
import com.teldania.golf.model.team.TeamInvit;

import java.util.ArrayList;

public class MyActListAdapter extends MyActListViewAdapter {
	public static final String TAG = "MyActListAdapter";
	private Context context;
	private DataManager dataManager;
	private ExecutionListener listener;

	private String type;
	private String isAdmin;
	private ArrayList<TeamInvit> contentLists;
	/**
	 * The value -1 lets delete show on other participants' rows; any other value hides delete on
	 * every row.
	 */
	private int pos;
	private String userId;

	public MyActListAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		// Read once, so a change to the stored "id" later is not seen by this adapter; it is
		// compared as text with each participant's numeric id.
		this.userId = dataManager.readTempData("id");
	}

	public void setListener(ExecutionListener listener, String isAdmin) {
		this.listener = listener;
		this.isAdmin = isAdmin;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParam(ArrayList<TeamInvit> contentLists) {
		this.contentLists = contentLists;
	}

	public void updateAdapter(ArrayList<TeamInvit> contentLists) {
		this.contentLists = contentLists;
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
	public void setText(View convertView, final int position,
			final ViewHolder holder) {
		// An empty list binds nothing, leaving the recycled row's views as they were.
		if (contentLists.size() == 0)
			return;

		TeamInvit teamInvit = contentLists.get(position);
		User user = teamInvit.getParticipant();
		String imageUrl = user.getMainPicture().getUrl_280_280();
		// A null or empty 280x280 URL falls back to the bundled default head image instead of
		// asking the loader.
		if (imageUrl == null || imageUrl.equals("")) {
			holder.indexImage.setImageResource(R.drawable.head_default);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, holder.indexImage);
		}

		// Example: pos is -1, userId is "42" and the participant id is 42, so String.valueOf gives
		// "42", the ids match and delete is hidden on the user's own row.
		if (pos == -1) {
			if (userId.equals(String.valueOf(user.getId()))) {
				holder.tv_delete.setVisibility(View.GONE);
			} else {
				holder.tv_delete.setVisibility(View.VISIBLE);
			}
		} else {
			holder.tv_delete.setVisibility(View.GONE);
		}

		holder.tvOrder.setText(String.valueOf((position + 1)));
		// With remark "Captain" and remark name "Tom", the row reads "Captain(Tom)"; with no
		// remark only "Tom" is shown.
		if (teamInvit.getEventRemark() == null) {
			holder.indexText.setText(user.getRemarkName());
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(teamInvit.getEventRemark()).append("(")
					.append(user.getRemarkName()).append(")");
			holder.indexText.setText(buffer.toString());
		}

		// The check shows only when there is no refusal content, type is "regist", and isAdmin is
		// "true" or the row is the user's own; a refusal always hides it.
		if (teamInvit.getContent() == null) {
			holder.indexTip.setText("");
			holder.indexTip.setVisibility(View.GONE);
			if (type != null && type.equals("regist")) {
				if (isAdmin != null && isAdmin.equals("true")) {
					holder.indexCheck.setVisibility(View.VISIBLE);
				} else {
					if (userId.equals(String.valueOf(user.getId()))) {
						holder.indexCheck.setVisibility(View.VISIBLE);
					} else {
						holder.indexCheck.setVisibility(View.GONE);
					}
				}
			} else {
				holder.indexCheck.setVisibility(View.GONE);
			}
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(context.getString(R.string.action_event_refuse_response)).append(": ").append(teamInvit.getContent());
			holder.indexTip.setText(buffer.toString());
			holder.indexTip.setVisibility(View.VISIBLE);
			holder.indexCheck.setVisibility(View.GONE);
		}
		holder.indexCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For the fourth row the listener receives "3,edit", so the receiver must split on
				// the comma to get the zero-based position.
				listener.execution(String.valueOf(position) + ",edit");
			}
		});
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.execution(String.valueOf(position) + ",delete");
			}
		});
	}
}
