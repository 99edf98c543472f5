/*
 * Base for friend-request rows: getView inflates adapter_invitation_friend once per row view,
 * keeps its picture, name, message and both button views in a ViewHolder tag, and passes the
 * holder to setText for each position. No click listener is attached here, so setText has to wire
 * the accept and refuse views.
 */
package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;
import com.teldania.golf.widget.MyImageView;

/**
 * Friend request rows from adapter_invitation_friend: head picture, name, message and the
 * accept/refuse buttons.
 */
public abstract class InvitationViewAdapter extends BaseAdapter {
    public static final String TAG = InvitationViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public InvitationViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_invitation_friend, null);
            holder = new ViewHolder();
            holder.imageView = (MyImageView) v.findViewById(R.id.image);
            holder.title = (TextView) v.findViewById(R.id.title);
            holder.message = (TextView) v.findViewById(R.id.message);
            // Both buttons are looked up only once, and rows are reused, so any listener set on
            // them in setText must capture the current position on each call, not the first one.
            holder.tvCommit = (TextView) v.findViewById(R.id.tv_commit);
            holder.tvRefuse = (TextView) v.findViewById(R.id.tv_refuse);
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
