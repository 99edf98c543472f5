/*
 * Fills the rows of a public feed of Circle posts with author name, gender badge with age, time,
 * text, avatar, comment list and picture grid. setText binds each row and routes its buttons to
 * the CommentListener given by setListener, so that must be set before any tap. Comment entry uses
 * a RelativeLayout and EditText shared by all rows and supplied through setParam. Tapping a row's
 * comment button shows that panel and records the row in currentCount and currentPostition for the
 * caller to read back, and touching the discussion area hides the panel again.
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
import com.teldania.golf.adapter.parent.SquaredViewAdapter;
import com.teldania.golf.adapter.parent.ViewHolder;
import com.teldania.golf.common.Const;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.lazylist.ImageLoader;
import com.teldania.golf.listener.CommentListener;
import com.teldania.golf.model.Circle;
import com.teldania.golf.util.AppUtil;

import java.util.ArrayList;

/**
 * 广场Adapter
 */
public class SquaredAdapter extends SquaredViewAdapter implements Const {

    /**
     * Replaced as a whole by updateAdapter; getCount reads its size directly.
     */
    private ArrayList<Circle> friendLists;
    private RelativeLayout layout;
    private EditText contentInput;
    /**
     * Zero-based row of the last comment tap; currentPostition holds the same row plus one.
     */
    private int currentCount;
    private int currentPostition;
    private CommentListener listener;
    /**
     * One send button shared by all rows and owned by the hosting screen.
     */
    private TextView contentSend;
    private Context context;
    /**
     * Any non-null value hides the four action buttons on every row.
     */
    private String action;
    /**
     * Loads avatars, sized to the device width.
     */
    private ImageLoader imageLoader;

    public SquaredAdapter(Context context, DataManager dataManager, ArrayList<Circle> friendLists, TextView contentSend, ImageLoader imageLoader) {
        super(context, dataManager);
        this.context = context;
        this.friendLists = friendLists;
        this.contentSend = contentSend;
        this.imageLoader = imageLoader;
    }

    /**
     * 设置action for friendcircle
     *
     * @param action
     */
    public void setAction(String action) {
        this.action = action;
    }

    /**
     * 刷新Adapter
     */
    public void updateAdapter(ArrayList<Circle> friendLists) {
        this.friendLists = friendLists;
        notifyDataSetChanged();
    }


    /**
     * 设置评论组件
     *
     * @param layout
     * @param contentInput
     */
    public void setParam(RelativeLayout layout, EditText contentInput) {
        // The comment and touch handlers check only contentInput before using layout as well, so
        // both should be supplied together.
        this.layout = layout;
        this.contentInput = contentInput;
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
    public void setText(View view, final int position, final ViewHolder holder) {
        if (friendLists.size() == 0) {
            return;
        }
        final Circle friend = friendLists.get(position);
        // Visibility is written in both branches so a recycled row never keeps another mode's
        // state.
        if (this.action != null) {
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
        // Any gender other than exactly "MALE" gets the second badge.
        if (friend.getUser().getGender().equals("MALE")) {
            holder.tvContent.setBackgroundResource(R.drawable.nan);
        } else {
            holder.tvContent.setBackgroundResource(R.drawable.nv);
        }
        // The badge view shows the age as text over the gender background.
        holder.tvContent.setText(String.valueOf(friend.getUser().getAge()));
        holder.tvPublishTime.setText(friend.getPrettyUpdateTime());//设置发布时间
        holder.tvDescription.setText(friend.getContent());
        // A user without a main picture passes a null URL to the loader.
        imageLoader.DisplayImage(friend.getUser().getMainPicture() != null ? friend.getUser().getMainPicture().getUrl_280_280() : null, holder.ivFriendPhoto, dataManager.getDeviceWidth(context));
        holder.tvZan.setText(String.valueOf(friend.getLikesCount()));
        holder.tvComment.setText(String.valueOf(friend.getComments() != null ? friend.getComments().size() : 0));

        // Comments and pictures are bound only when present and are hidden otherwise, so a
        // recycled row never shows another post's content.
        if (friend.getComments() != null && friend.getComments().size() > 0) {
            holder.listViewLayout.setParam(dataManager, friend.getComments());
            holder.listViewLayout.setVisibility(View.VISIBLE);
        } else {
            holder.listViewLayout.setVisibility(View.GONE);
        }

        if (friend.getPictures() != null && friend.getPictures().size() > 0) {
            holder.gridViewLayout.setParam(dataManager, friend.getPictures(), 0);
            holder.gridViewLayout.setVisibility(View.VISIBLE);
        } else {
            holder.gridViewLayout.setVisibility(View.GONE);
        }

        //添加转发事件
        holder.tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Share(holder, position);
            }
        });
        //添加评论事件
        holder.tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This logs the previous tap's row, since the field is updated below.
                Log.i("log", "currentCount=" + currentCount);
                if (contentInput != null) {
                    layout.setVisibility(View.VISIBLE);
                    // For example, tapping the third row stores 2 here and 3 in currentPostition.
                    currentCount = position;
                    currentPostition = position + 1;
                    contentInput.setFocusable(true);
                    contentInput.setFocusableInTouchMode(true);
                    //请求获得焦点
                    contentInput.requestFocusFromTouch();
                }
            }
        });

        // Returning true consumes every touch on the discussion area, so touching it only
        // dismisses the keyboard and the comment panel.
        holder.discussLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("log", "discussLayout");
                //取消输入法
                if (contentInput != null) {
                    AppUtil.hideInputKeyboard((Activity) context);
                    contentInput.clearFocus();
                    layout.setVisibility(View.GONE);
                }
                return true;
            }
        });
        //添加发表事件
        if (contentSend != null) {
            // contentSend is one view, so each bind replaces its listener. A send reports the
            // holder and position of the row bound most recently; getCurrentCount holds the row
            // whose comment button was tapped.
            contentSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.Comment(holder, position);
                }
            });
        }
        //添加点赞事件
        holder.tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Zan(holder, position);
            }
        });

        //添加收藏事件
        holder.tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Collect(holder, position);
            }
        });

        //页面跳转事件
        holder.ivFriendPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.toPageDetail(position);
            }
        });

    }

    /**
     * Read by the caller after a send to find the row being commented on.
     */
    public int getCurrentCount() {
        return currentCount;
    }

    public int getCurrentPostition() {
        return currentPostition;
    }

}
