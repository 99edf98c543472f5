package com.teldania.golf.adapter.parent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.common.DataManager;

/**
 * Rows of the score toggle lists, from the adapter_me layout of MeViewAdapter: label, value,
 * icon and more-arrow.
 */
public abstract class MyScoreToggleViewAdapter extends BaseAdapter {
    public static final String TAG = MyScoreToggleViewAdapter.class.getSimpleName();

    private Context context;

    protected DataManager dataManager;

    public MyScoreToggleViewAdapter(Context context, DataManager dataManager) {
        this.context = context;
        this.dataManager = dataManager;
    }

    @Override
    public View getView(int position, View v, ViewGroup viewGroup) {
        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.adapter_me, null);
            holder = new ViewHolder();
            holder.indexText = (TextView) v.findViewById(R.id.me_view);
            holder.tvScore = (TextView) v.findViewById(R.id.tv_score);
            holder.indexImage = (ImageView) v.findViewById(R.id.me_image);
            holder.indexMore = (TextView) v.findViewById(R.id.me_more);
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
