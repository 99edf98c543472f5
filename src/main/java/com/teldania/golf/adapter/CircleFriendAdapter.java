/*
 * Binds the friend-circle feed. Each post shows the author's name, a gender background with the
 * age, the time, the text and the avatar. It also shows like and comment counts, the comment list
 * and a swipeable picture strip. Comment send, like and collect go out through a CommentListener.
 * Tapping a picture opens an image dialog that calls back into execution to download it. Tapping
 * the comment count reveals a shared input layout and records the row in currentCount and
 * currentPostition for the caller to read back; setParam and setListener must be called for these
 * paths to act.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.CircleFriendViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.view.TabView;

import java.util.ArrayList;

/**
 * @Description:好友圈列表适配器
 */
public class CircleFriendAdapter extends CircleFriendViewAdapter implements
		Const, ExecutionListener {
	private Context context;
	private ArrayList<Circle> friendLists;
	private EditText contentInput;
	private TextView contentSend;
	private RelativeLayout layout;
	private CommentListener listener;
	/**
	 * currentCount holds the tapped row index, and currentPostition that index plus one.
	 */
	private int currentCount, currentPostition;
	/**
	 * Holds the picture strip built by the latest bind that had pictures.
	 */
	private TabView tabViews;

	public CircleFriendAdapter(Context context, DataManager dataManager,
			ArrayList<Circle> friendLists, TextView contentSend) {
		super(context, dataManager);
		this.context = context;
		this.friendLists = friendLists;
		this.contentSend = contentSend;
	}

	public void upateAdapter(ArrayList<Circle> friendLists) {
		this.friendLists = friendLists;
		notifyDataSetChanged();
	}

	/**
	 * 设置判定点击位置和发送评论的值
	 * 
	 */
	public void setParam(RelativeLayout layout, EditText edtInput) {
		this.layout = layout;
		this.contentInput = edtInput;
	}

	/**
	 * 设置监听器
	 * 
	 */
	public void setListener(CommentListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return friendLists.size();
	}

	@Override
	public Object getItem(int position) {
		return friendLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		if (friendLists.size() != 0) {
			final Circle friend = friendLists.get(position);
			holder.tvFriendName.setText(friend.getUser().getRemarkName());
			// Any gender value other than "MALE" gets the second background.
			if (friend.getUser().getGender().equals("MALE")) {
				holder.tvContent.setBackgroundResource(R.drawable.nan);
			} else {
				holder.tvContent.setBackgroundResource(R.drawable.nv);
			}
			holder.tvContent.setText(friend.getUser().getAge() + "");
			holder.tvPublishTime.setText(friend.getPrettyUpdateTime());
			holder.tvDescription.setText(friend.getContent());
			// A null URL is passed when the author has no main picture.
			ImageLoader.getInstance().displayImage(
					friend.getUser().getMainPicture() != null ? friend.getUser()
							.getMainPicture().getUrl_280_280() : null,
					holder.ivFriendPhoto);
			holder.tvZan.setText(friend.getLikesCount() + "");
			holder.tvComment
					.setText(((friend.getComments() != null ? friend
							.getComments().size() : 0) + ""));

			// The nested list receives comments only when there are some; otherwise it is hidden.
			if (friend.getComments() != null && friend.getComments().size() > 0) {
				holder.listViewLayout.setParam(dataManager,
						friend.getComments());
				holder.listViewLayout.setVisibility(View.VISIBLE);
			} else {
				holder.listViewLayout.setVisibility(View.GONE);
			}

			// 初始化头条图片

			if (friend.getPictures().size() > 0) {
				holder.frameLayout.setVisibility(View.VISIBLE);
				// A new TabView is built on every bind, so the strip always matches this row's
				// pictures.
				final TabView tabView = TabView.createView(context, dataManager,
						friend.getPictures());
				tabView.initChildView(holder.flipper, holder.ll_point);
				// 设置界面高度
				tabView.setFragHeight(R.dimen.flipper_height);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.frameLayout
						.getLayoutParams();
				// The height is read from the TabView after setFragHeight, so the container
				// matches the strip.
				layoutParams.height = tabView.getFrameheight();
				holder.frameLayout.setLayoutParams(layoutParams);
				tabView.draw_Point(0);
				tabViews = tabView;
				tabView.setListener(new ShowDialogListener() {
					@Override
					public void setPositiveAction(String positive) {
						super.setPositiveAction(positive);
						// An empty value becomes "0", so Integer.parseInt in showDialog opens the
						// first picture.
						if (positive.equals("")) {
							positive = "0";
						}
						CircleFriendAdapter.this.showDialog(position, positive);
					}
				});
				holder.flipper.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent e) {
						// Touches on the flipper go to the TabView's gesture detector, which turns
						// swipes into picture changes.
						return tabView.getDetector().onTouchEvent(e);
					}
				});
			} else {
				holder.frameLayout.setVisibility(View.GONE);
				// Clearing the listener stops a recycled row without pictures from still routing
				// touches to an old strip.
				holder.flipper.setOnTouchListener(null);
			}

			holder.tvShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			holder.tvComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("log", "currentCount=" + currentCount);
					if (contentInput != null) {
						layout.setVisibility(View.VISIBLE);
						currentCount = position;
						// Example: tapping row 2 stores currentCount 2 and currentPostition 3.
						currentPostition = position + 1;
						contentInput.setFocusable(true);
						contentInput.setFocusableInTouchMode(true);
						contentInput.requestFocusFromTouch();
					}
				}
			});

			// The touch is always consumed, after hiding the keyboard and the input layout when
			// the input is set.
			holder.discussLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("log", "discussLayout");
					if (contentInput != null) {
						AppUtil.hideInputKeyboard((Activity) context);
						contentInput.clearFocus();
						layout.setVisibility(View.GONE);
					}
					return true;
				}
			});

			if (contentSend != null) {
				// contentSend is one button shared by all rows, so each bind replaces its listener
				// and a send reports the holder and position of the row bound most recently.
				contentSend.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.Comment(holder, position);
					}
				});
			}

			holder.tvZan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.Zan(holder, position);
				}
			});
			
			holder.tvCollect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				listener.Collect(holder, position);
				}
			});
		}
	}

	// 展示点击图片展示的dialog
	private void showDialog(int position, String positive) {
		// The adapter passes itself as the ExecutionListener, so the dialog's download request
		// comes back to execution.
		ShowDialog.createImageDialog((Activity) context, dataManager,
				friendLists.get(position).getPictures(), Integer
						.parseInt(positive), this);
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public int getCurrentPostition() {
		return currentPostition;
	}

	@Override
	public void execution(String value) {
		dataManager.downLoadPicture((Activity) context, value);
	}
}
