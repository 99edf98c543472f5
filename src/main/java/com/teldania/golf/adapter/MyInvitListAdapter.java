/*
 * Lists users as invitation rows, each with an avatar and a remark name, and hides every row's
 * check box. The list comes from `setParam`, or from `updateAdapter`, which also refreshes the
 * view. `getCount` reads the list without a null check, so one of these must be called before the
 * list view asks for its count.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyActListViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;

import java.util.ArrayList;

public class MyInvitListAdapter extends MyActListViewAdapter {
	public static final String TAG = "MyInvitListAdapter";
	private DataManager dataManager;
	private ArrayList<User> contentLists;
	private Context context;
	public MyInvitListAdapter(Context context, DataManager dataManager) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
	}
	public void setParam(ArrayList<User> contentLists){
		this.contentLists = contentLists;
	}
	public void updateAdapter(ArrayList<User> contentLists){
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
	public void setText(View view, final int position, final ViewHolder holder) {
		if(contentLists.size() != 0){
			User user = contentLists.get(position);
	    	// The URL stays null unless the user has a main picture with a 280×280 URL. Null and
	    	// empty both fall back to the default head image.
	    	String url = null;
	    	Picture picture = user.getMainPicture();
	    	if(picture != null && picture.getUrl_280_280() != null){
	    		url = picture.getUrl_280_280();
	    	}
        	if(url != null && !url.equals("")){
        		ImageLoader.getInstance().displayImage(url, holder.indexImage);
        	}else{
        		holder.indexImage.setImageResource(R.drawable.head_default);
        	}
        	holder.indexText.setText(user.getRemarkName());
        	// `INVISIBLE` rather than `GONE` keeps the check box's space, so the row layout
        	// matches rows where it is shown.
        	holder.indexCheck.setVisibility(View.INVISIBLE);
		}
	}
}
