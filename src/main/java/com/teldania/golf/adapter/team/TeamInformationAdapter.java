/*
 * Lists team messages and, for join applications, lets a team manager accept or ignore them.
 * setText fills in the picture, title and description, then maps the message's expands status to
 * the two buttons. An accepted or ignored request shows only a grey result label in the refuse
 * slot; a join request with hasAuthentication "true" shows both buttons; anything else hides both.
 * A button tap opens a confirmation dialog, and only its positive action calls the controller with
 * the applicant id, team id, action type and row position. The context passed in must be an
 * Activity, because it is cast to one for the dialog.
 */
package com.teldania.golf.adapter.team;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.adapter.team.controller.TeamInformationController;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.team.TeamMessage;
import com.teldania.golf.util.ImageUrl;

import java.util.List;

public class TeamInformationAdapter extends BaseViewAdapter<TeamMessage> {
	private List<TeamMessage> lists;
	/**
	 * Receives the confirmed accept and ignore actions along with the row position.
	 */
	private TeamInformationController controller;

	public TeamInformationAdapter(Context context, List<TeamMessage> lists, TeamInformationController controller) {
		super(context, lists);
		this.lists = lists;
		this.controller = controller;
	}

	@Override
	public int getCount() {
		return getListCount(lists);
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_information;
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.teamInformationPicture = (SimpleDraweeView) view.findViewById(R.id.teamInformationPicture);
		viewHolder.teamInformationTitle = (TextView) view.findViewById(R.id.teamInformationTitle);
		viewHolder.teamInformationAdd = (TextView) view.findViewById(R.id.teamInformationAdd);
		viewHolder.teamInformationAgreed = (TextView) view.findViewById(R.id.teamInformationAgreed);
		viewHolder.teamInformationRefused = (TextView) view.findViewById(R.id.teamInformationRefused);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		// With an empty list there is no item to bind, so the row is left as it is.
		if (lists.size() == 0) {
			return;
		}
		final Holder holder = (Holder) viewHolder;
		final TeamMessage teamMessage = lists.get(position);
		ImageUrl.displayImage(teamMessage.getTitlePicture(), holder.teamInformationPicture, R.drawable.empty_1);
		holder.teamInformationTitle.setText(getValue(teamMessage.getNewsTitle()));
		holder.teamInformationAdd.setText(getValue(teamMessage.getDescription()));
		//TEAM_APPLY_ACCEPT	  同意 TEAM_APPLY_JOIN 申请
		//TEAM_APPLY_IGNORED	  忽略 TEAM_APPLY_JOIN 申请
		//TEAM_APPLY_JOIN	  队员申请参加球队

		if (teamMessage.getExpands() != null && teamMessage.getExpands().getStatus() != null) {
			// The refuse view doubles as the status label: it stays visible with grey text and
			// background while the agree view is hidden.
			if (teamMessage.getExpands().getStatus().equals("TEAM_APPLY_ACCEPT")) {
				holder.teamInformationAgreed.setVisibility(View.GONE);
				holder.teamInformationRefused.setVisibility(View.VISIBLE);
				holder.teamInformationRefused.setText(R.string.has_agreed);
				holder.teamInformationRefused.setTextColor(context.getResources().getColor(R.color.divider_list));
				holder.teamInformationRefused.setBackgroundResource(R.drawable.corners_grey);
			} else if (teamMessage.getExpands().getStatus().equals("TEAM_APPLY_IGNORED")) {
				holder.teamInformationAgreed.setVisibility(View.GONE);
				holder.teamInformationRefused.setVisibility(View.VISIBLE);
				holder.teamInformationRefused.setText(R.string.has_refused);
				holder.teamInformationRefused.setTextColor(context.getResources().getColor(R.color.divider_list));
				holder.teamInformationRefused.setBackgroundResource(R.drawable.corners_grey);
			} else if (teamMessage.getExpands().getStatus().equals("TEAM_APPLY_JOIN") &&
					teamMessage.getExpands().getHasAuthentication().equals("true")) {
				holder.teamInformationAgreed.setVisibility(View.VISIBLE);
				holder.teamInformationAgreed.setText(R.string.commit);
				holder.teamInformationAgreed.setTextColor(context.getResources().getColor(R.color.foot_range));
				holder.teamInformationAgreed.setBackgroundResource(R.drawable.corners);
				holder.teamInformationRefused.setVisibility(View.VISIBLE);
				holder.teamInformationRefused.setText(R.string.refused);
				holder.teamInformationRefused.setTextColor(context.getResources().getColor(R.color.divider_list));
				holder.teamInformationRefused.setBackgroundResource(R.drawable.corners_grey);
			} else {
				holder.teamInformationAgreed.setVisibility(View.GONE);
				holder.teamInformationRefused.setVisibility(View.GONE);
			}
		} else {
			holder.teamInformationAgreed.setVisibility(View.GONE);
			holder.teamInformationRefused.setVisibility(View.GONE);
		}

		// Listeners are attached on every bind, replacing those of the recycled row, and the
		// status is checked again at tap time.
		holder.teamInformationAgreed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (teamMessage.getExpands().getStatus().equals("TEAM_APPLY_JOIN")) {
					// The dialog text is the description followed by a prompt suffix; nothing is
					// sent until the positive action runs.
					ShowDialog.createQuitDialog((Activity) context, new ShowDialogListener() {
						@Override
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							String userId = getValue(teamMessage.getExpands().getDestId());
							// The message's entity id serves as the team id.
							String teamId = getValue(String.valueOf(teamMessage.getEntityId()));
							String applyProcessType = "ACCEPT";
							controller.getAccept(userId, teamId, applyProcessType, position);
						}
					}, getValue(teamMessage.getDescription()) + " 是否同意");
				}
			}
		});

		// In accepted or ignored rows this view is only a label, and the status check makes
		// tapping it do nothing.
		holder.teamInformationRefused.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (teamMessage.getExpands().getStatus().equals("TEAM_APPLY_JOIN")) {
					ShowDialog.createQuitDialog((Activity) context, new ShowDialogListener() {
						@Override
						public void setPositiveAction(String name) {
							super.setPositiveAction(name);
							String userId = getValue(teamMessage.getExpands().getDestId());
							String teamId = getValue(String.valueOf(teamMessage.getEntityId()));
							// Same call shape as the accept path, differing only in the IGNORED
							// type and the controller method.
							String applyProcessType = "IGNORED";
							controller.getIgnored(userId, teamId, applyProcessType, position);
						}
					}, getValue(teamMessage.getDescription()) + " 是否拒绝");
				}
			}
		});

	}

	/**
	 * Turns null into an empty string, so the TextViews and the controller never receive null; any
	 * other value is returned unchanged.
	 */
	public String getValue(String params) {
		if (params == null) {
			return "";
		}
		return params;
	}

	@Override
	public void updateAdapter(List<TeamMessage> lists) {
		super.updateAdapter(lists);
		// Keeps the local reference in step with the base class, so getCount and setText read the
		// new data.
		this.lists = lists;
	}

	private static class Holder extends ViewHolder {
		public SimpleDraweeView teamInformationPicture;
		public TextView teamInformationTitle;
		public TextView teamInformationAdd;
		public TextView teamInformationAgreed;
		public TextView teamInformationRefused;
	}

}
