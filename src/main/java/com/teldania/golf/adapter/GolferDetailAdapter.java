/*
 * Feeds an expandable list on a golfer detail screen. Each entry in groupLists supplies a header
 * title and a type, and the detail stored under the same position in the lists map supplies that
 * group's children. Type 0 groups show at most one circle post; any other type shows one score
 * card per golfer in the detail's player list. getChildType routes through getItemViewType, and
 * getChildView fills the holder with setCircleView or setScoreView on inflation, then binds with
 * setCircleText or setScoreText. The More link in each header reports the group position to the
 * listener given to setListener.
 */
package com.teldania.golf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.GolferDetail;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.score.Golfer;
import com.teldania.golf.widget.GridViewLayout;
import com.teldania.golf.widget.ListViewLayout;
import com.teldania.golf.widget.MyImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class GolferDetailAdapter extends BaseExpandableListAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ExecutionListener listener;
	/**
	 * Group details keyed by group position; getChildrenCount, getChild and both binders look up a
	 * group's children here with the same index used in groupLists.
	 */
	private HashMap<Integer, GolferDetail> lists;
	/**
	 * Header entries: their count is the group count, and each getType() picks the child layout, 0
	 * for circle posts and anything else for score cards.
	 */
	private ArrayList<GolferDetail> groupLists;
	private DataManager dataManager;
	/**
	 * Number of child view types, matching the two IMsgViewType values.
	 */
	private static final int ITEMCOUNT = 2;

	/**
	 * Child view types returned by getItemViewType: IMVT_COM_MSG for circle children, IMVT_TO_MSG
	 * for score children.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	/**
	 * Keeps the given list and map as passed; the map is read by group position, so it needs an
	 * entry for each group that should have children.
	 */
	public GolferDetailAdapter(Context context,
			ArrayList<GolferDetail> groupLists,
			HashMap<Integer, GolferDetail> lists, DataManager dataManager) {
		super();
		this.context = context;
		this.lists = lists;
		this.groupLists = groupLists;
		this.dataManager = dataManager;
		this.mInflater=LayoutInflater.from(context);
	}

	public void setListener(ExecutionListener listener) {
		this.listener = listener;
	}

	// 获取当前条目所属的类型
	public int getItemViewType(int position) {
		// Called with a group position by getChildType; any type other than 0 maps to IMVT_TO_MSG,
		// so a type of 2 also gets the score layout.
		int type = groupLists.get(position).getType();
		return type==0?IMsgViewType.IMVT_COM_MSG:IMsgViewType.IMVT_TO_MSG;
	}

	// 获取 item类型的总数=2
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}
	
	public void updateAdapter(HashMap<Integer, GolferDetail> lists){
		// Only the child map is replaced; groupLists stays as passed to the constructor, so the
		// group count and types do not change here.
		this.lists=lists;
		notifyDataSetChanged();
	}
	
    /**
     * Looks up each circle-row widget once, on a freshly inflated row, so rebinding a recycled row
     * skips findViewById.
     */
    public void setCircleView(View convertView,ViewHolder viewHolder){
		viewHolder.discussLLayout=(LinearLayout)convertView.findViewById(R.id.layout);
		viewHolder.ivFriendPhoto = (MyImageView) convertView.findViewById(R.id.iv_friend_photo);
		viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		viewHolder.tvFriendName = (TextView) convertView.findViewById(R.id.tv_friendname);
		viewHolder.tvPublishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
		viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tv_description);
		viewHolder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
		viewHolder.tvLike = (TextView) convertView.findViewById(R.id.tv_like);
		viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
		viewHolder.tvCollect=(TextView) convertView.findViewById(R.id.tv_collect);
		viewHolder.tvShare=(TextView) convertView.findViewById(R.id.tv_share);
		viewHolder.tvdDel=(TextView)convertView.findViewById(R.id.tv_delete);
		viewHolder.ivImage=(ImageView)convertView.findViewById(R.id.linkImage);
		viewHolder.tvLink=(TextView)convertView.findViewById(R.id.tv_link);
		viewHolder.linkLayout=(LinearLayout)convertView.findViewById(R.id.link_layout);
		viewHolder.gridViewLayout=(GridViewLayout)convertView.findViewById(R.id.gridview_layout);
		viewHolder.listViewLayout=(ListViewLayout)convertView.findViewById(R.id.iv_comment_layout);
    }
    
    /**
     * Looks up the score-card widgets once, on a freshly inflated adapter_upload_card row.
     */
    public void setScoreView(View convertView,ViewHolder viewHolder){
    	viewHolder.cardScore=(TextView)convertView.findViewById(R.id.cardScore);
    	viewHolder.cardCourse=(TextView)convertView.findViewById(R.id.cardCourse);
		viewHolder.cardDate=(TextView)convertView.findViewById(R.id.cardDate);
		viewHolder.updown=(TextView)convertView.findViewById(R.id.updown);
		viewHolder.sLayout=(LinearLayout)convertView.findViewById(R.id.s_layout);
    }
    
    public void setCircleText(View view,int groupPosition, int position,final ViewHolder holder){
    	// getChildrenCount reports no child when the circle is missing, so rows reached through
    	// the list always enter this branch.
    	if(lists.get(groupPosition).getCircle()!=null){
			// These controls and the comment list are hidden on every bind, so rows here never
			// show delete, like, comment, collect or share actions.
			holder.tvdDel.setVisibility(View.GONE);
    		holder.tvZan.setVisibility(View.GONE);
    		holder.tvComment.setVisibility(View.GONE);
    		holder.tvCollect.setVisibility(View.GONE);
    		holder.tvShare.setVisibility(View.GONE);
    		holder.tvLike.setVisibility(View.GONE);
    		holder.listViewLayout.setVisibility(View.GONE);
			Circle circle=lists.get(groupPosition).getCircle();
			holder.tvFriendName.setText(circle.getUser().getRemarkName());
			// Gender picks the badge behind the age: exactly "MALE" gets nan, and null or any
			// other value gets nv.
			if(circle.getUser().getGender()!=null&&circle.getUser().getGender().equals("MALE")){
				holder.tvContent.setBackgroundResource(R.drawable.nan);
				
			}else{
				holder.tvContent.setBackgroundResource(R.drawable.nv);
			}
			// Appending "" makes the age text, so the CharSequence overload of setText is used
			// rather than the one taking a resource id.
			holder.tvContent.setText(circle.getUser().getAge()+"");
			holder.tvPublishTime.setText(circle.getPrettyUpdateTime());
			// The description stays visible either way; null or empty content falls back to the
			// share_a_link string.
			if(circle.getContent()!=null&&!circle.getContent().equals("")){
				holder.tvDescription.setVisibility(View.VISIBLE);
				holder.tvDescription.setText(circle.getContent());
			}else{
				holder.tvDescription.setVisibility(View.VISIBLE);
				holder.tvDescription.setText(R.string.share_a_link);
			}
			holder.ivFriendPhoto.destroyDrawingCache();
			// A missing main picture or an empty URL shows head_default; cancelling first stops an
			// earlier load for this recycled view from replacing the placeholder.
			String headUrl=circle.getUser().getMainPicture()==null?null:circle.getUser().getMainPicture().getUrl_280_280();
			if(headUrl!=null&&!headUrl.equals("")){
				ImageLoader.getInstance().displayImage(headUrl, holder.ivFriendPhoto);
			}else{
				ImageLoader.getInstance().cancelDisplayTask(holder.ivFriendPhoto);
				holder.ivFriendPhoto.setImageResource(R.drawable.head_default);
			}
			//图片，链接选择
			 Link shareLink=circle.getSharedLink();
			 // A shared link with a non-empty URL takes precedence over pictures: the link block
			 // shows and the picture grid is hidden, even when the post also has pictures.
			 if(shareLink!=null&&shareLink.getLink()!=null&&!shareLink.getLink().equals("")){
				 holder.linkLayout.setVisibility(View.VISIBLE);
				 if(shareLink.getSharedLinkThumbnail()!=null&&!shareLink.getSharedLinkThumbnail().equals("")){
					 ImageLoader.getInstance().displayImage(shareLink.getSharedLinkThumbnail(), holder.ivImage);
				 }else{
					 ImageLoader.getInstance().cancelDisplayTask(holder.ivImage);
					 holder.ivImage.setImageResource(R.drawable.act_default);
				 }
				 holder.tvLink.setText(shareLink.getSharedLinkSummary());
				 holder.gridViewLayout.setVisibility(View.GONE);
			}else if(circle.getPictures()!=null&&circle.getPictures().size()>0){
				// The grid gets the pictures and the height_70 dimension in pixels; the link block
				// is hidden so only one media block shows.
				holder.gridViewLayout.setParam(dataManager, circle.getPictures(),context.getResources().getDimensionPixelSize(R.dimen.height_70));
				holder.gridViewLayout.setVisibility(View.VISIBLE);
				holder.linkLayout.setVisibility(View.GONE);
			}else{
				// With neither a link nor pictures, both blocks are hidden so a recycled row does
				// not keep the previous post's media.
				holder.linkLayout.setVisibility(View.GONE);
				holder.gridViewLayout.setVisibility(View.GONE);
			}
		}
    }
    
    
    public void setScoreText(View view,int groupPosition, int position,ViewHolder holder){
    	// position is the child index; getChildrenCount returned the size of this same list, so it
    	// stays in range while the map is unchanged.
    	if(lists.get(groupPosition).getGolfPlayers().size()!=0){
			Golfer golfer=lists.get(groupPosition).getGolfPlayers().get(position);
			holder.cardCourse.setText(golfer.getAchievement().getCourse().getCourseName());
			if(golfer.getAchievement().getRoundDate()!=null){
				// Keeps the text before the first space, so a value like "A B" shows "A"; a value
				// with no space shows in full.
				holder.cardDate.setText(golfer.getAchievement().getRoundDate().split(" ")[0]);
			}else{
				holder.cardDate.setText("");
			}
			holder.cardScore.setText(golfer.getGross()+"");
			dataManager.setViewRightIcon(holder.updown,0);
			// A progress of 18 shows team_ball_status_3 on the corners_invit_refruse background;
			// any other value shows the count, e.g. 9 becomes "9 Holes", on corners_invit_agree.
			if(golfer.getProgress() == 18){
				holder.updown.setBackgroundResource(R.drawable.corners_invit_refruse);
				holder.updown.setText(R.string.team_ball_status_3);
			}else{
				holder.updown.setText(golfer.getProgress()+" Holes");
				holder.updown.setBackgroundResource(R.drawable.corners_invit_agree);
			}
		}
    }
    
    
	@Override
	public int getGroupCount() {
		return groupLists.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A position equal to the group count yields 0 children; every other position is looked up
		// in groupLists.
		if (groupPosition==groupLists.size()) {
	         return 0;
	      } else { 
	         int type = groupLists.get(groupPosition).getType();   
	         if (type == IMsgViewType.IMVT_COM_MSG) {   
	            // A circle group has one child when its detail and circle exist, otherwise none.
	            return lists.get(groupPosition) != null
	                  && lists.get(groupPosition).getCircle() != null ? 1 : 0;
	         } else {  
	            // A score group has one child per golfer; a missing detail or player list gives 0.
	            return lists.get(groupPosition) != null
	                  && lists.get(groupPosition).getGolfPlayers() != null ? lists
	                  .get(groupPosition).getGolfPlayers().size()
	                  : 0; 
	         } 
	      }
	}

	@Override
	public Object getGroup(int groupPosition) {
		// At the group count, the Integer 0 is returned in place of a group.
		if (groupPosition==groupLists.size()) {
	         return 0; 
	      } else {
	         return groupLists.get(groupPosition);
	      }
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition==groupLists.size()) {
	         return 0;   
	      } else   {
	         int type = groupLists.get(groupPosition).getType();  
	         if (type == IMsgViewType.IMVT_COM_MSG) { 
	            // Returns the Circle, the Golfer at childPosition, or the Integer 0 when the
	            // detail or its content is missing.
	            return lists.get(groupPosition) != null
	                  && lists.get(groupPosition).getCircle() != null ? lists
	                  .get(groupPosition).getCircle() : 0;
	         } else {   
	            return lists.get(groupPosition) != null
	                  && lists.get(groupPosition).getGolfPlayers() != null ? lists
	                  .get(groupPosition).getGolfPlayers().get(childPosition)
	                  : 0;
	         }
	      }
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the child position alone, so children at the same index in different
		// groups share an id.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// The child type depends only on the group, so all children of one group share a layout
		// and recycled rows come from the same kind of group.
		return getItemViewType(groupPosition);
	}

	@Override
	public int getChildTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Group headers keep their own holder, with only tvTitle and tvMore set.
			convertView=LayoutInflater.from(context).inflate(R.layout.xlistview_golfer_detail_group, null);
			holder=new ViewHolder();
			holder.tvTitle=(TextView)convertView.findViewById(R.id.tv_title);
			holder.tvMore=(TextView)convertView.findViewById(R.id.tv_more);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		setGroupText(groupPosition,holder);
		return convertView;
	}
	
	private void setGroupText(final int groupPosition,ViewHolder holder){
		holder.tvTitle.setText(groupLists.get(groupPosition).getTitle());
		// A new click listener is attached on every bind so a recycled header reports its current
		// position.
		holder.tvMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the position as a string, e.g. "2" for the third group; setListener must
				// have been called before a click, or this dereferences null.
				listener.execution(groupPosition+"");
			}
		});
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A recycled convertView comes from a child of the same type (getChildType), so its holder
		// already has the circle or score fields it needs.
		int isComMsg = groupLists.get(groupPosition).getType();
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			// Type 0 inflates the circle row and fills the circle fields; other types inflate the
			// score card and fill the score fields.
			if(isComMsg==0){
				convertView=mInflater.inflate(R.layout.adapter_detail_dynamic_squared_item, null);
				setCircleView(convertView,viewHolder);
				
			} else {
				convertView=mInflater.inflate(R.layout.adapter_upload_card, null);
				setScoreView(convertView,viewHolder);
			}
			convertView.setTag(viewHolder);
		}else{ 
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Binding uses the score path for every type other than 0, and every such type inflates the
		// card layout.
		if(isComMsg==0){ 
			setCircleText(convertView, groupPosition, childPosition, viewHolder);
		}else{ 
			setScoreText(convertView, groupPosition, childPosition, viewHolder);
		}
		return convertView;
	}

	@Override 
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * One holder class serves headers, circle rows and score rows; only the fields found in the
	 * inflated layout are non-null.
	 */
	static class ViewHolder {
		public TextView tvTitle;
		public TextView tvMore;
		
		public ImageView ivFriendPhoto;
		public TextView tvFriendName;
		public TextView tvPublishTime;
		public TextView tvContent;
		public TextView tvDescription;
		public TextView tvZan;
		public TextView tvLike;
		public TextView tvComment;
		public TextView tvCollect;
		public TextView tvShare;
		public ImageView ivImage;
		public TextView tvLink;
		public GridViewLayout gridViewLayout;
		public LinearLayout linkLayout;
		public ListViewLayout listViewLayout;
		public TextView tvdDel;
		public LinearLayout discussLLayout;
		
		public TextView cardScore;
		public TextView cardCourse;
		public TextView cardDate;
		public TextView updown;
		public LinearLayout sLayout;
	}

}
