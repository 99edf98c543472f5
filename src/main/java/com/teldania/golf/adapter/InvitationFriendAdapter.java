/*
 * Binds a list of Invitation records to list rows through the parent adapter's setText hook,
 * showing the target user's name, message and avatar plus one or two action labels. setParam or
 * updateAdapter supplies the list, and updateAdapter also refreshes the view. The listener from
 * setListener must be set before any row is tapped, because both click handlers call it directly.
 * A tap is routed to listener.accept, invited or ignore with the row position captured when the
 * row was bound.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.InvitationViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.InvitationListener;
import com.teldania.golf.model.Invitation;
import com.teldania.golf.model.User;

import java.util.ArrayList;

public class InvitationFriendAdapter extends InvitationViewAdapter{
	public static final String TAG = "InvitationFriendAdapter";
	private Context context;
	/**
	 * Read directly by getCount and setText, so it must be set through setParam or updateAdapter
	 * before the list asks for rows.
	 */
	private ArrayList<Invitation> contentLists ;
	private InvitationListener listener;
	public InvitationFriendAdapter(Context context,DataManager dataManager) {
		super(context,dataManager);
		this.context = context;
	}
	public void setParam(ArrayList<Invitation> contentLists){
		this.contentLists = contentLists;
	}
	public void updateAdapter(ArrayList<Invitation> contentLists){
		this.contentLists = contentLists;
		notifyDataSetChanged();
	}
	public void setListener(InvitationListener listener){
		this.listener = listener;
		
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
		// The id is just the position, so ids do not follow an invitation across updateAdapter
		// calls.
		return position;
	}
	
	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		if (contentLists.size() != 0) {
			final Invitation friend = contentLists.get(position);
			User user = null;
			// Only an invitation whose state is "UN_HANDLED" and whose signal is
			// "FRIEND_INVITATION_RECEIVE" or null skips this branch and gets two buttons; every
			// other invitation shows a single status label here.
			if((friend.getSignal()!=null&&!friend.getSignal().equals("FRIEND_INVITATION_RECEIVE"))||!friend.getState().equals("UN_HANDLED")){
				user = friend.getTargetUser();
				holder.tvCommit.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the refuse button's space in the row layout.
				holder.tvRefuse.setVisibility(View.INVISIBLE);
				// A handled received request shows "added" for ACCEPTED and "ignored" for IGNORED;
				// any other state leaves tvCommit's text as it was.
				if("FRIEND_INVITATION_RECEIVE".equals(friend.getSignal())){//好友请求
					if(friend.getState().equals("ACCEPTED")){
						holder.tvCommit.setText(R.string.ready_contact_add);
						setBackColor(true,holder.tvCommit);
					}else if(friend.getState().equals("IGNORED")){
						holder.tvCommit.setText(R.string.ready_contact_igno);
						setBackColor(true,holder.tvCommit);
					}
				}else if("FRIEND_INVITATION".equals(friend.getSignal())){//好友邀请
					if(friend.getState().equals("UN_HANDLED")){//已邀请
						holder.tvCommit.setText(R.string.contact_invit_add);
						setBackColor(true,holder.tvCommit);
					}else if(friend.getState().equals("ACCEPTED")){//已添加
						holder.tvCommit.setText(R.string.ready_contact_add);
						setBackColor(true,holder.tvCommit);
					}else if(friend.getState().equals("IGNORED")){
						holder.tvCommit.setText(R.string.contact_invit_add);
						setBackColor(true,holder.tvCommit);
					}
					
				}else if("CONTACT_NEW_MEMBER".equals(friend.getSignal())){//新本地用户
					// getIsFriends is a string compared with "true"; being a friend wins over
					// isInvited, and only the third case gets the action-button look (setBackColor
					// false).
					if(user.getIsFriends().equals("true")){//已添加
						holder.tvCommit.setText(R.string.ready_contact_add);
						setBackColor(true,holder.tvCommit);
					}else if(friend.isInvited()){//已邀请
						holder.tvCommit.setText(R.string.contact_invit_add);
						setBackColor(true,holder.tvCommit);
					}else{//未邀请
						holder.tvCommit.setText(R.string.contact_add);//添加
						setBackColor(false,holder.tvCommit);
					}
				}
			}else{//好友请求有按钮
				user = friend.getTargetUser();
				holder.tvCommit.setVisibility(View.VISIBLE);
				holder.tvRefuse.setVisibility(View.VISIBLE);
				holder.tvCommit.setText(R.string.commit);
				holder.tvRefuse.setText(R.string.refuse);
				// The accept button gets the rounded action background, while the refuse button
				// keeps whatever background it already has.
				setBackColor(false,holder.tvCommit);
			}
			holder.title.setText(user.getRemarkName());
			holder.message.setText(friend.getMessage());
			String url = user.getMainPicture().getUrl_280_280();
			if (url != null&&!url.equals("")) {
				ImageLoader.getInstance().displayImage(url, holder.imageView);
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.head_default,holder.imageView);
			}
			//"拒绝"
			holder.tvRefuse
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.ignore(position);
						}
					});
			//"同意"
			holder.tvCommit
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The action is chosen by comparing the button's current label with
							// string resources: the "commit" label calls accept, the "contact_add"
							// label calls invited, and status labels such as "added" or "invited"
							// do nothing when tapped.
							String button = holder.tvCommit.getText().toString();
							if(button.equals(context.getString(R.string.commit))){
								listener.accept(position);
							}else if (button.equals(context.getString(R.string.contact_add))) {
								listener.invited(position);
							} 
						}
					});
		}
	}
	/**
	 * isAdd true gives the plain status look (transparent background, description colour); false
	 * gives the action-button look (rounded drawable, white text).
	 */
	private void setBackColor(boolean isAdd,TextView textView){
    	if(isAdd){
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setTextColor(context.getResources().getColor(R.color.text_description));
		}else{
			textView.setBackgroundResource(R.drawable.corners_invit_agree);
			textView.setTextColor(context.getResources().getColor(R.color.white));
		}
    }
}
