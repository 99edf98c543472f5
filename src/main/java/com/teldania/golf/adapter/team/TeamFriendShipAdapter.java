/*
 * Renders team friendship (league) invitations. Each row shows the sponsor team's logo, a title
 * and a count line whose leading value is highlighted, the update time, a strip of participant
 * logos, a status icon and one action button. The button's text is chosen from status, isMine,
 * party and hasPermission. Its click handler then picks the listener callback by comparing that
 * displayed text against the same string resources. Logo tiles are square, with a side computed
 * once in the constructor by calTotal so that eight tiles plus their margins fit the device width.
 * The StringBuffer and the start/end fields are scratch state reused by every setText call.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.fresco.ConfigConstants;
import com.teldania.golf.index.listener.TeamFriendShipListener;
import com.teldania.golf.model.team.Team;
import com.teldania.golf.model.teamLeague.TeamLeague;
import com.teldania.golf.util.ImageUrl;
import com.teldania.golf.util.ImageUtil;

import java.util.List;

public class TeamFriendShipAdapter extends BaseViewAdapter<TeamLeague> implements Const {
	public final static String TAG = "TeamFriendShipAdapter";
	private List<TeamLeague> lists;
	private String friendShipTitle;
	private String friendShipDesc;
	private StringBuffer sb;
	private int start;
	private int end;
	private int footRange;
	private int margin;
	private TeamFriendShipListener listener;
	/**
	 * Number of tiles per strip: up to seven participant logos plus one more tile. It is also the
	 * divisor in calTotal.
	 */
	private int size = 8;
	/**
	 * Side length in pixels of every logo tile, fixed at construction.
	 */
	private int imgHeight;

	public TeamFriendShipAdapter(Context context, List<TeamLeague> lists, DataManager dataManager) {
		super(context, dataManager, lists);
		this.lists = lists;
		margin = context.getResources().getDimensionPixelSize(R.dimen.friend_ship_head_list_margin);
		friendShipDesc = context.getString(R.string.friend_ship_desc);
		friendShipTitle = context.getString(R.string.friend_ship_title);
		footRange = context.getResources().getColor(R.color.foot_range);
		// calTotal reads margin, so margin has to be assigned before this line.
		imgHeight = calTotal();
		sb = new StringBuffer();
	}

	public void setListener(TeamFriendShipListener listener) {
		this.listener = listener;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_friend_ship_list;
	}

	@Override
	public int getCount() {
		return getListCount(lists);
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
		viewHolder.friendShipTitle = (TextView) convertView.findViewById(R.id.friendShipTitle);
		viewHolder.friendShipDate = (TextView) convertView.findViewById(R.id.friendShipDate);
		viewHolder.friendShipDesc = (TextView) convertView.findViewById(R.id.friendShipDesc);
		viewHolder.tvAccept = (TextView) convertView.findViewById(R.id.tvAccept);
		viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tvShare);
		viewHolder.registNumLayout = (LinearLayout) convertView.findViewById(R.id.registNumLayout);
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.chatIcon = (ImageView) convertView.findViewById(R.id.chatIcon);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() == 0) {
			return;
		}
		final Holder holder = (Holder) viewHolder;
		final TeamLeague teamLeague = lists.get(position);

		ImageUtil.resetViewSize(holder.chatIcon, 0, imgHeight);

		int teamSize = 0;
		if (teamLeague.getTeamLeagueRecords() != null) {
			teamSize = teamLeague.getTeamLeagueRecords().size();
		}

		// The buffer is emptied, so start is 0 and end marks the end of the appended value. That
		// start..end range is passed to setTextViewColor together with footRange. Example: a count
		// of 12 gives start 0 and end 2.
		sb.delete(0, sb.length());
		start = sb.length();
		sb.append(teamLeague.getTeamLeagueRecordCount());
		end = sb.length();
		sb.append(friendShipDesc);
		dataManager.setTextViewColor(holder.friendShipDesc, sb.toString(), footRange, start, end);

		sb.delete(0, sb.length());
		start = sb.length();
		sb.append(teamLeague.getSponsor().getTeamName());
		end = sb.length();
		sb.append(friendShipTitle);
		dataManager.setTextViewColor(holder.friendShipTitle, sb.toString(), footRange, start, end);

		ImageUrl.displayImage(teamLeague.getSponsor().getTeamLogo(), holder.image, R.drawable.empty_1);

		holder.friendShipDate.setText(teamLeague.getPrettyUpdateTime());


		// Up to seven records are all shown. More than seven are cut to seven, leaving the last slot for the more view.
		if (teamSize > size - 1) {
			teamSize = size - 1;
		}

		// Rows are recycled, so the old logos are removed before this row's logos are added.
		holder.registNumLayout.removeAllViews();
		// The more tile is added right after the seventh logo (i == 6), so it appears whenever
		// there are seven or more records. Six records give six logos and no more tile.
		for (int i = 0; i < teamSize; i++) {
			holder.registNumLayout.addView(addHeadView(teamLeague.getTeamLeagueRecords().get(i).getParticipant(), position, i));
			if (i == size - 2) {
				holder.registNumLayout.addView(addMoreView(position));
			}
		}

		// Reset because a recycled row may have had the button hidden by the last branch below.
		holder.tvAccept.setVisibility(View.VISIBLE);

		// In the LAUNCHED state the owner sees the complete action and others see the accept
		// action. Otherwise, owners get event detail or add event depending on whether a party
		// exists, users with permission get event detail, and everyone else gets no button.
		if (teamLeague.getStatus().equals("LAUNCHED")) {
			holder.icon.setImageResource(R.drawable.friend_ship_start);
			if (teamLeague.getIsMine() != null && teamLeague.getIsMine().equals("true")) {
				holder.tvAccept.setText(R.string.friend_ship_complete_bt);
			} else {
				holder.tvAccept.setText(R.string.friend_ship_accept_bt);
			}
		} else {
			holder.icon.setImageResource(R.drawable.friend_ship_end);
			if (teamLeague.getIsMine() != null && teamLeague.getIsMine().equals("true")) {
				if (teamLeague.getParty() != null) {
					holder.tvAccept.setText(R.string.friend_ship_event_detail);
				} else {
					holder.tvAccept.setText(R.string.friend_ship_add_event);
				}
			} else if (teamLeague.getHasPermission() != null && teamLeague.getHasPermission().equals("true")) {
				holder.tvAccept.setText(R.string.friend_ship_event_detail);
			} else {
				holder.tvAccept.setVisibility(View.GONE);
			}
		}

		// Dispatch depends on the text set above, so any new button text must also be matched
		// here. The event detail text falls through to the final branch.
		holder.tvAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = holder.tvAccept.getText().toString();
				if (title.equals(context.getString(R.string.friend_ship_complete_bt))) {
					listener.match(position);
				} else if (title.equals(context.getString(R.string.friend_ship_accept_bt))) {
					listener.apply(position);
				} else if (title.equals(context.getString(R.string.friend_ship_add_event))) {
					listener.addParty(position);
				} else {
					listener.toPartyDetail(position);
				}
			}
		});

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// -1 marks the sponsor logo, while participant tiles pass their record index.
					listener.toTeamDetail(position, -1);
				}
			}
		});

	}

	/**
	 * Builds one square participant tile with a left margin; tapping it reports the row position
	 * and the record index.
	 */
	private SimpleDraweeView addHeadView(Team team, final int position, final int index) {
		GenericDraweeHierarchy gdh = ConfigConstants.getEventGenericDraweeHierarchy(context);
		SimpleDraweeView ivHead = new SimpleDraweeView(context, gdh);
		LinearLayout.LayoutParams ivParams;
		ivParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
		ivParams.setMargins(margin, 0, 0, 0);
		ivHead.setLayoutParams(ivParams);
		ImageUrl.displayImage(team.getTeamLogo(), ivHead, R.drawable.empty_1);
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.toTeamDetail(position, index);
				}
			}
		});
		return ivHead;
	}

	/**
	 * Builds the trailing tile with a fixed drawable and the same size and margin as a logo tile;
	 * tapping it calls toMore with the row position.
	 */
	private SimpleDraweeView addMoreView(final int position) {
		GenericDraweeHierarchy gdh = ConfigConstants.getEventGenericDraweeHierarchy(context);
		SimpleDraweeView ivHead = new SimpleDraweeView(context, gdh);
		LinearLayout.LayoutParams ivParams;
		ivParams = new LinearLayout.LayoutParams(imgHeight, imgHeight);
		ivParams.setMargins(margin, 0, 0, 0);
		ivHead.setLayoutParams(ivParams);
		ImageUrl.displayImageId(R.drawable.friend_ship_more, ivHead);
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.toMore(position);
				}
			}
		});
		return ivHead;
	}

	private int calTotal() {
		// Example: a width of 1080, head_list_cal of 120 and a margin of 10 give (1080 - 120 - 80)
		// / 8 = 110 pixels. The integer division drops any remainder.
		int imgHeight = (dataManager.getDeviceWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.friend_ship_head_list_cal) - size * margin) / size;
		return imgHeight;
	}

	@Override
	public void updateAdapter(List<TeamLeague> lists) {
		super.updateAdapter(lists);
		// Keeps the local reference in step with the base class, so getCount and setText read the
		// new data.
		this.lists = lists;
	}

	private static class Holder extends ViewHolder {
		public SimpleDraweeView image;
		public TextView friendShipTitle;
		public TextView friendShipDate;
		public TextView friendShipDesc;
		public TextView tvShare;
		public TextView tvAccept;
		private LinearLayout registNumLayout;
		private ImageView icon;
		private ImageView chatIcon;
	}

}
