/*
 * Binds each Circle post in the list to a row whose views and inflation come from
 * TeamDynamicViewAdapter, and fills it with the author's name, a gender badge with the age, the
 * time, the text and the avatar. It also shows the like and comment counts and either a picture
 * grid or a shared-link preview. Row taps (share, comment, like, collect, avatar, delete, link) go
 * to the CommentListener with the row position, so setListener must be called before any row can
 * be tapped. The comment tap shows the input layout given through setParam and records the row,
 * which the caller reads back through getCurrentCount and getCurrentPostition. Touching the
 * discussion area hides the keyboard and that layout again.
 */
package com.teldania.golf.adapter.team;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.TeamDynamicViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.model.Link;
import com.teldania.golf.model.User;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.GridLayout;

import java.util.ArrayList;

public class TeamIndexAdapter extends TeamDynamicViewAdapter implements Const {
	private Context context;
	private ArrayList<Circle> friendLists;
	private TextView contentSend;//发送留言
	private RelativeLayout layout;//输入法
	private EditText contentInput;//输入留言
	private CommentListener listener;//监听
	private String userId;//用户id
	private String action;
	/**
	 * Row index of the last comment tap; it stays 0 until the first tap.
	 */
	private int currentCount;//位置记录
	/**
	 * Always currentCount plus one, a 1-based position: tapping comment on row 3 sets currentCount
	 * 3 and this field 4.
	 */
	private int currentPostition;
	
	/**
	 * 设置工作类型
	 * @param action
	 */
	public void setAction(String action) {
		this.action = action;
	}
	
	public TeamIndexAdapter(final Context context,
			DataManager dataManager, ArrayList<Circle> friendLists,
			TextView contentSend) {
		super(context, dataManager);
		this.context = context;
		this.friendLists = friendLists;
		this.contentSend = contentSend;
		// Compared in setText with the post author's id turned into a string, to decide whether
		// the delete action is shown.
		userId = dataManager.readTempData("id");
	}
	
	public void updateAdapter(ArrayList<Circle> friendLists) {
		// The reference is kept as given, so the caller's list and this adapter share the same
		// object.
		this.friendLists = friendLists;
		notifyDataSetChanged();
	}
	
	/**
	 * 输入法处理
	 * 
	 * @param contentInputLayout
	 * @param contentInput
	 */
	public void setParam(RelativeLayout contentInputLayout, EditText contentInput) {
		// The comment tap and the discussion-area touch handler both do nothing while contentInput
		// is still unset.
		this.layout = contentInputLayout;
		this.contentInput = contentInput;
	}
	
	/**
	 * 设置监听
	 * @param listener
	 */
	public void setListener(CommentListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// friendLists must be non-null from the constructor or updateAdapter, since size() is
		// called on it directly.
		return friendLists.size();
	}
	
	@Override
	public Object getItem(int position) {
		return friendLists.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a post.
		return position;
	}
	
	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		// With an empty list nothing is bound, so no listener is attached.
		if (friendLists.size() != 0) {
			final Circle friend = (Circle) friendLists.get(position);
			holder.tvZan.setVisibility(View.VISIBLE);
			holder.tvComment.setVisibility(View.VISIBLE);
			holder.tvCollect.setVisibility(View.VISIBLE);
			holder.tvShare.setVisibility(View.VISIBLE);
			holder.tvFriendName.setText(friend.getUser().getRemarkName());
			// Only the exact value "MALE" selects the first badge; a null or any other gender gets
			// the second one.
			if (friend.getUser().getGender() != null && friend.getUser().getGender().equals("MALE")) {
				holder.tvContent.setBackgroundResource(R.drawable.nan);
			} else {
				holder.tvContent.setBackgroundResource(R.drawable.nv);
			}
			// Appending "" turns the age number into text for the badge.
			holder.tvContent.setText(friend.getUser().getAge() + "");
			//发表时间
			holder.tvPublishTime.setText(friend.getPrettyUpdateTime());
			
			//评论内容
			if(friend.getContent() != null && !friend.getContent().equals("")){
				// The description stays visible in both branches; a null or empty post text shows
				// the share_a_link string instead.
				holder.tvDescription.setVisibility(View.VISIBLE);
				holder.tvDescription.setText(friend.getContent());
			}else{
				holder.tvDescription.setVisibility(View.VISIBLE);
				holder.tvDescription.setText(R.string.share_a_link);
			}
			//头像信息
			String headUrl = friend.getUser().getMainPicture().getUrl_280_280();
			// A null or empty avatar URL falls back to the bundled default head image instead of
			// calling the image loader.
			if (headUrl != null && !headUrl.equals("")) {
				ImageLoader.getInstance().displayImage(headUrl,holder.ivFriendPhoto);
			} else {
				holder.ivFriendPhoto.setImageResource(R.drawable.head_default);
			}
			
			//点赞信息处理
			holder.tvZan.setText(friend.getLikesCount()+"");
			
			//留言数处理
			holder.tvComment.setText(friend.getComments().size() + "");
			holder.tvLike.setVisibility(View.GONE);
			// Delete is offered only when the post's author id, as a string, equals the logged-in
			// id read at construction.
			if (userId.equals(friend.getUser().getId()+"")) {
				holder.tvDelete.setVisibility(View.VISIBLE);
			} else {
				holder.tvDelete.setVisibility(View.GONE);
			}
			//gridView
			holder.listViewLayout.setVisibility(View.GONE);
			// Pictures take precedence: the link preview appears only when the post has no
			// pictures and its link is non-empty.
			if (friend.getPictures() != null && friend.getPictures().size() > 0) {
				// The grid gets DataManager, the picture list and the height_70 dimension in
				// pixels for sizing its cells.
				holder.gridViewLayout.setParam(dataManager, friend.getPictures(),
						context.getResources()
								.getDimensionPixelSize(R.dimen.height_70));
				holder.gridViewLayout.setVisibility(View.VISIBLE);
				holder.linkLayout.setVisibility(View.GONE);
			} else {
				Link shareLink = friend.getSharedLink();
				if (shareLink != null && shareLink.getLink() != null && !shareLink.getLink().equals("")) {
					holder.linkLayout.setVisibility(View.VISIBLE);
					if(shareLink.getSharedLinkThumbnail() != null && !shareLink.getSharedLinkThumbnail().equals("")){
						ImageLoader.getInstance().displayImage(shareLink.getSharedLinkThumbnail(),holder.ivImage);
					}else{
						holder.ivImage.setImageResource(R.drawable.act_default);
					}
					holder.tvLink.setText(shareLink.getSharedLinkSummary());
				}else{
					holder.linkLayout.setVisibility(View.GONE);
				}
				holder.gridViewLayout.setVisibility(View.GONE);
			}
			//分享
			holder.tvShare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// listener is dereferenced without a check, so every tap handler here requires
					// setListener to have been called.
					listener.Share(holder, position);
					
				}
			});
			//留言弹出输入法
			holder.tvComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("log","currentCount="+currentCount);
					if (contentInput != null) {
						// The input layout becomes visible, and focus is forced onto the input so
						// the text box is ready to type into.
						layout.setVisibility(View.VISIBLE);
						currentCount = position;
						currentPostition = position + 1;
						contentInput.setFocusable(true);
						contentInput.setFocusableInTouchMode(true);
						contentInput.requestFocusFromTouch();
					}
				}
			});
			//触摸时隐藏输入法
			holder.discussLLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("log","discussLLayout");
					if (contentInput != null) {
						// The cast requires the adapter to have been built with an Activity, not
						// an application context.
						AppUtil.hideInputKeyboard((Activity) context);
						contentInput.clearFocus();
						layout.setVisibility(View.GONE);
					}
					// Returning true consumes the touch, so the discussion area's own touch
					// handling does not run after the keyboard is hidden.
					return true;
				}
			});
			if (contentSend != null) {
				// contentSend is one view shared by all rows, so each bind replaces its listener
				// with one for the row just bound.
				contentSend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.Comment(holder, position);
					}
				});
			}
			//点赞
			holder.tvZan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.Zan(holder, position);
				}
			});
			//收藏
			holder.tvCollect.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.Collect(holder, position);
				}
			});
			
			//查看详情
			holder.ivFriendPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.toPageDetail(position);
				}
			});
			
			//删除
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.Delete(holder, position);
				}
			});
			
			//查看web详情
			holder.linkLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener.toWeb(holder, position);
				}
			});
		}
	}
	
	/**
	 * 定义一个 增加一个超链接方法
	 */
	private SpannableStringBuilder addClickablePart(String str,String spliteStr,Circle friend) {
		// Starts from the full text str, then makes each liker's name inside it a blue,
		// non-underlined link to that user's detail page.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(str);
		//分割点赞人name
		final String[] name = spliteStr.split("\\^'、'\\^");
		if(name.length > 0) {
			for (int i = 0; i < name.length; i++) {
				String mobilUrl = name[i];
				final User user = friend.getLikeList().get(i).getUser();
				// indexOf finds the first occurrence, so a name repeated in str places its span on
				// the first match.
				int start = str.indexOf(mobilUrl);

				ssb.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Bundle extras = new Bundle();
						extras.putSerializable("user",user);
						dataManager.toPageActivity((Activity) context, GolferDetailActivity.class.getName(), extras);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(R.color.blue));
						ds.setUnderlineText(false);
					}
				}, start, start + mobilUrl.length(), 0);
			}
		}
		// Appends the zan_wait string, the number of split names and the zan_you string, so
		// "A^'、'^B" adds a count of 2.
		return ssb.append(context.getString(R.string.zan_wait) + name.length + context.getString(R.string.zan_you));
	}

	/**
	 * 读取点赞人数
	 * @param friend
	 * @param len
	 * @param viewLayout
	 */
	private void readTextView(Circle friend,int len,GridLayout viewLayout){
		// Clears previous children first so that rebinding a reused row does not stack name views.
		viewLayout.removeAllViews();
		for (int i = 0; i < len; i++) {
			StringBuffer content = new StringBuffer();
			final User user = friend.getLikeList().get(i).getUser();
			content.append(user.getRemarkName());
			// Every liker except the last in the full like list gets "、" after the name, and the
			// last gets the zan string: for three likers this gives "A、", "B、", "C" plus zan.
			if(i != friend.getLikeList().size()-1){
				content.append("、");
			}else{
				content.append(context.getString(R.string.zan));
			}
			String name = content.toString();
			addTextView(viewLayout,i, name,user);
		}
	}
	
	/**
	 * 添加一个textView
	 * @param viewLayout
	 * @param id
	 * @param name
	 * @param user
	 */
	private void addTextView(GridLayout viewLayout,int id,String name,
			final User user){
		TextView owner =  new TextView(context);
		// The view id is simply the liker's index in the like list.
		owner.setId(id);
		owner.setText(name);
		owner.setTextSize(14);
		owner.setTextColor(context.getResources().getColor(R.color.blue));
		// A trailing "、" is colored black, and for the final entry the last two characters are
		// colored black instead; the rest of the name stays blue.
		if(name.indexOf("、") != -1){
			dataManager.setTextViewColor(owner, name,Color.BLACK, owner.length()-1, owner.length());
		}else if(name.indexOf(context.getString(R.string.zan)) != -1){
			dataManager.setTextViewColor(owner, name,Color.BLACK, owner.length()-2, owner.length());
		}
		viewLayout.addView(owner);
		owner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putSerializable("user", user);
				dataManager.toPageActivity((Activity) context,GolferDetailActivity.class.getName(), extras);
			}
		});
	}

	public int getCurrentCount() {
		return currentCount;
	}
	
	public int getCurrentPostition() {
		return currentPostition;
	}

}
