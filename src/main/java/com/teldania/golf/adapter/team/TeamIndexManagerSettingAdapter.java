/*
 * Lists TeamTitles as rows with a check icon that a tap toggles, keeping each title's select flag
 * and the addLists set in step. A cap blocks new checks once enough are picked, and it is lower
 * when the duty passed to setListener is "BUILDER". Long presses go to the OnLongListener, so
 * setListener must be called before rows can be long-pressed.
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
import com.teldania.golf.listener.OnLongListener;
import com.teldania.golf.model.team.TeamTitles;

import java.util.ArrayList;
import java.util.List;

public class TeamIndexManagerSettingAdapter extends BaseViewAdapter<TeamTitles> implements Const { 
	public static final String TAG = "TeamCheckAdapter";
	private Context context;
	private List<TeamTitles>lists;
	/**
	 * Starts empty and changes only through taps here, so titles already flagged selected when
	 * passed in are not counted toward the cap.
	 */
	private ArrayList<TeamTitles> addLists;
	private OnLongListener listener;
	private DataManager dataManager;
	private String duty;
	private String action;

	public TeamIndexManagerSettingAdapter(Context context, List<TeamTitles>lists,DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.context = context;
		this.addLists = new ArrayList<TeamTitles>();
	}
	
	/**
	 * Supplies both the long-press handler and the duty string that selects the selection cap.
	 */
	public void setListener(OnLongListener listener,String duty) {
		this.listener = listener;
		this.duty = duty;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.adapter_team_manager_setting;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public ViewHolder setView(View convertView, int position) {
		Holder viewHolder = new Holder();
		viewHolder.textView = (TextView)convertView.findViewById(R.id.text_view);
		viewHolder.textCheck = (TextView)convertView.findViewById(R.id.text_check);
		viewHolder.checkLayout = (RelativeLayout)convertView.findViewById(R.id.check_layout);
		return viewHolder;
	}
	
	@Override
	public void setText(View view, final int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			final Holder holder = (Holder) viewHolder;
			final TeamTitles teamTitles = lists.get(position);
			holder.textView.setText(teamTitles.getTitleName());
			if(teamTitles.isSelect()){
				dataManager.setViewRightIcon(holder.textCheck,R.drawable.rightkg);
			}else{
				dataManager.setViewRightIcon(holder.textCheck,R.drawable.rightk);
			}
			
			holder.checkLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!teamTitles.isSelect()) {
						// The cap check runs before adding: with duty BUILDER and 3 already
						// picked, size 3 > 2 blocks a fourth. Otherwise 4 picked (size 4 > 3)
						// blocks a fifth.
						if(duty != null && duty.equals("BUILDER") && addLists.size() > 2){
							dataManager.showToast(R.string.team_create_duty_size_error);
						}else if(addLists.size() > 3){
							dataManager.showToast(R.string.team_duty_size_error);
						}else{
							// The contains check keeps a title from being added twice.
							if(!addLists.contains(teamTitles)){
								addLists.add(teamTitles);
							}
							dataManager.setViewRightIcon(holder.textCheck,R.drawable.rightkg);
							teamTitles.setSelect(true);
						}
					}else{ 
						// Unchecking removes the title and clears its flag, freeing a slot under
						// the cap.
						if(addLists.contains(teamTitles)){
							addLists.remove(teamTitles);
						}
						
						dataManager.setViewRightIcon(holder.textCheck,R.drawable.rightk);
						teamTitles.setSelect(false);
					}
				}
			});
			
			holder.checkLayout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// The listener's return value decides whether the long press is consumed,
					// which also stops a click from firing after it.
					return listener.onLong(position);
				}
			});
		}
	}
		
	public List<TeamTitles> getLists() {
		return lists;
	}
	
	@Override
	public void updateAdapter(List<TeamTitles>lists) {
		super.updateAdapter(lists);
		// Parent first, then the local reference, matching the other adapters; addLists is left
		// unchanged.
		this.lists = lists;
	}
	
	public class Holder extends ViewHolder {
		public TextView textView;
		public TextView textCheck;
		public RelativeLayout checkLayout;
	}

}
