package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.widget.GridViewLayout;
import com.teldania.golf.widget.ListViewLayout;

/**
 * Feed rows from adapter_detail_dynamic_squared_item (the layout GolferDetailAdapter shows feeds
 * with): author, age, time, text, link or pictures, likes, comments and the row actions. The row
 * holder is a {@link Holder}.
 */
public abstract class SquaredDynamicViewAdapter extends BaseAdapter {
    public static final String TAG = SquaredDynamicViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public SquaredDynamicViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        Holder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_detail_dynamic_squared_item, null);
            holder = new Holder();
            holder.discussLLayout = (LinearLayout) v.findViewById(R.id.layout);
            holder.ivFriendPhoto = (ImageView) v.findViewById(R.id.iv_friend_photo);
            holder.tvContent = (TextView) v.findViewById(R.id.tv_content);
            holder.tvFriendName = (TextView) v.findViewById(R.id.tv_friendname);
            holder.tvPublishTime = (TextView) v.findViewById(R.id.tv_publish_time);
            holder.tvDescription = (TextView) v.findViewById(R.id.tv_description);
            holder.tvZan = (TextView) v.findViewById(R.id.tv_zan);
            holder.tvLike = (TextView) v.findViewById(R.id.tv_like);
            holder.tvComment = (TextView) v.findViewById(R.id.tv_comment);
            holder.tvCollect = (TextView) v.findViewById(R.id.tv_collect);
            holder.tvShare = (TextView) v.findViewById(R.id.tv_share);
            holder.tvDelete = (TextView) v.findViewById(R.id.tv_delete);
            holder.ivImage = (ImageView) v.findViewById(R.id.linkImage);
            holder.tvLink = (TextView) v.findViewById(R.id.tv_link);
            holder.linkLayout = (LinearLayout) v.findViewById(R.id.link_layout);
            holder.gridViewLayout = (GridViewLayout) v.findViewById(R.id.gridview_layout);
            holder.listViewLayout = (ListViewLayout) v.findViewById(R.id.iv_comment_layout);
            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        setText(v, position, holder);
        return v;
    }

    /**
     * Fills a new or recycled row, so every field it uses must be set again.
     */
    public abstract void setText(View v, int position, ViewHolder holder);

    /**
     * The holder of a feed row; row actions hand it on to the CommentListener.
     */
    public static class Holder extends ViewHolder {
    }
}
