/*
 * Shows a list of Team entries as single-choice rows, each with the team title and a check mark
 * for items whose select flag is set. Clicking a row moves the select flag from the item at
 * lastPosition to the clicked item, records it as the chosen Team, and calls listener.execution
 * when that team matches the "other" string resource or has tips "OTHER". The "more" link calls
 * listener.toDetail with its position. setEditText must be called before rows are bound, because
 * setText compares action and the click handlers call listener.
 */
package com.teldania.golf.adapter.team;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.TeamExecutionListener;
import com.teldania.golf.model.team.Team;

import java.util.List;

/**
 * 团队的选择
 * 
 */
public class TeamCheckAdapter extends BaseViewAdapter<Team> implements Const {
	public static final String TAG = "TeamCheckAdapter";
	/**
	 * Index of the row clicked last; -1 means none yet. The next click to another row clears the
	 * select flag at this index before setting the new one.
	 */
	private int lastPosition = -1;
	private String action;
	private TeamExecutionListener listener;

	private List<Team> lists;
	private DataManager dataManager;
	private Context context;
	/**
	 * Chosen team; starts as an empty Team rather than null and is replaced when a row is clicked.
	 */
	private Team team;

	public TeamCheckAdapter(Context context, List<Team> lists, DataManager dataManager){
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.context = context;
		team = new Team();
	}

	/**
	 * Stores the listener and the action code that setText compares with "guize".
	 */
	public void setEditText(TeamExecutionListener listener, String code) {
		this.listener = listener;
		this.action = code;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_check;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
		viewHolder.textCheck = (TextView) convertView.findViewById(R.id.text_check);
		viewHolder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.check_layout);
		viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			Holder holder = (Holder) viewHolder;
			final Team invitation = lists.get(position);
			holder.textView.setText(invitation.getTitle());

			// INVISIBLE rather than GONE keeps the check mark's space, so titles stay aligned
			// whether checked or not.
			if (invitation.isSelect()) {
				holder.textCheck.setVisibility(View.VISIBLE);
			} else {
				holder.textCheck.setVisibility(View.INVISIBLE);
			}

			// In "guize" mode every row except the last gets a "more" link; e.g. with 4 teams,
			// rows 0 to 2 show it and row 3 hides it.
			if (action.equals("guize")) {
				if (position == lists.size() - 1) {
					holder.tvMore.setVisibility(View.GONE);
				} else {
					holder.tvMore.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tvMore.setVisibility(View.GONE);

			}

			holder.checkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Example: lastPosition 2, click row 5, so item 2 is cleared, item 5 set and
					// chosen. Clicking the already chosen row changes no flags but still runs the
					// "other" check below.
					if (lastPosition != position && lastPosition != -1) {
						lists.get(lastPosition).setSelect(false);
						invitation.setSelect(true);
						team = invitation;
					} else if (lastPosition == -1 && lastPosition != position) {
						invitation.setSelect(true);
						team = invitation;
					}
					
					lastPosition = position;
					
					// The position goes to the listener as a string, e.g. row 3 gives "3".
					if (team.getTitle().equals(context.getString(R.string.team_index_ball_guize_other)) || (team.getTips() != null && team.getTips().equals("OTHER"))) {
						listener.execution(position + "");
					}
					// Redraws so the check marks follow the changed select flags.
					notifyDataSetChanged();
				}
			});
			
			holder.tvMore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.toDetail(position);
				}
			});

		}

	}
	
	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	
	/**
	 * Lets a caller restore a preselected index, so the next click clears that item's flag.
	 */
	public void setLastPosition(int lastPosition){
		this.lastPosition = lastPosition;
	}
	
	public int getLastPosition(){
		return lastPosition;
	}
	/**
	 * Keeps the local list in step with the base adapter, since getCount and setText read this
	 * field; lastPosition is not reset here.
	 */
	@Override
	public void updateAdapter(List<Team> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	/************************************** Holder类 *****************************************/
	public class Holder extends ViewHolder {

		public RelativeLayout checkLayout;
		public TextView textView, textCheck, tvMore;

	}
}
