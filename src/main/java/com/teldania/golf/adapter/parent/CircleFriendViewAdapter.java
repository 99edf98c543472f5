/*
 * Base for the friends-circle list. getView inflates circle_friends_item only when the list passes
 * no recycled view, and puts the avatar, the texts, the action counters, the image flipper, the
 * dot row, the frame and the comment list into a new ViewHolder kept as the view's tag. It then
 * calls setText for every position. Subclasses still owe BaseAdapter's getCount, getItem and
 * getItemId, and they can use dataManager when binding.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.widget.ListViewLayout;
import com.teldania.golf.widget.RoundAngleImageView;

public abstract class CircleFriendViewAdapter extends BaseAdapter {
    /**
     * Used only for inflation in getView.
     */
    private Context context;

    public static final String TAG = CircleFriendViewAdapter.class.getSimpleName();

    protected DataManager dataManager;

    public CircleFriendViewAdapter(Context context,DataManager dataManager){
        this.dataManager = dataManager;
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        View v = view;
        // A non-null view comes from recycling and already carries the holder made here, so the
        // lookups run once per row view.
        if(v == null){
            v = LayoutInflater.from(context).inflate(R.layout.circle_friends_item,null);
            viewHolder = new ViewHolder();
            //赋值
            viewHolder.discussLayout = (RelativeLayout)v.findViewById(R.id.layout);
            viewHolder.ivFriendPhoto = (RoundAngleImageView)v.findViewById(R.id.iv_friend_photo);
            viewHolder.tvContent = (TextView)v.findViewById(R.id.tv_content);
            viewHolder.tvFriendName = (TextView)v.findViewById(R.id.tv_friendname);
            viewHolder.tvPublishTime = (TextView)v.findViewById(R.id.tv_publish_time);
            viewHolder.tvDescription = (TextView)v.findViewById(R.id.tv_description);
            viewHolder.tvZan = (TextView)v.findViewById(R.id.tv_zan);
            viewHolder.tvComment = (TextView)v.findViewById(R.id.tv_comment);
            viewHolder.tvCollect = (TextView)v.findViewById(R.id.tv_collect);
            viewHolder.tvShare = (TextView)v.findViewById(R.id.tv_share);
            viewHolder.flipper = (ViewFlipper)v.findViewById(R.id.ViewFlipper01);
            viewHolder.ll_point = (LinearLayout)v.findViewById(R.id.ll_point);
            viewHolder.frameLayout = (FrameLayout)v.findViewById(R.id.fl_main);
            viewHolder.listViewLayout = (ListViewLayout)v.findViewById(R.id.iv_comment_layout);
            v.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder)v.getTag();
        }
        // Runs for new and recycled rows alike, so setText must set every view it uses, or old
        // content from another position stays visible.
        setText(v,i,viewHolder);
        return v;
    }

    public abstract void setText(View v, int position, ViewHolder holder);

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer would make Observable throw, so it is ignored instead.
        if (null != observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

}
