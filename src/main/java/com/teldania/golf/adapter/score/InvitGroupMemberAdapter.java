/*
 * Backs a selectable list of users for a group invitation. The row whose user id is -1 acts as a
 * select-all header, and the user at index 0 carries the shared isAll flag: 1 means all selected,
 * -1 means all cleared and 0 means individual choices. Callers supply the chosen-users list
 * through setMemberList and the ListView through setListView before rows are tapped, because check
 * and select-all clicks add to and remove from that list and cancelAll reads a child of that view.
 * A size counter is compared against the list size to draw the header, and getAddList hands the
 * chosen users back.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.User;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class InvitGroupMemberAdapter extends BaseViewAdapter<User> implements Const{

	/**
	 * Users currently chosen. A row is drawn checked when its user is in this list while isAll is
	 * 0, and this same list is what getAddList returns.
	 */
	private List<User> memberLists;
	/**
	 * Chosen count compared with lists.size() to decide the header's look. It is set by updateSize
	 * and by select-all clicks, and each check toggle moves it by one.
	 */
	private int size;
	private List<User> lists;
	/**
	 * Needed by cancelAll, which redraws the header through this view's child at index 1.
	 */
	private ListView listView;
	private DataManager dataManager;
	private String action;

	public InvitGroupMemberAdapter(Context context, List<User> lists, DataManager dataManager) {
		super(context, lists);
		this.lists = lists;
		this.dataManager = dataManager;
	}
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setMemberList(List<User> memberLists, String action) {
		this.memberLists = memberLists;
		this.action = action;
	}

	@Override
	public int setLayoutXml() {
		return R.layout.adapter_invit_group_member;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}
	
	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.content = (TextView) view.findViewById(R.id.content);
		viewHolder.sign = (TextView) view.findViewById(R.id.sign);
		viewHolder.check = (TextView) view.findViewById(R.id.check);
		viewHolder.image = (MyImageView) view.findViewById(R.id.image);
		viewHolder.select = (TextView) view.findViewById(R.id.select);
		return viewHolder;
	}
	
	@Override
	public void setText(View view, int position, ViewHolder viewHolder) {
		if (lists.size() != 0) {
			final User user = lists.get(position);
			final Holder holder = (Holder) viewHolder;
			
			// a row with id -1 is the "select all" entry
			if (user.getId() == -1) {
				holder.select.setVisibility(View.VISIBLE);
				// The header shows the selected look when isAll is 1 or when the counter has
				// reached the full list size, so individual checks that add up to everything also
				// light it.
				if (user.getIsAll() == 1) {
					dataManager.setViewRightIcon(holder.select, R.drawable.r_check_on_pressed);
					holder.select.setText(R.string.all_select);
				} else if (size == lists.size()) {
					dataManager.setViewRightIcon(holder.select, R.drawable.r_check_on_pressed);
					holder.select.setText(R.string.all_select);
				} else {
					dataManager.setViewRightIcon(holder.select, R.drawable.check_off_pressed);
					holder.select.setText(R.string.no_all_select);
				}
				holder.content.setVisibility(View.INVISIBLE);
				holder.sign.setVisibility(View.INVISIBLE);
				holder.check.setVisibility(View.INVISIBLE);
				holder.image.setVisibility(View.INVISIBLE);
			} else {
				holder.select.setVisibility(View.INVISIBLE);
				holder.content.setVisibility(View.VISIBLE);
				holder.sign.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.VISIBLE);
				if (user.isGroup()) {
					holder.check.setVisibility(View.INVISIBLE);
				} else {
					holder.check.setVisibility(View.VISIBLE);
				}
			}
			
			// The photo falls back from the main picture's 280 url to the user's own image url,
			// then to the default head drawable when both are null or empty.
			String imageUrl = user.getMainPicture().getUrl_280_280();
			if (imageUrl != null && !imageUrl.equals("")) {
				ImageLoader.getInstance().displayImage(imageUrl, holder.image);
			} else {
				String userImageUrl = user.getImageUrl();
				if (userImageUrl != null && !userImageUrl.equals("")) {
					ImageLoader.getInstance().displayImage(userImageUrl, holder.image);
				} else {
					holder.image.setImageResource(R.drawable.head_default);
				}
			}

			holder.content.setText(user.getRemarkName());
			holder.sign.setText(user.getPersonalizedSign());
			
			// The isAll flag on the first row overrides membership: -1 forces every row unchecked,
			// 1 forces every row checked, and 0 defers to memberLists. The user's select flag is
			// rewritten to match, so the click handler reads the state that was drawn.
			if (lists.get(0).getIsAll() == -1) {
				dataManager.setViewRightIcon(holder.check, R.drawable.check_off_pressed);
				user.setSelect(false);
			} else if (lists.get(0).getIsAll() == 1) {
				dataManager.setViewRightIcon(holder.check, R.drawable.r_check_on_pressed);
				user.setSelect(true);
			} else if (memberLists != null && memberLists.indexOf(user) != -1) {
				dataManager.setViewRightIcon(holder.check, R.drawable.r_check_on_pressed);
				user.setSelect(true);
			} else {
				dataManager.setViewRightIcon(holder.check, R.drawable.check_off_pressed);
				user.setSelect(false);
			}

			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Before toggling, the header is adjusted at the boundaries: with size equal
					// to the list size a selected user is about to be cleared, and with size one
					// below it an unselected user is about to fill the list. For example, with 8
					// rows and size 7, tapping an unchecked user takes the second branch and size
					// becomes 8.
					if (size == lists.size() && user.isSelect()) {
						cancelAll(true);
					} else if (size == lists.size() - 1 && !user.isSelect()) {
						cancelAll(false);
					}
					
					// Any single toggle drops the bulk state back to 0, so later redraws follow
					// memberLists instead of forcing all rows.
					lists.get(0).setIsAll(0);

					if (!user.isSelect()) {
						dataManager.setViewRightIcon(holder.check, R.drawable.r_check_on_pressed);
						user.setSelect(true);
						memberLists.add(user);
						size++;
					} else {
						dataManager.setViewRightIcon(holder.check, R.drawable.check_off_pressed);
						user.setSelect(false);
						memberLists.remove(user);
						size--;
					}

				}
			});
			
			holder.select.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggles the bulk flag: any value other than 1 becomes 1 with size set to the
					// row count, and 1 becomes -1 with size 0. getAll then syncs memberLists, and
					// notifyDataSetChanged redraws the rows under the forced state.
					User user = lists.get(0);
					if (user.getIsAll() != 1) {
						user.setIsAll(1);
						size = lists.size();
					} else {
						user.setIsAll(-1);
						size = 0;
					}
					
					getAll();
					notifyDataSetChanged();
				}
			});
		}
	}
	
	private void cancelAll(boolean isCancel) {
		// Takes the header to be the view at child index 1 among the ListView's visible children.
		TextView select = (TextView) listView.getChildAt(1).findViewById(R.id.select);
		if (isCancel) {
			dataManager.setViewRightIcon(select, R.drawable.check_off_pressed);
			select.setText(R.string.all_select);
		} else {
			dataManager.setViewRightIcon(select, R.drawable.r_check_on_pressed);
			select.setText(R.string.no_all_select);
		}
	}
	
	public void getAll() {
		// Skips the header and group rows. With isAll 1 it adds each missing user and marks it
		// selected, with -1 it removes users that are present, and with 0 it leaves memberLists
		// untouched.
		for (User user : lists) {
			if (user.getId() == -1 || user.isGroup()) {
				continue;
			}
			
			if (lists.get(0).getIsAll() == 1) {
				if (!memberLists.contains(user)) {
					user.setSelect(true);
					memberLists.add(user);
				}
			} else if (lists.get(0).getIsAll() == -1) {
				if (memberLists.contains(user)) {
					memberLists.remove(user);
				}
			}
		}
	}

	/**
	 * Returns the first position whose index string has an upper-cased first character equal to
	 * section, or -1 when none does. An empty index string throws at charAt.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = lists.get(i).getIndex();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	public List<User> getAddList() {
		return memberLists;
	}
	
	@Override
	public void updateAdapter(List<User> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}
	
	public void updateSize(ArrayList<User> lists, int size) {
		// Stores the list size minus the given number; for example, 12 rows and 4 give a size of
		// 8.
		this.size = lists.size() - size;
	}
	
	private class Holder extends ViewHolder {
		public TextView content;
		public TextView sign;
		public TextView check;
		public MyImageView image;
		public TextView select;
	}

}
