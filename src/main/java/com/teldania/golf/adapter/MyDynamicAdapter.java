/*
 * Binds Circle posts to feed rows, showing author name, an age badge with a gender background,
 * time, text, avatar, like and comment counts, nested comments and a picture pager built by
 * TabView. Like, collect and send taps are forwarded to the CommentListener with the row's holder
 * and position. A comment tap opens the shared input bar given through setParam and records the
 * target row, which callers read back through getCurrentCount and getCurrentPostition. A tap on a
 * pager image opens an image dialog with this adapter as its ExecutionListener, so a download
 * request returns through execution.
 */
package com.teldania.golf.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.parent.MyDynamicViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.lazylist.ImageLoader;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.view.TabView;

import java.util.ArrayList;

public class MyDynamicAdapter extends MyDynamicViewAdapter implements Const,
		ExecutionListener {
	private Context context;
	private DataManager dataManager;
	private ImageLoader imageLoader;
	private ArrayList<Circle> friendLists;
	/**
	 * Zero-based position of the row whose comment button was tapped last.
	 */
	private int currentCount;
	/**
	 * Always currentCount plus one; for example, a tap on row 2 stores 2 here and 3 in
	 * currentCount's sibling.
	 */
	private int currentPostition;
	private RelativeLayout layout;
	private EditText contentInput;
	private TextView contentSend;
	private CommentListener listener;
	private String action;
	/**
	 * Holds the pager of the most recently bound row that had pictures, replaced on each such
	 * bind.
	 */
	private TabView tabViews;

	public MyDynamicAdapter(Context context, DataManager dataManager,
			ArrayList<Circle> contentLists, String action,
			TextView contentSend, ImageLoader imageLoader) {
		super(context, dataManager);
		this.context = context;
		this.dataManager = dataManager;
		this.friendLists = contentLists;
		this.action = action;
		this.contentSend = contentSend;
		this.imageLoader = imageLoader;
	}

	public void setParam(RelativeLayout layout, EditText contentInput) {

		this.layout = layout;
		this.contentInput = contentInput;
	}

	public void updateAdapter(ArrayList<Circle> friendLists) {
		this.friendLists = friendLists;
		notifyDataSetChanged();
	}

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
	public void setText(View convertView, final int position,
			final ViewHolder holder) {
		if (friendLists.size() == 0)
			return;
		final Circle friend = friendLists.get(position);
		// Any non-null action hides all four action buttons; null shows them again, which matters
		// because rows are recycled.
		if (action != null) {
			holder.tvZan.setVisibility(View.GONE);
			holder.tvComment.setVisibility(View.GONE);
			holder.tvCollect.setVisibility(View.GONE);
			holder.tvShare.setVisibility(View.GONE);
		} else {
			holder.tvZan.setVisibility(View.VISIBLE);
			holder.tvComment.setVisibility(View.VISIBLE);
			holder.tvCollect.setVisibility(View.VISIBLE);
			holder.tvShare.setVisibility(View.VISIBLE);
		}
		holder.tvFriendName.setText(friend.getUser().getUsername());

		// Only the exact string "MALE" picks the nan background; any other value uses nv.
		if (friend.getUser().getGender().equals("MALE")) {
			holder.tvContent.setBackgroundResource(R.drawable.nan);
		} else {
			holder.tvContent.setBackgroundResource(R.drawable.nv);
		}
		holder.tvContent.setText(String.valueOf(friend.getUser().getAge()));
		holder.tvPublishTime.setText(friend.getPrettyUpdateTime());
		holder.tvDescription.setText(friend.getContent());

		// A missing main picture passes a null URL to the loader; the size hint is the height_80
		// dimension in pixels.
		imageLoader.DisplayImage(friend.getUser().getMainPicture() == null ? null
				: friend.getUser().getMainPicture().getUrl_280_280(), holder.ivFriendPhoto,
				context.getResources().getDimensionPixelSize(R.dimen.height_80));

		holder.tvZan.setText(String.valueOf(friend.getLikesCount()));
		// A null comment list shows 0 rather than failing.
		holder.tvComment.setText(String.valueOf(friend.getComments() == null ? 0
				: friend.getComments().size()));

		if (friend.getComments() != null && friend.getComments().size() > 0) {
			holder.listViewLayout.setParam(dataManager, friend.getComments());
			holder.listViewLayout.setVisibility(View.VISIBLE);
		} else {
			holder.listViewLayout.setVisibility(View.GONE);
		}

		// A new TabView is built on every bind because the holder's flipper may still hold a
		// previous post's pictures.
		if (friend.getPictures().size() > 0) {
			final TabView tabView = TabView.createView(context, dataManager,
					friend.getPictures());
			tabViews = tabView;
			holder.frameLayout.setVisibility(View.VISIBLE);
			tabView.initChildView(holder.flipper, holder.ll_point);
			tabView.setFragHeight(R.dimen.flipper_height);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.frameLayout
					.getLayoutParams();
			// The frame height is read from the TabView after setFragHeight, so the container
			// matches the pager.
			params.height = tabView.getFrameheight();
			holder.frameLayout.setLayoutParams(params);
			tabView.draw_Point(0);
			tabView.setListener(new ShowDialogListener() {
				@Override
				public void setPositiveAction(String action) {
					super.setPositiveAction(action);
					// An empty action becomes "0" so that Integer.parseInt in showDialog opens at
					// the first picture instead of throwing NumberFormatException.
					if (action.equals("")) {
						action = "0";
					}
					showDialog(position, action);
				}
			});
			holder.flipper.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return tabView.getDetector().onTouchEvent(event);
				}
			});
		} else {
			holder.frameLayout.setVisibility(View.GONE);
			// Clears the touch listener so that a recycled row without pictures does not feed
			// gestures to an earlier post's pager.
			holder.flipper.setOnTouchListener(null);
		}
		holder.tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		holder.tvComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("log", "currentCount=" + currentCount);
				if (contentInput != null) {
					// layout comes from the same setParam call as contentInput, and only
					// contentInput is null-checked.
					layout.setVisibility(View.VISIBLE);
					currentCount = position;
					currentPostition = position + 1;
					contentInput.setFocusable(true);
					contentInput.setFocusableInTouchMode(true);
					contentInput.requestFocusFromTouch();
				}
			}
		});

		// Returning true consumes the touch; any tap on the row closes the keyboard and hides the
		// input bar.
		holder.layout.setOnTouchListener(new View.OnTouchListener() {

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
			// contentSend is a single shared view, so each bind replaces its listener with one
			// that carries the holder and position of the row bound last; the row chosen for
			// commenting is kept separately in currentCount.
			contentSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.Comment(holder, position);
				}
			});
		}

		holder.tvZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.Zan(holder, position);
			}
		});

		holder.tvCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.Collect(holder, position);
			}
		});
	}

	/**
	 * The action string is parsed as the index of the picture the dialog opens at.
	 */
	private void showDialog(int position, String action) {
		ShowDialog.createImageDialog((Activity) context, dataManager,
				friendLists.get(position).getPictures(),
				Integer.parseInt(action), this);
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public int getCurrentPostition() {
		return currentPostition;
	}

	@Override
	public void execution(String url) {
		// Receives the picture URL from the image dialog and hands it to DataManager for download.
		dataManager.downLoadPicture((Activity) context, url);
	}
}
