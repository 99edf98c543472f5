/*
 * Shows a sorted, sectioned user list with a check icon on each row and lets one user at a time be
 * picked; that user is kept in addLists. updateListView swaps the shown list and, unless it is a
 * search result, also stores it in totalLists. setAction sets the mode and, for the member, group,
 * setting and transfer modes, the users already in, whose rows hide the check. setAction must run
 * before rows are bound, since setText calls action.equals, and those four modes also need
 * memberLists to be set. Section headers come from the first character of each user's index,
 * through getSectionForPosition and getPositionForSection.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.SortViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;

import java.util.List;

public class InvitationSingleAdapter extends SortViewAdapter implements
		SectionIndexer {
	private List<User> list = null;
	private List<User> totalLists;
	private Context mContext;
	private String action;
	/**
	 * Holds the currently picked user; it starts as a blank User so that setAddLists can call
	 * setSelect before anything has been picked.
	 */
	private User addLists = null;
	private List<User> memberLists = null;
	/**
	 * -1 means nothing has been picked since construction or since the last setAddLists call.
	 */
	private int lastPosition = -1;
	private DataManager dataManager;

	public InvitationSingleAdapter(Context mContext, List<User> list, DataManager dataManager) {
		super(mContext,dataManager);
		this.mContext = mContext;
		this.list = list;
		this.dataManager = dataManager;
		this.addLists = new User();
	}

	public void setAction(String action, List<User> addLists) {
		this.action = action;
		// memberLists is replaced only when a non-null list comes with one of these four actions;
		// any other call keeps the previous value.
		if (addLists != null&&(action.equals("member") || action.equals("group")||action.equals("setting")||action.equals("transfer"))) {
			this.memberLists = addLists;
		}
	}

	public void updateListView(List<User> list, boolean isSearch) {
		this.list = list;
		if(!isSearch){
			// totalLists keeps the last unfiltered list.
			totalLists = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, final ViewHolder viewHolder) {
		final User mContent = list.get(position);

		// 根据position获取首字母的ASCII码
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类的首字母的位置，则首写字母显示，否则隐藏()
		if (position == getPositionForSection(section)&&mContent.getContactId()!=-1) {
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.indexDate.setVisibility(View.VISIBLE);
			viewHolder.indexDate.setText(mContent.getIndex());
		} else {
			// Rows with the special indices "-1" or "-2" get no divider line.
			if(mContent.getIndex().equals("-1")||mContent.getIndex().equals("-2")){
				viewHolder.line.setVisibility(View.GONE);
			}else{
				viewHolder.line.setVisibility(View.VISIBLE);
			}	
			viewHolder.indexDate.setVisibility(View.GONE);
		}
		viewHolder.indexCheck.destroyDrawingCache();
		// Users that are invitations show the check only in "act" mode, while all other users show
		// it; the member test below may still hide it.
		if(mContent.isInvitation()){
			if(action!=null&&action.equals("act")){
				viewHolder.indexCheck.setVisibility(View.VISIBLE);
			}else {
				viewHolder.indexCheck.setVisibility(View.GONE);
			}
		}else{
			viewHolder.indexCheck.setVisibility(View.VISIBLE);
		}
		// Users already in memberLists (matched by indexOf, so by User.equals) lose the check and
		// are forced unselected, so they cannot stay picked.
		if((action.equals("member")||action.equals("transfer")||action.equals("group")||action.equals("setting"))&&memberLists.indexOf(mContent)!=-1){
			viewHolder.indexCheck.setVisibility(View.GONE);
			mContent.setSelect(false);
		}else{
			if (mContent.isSelect())
			{
				dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_on_pressed);
				mContent.setSelect(true);
			}
			else{
				dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_off_pressed);
				mContent.setSelect(false);
			}
		}

		if(mContent.getMainPicture().getUrl_280_280() != null&&!mContent.getMainPicture().getUrl_280_280().equals("")){
			ImageLoader.getInstance().displayImage(mContent.getMainPicture().getUrl_280_280(), viewHolder.indexImage);
		}else {
			// Cancelling the pending load keeps an image queued for this reused view from
			// replacing the default head.
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.indexImage);
			viewHolder.indexImage.setImageResource(R.drawable.head_default);
		}
		viewHolder.indexText.setText((mContent.getRemarkName()));
		viewHolder.indexCheck.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Picking another friend clears the previous one, which is the user held in
				// addLists. Tapping the picked friend again keeps it selected.
				if(mContent!=addLists&&lastPosition!=-1){
					User lastInfo = addLists;
					lastInfo.setSelect(false);
					mContent.setSelect(true);
					addLists = mContent;				
					
				}else if(lastPosition==-1&&lastPosition!=position){
					mContent.setSelect(true);
					addLists = mContent;
				}
				lastPosition = position;
			
				// Rebinding every row redraws the check icons from the updated select flags.
				notifyDataSetChanged();
			}
			
		});
	}

	/**
	 * get the first character of the index at the position
	 * 
	 */
	@Override
	public int getSectionForPosition(int position) {
		// Returns the character code of the index's first character without changing its case.
		return list.get(position).getIndex().charAt(0);
	}

	/**
	 * according to the Section to get the position
	 * 
	 */
	@Override
	public int getPositionForSection(int section) {
		// Linear scan that compares the upper-cased first character of each index; returns -1 when
		// no row starts with the section.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getIndex();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Returns the upper-cased first letter, or "#" when it is not A to Z; an empty or blank string
	 * makes substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	public User getAddLists() {
		return addLists;
	}

	/**
	 * Clears the picked user's flag and resets lastPosition, but addLists still refers to that
	 * user, so getAddLists returns it until the next pick.
	 */
	public void setAddLists() {
		addLists.setSelect(false);
		lastPosition = -1;
	}

	public List<User> getList() {
		return list;
	}

}
