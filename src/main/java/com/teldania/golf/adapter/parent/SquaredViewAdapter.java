/*
 * Base for square feed rows: getView inflates adapter_squared_item for a new row and looks up
 * twelve views once into a ViewHolder tag, among them the row's RelativeLayout, the picture grid
 * and the comment list. A recycled row takes that holder back from its tag. setText then binds the
 * post at each position; no listener is set here, so the action views get theirs in setText.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.widget.GridViewLayout;
import com.teldania.golf.widget.ListViewLayout;

/**
 * Square feed rows from adapter_squared_item: author, age, time, text, pictures, comments, the
 * row actions and the comment area.
 */
public abstract class SquaredViewAdapter extends BaseAdapter {
    public static final String TAG = SquaredViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public SquaredViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_squared_item, null);
            holder = new ViewHolder();
            // The layout id goes in discussLayout as a RelativeLayout, while the holder's
            // discussLLayout field holds a LinearLayout in other rows, so setText must use this
            // one.
            holder.discussLayout = (RelativeLayout) v.findViewById(R.id.layout);
            holder.ivFriendPhoto = (ImageView) v.findViewById(R.id.iv_friend_photo);
            holder.tvContent = (TextView) v.findViewById(R.id.tv_content);
            holder.tvFriendName = (TextView) v.findViewById(R.id.tv_friendname);
            holder.tvPublishTime = (TextView) v.findViewById(R.id.tv_publish_time);
            holder.tvDescription = (TextView) v.findViewById(R.id.tv_description);
            holder.tvZan = (TextView) v.findViewById(R.id.tv_zan);
            holder.tvComment = (TextView) v.findViewById(R.id.tv_comment);
            holder.tvCollect = (TextView) v.findViewById(R.id.tv_collect);
            holder.tvShare = (TextView) v.findViewById(R.id.tv_share);
            holder.gridViewLayout = (GridViewLayout) v.findViewById(R.id.gridview_layout);
            // Pictures and comments live in reused GridViewLayout and ListViewLayout views, so a
            // recycled row shows the previous post's until setText fills them again.
            holder.listViewLayout = (ListViewLayout) v.findViewById(R.id.iv_comment_layout);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        setText(v, position, holder);
        return v;
    }

    /**
     * Fills a new or recycled row, so every field it uses must be set again.
     */
    public abstract void setText(View v, int position, ViewHolder holder);
}
