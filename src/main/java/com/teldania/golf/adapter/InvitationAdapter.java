/*
 * Contact list adapter with per-row checkboxes for picking users, plus alphabetical section
 * headers taken from each user's index string. setAction picks the mode. In "act" mode the given
 * list becomes addLists, the running selection. In "member", "group" and "setting" modes it
 * becomes memberLists, the users already in, who are shown without a checkbox. setText draws the
 * header or divider, the checkbox state and the avatar. Each checkbox click flips the user's
 * select flag, updates addLists and reports "position,selected" to the ExecutionListener.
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
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.User;

import java.util.ArrayList;
import java.util.List;

public class InvitationAdapter extends SortViewAdapter implements SectionIndexer {

	private List<User> list = null;
	private List<User> addLists = null;	
	private List<User> memberLists = null;//原成员列表，不能删除
	private Context mContext;
	
	private ExecutionListener listener;
	private String action;//"act"、"member"、"group"或"setting"
	private DataManager dataManager;
	public InvitationAdapter(Context mContext, List<User> list,DataManager dataManager) {
		super(mContext, dataManager);
		this.mContext = mContext;
		this.list = list;
		this.dataManager = dataManager;
		// Starts empty so clicks can add to it even when setAction never supplies a list.
		this.addLists = new ArrayList<User>();
	}
	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}
	public void setAction(String action, List<User> lists) {
		this.action = action;
		
		// A null list changes only the mode and keeps whatever lists were set before.
		if(lists == null) {
			return;
		}
		if(action.equals("act")) {
			// The caller's list is kept by reference, so the click toggles below add to and remove
			// from that same list.
			this.addLists = lists;
		}else if(action.equals("member")||action.equals("group")||action.equals("setting")) {
			this.memberLists = lists;
		}
	}
	public void updateListView(List<User> list) {
		this.list = list;		
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return this.list.size();
	}


	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void setText(View convertView, final int position, final ViewHolder viewHolder) {
		final User mContent = list.get(position);
		
		int section = getSectionForPosition(position);
		// A header shows only on the first row of its section, and rows whose contact id is -1
		// never get one.
		if(position == getPositionForSection(section) && mContent.getContactId() != -1) {
			viewHolder.line.setVisibility(View.GONE);
			viewHolder.indexDate.setVisibility(View.VISIBLE);
			viewHolder.indexDate.setText(mContent.getIndex());
		}else{
			// Index values "-1" and "-2" mark rows that get neither a header nor a divider.
			if(mContent.getIndex().equals("-1") || mContent.getIndex().equals("-2")) {
				viewHolder.line.setVisibility(View.GONE);
			}else {
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			viewHolder.indexDate.setVisibility(View.GONE);
		}
		viewHolder.indexCheck.destroyDrawingCache();
		// Users with the invitation flag show a checkbox only in "act" mode; users without it are
		// made visible here, though existing members are hidden again below.
		if(mContent.isInvitation()) {
			if(action != null && action.equals("act")) {
				viewHolder.indexCheck.setVisibility(View.VISIBLE);
			}else {
				viewHolder.indexCheck.setVisibility(View.GONE);
			}
		}else {
			viewHolder.indexCheck.setVisibility(View.VISIBLE);
		}
		// action must already be set, since equals is called on it. In "act" mode, membership in
		// addLists forces the checked state; otherwise the user's own select flag decides, except
		// that existing members in the member modes are hidden and unselected.
		if(action.equals("act") && addLists.indexOf(mContent) != -1){//是活动,且有，显示选中
			dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_on_pressed);
			mContent.setSelect(true);
		}else if(action.equals("member")||action.equals("group")||action.equals("setting")) {
			if(memberLists.indexOf(mContent) != -1) {//原成员内部
				viewHolder.indexCheck.setVisibility(View.GONE);
				mContent.setSelect(false);
			}else if(mContent.isSelect()) {
				dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_on_pressed);
				mContent.setSelect(true);
			}else {
				dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_off_pressed);
				mContent.setSelect(false);		
			}
		}else if (mContent.isSelect()) {
			dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_on_pressed);
			mContent.setSelect(true);			
		}else {
			dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_off_pressed);
			mContent.setSelect(false);			
		}
		
		
		// getMainPicture must be non-null; a null or empty 280 URL falls back to the default head
		// drawable.
		if(mContent.getMainPicture().getUrl_280_280() != null && !mContent.getMainPicture().getUrl_280_280().equals("")) {
			ImageLoader.getInstance().displayImage(mContent.getMainPicture().getUrl_280_280(), viewHolder.indexImage);
		}else {
			viewHolder.indexImage.setImageResource(R.drawable.head_default);
		}

		viewHolder.indexText.setText(mContent.getRemarkName());
		// A fresh listener is set on each bind so it captures this row's position and user rather
		// than a previous occupant of the recycled view; listener must be set before the first
		// click.
		viewHolder.indexCheck.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!mContent.isSelect()) {
					dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_on_pressed);
					mContent.setSelect(true);
					addLists.add(mContent);		
				}else {
					dataManager.setViewLeftIcon(viewHolder.indexCheck, R.drawable.check_off_pressed);
					mContent.setSelect(false);	
					addLists.remove(mContent);				
				}
				
				// Reports, for example, "3,true" after row 3 is checked.
				listener.execution(position+","+mContent.isSelect());
			}
		});				
	}

	//根据ListView当前的位置获取分类首字的char ascii值
	public int getSectionForPosition(int position) {
		// Returns the raw first character's code as the section, e.g. index "B" gives 66; it is
		// not upper-cased here.
		return list.get(position).getIndex().charAt(0);
	}

	//根据char ascii的值获得该章表示首字的第一次出现位置
	public int getPositionForSection(int section) {
		// Linear scan returning the first row whose upper-cased index starts with that code, or -1
		// when none does.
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
	 * 提取英语的首字母，非英语的首字母用#代替
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// str must contain a non-blank character or substring throws; e.g. " apple" gives "A" and
		// "3d" gives "#".
		String  sortStr = str.trim().substring(0,1).toUpperCase();
		//正则表达式，判断首字母是否是英语
		if(sortStr.matches("[A-Z]")){
			return sortStr;
		}else{
			return "#";
		}
	}

	@Override
	public Object[] getSections() {	
		// No section array is provided; the other two SectionIndexer methods work on character
		// codes instead.
		return null;
	}
	
	public List<User> getAddLists() {
		return addLists;
	}
	public List<User> getList() {
		return list;
	}
	
}
