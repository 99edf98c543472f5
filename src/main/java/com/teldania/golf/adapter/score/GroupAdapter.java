/*
 * Shows chat groups as rows with a name and an avatar. The avatar is the group's 280x280 logo
 * loaded through Universal Image Loader, or a bundled icon when there is none. The local list
 * drives getCount and binding. updateAdapter replaces it together with the base class list, and
 * getList returns the current list.
 */
package com.teldania.golf.adapter.score;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.BaseViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.ChatGroup;
import com.teldania.golf.widget.MyImageView;

import java.util.List;

public class GroupAdapter extends BaseViewAdapter<ChatGroup> implements Const{
	public static final String TAG = "GroupAdapter";

	private Context context;
	private DataManager dataManager;
	private List<ChatGroup> lists;

	public GroupAdapter(Context context, List<ChatGroup> lists, DataManager dataManager) {
		super(context,lists);
		this.lists = lists;
		this.dataManager = dataManager;
		this.context = context;
	}
	
	@Override
	public int setLayoutXml() {
		return R.layout.row_group;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ViewHolder setView(View view, int position) {
		Holder viewHolder = new Holder();
		viewHolder.textView = (TextView) view.findViewById(R.id.name);
		viewHolder.avatar = (MyImageView) view.findViewById(R.id.avatar);
		return viewHolder;
	}

	@Override
	public void setText(View view, final int position, ViewHolder newViewHolder) {
		// Binding is skipped when the list is empty.
		if(lists.size() == 0){
			return;
		}
		Holder viewHolder = (Holder) newViewHolder;
		ChatGroup chatGroup = lists.get(position);
		viewHolder.textView.setText(chatGroup.getName());
		String imageUrl = chatGroup.getGroupLogo().getUrl_280_280();
	    // A null or empty URL sets the group_icon drawable, which also replaces any image left on
	    // a recycled row.
	    if (imageUrl != null && !imageUrl.equals("")) {
	    	ImageLoader.getInstance().displayImage(imageUrl, viewHolder.avatar);
		} else {
			viewHolder.avatar.setImageResource(R.drawable.group_icon);
		}
	}
	
	@Override
	public void updateAdapter(List<ChatGroup> lists) {
		super.updateAdapter(lists);
		this.lists = lists;
	}

	private class Holder extends ViewHolder{
		public TextView textView;
		public MyImageView avatar;
	}
	
	public List<ChatGroup> getList(){
		return lists;
	}

}
